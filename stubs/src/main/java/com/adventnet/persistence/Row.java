// Stand-in for the host's row: the column values of one row of a table, by column name.
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row
{
	final String tableName;
	final Map<String, Object> values = new LinkedHashMap<>();

	public Row(String tableName)
	{
		this.tableName = tableName;
	}

	public Object get(String columnName)
	{
		return values.get(columnName.toUpperCase());
	}

	public void set(String columnName, Object value)
	{
		values.put(columnName.toUpperCase(), value);
	}

	public Long getLong(String columnName)
	{
		Object value = get(columnName);
		return value == null ? null : ((Number) value).longValue();
	}

	public String getString(String columnName)
	{
		Object value = get(columnName);
		return value == null ? null : value.toString();
	}

	public Integer getInt(String columnName)
	{
		Object value = get(columnName);
		return value == null ? null : ((Number) value).intValue();
	}
}
