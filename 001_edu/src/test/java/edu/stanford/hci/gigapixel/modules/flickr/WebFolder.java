package edu.stanford.hci.gigapixel.modules.flickr;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.WebStandIn;

/**
 * A folder for the web stand-in, served on a free port that the test's HTTP proxy settings point
 * at, and a system.ini whose document folders lie in a fresh folder too.
 */
public class WebFolder {
  public final File root;
  public final File data;
  private final FileWriter photos;

  public WebFolder() throws IOException {
    root = Files.createTempDirectory("web").toFile();
    data = Files.createTempDirectory("gpixel").toFile();
    Files.write(new File("system.ini").toPath(),
        ("GPixelData=" + data.getPath() + "\nUserName=Alex Sample\n").getBytes());
    new File(root, "photos").mkdir();
    photos = new FileWriter(new File(root, "photos.txt"));
    HttpServer server = WebStandIn.start(root, 0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
  }

  public File document(String name) {
    return new File(data, "Users/Alex Sample/Gigapixel Documents/" + name);
  }

  /** Adds a photo of one colour to photos.txt and photos/. */
  public void photo(int id, String date, String tags, int rgb) throws IOException {
    photos.write(id + " " + date + " " + tags + " Photo " + id + "\n");
    photos.flush();
    image(new File(root, "photos/" + id + ".jpg"), "jpeg", rgb);
  }

  /** Writes a small image of one colour. */
  public static void image(File f, String format, int rgb) throws IOException {
    f.getParentFile().mkdirs();
    BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 16; x++)
      for (int y = 0; y < 12; y++)
        img.setRGB(x, y, rgb);
    ImageIO.write(img, format, f);
  }
}
