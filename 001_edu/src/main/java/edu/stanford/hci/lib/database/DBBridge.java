package edu.stanford.hci.lib.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A DBBridge takes care of the details of talking with a database, e.g., carrying out transactions,
 * parsing SQL result sets.
 * 
 */
public abstract class DBBridge {

  public static final int UPDATE_ERROR = -1;

  private String driverName;

  protected Connection connection;

  protected Map<String, PreparedStatement> savedQueries = new HashMap<String, PreparedStatement>();

  /**
   * False by default; set once createNewTable has created a table.
   */
  protected boolean tablesCreated;

  protected final static int COLUMN_NAME_INDEX = 4;

  protected final static int TABLE_NAME_INDEX = 3;

  public DBBridge(String _driverName) {
    driverName = _driverName;
    loadDriver();
    tablesCreated = false;
  }

  /**
   * Removes all rows from the database.
   */
  public void clearTable(String tableName) {
    executeSQL("DELETE FROM " + tableName);
  }

  /**
   * Creates a new table if one does not already exist. Prints the results to screen.
   * 
   * @param table
   *          the table schema to be created
   */
  public void createNewTable(Table table) {
    Collection<String> tables = getTables();
    if (!tables.contains(table.getName())) {
      ResultSet rs = createTable(table);
      tablesCreated = true;
      if (rs != null) {
        DBUtils.printResultSet(rs, "Create Table");
      } else {
        System.err.println("Create Table failed");
      }
    } else {
      System.out.println(table.getName() + " table already exists.");
    }
  }

