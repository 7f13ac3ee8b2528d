package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.lib.SystemUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Represents a single photo document.
 */
public class SinglePhotoDocument extends Document {

	// This image represents the entire image, not just the clip.

	private PlanarImage image;
	private File photoFile;

	/**
	 * Only the first listed photo is used. If there is none, image stays null and nothing is drawn.
	 */
	public SinglePhotoDocument(File directoryPath) {
		super(directoryPath);

		// Load the single file into memory as a PlanarImage that can be
		// streamed.
		File[] files = SystemUtils.listFiles(directoryPath,
				ContentType.PHOTOS.getExtensions());

		if (files.length > 0 && files[0].exists()) {
			photoFile = files[0];
			image = JAI.create("fileload", files[0].getAbsolutePath());
		}
	}

	@Override
	public void loadData() {
		/* Nothing to do. */
	}

	@Override
	public void render(Graphics2D g2d) {
		super.render(g2d);
		if (image == null) {
			return;
		}
		System.out.println("SinglePhotoDocument: The Graphics Transform is: "
				+ g2d.getTransform());

		double inchWidth = new Inches(getImageableWidthInches()).toPrinterDots()
				.getValue();
		// If 8 inches converts to 4800 dots, a 2400-pixel-wide photo gets 2.0. The same factor on
		// both axes keeps the aspect ratio.
		double scale = inchWidth / image.getWidth();

		System.out.println("SinglePhotoDocument: Scale is " + scale);

		// Scale the image so it fills the imageable width
		g2d.drawRenderedImage(image, AffineTransform.getScaleInstance(scale,
				scale));
	}

}
