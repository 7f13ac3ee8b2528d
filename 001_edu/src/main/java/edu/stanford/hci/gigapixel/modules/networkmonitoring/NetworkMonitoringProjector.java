package edu.stanford.hci.gigapixel.modules.networkmonitoring;

import edu.stanford.hci.gigapixel.actions.remote.ActionServer;
import edu.stanford.hci.gigapixel.actions.types.RetrieveURLAction;
import edu.stanford.hci.gigapixel.modules.networkmonitoring.MapConversions.LngLatRange;
import edu.stanford.hci.gigapixel.modules.networkmonitoring.NetworkDatabase.Machine;
import edu.stanford.hci.gigapixel.pen.PenEvent;
import edu.stanford.hci.gigapixel.pen.PenEventListener;
import edu.stanford.hci.gigapixel.pen.PenEventPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Displays network traffic statistics as a function of
 * the user's interaction with the pen.
 *
 */
public class NetworkMonitoringProjector extends JComponent implements LiveFlowListener, PenEventListener{
  private static final long serialVersionUID = 1L;
  
  //the different states of the UI
  private static final int MODE_CALIBRATE_SERVERS = 0;
  private static final int MODE_CALIBRATE_WINDOWS = 1;
  private static final int MODE_CALIBRATE_LINUX = 2;
  private static final int MODE_CALIBRATE_ASNS = 3;
  private static final int MODE_CALIBRATE_MAP = 4;
  private static final int MODE_CALIBRATE_ACTIONS = 5;
  private static final int MODE_CALIBRATE_CONFIRM = 6;
  private static final int MODE_RUN = 7;
  //the run mode
  private static final int MODE_RUN_FILTER = 0;
  private static final int MODE_RUN_YESTERDAY = 1;
  private static final int MODE_RUN_EMAIL = 2;
  private static final int MODE_RUN_INFO = 3;
  private static final int MODE_RUN_AMBIENT = 4;
  
  //fixed dimensions of visualizations
  private static final int SERVER_ROWS = 1;
  private static final int SERVER_COLS = 15;
  private static final int SERVER_COUNT = 6;
  private static final int WINDOWS_ROWS = 7;
  private static final int WINDOWS_COLS = 15;
  private static final int WINDOWS_COUNT = 100;
  private static final int LINUX_ROWS = 6;
  private static final int LINUX_COLS = 15;
  private static final int LINUX_COUNT = 86;
  private static final int ASN_ROWS = 17;
  private static final int ASN_COLS = 8;
  private static final int ASN_COUNT = ASN_ROWS*ASN_COLS;
  private static final int ACTION_COUNT = 5;
  private static final int MAP_CIRCLE_FRACTION = 100;
  
  //pidget
  private static final int LAST_PIDGET_PAGE = 199;
  private static final int FIRST_ACTION_PIDGET = 1000;
  
  //External URLs
  public static final String URL_ASN_INFO = "https://info.example/private/asn.php?num=";
  public static final String URL_IP_INFO = "https://info.example/private/ip.php?num=";

  
  //management of current application info
  private int mode = MODE_CALIBRATE_SERVERS;
  private int runMode = MODE_RUN_AMBIENT;
  private Machine selectedMachine;
  private LngLatRange selectedCoords;
  private Rectangle selectedCoordsRect;
  
  //calibration info
  private Point lastMouseClick = null;
  private Rectangle rectServers, rectWindows, rectLinux, rectASNs, rectMap, rectActions;
  private int mapCircleRadius, mapCircleDiameter;

  //simple shades of white and blue
  public Color whiteShades[] = new Color[256];
  public Color blueShades[] = new Color[256];
  
  //the intensity of each machine
  public int serverIntens[], windowsIntens[], linuxIntens[], asnIntens[];
  public int intensities[][];
  
  
  //management of intensities on the map
  public class MapLocationIntens{
    Point location;
    int intens;
    public MapLocationIntens(Point location, int intens){
      this.location = location;
      this.intens = intens;
    }
  }
  private List<MapLocationIntens> mapIntens = new LinkedList<MapLocationIntens>();
  
  //thread management
  private boolean decayRunning = false;
  private boolean decayShouldStop = false;
  
  
  private NetworkDatabase networkDB;
  
