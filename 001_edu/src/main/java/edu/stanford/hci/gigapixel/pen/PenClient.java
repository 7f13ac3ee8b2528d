package edu.stanford.hci.gigapixel.pen;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects to a pen server and tells its listeners of each stroke: penDown with the first sample
 * that has force, sample for it and each one after, and penUp with the sample of force 0.
 */
public class PenClient {

  private final String host;
  private final int port;
  private final ClientServerType type;
  private final List<PenListener> listeners = new CopyOnWriteArrayList<PenListener>();
  private boolean penDown;

  public PenClient(String host, int port, ClientServerType type) {
    this.host = host;
    this.port = port;
    this.type = type;
  }

  public void addPenListener(PenListener listener) {
    listeners.add(listener);
  }

  /** Connects and reads the samples on a thread of its own. */
  public void connect() {
    final Socket socket;
    try {
      socket = new Socket(host, port);
    } catch (IOException e) {
      System.err.println("PenClient: could not connect to " + host + ":" + port + ": " + e);
      return;
    }
    Thread t = new Thread("PenClient " + host + ":" + port) {
      public void run() {
        try {
          if (type == ClientServerType.JAVA) {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true)
              dispatch((PenSample) in.readObject());
          } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            for (String line = in.readLine(); line != null; line = in.readLine())
              dispatch(PenSample.parse(line));
          }
        } catch (EOFException e) {
          // the server closed the connection
        } catch (Exception e) {
          System.err.println("PenClient: connection to " + host + ":" + port + " ended: " + e);
        }
      }
    };
    t.start();
  }

  private void dispatch(PenSample s) {
    if (s.force > 0) {
      if (!penDown) {
        penDown = true;
        for (PenListener l : listeners)
          l.penDown(s);
      }
      for (PenListener l : listeners)
        l.sample(s);
    } else if (penDown) {
      penDown = false;
      for (PenListener l : listeners)
        l.penUp(s);
    }
  }
}
