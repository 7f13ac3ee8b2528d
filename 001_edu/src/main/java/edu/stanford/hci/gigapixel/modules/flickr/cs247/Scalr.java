/*
 * Scales each downloaded cs247 original to a fixed print height and writes it to the scaled folder
 * under the same file name. Files already present in the output folder are skipped, so an
 * interrupted run can resume.
 */
package edu.stanford.hci.gigapixel.modules.flickr.cs247;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.JAIUtils;

import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

public class Scalr {
	
	public static void main(String[] args) {
		
		File cs247Path = GigapixelPrintDesigner.getInstance().
			getPathToDocumentForCurrentUser("cs247");
		File pathToReadFrom = new File(cs247Path, "original");
		File pathToOutputTo = new File(cs247Path, "scaled");
		pathToOutputTo.mkdirs();
		
		File[] files = SystemUtils.listFiles(pathToReadFrom, new String[] {"JPEG"});
		
		float dpi = 600;
		float desiredImageHeightInInches = 2;
		// 600 dpi times 2 inches gives a target height of 1200 pixels.
		float destHeightInPixels = dpi * desiredImageHeightInInches;
		
		for (File f : files) {
			
			File destFile = new File(pathToOutputTo, f.getName());

			if (destFile.exists()) {
				System.out.println("Already created " + destFile.getName());
				continue;
			}
			
			RenderedOp img = JAI.create("fileload", f.getAbsolutePath());
			float height = img.getHeight();
			// Integer.MAX_VALUE as the width bound leaves the 1200-pixel height as the only limit
			// on the fit.
			PlanarImage scaledImage = JAIUtils.scaleImageToFit(img, Integer.MAX_VALUE, (int)destHeightInPixels);
			
			JAIUtils.writeImageToJPEG(scaledImage, 100, destFile); //TODO is 100 too high?
			System.out.println("Scaled " + f.getName());
			
			
			
		}


	}
	
}
