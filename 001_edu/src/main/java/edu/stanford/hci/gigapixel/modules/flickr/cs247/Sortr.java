/*
 * Packs the scaled cs247 images into rows for a 35-inch-wide print by copying them into numbered
 * row folders under sorted. Files are taken in the order FileSystemView lists them and placed
 * greedily. Widths are summed along the current row, and the first image that would push the sum
 * past the paper width opens the next row. testSortFiles prints a sample folder in both listing
 * orders so they can be compared.
 */
package edu.stanford.hci.gigapixel.modules.flickr.cs247;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.ImageUtils;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

public class Sortr {

	public static void main(String[] args) {

		File cs247Path = GigapixelPrintDesigner.getInstance().
			getPathToDocumentForCurrentUser("cs247");
		File sourcePath = new File(cs247Path, "scaled");
		File sortPath = new File(cs247Path, "sorted");
		
		File[] files = FileSystemView.getFileSystemView().getFiles(sourcePath, false);
		
		float widthOfPaperInches = 35f;
		float dpi = 600f;
		// 35 inches at 600 dpi allows 21000 pixels per row.
		float maxWidthInPixels = widthOfPaperInches * dpi;
		float currentHorizontalPixel = 0;
		int currentRow = 0;
		File row = makeRowDirectory(sortPath, currentRow);
		
		for (File f : files) {
			
			Dimension dimension = ImageUtils.readSizeFrom(f);
			double width = dimension.getWidth();
			currentHorizontalPixel += width;
			
			// The image that overflows is copied into the new row, whose count starts with its width.
			if (currentHorizontalPixel > maxWidthInPixels) {
				// Example: widths 8000, 8000 and 8000 sum to 24000, which exceeds 21000, so the
				// third image opens row 1 with a running width of 8000.
				currentHorizontalPixel = (float) width;
				currentRow++;
				
				System.out.println("Going to the next row: " + currentRow);
				
				row = makeRowDirectory(sortPath, currentRow);
			}
			
			try {
				
				System.out.println("Copying " + f.getName());
				SystemUtils.copy(f, row);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Returns the folder named by the row index and creates it if missing, so calling it again for
	 * an existing row is harmless.
	 */
	private static File makeRowDirectory(File parentPath, int currentRow) {
		
		File row = new File(parentPath, String.valueOf(currentRow));
		if (!row.exists()) row.mkdirs();
		return row;
	}

	private static void testSortFiles() {
		
		File cs247Path = GigapixelPrintDesigner.getInstance().
			getPathToDocumentForCurrentUser("cs247");
		File sortPath = new File(cs247Path, "sort");
		File sourcePath = new File(sortPath, "source");
		File rowDirectory = new File(sortPath, "1");

		File[] files = FileSystemView.getFileSystemView().getFiles(sourcePath, false);

		System.out.println("Sorted By Windows XP");

		for (File f : files) {
			System.out.println(f.getName());
		}

		File[] files2 = SystemUtils.listFiles(sourcePath, new String[] {"JPEG"});

		System.out.println("Sorted By Java");

		for (File f : files2) {
			System.out.println(f.getName());
		}

	}

}
