package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import java.io.File;

/**
 * This data structure stores information about a photo entry in the ePlant
 * database. While it is basically a "struct," it has been implemented as
 * a class with "magic getter and setter methods" (as per the JavaBeans
 * specifications) to make database interactions more convenient.
 */
public class PlantPhotoInfo {
	/** Latitude of the plant photo. */
	private double lat;
	/** Longitude of the plant photo. */
	private double lon;
	/** Common name of the plant pictured. */
	private String name;
	/** Local photo path. */
	private File photoFile;
	/** Plant ID in eplant db. */
	private int plantID;
	/** Scientific name of the plant pictured. */
	private String scientificName;
	/** ID of this photo link in eplant db. */
	private int uniqueID;
	
	/** Gets the plant photo's lat */
	public double getLat() {
		return lat;
	}
	
	/** Gets the plant photo's lon */
	public double getLon() {
		return lon;
	}
	
	/** Gets the plant photo's (common) name */
	public String getName() {
		return name;
	}
	
	/** Gets the plant photo's file. */ 
	public File getPhotoFile() {
		return photoFile;
	}
	
	/** Gets the plant photo's plant database id. */ 
	public int getPlantID() {
		return plantID;
	}
	
	/** Returns a fairly detailed, human-readable description of this photo. */
	public String toString() {
		// Fields never set show as null, 0 or 0.0 here. The last line prints uniqueID, the ID of
		// this photo link, not plantID.
		return "Name: " + name + "\n" +
			   scientificName + "\n" +
			   lat + ", " + lon + "\n" +
			   "Plant Number: " + uniqueID;
	}

	/** Gets the scientific name of the plant in this picture. */
	public String getScientificName() {
		return scientificName;
	}
	
	/** Gets the unique database ID of this photo link. */
	public int getUniqueID() {
		return uniqueID;
	}

	/** Sets the latitude of this photo link. */
	public void setLat(double latitude) {
		// No range check is made; any double, including NaN, is stored as given, and unset
		// coordinates stay 0.0.
		lat = latitude;
	}

	/** Sets the longitude of the photo link. */
	public void setLon(double longitude) {
		lon = longitude;
	}

	/** Sets the common name of this photo link. */
	public void setName(String name) {
		this.name = name;
	}

	/** Sets the location of this photo link on disk. */
	public void setPhotoFile(File photoFile) {
		this.photoFile = photoFile;
	}

	/** Sets the Plant ID Of this photo link in the eplant database. */
	public void setPlantID(int plantID) {
		this.plantID = plantID;
	}

	/** Sets the scientific name of this photo link's plant. */
	public void setScientificName(String scientificName) {
		this.scientificName = scientificName;
	}

	/** Sets the unique identity of this photo link in eplant database. */
	public void setUniqueID(int uniqueID) {
		this.uniqueID = uniqueID;
	}
}