  /**
   * Constructs a new NetworkMonitoringProjector with a given NetworkDatabase
   */
  public NetworkMonitoringProjector(NetworkDatabase networkDB){
    this.networkDB = networkDB;

    //initialize the shades of white and blue
    for(int i = 0; i < whiteShades.length; i++){
      whiteShades[i] = new Color(i,i,i);
      blueShades[i] = new Color(i/2,i/2,i);
    }
    
    //construct intensity arrays
    serverIntens = new int[SERVER_COUNT]; 
    windowsIntens = new int[WINDOWS_COUNT]; 
    linuxIntens = new int[LINUX_COUNT]; 
    asnIntens = new int[ASN_COUNT];
    // These rows are the same arrays as the fields, not copies, so writes through intensities show
    // in the individual blocks.
    intensities = new int[][]{serverIntens,windowsIntens,linuxIntens,asnIntens};
    zeroArray(serverIntens);
    zeroArray(windowsIntens);
    zeroArray(linuxIntens);
    zeroArray(asnIntens);
    
    //start servers
    ActionServer.startServers();
    
    //listen for mouse clicks
    this.addMouseListener(new MouseAdapter(){
      public void mousePressed(MouseEvent me){
        // In run mode a click toggles the decay animation instead of calibrating.
        if(mode == MODE_RUN){
          if(decayRunning)
            stopDecayAnimation();
          else
            startDecayAnimation();
        }
        else if(mode == MODE_CALIBRATE_CONFIRM){
          // Any click on the confirm screen enters run mode.
          mode++;
        }
        else{
          if(lastMouseClick == null){
            lastMouseClick = me.getPoint();
          }
          else{
            // The first click fixes a corner and the second click sets the size. If the second
            // click is above or to the left of the first, the width or height is negative.
            Rectangle r = new Rectangle(lastMouseClick, new Dimension(me.getX()-lastMouseClick.x, me.getY()-lastMouseClick.y));
            switch(mode){
              case MODE_CALIBRATE_SERVERS: rectServers = r; break;
              case MODE_CALIBRATE_WINDOWS: rectWindows = r; break;
              case MODE_CALIBRATE_LINUX: rectLinux = r; break;
              case MODE_CALIBRATE_ASNS: rectASNs = r; break;
              // For example, a map 1000 pixels wide gives circles with a radius of 10 and a
              // diameter of 20.
              case MODE_CALIBRATE_MAP: rectMap = r; mapCircleRadius = r.width/MAP_CIRCLE_FRACTION; mapCircleDiameter = mapCircleRadius*2; break;
              case MODE_CALIBRATE_ACTIONS: rectActions = r; break;
            }
            lastMouseClick = null;
            mode++;
          }
        }
        repaint();
      }
    });
  }
  
  /**
   * Draws the visualization
   */
  public void paint(Graphics g){
    Graphics2D g2d = (Graphics2D)g;
    Rectangle bounds = this.getBounds();
    
    //black background
    g2d.setColor(Color.BLACK);
    g2d.fillRect(0, 0, bounds.width, bounds.height);
    
    //different rendering methods depending on the mode
    if(mode != MODE_RUN){
      //white rectangles
      g2d.setColor(Color.WHITE);
      // The cases fall through on purpose. Each calibration step redraws every rectangle already
      // set, so the user sees their progress. Each case relies on the earlier rectangles not being
      // null.
      switch(mode){
        case MODE_CALIBRATE_CONFIRM:
          g2d.fillRect(rectActions.x, rectActions.y, rectActions.width, rectActions.height);
        case MODE_CALIBRATE_ACTIONS:
          g2d.fillRect(rectMap.x, rectMap.y, rectMap.width, rectMap.height);
        case MODE_CALIBRATE_MAP:
          g2d.fillRect(rectASNs.x, rectASNs.y, rectASNs.width, rectASNs.height);
        case MODE_CALIBRATE_ASNS:
          g2d.fillRect(rectLinux.x, rectLinux.y, rectLinux.width, rectLinux.height);
        case MODE_CALIBRATE_LINUX:
          g2d.fillRect(rectWindows.x, rectWindows.y, rectWindows.width, rectWindows.height);
        case MODE_CALIBRATE_WINDOWS:
          g2d.fillRect(rectServers.x, rectServers.y, rectServers.width, rectServers.height);
        default:
          break;
      }
    } else {
      //black background by default
      //render blocks
      renderBlock(g2d, rectServers, serverIntens, SERVER_ROWS, SERVER_COLS);
      renderBlock(g2d, rectWindows, windowsIntens, WINDOWS_ROWS, WINDOWS_COLS);
      renderBlock(g2d, rectLinux, linuxIntens, LINUX_ROWS, LINUX_COLS);
      renderBlock(g2d, rectASNs, asnIntens, ASN_ROWS, ASN_COLS);
      //render map and actions
      renderMap(g2d);
      renderSelectedAction(g2d);
    }
  }
  
