/*
 * Part of the device stand-ins (PenStandIn, BoardStandIn): a pseudo-terminal pair made by socat.
 * The program under test opens the port; the stand-in writes into the returned device end.
 */
package standin;

import java.io.File;

public class Pseudoterminal {

  /** Opens the pair (closed when the JVM exits) and returns the device's end, PORT.device. */
  public static File open(String port) throws Exception {
    File device = new File(port + ".device");
    final Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
        "pty,raw,echo=0,link=" + device).inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        socat.destroy();
      }
    });
    while (!device.exists())
      Thread.sleep(50);
    return device;
  }
}
