/*
 * Declares the string keys that name configuration values, such as names, e-mail, last document
 * loaded and last X and Y; nothing here reads or stores values.
 */
package edu.stanford.hci.gigapixel.system;

public class Configuration {

	public static final String DOCUMENT_TYPE = "Type";
	
	public static final String EMAIL_ADDRESS = "Email";

	public static final String FIRST_NAME = "FirstName";
	
	public static final String GPIXEL_DATA = "GPixelData";

	public static final String LAST_DOC = "LastDocumentLoaded";

	public static final String LAST_NAME = "LastName";
	
	public static final String LAST_X = "LastX";
	
	public static final String LAST_Y = "LastY";
	
	public static final String USER_NAME = "UserName";

}