  /**
   * Renders a block of rectangles, using intensity-based shades of gray.
   */
  private void renderBlock(Graphics2D g2d, Rectangle bounds, int intens[], int rows, int cols){
    for(int i = 0; i < intens.length; i++){
      int row = i / cols;
      int col = i % cols;
      int x = (int)(((float)(bounds.width*col))/cols);
      int y = (int)(((float)(bounds.height*row))/rows);
      int w; if(col == cols-1) w = bounds.width-x; else w = (int)(((float)(bounds.width*(col+1)))/cols)-x;
      int h; if(row == rows-1) h = bounds.height-y; else h = (int)(((float)(bounds.height*(row+1)))/rows)-y;
      
      // Intensities 256 to 511 index blueShades at value-256, and 0 to 255 index whiteShades. Any
      // value outside 0 to 511 would throw an ArrayIndexOutOfBoundsException.
      if(intens[i] >= 256)
        g2d.setColor(blueShades[intens[i]-256]);
      else
        g2d.setColor(whiteShades[intens[i]]);
      g2d.fillRect(bounds.x+x, bounds.y+y, w, h);
    }
  }
  
  /**
   * Renders the map, using intensity-based shades of gray.
   * NOTE: this method locks out map updates while drawing.
   */
  private synchronized void renderMap(Graphics2D g2d){
    //check for map highlight
    if((runMode == MODE_RUN_FILTER || runMode == MODE_RUN_YESTERDAY) && selectedCoordsRect != null){
      g2d.setColor(blueShades[255]);
      g2d.fill(selectedCoordsRect);
    } else {
      //draw circles
      for(MapLocationIntens mli : mapIntens){
        g2d.setColor(whiteShades[mli.intens]);
        g2d.fillOval(mli.location.x-mapCircleRadius, mli.location.y-mapCircleRadius, mapCircleDiameter, mapCircleDiameter);
      }
    }
  }
  
  /**
   * Adds a new location to the map's intensity array.
   * NOTE: this method locks until the map has finished drawing.
   */
  private synchronized void addToMap(double lat, double lng){
    mapIntens.add(new MapLocationIntens(getPointForLngLat(lng, lat), 255));
  }
  
  /**
   * Decrements all map intensities, and removes those that have dropped below zero.
   * NOTE: this method locks until the map has finished drawing.
   */
  private synchronized void decrementMap(){
    // Removals are collected first and done after the loop, because removing from the list while
    // iterating it would throw a ConcurrentModificationException.
    LinkedList<MapLocationIntens> toRemove = new LinkedList<MapLocationIntens>();
    for(MapLocationIntens mli : mapIntens){
      // New points start at 255, so each one is removed after 256 decrements.
      mli.intens--;
      if(mli.intens < 0){
        toRemove.add(mli);
      }
    }
    for(MapLocationIntens mli : toRemove){
      mapIntens.remove(mli);
    }
  }
  
  /**
   * Clears the map.
   * NOTE: this method locks until the map has finished drawing.
   */
  private synchronized void clearMap(){
    mapIntens.clear();
  }
  
  /**
   * Renders the current action selection.
   */
  private void renderSelectedAction(Graphics2D g2d){
    if(runMode != MODE_RUN_AMBIENT){
      // Run modes 0 to 3 each take a quarter of the actions strip. For example, with a width of
      // 400, mode 2 is drawn from x+200 with a width of 100. Ambient mode draws nothing.
      int x = runMode*rectActions.width/4 + rectActions.x;
      int y = rectActions.y;
      int w = rectActions.width/4;
      int h = rectActions.height;
      g2d.setColor(whiteShades[255]);
      g2d.fillRect(x,y,w,h);
    }
  }
  
