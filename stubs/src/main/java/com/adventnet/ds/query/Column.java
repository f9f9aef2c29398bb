// Stand-in for the host's query column: a table alias and column name, optionally counted and aliased.
package com.adventnet.ds.query;

public class Column
{
	final String tableAlias;
	String columnName;
	String columnAlias;
	Column counted;

	public Column(String tableAlias, String columnName)
	{
		this.tableAlias = tableAlias;
		this.columnName = columnName;
	}

	public static Column getColumn(String tableAlias, String columnName)
	{
		return new Column(tableAlias, columnName);
	}

	public static Column getColumn(String tableAlias, String columnName, String columnAlias)
	{
		Column column = new Column(tableAlias, columnName);
		column.columnAlias = columnAlias;
		return column;
	}

	public Column count()
	{
		Column column = new Column(tableAlias, columnName);
		column.counted = this;
		return column;
	}

	public void setColumnAlias(String alias)
	{
		this.columnAlias = alias;
	}

	public void setColumnName(String name)
	{
		this.columnName = name;
	}
}
