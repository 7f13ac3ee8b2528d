/*
 * Command-line tool for measuring a button region: it starts a local pen server, connects to it as
 * a Java client, and prints the bounding box of each pen stroke when the pen lifts. The four
 * extremes are shared by penDown, sample and penUp; penDown must reset them before its first
 * sample is folded in, or bounds from the previous stroke would carry over.
 */
package edu.stanford.hci.gigapixel.pattern.buttons;

import edu.stanford.hci.gigapixel.pen.ClientServerType;
import edu.stanford.hci.gigapixel.pen.PenClient;
import edu.stanford.hci.gigapixel.pen.PenListener;
import edu.stanford.hci.gigapixel.pen.PenSample;
import edu.stanford.hci.gigapixel.pen.PenServer;

public class PaperButtonSaver implements PenListener {

  public static void main(String[] args) {
    new PaperButtonSaver();
  }

  /******** FIELDZ!! *******/

  private PenClient client;

  /**
   * Opposite infinities let the first sample replace both extremes; with no samples, penUp prints
   * these infinities.
   */
  private double maxX = Double.NEGATIVE_INFINITY;
  private double maxY = Double.NEGATIVE_INFINITY;
  private double minX = Double.POSITIVE_INFINITY;
  private double minY = Double.POSITIVE_INFINITY;

  /******** Constructorz! ********/

  public PaperButtonSaver() {
    PenServer.startServer();

    client = new PenClient("localhost", PenServer.DEFAULT_JAVA_PORT, ClientServerType.JAVA);
    client.connect();

    client.addPenListener(this);
  }

  /********** Methodz! ***************/

  
  @Override
  public void penDown(PenSample penSample) {
   
    resetButtons();
    update(penSample);
    
  }

  @Override
  public void penUp(PenSample penSample) {
    // print the bounds of the new button
    System.out.println(minX + ", " + minY + " --> " + maxX + ", " + maxY);
  }

  public void resetButtons() {

    maxY = Double.NEGATIVE_INFINITY;
    maxX = Double.NEGATIVE_INFINITY;
    minY = Double.POSITIVE_INFINITY;
    minX = Double.POSITIVE_INFINITY;

  }

  @Override
  public void sample(PenSample sample) {
    update(sample); 
  }
  
  public void update(PenSample sample) {
    minX = Math.min(minX, sample.x);
    minY = Math.min(minY, sample.y);
    maxX = Math.max(maxX, sample.x);
    maxY = Math.max(maxY, sample.y);
  }

}
