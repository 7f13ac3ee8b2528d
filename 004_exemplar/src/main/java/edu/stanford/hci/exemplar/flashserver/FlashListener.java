package edu.stanford.hci.exemplar.flashserver;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.output.FlashOutput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.eclipse.swt.widgets.Display;

public class FlashListener implements Runnable {
  Socket clientSocket;
  FlashServer server;
  BufferedReader in;

  public FlashListener(Socket clientSocket, FlashServer server) {
    super();
    this.clientSocket = clientSocket;
    this.server = server;
  }

  public void run() {
    try {
      System.err.println("Running FlashListenerThread.");
      
      in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
    }
    catch (Exception e) {
      System.err.println("Could not created InputStreamReader");
    }
    
    try {
      char[] charBuffer = new char[1];
      while (in.read(charBuffer, 0, 1) != -1) {
        StringBuffer stringBuffer = new StringBuffer(8192);
        // messages from Flash are terminated by a null character
        while (charBuffer[0] != 0) {
          stringBuffer.append(charBuffer[0]);
          if (in.read(charBuffer, 0, 1) == -1) {
            // stream closed mid-message: end the message here
            charBuffer[0] = 0;
          }
        }
        String inputLine = stringBuffer.toString();
        System.err.println("Received: " + inputLine);
        inputLine = inputLine.replaceAll("\u0000", "");
        if (inputLine.startsWith("<startrecord")) {
          // new gesture to learn: <startrecord event="gestureName" examplenumber="2">
          String eventmarker = "event=\"";
          String examplemarker = "examplenumber=\"";
          String name = inputLine.substring(inputLine.indexOf(eventmarker) + eventmarker.length(), inputLine.indexOf("\"", inputLine.indexOf(eventmarker) + eventmarker.length()));
          final int examplenumber = Integer.parseInt(inputLine.substring(inputLine.indexOf(examplemarker) + examplemarker.length(), inputLine.indexOf("\"", inputLine.indexOf(examplemarker) + examplemarker.length())));
          Display d = Activator.getDefault().getWorkbench().getDisplay();
          if (!d.isDisposed()) {
            Activator.getDefault().getWorkbench().getDisplay().asyncExec(new Runnable() {
              public void run() {
                if (examplenumber == 1)
                  // first example, so init an event
                  Activator.getDefault().pcs.firePropertyChange("PROP_ADD_EVENT_IN_UI", null, null);
                Event evt = Activator.getDefault().getEventSetForOscAddressList(Activator.getDefault().getActiveSensors()).getActiveEvent();
                evt.setKey(name);
                evt.setOutput(false);
                Activator.getDefault().handleClutch(evt, true);
              }
            });
          }
        }
        else if (inputLine.startsWith("<stoprecord")) {
          // end of event's last example: <stoprecord>
          Event evt = Activator.getDefault().getEventSetForOscAddressList(Activator.getDefault().getActiveSensors()).getActiveEvent();
          Activator.getDefault().handleClutch(evt, false);
        }
        else if (inputLine.startsWith("<toggle")) {
          // set output state: <toggle event="GESTURE_OUTPUT_NAME" status="on">; any status other than "on" turns output off
          String eventmarker = "event=\"";
          String statusmarker = "status=\"";
          String name = inputLine.substring(inputLine.indexOf(eventmarker) + eventmarker.length(), inputLine.indexOf("\"", inputLine.indexOf(eventmarker) + eventmarker.length()));
          String status = inputLine.substring(inputLine.indexOf(statusmarker) + statusmarker.length(), inputLine.indexOf("\"", inputLine.indexOf(statusmarker) + statusmarker.length()));
          boolean active = status.equals("on") ? true : false;
          Event e = Activator.getDefault().getEventForOutputName(name);
          if (e != null) 
            e.setOutput(active);
          else
            System.err.println("FlashListener: Couldn't find matching event for " + name + "; status: " + status);
        }
        else if (inputLine.startsWith("<startdetect")) {
          // start playback
          FlashOutput.instance().setActive(true);
          Activator.getDefault().resumeAll();
        }
        else if (inputLine.startsWith("<stopdetect")) {
          // stop playback
          FlashOutput.instance().setActive(false);
          Activator.getDefault().pauseAll();
        }
        
        else if (inputLine.startsWith("<reset")) {
          // reset data
          FlashOutput.instance().setActive(false);
          Activator.getDefault().clearAllSensorData();
        }
        
        else {
          System.err.println("ERROR - invalid message received from Flash:\n" + inputLine);
        }
      }
    }
    catch (IOException e) {
      e.printStackTrace(); 
    }
    try {
      System.err.println("Closing FlashListener.");
      clientSocket.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
}
