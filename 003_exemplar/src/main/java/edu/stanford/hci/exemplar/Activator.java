/*
 * Runs the plug-in: on start it opens the serial port named by the preferences, builds a Sensor
 * and an EventSet for each analog address, starts the Flash server thread and the outputs, and
 * schedules the update and redraw tasks on one timer. Other classes reach the single instance
 * through getDefault to look up sensors and event sets and to change which sensors are active, and
 * each such change is announced through pcs. While the clutch is held, a user-created region grows
 * on the active event. Session and raw-data files are written and read with XStream while both
 * tasks are paused, with saveTimers and restoreTimers around each operation.
 */
package edu.stanford.hci.exemplar;

import com.illposed.osc.OSCMessage;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import edu.stanford.hci.dtools.serial.DtoolsSerialPort;
import edu.stanford.hci.dtools.serial.OSCSerialPort;
import edu.stanford.hci.dtools.serial.WiTiltSerialPort;
import edu.stanford.hci.exemplar.exensions.FilterExtension;
import edu.stanford.hci.exemplar.exensions.FilterExtensionLoader;
import edu.stanford.hci.exemplar.flashserver.FlashServer;
import edu.stanford.hci.exemplar.output.FlashOutput;
import edu.stanford.hci.exemplar.output.OscOutput;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin implements PropertyChangeListener {

  // The plug-in ID
  public static final String PLUGIN_ID = "edu.stanford.hci.exemplar";

  // The shared instance
  private static Activator plugin;
  /**
   * Created in start and cancelled in stop; it runs both tasks below.
   */
  private Timer timer;
  /**
   * Listens on the serial port for every sensor address and the clutch address, and also runs on
   * the timer; pausing it alone suspends input.
   */
  private final UpdateDataTask updateData = new UpdateDataTask();
  private final RedrawDataTask redrawData = new RedrawDataTask();
  private DtoolsSerialPort serialPort;

  /**
   * Single-address event sets are the same objects as the one-element-list entries in
   * eventMultiSets, so a change through one map shows in the other.
   */
  private Map<String, Sensor> sensors = new HashMap<String, Sensor>();
  private Map<String, EventSet> eventSets = new HashMap<String, EventSet>();
  /**
   * Keys are compared by list equality, so order matters: getActiveEventSet looks up with the
   * sorted activeSensors list, so a combination is only found under a sorted key.
   */
  private Map<List<String>, EventSet> eventMultiSets = new HashMap<List<String>, EventSet>();

  public final PropertyChangeSupport pcs;
  public static EventSet ActiveEventSet = null;
  /**
   * Kept sorted after every change; setSingleActiveSensor reads element 0, so it needs at least
   * one entry.
   */
  private final List<String> activeSensors = new ArrayList<String>();

  /**
   * Timer periods and the start delay are in milliseconds: 20 ms gives 50 updates a second, 66 ms
   * about 15 redraws a second.
   */
  private long slowPeriod = 66;
  private long fastPeriod = 20;
  long delay = 1000;

  private String singleActiveSensor = "/adc0";

  /**
   * Non-null only while the clutch is held; each /adc0 change moves its end to the current sample
   * count.
   */
  private EventRegion clutchRegion;
  /**
   * States recorded by the outermost saveTimers and put back by the matching last restoreTimers.
   */
  private boolean updateDataState;
  private boolean redrawDataState;
  /** Saves of the timer states not yet restored. */
  private int savedTimers;

  /**
   * Wall-clock start in milliseconds, written out with raw sensor data.
   */
  private Long startTime;

  /**
   * The constructor
   */
  public Activator() {
    // Set here, not in start, so getDefault works as soon as the instance exists; pcs uses it as
    // the event source.
    plugin = this;
    pcs = new PropertyChangeSupport(plugin);
    // Makes the initial single active sensor the only active one, so activeSensors starts
    // non-empty.
    activeSensors.add(singleActiveSensor);
  }

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);

    pcs.addPropertyChangeListener("/adc0", this);
    pcs.addPropertyChangeListener(ExemplarConstants.PROP_CLUTCH, this);

    // Any value other than the two recognised protocols leaves serialPort null and start carries
    // on without hardware input.
    if (getPreferenceStore().getString("serialProtocolPreference")
        .equals("oscSerialPreference")) {
      System.out.println(new StringBuilder("Opening OSC Serial port at ")
          .append(getPreferenceStore().getString("comPortPreference"))
          .toString());
      // The OSC port takes both port name and speed from preferences; the WiTilt port takes only
      // the name.
      serialPort = new OSCSerialPort(getPreferenceStore().getString(
          "comPortPreference"), getPreferenceStore().getInt("comSpeedPreference"));

    } else if (getPreferenceStore().getString("serialProtocolPreference")
        .equals("witiltSerialPreference")) {
      System.out.println(new StringBuilder("Opening WiTilt serial port at ")
          .append(getPreferenceStore().getString("comPortPreference"))
          .toString());
      serialPort = new WiTiltSerialPort(getPreferenceStore().getString(
          "comPortPreference"));

    } else {
      System.err.println("Don't know what kind of serial port to create.");
      serialPort = null;
    }

    // Creates /adc0 to /adc2, each with a Sensor and an EventSet. Without a serial port they get
    // no input.
    for (int i = 0; i < ExemplarConstants.NUM_SENSORS; i++) {
      String oscAddress = "/adc".concat(Integer.toString(i));
      if (serialPort != null)
        serialPort.addListener(oscAddress, updateData);
      sensors.put(oscAddress, new Sensor(oscAddress));

      EventSet es = new EventSet(oscAddress);
      eventSets.put(oscAddress, es);

      // A one-element list key maps to the same EventSet as the plain address, so both lookups
      // return one object.
      List<String> tempList = new ArrayList<String>();
      tempList.add(oscAddress);
      eventMultiSets.put(tempList, es);
    }
    if (serialPort != null)
      serialPort.addListener(ExemplarConstants.OSC_CLUTCH_ADDRESS, updateData);

    // The server runs on its own thread, listening on the TCP port preference.
    Runnable flashServer = new FlashServer(getPreferenceStore().getInt(
        "tcpPortPreference"));
    Thread t = new Thread(flashServer);
    t.start();
    new FlashOutput();
    new OscOutput();

    System.err.println("Activator.start()");
    // A cancelled Timer cannot take new tasks, so every start builds a fresh one.
    timer = new Timer();
    startTime = System.currentTimeMillis();
    // Both tasks first run after the one-second delay; redraw is offset 5 ms so the two do not
    // start together. Fixed-rate scheduling makes late runs catch up.
    timer.scheduleAtFixedRate(updateData, delay, fastPeriod);
    timer.scheduleAtFixedRate(redrawData, delay + 5, slowPeriod);
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    System.err.println("Activator.stop()");
    timer.cancel();

    // From here getDefault returns null.
    plugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   * 
   * @return the shared instance
   */
  public static Activator getDefault() {
    return plugin;
  }

  /**
   * Returns an image descriptor for the image file at the given plug-in relative path
   * 
   * @param path
   *          the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path) {
    return imageDescriptorFromPlugin(PLUGIN_ID, path);
  }

  public Sensor getSensorForOscAddress(String address) {
    return sensors.get(address);
  }

  public EventSet getEventSetForOscAddress(String address) {
    return eventSets.get(address);
  }

  public List<String> getActiveSensors() {
    return activeSensors;
  }

  /**
   * Toggles membership. Example: with [/adc0], adding /adc1 gives [/adc0, /adc1]; calling again
   * with removeIfFound gives [/adc0], and the closing setSingleActiveSensor(/adc1) then falls back
   * to /adc0. The last remaining sensor is never removed.
   */
  public void addToActiveSensors(String newAddress, boolean removeIfFound) {
    if (!activeSensors.contains(newAddress)) {
      activeSensors.add(newAddress);
      Collections.sort(activeSensors);
      // The old value is null, so PropertyChangeSupport always fires; listeners receive the live
      // list, not a copy.
      pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, activeSensors);

    } else {
      if (removeIfFound && (activeSensors.size() > 1)) {
        activeSensors.remove(newAddress);
        Collections.sort(activeSensors);
        pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, activeSensors);
      }
    }
    setSingleActiveSensor(newAddress);
  }

  public void replaceActiveSensors(String newAddress) {
    activeSensors.clear();
    activeSensors.add(newAddress);
    Collections.sort(activeSensors);
    pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, activeSensors);
    setSingleActiveSensor(newAddress);
  }

  /**
   * Unlike the single-address form, this leaves singleActiveSensor as it was, and an empty list
   * leaves no active sensor.
   */
  public void replaceActiveSensors(List<String> newAddresses) {
    activeSensors.clear();
    activeSensors.addAll(newAddresses);
    Collections.sort(activeSensors);
    pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, activeSensors);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("/adc0")) {
      if (clutchRegion != null) {
        // Keeps the held clutch region ending at the newest /adc0 sample.
        clutchRegion.setEndTime(sensors.get("/adc0").getBufferSize());
      }
    } else if (evt.getPropertyName().equals(ExemplarConstants.PROP_CLUTCH)) {
      Event activeEvent = getEventSetForOscAddressList(getActiveSensors())
          .getActiveEvent();
      // A new value of 1 means the clutch was pressed; any other value is a release.
      handleClutch(activeEvent, ((Integer) evt.getNewValue()).intValue() == 1);
    }
  }

  /**
   * A press creates a one-sample region starting at the current sample and adds it to the event;
   * later /adc0 changes stretch it; the release recalculates the event and drops the region. A
   * null event or a release with no region does nothing.
   */
  public void handleClutch(Event evt, boolean turnOn) {
    if (evt != null) {
      if (turnOn) {
        clutchRegion = new EventRegion(getDefault().getCurrentTime(), getDefault()
            .getCurrentTime() + 1, null);
        clutchRegion.setOrigin(EventRegionOrigin.USER_CREATED);
        evt.add(clutchRegion);
      } else {
        // clutch was released
        if (clutchRegion != null) {
          // Recalculate after clutching
          evt.recalculate(true);
          clutchRegion = null;
        }
      }

    }
  }

  /**
   * Time is measured in samples held by /adc0, not in clock time.
   */
  public int getCurrentTime() {
    return sensors.get("/adc0").getBufferSize();
  }

  public Set<String> getSensorNames() {
    return sensors.keySet();
  }

  public EventSet getEventSetForOscAddressList(List<String> addresses) {
    return eventMultiSets.get(addresses);
  }

  /**
   * The list passed in becomes the map key, so the caller must not change it afterwards or later
   * lookups by equal lists miss it.
   */
  public EventSet createEventSetForOscAddressList(List<String> addresses) {
    if (eventMultiSets.containsKey(addresses)) {
      return eventMultiSets.get(addresses);
    }
    EventSet es = new EventSet(addresses);
    eventMultiSets.put(addresses, es);
    return es;
  }

  public Sensor getSingleActiveSensor() {
    return getSensorForOscAddress(singleActiveSensor);
  }

  public void setSingleActiveSensor(String newAddress) {
    if (activeSensors.contains(newAddress))
      singleActiveSensor = newAddress;
    else {
      // fall back to the first active sensor
      singleActiveSensor = activeSensors.get(0);
    }
    // Fires on every call, even when the sensor is unchanged, because the old value is null.
    pcs.firePropertyChange(ExemplarConstants.PROP_ACTIVE_SENSOR_UPDATE, null, singleActiveSensor);
  }

  /**
   * Get the Event set for the currently active sensors
   * 
   * @return the event set for the active sensors
   */
  public EventSet getActiveEventSet() {
    return getEventSetForOscAddressList(getActiveSensors());
  }

  /**
   * Recalculates the event set for the currently active sensors, N or 1
   */
  public void eventSetRecalculate() {
    // Recalculates every event of the set for the current active-sensor list, whether it holds one
    // address or several.
    List<Event> eventSet = getActiveEventSet().getEvents();
    for (Event event : eventSet) {
      event.recalculate(true);
    }
  }

  public void saveToFile(String filename) {
    // The state is saved before pausing so restoreTimers brings back whatever was running before,
    // not the paused state.
    saveTimers();
    pauseAll();
    if ((filename == null) || filename.equals(""))
      filename = "exemplar-session.exm";
    FileWriter fw = null;
    ObjectOutputStream out = null;
    XStream xstream = new XStream();

    try {
      fw = new FileWriter(filename);
      out = xstream.createObjectOutputStream(fw);
      // One object, so that the sets and events shared by the maps are written once.
      out.writeObject(new Object[] { sensors, eventSets, eventMultiSets });
      out.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      // A failed write leaves the file open otherwise.
      try {
        if (fw != null)
          fw.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    restoreTimers();
  }

  public void loadFromFile(String filename) {
    saveTimers();
    pauseAll();
    // Activate each sensor in turn, ending with /adc0
    for (int i = 2; i >= 0; i--) {
      String oscAddress = "/adc".concat(Integer.toString(i));
      replaceActiveSensors(oscAddress);
      pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, getActiveSensors());
    }
    XStream xstream = new XStream();
    // After the default security setup only the plug-in's own types and FilterExtension subtypes
    // are accepted; anything else in the file fails with an XStreamException.
    XStream.setupDefaultSecurity(xstream);
    xstream.allowTypesByWildcard(new String[] { PLUGIN_ID + ".**" });
    // A sensor's user filters are classes of the filter folder, seen through the extension loader.
    xstream.allowTypeHierarchy(FilterExtension.class);
    // Lets XStream resolve filter classes that only the extension loader can see.
    xstream.setClassLoader(FilterExtensionLoader.getInstance().getClassLoader());
    if ((filename == null) || filename.equals(""))
      filename = "exemplar-session.exm";
    FileReader fr = null;
    ObjectInputStream in = null;
    try {
      fr = new FileReader(filename);
      in = xstream.createObjectInputStream(fr);
      // The array order must match what saveToFile writes: sensors, eventSets, eventMultiSets. If
      // reading fails, none of the three maps is replaced.
      Object[] maps = (Object[]) in.readObject();
      sensors = (Map<String, Sensor>) maps[0];
      eventSets = (Map<String, EventSet>) maps[1];
      eventMultiSets = (Map<List<String>, EventSet>) maps[2];
      in.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (ClassNotFoundException ex) {
      ex.printStackTrace();
    } catch (XStreamException ex) {
      ex.printStackTrace();
    } finally {
      // A file that could not be read is closed too.
      try {
        if (fr != null)
          fr.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    // Activate each sensor in turn again with the loaded data, ending with /adc0
    for (int i = 2; i >= 0; i--) {
      String oscAddress = "/adc".concat(Integer.toString(i));
      replaceActiveSensors(oscAddress);
      pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, getActiveSensors());
    }
    restoreTimers();
  }

  // Suspend all input to the system.
  public void pauseInput() {
    // Only input stops; redrawing keeps running.
    updateData.pause();
  }

  // Restore all input to the system.
  public void resumeInput() {
    updateData.resume();
  }

  public void clearAllSensorData() {
    saveTimers();
    pauseAll();
    // Runs with both tasks paused so no update adds samples while buffers and regions are being
    // cleared.
    for (Sensor s : sensors.values()) {
      s.clear();
    }
    for (EventSet es : eventSets.values()) {
      for (Event e : es.events) {
        e.clearRegions();
      }
    }
    for (EventSet es : eventMultiSets.values()) {
      for (Event e : es.events) {
        e.clearRegions();
      }
    }
    restoreTimers();
  }

  public void pauseAll() {
    updateData.pause();
    redrawData.pause();
  }

  public void resumeAll() {
    updateData.resume();
    redrawData.resume();
  }

  /**
   * Only the outermost save keeps the states and the last restore sets them back, so nested pairs,
   * from any thread, leave the outer state.
   */
  public synchronized void saveTimers() {
    // Post-increment: the first save sees 0 and records; a nested save sees 1 and skips. Restores
    // count back down (2 to 1 does nothing, 1 to 0 reapplies), so every restore must follow its
    // own save.
    if (savedTimers++ == 0) {
      updateDataState = updateData.isPaused();
      redrawDataState = redrawData.isPaused();
    }
  }

  public synchronized void restoreTimers() {
    if (--savedTimers == 0) {
      updateData.setPaused(updateDataState);
      redrawData.setPaused(redrawDataState);
    }
  }

  /**
   * Returns a live view of every combination, including the single-address sets.
   */
  public Collection<EventSet> getEventSets() {
    return eventMultiSets.values();
  }

  public void saveRawSensorDataToFile(String sensor, String filename) {
    saveTimers();
    pauseAll();

    if ((filename == null) || filename.equals(""))
      filename = "exemplar-save.exm";
    FileWriter fw = null;
    ObjectOutputStream out = null;
    XStream xstream = new XStream();

    try {
      fw = new FileWriter(filename);
      out = xstream.createObjectOutputStream(fw);
      // Three objects in fixed order, address, start time, then recorded samples; a reader must
      // take them in the same order.
      out.writeObject(sensor);
      out.writeObject(startTime);
      out.writeObject(sensors.get(sensor).getRecordedData());
      out.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      // A failed write leaves the file open otherwise.
      try {
        if (fw != null)
          fw.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    restoreTimers();
  }

  /**
   * Single-address sets are searched first and the first matching key wins; name must not be null,
   * while events with a null key are simply skipped.
   */
  public Event getEventForOutputName(String name) {
    for (EventSet es : eventSets.values()) {
      for (Event e : es.events) {
        if (name.equals(e.key)) {
          return e;
        }
      }
    }
    for (EventSet es : eventMultiSets.values()) {
      for (Event e : es.events) {
        if (name.equals(e.key)) {
          return e;
        }
      }
    }
    return null;
  }

  /**
   * Wraps the value as the single argument of an OSC message for the given address.
   */
  public void sendMessageToHardware(String address, Integer argument) {
    OSCMessage msg = new OSCMessage();
    msg.setAddress(address);
    msg.addArgument(argument);
    sendMessageToHardware(msg);
  }

  public void sendMessageToHardware(OSCMessage msg) {
    try {
      // Needs the serial port opened in start; send failures are printed and not passed on.
      serialPort.send(msg);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only a WiTilt port needs this step; any other port type is left alone.
   */
  public void initializeWiTilt() {
    if (serialPort instanceof WiTiltSerialPort)
      ((WiTiltSerialPort) serialPort).initWiTilt();
  }
}
