package edu.stanford.hci.gigapixel.pen;

/**
 * Implement this to receive completed PenEvents.
 * @see PenListener
 */
public interface PenEventListener {
  
  /**
   * Called once per completed stroke, after penUp.
   */
  public void penEvent(PenEvent pe);

}
