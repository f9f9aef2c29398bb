// Stand-in for the host's update query implementation: the table, new values, joins and criteria that Persistence runs as an UPDATE.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateQueryImpl implements UpdateQuery
{
	final String tableName;
	final Map<String, Object> values = new LinkedHashMap<>();
	final List<Join> joins = new ArrayList<>();
	Criteria criteria;

	public UpdateQueryImpl(String tableName)
	{
		this.tableName = tableName;
	}

	public void setUpdateColumn(String columnName, Object value)
	{
		values.put(columnName, value);
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public void addJoin(Join join)
	{
		if (!joins.contains(join)) {
			joins.add(join);
		}
	}
}
