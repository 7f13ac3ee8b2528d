/*
 * Turns the byte stream from a device on a serial line (57600 baud, 8 data bits, 1 stop bit, no
 * parity) into OSC messages. Each data-available event drains the input stream one byte at a time
 * into buildOSCByteBuffer, a state machine that waits for '#', accepts mode '@', collects 8 bytes
 * and, on the byte after them, dispatches /adc0, /adc1 and /adc2. Two RESET_CHAR bytes in a row
 * dispatch /reset, pause, send the init sequence and reset the parser. The parser fields are
 * shared state, changed only through serialEvent and initParser.
 */
package edu.stanford.hci.dtools.serial;

import com.illposed.osc.OSCMessage;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;

import java.io.IOException;

public class WiTiltSerialPort extends DtoolsSerialPort {

    private static final int RESET_TIMEOUT        = 2000;                      // ms
    private static final int RESET_CHAR           = 0xE0;

    private int oscRxNextOp;
    private int oscRxMsgSize;
    private int oscRxReadBytes;
    private byte[] oscRxData;

    private int resetMode;
    private static final int WITILT_RXOP_WAITFORSTART       = 0;
    private static final int WITILT_RXOP_READMODE           = 1;
    private static final int WITILT_RXOP_READBUFFER         = 2;
    private static final int WITILT_RXOP_READEND            = 3;

    private static final int RESET_NONE                    = 100;
    private static final int RESET_1                       = 101;
    private static final int RESET_2                       = 102;


    public WiTiltSerialPort(String portName){
        // The read thread is started only if the port opened; otherwise the object exists without
        // a reader.
        if (openCommPort(portName, 57600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,SerialPort.PARITY_NONE)){
            /* Start thread that will listen for events */
            readThread = new Thread(this);
            readThread.start();
        }
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        switch(event.getEventType()){
            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    // Drains every byte currently buffered, so one event can carry a packet across
                    // several parser states.
                    while (inputStream.available() > 0){
                        buildOSCByteBuffer(inputStream.read());
                    }
                } catch (IOException e){
                    System.err.println("IOException in serialEvent!\n");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Feeds one byte received from the serial port into the packet parser.
     */
    private void buildOSCByteBuffer(int charFromSerial){

        // Only logs; the byte is still parsed.
        if (charFromSerial > 256) {
            System.err.println("WiTilt::buildOSCByteBuffer received too big argument: " + charFromSerial);
        }

        /* handle reset */
        if (charFromSerial == RESET_CHAR){
            // The first RESET_CHAR only arms RESET_1 and still falls through to the packet parser;
            // the second triggers the reset and returns before parsing. Any other byte disarms.
            // The switch has no case for values that initParser has not set.
            switch (resetMode) {
                case RESET_NONE:
                    resetMode = RESET_1;
                    break;
                case RESET_1:
                    resetMode = RESET_2;
                    handleReset();
                    resetMode = RESET_NONE;
                    return;
            }
        } else {
            resetMode = RESET_NONE;
        }

        switch (oscRxNextOp){
            case WITILT_RXOP_WAITFORSTART:
                if (charFromSerial == '#'){
                    oscRxNextOp = WITILT_RXOP_READMODE;
                }
                break;
            case WITILT_RXOP_READMODE:
                if (charFromSerial == '@'){ //Analog raw value
                    oscRxMsgSize = 8; //4 * 2byte values
                    oscRxReadBytes = 0;
                    // One extra slot holds the terminator written once 8 bytes are stored.
                    oscRxData = new byte[oscRxMsgSize + 1];
                    oscRxNextOp = WITILT_RXOP_READBUFFER;
                }else if (charFromSerial == 'R'){ //Reset
                    oscRxNextOp = WITILT_RXOP_WAITFORSTART;
                }
                break;
            case WITILT_RXOP_READBUFFER:
                try {
                    oscRxData[oscRxReadBytes++] = (byte)charFromSerial; //rx buffer
                    if (oscRxReadBytes == oscRxMsgSize){
                        oscRxData[oscRxReadBytes] = 0; //null terminate
                        oscRxNextOp = WITILT_RXOP_READEND;
                    }
                } catch (ArrayIndexOutOfBoundsException e){
                    // An overflowing buffer makes the parser resync on the next '#'.
                    oscRxNextOp = WITILT_RXOP_WAITFORSTART;
                }
                break;
            // This state is reached on the byte after the eighth data byte; that byte's value is
            // ignored.
            case WITILT_RXOP_READEND:
                OSCMessage msgX = new OSCMessage();
                msgX.setAddress("/adc0");
                // Signed high byte times 256 plus unsigned low byte, e.g. 0x01,0x2C gives
                // 1*256+44=300 and 0xFF,0x00 gives -256. Bytes 0, 1 and 8 are not used.
                msgX.addArgument(new Integer(oscRxData[2] * 256 + (0xFF & oscRxData[3])));
                OSCMessage msgY = new OSCMessage();
                msgY.setAddress("/adc1");
                msgY.addArgument(new Integer(oscRxData[4] * 256 + (0xFF & oscRxData[5])));
                OSCMessage msgZ = new OSCMessage();
                msgZ.setAddress("/adc2");
                msgZ.addArgument(new Integer(oscRxData[6] * 256 + (0xFF & oscRxData[7])));
                dispatcher.dispatchPacket(msgX);
                dispatcher.dispatchPacket(msgY);
                dispatcher.dispatchPacket(msgZ);
                oscRxNextOp = WITILT_RXOP_WAITFORSTART;
                break;
        }
    }

    private void handleReset() {
        OSCMessage msg = new OSCMessage();
        msg.setAddress("/reset");
        msg.addArgument(new Integer(1)); //just a dummy
        dispatcher.dispatchPacket(msg);
        try {
            // Blocks the thread that called serialEvent, so no input is parsed for these 2000 ms.
            Thread.sleep(RESET_TIMEOUT);
        } catch (Exception e){
            e.printStackTrace();
        }
        initWiTilt();
        // Parser state is cleared after init, so bytes received before the reset are not resumed.
        initParser();
    }

    @Override
    void initParser() {
        oscRxNextOp = WITILT_RXOP_WAITFORSTART;
        resetMode = RESET_NONE;
    }

    public void initWiTilt(){
        byte[] initSequence = {'1'};
        byte[] initSequence2 = {'S'};
        try {
            this.outputStream.write(initSequence);
            // The two writes are separated by a 50 ms pause.
            Thread.sleep(50);
            this.outputStream.write(initSequence2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
