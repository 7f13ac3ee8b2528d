package edu.stanford.hci.gigapixel.utils;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import org.junit.Test;

public class ImageHandlerTest {

  @Test
  public void thumbnailCoversTheRegionAndCropsTheExcessEvenly() {
    // 400x200: red left quarter, green middle half, blue right quarter
    BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 100, 200);
    g.setColor(Color.GREEN);
    g.fillRect(100, 0, 200, 200);
    g.setColor(Color.BLUE);
    g.fillRect(300, 0, 100, 200);
    g.dispose();

    PlanarImage thumb = ImageHandler.getThumbnailExactDimensionsWithCropping(
        PlanarImage.wrapRenderedImage(img), 100, 100);

    assertEquals(100, thumb.getWidth());
    assertEquals(100, thumb.getHeight());
    assertEquals(0, thumb.getMinX());
    BufferedImage out = thumb.getAsBufferedImage();
    assertEquals(Color.GREEN.getRGB(), out.getRGB(0, 50));
    assertEquals(Color.GREEN.getRGB(), out.getRGB(99, 50));
  }
}
