/*
 * Shows live video from the first capture device that supports YUV in an AWT panel through a JMF
 * Player, and starts a Processor on a clone of the same source. The constructor calls
 * setMainSource, startProcessing and start in that order, because the processor needs the
 * cloneable source to exist. When the player finishes realizing, controllerUpdate adds its control
 * and video components to the panel and wakes any thread waiting in blockingRealize.
 */
package edu.stanford.hci.exemplar;

import java.awt.Component;
import java.awt.Panel;
import java.io.IOException;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoProcessorException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.format.VideoFormat;
import javax.media.protocol.DataSource;
import javax.media.protocol.SourceCloneable;

public class CamDataSource extends Panel implements ControllerListener {
  private Component parent;
  private DataSource mainCamSource;
  private MediaLocator ml;
  private Processor processor;
  /**
   * True only once a processor has been created and started.
   */
  private boolean processing;
  /**
   * Set by controllerUpdate and waited on by blockingRealize; both hold the panel's monitor.
   */
  private boolean realized;
  Player player;

  public CamDataSource(Component parent) {
    super();

    setProcessing(false);
    realized = false;

    this.parent = parent;
    setMainSource();
    startProcessing();
    start();

  }

  public void setMainSource() {
    setProcessing(false);
    // Use the first capture device that supports the YUV video format.

    VideoFormat vidformat = new VideoFormat(VideoFormat.YUV);
    Vector devices = CaptureDeviceManager.getDeviceList(vidformat);
    CaptureDeviceInfo di = null;

    // With no matching device, the locator, source and player stay null and the panel shows
    // nothing.
    if (devices.size() > 0) {
      di = (CaptureDeviceInfo) devices.elementAt(0);
      try {
        ml = di.getLocator();

        setMainCamSource(Manager.createDataSource(ml));
        // The raw source is replaced by a cloneable wrapper, which the player plays.
        mainCamSource = Manager.createCloneableDataSource(mainCamSource);

        player = Manager.createPlayer(mainCamSource);
        player.addControllerListener(this);

      } catch (Exception e) {

        return;
      }
    }
  }

  public void startProcessing() {

    try {
      // The player plays the cloneable source itself, so the processor takes a clone of it.
      processor = Manager.createProcessor(((SourceCloneable) getMainCamSource()).createClone());

    } catch (IOException e) {

      return;

    } catch (NoProcessorException e) {

      return;

    } catch (NullPointerException e) {
      // No camera source is available, so there is nothing to process
      return;
    }
    processor.start();
    setProcessing(true);
  }

  public DataSource getMainCamSource() {
    return mainCamSource;
  }

  public void setMainCamSource(DataSource mainCamSource) {
    this.mainCamSource = mainCamSource;
  }

  public void setMl(MediaLocator ml) {
    this.ml = ml;
  }

  public MediaLocator getMl() {
    return ml;
  }

  public boolean getProcessing() {
    return processing;
  }

  public void setProcessing(boolean processing) {
    this.processing = processing;
  }

  public void setParent(Component parent) {
    this.parent = parent;
  }

  public void start() {
    if (player != null) {
      player.start();
    }
    if (processor != null) {
      processor.start();
    }
  }

  public void stop() {
    if (player != null) {
      player.stop();
      player.deallocate();
    }
    if (processor != null) {
      processor.stop();
      processor.deallocate();
    }
  }

  /**
   * Synchronized so notify is called while holding the monitor that blockingRealize waits on.
   */
  public synchronized void controllerUpdate(ControllerEvent event) {
    if (event instanceof RealizeCompleteEvent) {

      if (event instanceof RealizeCompleteEvent) {
        realized = true;
        notify();
      }
      Component comp;
      if ((comp = player.getControlPanelComponent()) != null)
        add("North", comp);
      if ((comp = player.getVisualComponent()) != null)
        add("Center", comp);

      // Lays out the panel again so the newly added components appear.
      validate();
    }
  }

  /**
   * Realizing is asynchronous, so this waits until controllerUpdate reports completion; wait
   * releases the monitor so the callback can run. An interrupt returns before realizing is done,
   * and a player must exist.
   */
  public synchronized void blockingRealize() {
    player.realize();
    while (realized == false) {
      try {
        wait();
      } catch (InterruptedException e) {
        return;

      }
    }
  }

}
