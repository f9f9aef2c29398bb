// Stand-in for the host's data object: rows of several tables read by a query, plus rows added or changed for writing.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QuerySQL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataObject
{
	final Map<String, List<Row>> tables = new LinkedHashMap<>();
	final List<Row> added = new ArrayList<>();
	final List<Row> updated = new ArrayList<>();

	DataObject()
	{
	}

	List<Row> rows(String tableName)
	{
		return tables.computeIfAbsent(tableName.toUpperCase(), k -> new ArrayList<>());
	}

	public boolean isEmpty()
	{
		return tables.values().stream().allMatch(List::isEmpty);
	}

	public boolean containsTable(String tableName)
	{
		return !rows(tableName).isEmpty();
	}

	public Iterator<Row> getRows(String tableName) throws DataAccessException
	{
		return rows(tableName).iterator();
	}

	public Iterator<Row> getRows(String tableName, Criteria c)
	{
		List<Row> matching = new ArrayList<>();
		for (Row row : rows(tableName)) {
			if (QuerySQL.matches(c, row::get)) {
				matching.add(row);
			}
		}
		return matching.iterator();
	}

	public Row getRow(String tableName)
	{
		return getFirstRow(tableName);
	}

	public Row getRow(String tableName, Criteria c)
	{
		Iterator<Row> rows = getRows(tableName, c);
		return rows.hasNext() ? rows.next() : null;
	}

	public Row getFirstRow(String tableName)
	{
		List<Row> rows = rows(tableName);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Object getFirstValue(String tableName, String columnName)
	{
		Row row = getFirstRow(tableName);
		return row == null ? null : row.get(columnName);
	}

	public Iterator get(String tableName, String columnName)
	{
		List<Object> values = new ArrayList<>();
		for (Row row : rows(tableName)) {
			values.add(row.get(columnName));
		}
		return values.iterator();
	}

	public void addRow(Row row)
	{
		rows(row.tableName).add(row);
		added.add(row);
	}

	public void updateRow(Row row)
	{
		if (!added.contains(row) && !updated.contains(row)) {
			updated.add(row);
		}
	}
}
