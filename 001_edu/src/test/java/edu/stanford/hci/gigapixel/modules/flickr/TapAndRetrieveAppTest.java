/*
 * Runs the tap-and-retrieve app end to end: it writes system.ini and a two-button map into a
 * temporary data folder, feeds pen samples through a pseudoterminal named by pen.port, and checks
 * that the browser log lists only the tapped button's URL.
 */
package edu.stanford.hci.gigapixel.modules.flickr;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import standin.Pseudoterminal;

/**
 * A tap on a printed button opens its URL through the desktop's web browser. The run needs the
 * stand-in browser registered (stubs/standin/register-browser) and a session bus, as .ci/run does.
 */
public class TapAndRetrieveAppTest {

  /**
   * Each button is 40 by 40 at y 7970, so it spans y 7970 to 8010 and x to x plus 40.
   */
  private static String button(String name, int x, String url) {
    return "<entry><PaperButton><buttonBounds class=\"java.awt.geom.Rectangle2D$Double\">"
        + "<x>" + x + "</x><y>7970</y><width>40</width><height>40</height></buttonBounds>"
        + "<name>" + name + "</name></PaperButton><url>" + url + "</url></entry>";
  }

  @Test
  public void aTapOpensTheUrlOfTheButtonUnderIt() throws Exception {
    File data = Files.createTempDirectory("gpixel").toFile();
    Files.write(new File("system.ini").toPath(),
        ("GPixelData=" + data.getPath() + "\nUserName=Alex Sample\n").getBytes());
    File doc = new File(data, "Users/Alex Sample/Gigapixel Documents/Flickr_CS247");
    doc.mkdirs();
    Files.write(new File(doc, "ButtonToURLMapping.xml").toPath(), ("<map>"
        + button("Fruits", 184024420, "http://photos.example/fruits.jpg")
        + button("Trees", 184024480, "http://photos.example/trees.jpg") + "</map>").getBytes());
    File log = new File(System.getProperty("user.home"), "standin-browser.log");
    log.delete();
    String port = Files.createTempDirectory("pen") + "/pen";
    File pen = Pseudoterminal.open(port);
    // Set before main so PenServer's DEFAULT_PEN_PORT, read when that class loads, takes this
    // path.
    System.setProperty("pen.port", port);
    TapAndRetrieveApp.main(new String[0]);
    Thread.sleep(500);
    // the stroke's average, (184024498, 7990), lies in the Trees button only
    Files.write(pen.toPath(), "184024490 7985 150 0\n184024506 7995 160 20\n184024506 7995 0 40\n".getBytes());
    // Waits up to about ten seconds for the log, then briefly more so its line is written.
    for (int i = 0; i < 100 && !log.exists(); i++)
      Thread.sleep(100);
    Thread.sleep(200);
    List<String> opened = Files.readAllLines(log.toPath());
    assertEquals(List.of("http://photos.example/trees.jpg"), opened);
  }
}
