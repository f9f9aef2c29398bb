package com.me.smp.common;

import com.me.devicemanagement.framework.server.util.HostQuery;

/**
 * Test helper: empties every table of the test database, reloads the shipped rows (alert definitions,
 * host seed) and runs a test's own statements.
 */
public class TestDB {

	public static void reset() {
		// Foreign keys are off so every table can be truncated in any order. RESTART IDENTITY
		// resets generated keys.
		sql("SET REFERENTIAL_INTEGRITY FALSE");
		for (Object table : HostQuery.column("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'")) {
			sql("TRUNCATE TABLE \"" + table + "\" RESTART IDENTITY");
		}
		// Checks come back on before the scripts reload the shipped rows, so those rows are
		// checked.
		sql("SET REFERENTIAL_INTEGRITY TRUE", "RUNSCRIPT FROM 'classpath:/smp-schema.sql'", "RUNSCRIPT FROM 'classpath:/host-seed.sql'");
	}

	public static void sql(String... statements) {
		for (String sql : statements) {
			HostQuery.update(sql);
		}
	}
}
