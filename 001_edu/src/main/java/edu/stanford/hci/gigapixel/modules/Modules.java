/*
 * Resolves a Document for a type and path, but both arguments are ignored and a new EmptyDocument
 * is always returned.
 */
package edu.stanford.hci.gigapixel.modules;

import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.document.types.EmptyDocument;

import java.io.File;

public class Modules {
  
  public static Document getDocument(String documentType, File path) {
    
    return new EmptyDocument();
    
  }
  
  
}
