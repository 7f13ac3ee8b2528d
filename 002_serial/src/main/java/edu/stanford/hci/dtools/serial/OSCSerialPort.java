package edu.stanford.hci.dtools.serial;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPacket;
import com.illposed.osc.utility.OSCByteArrayToJavaConverter;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The sensor board's OSC-over-serial link: it sends /adc0../adc2 and /in0 with Integer arguments
 * and takes OSC messages back. The byte framing follows the OSC 1.1 serial convention, SLIP
 * (RFC 1055): each packet ends with END (0xC0), and END and ESC (0xDB) inside a packet are sent as
 * ESC ESC_END (0xDB 0xDC) and ESC ESC_ESC (0xDB 0xDD).
 */
public class OSCSerialPort extends DtoolsSerialPort {

    static final int END = 0xC0;
    static final int ESC = 0xDB;
    static final int ESC_END = 0xDC;
    static final int ESC_ESC = 0xDD;

    private final OSCByteArrayToJavaConverter converter = new OSCByteArrayToJavaConverter();
    private final ByteArrayOutputStream oscRxData = new ByteArrayOutputStream();
    private boolean escaped;

    public OSCSerialPort(String portName, int baud) {
        if (openCommPort(portName, baud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE)) {
            readThread = new Thread(this);
            readThread.start();
        }
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
            try {
                while (inputStream.available() > 0) {
                    buildOSCByteBuffer(inputStream.read());
                }
            } catch (IOException e) {
                System.err.println("IOException in serialEvent!\n");
            }
        }
    }

    /**
     * Feeds one byte received from the serial port into the packet parser, and dispatches the
     * packet when its END byte arrives.
     */
    void buildOSCByteBuffer(int c) {
        if (c == END) {
            if (oscRxData.size() > 0) {
                byte[] packet = oscRxData.toByteArray();
                oscRxData.reset();
                try {
                    OSCPacket p = converter.convert(packet, packet.length);
                    dispatcher.dispatchPacket(p);
                } catch (RuntimeException e) {
                    System.err.println("OSCSerialPort: dropped a malformed packet: " + e);
                }
            }
        } else if (escaped) {
            oscRxData.write(c == ESC_END ? END : c == ESC_ESC ? ESC : c);
            escaped = false;
        } else if (c == ESC) {
            escaped = true;
        } else {
            oscRxData.write(c);
        }
    }

    @Override
    void initParser() {
        oscRxData.reset();
        escaped = false;
    }

    @Override
    public void send(OSCMessage msg) throws IOException {
        if (outputStream == null)
            throw new IOException("serial port is not open");
        outputStream.write(slip(msg.getByteArray()));
        outputStream.flush();
    }

    /** Frames one packet: END, the escaped bytes, END. */
    public static byte[] slip(byte[] packet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(END);
        for (byte b : packet) {
            int c = b & 0xFF;
            if (c == END) {
                out.write(ESC);
                out.write(ESC_END);
            } else if (c == ESC) {
                out.write(ESC);
                out.write(ESC_ESC);
            } else {
                out.write(c);
            }
        }
        out.write(END);
        return out.toByteArray();
    }
}
