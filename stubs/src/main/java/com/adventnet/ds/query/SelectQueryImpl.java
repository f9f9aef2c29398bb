// Stand-in for the host's select query implementation: holds the parts of a select that QuerySQL turns into SQL.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery
{
	final Table table;
	final List<Join> joins = new ArrayList<>();
	final List<Column> columns = new ArrayList<>();
	final List<SortColumn> sortColumns = new ArrayList<>();
	Criteria criteria;
	GroupByClause groupBy;
	Range range;
	boolean distinct;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	public void addSelectColumn(Column column)
	{
		columns.add(column);
	}

	public void addSelectColumns(List columns)
	{
		this.columns.addAll(columns);
	}

	public void removeSelectColumn(int index)
	{
		columns.remove(index);
	}

	public List getSelectColumns()
	{
		return new ArrayList<>(columns);
	}

	public void addJoin(Join join)
	{
		if (!joins.contains(join)) {
			joins.add(join);
		}
	}

	public List getTableList()
	{
		List<Table> tables = new ArrayList<>();
		tables.add(table);
		for (Join join : joins) {
			tables.add(join.table);
		}
		return tables;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public Criteria getCriteria()
	{
		return criteria;
	}

	public void setGroupByClause(GroupByClause clause)
	{
		this.groupBy = clause;
	}

	public void addSortColumn(SortColumn sortColumn)
	{
		sortColumns.add(sortColumn);
	}

	public void addSortColumn(SortColumn sortColumn, int index)
	{
		sortColumns.add(index, sortColumn);
	}

	public void setRange(Range range)
	{
		this.range = range;
	}

	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}
}
