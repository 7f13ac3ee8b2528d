package edu.stanford.hci.exemplar;

import edu.stanford.hci.exemplar.exensions.FilterExtension;
import edu.stanford.hci.exemplar.exensions.FilterExtensionLoader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

//FIXME property change listeners never removed
//that can create lots of tiny unpurgable memory leaks if someone is not
//properly cleaning up sensors

public class Sensor implements PropertyChangeListener, Serializable {

	private static final long serialVersionUID = 1L;
	private Vector<FilterEntry> filterList;
	private final String OSCAddress;
	// recordedData is not serialized (see writeObject)
	private ArrayList<Float> recordedData;

	int width = 2;
	Float sd = new Float(2);
	// TODO these should be in the same scale... !!
	private Float scaleFactor = 1f;
	private float offset = 0;
	
	private transient Map<Integer, Float> cache;
	private int hit = 0;
	private int miss = 0;
	private int count = 0;
	
	private boolean outputOsc;
	private String oscOutputAddress = null;
	private ScaleBaseline scaleBaseline = ScaleBaseline.BOTTOM;

	public Sensor(String OSCAddress) {
		this.OSCAddress = OSCAddress;
		recordedData = new ArrayList<Float>();
		Activator.getDefault().pcs.addPropertyChangeListener(OSCAddress, this);
		filterList = new Vector<FilterEntry>();
		//Default filter order
		filterList.add(new FilterEntry(FilterType.DIFF, false));
		filterList.add(new FilterEntry(FilterType.SCALE, false));
		filterList.add(new FilterEntry(FilterType.OFFSET, false));
		filterList.add(new FilterEntry(FilterType.SMOOTHE, false));
		for (Class cls : FilterExtensionLoader.getInstance().getFilterList()) {
			filterList.add(new FilterEntry(FilterType.USERDEFINED, false, cls));
		}
		initCache();
	}

	//this is an LRU cache
	private void initCache() {
		// accessOrder true turns this into least-recently-accessed order. Once more than 1200
		// entries are present, the stalest one is evicted.
		cache = new LinkedHashMap<Integer, Float>(1201, 0.75f, true) {
			@Override
			public boolean removeEldestEntry(Map.Entry eldest) {
				if (size() > 1200) {
					return true;
				}
				return false;
			}
		};
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (OSCAddress.equals(evt.getPropertyName())) {
			// Locks against writeObject, which swaps recordedData out while writing.
			synchronized(this) {
				recordedData.add((Float) evt.getNewValue());
				if (outputOsc) {
					// Index size-1 is the sample just appended. Its filtered value goes out as
					// property "PNFD" together with the output address.
					Activator.getDefault().pcs.firePropertyChange("PNFD", Converter.a2dFloatToInt(getFilteredValueforTime(recordedData.size()-1)), oscOutputAddress);
				}
				//Threshold update done by timer
			}
		}
	}

	public Float getValueForTime(Integer t) {
		if (t>=0 && t< recordedData.size()) {
			return recordedData.get(t);
		}
		// Out-of-range times read as 0, so DIFF at t=0 sees 0 for t-1.
		return 0f;
	}
	
	// get filtered values may change over time (e.g. history dependen filters)
	public Float getFilteredValueforTime(Integer t) {
		if (t>=0 && t< recordedData.size()) {
			Float f = cache.get(t);
			
			if (f == null) {	
				// result is clamped to 0.0 .. 1.0
				f = (float) Math.max(0f, Math.min(1f, recurseStackedFilters(t, filterList.size()-1)));
				cache.put(t, f);
				miss++;
			} else {
				hit++;
			}
			count++;
			// The hit and miss counters cover at most the last 10000 lookups.
			if ((count % 10000) == 0) {
				hit = 0;
				miss = 0;
				count = 0;
			}
			return f;
		} else {
			System.err.println("out of bounds access :" + t + " for " + recordedData.size());
		}
		return 0f;
	}
	
	/**
	 * Bypasses both cache and clamp. Level picks the highest filter index that is applied.
	 */
	public Float getFilteredValueforTime(int time,int level) {
		return recurseStackedFilters(time, level);
		 
	}
	
