/*
 * JUnit 3 runs each public test-prefixed method of this TestCase subclass by reflection.
 */
package edu.stanford.hci.lib;

import junit.framework.TestCase;

public class GraphTest extends TestCase {

    public void testGraph() {
    }

    public void testInitialize() {
    }
}
