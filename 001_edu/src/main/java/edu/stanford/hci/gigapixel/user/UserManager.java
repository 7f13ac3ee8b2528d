package edu.stanford.hci.gigapixel.user;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a static map from user name to User, loaded from disk on first use.
 */
public class UserManager {

	private static Map<String, User> nameToUser;

	public static final String USER_ICONS_DIR = "System/UserIcons";
	public static final String USERS_DIR = "Users/";

	public static Map<String, User> getNameToUserMapping() {
		// Built lazily and not synchronized, so concurrent first calls may each build a map.
		if (nameToUser == null) {
			nameToUser = new HashMap<String, User>();
			List<User> theUsers = getUsersFromDisk();
			for (User u : theUsers) {
				// Users with the same name replace each other, and the last one read is kept.
				nameToUser.put(u.getName(), u);
			}
		}
		return nameToUser;
	}

	public static User getUserByName(String userName) {
		return getNameToUserMapping().get(userName);
	}

	/**
	 * Gets the path to where a user's data is stored, relative to the data
	 * directory.
	 * 
	 * @param uName
	 */
	public static final String getUserDir(String uName) {
		return USERS_DIR + uName;
	}

	/**
	 * Gets the {@link File} path to a user's data directory.
	 * 
	 * @param uName
	 */
	public static final File getUserPath(String uName) {
		return new File(GigapixelPrintDesigner.getInstance().getDataPath(),
				getUserDir(uName));
	}

	/**
	 * Reads the users from the user directories on disk.
	 */
	public static List<User> getUsersFromDisk() {
		List<User> users = new ArrayList<User>();
		File[] userPaths = GigapixelPrintDesigner.getInstance().getUserPaths();
		for (File path : userPaths) {
			users.add(new User(path));
		}
		return users;
	}

	/**
	 * Refreshes/creates the main mapping from names-to-users.
	 */
	public static void refreshUsers() {
		// Makes sure the map exists before clear, which would otherwise throw on a null map.
		getNameToUserMapping();
		nameToUser.clear();
		List<User> theUsers = getUsersFromDisk();
		for (User u : theUsers) {
			nameToUser.put(u.getName(), u);
		}
	}
}
