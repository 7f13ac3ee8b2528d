/*
 * Builds SQL text and JDBC prepared statements for one named table, binds values into them and
 * runs them through the DBBridge given at construction. Subclasses fill columns and
 * primaryKeyColumns, whose order sets parameter positions. A caller builds a statement, fills a
 * Column-to-value map (often the shared one from getEmptyColsToVals), then passes both to
 * insertRow or selectRows. Those bind one value per table column, in list order, before executing.
 */
package edu.stanford.hci.lib.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Table {

	protected static final String AND = " AND ";

	protected static final String AS = " AS ";

	protected static final String BETWEEN = " BETWEEN ";

	protected static final String COMMA = ", ";

	protected static final String EQUALS = "=";

	protected static final String FROM = " FROM ";

	protected static final String LIMIT = " LIMIT ";

	protected static final String ORDER_BY = " ORDER BY ";

	protected static final String SQRT_FCN = "\"java.lang.Math.sqrt\"";

	protected static final String SELECT = "SELECT ";

	protected static final String STAR = "*";

	protected static final String WHERE = " WHERE ";

	// Function that assists with inserting from data structures - makes an
	// insert string according to the values specified
	public static String getInsertString(String tableName, int numColumns) {
		// Emits one "?, " per column and trims the last two characters, so 3 gives "INSERT INTO t
		// VALUES ( ?, ?, ? )"; with 0 the substring end is -2 and it throws.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < numColumns; i++) {
			sb.append("?, ");
		}
		return "INSERT INTO " + tableName + " VALUES ( "
				+ sb.substring(0, sb.length() - 2).toString() + " )";
	}

	/**
	 * One map per table, handed out by getEmptyColsToVals, so a second call empties values an
	 * earlier caller still holds.
	 */
	private Map<Column, Object> colsToValues = new HashMap<Column, Object>();

	protected final List<Column> columns = new ArrayList<Column>();

	protected DBBridge database;

	protected PreparedStatement insertPS; // prepared insert statement

	protected final List<Column> primaryKeyColumns = new ArrayList<Column>();

	protected String tableName;

	public Table(DBBridge db, String name) {
		database = db;
		tableName = name;
	}

	public ResultSet executeSQL(String sql) {
		return database.executeSQL(sql);
	}

	public int executeUpdate(String sql) {
		return database.executeUpdate(sql);
	}

	public ResultSet getAll() {
		return database.executeSQL("SELECT * FROM " + getName());
	}

	public int getColumnNumber(Column column) {
		// JDBC positions are 1-based; an unknown column gives indexOf -1, so the result is 0.
		return columns.indexOf(column) + 1;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public Map<Column, Object> getEmptyColsToVals() {
		colsToValues.clear();
		return colsToValues;
	}

	public String getName() {
		return tableName;
	}

	public int getNumColumns() {
		return columns.size();
	}

	public int getNumRows() {
		return database.getNumRows(getName());
	}

	public List<Column> getPrimaryKeyColumns() {
		return primaryKeyColumns;
	}

	/**
	 * Returns a prepared statement suitable for selecting data from a table.
	 * 
	 * @param theColumnsToSelect
	 *            the columns that must equal the given parameters
	 * @return prepared statement, or null if no columns are given.
	 */
	public PreparedStatement getSelectColumnsPreparedStatement(
			List<Column> theColumnsToSelect) {

		if (theColumnsToSelect.size() == 0)
			return null;

		StringBuffer sb = new StringBuffer("SELECT * FROM " + getName()
				+ " WHERE ");

		for (Column c : theColumnsToSelect) {
			sb.append(c.getName() + " = ? AND ");
		}

		// Drops the trailing " AND " (5 characters): columns a and b give "SELECT * FROM t WHERE a
		// = ? AND b = ?".
		return database.prepareStatement(sb.substring(0, sb.length() - 5));
	}

	public PreparedStatement getUpdateStatement(
			Collection<Column> theColumnsToSelect,
			Collection<Column> theColumnsToUpdate) {

		if (theColumnsToSelect.size() == 0)
			return null;

		StringBuffer sb = new StringBuffer("UPDATE " + getName() + " SET ");

		for (Column c : theColumnsToUpdate) {
			sb.append(c.getName() + "=?, ");
		}

		// Removes the trailing ", " so the WHERE clause follows the last assignment directly.
		sb = new StringBuffer(sb.substring(0, sb.length() - 2));

		sb.append(" WHERE ");

		for (Column c : theColumnsToSelect) {
			sb.append(c.getName() + "=? AND ");
		}

		// Placeholders run update columns first, then select columns, so bind values in that
		// order.
		String statement = sb.substring(0, sb.length() - 5) + ";";
		System.out.println(statement);

		return database.prepareStatement(statement);
	}

	public int insertRow(PreparedStatement preparedStatement,
			Map<Column, Object> columnToValue) {
		try {
			setPreparedStatementParameters(preparedStatement, columnToValue);
			return preparedStatement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			// Failures are printed and reported through this return value rather than thrown.
			return DBBridge.UPDATE_ERROR;
		}
	}

	public ResultSet selectRows(PreparedStatement preparedStatement,
			Map<Column, Object> columnToValue) {
		try {
			setPreparedStatementParameters(preparedStatement, columnToValue);
			return preparedStatement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
			// Callers get null on a failed query and must check for it.
			return null;
		}

	}

	public void setPreparedStatementParameters(
			PreparedStatement preparedStatement,
			Map<Column, Object> columnToValue) {
		// Starts at 1 and is advanced for every column even when binding fails or the type hits
		// the default case, keeping positions aligned with column order.
		int i = 1;
		for (Column c : columns) {
			try {
				Object columnValue = columnToValue.get(c);
				switch (c.getType()) {
				case BOOLEAN:
					// A missing map entry yields null; unboxing it throws NullPointerException for
					// BOOLEAN, DOUBLE and INTEGER, which the catch below does not handle, while
					// TIMESTAMP and VARCHAR pass null to the driver.
					preparedStatement.setBoolean(i, (Boolean) columnValue);
					break;
				case TIMESTAMP:
					preparedStatement.setTimestamp(i, (Timestamp) columnValue);
					break;
				case DOUBLE:
					preparedStatement.setDouble(i, (Double) columnValue);
					break;
				case INTEGER:
					preparedStatement.setInt(i, (Integer) columnValue);
					break;
				case VARCHAR:
					preparedStatement.setString(i, (String) columnValue);
					break;
				default:
					break;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			i++;
		}
	}

}
