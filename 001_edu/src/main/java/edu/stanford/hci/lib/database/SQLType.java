/*
 * Pairs each SQL column type with its java.sql.Types code and the Java class used for its values;
 * the constant's name is the type text written into CREATE TABLE.
 */
package edu.stanford.hci.lib.database;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public enum SQLType {

  BIGINT  (Types.BIGINT,     Long.class), 
  BINARY  (Types.BINARY,     ByteBuffer.class),
  BOOLEAN (Types.BOOLEAN,    Boolean.class), 
  DATE    (Types.DATE,       Date.class),
  DECIMAL (Types.DECIMAL,    BigDecimal.class),
  DOUBLE  (Types.DOUBLE,     Double.class),
  /**
   * FLOAT reports the same JDBC code and class as DOUBLE, so getJDBCType cannot tell them apart.
   */
  FLOAT   (Types.DOUBLE,     Double.class),
  INTEGER (Types.INTEGER,    Integer.class),
  LONGVARCHAR(Types.LONGVARCHAR, String.class),   
  OTHER   (Types.OTHER,      Object.class),
  TIME    (Types.TIME,       Time.class),
  TIMESTAMP(Types.TIMESTAMP, Timestamp.class),
  VARCHAR (Types.VARCHAR,    String.class);

  private int jdbcType;
  
  private Class javaType;

  private SQLType(int theJDBCType, Class theJavaType) {
    jdbcType = theJDBCType;
    javaType = theJavaType;
  }
  
  public int getJDBCType() {
    return jdbcType;
  }
  
  public Class getJavaType() {
    return javaType;
  }

}
