package edu.stanford.hci.gigapixel.designer;

import edu.stanford.hci.gigapixel.system.Configuration;
import edu.stanford.hci.gigapixel.system.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The print designer's settings: the data folder and the current user, read from
 * Constants.SYSTEM_INI (keys Configuration.GPIXEL_DATA and Configuration.USER_NAME). A user's
 * documents live in {@code <data>/Users/<user>/Gigapixel Documents/<name>}. The designer's own
 * window is not part of this code base.
 */
public class GigapixelPrintDesigner {

	private static GigapixelPrintDesigner instance;

	private final Properties settings = new Properties();

	public static synchronized GigapixelPrintDesigner getInstance() {
		if (instance == null)
			instance = new GigapixelPrintDesigner();
		return instance;
	}

	private GigapixelPrintDesigner() {
		try {
			FileInputStream in = new FileInputStream(Constants.SYSTEM_INI);
			settings.load(in);
			in.close();
		} catch (IOException e) {
			System.err.println("Could not read " + Constants.SYSTEM_INI.getAbsolutePath() + ": " + e);
		}
	}

	public File getDataPath() {
		return new File(settings.getProperty(Configuration.GPIXEL_DATA, "GPixelData"));
	}

	/** The folder of the named document of the current user. */
	public File getPathToDocumentForCurrentUser(String documentName) {
		File userPath = new File(new File(getDataPath(), "Users"), settings.getProperty(Configuration.USER_NAME));
		return new File(new File(userPath, Constants.DOCUMENT_DIR), documentName);
	}
}
