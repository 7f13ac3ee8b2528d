package edu.stanford.hci.exemplar;

import java.util.List;

/**
 * A single-sensor threshold-based evaluation algorithm.
 */
public class ThresholdEventEvaluator implements EventEvaluator {
    
    private static final long serialVersionUID = 1L;
    
    /** The minimum allowable sensor value **/
    private float min;
    
    /** The maximum allowable sensor value **/
    private float max;
    
    /** minHysteresis & maxHysteresis are for turning off events 
     * (you'll want to turn 'off' at a different threshold than 'on' to prevent
     * rapid on-off transitions. **/
    private float minHysteresis;
    private float maxHysteresis;
    
    /** How long to wait after a value goes off the threshold to stop the event. */
    private int timeout;
    
    /** Current growing region, if one exists. */
    private EventRegion growingRegion = null; 

    /** 
     * How often the event evaluator will be updated. **/
    private int updateInterval;
    
    /**
     * How often the event evaluator will be updated if there is a new growing region,
     * but before there is a timeout.
     */
    private int updateWidthInterval;
    
    /** The event that evenutally 'owns' this evaluator. **/
    private Event event;
    
    /** OscAddress of the sensor used by this evaluator. */
    private String oscAddress;

    /** Last stop time */
    private int lastStopTime = -1;

    /** Have we already fired the growing region? */
    private boolean haveFiredGrowingRegion = false;
    
    /** Last Growing Region, if one exists. */
    private EventRegion lastGrowingRegion = null;
    
    /**
     * Constructs a ThresholdEvent. Does not call learn() upon construction.
     * @param evt the Event responsible for this evaluator
     */
    public ThresholdEventEvaluator(Event evt, String oscAddress) {
        // min 1 / max 0 is the unlearned state, for which evaluate() returns at once. Updates come
        // every 2 ticks and the timeout is 10 samples.
        this.event = evt;
        updateInterval = 2;
        updateWidthInterval = 2;
        max = 0;
        min = 1;
        timeout = 10;
        minHysteresis = 0;
        maxHysteresis = 0;
        this.oscAddress = oscAddress;
    }
    
    /**
     * Evaluates the current state of the Event. Updates the state of the class
     * (e.g., the growing event), and calls evaluatorNotify() on interested objects
     * when a new event occurs.
     * 
     * Always returns true.
     */
    public boolean evaluate(int curTime, int width, boolean fireEvents) {
        
        // Fire off a few funny cases. 
        if (max <= 0 && min >= 1) return true;

        //Find a growing region if we can and doesn't already exist
        if(growingRegion==null){
            // A region already covering the slice start is resumed, so a region spanning
            // consecutive slices keeps growing instead of restarting. The event holds it
            // already, so it is not added or announced again.
            growingRegion=findPrecedingRegion(curTime-width); //there is a growing region going
            haveFiredGrowingRegion = growingRegion != null;
        }
        
        //Process events single-sensir algorithm
        //value thresholding / continuous. 
        Sensor s = Activator.getDefault().getSensorForOscAddress(oscAddress);
        // Covers width samples ending at curTime inclusive, e.g. curTime 48 and width 8 give
        // 41..48.
        for (int t=curTime-(width-1); t<=curTime; t++){
            float v = s.getFilteredValueforTime(t);
            
            // ugly logic here.  
            // if there is a growing region we use the hysteresis belts. 
            // some complexity for engaging on.  2 conditions needed. 
            // upper: if needs to be over lower + minhys & under up - maxhys
            // lower if growing needs to be less lower + mixhys, ...
            
            if (    ((growingRegion==null) 
                        && (v>=min+minHysteresis) 
                        && (v<=max-maxHysteresis)) ||
                    ((growingRegion!=null) 
                            && (v>=min-minHysteresis) 
                            && (v<=max+maxHysteresis))) {
                // Starting needs the narrowed band, continuing only the widened one. With min 0.3,
                // max 0.7 and hysteresis 0.05, a region starts inside [0.35,0.65] and continues
                // inside [0.25,0.75]. Any in-band sample cancels a pending stop (-1 means none).
                lastStopTime = -1;
                if(growingRegion==null){
                    growingRegion = new EventRegion(t,t, oscAddress);
                    // Marked system-created so recalculate() discards it before relearning.
                    growingRegion.setOrigin(EventRegionOrigin.SYSTEM_CREATED);
                    haveFiredGrowingRegion = false;
                    
                } else {
                    growingRegion.setEndTime(t);
                }
                
                // fire a QUALIFYING event.  
                if (!haveFiredGrowingRegion
                        && (growingRegion.getEndTime()-growingRegion.getStartTime()
                                >=timeout)) {
                    // Added to the event and announced only once, when it has lasted timeout
                    // samples: starting at 41 with timeout 10, at sample 51.
                    haveFiredGrowingRegion = true;
                    event.add(growingRegion);
                    if (fireEvents) {
                        event.evaluatorNotify(this, true);
                    }
                }
                
            } else if(growingRegion!=null) {
                // Out-of-band samples still extend the region during the grace period.
                growingRegion.setEndTime(t); //for events, extend to w/e
                
                if(lastStopTime < 0) {
                    // The first out-of-band sample is remembered as the candidate end.
                    lastStopTime = growingRegion.getEndTime();
                    
                    // keep extending until timeout.
                } else if (((t - lastStopTime) >= timeout)) {
                    //fire off old event, start a new one
                    
                    if(fireEvents && haveFiredGrowingRegion){
                        // "Off" is sent only if "on" was, so regions shorter than the timeout
                        // never notify.
                        event.evaluatorNotify(this, false);
                    }

                    //event ended. must've been a blip. trim it down to size.
                    growingRegion.setEndTime(lastStopTime);                    
                    // The region ends at the first out-of-band sample. The next in-band sample
                    // starts a fresh region.
                    growingRegion=null;
                    
                    lastStopTime = -1;
                    haveFiredGrowingRegion = false;
                }
            }
        }
        
        // we're always successful with a threshold... 
        return true;
    }
    