  /**
   * Starts the animation in which all intensities decrement each frame.
   * Threaded.
   */
  public synchronized void startDecayAnimation(){
    // A decay thread that was asked to stop and has not yet stopped goes on instead. The
    // decayRunning check keeps a second call from starting another decay thread.
    decayShouldStop = false;
    if(!decayRunning){
      decayRunning = true;
      new Thread(){
        public void run(){
          // The loop ticks about every 10 ms. A full-intensity cell takes roughly 255 ticks, about
          // 2.5 seconds, to fade out. The stop flag is checked only at the top of each tick.
          while(true){
            synchronized(NetworkMonitoringProjector.this){
              if(decayShouldStop){
                decayRunning = false;
                return;
              }
            }
            decrementArray(serverIntens);
            decrementArray(windowsIntens);
            decrementArray(linuxIntens);
            decrementArray(asnIntens);
            decrementMap();
            repaint();
            
            try{ Thread.sleep(10); } catch(InterruptedException e){}
          }
        }
      }.start();
    }
  }

  /**
   * Causes the intensity decrement animation to stop.
   */
  public synchronized void stopDecayAnimation(){
    if(decayRunning)
      decayShouldStop = true;  
  }
  
  /**
   * Gets the Java screen point for the given (longitude,latitude) geographic coordinates.
   * @param lng Longitude
   * @param lat Latitude
   * @return Screen point
   */
  public Point getPointForLngLat(double lng, double lat){
    Point2D.Double p = MapConversions.getPointForLngLat(lng, lat);
    // MapConversions returns fractions of the map rectangle. For example, (0.5, 0.5) gives the
    // centre of rectMap. rectMap must have been calibrated before this is called.
    return new Point(rectMap.x + (int) (rectMap.width*p.x), rectMap.y + (int) (rectMap.height*p.y));
  }
  
  /**
   * Sets all elements of an integer array to zero.
   */
  private void zeroArray(int[] a){
    for(int i = 0; i < a.length; i++){
      a[i] = 0;
    }
  }
  
  /**
   * Decrements all nonzero elements of an integer array, except selection highlights
   * (256, and anything above it in the filter and yesterday modes).
   */
  private void decrementArray(int[] a){
    for(int i = 0; i < a.length; i++){
      // Values run 0 to 511. A value of 256 is never decremented, so a highlighted cell decays
      // from 511 down to 256 and stays blue. In the filter and yesterday modes, values above 256
      // are held as well, so the selection keeps its full highlight. Values from 1 to 255 always
      // fade toward 0.
      if(a[i] != 0 && a[i] != 256 && (a[i] <= 256 || (runMode != MODE_RUN_FILTER && runMode != MODE_RUN_YESTERDAY)))
        a[i]--;
    }
  }

  /**
   * Method from the LiveFlowListener interface.
   * Accepts new flow data.
   */
  public void liveFlowEvent(LiveFlowEvent lfe){
    if(mode == MODE_RUN){
      
      boolean shouldShow = false;
      
      //check whether the traffic should be displayed
      if(runMode == MODE_RUN_AMBIENT){
        shouldShow = true;
      } else {
        if(runMode == MODE_RUN_FILTER){
          if(selectedMachine != null){
            // The machine number is compared against both the local IP and the remote ASN, so a
            // selection matches whichever side it belongs to.
            if(selectedMachine.number == lfe.l_ipn || selectedMachine.number == lfe.r_asn){
              shouldShow = true;
            }
          } else if(selectedCoords != null){
            // Flows without coordinates carry NaN and never match an area filter.
            if(!Double.isNaN(lfe.lng) && !Double.isNaN(lfe.lat) && lfe.lng >= selectedCoords.minLng
                    && lfe.lat >= selectedCoords.minLat && lfe.lng <= selectedCoords.maxLng
                    && lfe.lat <= selectedCoords.maxLat){
              shouldShow = true;
            }
          }
        } else {
          shouldShow = false;
        }
      }
      
      // Actually show the data
      if(shouldShow){
        
        //get entries
        Machine ip = networkDB.machinesByNumber.get(lfe.l_ipn);
        Machine asn = networkDB.machinesByNumber.get((long) lfe.r_asn);
        
        //local IP
        if(ip != null) intensities[ip.type-1][ip.index] = Math.max(intensities[ip.type-1][ip.index],255);
        //autonomous system (location)
        if(asn != null) asnIntens[asn.index] = Math.max(asnIntens[asn.index], 255);
        //map
        if((runMode != MODE_RUN_FILTER || selectedCoords == null)
                 && !Double.isNaN(lfe.lng) && !Double.isNaN(lfe.lat)){
          addToMap(lfe.lat, lfe.lng);
        }        
        repaint();
        
      }
    }
  }
 
