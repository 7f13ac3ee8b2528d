package edu.stanford.hci.gigapixel.utils;

import edu.stanford.hci.lib.graphics.JAIUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.util.HashMap;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * This class handles what type of image will be requested, either full or
 * thumbnail image. It is a wrapper over an ImageCache of full images or a
 * map of thumbnails.
 * 
 */
public class ImageHandler {

	/**
	 * Creates a thumbnail PlanarImage that fills the given width
	 * and height exactly. The aspect ratio of the region may differ
	 * from that of the source image.
	 * 
	 * We scale the image proportionally so that it just covers the region
	 * and then crop the excess evenly from both sides.
	 *
	 * @param image
	 * @param maxWidth
	 * @param maxHeight
	 */
	public static PlanarImage getThumbnailExactDimensionsWithCropping(
			PlanarImage image, double maxWidth, double maxHeight) {

		if (image == null) return null;

		/**
		 * If we have a ratio of width/height (assume each is positive)
		 * and we want our thumbnail to not have any distortion, 
		 * then we must use the smaller ratio to scale.
		 */
		double width = image.getWidth();
		double height = image.getHeight();

		// Scales by the smaller ratio so the image covers the whole region. For example, a 400x200
		// image into 100x100 gives ratioX 4 and ratioY 2, so the scale is 0.5 to 200x100, then 50
		// is cropped from each side.
		double ratioX = width / maxWidth;
		double ratioY = height / maxHeight;
		double scaleFactor;
		if (ratioX < ratioY) { // this means that a scale based on width is appropriate
			scaleFactor = maxWidth / (width);
		} else {
			scaleFactor = maxHeight / (height);
		}

		ParameterBlock params = new ParameterBlock();
		params.addSource(image); // The source image
		params.add((float) scaleFactor); // The xScale
		params.add((float) scaleFactor); // The yScale
		params.add(0.0F); // The x translation
		params.add(0.0F); // The y translation
		params.add(new InterpolationNearest()); // The interpolation
		PlanarImage thumbnail = JAI.create("scale", params);

		// Half of the excess is taken from each side, so the crop stays centred; a dimension with
		// no excess gets an offset of 0.
		float yDelta = (float) Math.max(0.0, thumbnail.getHeight() - maxHeight) / 2.0f;
		float xDelta = (float) Math.max(0.0, thumbnail.getWidth() - maxWidth) / 2.0f;
		thumbnail = JAIUtils.cropAndReposition(thumbnail, xDelta, yDelta,
				(float)maxWidth, (float)maxHeight);

		return thumbnail;
	}

	/**
	 * Source of the images: either the cache of full images or the
	 * file-to-thumbnail mapping, depending on the constructor used.
	 */
	private ImageCache fullImageCache = null;
	/**
	 * Each constructor sets only one of these two fields, and the other stays null.
	 */
	private HashMap<File, PlanarImage> thumbnailImageList = null;

	/**
	 * Constructor.
	 */
	public ImageHandler(HashMap<File, PlanarImage> imgMap) {
		thumbnailImageList = imgMap;
	}

	/**
	 * Constructor.
	 */
	public ImageHandler(ImageCache cache) {
		fullImageCache = cache;
	}

	/**
	 * Returns the full image for the file from the cache
	 */
	private PlanarImage getFullImage(File file) {
		return fullImageCache.getPlanarImage(file);
	}

	/**
	 * Returns the thumbnail if this handler holds a thumbnail mapping,
	 * otherwise the full image from the cache, or null if it has neither.
	 * 
	 * @param file -
	 *            image file
	 */
	public synchronized PlanarImage getImage(File file) {
		// The thumbnail mapping is checked first; a file missing from it returns null rather than
		// falling back to the full image.
		if (thumbnailImageList != null)
			return getThumbnail(file);
		else if(fullImageCache != null)
			return getFullImage(file);
		else return null;
	}

	/**
	 * Returns the thumbnail for the file from the mapping
	 */
	private PlanarImage getThumbnail(File file) {
		return thumbnailImageList.get(file);
	}
}
