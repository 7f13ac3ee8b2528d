package edu.stanford.hci.dtools.serial;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.utility.OSCPacketDispatcher;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial port that turns what the board sends into OSC messages for the listeners added with
 * addListener. RXTX calls serialEvent on its own thread; a subclass parses the bytes there and
 * hands complete messages to the dispatcher.
 */
public abstract class DtoolsSerialPort implements Runnable, SerialPortEventListener {

    private static final int OPEN_TIMEOUT = 2000; // ms

    protected SerialPort serialPort;
    protected Thread readThread;
    protected InputStream inputStream;
    protected OutputStream outputStream;
    protected OSCPacketDispatcher dispatcher = new OSCPacketDispatcher();

    /**
     * Opens the named port with the given parameters and starts listening for data.
     * @return true if the port is open
     */
    protected boolean openCommPort(String portName, int baud, int dataBits, int stopBits, int parity) {
        try {
            CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(portName);
            serialPort = (SerialPort) id.open(getClass().getName(), OPEN_TIMEOUT);
            serialPort.setSerialPortParams(baud, dataBits, stopBits, parity);
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            initParser();
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
            return true;
        } catch (Exception e) {
            System.err.println("Could not open serial port " + portName + ": " + e);
            return false;
        }
    }

    /** Resets the byte parser to wait for the start of a packet. */
    abstract void initParser();

    public void addListener(String address, OSCListener listener) {
        dispatcher.addListener(address, listener);
    }

    /** Sends an OSC message to the board. */
    public void send(OSCMessage msg) throws IOException {
        if (outputStream == null)
            throw new IOException("serial port is not open");
        outputStream.write(msg.getByteArray());
        outputStream.flush();
    }

    /** Keeps the reading thread alive; the data arrives through serialEvent. */
    public void run() {
        try {
            while (true)
                Thread.sleep(20000);
        } catch (InterruptedException e) {
            // port closed
        }
    }
}
