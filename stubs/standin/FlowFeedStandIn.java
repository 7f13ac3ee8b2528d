/*
 * Stand-in for the live network-flow feed (another program): a TCP server that sends each client
 * the flow lines of a file you give it, "l_ipn,r_asn,lng,lat" (NULL for an unknown place), one
 * every given number of ms, and then keeps the connection open.
 *
 * java -cp ... standin.FlowFeedStandIn flows.txt [port, 50012] [ms between lines, 500]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

public class FlowFeedStandIn {

  public static void main(String[] args) throws Exception {
    final List<String> lines = Files.readAllLines(new File(args[0]).toPath());
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 50012;
    final long pause = args.length > 2 ? Long.parseLong(args[2]) : 500;
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("Flow feed on 127.0.0.1:" + port);
    while (true) {
      final Socket client = server.accept();
      new Thread() {
        public void run() {
          try {
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            for (String line : lines) {
              Thread.sleep(pause);
              out.println(line);
              System.out.println(line);
            }
            client.getInputStream().read();
          } catch (IOException e) {
            System.out.println("client gone: " + e);
          } catch (InterruptedException e) {
            return;
          }
        }
      }.start();
    }
  }
}
