/*
 * Stand-in for JAI's FileSeekableStream (JAI is served by no registry): a stream over a file.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public class FileSeekableStream extends FilterInputStream {
  public FileSeekableStream(File file) throws IOException {
    super(new FileInputStream(file));
  }
}
