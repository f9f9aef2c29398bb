// Stand-in for the host's relational API: JDBC connections to the H2 database (setting db.url) and select queries run as SQL.
package com.adventnet.db.api;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.SelectQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.h2.tools.RunScript;

public class RelationalAPI
{
	private static final RelationalAPI INSTANCE = new RelationalAPI();
	private static boolean schemaLoaded;

	public static RelationalAPI getInstance()
	{
		return INSTANCE;
	}

	/** The first connection of the JVM runs host-schema.sql, smp-schema.sql and host-seed.sql from the class path. */
	public Connection getConnection() throws SQLException
	{
		Connection con = DriverManager.getConnection(HostSettings.get("db.url"));
		synchronized (RelationalAPI.class) {
			if (!schemaLoaded) {
				try {
					for (String script : new String[] { "/host-schema.sql", "/smp-schema.sql", "/host-seed.sql" }) {
						try (Reader reader = new InputStreamReader(RelationalAPI.class.getResourceAsStream(script), StandardCharsets.UTF_8)) {
							RunScript.execute(con, reader);
						}
					}
					schemaLoaded = true;
				}
				catch (SQLException | IOException e) {
					con.close();
					throw new SQLException("Could not run the database scripts", e);
				}
			}
		}
		return con;
	}

	public DataSet executeQuery(SelectQuery query, Connection connection) throws SQLException
	{
		return QuerySQL.select(query, connection).dataSet(connection);
	}

	public String getSelectSQL(SelectQuery query) throws SQLException
	{
		try (Connection con = getConnection()) {
			return QuerySQL.select(query, con).sql;
		}
	}
}
