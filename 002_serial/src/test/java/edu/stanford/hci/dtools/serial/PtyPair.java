package edu.stanford.hci.dtools.serial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A pseudo-terminal pair made by socat: the program opens port(), the test plays the device by
 * writing into the other end. RXTX is told of the port through gnu.io.rxtx.SerialPorts.
 */
public class PtyPair {
    private final Process socat;
    private final File port;
    private final File device;

    public PtyPair(String name) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "pty-" + ProcessHandle.current().pid());
        dir.mkdirs();
        port = new File(dir, name);
        device = new File(dir, name + ".device");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
                "pty,raw,echo=0,link=" + device).inheritIO().start();
        for (int i = 0; i < 50 && !device.exists(); i++)
            Thread.sleep(100);
        System.setProperty("gnu.io.rxtx.SerialPorts", port.getPath());
    }

    public String port() {
        return port.getPath();
    }

    public void write(byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(device);
        out.write(bytes);
        out.close();
    }

    public void close() {
        socat.destroy();
    }
}
