// Stand-in for the host's persistence service: reads and writes DataObjects and runs update/delete queries over JDBC.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Persistence
{
	public DataObject constructDataObject()
	{
		return new DataObject();
	}

	/** Each selected column goes to the Row of its table; a table's rows are de-duplicated by primary key, else by all values. */
	public DataObject get(SelectQuery query) throws DataAccessException
	{
		try (Connection con = RelationalAPI.getInstance().getConnection()) {
			QuerySQL select = QuerySQL.select(query, con);
			DataObject dataObject = new DataObject();
			Map<String, List<String>> keys = new HashMap<>();
			Set<List<Object>> seen = new HashSet<>();
			for (Object[] values : select.rows(con)) {
				Map<String, Row> rows = new LinkedHashMap<>();
				for (int i = 0; i < values.length; i++) {
					String[] column = select.columns.get(i);
					rows.computeIfAbsent(column[0].toUpperCase(), t -> new Row(column[0])).set(column[1], values[i]);
				}
				for (Row row : rows.values()) {
					if (row.values.values().stream().allMatch(v -> v == null)) {
						continue;
					}
					List<String> key = keys.get(row.tableName.toUpperCase());
					if (key == null) {
						key = QuerySQL.primaryKey(con, row.tableName);
						keys.put(row.tableName.toUpperCase(), key);
					}
					List<Object> identity = new ArrayList<>(List.of(row.tableName.toUpperCase()));
					if (!key.isEmpty() && row.values.keySet().containsAll(key)) {
						key.forEach(k -> identity.add(row.values.get(k)));
					}
					else {
						identity.addAll(row.values.values());
					}
					if (seen.add(identity)) {
						dataObject.rows(row.tableName).add(row);
					}
				}
			}
			return dataObject;
		}
		catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	public DataObject get(String tableName, Criteria criteria) throws DataAccessException
	{
		SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
		query.addSelectColumn(Column.getColumn(tableName, "*"));
		query.setCriteria(criteria);
		return get(query);
	}

	public DataObject add(DataObject dataObject) throws DataAccessException
	{
		return update(dataObject);
	}

	/** Inserts the rows added with addRow (filling in generated keys) and updates by primary key the rows changed with updateRow. */
	public DataObject update(DataObject dataObject) throws DataAccessException
	{
		try (Connection con = RelationalAPI.getInstance().getConnection()) {
			for (Row row : dataObject.added) {
				String sql = "INSERT INTO " + row.tableName + " (" + String.join(", ", row.values.keySet()) + ") VALUES (" + "?, ".repeat(row.values.size() - 1) + "?)";
				try (PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
					int n = 0;
					for (Object value : row.values.values()) {
						ps.setObject(++n, value);
					}
					ps.executeUpdate();
					ResultSet generated = ps.getGeneratedKeys();
					ResultSetMetaData meta = generated.getMetaData();
					if (generated.next()) {
						for (int i = 1; i <= meta.getColumnCount(); i++) {
							row.set(meta.getColumnLabel(i), generated.getObject(i));
						}
					}
				}
			}
			for (Row row : dataObject.updated) {
				List<String> key = QuerySQL.primaryKey(con, row.tableName);
				if (key.isEmpty()) {
					throw new SQLException("Table " + row.tableName + " has no primary key to update by");
				}
				List<Object> params = new ArrayList<>();
				StringBuilder sql = new StringBuilder("UPDATE ").append(row.tableName).append(" SET ");
				row.values.forEach((column, value) -> {
					if (!key.contains(column)) {
						sql.append(params.isEmpty() ? "" : ", ").append(column).append(" = ?");
						params.add(value);
					}
				});
				sql.append(" WHERE ").append(String.join(" = ? AND ", key)).append(" = ?");
				key.forEach(k -> params.add(row.values.get(k)));
				QuerySQL.of(sql.toString(), params.toArray()).executeUpdate(con);
			}
			dataObject.added.clear();
			dataObject.updated.clear();
			return dataObject;
		}
		catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	public int update(UpdateQuery query) throws DataAccessException
	{
		try (Connection con = RelationalAPI.getInstance().getConnection()) {
			return QuerySQL.update(query, con).executeUpdate(con);
		}
		catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	public int delete(Criteria criteria) throws DataAccessException
	{
		return execute(QuerySQL.delete(criteria));
	}

	public int delete(DeleteQuery query) throws DataAccessException
	{
		return execute(QuerySQL.delete(query));
	}

	private static int execute(QuerySQL statement) throws DataAccessException
	{
		try (Connection con = RelationalAPI.getInstance().getConnection()) {
			return statement.executeUpdate(con);
		}
		catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}
}
