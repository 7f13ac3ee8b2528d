package edu.stanford.hci.gigapixel.pen;

/** Determines the transmission protocol data is sent in. */
public enum ClientServerType {
  
  /** Use Java binary object transmission. **/
  JAVA,
  
  /** Use plain text. **/
  PLAINTEXT;

}