	// applies the active filters from currentTopLevel downwards
	private Float recurseStackedFilters(Integer t, Integer currentTopLevel) {
		if (currentTopLevel < 0) {
			return getValueForTime(t);
		}
		
		if (!filterList.get(currentTopLevel).active) {
			return recurseStackedFilters(t, currentTopLevel-1);
		}
		
		if (FilterType.DIFF.equals(filterList.get(currentTopLevel).type)) {
			// Centred on 0.5, so a constant signal yields 0.5.
			return 0.5f + (recurseStackedFilters(t, currentTopLevel-1) - recurseStackedFilters(t-1, currentTopLevel-1));
		} else if (FilterType.SMOOTHE.equals(filterList.get(currentTopLevel).type)) {
			// Weighted sum of the value at t and the width-1 values before it, divided by the
			// total weight.
			SmootheFilter smoothe = new SmootheFilter(width, sd);
			Float result = 0f;
			for (int i = 0; i < width; i++) {
				result = (float) (result + recurseStackedFilters(t - i, currentTopLevel-1)
					* smoothe.gauss(i));
			}
			return result / smoothe.getArea();
		} else if (FilterType.SCALE.equals(filterList.get(currentTopLevel).type)) {
			// A factor of zero or below takes the inverting branch. With BOTTOM, a value of 0.4
			// and a factor of -1 give 1-0.4=0.6, and a factor of 0 gives 1.
			if (scaleFactor>0) {
			if (scaleBaseline==ScaleBaseline.MIDDLE) {
				return 0.5f + (recurseStackedFilters(t, currentTopLevel-1)-0.5f) * scaleFactor;
			} else {
				return recurseStackedFilters(t, currentTopLevel-1) * scaleFactor;
			}
			} else {
				// negative scale factor: invert
				if (scaleBaseline==ScaleBaseline.MIDDLE) {
					return 1f - (float) Math.abs(Math.min(0.0, Math.max(-1.0, 0.5f 
									+ ((recurseStackedFilters(t, currentTopLevel-1)-0.5f) * scaleFactor))));
				} else {
				return 1f - (float) Math.abs(Math.min(0.0, Math.max(-1.0,
						(recurseStackedFilters(t, currentTopLevel-1) * scaleFactor))));
				
				}
			}
		} else if (FilterType.OFFSET.equals(filterList.get(currentTopLevel).type)) {
			return recurseStackedFilters(t, currentTopLevel-1) + offset;
		} else if (FilterType.USERDEFINED.equals(filterList.get(currentTopLevel).type)) {
			FilterExtension f = FilterExtensionLoader.getInstance().getFilter(this, filterList.get(currentTopLevel).detail);
			if (f != null) {
				f.setSensor(this);
				// The filter is given its own index in the stack.
				f.setLevel(currentTopLevel);
				return f.process(t);
			} else {
				System.err.println("Sensor.recurseStackedFilters badness");
				return 0f;
			}
		}
		// An unknown type returns the raw value and skips every lower filter.
		return getValueForTime(t);
	}
	

	public int getBufferSize() {
		return recordedData.size();
	}
	

	public Float getMinValueForTimeSlice(int tFrom, int tTo) {
		// Starts at 1, the top of the clamped range, so an empty slice returns 1. In the max
		// variant an empty slice returns 0.
		float min = 1f;
		for (int t = Math.max(0, tFrom); t <= Math.min(getBufferSize(), tTo); t++ ) {
			if (getFilteredValueforTime(t) < min) {
				min = getFilteredValueforTime(t);
			}
		}
		return min;
	}
	
	public Float getMaxValueForTimeSlice(int tFrom, int tTo) {
		float max = 0;
		for (int t = Math.max(0, tFrom); t <= Math.min(getBufferSize(), tTo); t++ ) {
			if (getFilteredValueforTime(t) > max) {
				max = getFilteredValueforTime(t);
			}
		}
		return max;
	}
		
	public String getOSCAddress() {
		return OSCAddress;
	}

	public void setScaleFactor(Float scaleFactor) {
		if (this.scaleFactor != scaleFactor) {
			this.scaleFactor = scaleFactor;
			cache.clear();
		}
	}

