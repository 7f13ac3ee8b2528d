/*
 * Copies the file or directory named by args[0] into directory args[1], keeping its name, with
 * copy's flag set to true; IO errors are printed.
 */
package edu.stanford.hci.lib.file;

import edu.stanford.hci.lib.SystemUtils;

import java.io.File;
import java.io.IOException;

/**
 * Class that copies a directory into another directory.
 *
 */
public class CopyDirectory {

	public static void main(String[] args) {
		File srcFile = new File(args[0]);
		try {
			SystemUtils.copy(srcFile, new File(args[1], srcFile.getName()), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
