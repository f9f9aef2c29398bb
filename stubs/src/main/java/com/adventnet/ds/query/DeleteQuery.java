// Stand-in for the host's delete query: deletes the rows of a table that match a criteria.
package com.adventnet.ds.query;

public interface DeleteQuery
{
	void setCriteria(Criteria criteria);
}
