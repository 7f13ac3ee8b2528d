package edu.stanford.hci.gigapixel.actions.remote;

import edu.stanford.hci.gigapixel.actions.types.RetrieveURLAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server that remote displays connect to (TCP, port 11027; the system property
 * action.port names another). Each action relayed is sent to every connected display as a line
 * of text.
 */
public class ActionServer {

  public static final int PORT = Integer.getInteger("action.port", 11027);

  private static final List<PrintWriter> displays = new CopyOnWriteArrayList<PrintWriter>();
  private static ServerSocket server;

  public static synchronized void startServers() {
    if (server != null)
      return;
    try {
      server = new ServerSocket(PORT);
    } catch (IOException e) {
      System.err.println("ActionServer: could not listen on " + PORT + ": " + e);
      return;
    }
    Thread t = new Thread("ActionServer") {
      public void run() {
        try {
          while (true) {
            Socket display = server.accept();
            displays.add(new PrintWriter(display.getOutputStream(), true));
            System.out.println("ActionServer: display connected from " + display.getInetAddress());
          }
        } catch (IOException e) {
          System.err.println("ActionServer: " + e);
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /** Sends the action to each connected display; displays that have gone are dropped. */
  public static void relayRemoteActionToServers(RetrieveURLAction action) {
    for (PrintWriter display : displays) {
      display.println(action);
      if (display.checkError())
        displays.remove(display);
    }
  }
}
