package edu.stanford.hci.lib.database;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HSQLDBBridge extends DBBridge {

  private static final String IDENTITY = "_IDENTITY";

  public static final String HSQLDB_DRIVER_NAME = "org.hsqldb.jdbcDriver";

  private File dbFile;

  public HSQLDBBridge(File _dbFile) {
    super(HSQLDBBridge.HSQLDB_DRIVER_NAME);
    dbFile = _dbFile;
    connection = getStandaloneConnection();
    prepareStatements();
  }

  public HSQLDBBridge(String url, String user, String password) {
    super(HSQLDBBridge.HSQLDB_DRIVER_NAME);
    connection = getDBConnection("jdbc:hsqldb:" + url, user, password);
    prepareStatements();
  }

  private void prepareStatements() {
    saveQuery(IDENTITY, "CALL IDENTITY();");
  }

  /**
   * Creates DB connection for access to a single DB file from a single application.
   * 
   * @return
   */
  private Connection getStandaloneConnection() {
    System.out.println("Getting Standalone Connection for DBFile: " + dbFile.getAbsolutePath());
    return getDBConnection("jdbc:hsqldb:file:" + dbFile.getAbsolutePath(), "sa", "");
  }

  /**
   * Executes the given statement and gets the identity associated with this insert.
   * 
   * @param ps
   * @return
   * @throws SQLException
   */
  public synchronized int insertAndGetID(PreparedStatement ps) throws SQLException {
    ps.executeUpdate();
    ResultSet rs = getQuery(IDENTITY).executeQuery();
    rs.next();
    return rs.getInt(1);
  }

  public synchronized int update(PreparedStatement ps) throws SQLException {
    return ps.executeUpdate();
  }

}
