// Stand-in for the host's sort column: a column and its direction.
package com.adventnet.ds.query;

public class SortColumn
{
	final Column column;
	final boolean ascending;

	public SortColumn(String tableAlias, String columnName, boolean ascending)
	{
		this(new Column(tableAlias, columnName), ascending);
	}

	public SortColumn(Column column, boolean ascending)
	{
		this.column = column;
		this.ascending = ascending;
	}
}
