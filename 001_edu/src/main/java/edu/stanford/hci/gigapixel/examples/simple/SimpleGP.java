/*
 * Every constructor and method, main included, throws an Error the moment it is entered. So
 * neither creating an instance nor launching the class gets past its first statement, and the
 * create, print and run steps can never be reached.
 */
package edu.stanford.hci.gigapixel.examples.simple;

import java.io.File;

public class SimpleGP {

  private File gpFile;

  public SimpleGP() {
    throw new Error("Unresolved compilation problems: \n\tThe import edu.stanford.hci.r3 cannot be resolved\n\tThe import edu.stanford.hci.r3 cannot be resolved\n\tPen cannot be resolved to a type\n\tPen cannot be resolved to a type\n");
  }

  public void create() {
    throw new Error("Unresolved compilation problems: \n\tPen cannot be resolved to a type\n\tPen cannot be resolved to a type\n");
  }

  public void print() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public void run() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public static void main(final String[] args) {
    throw new Error("Unresolved compilation problem: \n");
  }

}
