/*
 * Opens a pseudo-terminal through the Pseudoterminal helper and points RXTX at its path through
 * the gnu.io.rxtx.SerialPorts property. Raw bytes are written to the device file it returns. Each
 * test registers listeners on four OSC addresses and records every message as address=first
 * argument. It then polls until three messages have arrived or about five seconds pass, and
 * compares the recorded list with the expected one.
 */
package edu.stanford.hci.dtools.serial;

import static org.junit.Assert.assertEquals;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Pseudoterminal;

/**
 * Frames written into one end of a pseudo-terminal pair (socat) reach the port's listeners as
 * /adcN messages.
 */
public class SerialPortTest {
    private static String portName;
    private static File device;
    /**
     * A copy-on-write list, because listeners add to it from RXTX's event thread while the test
     * thread reads its size and contents.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void openPtyPair() throws Exception {
        portName = Files.createTempDirectory("serial") + "/ttyS0";
        device = Pseudoterminal.open(portName);
        // RXTX only opens ports it knows about, and this property adds the pseudo-terminal path to
        // that list.
        System.setProperty("gnu.io.rxtx.SerialPorts", portName);
    }

    private void listen(DtoolsSerialPort port) {
        for (String address : new String[] { "/adc0", "/adc1", "/adc2", "/in0" }) {
            port.addListener(address, new OSCListener() {
                public void acceptMessage(Date time, OSCMessage msg) {
                    received.add(msg.getAddress() + "=" + msg.getArguments()[0]);
                }
            });
        }
    }

    /**
     * Each int is narrowed to a byte, so 0xFF is stored as -1 but written out as the same byte.
     */
    private void write(int... bytes) throws Exception {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        Files.write(device.toPath(), b);
        waitForThree();
    }

    private void waitForThree() throws InterruptedException {
        // Gives up after 50 sleeps of 100 ms, about five seconds. The assertion then reports
        // whatever has arrived.
        for (int i = 0; i < 50 && received.size() < 3; i++)
            Thread.sleep(100);
    }

    @Test
    public void witiltFramesBecomeAdcValues() throws Exception {
        WiTiltSerialPort port = new WiTiltSerialPort(portName);
        listen(port);
        try {
            // In the expected values, 0x01 0x2C gives 1*256+44 = 300, 0x00 0x05 gives 5, and 0x03
            // 0xFF gives 3*256+255 = 1023.
            write('#', '@', 0, 0, 0x01, 0x2C, 0x00, 0x05, 0x03, 0xFF, 0, 'x');
            assertEquals("[/adc0=300, /adc1=5, /adc2=1023]", received.toString());
        } finally {
            // Closing frees the port so the next test can open the same path again.
            port.serialPort.close();
        }
    }

    @Test
    public void slipFramedOscPacketsBecomeAdcValues() throws Exception {
        OSCSerialPort port = new OSCSerialPort(portName, 115200);
        listen(port);
        try {
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            // A leading END only separates packets, since the parser ignores an END while its
            // buffer is empty.
            frames.write(0xC0);
            frames.write(new OSCMessage("/adc1", new Object[] { 700 }).getByteArray());
            frames.write(0xC0);
            // 192 is 0xC0, which travels escaped as 0xDB 0xDC
            byte[] packet = new OSCMessage("/adc2", new Object[] { 192 }).getByteArray();
            // OSC sends 192 as a big-endian int, so its last byte is 0xC0. That byte is left out
            // here and written below in its escaped form.
            frames.write(packet, 0, packet.length - 1);
            frames.write(0xDB);
            frames.write(0xDC);
            frames.write(0xC0);
            frames.write(new OSCMessage("/in0", new Object[] { 1 }).getByteArray());
            frames.write(0xC0);
            Files.write(device.toPath(), frames.toByteArray());
            waitForThree();
            assertEquals("[/adc1=700, /adc2=192, /in0=1]", received.toString());
        } finally {
            port.serialPort.close();
        }
    }
}
