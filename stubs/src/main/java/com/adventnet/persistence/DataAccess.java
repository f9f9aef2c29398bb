// Stand-in for the host's static data access: reads a DataObject for a select query.
package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;

public class DataAccess
{
	public static DataObject get(SelectQuery query) throws DataAccessException
	{
		return new Persistence().get(query);
	}
}