	public void setOffset(float offset) {
		if (this.offset != offset) {
			this.offset = offset;
			cache.clear();
		}
	}

	public void setSmoothe(int width, float sd) {
		if (this.width != width || this.sd != sd) {
			this.width = width;
			this.sd = sd;
			cache.clear();
		}
	}

	public void setActiveFilterVector(Vector<FilterEntry> v) {
		// The passed vector is kept as is, so later changes to it are not followed by a cache
		// clear.
		this.filterList = v;
		cache.clear();
	}
	
	public Vector<FilterEntry> getActiveFilterVector() {
		return this.filterList;
	}

	public float getOffset() {
		return offset;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
	
	public int getSmoothe() {
		return width;
	}


	// writes the sensor without its recorded data
	private void writeObject(ObjectOutputStream out) throws IOException {
		synchronized(this) {
			ArrayList<Float> temp = recordedData;
			// Serialised with an empty data list. The lock keeps incoming samples from landing in
			// the swapped-in list.
			recordedData = new ArrayList<Float>();
			out.defaultWriteObject();
			recordedData = temp;
		}
	}

	//the listeners have to be added manually
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		Activator.getDefault().pcs.addPropertyChangeListener(OSCAddress, this);
		// The cache is transient and is null after reading, so it must be rebuilt before any
		// lookup.
		initCache();
	}

	public void clear() {
		cache.clear();
		recordedData.clear();
	}

	public void setOscOutputAddress(String text) {
		System.err.println("setOscOutput: " + text);
		this.oscOutputAddress = text;
		// A null address turns output off.
		outputOsc = (text != null);
		
	}
	
	public String getOscOutputAddress() {
		return oscOutputAddress;
	}
	
	public void setScaleBaseline(ScaleBaseline sb) {
		this.scaleBaseline = sb;	
	}
	
	public ScaleBaseline getScaleBaseline() {
		return this.scaleBaseline;
	}

	public Object getRecordedData() {
		return recordedData;
	}

	public String getPseudocode() {
		String s = "";

		
		
		s += "getFilteredValue() {\n\treturn ";
		// Counts active filters so that every opening parenthesis gets closed.
		int numparens = 0;
		for (FilterEntry f : filterList) {
			//FIXME print userdefined here
			if (f.active) {
				numparens++;
				if (f.type.equals(FilterType.DIFF)) {
					s += "diff(";	
				} else if (f.type.equals(FilterType.OFFSET)) {
					// Offset is printed in A2D units: with a preference value of 1000, an offset
					// of 0.1 prints 100.
					s += "offset(" + Math.round(offset*(new Float(Activator.getDefault().getPreferenceStore().
							getInt("maxA2DValPreference")).floatValue()))+ ",";	
				} else if (f.type.equals(FilterType.SCALE)) {
					s += "scale(" + Math.round(scaleFactor*1000) + ",";	
					if (this.scaleBaseline.equals(ScaleBaseline.BOTTOM)) {
						s += "true,";
					} else {
						s += "false,";
					}
				} else if (f.type.equals(FilterType.SMOOTHE)) {
					s += "smoohte(";	
				} else {
					s += "userfilter(";	
				}
			}
		}
		s += "getValue()";
		for (int i = 1; i<=numparens; i++) {
			s += ")";
		}
		s += ";\n}\n\n";

		return "//sensor.getPseudocode() not yet fully implemented.\n" + s + getFilterCode();
	}	
		
	private String getFilterCode() {
		String s = "";
		s += "int offset(int off, int val) {\n";
		s += "\treturn val+off;\n";
		s += "}\n\n";

		s += "int scale(int scale, bool frombottom, int val) {\n";
		s += "\treturn ...;\n";
		s += "}\n\n";

		s += "int diff(int val) {\n";
		s += "\tstatic int last=0;\n";
		s += "\treturn 0.5f+val-last;\n";
		s += "\tlast=val;\n";
		s += "}\n\n";

		s += "int smoothe(int val) {\n";
		s += "\tstatic int last=0;\n";
		s += "\t//stuff to do here...\n";
		s += "}\n\n";

		return s + "";
	}

}
