package edu.stanford.hci.gigapixel.pen;

/**
 * Implement PenListener if you can put your functionality directly in the callbacks.
 */
public interface PenListener {

  /**
   * Called when the pen touches the paper; position samples follow through sample.
   */
  public void penDown(PenSample s);

  public void penUp(PenSample s);

  public void sample(PenSample s);
  
}
