/*
 * Runs Encryptor.main with no arguments while System.out is redirected into a buffer, then checks
 * the exact text it prints: three labelled lines, each ended by the platform line separator.
 */
package edu.stanford.hci.lib.database;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EncryptorTest {

  @Test
  public void mainPrintsBase64OfSha256() {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush pushes each println into the buffer at once. The finally block puts the real
    // stream back even if main throws.
    System.setOut(new PrintStream(buf, true));
    try {
      Encryptor.main(new String[0]);
    } finally {
      System.setOut(old);
    }
    String nl = System.lineSeparator();
    assertEquals("Password = 586+6IC0GSuxLbawVK7LcQ9pCBoWtz7HJVmdpPraEkr=" + nl
        + "password = XoeWqHplFNHY5IWjtjQaZ9PbRJ1vl04TUdVxxv0DWlx=" + nl
        + "PASSWORD = C+VQ5W8vKMZbO17hTHOEQGVobc4Y6Co0r3CajxcBBES=" + nl, buf.toString());
  }
}
