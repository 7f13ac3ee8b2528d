/*
 * Region content backed by a Flickr photo and its polygon; the photo's small image is fetched
 * once, when the object is built.
 */
package edu.stanford.hci.gigapixel.content;

import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.photos.Photo;

import java.awt.Polygon;
import java.awt.image.BufferedImage;

public class PhotoContent extends RegionContent {
	private Polygon bounds;
	private BufferedImage img;
	private Photo photo;

	public PhotoContent() {
		super();
		bounds = null;
		photo = null;
		img = null;
	}

	public PhotoContent (Photo photo, Polygon bounds) {
		super();
		this.bounds = bounds;
		this.photo = photo;

		// If the fetch fails, the exception is printed, img stays null, and construction still
		// completes.
		try {
			img = photo.getSmallImage();
		} catch (Exception e) {
			System.out.println (e);
		}
	}

	@Override
	public String toString() {
		try {
			return "PhotoContent: " + photo.getOriginalUrl();
		} catch (FlickrException e) {
			// Falls back to the error message when the URL cannot be read.
			return "PhotoContent: " + e.getMessage();
		}
	}
}
