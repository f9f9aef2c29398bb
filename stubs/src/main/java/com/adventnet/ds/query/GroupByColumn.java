// Stand-in for the host's group-by column: a column to group the rows of a select by.
package com.adventnet.ds.query;

public class GroupByColumn
{
	final Column column;

	public GroupByColumn(Column column, boolean caseSensitive)
	{
		this.column = column;
	}
}
