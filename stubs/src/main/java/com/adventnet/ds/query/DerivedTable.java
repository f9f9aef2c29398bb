// Stand-in for the host's derived table: a sub-select used as a table under an alias.
package com.adventnet.ds.query;

public class DerivedTable extends Table
{
	final SelectQuery subQuery;

	public DerivedTable(String alias, SelectQuery subQuery)
	{
		super(alias, alias);
		this.subQuery = subQuery;
	}
}
