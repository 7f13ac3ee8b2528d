/*
 * Holds a column's name, upper-cased when constructed, and its SQL type; toString returns just the
 * name.
 */
package edu.stanford.hci.lib.database;

public class Column {

  private final String name;

  private final SQLType type;

  public Column(String myName, SQLType theType) {
    name = myName.toUpperCase();
    type = theType;
  }

  public String getName() {
    return name;
  }

  public SQLType getType() {
    return type;
  }

  public String toDebugString() {
    return "Column " + name + " (" + type.toString() + ")";
  }

  public String toString() {
    return name;
  }

}
