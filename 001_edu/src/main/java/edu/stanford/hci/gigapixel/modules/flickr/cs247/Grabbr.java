/*
 * Fetches every Flickr photo tagged cs247 and mirrors it into the current user's cs247 document
 * folder. main asks FlickrBridge for the tagged photos and stores the whole result as one XStream
 * XML file. It then downloads each photo's original and small square image as <id>.jpeg, and only
 * after that writes the photo's own XML file. That per-photo XML file is the resume marker: on a
 * later run, any photo whose XML already exists is skipped. getAll and get100Photos are separate
 * console probes of the same tag query that only print counts and URLs.
 */
package edu.stanford.hci.gigapixel.modules.flickr.cs247;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.photos.Photo;
import com.aetrion.flickr.photos.PhotoList;
import com.aetrion.flickr.photos.PhotosInterface;
import com.aetrion.flickr.photos.SearchParameters;
import com.thoughtworks.xstream.XStream;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.modules.flickr.FlickrBridge;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.JAIUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import org.xml.sax.SAXException;

public class Grabbr {

	public static void main(String[] args) {
		
		File cs247Path = GigapixelPrintDesigner.getInstance().
			getPathToDocumentForCurrentUser("cs247");
		File xmlPath = new File(cs247Path, "xml");
		File imagePath = new File(cs247Path, "original");
		File squarePath = new File(cs247Path, "squarethumbnail");
		// All three output folders must exist before the loop below writes any file into them.
		SystemUtils.makeSurePathsExist(new File[]{xmlPath, imagePath, squarePath});
		
		System.out.println("Saving to " + cs247Path.getAbsolutePath());
		
		String[] flickrTags = new String[] {"cs247"};
		
		
		FlickrBridge flickr = FlickrBridge.getInstance();
		
		Collection<Photo> allPhotos = flickr.getAllPhotosTaggedWith(flickrTags);
		
		XStream xstream = new XStream();
		SystemUtils.writeStringToFileOnlyIfNew(xstream.toXML(allPhotos),  new File(cs247Path, "FlickrQuery247.xml"));
		
		// ticLocal returns a start value that tocLocal consumes after the loop to time the whole
		// run, while tic and toc time each photo.
		long startTime = SystemUtils.ticLocal();
		
		for (Photo p : allPhotos) {
			
			String xml = xstream.toXML(p);
			
			String id = p.getId();
			File xmlFile = new File(xmlPath, id + ".xml");
			
			// Skips photos handled on an earlier run: the XML is written only after the download
			// step, so its presence marks a processed id.
			if (xmlFile.exists()) continue;
			
			SystemUtils.tic();
			
			try {
				
				String originalUrl = p.getOriginalUrl();
				System.out.println("Downloading and Writing... " + id + " " + originalUrl);
				
				
				
				JAIUtils.writeImageToJPEG(new URL(originalUrl), new File(imagePath, id + ".jpeg"));
				JAIUtils.writeImageToJPEG(new URL(p.getSmallSquareUrl()), new File(squarePath, id + ".jpeg"));
				
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
			} catch (FlickrException e) {
				e.printStackTrace();
			}
			
			SystemUtils.toc();
			
			//memory cleanup
			SystemUtils.runAggressiveGC();
			
			SystemUtils.writeStringToFileOnlyIfNew(xml, xmlFile);
			
			System.out.println("Finished Writing Image " + id);
		}
		
		System.out.println("Total Time is...");
		SystemUtils.tocLocal(startTime);


	}


	/**
	 * Prints the count and the original URL of every tagged photo, using the same bridge call that
	 * main uses.
	 */
	private static void getAll(String[] flickrTags, FlickrBridge flickr) throws FlickrException {


		Collection<Photo> aListOfPhotos = flickr.getAllPhotosTaggedWith(flickrTags);

		System.out.println("All Photos: " + aListOfPhotos.size());
		for (Photo p : aListOfPhotos) {
			System.out.println(p.getOriginalUrl());
		}
	}


	/**
	 * Runs one search directly against the Flickr API for the cs247 tag, sorted by date taken
	 * ascending and asking for 100 results on page 1. It then prints the page size, the total
	 * match count, the page count and each medium URL.
	 */
	private static void get100Photos(String[] flickrTags, FlickrBridge flickr) {


		Flickr flickrAPI = flickr.getFlickrAPI();

		SearchParameters sp = new SearchParameters();
		sp.setTags(flickrTags);
		sp.setSort(SearchParameters.DATE_TAKEN_ASC);

		PhotoList photoList = null;
		PhotosInterface photosInterface = flickrAPI.getPhotosInterface();

		try {
			photoList = photosInterface.search(sp, 100, 1);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (FlickrException e) {
			e.printStackTrace();
		}

		System.out.println("Total Photos in this search..." + photoList.size());


		System.out.print("The tag is ");
		SystemUtils.printArray(flickrTags);

		System.out.println("Total Photos with this tag: " + photoList.getTotal());
		System.out.println("Total Pages: " + photoList.getPages());


		for (Object o : photoList) {

			Photo p = (Photo) o;

			System.out.println(p.getMediumUrl());

		}


	}

}
