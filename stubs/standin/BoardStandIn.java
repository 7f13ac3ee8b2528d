/*
 * Stand-in for the sensor board (a device): it opens a pseudo-terminal pair with socat, whose one
 * end is the board's serial port for the plug-in, and writes into the other end, frame after
 * frame and over again, the samples of a data file written by hand: one frame a line,
 * "adc0 adc1 adc2 [in0]" (A2D values 0..1023; in0 is the clutch, sent when it changes). A line
 * starting with # is printed when the board reaches it, to mark where a signal begins.
 * Frames go out as SLIP-framed OSC messages (OSCSerialPort) or as WiTilt frames.
 *
 * java -cp ... standin.BoardStandIn samples.txt [port, /tmp/exemplar-board] [osc|witilt] [ms a frame, 20]
 */
package standin;

import com.illposed.osc.OSCMessage;

import edu.stanford.hci.dtools.serial.OSCSerialPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

public class BoardStandIn {

  public static void main(String[] args) throws Exception {
    List<String> lines = Files.readAllLines(new File(args[0]).toPath());
    File port = new File(args.length > 1 ? args[1] : "/tmp/exemplar-board");
    boolean witilt = args.length > 2 && args[2].equals("witilt");
    long pause = args.length > 3 ? Long.parseLong(args[3]) : 20;
    File device = Pseudoterminal.open(port.getPath());
    System.out.println("Board on " + port);
    OutputStream board = new FileOutputStream(device);
    int clutch = 0;
    while (true) {
      for (String line : lines) {
        if (line.startsWith("#")) {
          System.out.println(line);
          continue;
        }
        String[] v = line.trim().split("\\s+");
        if (v.length < 3)
          continue;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        if (witilt) {
          frame.write(new byte[] { '#', '@', 0, 0 });
          for (int i = 0; i < 3; i++) {
            int value = Integer.parseInt(v[i]);
            frame.write(value >> 8);
            frame.write(value & 0xFF);
          }
          frame.write(0);
        } else {
          for (int i = 0; i < 3; i++)
            frame.write(OSCSerialPort.slip(new OSCMessage("/adc" + i, new Object[] { Integer.valueOf(v[i]) }).getByteArray()));
          if (v.length > 3 && Integer.parseInt(v[3]) != clutch) {
            clutch = Integer.parseInt(v[3]);
            frame.write(OSCSerialPort.slip(new OSCMessage("/in0", new Object[] { clutch }).getByteArray()));
          }
        }
        board.write(frame.toByteArray());
        board.flush();
        Thread.sleep(pause);
      }
    }
  }
}
