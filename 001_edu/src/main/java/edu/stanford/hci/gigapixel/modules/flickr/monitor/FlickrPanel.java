/*
 * Swing panel that draws photos' small images left to right in rows, starting a new row whenever
 * the next image would pass the panel width. setImageList loads each photo's small image and
 * appends it. main fills the panel from a tag search through FlickrBridge. basicTest and
 * peopleTest call the Flickr test and people interfaces, printing results or errors.
 */
package edu.stanford.hci.gigapixel.modules.flickr.monitor;

import com.aetrion.flickr.RequestContext;
import com.aetrion.flickr.people.PeopleInterface;
import com.aetrion.flickr.people.User;
import com.aetrion.flickr.photos.Photo;
import com.aetrion.flickr.test.TestInterface;

import edu.stanford.hci.gigapixel.modules.flickr.FlickrBridge;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FlickrPanel extends JPanel {

  private static final int PANEL_HEIGHT = 1024;
  /**
   * Only the width (768) is used by the row wrapping; the height (1024) only sets the preferred
   * size.
   */
  private static final int PANEL_WIDTH = 768;

  public static void main(String[] args) {

    JFrame frame = new JFrame("Flickr");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JComponent content = (JComponent) frame.getContentPane();
    content.setLayout(new FlowLayout());

    FlickrPanel f = new FlickrPanel();

    String[] tags = new String[1];
    tags[0] = "butterfly";
    // Asks for 12 photos tagged "butterfly" and loads their images before the frame is packed and
    // shown.
    f.setImageList(FlickrBridge.getInstance().getSearchedPhotos(tags, 12));

    content.add(f);
    frame.pack();
    frame.setVisible(true);
  }

  private ArrayList<BufferedImage> imgList = null;

  public FlickrPanel() {

    setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
    imgList = new ArrayList<BufferedImage>();
  }

  public void basicTest() {

    try {
      TestInterface testInterface = FlickrBridge.getInstance().getFlickrAPI()
          .getTestInterface();

      Collection results = testInterface.echo(Collections.EMPTY_LIST);
      System.out.println(results);

      User user = testInterface.login();
      System.out.println(user);
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // x and y start at a 5-pixel margin; 5 pixels are also left between images and between rows.
    int x = 5;
    int y = 5;
    int yMax = 5;
    int i = 0;
    for (BufferedImage bImg : imgList) {
      g.drawImage(bImg, x, y, this);

      x += bImg.getWidth(this) + 5;

      Image next = null;
      // Wrapping looks one image ahead; e.g. two 400-pixel-wide images: after the first, x is 405,
      // and 405 + 405 = 810 exceeds 768, so the second starts a new row at y = yMax, the first
      // image's bottom plus 5.
      if (i + 1 < imgList.size()) {
        next = imgList.get(i + 1);
        int nextWidth = next.getWidth(this) + 5;
        // yMax keeps the lowest image bottom plus gap seen so far and becomes the top of the next
        // row; it is only updated when a next image exists.
        if (yMax < y + bImg.getHeight(this) + 5) {
          yMax = y + bImg.getHeight(this) + 5;
        }
        // Wrap to the next row when the following image would not fit.
        if (x + nextWidth > PANEL_WIDTH) {
          y = yMax;
          x = 5;
        }
      }

      i++;
    }
  }

  public void peopleTest() {
    PeopleInterface pt = FlickrBridge.getInstance().getFlickrAPI()
        .getPeopleInterface();

    try {
      // Uses the user from the current request context's authentication; any failure, such as
      // having no signed-in user, is only printed.
      Collection<Photo> photos = pt.getPublicPhotos(RequestContext
          .getRequestContext().getAuth().getUser().getId(), 10, 1);
      setImageList(photos);

    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Appends to the existing images without clearing them or repainting; a photo whose small image
   * throws is printed and skipped.
   */
  public void setImageList(Collection<Photo> photos) {
    for (Photo photo : photos) {
      BufferedImage img = null;
      try {
        img = photo.getSmallImage();
        imgList.add(img);
      } catch (Exception e) {
        System.out.println(e);
      }
    }
  }
}
