// Stand-in for the host's update query: new column values for the rows of a table that match a criteria.
package com.adventnet.ds.query;

public interface UpdateQuery
{
	void setUpdateColumn(String columnName, Object value);

	void setCriteria(Criteria criteria);

	void addJoin(Join join);
}
