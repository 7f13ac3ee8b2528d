/*
 * Maps rows of one table to objects: subclasses give the table name, fields, ID field, parameter
 * binding and row construction, and this class generates the SQL. Insert, update and select-by-ID
 * statements are prepared once per operation and table, cached in the bridge, and locked while
 * each use binds and runs them. getAll and get send plain select text instead, with any instance
 * acting as the prototype for createInstance.
 */
package edu.stanford.hci.lib.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DBObject {

  /**
   * getName gives each operation's SQL prefix, which together with the table name also forms the
   * cache key.
   */
  public static enum QueryOperation {
    INSERT, UPDATE, SELECT_BY_ID;
    public String getName() {
      switch (this) {
        case INSERT:
          return "INSERT INTO ";
        case UPDATE:
          return "UPDATE ";
        case SELECT_BY_ID:
          return "SELECT * FROM ";
      }
      return null;
    }
  }

  /**
   * When hasID is true, the ID is taken to be the first entry of getFields and is kept out of the
   * insert and update field lists.
   */
  protected int id;

  public List<DBObject> getAll(DBBridge conn) throws SQLException {
    return getAll(conn, null, null);
  }

  public List<DBObject> getAll(DBBridge conn, String where) throws SQLException {
    return getAll(conn, where, null);
  }

  public List<DBObject> getAll(DBBridge conn, String where, String extraTables) throws SQLException {
    return createInstances(conn.select(getFields(), getTableName(), where, extraTables));
  }

  private List<DBObject> createInstances(ResultSet results) throws SQLException {
    List<DBObject> list = new ArrayList<DBObject>();
    while (results.next()) {
      list.add(createInstance(results));
    }
    return list;
  }

  public List<DBObject> getResults(PreparedStatement ps) throws SQLException {
    return createInstances(ps.executeQuery());
  }

  public int update(DBBridge conn) throws SQLException {
    return doUpdate(conn, QueryOperation.UPDATE);
  }

  /**
   * The subclass binds the mutable fields first. For UPDATE the generated text ends with the ID
   * placeholder, so the ID goes in the last parameter, found from the parameter count. Holding the
   * statement's lock stops another thread from rebinding the shared statement between binding and
   * executing.
   */
  private int doUpdate(DBBridge conn, QueryOperation uo) throws SQLException {
    PreparedStatement ps = getPreparedStatement(conn, uo);
    synchronized (ps) {
      prepareUpdateStatement(ps, uo);
      if (uo == QueryOperation.UPDATE) {
        if (hasID()) {
          ps.setInt(ps.getParameterMetaData().getParameterCount(), id);
        }
      }
      return conn.update(ps);
    }
  }

  /**
   * Looks the statement up without a lock, then on a miss locks the bridge and looks again, so two
   * threads arriving first for, say, key "UPDATE USERS" prepare and save only one statement.
   */
  private PreparedStatement getPreparedStatement(DBBridge conn, QueryOperation uo) {
    String queryName = uo.getName() + getTableName();
    PreparedStatement ps = conn.getQuery(queryName);
    if (ps == null) {
      // need to synchronize this in case multiple threads try this for the first time
      synchronized (conn) {
        ps = conn.getQuery(queryName);
        if (ps == null) {
          ps = conn.saveQuery(queryName, getQueryStatement(uo));
        }
      }
    }
    return ps;
  }

  public abstract void prepareUpdateStatement(PreparedStatement ps, QueryOperation uo)
          throws SQLException;

  public abstract DBObject createInstance(ResultSet results) throws SQLException;

  public int insert(DBBridge conn) throws SQLException {
    return doUpdate(conn, QueryOperation.INSERT);
  }

  /**
   * Inserts into DB and updates ID
   * 
   * @param conn
   * @return ID
   * @throws SQLException
   */
  public int insertAndGetID(HSQLDBBridge conn) throws SQLException {
    // Takes the HSQLDB bridge because its insertAndGetID runs the insert and then reads the new
    // identity; the result is stored as this object's id.
    PreparedStatement ps = getPreparedStatement(conn, QueryOperation.INSERT);
    synchronized (ps) {
      prepareUpdateStatement(ps, QueryOperation.INSERT);
      int myID = conn.insertAndGetID(ps);
      setID(myID);
      return myID;
    }
  }

  public abstract String getTableName();

  public abstract String[] getFields();

  public void setID(int newID) {
    id = newID;
  }

  public DBObject get(DBBridge bridge, String where) throws SQLException {
    return get(bridge, where, null);
  }

  /**
   * Only the first matching row is turned into an object; no match returns null.
   */
  public DBObject get(DBBridge bridge, String where, String otherTables) throws SQLException {
    ResultSet rs = bridge.select(getFields(), getTableName(), where, otherTables);
    if (!rs.next()) {
      return null;
    }
    return createInstance(rs);
  }

  public int getID() {
    return id;
  }

  protected boolean hasID() {
    return true;
  }

  protected String getInsertFieldList() {
    return getMutableFieldList(", ", "");
  }

  protected String getUpdateFieldList() {
    return getMutableFieldList("=?, ", "=?");
  }

  /**
   * With fields {ID, NAME, AGE} and hasID true, start is 1: insert gives "NAME, AGE" and update
   * gives "NAME=?, AGE=?".
   */
  private String getMutableFieldList(String delimiter, String lastDelimiter) {
    int start = 0;
    if (hasID()) {
      start = 1;
    }
    String[] fields = getFields();
    StringBuffer sb = new StringBuffer(fields[start]);
    if (start < fields.length - 1) {
      for (int i = (1 + start); i < fields.length; i++) {
        sb.append(delimiter);
        sb.append(fields[i]);
      }
    }
    sb.append(lastDelimiter);
    return sb.toString();
  }

  protected abstract String getIDField();

  public String getQueryStatement(QueryOperation uo) {
    StringBuffer sb = new StringBuffer(uo.getName());
    sb.append(getTableName());
    switch (uo) {
      case INSERT:
        sb.append("(");
        sb.append(getInsertFieldList());
        sb.append(") VALUES (");
        // One placeholder per field except the first, so {ID, NAME, AGE} yields "INSERT INTO
        // USERS(NAME, AGE) VALUES (?, ?)".
        String[] valueBlanks = new String[getFields().length - 1];
        Arrays.fill(valueBlanks, "?");
        sb.append(DBUtils.getFormattedColumnNames(valueBlanks));
        sb.append(")");
        break;
      case UPDATE:
        // UPDATE falls through to the WHERE clause, giving "UPDATE USERS SET NAME=?, AGE=? WHERE
        // ID=?" with the ID placeholder last.
        sb.append(" SET ");
        sb.append(getUpdateFieldList());
        // fall-through signals to also append ID field
      case SELECT_BY_ID:
        sb.append(" WHERE ");
        sb.append(getIDField());
        sb.append("=?");
        break;

      default:
        return null;
    }
    return sb.toString();
  }

  /**
   * Imposed a synchronized requirement on getByID and insert since can't have multiple ResultSets
   * open for the same PreparedStatement
   * 
   * @param conn
   * @param ID
   * @return
   * @throws SQLException
   */
  public DBObject getByID(DBBridge conn, int ID) throws SQLException {
    PreparedStatement ps = getPreparedStatement(conn, QueryOperation.SELECT_BY_ID);
    synchronized (ps) {
      ps.setInt(1, ID);
      ResultSet results = ps.executeQuery();
      if (!results.next()) {
        return null;
      }
      return createInstance(results);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof DBObject)) {
      return false;
    }
    if (!getClass().equals(obj.getClass())) {
      return false;
    }
    if (getID() == ((DBObject) obj).getID()) {
      return true;
    } else {
      return false;
    }
  }
}
