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

/**
 * a serializable Sensor object recording values from one OSC address and applying a stack of filters.
 * when OSC output is enabled, filtered values are fired as PROP_NEW_FILTERED_DATA.
 */
//FIXME property change listeners never removed
@SuppressWarnings("unchecked")
public class Sensor implements PropertyChangeListener,Serializable {
	private static final long serialVersionUID = 1;
	
	private Vector<FilterEntry> filterList; // stacked filters, applied bottom to top

	private final String OSCAddress;
	
	private ArrayList<Float> recordedData;
	
	//used for smoothe filter
	int width=2;
	Float sd=new Float(2);
	private Float scaleFactor=1.0f;
	private float offset=0.0f; //sensor values range over [0,1]. 
	
	/**
	 * Recreated both by the constructor and by readObject.
	 */
	private transient Map<Integer,Float> cache; //not serialized.
	private int hit=0; //used for cache statistics.
	private int miss=0; //used for cache statistics.
	private int count=0; //used for cache statistics.
	
	private String oscOutputAddress=null;

	private boolean outputOsc;

	private ScaleBaseline scaleBaseline=ScaleBaseline.BOTTOM;
	
	/**
	 * Construct a sensor listening tied to a given OSC address
	 * @param OSCAddress osc address to listen to.
	 */
	public Sensor(String OSCAddress) {
		this.OSCAddress=OSCAddress;
		recordedData=new ArrayList<Float>();
		Activator.getDefault().pcs.addPropertyChangeListener(OSCAddress, this);
		
		filterList=new Vector<FilterEntry>();
		// Index 0 is applied first and the last index last, so user filters run on top of the
		// built-ins. Every filter starts inactive, so values come out only clamped.
		filterList.add(new FilterEntry(FilterType.DIFF, false));
		filterList.add(new FilterEntry(FilterType.SCALE, false));
		filterList.add(new FilterEntry(FilterType.OFFSET, false));
		filterList.add(new FilterEntry(FilterType.SMOOTHE, false));
		for(Class c: FilterExtensionLoader.getInstance().getFilterList())
		{
			filterList.add(new FilterEntry(FilterType.USERDEFINED,false,c));
		}
		
		initCache();
	}