  public PreparedStatement createPreparedStatementInsert(String tableName, int numValues) {
    try {
      return connection.prepareStatement(Table.getInsertString(tableName, numValues));
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  public PreparedStatement createPreparedStatementInsert(Table table) {
    try {
      return connection.prepareStatement(Table.getInsertString(table.getName(), table
              .getNumColumns()));
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  public Statement createStatement() throws SQLException {
    return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
  }

  /**
   * Creates a table in the existing database connection.
   * 
   * TODO add error detection, handling
   * 
   * @param table
   *          The table specification.
   * @return
   */
  public ResultSet createTable(Table table) {
    String name = table.getName();
    System.out.println("Creating " + name + " Table...");

    StringBuffer createTableString = new StringBuffer("CREATE TABLE " + name + " ("); // TODO add
                                                                                      // IF NOT
                                                                                      // EXISTS
    // add columns
    for (Column column : table.getColumns()) {
      createTableString.append(column.getName() + " ");
      createTableString.append(column.getType().toString() + ", ");
    }
    // add primary key constraint
    StringBuffer primaryKeyString = new StringBuffer();
    for (Column column : table.getPrimaryKeyColumns()) {
      primaryKeyString.append(column.getName() + ", ");
    }
    createTableString
            .append("PRIMARY KEY (" + primaryKeyString.substring(0, primaryKeyString.length() - 2)
                    + "));");
    return executeSQL(createTableString.toString());
  }

  public boolean executeBinary(PreparedStatement ps) throws SQLException {
    ResultSet rs = ps.executeQuery();
    rs.next();
    return rs.getBoolean(1);
  }

  public ResultSet executeSavedQuery(String key) {
    PreparedStatement statement = savedQueries.get(key);
    if (statement != null) {
      try {
        return statement.executeQuery();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Executes a SQL query and returns the results.
   */
  public ResultSet executeSQL(String sql) {
    ResultSet rs = null;
    try {
      Statement stmt = createStatement();
      rs = stmt.executeQuery(sql);
    } catch (SQLException e) {
      if (e.getMessage().toLowerCase().contains("closed")) {
        System.err.println("Database connection is closed.");
      } else {
        e.printStackTrace();
      }
    }
    return rs;
  }

  public int executeUpdate(String sql) {
    int result = UPDATE_ERROR;
    try {
      Statement stmt = createStatement();
      System.out.println(sql);
      result = stmt.executeUpdate(sql);
      stmt.close();
    } catch (SQLException e) {
      if (e.getMessage().toLowerCase().contains("closed")) {
        System.err.println("Database connection is closed.");
      } else {
        e.printStackTrace();
      }
    }
    return result;
  }

  public String getColumnName(String tableName, int columnIndex) {
    if (columnIndex < 1) {
      // The first column is at index 1
      return null;
    }
    try {
      ResultSet columns = connection.getMetaData().getColumns(null, null, tableName, "%");
      columns.absolute(columnIndex);
      System.out.println(columns.getString(COLUMN_NAME_INDEX));
      return columns.getString(COLUMN_NAME_INDEX);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  protected Connection getDBConnection(String dbURL, String usr, String passwd) {
    Connection conn = null;
    try {
      conn = DriverManager.getConnection(dbURL, usr, passwd);
    } catch (SQLException e) {
      System.err.println("DBConnection error: " + e.getMessage());
    }
    return conn;
  }

  public DatabaseMetaData getMetaData() {
    try {
      return connection.getMetaData();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Queries for the number of rows in a table.
   */
  public int getNumRows(String tableName) {
    try {
      Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet resultSet = stmt.executeQuery("SELECT * FROM " + tableName);
      resultSet.last();
      int rowCount = resultSet.getRow();
      stmt.close();
      return rowCount;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public PreparedStatement getQuery(String key) {
    return savedQueries.get(key);
  }

  public Collection<String> getTables() {
    Collection<String> tables = new ArrayList<String>();
    try {
      DatabaseMetaData dbmd = connection.getMetaData();
      String[] types = { "TABLE" };
      String SQL = "%";
      ResultSet resultSet = dbmd.getTables(null, null, SQL, types);
      while (resultSet.next()) {
        tables.add(resultSet.getString(TABLE_NAME_INDEX)); // the third column is always the Table
                                                           // Name
      }
      return tables;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return tables;
  }

  /**
   * Inserts a row into the named table. Assumes that the number and type of given values is correct
   * for the named table.
   * 
   * @param tableName
   *          Name of the database table
   * @param values
   *          Table-specific data that represents a row in the table.
   * 
   *          TODO Error detection & handling
   */
  public void insert(String tableName, Object[] values) {
    executeSQL("INSERT INTO " + tableName + " VALUES (" + DBUtils.getValuesString(values) + ")");
  }

  public boolean isClosed() {
    try {
      return connection.isClosed();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return true;
  }

  protected void loadDriver() {
    try {
      Class.forName(driverName).newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public PreparedStatement prepareStatement(String sqlString) {
    try {
      return connection.prepareStatement(sqlString);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void saveQuery(String key, PreparedStatement ps) {
    savedQueries.put(key, ps);
  }

  public PreparedStatement saveQuery(String key, String sql) {
    try {
      PreparedStatement ps = connection.prepareStatement(sql);
      savedQueries.put(key, ps);
      return ps;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Runs a query against a table.
   * 
   * @param columnNames
   *          Columns to retrieve from this table (pass null for every column)
   * @param tableName
   *          Name of the table
   * @param whereClause
   *          Where condition to apply (pass null for all rows)
   * @return
   */
  public ResultSet select(String[] columnNames, String tableName, String whereClause) {
    return select(columnNames, tableName, whereClause, null);
  }

  public ResultSet select(String[] columnNames, String tableName, String whereClause,
          String extraTables) {
    String SQL = "SELECT " + DBUtils.getFormattedColumnNames(columnNames) + " FROM " + tableName;
    if (extraTables != null) {
      SQL += ", " + extraTables;
    }
    if (whereClause != null) {
      SQL += " WHERE " + whereClause;
    }
    ResultSet rs = executeSQL(SQL);
    return rs;
  }

  public void shutDown() {
    executeSQL("SHUTDOWN");
  }

  public boolean tablesCreated() {
    return tablesCreated;
  }

  public int update(PreparedStatement ps) throws SQLException {
    return ps.executeUpdate();
  }

}
