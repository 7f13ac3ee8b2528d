package edu.stanford.hci.gigapixel.user;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.document.DocumentWrapper;
import edu.stanford.hci.gigapixel.system.Configuration;
import edu.stanford.hci.gigapixel.system.Constants;
import edu.stanford.hci.lib.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/*
 * Represents a user.  This includes several things: A user should have a file system path that
 * holds their user documents, as well as a corresponding display name.
 */
public class User {
	
	/**
	 * The {@link DocumentWrapper}s that belongs to this User.  This will be a cached view of the existing
	 * documents on disk.
	 */
	private List<DocumentWrapper> documents;

	/**
	 * First Name of the {@code User}
	 */
	private String firstName;

	/**
	 * Last Name of the {@code User}
	 */
	private String lastName;
	
	/**
	 * File path to the user's "Gigapixel" directory.
	 */
	private File pathToGPixel;

	/**
	 * Path to where photos are stored for this given user.
	 */
	private File pathToPhotos;

	/**
	 * A path to where the data is stored for this given user. Like the CWD
	 * for an application.
	 */
	private File pathToUser;

	/**
	 * The filepath to the user's INI file which has information about them.
	 */
	private File userINI;

	/**
	 * Full Name, obtained by the presence and combination of {@code firstName + " " + lastName}
	 */
	private String userName;

	/**
	 * Creates a {@code User} object based upon information.  A User's information
	 * is stored into a file inside of their user directory, called {@code user.ini}.  
	 * Note that a User's location on disk should be of the format <firstname><space>
	 * <lastname>.
	 * 
	 * If there doesn't currently exist the required user.ini files, we will construct them
	 * based upon the existing information.
	 * 
	 * @param userPath The user's directory for this {@code User}
	 */
	public User(File userPath) {
		userName = userPath.getName();
		int spaceIndex = userName.indexOf(" ");
		// With "Ann Lee Ray" the first name is "Ann" and the last name is "Lee Ray". A directory
		// name without a space is all first name.
		if (spaceIndex < 0) {
			firstName = userName;
			lastName = "";
		} else {
			firstName = userName.substring(0, spaceIndex);
			lastName = userName.substring(spaceIndex + 1);
		}

		pathToUser = userPath;

		// The integrity check must run before setupUser so the default directories are copied in
		// before user.ini is looked for.
		runIntegrityCheck();
		setupUser();
	}

	/**
	 * Creates a {@code User} object and all of the required directories.
	 * @param fName
	 * @param lName
	 */
	public User(String fName, String lName) {
		userName = fName + " " + lName;
		firstName = fName;
		lastName = lName;

		// The directory is named "first last", the same format the File constructor splits on.
		pathToUser = new File(GigapixelPrintDesigner.getInstance()
				.getUserMainPath(), userName);
		runIntegrityCheck();
		setupUser();
	}

	/**
	 * Returns null if docs.ini is missing or has no LastDocumentLoaded key, because load errors
	 * are only printed.
	 */
	public String getDefaultDocumentName() {
		File docsINI = new File(getGigapixelPath(), Constants.DOCS_INI);
		Properties docProperties = new Properties();
		try {
			FileInputStream in = new FileInputStream(docsINI);
			docProperties.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return docProperties.getProperty(Configuration.LAST_DOC);
	}

	public File getDocumentPath(String documentName) {
		return new File(getGigapixelPath(), documentName);
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Gets the documents in this user's Gigapixel directory, reading them
	 * from disk on the first call.
	 */
	public List<DocumentWrapper> getGigapixelDocuments() {

		// The list is built once and never refreshed, so directories added on disk afterwards are
		// not seen by this User.
		if (documents == null) {
			documents = new ArrayList<DocumentWrapper>();
			File gigapixelPath = getGigapixelPath();
			System.out.println("Gigapixel Path is: "
					+ gigapixelPath.getAbsolutePath());

			File[] files = SystemUtils.listVisibleDirs(gigapixelPath);

			/**
			 * We create a single {@DocumentWrapper} for each directory on disk
			 * that has already been created.
			 */
			for (File docPath : files) {
				documents.add(new DocumentWrapper(docPath));
			}
		}
		return documents;
	}
	
	/**
	 * @return the user's "Gigapixel Documents" directory
	 */
	public File getGigapixelPath() {
		if (pathToGPixel == null) pathToGPixel = new File(pathToUser, Constants.DOCUMENT_DIR);
		return pathToGPixel;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the userName
	 */
	public String getName() {
		return userName;
	}

	/**
	 * @return the pathToPhotos
	 */
	public File getPathToPhotos() {
		if (pathToPhotos == null) pathToPhotos = new File(pathToUser, ContentType.PHOTOS
				.getDirectoryName());
		return pathToPhotos;
	}
	
	/**
	 * Reads the User's properties from a file on disk. This file is
	 * written by {@link #writeUserProperties()}.
	 */
	private void readUserProperties() {
		// If user.ini is missing, the names taken from the directory are kept.
		if (!userINI.exists()) return;
		
		Properties userProperties = new Properties();
		try {
			userProperties.load(new FileInputStream(userINI));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If user.ini lacks a key, the name becomes null, but userName keeps the directory's name.
		firstName = userProperties.getProperty(Configuration.FIRST_NAME);
		lastName = userProperties.getProperty(Configuration.LAST_NAME);
	}
	
	/**
	 * Copies every default user directory that is missing into this user's directory.
	 */
	public void runIntegrityCheck() {
		File defaultUserPath = GigapixelPrintDesigner.getInstance().getDefaultUserRootPath();
		File userPath = pathToUser;
		
		File[] defaultFiles = SystemUtils.listVisibleDirs(defaultUserPath);
		for (File source : defaultFiles) {
			File dest = new File(userPath, source.getName());
			
			if (!dest.exists()) {
				try {
					// create the dest directory...
					if (source.isDirectory()) dest.mkdir();
					
					// copy the data to the new folder...
					SystemUtils.copy(source, dest, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * userINI must be set here before writeUserProperties or readUserProperties uses it.
	 */
	private void setupUser() {
		userINI = new File(pathToUser, "user.ini");
		if (!userINI.exists()) {
			System.err.println("WARNING: user.ini does not exist. " + userINI.getAbsolutePath() + ".");
			System.err.println("Creating a new user.ini");
			writeUserProperties();
		} else {
			readUserProperties();
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Should be called whenever a change is made to a user. We will
	 * commit these preferences to disk
	 */
	public void writeUserProperties() {
		Properties userProperties = new Properties();
		if (firstName != null) userProperties.setProperty(Configuration.FIRST_NAME, firstName);
		if (lastName != null) userProperties.setProperty(Configuration.LAST_NAME, lastName);
		
		try {
			FileOutputStream fos = new FileOutputStream(userINI);
			userProperties.store(fos, "Gigapixel User Information");
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
