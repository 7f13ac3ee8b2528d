/*
 * Walks a calendar backwards one day at a time from today and saves three interesting photos for
 * each date into a folder named after it. start drives the loop and moves the shared calendar
 * field. downloadPhotos and getFolderNameBasedOnDate both read that field, so each day's download
 * must run before the calendar is rolled. A day whose folder already exists is skipped without the
 * pause between requests. Each saved photo gets original, medium and square JPEGs plus its XStream
 * XML.
 */
package edu.stanford.hci.gigapixel.modules.flickr.interestingness;

import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.photos.Photo;
import com.thoughtworks.xstream.XStream;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.modules.flickr.FlickrBridge;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.JAIUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Downloads Flickr's interesting photos for each day, going back one year
 * from today, into a folder per date.
 */
public class Grabbr {
	
	/**
	 * Document folder under the user's document area; the four names below are subfolders created
	 * inside each dated folder.
	 */
	private static final String DOC_PATH = "Flickr_Interestingness2";
	private static final String DIR_XML = "xml";
	private static final String DIR_ORIG = "original";
	private static final String DIR_THUMB = "squarethumbnail";
	private static final String DIR_MED = "medium";
	
	/** Prints the start time, current time and elapsed time when the JVM shuts down. */
	public static void main(String[] args) {
		
		// Captured before the hook is registered, so the hook reports time measured from the very
		// start of main.
		final long globalStartTime = SystemUtils.ticLocal();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				System.out.println("We started the job at: " + new Date(globalStartTime));
				long diff = SystemUtils.tocLocal(globalStartTime);
				System.out.println("Now it is: " + new Date(System.currentTimeMillis()));
				System.out.println("It took " + (diff / 1000.0) + " seconds");
			}
		});
		
		new Grabbr().start();
		
	}
	
	/**
	 * Pause in milliseconds, applied only after a day that actually downloaded.
	 */
	private static final long SLEEP_TIME = 500;
	private static final int DAYS_IN_A_YEAR = 365;
	
	/**
	 * Reads one stored photo XML back with XStream and prints its original URL, showing that saved
	 * files deserialise into Photo objects.
	 */
	private static void testXML() throws FlickrException {
		
		File file = new File("C:\\Documents and Settings\\Jane Doe\\My Documents\\Projects\\GPixelData\\Users\\Jane Doe\\Gigapixel Documents\\Flickr_Interestingness2\\2006_03_30\\xml\\120200137.xml");
		XStream x = new XStream();
		Photo photo = (Photo) x.fromXML(SystemUtils.readFileIntoStringBuffer(file).toString());
		
		System.out.println(photo.getOriginalUrl());
		
	}
	
	
	/**
	 * Date being processed; it starts at the current moment and start moves it back one day per
	 * iteration.
	 */
	private Calendar calendar;
	
	public Grabbr() {
		calendar = new GregorianCalendar();
	}
	
	private boolean downloadPhotos(int numPhotos) {
		
		File docPath = GigapixelPrintDesigner.getInstance().
			getPathToDocumentForCurrentUser(DOC_PATH);
		File datedPath = new File(docPath, getFolderNameBasedOnDate());
		File xmlPath = new File(datedPath, DIR_XML);
		File imagePath = new File(datedPath, DIR_ORIG);
		File mediumPath = new File(datedPath, DIR_MED);
		File squarePath = new File(datedPath, DIR_THUMB);
		
		//If the directory already exists, don't re-download them.
		if (datedPath.exists()) {
			System.out.println("Already downloaded photos for " + datedPath.getName());
			// Returning false tells start to skip the pause, since no request was made for this
			// day.
			return false;
		}
		
		SystemUtils.makeSurePathsExist(new File[]{xmlPath, imagePath, squarePath, mediumPath});
		
		System.out.println("Saving Flickr Photos to " + docPath.getAbsolutePath());
		
		// Requests numPhotos interesting photos for the calendar's current date, passing 1 as the
		// last argument.
		Collection<Photo> allPhotos = FlickrBridge.getInstance().getInterestingPhotos(numPhotos, calendar.getTime(), 1);
		
		XStream xstream = new XStream();
		
		long startTime = SystemUtils.ticLocal();
		
		for (Photo p : allPhotos) {
			
			String xml = xstream.toXML(p);
			
			String id = p.getId();
			File xmlFile = new File(xmlPath, id + ".xml");
			
			// Inside a day, the XML file marks a photo as finished. It is written last, after all
			// three images, and not when an address could not be had.
			if (xmlFile.exists()) continue;
			
			SystemUtils.tic();
			
			try {
				
				String originalUrl = p.getOriginalUrl();
				System.out.println("Downloading and Writing... " + id + " : " + originalUrl);
				
				String fName = id + ".jpeg";
				
				JAIUtils.writeImageToJPEG(new URL(originalUrl), new File(imagePath, fName));
				JAIUtils.writeImageToJPEG(new URL(p.getMediumUrl()), new File(mediumPath, fName));
				JAIUtils.writeImageToJPEG(new URL(p.getSmallSquareUrl()), new File(squarePath, fName));
								
			} catch (MalformedURLException e) {
				e.printStackTrace();
				continue;
			} catch (FlickrException e) {
				e.printStackTrace();
				continue;
			}
			
			SystemUtils.toc();
			SystemUtils.writeStringToFileOnlyIfNew(xml, xmlFile);
			
			System.out.println("Finished Writing Image " + id);
		}
		
		System.out.print("Total Time for downloading " + numPhotos + " photos is... ");
		SystemUtils.tocLocal(startTime);
		return true;
			
	}
	
	private String getFolderNameBasedOnDate() {
		
		// Calendar.MONTH is zero-based, hence the +1. Example: March 5 gives month 2+1=3 and day
		// 5, both padded to two digits, producing <year>_03_05.
		int month = calendar.get(Calendar.MONTH) + 1;
		String monthString = null;
		if (month < 10) {
			monthString = "0" + month;
		} else 
			monthString = "" + month;
			
		
		String dayOfMonthString = null;
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		if (dayOfMonth < 10) {
			dayOfMonthString = "0" + dayOfMonth;
		} else
			dayOfMonthString = "" + dayOfMonth;
		
		return calendar.get(Calendar.YEAR) + "_" + monthString + "_" + dayOfMonthString;
		
	}
	
	private void start() 
	{
		
		for (int i = 0; i < DAYS_IN_A_YEAR; i++) {
			
			// Downloads for the current date before rolling, so the first folder processed is
			// today's.
			boolean photosRetrieved = downloadPhotos(3);
			
			// roll changes only the day of year and never the year, so January 1 rolls to December
			// 31 of the same year. The check below then rolls the year back one to land on the
			// previous December 31.
			calendar.roll(Calendar.DAY_OF_YEAR, false);
			
			if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
				
				if (calendar.get(Calendar.DATE) == 31) {
					System.out.println("Rolling back one year");
					calendar.roll(Calendar.YEAR, false);
				}
			}
			
			System.out.println("Setting the date to " + calendar.getTime().toString());
			
			if (photosRetrieved) {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
		}
		
	}
	
	

}