	@SuppressWarnings("serial")
	private void initCache() {
		final int MAX_ENTRIES=1200;
		// Access order (true) plus removeEldestEntry makes this an LRU cache holding at most 1200
		// times.
		cache=new LinkedHashMap<Integer,Float>(MAX_ENTRIES+1,.75F,true) {
			public boolean removeEldestEntry(Map.Entry eldest){
				if (size() > MAX_ENTRIES) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	/**
	 * capture sensor data.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(OSCAddress.equals(evt.getPropertyName()))
		{
			synchronized(this)
			{
				// A sample's time is its index, so each OSC update advances time by one.
				recordedData.add((Float)evt.getNewValue());
				
				//output filtered data if output is enabled:
				if(outputOsc)
				{
					// Sends the newest sample's filtered value. The converted value goes in the
					// old-value slot and the output address in the new-value slot.
					Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_NEW_FILTERED_DATA,Converter.a2dFloatToInt(getFilteredValueforTime(recordedData.size()-1)),oscOutputAddress);
				}
			}
		}
	}
	
	/**
	 * Times outside the buffer read as 0, so DIFF and SMOOTHE see zeros before time 0.
	 */
	public Float getValueForTime(Integer t)
	{
		if(t>=0&& t < recordedData.size())
		{
			return recordedData.get(t);
		}
		else return 0.0f;
	}
	
	/**
	 * Note: this is where all the filtering is happening down channel.  if you want custom filters, this is the method to change.
	 * @param t time to sample.
	 * @return the filtered sensor value for a given time.
	 */
	public Float getFilteredValueforTime(Integer t)
	{
		if(t>=0&& t < recordedData.size())
		{
			// Only clamped results from the top of the stack are cached. Setters that change
			// filter parameters clear the cache.
			Float f=cache.get(t);
				
			if(f==null)
			{
				f=recurseStackedFilters(t, filterList.size()-1); //apply filter stack to this method.
				
				//[0.0,1.0] the limits for sensor:
				f=(float)Math.max(0.0, Math.min(1.0, f)); 
			
				cache.put(t,f);
				miss++;
			}
			else
				hit++;
			
			// Statistics restart every 10000 lookups.
			if(++count %10000==0)
			{
				hit=0; miss=0; count=0;
			}
			
			return f;
		}
		else
		{
			System.err.println("out of bounds access :"+t+" for "+recordedData.size());
		return 0.0f; //time index not captured.
		}
	}
	
	/**
	 * Bypasses both the cache and the clamp. Used to read the stack up to a given level.
	 */
	public Float getFilteredValueforTime(int time, int level)
	{
		return recurseStackedFilters(time, level);
	}
	
	private Float recurseStackedFilters(Integer t, Integer currentTopLevel)
	{
		if(currentTopLevel < 0) return getValueForTime(t);
		
		if(!filterList.get(currentTopLevel).active)
			return recurseStackedFilters(t, currentTopLevel-1);
		
		// Change is mapped around 0.5: raw 0.6 followed by 0.7 gives 0.6. Intermediate levels are
		// not cached, so stacked DIFF and SMOOTHE filters multiply the recursive calls.
		if(FilterType.DIFF.equals(filterList.get(currentTopLevel).type))
		{
			//change is mapped around a .5 center
			//NOTE: filters call recurseStackedFilters() with currentTopLevel-1
			return .5f+ (recurseStackedFilters(t, currentTopLevel-1)-recurseStackedFilters(t-1,currentTopLevel-1));	 
		}
		else if(FilterType.SMOOTHE.equals(filterList.get(currentTopLevel).type))
		{
			// A weighted sum of the current value and width-1 earlier values, normalised by the
			// kernel area.
			SmootheFilter smoothe = new SmootheFilter(width,sd);
			Float result=0.0f;
			for(int i=0;i<width;i++)
			{
			    result=result+(recurseStackedFilters(t-i,currentTopLevel-1) * smoothe.gauss(i));
			}
			return result/smoothe.getArea();
		}
		else if(FilterType.SCALE.equals(filterList.get(currentTopLevel).type))
		{
			
			// A factor of 0 takes the inverting branch and always yields 1.
			if(scaleFactor >0)
			{
				if(scaleBaseline ==ScaleBaseline.MIDDLE)
				{//scale around the middle
					// A value of 0.7 with factor 2 gives 0.5+0.4 = 0.9.
					return .5f+(recurseStackedFilters(t,currentTopLevel-1)-.5f)*scaleFactor;
				}
				else //scale from the bottom
				{
					return recurseStackedFilters(t,currentTopLevel-1)*scaleFactor;
				}
			}
			else
			{
				//negative scale factors invert the value.
				if(scaleBaseline ==ScaleBaseline.MIDDLE)
				{
					return 1-(float) Math.abs(Math.min(0.0, Math.max(-1.0, .5f+(recurseStackedFilters(t,currentTopLevel-1)-.5f)*scaleFactor)));
				}
				else
				{
					// The product is clamped to [-1,0] and flipped. Factor -1 with value 0.3 gives
					// 0.7; any positive product gives 1.
					return 1-(float) Math.abs(Math.min(0.0, Math.max(-1.0, recurseStackedFilters(t,currentTopLevel-1)*scaleFactor)));
				}
				
			}
		}
		else if(FilterType.OFFSET.equals(filterList.get(currentTopLevel).type))
		{	
			return recurseStackedFilters(t,currentTopLevel-1)+offset;
		}
		else if(FilterType.USERDEFINED.equals(filterList.get(currentTopLevel).type))
		{
			// The filter is told its sensor and level on every call, so it can read lower levels
			// through getFilteredValueforTime(time, level).
			FilterExtension f=FilterExtensionLoader.getInstance().getFilter(this,filterList.get(currentTopLevel).detail);
			if(f!=null)
			{
				f.setSensor(this);
				f.setLevel(currentTopLevel);
				return f.process(t);
			}
			else
			{
			System.err.println("Sensor.recurseStackedFilters badness");
			return 0.0f;
			}
			
		}
		else //unrecognized filter
			return getValueForTime(t);
   
	}
	
	public int getBufferSize()
	{
		return recordedData.size();
	}


	public Float getMinValueForTimeSlice(int tFrom, int tTo) {
		float min=1.0f;
		// The range is inclusive and clipped to the buffer. An empty range returns the starting
		// value, 1.0 here and 0.0 for max.
		for(int t=Math.max(0,tFrom);t<=Math.min(getBufferSize()-1, tTo);t++)
		{
			if(getFilteredValueforTime(t)<min)min=getFilteredValueforTime(t);
		}
		return min;
	}

	public Float getMaxValueForTimeSlice(int tFrom, int tTo) {
		float max=0.0f;
		for(int t=Math.max(0,tFrom);t<=Math.min(getBufferSize()-1, tTo);t++)
		{
			if(getFilteredValueforTime(t)>max)max=getFilteredValueforTime(t);
		}
		return max;
	}


	public String getOSCAddress() {
		return OSCAddress;
	}


	public void setScaleFactor(Float scaleFactor) {
		if(this.scaleFactor!=scaleFactor)
		{
			this.scaleFactor = scaleFactor;
			cache.clear();
		}
	}
	
	public void setOffset(float offset) {
		if(this.offset!=offset)
		{
			this.offset = offset;
			cache.clear();
		}
	}
	
	public void setSmoothe(int width, float sd)
	{
		if(this.width!=width || this.sd.floatValue()!=sd )
		{
			this.width=width;
			this.sd=sd;
			cache.clear();
		}
	}


	public void setActiveFilterVector(Vector<FilterEntry> v) {
		// The vector is kept by reference, not copied.
		filterList=v;
		cache.clear();
		
	}

	public Vector<FilterEntry> getActiveFilterVector() {
		return filterList;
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

	public float getSmootheSd() {
		return sd;
	}

	/**
	 * Locking on the same monitor as propertyChange keeps samples from being appended to the
	 * temporary empty list.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		synchronized(this)
		{
	        //serialize without the recorded data: swap in an empty list, then restore.
			ArrayList<Float> temp=recordedData;
			
			recordedData=new ArrayList<Float>();
			try {
				out.defaultWriteObject();
			} finally {
				//restore data, now that serialization is done or has failed.
				recordedData=temp;
			}
		}
    }
	
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	    in.defaultReadObject();
	    // The listener registration and the cache are not serialized, so they are set up again
	    // here.
	    Activator.getDefault().pcs.addPropertyChangeListener(OSCAddress, this);
	    initCache();
	}


	public void clear() {
		cache.clear();
		recordedData.clear();
		
	}

	public void setOscOutputAddress(String text) {
		System.err.println("setOscOutput: " + text);
		this.oscOutputAddress=text;
		this.outputOsc=(text!=null);
		
	}

	public String getOscOutputAddress() {
		return oscOutputAddress;
	}
	
	public void setScaleBaseline(ScaleBaseline sb)
	{
		if(this.scaleBaseline!=sb)
		{
			this.scaleBaseline=sb;
			cache.clear();
		}
	}
	
	public ScaleBaseline getScaleBaseline()
	{
		return this.scaleBaseline;
	}

	//for exporting and inspecting raw sensor data.
	public Object getRecordedData() {
		return recordedData;
	}

	public String getPseudocode() {
		String s="getFilteredValue() {\n\treturn ";
		int numparens=0;
		// The last filter of the list is applied last, so it is printed outermost.
		for(int i=filterList.size()-1; i>=0; i--)
		{
			FilterEntry f=filterList.get(i);
			if(f.active)
			{
				numparens++;
				if(f.type.equals(FilterType.DIFF))
				{
					s+="diff(";
				}
				else if(f.type.equals(FilterType.OFFSET))
				{
					// The offset is expressed in A2D units. An offset of 0.1 with a preference of
					// 1000 prints 100.
					s+="offset("+Math.round(offset*Activator.getDefault().getPreferenceStore().getInt("maxA2DValPreference"))+",";
				}
				else if(f.type.equals(FilterType.SCALE))
				{
					// Printed in thousandths, so 1.5 prints as 1500.
					s+="scale("+Math.round(scaleFactor*1000)+",";
					if(scaleBaseline.equals(ScaleBaseline.BOTTOM))
					{
						s+="true,";
					}
					else
						s+="false,";
				}
				else if(f.type.equals(FilterType.SMOOTHE))
				{
					s+="smoothe(";
				}
				else
				{
					s+="userfilter(";
				}
			}
		}
		s+="getValue()";
		// One closing parenthesis per active filter.
		for(int i=1;i<=numparens; i++) //match parens:
			s+=")";
		s+=";\n}\n\n";
				
		
		return "//sensor.getPseudocode() not yet fully implemented.\n"+s+getFilterCode();
	}

	private String getFilterCode() {
		String s="";
		
		  //standard filter functions:
        s+="int offset(int off, int val) {\n";
        s+="\treturn val+off;\n";
        s+="}\n\n";
        
        s+="int scale(int scale, bool frombottom, int val) {\n";
        s+="\treturn ...;\n";
        s+="}\n\n";
        
        s+="int diff(int val) {\n";
        s+="\tstatic int last=0;\n";
        s+="\treturn 0.5f+val-last;\n";
        s+="\tlast=val;\n";
        s+="}\n\n";
       
        s+="int smoothe(int val) {\n";
        s+="\tstatic int last=0;\n";
        s+="\t//stuff to do here...\n";
        s+="}\n\n";

        
		return s;
	}
}
