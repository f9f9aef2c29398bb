// Stand-in for the host's self-contained data set: runs a select on its own connection and keeps the rows.
package com.adventnet.ds.query;

import com.adventnet.db.api.RelationalAPI;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DMDataSetWrapper extends DataSet
{
	DMDataSetWrapper(List<Object[]> rows, Map<String, Integer> labels)
	{
		super(rows, labels);
	}

	public static DMDataSetWrapper executeQuery(SelectQuery query) throws SQLException
	{
		try (Connection con = RelationalAPI.getInstance().getConnection()) {
			QuerySQL select = QuerySQL.select(query, con);
			return new DMDataSetWrapper(select.rows(con), select.labels());
		}
	}
}
