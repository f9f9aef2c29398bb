// Stand-in for the host's database utility: single-row and single-value look-ups, column lists and record counts.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.Row;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBUtil
{
	public static Row getRowFromDB(String tableName, String columnName, Object value) throws Exception
	{
		return SyMUtil.getPersistence().get(tableName, new Criteria(Column.getColumn(tableName, columnName), value, QueryConstants.EQUAL)).getFirstRow(tableName);
	}

	public static Object getValueFromDB(String tableName, String criteriaColumn, Object criteriaValue, String returnColumn) throws Exception
	{
		Row row = getRowFromDB(tableName, criteriaColumn, criteriaValue);
		return row == null ? null : row.get(returnColumn);
	}

	public static List getColumnValuesAsList(Iterator rows, String columnName)
	{
		List values = new ArrayList();
		while (rows.hasNext()) {
			values.add(((Row) rows.next()).get(columnName));
		}
		return values;
	}

	/** Number of distinct values of tableName.columnName among the rows the query finds. */
	public static int getRecordCount(SelectQuery query, String tableName, String columnName) throws Exception
	{
		try (Connection con = RelationalAPI.getInstance().getConnection()) {
			return ((Number) QuerySQL.count(query, tableName, columnName, con).rows(con).get(0)[0]).intValue();
		}
	}
}
