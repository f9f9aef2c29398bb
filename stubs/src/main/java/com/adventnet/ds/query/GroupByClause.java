// Stand-in for the host's GROUP BY clause: the columns (GroupByColumn or Column) to group the rows of a select by.
package com.adventnet.ds.query;

import java.util.List;

public class GroupByClause
{
	final List columns;

	public GroupByClause(List groupByColumns)
	{
		this.columns = groupByColumns;
	}
}
