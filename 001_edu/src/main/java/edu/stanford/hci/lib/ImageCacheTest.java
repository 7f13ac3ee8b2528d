/*
 * Times image loading from disk by several routes and shows each result in a window. getImage and
 * testCase choose between the shared ImageCache instance and a direct ImageIO read, timing each
 * load with ticLocal/tocLocal, while testCaseSpeed times a whole run with tic/toc. The private
 * testLoad methods compare ImageCache, ImageIO and JAI loaders on one large and one small fixed
 * file. main runs only the cached speed test.
 */
package edu.stanford.hci.lib;

import com.sun.media.jai.codec.FileSeekableStream;

import edu.stanford.hci.lib.graphics.cache.ImageCache;
import edu.stanford.hci.lib.ui.BufferedImagePanel;
import edu.stanford.hci.lib.ui.ImageFrame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class ImageCacheTest {

	private static final File FILE_TO_TEST = new File("test/images/BIG.jpg");
	private static final File PATH_TO_TEST = new File("test/images");
	private static final File SMALL_FILE_TO_TEST = new File(
			"test/images/small.jpg");

	/**
	 * Returns null when the uncached ImageIO read throws; the cached branch returns whatever the
	 * cache gives. The value from ticLocal is handed back to tocLocal, so the pair measures only
	 * this one load.
	 */
	public static BufferedImage getImage(File file, boolean cached) {
		if (cached) {
			System.out.println("Cached!");
			long l = SystemUtils.ticLocal();
			BufferedImage bufferedImage = ImageCache.getInstance()
					.getBufferedImage(file);
			SystemUtils.tocLocal(l);
			return bufferedImage;
		} else
			try {
				System.out.println("NonCached!");
				long l = SystemUtils.ticLocal();
				BufferedImage bufferedImage = ImageIO.read(file);
				SystemUtils.tocLocal(l);
				return bufferedImage;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

	}

	public static void main(String[] args)  {

		testCaseSpeed(true);
	}

	/**
	 * Loads every visible file in the test folder in turn, showing each in the same panel and
	 * repacking the frame so the window fits the new image. An IOException on one file is printed
	 * and the loop goes on to the next file.
	 */
	public static void testCase(boolean cached) {

		File[] files = SystemUtils.listVisibleFiles(PATH_TO_TEST);
		JFrame f = new JFrame();
		final BufferedImagePanel bufferedImagePanel = new BufferedImagePanel();
		f.add(bufferedImagePanel);
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		f.setVisible(true);

		final ImageCache cache = ImageCache.getInstance();

		for (File file : files) {
			try {
				BufferedImage img = null;

				if (cached) {
					long l = SystemUtils.ticLocal();
					img = cache.getBufferedImage(file);
					SystemUtils.tocLocal(l);
				} else {
					long l = SystemUtils.ticLocal();
					img = ImageIO.read(file);
					SystemUtils.tocLocal(l);
				}

				bufferedImagePanel.setImage(img);
				f.pack();

			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("Reading " + file.getName());
			SystemUtils.printMemoryProfile();
		}
	}

	public static void testCaseSpeed(boolean cached) {

		File[] files = SystemUtils.listVisibleFiles(PATH_TO_TEST);
		JFrame f = new JFrame();
		final BufferedImagePanel bufferedImagePanel = new BufferedImagePanel();
		f.add(bufferedImagePanel);
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		f.setVisible(true);

		SystemUtils.tic();
		
		// Cycles through the first five files four times, so i%5 needs at least five visible files
		// in the folder or the array access throws. Memory is printed when i is 0 and when i is
		// 10.
		for(int i=0; i < 20; i++) {
			
			bufferedImagePanel.setImage(getImage(files[i%5], cached));
			f.pack();
			if(i%10 == 0) { SystemUtils.printMemoryProfile(); System.out.println("10 Pictures"); }
		}

		SystemUtils.toc();

	}

	/**
	 * Loads the large file, then the small one, then the large one again through the shared cache,
	 * pausing a second between loads, so the third timing can be set against the first.
	 */
	private static void testLoadBufferedImageCache() throws InterruptedException {
		SystemUtils.tic();
		BufferedImage bimg = ImageCache.getInstance().getBufferedImage(FILE_TO_TEST);
		SystemUtils.toc();

		JFrame frame = new JFrame();
		BufferedImagePanel bufferedImagePanel = new BufferedImagePanel(bimg);

		frame.add(bufferedImagePanel);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		Thread.sleep(1000);

		SystemUtils.tic();
		bimg = ImageCache.getInstance().getBufferedImage(
				SMALL_FILE_TO_TEST);
		SystemUtils.toc();
		bufferedImagePanel.setImage(bimg);

		Thread.sleep(1000);

		SystemUtils.tic();
		bimg = ImageCache.getInstance().getBufferedImage(FILE_TO_TEST);
		SystemUtils.toc();
		bufferedImagePanel.setImage(bimg);
	}

	/**
	 * Times a plain ImageIO read of the large file; bimg stays null if the read fails.
	 */
	private static void testLoadImageIO() {
		SystemUtils.tic();
		BufferedImage bimg = null;
		try {
			bimg = ImageIO.read(FILE_TO_TEST);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SystemUtils.toc();

		JFrame frame = new JFrame();
		frame.add(new BufferedImagePanel(bimg));
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	/**
	 * Same three-load sequence as the BufferedImage cache test, but through getPlanarImage and an
	 * ImageFrame.
	 */
	private static void testLoadJAICache() throws InterruptedException {
		SystemUtils.tic();
		PlanarImage img = ImageCache.getInstance().getPlanarImage(FILE_TO_TEST);
		SystemUtils.toc();

		ImageFrame frame = new ImageFrame(img);

		Thread.sleep(1000);

		SystemUtils.tic();
		img = ImageCache.getInstance().getPlanarImage(SMALL_FILE_TO_TEST);
		SystemUtils.toc();
		frame.setImage(img);

		Thread.sleep(1000);

		SystemUtils.tic();
		img = ImageCache.getInstance().getPlanarImage(FILE_TO_TEST);
		SystemUtils.toc();
		frame.setImage(img);
	}

	private static void testLoadJAIFileLoad() {
		SystemUtils.tic();
		PlanarImage img = JAI.create("fileload", FILE_TO_TEST.getAbsolutePath());
		SystemUtils.toc();
		new ImageFrame(img);
	}

	/**
	 * Wraps the file in a seekable stream so that JAI's stream operation can decode it.
	 */
	private static void testLoadJAIStream() {
		SystemUtils.tic();
		FileSeekableStream fss = null;
		try {
			fss = new FileSeekableStream(FILE_TO_TEST);
		} catch (IOException e) {
			e.printStackTrace();
		}

		PlanarImage img = JAI.create("stream", fss);
		SystemUtils.toc();
		new ImageFrame(img);
	}

	/**
	 * The timing covers both the JAI file load and the conversion to a BufferedImage.
	 */
	private static void testLoadJAIToBufferedImage() {
		SystemUtils.tic();
		PlanarImage img = JAI.create("fileload", FILE_TO_TEST.getAbsolutePath());
		BufferedImage bimg = img.getAsBufferedImage();
		SystemUtils.toc();

		JFrame frame = new JFrame();
		frame.add(new BufferedImagePanel(bimg));
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}
}