  /**
   * Method from the PenEventListener interface.
   * Accepts new information from the pen.
   */
  public void penEvent(PenEvent pe){
    // Only a stroke on a single page, with a page number no higher than 199, is read as a pidget
    // tap. Anything else is treated as a map bounding box.
    if(pe.pages.size() == 1 && pe.minPage <= LAST_PIDGET_PAGE){
      PenEventPage p = pe.pages.get(pe.minPage);
      int x = (int)p.getMinX();
      int y = (int)p.getMinY();
      // Each page is split into 84-unit cells, 8 per row and 88 per page. For example, page 11
      // with x=170 and y=90 gives 2 + 8 + 968 = 978. Pidgets 1000 to 1004 come from page 11 and
      // are the action buttons.
      int pidget = x/84+y/84*8+pe.minPage*88;
      
      if(mode == MODE_RUN && pidget >= FIRST_ACTION_PIDGET && pidget < FIRST_ACTION_PIDGET+ACTION_COUNT){
        //''run mode'' was selected
        changeRunMode(pidget-FIRST_ACTION_PIDGET);
      } else {
        //an ip or asn was selected
        Machine m = networkDB.machinesByAnoto.get(pidget);
        if(m != null){
          processMachineSelection(m);
        }
      }
      
    } else {
      //a bounding box was selected -- treat it as a rectangle
      LngLatRange range = MapConversions.getLngLatRangeForPenEvent(pe);
      
      if(range != null){
        processCoordSelection(range);
      }
    }      
  }

  /**
   * Changes the mode of the application
   */
  private void changeRunMode(int newRunMode){
    if(mode == MODE_RUN){
      // Selecting the current mode again does nothing. This avoids wiping the display.
      if(newRunMode == runMode) return;
      
      selectedMachine = null;
      selectedCoords = null;
      selectedCoordsRect = null;
      
      zeroArray(serverIntens);
      zeroArray(windowsIntens);
      zeroArray(linuxIntens);
      zeroArray(asnIntens);
      clearMap();
      
      // Yesterday mode stops the decay so the loaded history stays on screen. Every other mode
      // restarts it.
      if(newRunMode != MODE_RUN_YESTERDAY)
        this.startDecayAnimation();
      else
        this.stopDecayAnimation();
      
      // runMode is set only after the old state has been cleared.
      runMode = newRunMode;
      System.out.println("NetworkMonitoringProjector: Selected Run Mode "+runMode);
      Toolkit.getDefaultToolkit().beep();
      
      repaint();
    }
  }
  
