/*
 * Builds a FileMonitor with 1000L, registers two fixed directory paths with the flag false, and
 * starts monitoring; main calls the same method directly.
 */
package edu.stanford.hci.lib;

import edu.stanford.hci.lib.file.FileMonitor;

import java.io.File;

import junit.framework.TestCase;

public class FileMonitorTest extends TestCase {
    public static void testModTimes() {
	FileMonitor monitor = new FileMonitor(1000L);
	monitor.addPaths(new File[] {
		new File("C:\\Documents and Settings\\Alex Sample\\Desktop\\TR\\"), new File(
			"C:\\Documents and Settings\\Alex Sample\\Desktop\\TR\\Sux00r\\bobbb\\") }, false);

	monitor.startMonitoring();
    }

    public static void main(String[] args) {
	testModTimes();
    }
}
