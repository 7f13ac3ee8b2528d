/*
 * Checks whether one fixed directory path exists and prints a message only when it does.
 */
package edu.stanford.hci.gigapixel.unittests;

import java.io.File;

public class DeleteDirectoryRecursively {
    public static void main(String[] args) {
	File f = new File(
		"C:\\Documents and Settings\\Alex Sample\\My Documents\\Projects\\GPixelData\\Users\\Alex Sample\\Gigapixel Documents\\Interestingness");
	if (f.exists())
	    System.out.println("Exists!!!!");

    }
}
