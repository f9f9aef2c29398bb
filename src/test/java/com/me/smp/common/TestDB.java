package com.me.smp.common;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: empties every table of the test database, reloads the shipped rows (alert definitions,
 * host seed) and runs a test's own statements.
 */
public class TestDB {

	public static void reset() {
		try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
			List<String> tables = new ArrayList<>();
			try (ResultSet rs = statement.executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'")) {
				while (rs.next()) {
					tables.add(rs.getString(1));
				}
			}
			statement.execute("SET REFERENTIAL_INTEGRITY FALSE");
			for (String table : tables) {
				statement.execute("TRUNCATE TABLE \"" + table + "\" RESTART IDENTITY");
			}
			statement.execute("SET REFERENTIAL_INTEGRITY TRUE");
			statement.execute("RUNSCRIPT FROM 'classpath:/smp-schema.sql'");
			statement.execute("RUNSCRIPT FROM 'classpath:/host-seed.sql'");
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static void sql(String... statements) {
		try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
