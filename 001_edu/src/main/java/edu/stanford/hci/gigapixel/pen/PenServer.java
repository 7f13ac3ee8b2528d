package edu.stanford.hci.gigapixel.pen;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the streaming pen on its serial port (the port's device file) and sends each sample to
 * every connected client: Java objects on the Java port, lines of text ("x y force timestamp") on
 * the text port. The pen sends one such line per sample; a force of 0 marks the pen being lifted.
 */
public class PenServer {

  /** The pen's serial port; the system property pen.port points it elsewhere. */
  public static final String DEFAULT_PEN_PORT = System.getProperty("pen.port", "COM5");
  public static final int DEFAULT_JAVA_PORT = 11025;
  public static final int DEFAULT_TEXT_PORT = 11026;

  private static final List<PenServerOutput> outputs = new CopyOnWriteArrayList<PenServerOutput>();

  public static void startServer() {
    startServer(DEFAULT_PEN_PORT, DEFAULT_JAVA_PORT, DEFAULT_TEXT_PORT);
  }

  public static synchronized void startServer(String penPort, int javaPort, int textPort) {
    try {
      listen(new ServerSocket(javaPort), ClientServerType.JAVA);
      listen(new ServerSocket(textPort), ClientServerType.PLAINTEXT);
    } catch (IOException e) {
      System.err.println("PenServer: could not listen on " + javaPort + "/" + textPort + ": " + e);
      return;
    }
    try {
      final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(penPort), "US-ASCII"));
      start(new Runnable() {
        public void run() {
          readPen(in);
        }
      });
      System.out.println("PenServer: reading the pen on " + penPort);
    } catch (Exception e) {
      System.err.println("PenServer: could not open the pen on " + penPort + ": " + e);
    }
  }

  private static void readPen(BufferedReader in) {
    try {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (line.trim().length() == 0)
          continue;
        PenSample s;
        try {
          s = PenSample.parse(line);
        } catch (RuntimeException e) {
          System.err.println("PenServer: not a pen sample: " + line);
          continue;
        }
        for (PenServerOutput out : outputs) {
          try {
            out.sendSample(s);
          } catch (IOException e) {
            // the client has gone
            out.destroy();
            outputs.remove(out);
          }
        }
      }
    } catch (IOException e) {
      System.err.println("PenServer: the pen stopped: " + e);
    }
  }

  private static void listen(final ServerSocket server, final ClientServerType type) {
    start(new Runnable() {
      public void run() {
        try {
          while (true) {
            Socket client = server.accept();
            outputs.add(type == ClientServerType.JAVA ? new JavaOutput(client) : new TextOutput(client));
          }
        } catch (IOException e) {
          // the server was stopped
        }
      }
    });
  }

  private static void start(Runnable r) {
    Thread t = new Thread(r, "PenServer");
    t.setDaemon(true);
    t.start();
  }

  /** Sends samples as serialized PenSample objects. */
  private static class JavaOutput implements PenServerOutput {
    private final Socket socket;
    private final ObjectOutputStream out;

    JavaOutput(Socket socket) throws IOException {
      this.socket = socket;
      out = new ObjectOutputStream(socket.getOutputStream());
      out.flush();
    }

    public void sendSample(PenSample s) throws IOException {
      out.writeObject(s);
      out.reset();
      out.flush();
    }

    public void destroy() {
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /** Sends samples as lines of text. */
  private static class TextOutput implements PenServerOutput {
    private final Socket socket;
    private final PrintWriter out;

    TextOutput(Socket socket) throws IOException {
      this.socket = socket;
      out = new PrintWriter(socket.getOutputStream(), true);
    }

    public void sendSample(PenSample s) throws IOException {
      out.println(s);
      if (out.checkError())
        throw new IOException("client disconnected");
    }

    public void destroy() {
      out.close();
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
