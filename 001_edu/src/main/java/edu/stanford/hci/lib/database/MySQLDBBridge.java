/*
 * Opens a MySQL connection for the given server and database after the base constructor loads the
 * driver.
 */
package edu.stanford.hci.lib.database;

public class MySQLDBBridge extends DBBridge {

  public static final String MYSQLDB_DRIVER_NAME = "com.mysql.jdbc.Driver";

  public MySQLDBBridge(String serverName, String dbName, String user, String password) {
    super(MYSQLDB_DRIVER_NAME);
    connection = getDBConnection("jdbc:mysql://" + serverName + "/" + dbName, user, password);
  }

}
