/*
 * Declares an empty class with no fields or methods.
 */
package edu.stanford.hci.gigapixel.examples.wordviz;

public class WordVizGP {

}
