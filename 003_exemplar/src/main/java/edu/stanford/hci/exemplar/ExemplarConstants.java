/*
 * Gathers shared settings: the sensor count, the filter-extension folder, the UDP endpoint,
 * display colors, filter codes, and the property names that components pass to the plugin-wide
 * PropertyChangeSupport when firing and listening. Listeners match these names by string equality,
 * so each value must stay distinct.
 */
package edu.stanford.hci.exemplar;

import org.eclipse.swt.graphics.RGB;

public class ExemplarConstants {
	public static final int NUM_SENSORS = 3;
	/**
	 * Not final, like UDP_IP_ADDRESS, so either can be reassigned at runtime. The system property
	 * exemplar.filters names another folder.
	 */
	public static String filterExtensionPath = System.getProperty("exemplar.filters", "C:/dev/runtime-EclipseApplication/filters/");
	
	public static final String PROP_REDRAW = "PROP_REDRAW";
	public static final String PROP_SENSOR_UPDATE = "PROP_SENSOR_UPDATE";
	public static final String PROP_ACTIVE_SENSOR_UPDATE = "PROP_ACTIVE_SENSOR_UPDATE";
	public static final String PROP_SENSOR_INTERESTING = "PROP_SENSOR_INTERESTING";	
	public static final String PROP_MOUSE_DRAGGING = "PROP_MOUSE_DRAGGING";
	public static final String CAM_FRAME = "CAM_FRAME";
	
	/**
	 * Distinct integer codes for filter kinds; a new kind needs a code not already used here.
	 */
	public static final int SMOOTHEFILTER = 1001;
	public static final int DIFFFILTER = 2002;
	public static final int MAXMINFILTER = 3003;
	
	/**
	 * OSC address of the clutch input, written in the same "/name" form as the "/adc0" that Event
	 * listens for.
	 */
	public static final String OSC_CLUTCH_ADDRESS = "/in0";
		
	/**
	 * Plain RGB values; an SWT Color built from them is a resource that its creator must dispose.
	 */
	public static final RGB BACKGROUND_COLOR = new RGB(212, 208, 200);
	public static final RGB HIGHLIGHT_COLOR = new RGB(128, 128, 128);
	
	public static final String PROP_EVENT_ON = "PROP_EVENT_ON";
	public static final String PROP_EVENT_OFF = "PROP_EVENT_OFF";
	public static final String PROP_CLUTCH = "PROP_CLUTCH";

	public static final String PROP_UPDATE_SCROLLBAR = "PROP_UPDATE_SCROLLBAR";
	public static final String PROP_MOVE_FILTER_UP = "PROP_MOVE_FILTER_UP";
	public static final String PROP_MOVE_FILTER_DOWN = "PROP_MOVE_FILTER_DOWN";	
	
	public static final String PROP_USER_MOUSE_TOOL = "PROP_USER_MOUSE_TOOL";
	
	public static final String PROP_REPLACE_EVENT_SET_MODEL = "PROP_REPLACE_EVENT_SET_MODEL";
	public static final String PROP_ACTIVE_EVENT_UPDATE = "PROP_ACTIVE_EVENT_UPDATE";
		
	/**
	 * The default UDP endpoint is the loopback address on port 9999; the address field is not
	 * final and can change at runtime, while the port cannot.
	 */
	public static final int UDP_PORT = 9999;
	public static String UDP_IP_ADDRESS = "127.0.0.1";
	/**
	 * The short codes from here on are ordinary property names; each only needs to differ from
	 * every other name fired on the same PropertyChangeSupport.
	 */
	public static final String PROP_NEW_FILTERED_DATA = "PNFD";
	
	public static final String PROP_ADD_EVENT_REGION = "PAER";
	public static final String PROP_ADD_EVENT = "PAE";
	public static final String PROP_REMOVE_EVENT_REGION = "PRER";
	public static final String PROP_REMOVE_EVENT = "PRE";
	public static final String PROP_SHOW_USER_REGION = "PSUR";
	public static final String PROP_RENAME_EVENT_OUTPUT = "PROP_RENAME_EVENT_OUTPUT";
	public static final String PROP_RENAME_EVENT = "PROP_RENAME_EVENT";
	
	public static final String PROP_EVENTSET_MODIFIED = "PROP_EVENTSET_MODIFIED";
	
	public static final String PROP_ADD_EVENT_IN_UI = "PROP_ADD_EVENT_IN_UI";
	}
