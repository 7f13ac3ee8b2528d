/*
 * A document type with no content: its constructors and loadData add nothing to what the
 * superclass does.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.document.Document;

import java.io.File;

public class EmptyDocument extends Document {

	public EmptyDocument(File path) {
		super(path);
	
	}
	
	public EmptyDocument() {
		
	}
	
	public void loadData() {
		
	}
	
	
}
