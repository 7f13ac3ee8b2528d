/*
 * Stand-in for the digital streaming pen (a device): it opens a pseudo-terminal pair with socat,
 * whose one end is the pen's serial port for PenServer, and writes into the other end, paced by
 * their timestamps, the samples of a file written by hand: one "x y force timestamp" line per
 * sample (pattern coordinates, force 0 when the pen is lifted, time in ms), # starts a comment.
 *
 * java -cp ... standin.PenStandIn strokes.txt /tmp/pen [seconds to wait before the first sample]
 * then run the pen program with -Dpen.port=/tmp/pen
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

public class PenStandIn {

  public static void main(String[] args) throws Exception {
    File port = new File(args[1]);
    File device = Pseudoterminal.open(args[1]);
    System.out.println("Pen on " + port);
    Thread.sleep((long) (1000 * (args.length > 2 ? Double.parseDouble(args[2]) : 3)));

    List<String> lines = Files.readAllLines(new File(args[0]).toPath());
    OutputStream pen = new FileOutputStream(device);
    long last = -1;
    for (String line : lines) {
      String sample = line.replaceAll("#.*", "").trim();
      if (sample.length() == 0)
        continue;
      long time = Long.parseLong(sample.split("\\s+")[3]);
      if (last >= 0 && time > last)
        Thread.sleep(time - last);
      last = time;
      pen.write((sample + "\n").getBytes("US-ASCII"));
      pen.flush();
      System.out.println(sample);
    }
    System.out.println("All samples sent; Ctrl-C ends the pen.");
    Thread.currentThread().join();
  }
}
