// Stand-in for the host's SQL generator: turns the query objects into H2 SQL with ? parameters and runs it over JDBC.
package com.adventnet.ds.query;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public final class QuerySQL
{
	public final String sql;
	final List<Object> params;
	/** Per selected column: table name (an alias resolved), column name, label. */
	public final List<String[]> columns;

	private QuerySQL(String sql, List<Object> params, List<String[]> columns)
	{
		this.sql = sql;
		this.params = params;
		this.columns = columns;
	}

	/** A plain statement with its parameters, as the host stand-ins write their own SQL. */
	public static QuerySQL of(String sql, Object... params)
	{
		return new QuerySQL(sql, Arrays.asList(params), List.of());
	}

	public static QuerySQL select(SelectQuery query, Connection con) throws SQLException
	{
		SelectQueryImpl q = (SelectQueryImpl) query;
		List<Object> params = new ArrayList<>();
		Map<String, Table> tables = new LinkedHashMap<>();
		Map<String, List<String>> derivedColumns = new HashMap<>();
		StringBuilder from = new StringBuilder(" FROM ");
		appendTable(from, q.table, tables, derivedColumns, params, con);
		for (Join join : q.joins) {
			from.append(join.joinType == Join.LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ");
			appendTable(from, join.table, tables, derivedColumns, params, con);
			from.append(" ON ");
			if (join.criteria != null) {
				appendCriteria(from, join.criteria, params);
			}
			else {
				for (int i = 0; i < join.columns.length; i++) {
					from.append(i > 0 ? " AND " : "").append(join.baseAlias).append('.').append(join.baseColumns[i]).append(" = ").append(join.table.alias).append('.').append(join.columns[i]);
				}
			}
		}
		List<String[]> out = new ArrayList<>();
		StringBuilder sql = new StringBuilder(q.distinct ? "SELECT DISTINCT " : "SELECT ");
		for (Column c : q.columns.isEmpty() ? List.of(new Column(null, "*")) : q.columns) {
			if ("*".equals(c.columnName)) {
				for (Table t : c.tableAlias == null ? tables.values() : List.of(tables.get(c.tableAlias.toUpperCase()))) {
					List<String> names = t instanceof DerivedTable ? derivedColumns.get(t.alias.toUpperCase()) : tableColumns(con, t.name);
					for (String name : names) {
						appendColumn(sql, out, t.alias + '.' + name, t.name, name, name);
					}
				}
			}
			else {
				Table t = c.tableAlias == null ? null : tables.get(c.tableAlias.toUpperCase());
				appendColumn(sql, out, c.counted != null ? "COUNT(" + ref(c.counted) + ")" : ref(c), t == null ? c.tableAlias : t.name, c.columnName,
						c.columnAlias != null ? c.columnAlias : c.columnName);
			}
		}
		sql.setLength(sql.length() - 2);
		sql.append(from);
		if (q.criteria != null) {
			appendCriteria(sql.append(" WHERE "), q.criteria, params);
		}
		String separator = " GROUP BY ";
		for (Object o : q.groupBy == null ? List.of() : q.groupBy.columns) {
			sql.append(separator).append(ref(o instanceof GroupByColumn ? ((GroupByColumn) o).column : (Column) o));
			separator = ", ";
		}
		separator = " ORDER BY ";
		for (SortColumn sc : q.sortColumns) {
			sql.append(separator).append(ref(sc.column)).append(sc.ascending ? " ASC" : " DESC");
			separator = ", ";
		}
		if (q.range != null) {
			sql.append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
			params.add(q.range.start);
			params.add(q.range.count);
		}
		return new QuerySQL(sql.toString(), params, out);
	}

	/** SELECT COUNT(*) of the distinct values of table.column among the rows the query finds. */
	public static QuerySQL count(SelectQuery query, String tableName, String columnName, Connection con) throws SQLException
	{
		SelectQueryImpl q = (SelectQueryImpl) query;
		SelectQueryImpl copy = new SelectQueryImpl(q.table);
		copy.joins.addAll(q.joins);
		copy.criteria = q.criteria;
		copy.distinct = true;
		copy.addSelectColumn(new Column(tableName, columnName));
		QuerySQL inner = select(copy, con);
		return new QuerySQL("SELECT COUNT(*) FROM (" + inner.sql + ") C", inner.params, List.of());
	}

	public static QuerySQL update(UpdateQuery query, Connection con) throws SQLException
	{
		UpdateQueryImpl q = (UpdateQueryImpl) query;
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("UPDATE ").append(q.tableName).append(" SET ");
		for (Map.Entry<String, Object> e : q.values.entrySet()) {
			sql.append(params.isEmpty() ? "" : ", ").append(e.getKey()).append(" = ?");
			params.add(e.getValue());
		}
		if (!q.joins.isEmpty()) {
			// Restrict to the primary keys that the joined select finds.
			List<String> keys = primaryKey(con, q.tableName);
			SelectQueryImpl keyQuery = new SelectQueryImpl(Table.getTable(q.tableName));
			keyQuery.joins.addAll(q.joins);
			keyQuery.criteria = q.criteria;
			for (String key : keys) {
				keyQuery.addSelectColumn(new Column(q.tableName, key));
			}
			QuerySQL keySelect = select(keyQuery, con);
			sql.append(" WHERE (").append(String.join(", ", keys)).append(") IN (").append(keySelect.sql).append(')');
			params.addAll(keySelect.params);
		}
		else if (q.criteria != null) {
			appendCriteria(sql.append(" WHERE "), q.criteria, params);
		}
		return new QuerySQL(sql.toString(), params, List.of());
	}

	public static QuerySQL delete(DeleteQuery query)
	{
		DeleteQueryImpl q = (DeleteQueryImpl) query;
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(q.tableName);
		if (q.criteria != null) {
			appendCriteria(sql.append(" WHERE "), q.criteria, params);
		}
		return new QuerySQL(sql.toString(), params, List.of());
	}

	/** Deletes from the table of the criteria's (first) column. */
	public static QuerySQL delete(Criteria criteria)
	{
		Criteria first = criteria;
		while (first.left != null) {
			first = first.left;
		}
		DeleteQuery query = new DeleteQueryImpl(first.column.tableAlias);
		query.setCriteria(criteria);
		return delete(query);
	}

	/** In-memory evaluation of a criteria (EQUAL, IN; AND/OR) on a row's values by column name. */
	public static boolean matches(Criteria c, Function<String, Object> row)
	{
		if (c.operator != null) {
			return c.operator.equals("AND") ? matches(c.left, row) && matches(c.right, row) : matches(c.left, row) || matches(c.right, row);
		}
		Object value = row.apply(c.column.columnName);
		for (Object expected : c.comparator == QueryConstants.IN ? values(c.value) : Arrays.asList(c.value)) {
			if (value == expected || (value != null && expected != null && same(value, expected, c.caseSensitive))) {
				return true;
			}
		}
		return false;
	}

	public int executeUpdate(Connection con) throws SQLException
	{
		try (PreparedStatement ps = prepare(con)) {
			return ps.executeUpdate();
		}
	}

	public List<Object[]> rows(Connection con) throws SQLException
	{
		List<Object[]> rows = new ArrayList<>();
		try (PreparedStatement ps = prepare(con); ResultSet rs = ps.executeQuery()) {
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	public DataSet dataSet(Connection con) throws SQLException
	{
		return new DataSet(rows(con), labels());
	}

	Map<String, Integer> labels()
	{
		Map<String, Integer> labels = new HashMap<>();
		for (int part = 2; part > 0; part--) {
			for (int i = 0; i < columns.size(); i++) {
				labels.putIfAbsent(columns.get(i)[part].toUpperCase(), i);
			}
		}
		return labels;
	}

	public static List<String> primaryKey(Connection con, String tableName) throws SQLException
	{
		List<String> keys = new ArrayList<>();
		try (ResultSet rs = con.getMetaData().getPrimaryKeys(null, con.getSchema(), tableName.toUpperCase())) {
			while (rs.next()) {
				keys.add(rs.getString("COLUMN_NAME"));
			}
		}
		return keys;
	}

	private static List<String> tableColumns(Connection con, String tableName) throws SQLException
	{
		List<String> names = new ArrayList<>();
		try (ResultSet rs = con.getMetaData().getColumns(null, con.getSchema(), tableName.toUpperCase(), null)) {
			while (rs.next()) {
				if (rs.getString("TABLE_NAME").equalsIgnoreCase(tableName)) {
					names.add(rs.getString("COLUMN_NAME"));
				}
			}
		}
		if (names.isEmpty()) {
			throw new SQLException("Table " + tableName + " not found");
		}
		return names;
	}

	private PreparedStatement prepare(Connection con) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}

	private static void appendTable(StringBuilder sb, Table t, Map<String, Table> tables, Map<String, List<String>> derivedColumns, List<Object> params, Connection con) throws SQLException
	{
		tables.put(t.alias.toUpperCase(), t);
		if (t instanceof DerivedTable) {
			QuerySQL sub = select(((DerivedTable) t).subQuery, con);
			List<String> names = new ArrayList<>();
			for (String[] c : sub.columns) {
				names.add(c[2].toUpperCase());
			}
			derivedColumns.put(t.alias.toUpperCase(), names);
			params.addAll(sub.params);
			sb.append('(').append(sub.sql).append(") ").append(t.alias);
		}
		else {
			sb.append(t.name).append(t.name.equalsIgnoreCase(t.alias) ? "" : " " + t.alias);
		}
	}

	private static void appendColumn(StringBuilder sql, List<String[]> out, String expression, String tableName, String columnName, String label)
	{
		sql.append(expression).append(" AS \"").append(label.toUpperCase()).append("\", ");
		out.add(new String[] { tableName, columnName, label });
	}

	private static String ref(Column c)
	{
		return c.tableAlias == null ? c.columnName : c.tableAlias + '.' + c.columnName;
	}

	private static void appendCriteria(StringBuilder sb, Criteria c, List<Object> params)
	{
		if (c.operator != null) {
			appendCriteria(sb.append('('), c.left, params);
			appendCriteria(sb.append(' ').append(c.operator).append(' '), c.right, params);
			sb.append(')');
			return;
		}
		String column = ref(c.column);
		if (c.comparator == QueryConstants.EQUAL && c.value == null) {
			sb.append(column).append(" IS NULL");
		}
		else if (c.comparator == QueryConstants.EQUAL && c.value instanceof Column) {
			sb.append(column).append(" = ").append(ref((Column) c.value));
		}
		else if (c.comparator == QueryConstants.EQUAL) {
			boolean lower = !c.caseSensitive && c.value instanceof String;
			sb.append(lower ? "LOWER(" + column + ") = LOWER(?)" : column + " = ?");
			params.add(c.value);
		}
		else if (c.comparator == QueryConstants.CONTAINS) {
			sb.append(c.caseSensitive ? column : "LOWER(" + column + ")").append(" LIKE ").append(c.caseSensitive ? "?" : "LOWER(?)").append(" ESCAPE '\\'");
			params.add('%' + String.valueOf(c.value).replaceAll("([\\\\%_])", "\\\\$1") + '%');
		}
		else if (c.comparator == QueryConstants.IN) {
			List<Object> values = values(c.value);
			boolean withNull = values.removeIf(Objects::isNull);
			boolean lower = !c.caseSensitive && values.stream().anyMatch(v -> v instanceof String);
			sb.append('(');
			if (!values.isEmpty()) {
				sb.append(lower ? "LOWER(" + column + ")" : column).append(" IN (");
				for (int i = 0; i < values.size(); i++) {
					sb.append(i > 0 ? ", " : "").append(lower ? "LOWER(?)" : "?");
				}
				sb.append(')').append(withNull ? " OR " : "");
			}
			sb.append(withNull ? column + " IS NULL" : values.isEmpty() ? "1 = 0" : "").append(')');
			params.addAll(values);
		}
		else {
			throw new IllegalArgumentException("Unsupported comparator " + c.comparator);
		}
	}

	private static List<Object> values(Object value)
	{
		return new ArrayList<>(value instanceof Object[] ? Arrays.asList((Object[]) value) : value instanceof Collection ? (Collection<?>) value : Arrays.asList(value));
	}

	private static boolean same(Object a, Object b, boolean caseSensitive)
	{
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		}
		return caseSensitive || !(a instanceof String) ? a.equals(b) : a.toString().equalsIgnoreCase(b.toString());
	}
}
