/*
 * Hashes text with SHA-256 over its UTF-8 bytes and returns the digest as Base64. Each instance
 * shares one digest object, so encrypt is synchronized.
 */
package edu.stanford.hci.lib.database;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Base64;

public class Encryptor {

  private static final String CHARSET = "UTF-8";
  private static final String ALGORITHM = "SHA-256";

  private MessageDigest md;
  private static final Base64.Encoder encoder = Base64.getEncoder();

  public Encryptor() {
    try {
      md = MessageDigest.getInstance(ALGORITHM);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  public synchronized String encrypt(String plaintext) {
    try {
      md.update(plaintext.getBytes(CHARSET));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // digest() also resets the digest, so each call hashes only its own input; the 32-byte result
    // encodes to 44 Base64 characters.
    byte raw[] = md.digest();
    String hash = encoder.encodeToString(raw);
    return hash;
  }

  public static void main(String[] args) {
    Encryptor encryptor = new Encryptor();

    System.out.println("Password = " + encryptor.encrypt("Password"));
    System.out.println("password = " + encryptor.encrypt("password"));
    System.out.println("PASSWORD = " + encryptor.encrypt("PASSWORD"));
  }
}
