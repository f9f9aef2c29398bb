// Stand-in for the host's select query: tables, joins, columns, criteria, grouping, sorting and range.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery
{
	void addSelectColumn(Column column);

	void addSelectColumns(List columns);

	void removeSelectColumn(int index);

	List getSelectColumns();

	void addJoin(Join join);

	List getTableList();

	void setCriteria(Criteria criteria);

	Criteria getCriteria();

	void setGroupByClause(GroupByClause clause);

	void addSortColumn(SortColumn sortColumn);

	void setRange(Range range);

	void setDistinct(boolean distinct);
}
