// Stand-in for the host's delete query implementation: the table and criteria that Persistence runs as a DELETE.
package com.adventnet.ds.query;

public class DeleteQueryImpl implements DeleteQuery
{
	final String tableName;
	Criteria criteria;

	public DeleteQueryImpl(String tableName)
	{
		this.tableName = tableName;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}