    /** 
     * Finds the region of this sensor that contains the given time (inclusive).
     * 
     * @param time some point in time since sensor start 
     * @return a region whose start time <= time && end time >= time, or null if there is none
     **/
    private EventRegion findPrecedingRegion(int time) {
        //Note: linear probe of regions. We could do binary search, but that would require sorting.
        for(EventRegion r : event.getRegions()) {
            // The event may hold regions for other addresses; only this sensor's count, and the
            // first match wins.
            if(r.isPointInRegion(time) && oscAddress.equals(r.getAddress()))
                return r;
        }
        return null;
    }
    
    public int getUpdateInterval() {
        return updateInterval;
    }
    
    public int getUpdateWidthInterval() {
        return updateWidthInterval;
    }

    /**
     * Learns the threshold parameters from the given labelled regions.
     */
    public void learn(java.util.List<EventRegion> examples) {
        // Starting from the unlearned state means an empty list leaves evaluation disabled.
        // Thresholds span all examples: ranges [0.2,0.5] and [0.4,0.8] give [0.2,0.8]. Hysteresis
        // and timeout are untouched.
        float min = 1;
        float max = 0;
        
        for(EventRegion r : examples) {
            System.err.println("Learning region :" + r.getStartTime() + "-" + r.getEndTime());
            Sensor s = Activator.getDefault().getSensorForOscAddress(oscAddress);

            float temp = s.getMaxValueForTimeSlice(r.getStartTime(), r.getEndTime());
            if(temp > max)
                max = temp;
            temp = s.getMinValueForTimeSlice(r.getStartTime(), r.getEndTime());
            if(temp < min)
                min = temp;
        }
        
        // set the thresholds. 
        this.max = max;
        this.min = min;
        
        System.err.println("Learned thresholds ["+ min +","+max+"]");
    }
    
    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    /**
     * Returns thresholds to the unlearned state; hysteresis and timeout keep their values.
     */
    public void clear() {
        updateInterval = 2;
        updateWidthInterval = 2;
        max = 0;
        min = 1;
    }

    public EventType getType() {
        return EventType.THRESHOLD;
    }

    public void setMin(float f) {
        // Clamped to [0,1] but not ordered against max; checkAndSwap() restores min <= max.
        this.min = Math.max(0.0f, Math.min(1.0f, f));
    }
    public void setMax(float f) {
        this.max = Math.max(0.0f, Math.min(1.0f, f));
    }

    public void checkAndSwap() {
        if (this.min > this.max) { // swap
            float temp = min;
            min = max;
            max = temp;
        }
    }

    public float getMinHysteresis() {
        return minHysteresis;
    }

    public float getMaxHysteresis() {
        return maxHysteresis;
    }

    public void setMaxHysteresis(float maxHysteresis) {
        this.maxHysteresis = maxHysteresis;
    }

    public void setMinHysteresis(float minHysteresis) {
        this.minHysteresis = minHysteresis;
    }


    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

	public String getPseudocode() {
		String s="";
		s+="bool evaluate() {\n";
		s+="\t//note: hysteresis and timeouts not yet supported.\n";
		s+="\tint v = getFilteredSensorValue();\n";
		// Thresholds are normalized, so they are scaled by maxA2DValPreference: 0.25 with 1023
		// prints 255.75.
		s+="\tif(v>="+(min*Activator.getDefault().getPreferenceStore().getInt("maxA2DValPreference"))+" && v<="+ (max*Activator.getDefault().getPreferenceStore().getInt("maxA2DValPreference")) +")\n";
		s+="\t\treturn true;\n";
		s+="\telse\n";
		s+="\t\treturn false;\n";
		s+="}\n";
		return s;
	}

}
