/*
 * Callback that FlickrMonitor calls on its own thread when a batch of new photos reaches its
 * threshold.
 */
package edu.stanford.hci.gigapixel.modules.flickr.monitor;

public interface FlickrMonitorListener {

  void newPhotosHaveArrived();

}
