/*
 * Opens web pages when a digital pen taps printed paper buttons. On construction it loads a
 * button-to-URL map from an XML file in the user's Flickr_CS247 document folder, then starts a
 * local pen server and connects a client that sends pen events here. From pen down, the samples of
 * each stroke are averaged into one point. At pen up, unless the last accepted pen up was under
 * 1.5 seconds earlier, every button containing that point has its URL opened in the default
 * browser. toXML adds a fixed entry to the map and writes it to the same file.
 */
package edu.stanford.hci.gigapixel.modules.flickr;

import com.thoughtworks.xstream.XStream;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.pattern.buttons.PaperButton;
import edu.stanford.hci.gigapixel.pen.ClientServerType;
import edu.stanford.hci.gigapixel.pen.PenClient;
import edu.stanford.hci.gigapixel.pen.PenListener;
import edu.stanford.hci.gigapixel.pen.PenSample;
import edu.stanford.hci.gigapixel.pen.PenServer;

import java.awt.Desktop;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

public class TapAndRetrieveApp implements PenListener {

  private HashMap<PaperButton, URL> buttonToURLMapping = new HashMap<PaperButton, URL>();
  private File pathToMBQ = GigapixelPrintDesigner.getInstance().getPathToDocumentForCurrentUser(
      "Flickr_CS247");

  /**
   * Declared after pathToMBQ because field initialisers run in textual order, and this one needs
   * that folder already set.
   */
  private File theFile = new File(pathToMBQ, "ButtonToURLMapping.xml");

  private PenClient client;

  /**
   * A double, so the averaging in sample divides without integer truncation.
   */
  private double numSamples;

  private double currAvgX;

  private double currAvgY;

  /**
   * Starts at 0, so the first pen up always passes the 1500 ms check.
   */
  private long lastTime;

  public TapAndRetrieveApp() {
    // Loaded before the client connects, so the map is in place before any pen event arrives.
    fromXML();

    // The server starts first because the client connects to it on localhost at its default Java
    // port.
    PenServer.startServer();
    client = new PenClient("localhost", PenServer.DEFAULT_JAVA_PORT, ClientServerType.JAVA);
    client.connect();
    client.addPenListener(this);
  }

  private void fromXML() {
    XStream x = new XStream();
    x.alias("PaperButton", PaperButton.class);
    // XStream reads only the types it is told to allow: the button and its rectangle.
    x.allowTypes(new Class[] { PaperButton.class, Rectangle2D.Double.class });

    try {
      FileInputStream in = new FileInputStream(theFile);
      buttonToURLMapping = ((HashMap<PaperButton, URL>) x.fromXML(in));
      in.close();
      System.out.println(buttonToURLMapping.values());
    }
    catch (IOException e) {
      e.printStackTrace();
    }

  }

  private void toXML() {

    try {
      // Adds one fixed button and image URL to whatever the map already holds, prints the XML,
      // then writes the map to theFile.
      PaperButton button = new PaperButton("Fruits", 1.8402429E8, 7970, 40, 40);
      buttonToURLMapping.put(button, new URL(
          "http://static.flickr.com/18/89881379_6c6e644d2c_b.jpg"));

      XStream x = new XStream();
      x.alias("PaperButton", PaperButton.class);
      String string = x.toXML(buttonToURLMapping);
      System.out.println(string);

      // Now for the real thing, to a file
      x.toXML(buttonToURLMapping, new FileOutputStream(theFile));

    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    new TapAndRetrieveApp();
  }

  @Override
  public void penDown(PenSample penSample) {
    // Clearing these makes each stroke's average independent of earlier strokes.
    numSamples = 0.0;
    currAvgX = 0.0;
    currAvgY = 0.0;
  }

  @Override
  public void penUp(PenSample penSample) {

    // Ignored pen ups don't update lastTime, so the window counts from the last accepted tap. For
    // example, with taps at 0 ms, 1000 ms and 1600 ms, the first and third are accepted and the
    // second is dropped.
    if (System.currentTimeMillis() - lastTime < 1500) {
      System.out.println("Too Close!");
      return;
    }
    lastTime = System.currentTimeMillis();

    System.out.println("Avg Point (Ints): " + ((int) currAvgX) + ", " + ((int) currAvgY)
        + "  N: " + (int) numSamples);
    // Every button containing the point is handled, so overlapping buttons each open their URL. A
    // stroke with no samples averages to 0, 0.
    for (PaperButton button : buttonToURLMapping.keySet()) {
      if (button.contains(currAvgX, currAvgY)) {
        System.out.println(button);
        try {
          Desktop.getDesktop().browse(new URI(buttonToURLMapping.get(button).toString()));
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        catch (URISyntaxException e) {
          e.printStackTrace();
        }
      }

    }

  }

  // Running average of the sample positions since pen down.
  @Override
  public void sample(PenSample sample) {
    // With n earlier samples, the new mean is n/(n+1) times the old mean plus the new value
    // divided by n+1. For x values 10, 20 and 30, the mean goes 10, then 0.5·10+10 = 15, then
    // (2/3)·15+10 = 20.
    double coeff = numSamples / (numSamples + 1.0);
    currAvgX = coeff * currAvgX + sample.x / (numSamples + 1.0);
    currAvgY = coeff * currAvgY + sample.y / (numSamples + 1.0);
    numSamples++;

  }

}