  /**
   * Handles other interface change selections.
   */
  private void processMachineSelection(Machine m){
    // Selecting the same machine again is ignored until it is deselected.
    if(selectedMachine != null && selectedMachine == m) return;
    
    selectedMachine = m;
    System.out.println("NetworkMonitoringProjector: Selected Machine "+m.name);
    Toolkit.getDefaultToolkit().beep();
    
    selectedCoords = null;
    selectedCoordsRect = null;
    
    switch(runMode){
    case MODE_RUN_FILTER:
      //fallthrough
    case MODE_RUN_YESTERDAY:
      //clear everything except the selected
      for(int[] block : intensities)
        zeroArray(block);
      clearMap();
      // 511 is the brightest blue and marks the selected machine. Calls from liveFlowEvent use
      // Math.max with 255, so they never lower it.
      intensities[m.type-1][m.index] = 511;
      // The selection is set before loading, and loadYesterdaysIntensities sets it again after its
      // own zeroing.
      if(runMode == MODE_RUN_YESTERDAY)
        loadYesterdaysIntensities();
      
      break;
    case MODE_RUN_EMAIL:
      //send e-mail
      System.out.println("Sending e-mail about "+selectedMachine);
      
    case MODE_RUN_INFO:
      //load information on the oqo
      System.out.println("Opening on OQO: "+selectedMachine);
      if(selectedMachine.type == NetworkDatabase.MACHINE_TYPE_ASN){
        System.out.println("URL: "+URL_ASN_INFO+selectedMachine.number);
        try{
          ActionServer.relayRemoteActionToServers(new RetrieveURLAction(new URL(URL_ASN_INFO+selectedMachine.number)));
        } catch(MalformedURLException e){ e.printStackTrace(); }
      } else {
        System.out.println("URL: "+URL_IP_INFO+selectedMachine.number);
        try{
          ActionServer.relayRemoteActionToServers(new RetrieveURLAction(new URL(URL_IP_INFO+selectedMachine.number)));
        } catch(MalformedURLException e){ e.printStackTrace(); }
      }
      intensities[m.type-1][m.index] = 511;
      // After one second the selection is cleared, provided it has not changed. This lets the same
      // machine be tapped again to repeat the action.
      new Thread(){
        final Machine machine;
        {
          machine = m;
        }
        public void run(){
          try{ sleep(1000); } catch(InterruptedException e){}
          if(selectedMachine == machine)
            selectedMachine = null;
        }
      }.start();
    }
    repaint();
  }

  
  /**
   * Loads intensities from database for display
   */
  private void loadYesterdaysIntensities(){
    ArrayList<Long> al = null;
    if(selectedMachine != null){
      // Type 4 is an ASN, so its related local IPs are loaded. For a local IP, its ASNs are
      // loaded.
      if(selectedMachine.type == NetworkDatabase.MACHINE_TYPE_ASN)
        al = networkDB.getLocalIPsForASN(selectedMachine.number);
      else
        al = networkDB.getASNsforLocalIP(selectedMachine.number);
    } else if(selectedCoords != null){
      // For an area, ASNs and local IPs are merged into one list.
      al = networkDB.getASNsForCoords(selectedCoords);
      al.addAll(networkDB.getLocalIPsForCoords(selectedCoords));
    }
    // The display is cleared only when there is a list to show. With no selection, the current
    // display is left as it is.
    if(al != null){
      for(int[] block : intensities)
        zeroArray(block);

      clearMap();
      if(selectedMachine != null)
        intensities[selectedMachine.type-1][selectedMachine.index] = 511;
      
      // Numbers with no known machine are skipped.
      for(long l : al){
        Machine m = networkDB.machinesByNumber.get(l);
        if(m != null){
          intensities[m.type-1][m.index] = 255;
        }
      }
    }
  }
  
  /**
   * Handles map selections.
   */
  private void processCoordSelection(LngLatRange coords){
    //can we handle this selection?
    if(mode != MODE_RUN) return;
    // Area selection applies only in the filter and yesterday modes. Other modes ignore it.
    if(!(runMode == MODE_RUN_FILTER || runMode == MODE_RUN_YESTERDAY)) return;
    if(selectedCoords != null && selectedCoords == coords) return;
    
    selectedCoords = coords;
    
    //update the selected rect
    Point p1 = getPointForLngLat(selectedCoords.minLng, selectedCoords.maxLat);
    Point p2 = getPointForLngLat(selectedCoords.maxLng, selectedCoords.minLat);
    selectedCoordsRect = new Rectangle(p1.x, p1.y, p2.x-p1.x, p2.y-p1.y);
    
    System.out.println("NetworkMonitoringProjector: Selected range: "+coords);
    Toolkit.getDefaultToolkit().beep();
    // An area selection replaces any machine selection, so the two filters are never active
    // together.
    selectedMachine = null;
    
    //clear everything except geographically local
    for(int[] block : intensities)
      zeroArray(block);
    clearMap();
    
    if(runMode == MODE_RUN_YESTERDAY)
      loadYesterdaysIntensities();

    repaint();
  }
}
