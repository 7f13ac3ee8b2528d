/*
 * Accepts TCP connections from a Flash client on the given port and hands each connection to a
 * FlashListener thread, which reads the incoming messages. sendMessageToFlash writes outgoing
 * messages on the most recently accepted connection. The constructor registers itself as the
 * object instance() returns, so the last server constructed is the one other classes reach. run
 * blocks in accept, so it needs its own thread; quit clears the flag and closes the server socket
 * to end that loop.
 */
package edu.stanford.hci.exemplar.flashserver;

import com.illposed.osc.OSCMessage;

import edu.stanford.hci.exemplar.Activator;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class FlashServer implements Runnable {

	/**
	 * Outgoing messages end with a newline and a NUL char; FlashListener likewise reads incoming
	 * text up to each NUL.
	 */
	private static final String END_OF_LINE = "\n" + (char) 0;

	private int portNum = 0;
	
	ServerSocket serverSocket = null;
	Socket clientSocket = null;
	/**
	 * Replaced on every accepted connection, so output goes only to the newest client; null before
	 * the first one.
	 */
	PrintWriter out = null;

	boolean listening = true;

	static FlashServer uniqueInstance;

	public FlashServer(int tcpPort) {
		uniqueInstance = this;
		this.portNum = tcpPort;
	}

	public static FlashServer instance() {
		return uniqueInstance;
	}

	public void sendMessageToFlash(String msg) {
		System.err.println("sendMessageToFlash: " + msg);

		String outputLine = msg + END_OF_LINE;

		if (out != null) {
			try {
				out.write(outputLine);
				// checkError flushes the writer, which is what actually sends the text, because
				// auto-flush reacts only to println, printf and format, not to write. A failed
				// write ends the whole JVM.
				if (out.checkError()) {
					System.out.println("Client caused a write error.");
					System.exit(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.err.println("Flash port not open yet. Not sending msg.");
		}

	}

	/**
	 * Sends through the plug-in's serial port, which reports a failed send.
	 */
	public void sendMessageToExemplar(String address, Object argument) {
		OSCMessage msg = new OSCMessage(address);
		msg.addArgument(argument);
		Activator.getDefault().sendMessageToHardware(msg);
	}

	public synchronized void quit() {
		listening = false;
		try {
			serverSocket.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	public void run() {

		// Create ServerSocket
		try {
			serverSocket = new ServerSocket(portNum);
			System.out.println("Created ServerSocket; listening for clients on port "+portNum+"...");
		} catch (IOException e) {
			System.out.println("Could not listen on dtoolsPort " + portNum);
			System.exit(-1);
		}

		while (listening) {
			// Block waiting for client to connect
			try {
				clientSocket = serverSocket.accept();
				System.out.println("Accepted connection from "
						+ clientSocket.getInetAddress() + ", port "
						+ clientSocket.getPort());
			} catch (IOException e) {
				// quit() closes the socket to end the loop.
				if (!listening)
					break;
				System.out.println("Accept failed: " + portNum);
				System.exit(-1);
			}

			try {
				// Auto-flush is set, but write alone does not trigger it; see sendMessageToFlash.
				out = new PrintWriter(clientSocket.getOutputStream(),
						true);

				// Create FlashListenerThread
				Thread t = new Thread(new FlashListener(clientSocket, this));
				t.start();
			} catch (IOException e) {
				System.out.println("Could not get input or output stream");
				System.exit(-1);
			}
		}
	}
}
