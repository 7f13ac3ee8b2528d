/*
 * Indexes the .jpg files in a "photos" folder under a document directory, using the plant ID read
 * from each file name. The constructor builds this index once. getPhotoFiles then expands a list
 * of plant records into one record per photo file. Each new record takes its name, scientific name
 * and coordinates from the MapBasedQuery entry for the source record's UID.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.lib.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PhotoFileFinder {

	/**
	 * Manual check that indexes a fixed folder and looks up one plant ID; the results are
	 * discarded.
	 */
	public static void main(String[] args) {
		PhotoFileFinder finder = new PhotoFileFinder(new File("C:\\Documents and Settings\\Jane Doe\\My Documents\\Projects\\Data\\GPixelData\\Users\\Jane Doe\\Gigapixel Documents\\JRBP Plants"));
		
		finder.getPhotoFiles(431);
		
		finder.getPlantIDs();
	}


	private static final String photosDir = "photos";
	
	private File documentPath;
	private File photosPath;
	
	/**
	 * Maps each plant ID to every photo file that carries it; readFiles creates each list on first
	 * use.
	 */
	private HashMap<Integer, List<File>> plantIDToFiles = new HashMap<Integer, List<File>>();
	
	public PhotoFileFinder(File path) {
		this.documentPath = path;
		this.photosPath = new File(documentPath, photosDir);
		
		this.readFiles();
	}


	/**
	 * @param id An integer of up to three digits, presumably less than 1000.
	 * @return the id as a string, padded with leading 0's to three digits.
	 */
	private String getIDString(int id) {
		String idString = Integer.toString(id);
		
		if (idString.length() == 1) {
			idString = "00" + idString;
		}
		else if (idString.length() == 2) {
			idString = "0" + idString;
		}		
		
		return idString;
	}
	
	/**
	 * Returns null for an ID that has no photos.
	 */
	private List<File> getPhotoFiles(int id) {
		return plantIDToFiles.get(id);
	}

	/**
	 * An ID outside 0 to 999 makes the whole call return null, dropping any photos already
	 * gathered. An ID with no files is skipped with a message.
	 */
	public List<PlantPhotoInfo> getPhotoFiles(List<PlantPhotoInfo> plantPhotoIDs, MapBasedQuery mapQuery) {
		List<PlantPhotoInfo> photos = new ArrayList<PlantPhotoInfo>();
		
		for (PlantPhotoInfo info : plantPhotoIDs) {
			int plantID = info.getPlantID();
			
			if (this.idOutOfBounds(plantID)) {
				System.err.println("The JRBP Plant IDs go from 0 to 999. You provided an ID of " + plantID);
				return null;
			}
			
			List<File> files = plantIDToFiles.get(plantID);
			
			if (files == null) {
				System.out.println("No Images Found for ID: " + plantID);
				continue;
			}
			
			// Looked up once per input record and shared by every photo file of that plant.
			PlantPhotoInfo otherInfoForUID = mapQuery.getOtherInfoForUID(info.getUniqueID());
			
			for (File f : files) {
				PlantPhotoInfo plantPhotoInfo = new PlantPhotoInfo();
				
				plantPhotoInfo.setPhotoFile(f);
				plantPhotoInfo.setPlantID(plantID);
				plantPhotoInfo.setUniqueID(info.getUniqueID());
				plantPhotoInfo.setLat(otherInfoForUID.getLat());
				plantPhotoInfo.setLon(otherInfoForUID.getLon());
				plantPhotoInfo.setName(otherInfoForUID.getName());
				plantPhotoInfo.setScientificName(otherInfoForUID.getScientificName());
				
				photos.add(plantPhotoInfo);
			}
			
		}
		
		return photos;
	}
	
	public Set<Integer> getPlantIDs() {
		return plantIDToFiles.keySet();
	}
	
	public HashMap<Integer, List<File>> getPlantIDToFileMapping() {
		return plantIDToFiles;
	}
	
	private boolean idOutOfBounds(int id) {
		if (id < 0 || id > 999) {
			return true;
		};
		
		return false;
	}

	private void readFiles() {
		File[] files = SystemUtils.listFiles(photosPath, new String[] {".jpg"});
		
		for (File f : files) {
			// Characters at positions 1 to 3 of the file name are read as the ID: "p042x.jpg"
			// gives "042" and ID 42. A shorter name or non-digits there throws an exception out of
			// the constructor.
			String plantID = f.getName().substring(1, 4);
			int idInt = Integer.parseInt(plantID);
			List<File> filesList = plantIDToFiles.get(idInt);
			
			if (filesList == null) {
				filesList = new ArrayList<File>();
				
				plantIDToFiles.put(idInt, filesList);
			}
			
			filesList.add(f);
		}
		
		
	}

}
