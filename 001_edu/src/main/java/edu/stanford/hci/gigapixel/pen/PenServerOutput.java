package edu.stanford.hci.gigapixel.pen;

import java.io.IOException;

/**
 * Represents an output from the pen server.
 * @see ClientServerType
 */
public interface PenServerOutput {
  
  /**
   * Sends one sample to a connected output; may throw IOException if writing fails.
   */
  public void sendSample(PenSample s) throws IOException;
  public void destroy();
  
}
