/*
 * Gathers application-wide constants: unit conversions (25.4 mm and 72 points per inch), file and
 * folder names, paper and shadow colours, and screen metrics. The graphics environment, screen DPI
 * and screen size are each read from AWT once, when the class is first loaded.
 */
package edu.stanford.hci.gigapixel.system;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;

public class Constants 
{
	// Millimeters per inch.
	public static final double MM_PER_INCH = 25.4;

	public static final String DOCS_INI = "docs.ini";
	
	public static final String DOCUMENT_DIR = "Gigapixel Documents";

	public static final int DROP_SHADOW_DISTANCE = 4;
	
	public static final GraphicsEnvironment GRAPHICS_ENV = GraphicsEnvironment.getLocalGraphicsEnvironment();

	public static final Color PAPER_COLOR = new Color(250, 250, 250);
	
	// Points per inch.
	public static final double POINTS_PER_INCH = 72;
	
	/**
	 * Toolkit screen queries throw HeadlessException when no display is available, which would
	 * make loading this class fail.
	 */
	public static final int SCREEN_DPI = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();

	public static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

	public static final Color SHADOW_COLOR = new Color(0, 0, 0, 99);

	public static final String SYSTEM_DIR = "System/";
	
    public static final File SYSTEM_INI = new File("system.ini");
    
}
