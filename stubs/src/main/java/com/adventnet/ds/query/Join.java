// Stand-in for the host's query join: INNER or LEFT join of a table (or sub-select) on column pairs or on a criteria.
package com.adventnet.ds.query;

import java.util.Arrays;
import java.util.Objects;

public class Join
{
	public static final int LEFT_JOIN = 1;
	public static final int INNER_JOIN = 2;

	final String baseAlias;
	final Table table;
	final String[] baseColumns;
	final String[] columns;
	final Criteria criteria;
	final int joinType;

	private Join(String baseAlias, Table table, String[] baseColumns, String[] columns, Criteria criteria, int joinType)
	{
		this.baseAlias = baseAlias;
		this.table = table;
		this.baseColumns = baseColumns;
		this.columns = columns;
		this.criteria = criteria;
		this.joinType = joinType;
	}

	public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns, int joinType)
	{
		this(baseTable, new Table(referencedTable), baseColumns, referencedColumns, null, joinType);
	}

	public Join(String baseTable, String referencedTable, String[] baseColumns, String[] referencedColumns, String baseTableAlias, String referencedTableAlias, int joinType)
	{
		this(baseTableAlias, new Table(referencedTable, referencedTableAlias), baseColumns, referencedColumns, null, joinType);
	}

	public Join(String baseTable, String referencedTable, Criteria criteria, int joinType)
	{
		this(baseTable, new Table(referencedTable), null, null, criteria, joinType);
	}

	public Join(Table baseTable, Table referencedTable, String[] baseColumns, String[] referencedColumns, int joinType)
	{
		this(baseTable.alias, referencedTable, baseColumns, referencedColumns, null, joinType);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Join)) {
			return false;
		}
		Join j = (Join) o;
		return joinType == j.joinType && baseAlias.equalsIgnoreCase(j.baseAlias) && table.equals(j.table) && table.name.equalsIgnoreCase(j.table.name)
				&& Arrays.equals(baseColumns, j.baseColumns) && Arrays.equals(columns, j.columns) && criteria == j.criteria;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(table, joinType);
	}
}
