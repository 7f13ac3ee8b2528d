package edu.stanford.hci.lib.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DBUtils {

  private final static String RANDOM_CHARS = "123456789ACEFGHJKMNPQRTUVWXYZ";

  public static String getFormattedColumnNames(String[] columnNames) {
    StringBuffer sb = new StringBuffer();
    for (String cn : columnNames) {
      sb.append(cn + ", ");
    }
    return sb.substring(0, sb.lastIndexOf(","));
  }

  public static String getRandomString(int length) {
    StringBuffer sbRan = new StringBuffer(length);
    for (int i = 0; i < length; i++) {
      int num = (int) (Math.random() * RANDOM_CHARS.length());
      // appends a random character from the RANDOM_CHARS string
      sbRan.append(RANDOM_CHARS.charAt(num));
    }
    return sbRan.toString();
  }

  /**
   * Derives a timestamp from a String representation of a timestamp.
   * 
   * @param timestampString
   * @return
   */
  public static Timestamp getTimestampFromString(String timestampString) {
    /*
     * A missing or blank string yields the epoch timestamp, which indicates the timestamp isn't
     * known.
     */
    if (timestampString == null) {
      return new Timestamp((long) 0);
    }
    if (timestampString.trim().equals("")) {
      return new Timestamp((long) 0);
    }
    String ymd = timestampString.substring(0, 11);
    ymd = ymd.replaceAll(":", "-");
    String hms = timestampString.substring(11);
    hms += ".000000000"; // all seconds have zero nanoseconds
    String ts = ymd + hms;
    return Timestamp.valueOf(ts);
  }

  public static String getValuesString(Object[] values) {
    StringBuffer retVal = new StringBuffer();
    for (Object o : values) {
      // quotes inside a value are doubled so they stay part of the SQL literal
      retVal.append("'" + o.toString().replace("'", "''") + "'");
      retVal.append(", ");
    }
    return retVal.substring(0, retVal.lastIndexOf(","));
  }

  public static void printResultSet(ResultSet rs, String name) {
    System.out.println("ResultSet: " + name);
    int rowNum = 0;
    if (rs == null) {
      System.err.println("printResultSet: ResultSet is null");
      new Exception().printStackTrace();
      return;
    }
    try {
      while (rs.next()) {
        System.out.print("Row " + (++rowNum) + ":    ");
        int cols = rs.getMetaData().getColumnCount();
        for (int j = 1; j <= cols; j++) { // jdbc columns are 1-indexed, not zero
          System.out.print("[" + rs.getObject(j) + "]" + "  ");
        }
        System.out.println();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public static int getNumRowsInResultSet(ResultSet set) {
    try {
      set.last();
      return set.getRow();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return 0;
  }

}
