// Stand-in for the host's query table: a table name with the alias it is known by in a query.
package com.adventnet.ds.query;

public class Table
{
	final String name;
	final String alias;

	public Table(String tableName)
	{
		this(tableName, tableName);
	}

	Table(String tableName, String tableAlias)
	{
		this.name = tableName;
		this.alias = tableAlias;
	}

	public static Table getTable(String tableName)
	{
		return new Table(tableName);
	}

	public String getTableAlias()
	{
		return alias;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Table && alias.equalsIgnoreCase(((Table) o).alias);
	}

	@Override
	public int hashCode()
	{
		return alias.toUpperCase().hashCode();
	}
}
