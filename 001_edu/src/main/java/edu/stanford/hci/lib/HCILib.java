package edu.stanford.hci.lib;

import javax.swing.ImageIcon;

/**
 * Loads icons stored next to the library's classes.
 * 
 */
public class HCILib {

    public static ImageIcon makeIcon(String name) {
	// getResource returns null for a missing name.
	return new ImageIcon(HCILib.class.getResource(name));
    }

}
