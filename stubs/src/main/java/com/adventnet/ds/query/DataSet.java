// Stand-in for the host's data set: the result rows of a select, values read by select column alias or name.
package com.adventnet.ds.query;

import java.util.List;
import java.util.Map;

public class DataSet
{
	final List<Object[]> rows;
	final Map<String, Integer> labels;
	int current = -1;
	boolean closed;

	DataSet(List<Object[]> rows, Map<String, Integer> labels)
	{
		this.rows = rows;
		this.labels = labels;
	}

	public boolean next()
	{
		return !closed && ++current < rows.size();
	}

	public Object getValue(String columnAlias)
	{
		Integer index = labels.get(columnAlias.toUpperCase());
		if (index == null) {
			throw new IllegalArgumentException("No column " + columnAlias + " in the data set");
		}
		return rows.get(current)[index];
	}

	public void close()
	{
		closed = true;
	}

	public boolean isClosed()
	{
		return closed;
	}
}
