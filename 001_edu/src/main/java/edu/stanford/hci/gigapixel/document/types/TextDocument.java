/*
 * Reads the first .txt file in the document folder in loadData and draws the whole text twice, at
 * 24 and 180 point sizes, at fixed positions. render needs loadData to have run first, since only
 * loadData sets stringBuffer.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.lib.SystemUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.File;

/**
 * Represents a document of text
 */
public class TextDocument extends Document {

  private File textFile;

  // This StringBuffer represent the entire file, not just the clip.
  private StringBuffer stringBuffer;

  public TextDocument(File directoryPath) {
    super(directoryPath);
  }

  @Override
  public void loadData() {
    File[] files = SystemUtils.listFiles(documentPath, new String[] {
        ".txt"
    });

    if (files.length > 0) {
      textFile = files[0];
      stringBuffer = SystemUtils.readFileIntoStringBuffer(textFile);
    } else {
      // With no .txt file, this placeholder is drawn instead, so render still has text.
      stringBuffer = new StringBuffer("No File Found.");
    }
  }

  @Override
  public void render(Graphics2D g2d) {
    super.render(g2d);
    System.out.println("TextDocument: The graphics Transform is: "
        + g2d.getTransform());

    // Plain writing, no transformations.
    Font myFont = new Font("Times New Roman", Font.PLAIN, 24);
    g2d.setFont(myFont);
    g2d.setColor(Color.BLACK);
    // Coordinates are in the graphics' current space, with the text baseline starting at 140,220.
    // The large copy shares that baseline and starts at x 1440.
    g2d.drawString(stringBuffer.toString(), 140, 220);

    // Also draw the same text much bigger.
    myFont = new Font("Times New Roman", Font.PLAIN, 180);
    g2d.setFont(myFont);
    g2d.setColor(Color.BLACK);
    g2d.drawString(stringBuffer.toString(), 1440, 220);
  }

}
