package edu.stanford.hci.exemplar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches a learned sequence of filtered samples against the latest window of the same sensor
 * using dynamic time warping. In NONE it looks for a window close enough to start a region; in
 * INIT it looks for the point to close that region.
 */
public class PatternEventEvaluator implements EventEvaluator {
	private final static long serialVersionUID=1;
	private float maxDistance; //this is the DTW max distance.
	private float median;

	int updateInterval=1; //how often to update pattern
	int updateWidthInterval=1; //sliding window
	
	private enum patternMode {NONE,INIT,DONE};
	
	private ArrayList<Float> pattern= new ArrayList<Float>();
	private Map<Integer,Float> error=new HashMap<Integer,Float>();
	private patternMode mode=patternMode.NONE;
	private float lastDistance;
	Event event;
	private int startTime;
	String oscAddress;
	
	public PatternEventEvaluator(Event evt, String oscAddress)
	{
		this.event=evt;
		this.oscAddress=oscAddress;
	}
	
	/**
	 * main evaluate function.  called every sensor update. 
	 * @return true if an event was found, false otherwise
	 */
	public boolean evaluate(int curTime, int width, boolean fireEvents) {
		if(pattern.size()>0)
		{
			Float distance=dtw(curTime,width);
			// Keyed by time, so evaluating the same time twice keeps only the later distance.
			error.put(curTime,Math.abs(distance));
			System.err.println("PatternEvent.dtw() = "+distance);
			if(mode.equals(patternMode.NONE))
			{
				//search for starting point.
				if(Math.abs(distance) < maxDistance) 
				{
					mode=patternMode.INIT;
					// The region starts at the first sample of the window that matched, not at the
					// current time.
					startTime=curTime-width;
					lastDistance=distance;
					if(fireEvents) event.evaluatorNotify(this,true);
				}
			}
			else if(mode.equals(patternMode.INIT))
			{
				//we are currently searching for the end of a pattern:
				if(lastDistance < distance ||    //XXX: do we want to check local minima, or global minimum over range?
				    Math.abs(distance) > maxDistance
				    ||width>=updateWidthInterval)
				{
					// The region closes when the distance rises above the distance recorded at the
					// start, leaves the threshold, or the window reaches updateWidthInterval.
					mode=patternMode.NONE;
					
					EventRegion r=new EventRegion(startTime, curTime,oscAddress);
					r.setOrigin(EventRegionOrigin.SYSTEM_CREATED);
					event.add(r);
					if(fireEvents) event.evaluatorNotify(this,false);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Dynamic time warping distance between the last width sensor samples and the pattern.
	 */
	private float dtw(int curtime, int width)
	{
		Sensor s=Activator.getDefault().getSensorForOscAddress(oscAddress);
		int n=width;
		int m=pattern.size();
		
		// One extra row and column act as a border, so cell [i][j] aligns the first i window
		// samples with the first j pattern values.
		float DTW[][]= new float[n + 1][m + 1];

		// A border of Float.MAX_VALUE forces every path to begin at [0][0]. Costs stay within
		// [0,1] because both sides are clamped filtered values, so MAX_VALUE plus a cost rounds
		// back to MAX_VALUE instead of overflowing.
		for (int i = 0; i <= m; i++)
			DTW[0][i] = Float.MAX_VALUE;
		for (int i = 0; i <= n; i++)
			DTW[i][0] = Float.MAX_VALUE;
		DTW[0][0] = 0;
 
		for (int i = 1; i <= n; i++) {
			for (int j = 1; j <= m; j++) {
				// For i = 1..n this reads times curtime-width .. curtime-1. With curtime 100 and
				// width 10, that is samples 90..99.
				float cost = Math.abs(s.getFilteredValueforTime(curtime-width+i-1)-pattern.get(j-1));
				DTW[i][j] = Math.min(
						DTW[i - 1][j] + cost,
						Math.min(
								DTW[i][j - 1] + cost,
								DTW[i - 1][j - 1] + cost));
			}
		}

		return DTW[n][m];
	}
	
	/**
	 * Alternative dynamic time warping with a backtracking phase over the cost map.
	 */
	private Float dtw2(int curTime, int width)
	{
		Sensor s=Activator.getDefault().getSensorForOscAddress(oscAddress);
		int len1=width; //XXX keep this constant?  or parameterize a "window width"?
		int len2=pattern.size();
		float[][] d=new float[len1][len2];
		float[][] D=new float[len1][len2];
		
		for(int i=0;i<len1;i++)
		{
			for(int j=0;j<len2;j++)
			{
				//compares the last len1 samples of sensor data with the pattern.
				d[i][j]=s.getFilteredValueforTime(curTime - len1 + i)-pattern.get(j); //difference from sample to pattern.
				D[i][j]=0;
			}
		}
		
		//bootstrap the map:
		D[0][0]=d[0][0];
		for(int i=1;i<len1;i++)
		{
			D[i][0]=d[i][0]+D[i-1][0];
		}
		for(int j=1;j<len2;j++)
		{
			D[0][j]=d[0][j]+D[0][j-1];
		}

		//main pattern map processing. (calculation DTW phase)
		for(int i=1;i<len1;i++)
		{
			for(int j=1;j<len2;j++)
			{
				D[i][j] = d[i][j] + Math.min(D[i-1][j-1],Math.min(D[i-1][j],D[i][j-1]));
			}
		}
		//backtracking phase
		int n=len1-1;
		int m=len2-1;
		Float values=new Float(0.0);
		while(m+n != 2)
		{
		    if (n==1) m--;
		    else if (m==1) n--;
		    else
		    { 
		        if (D[n-1][m]<D[n][m-1])
		    	{
		        	//step to the smallest neighbouring cost.
		            if (D[n-1][m]<D[n-1][m-1])
		            {
		            	values=D[n-1][m];
		            	n--;
		            }
		            else 
		            {
		            	values=D[n-1][m-1];
		            	n--; m--;
		            }
		    	}
		      else if (D[n][m-1]<D[n-1][m-1]) {
		    	  values=D[n][m-1];
		    	  m--;
		      }
		      else { 
		    	  n--; values=D[n][--m];
	  }
		    }
		 }

		return values;
	}
	public int getUpdateInterval() {
		return updateInterval;
	}
	
	public int getUpdateWidthInterval() {
		return updateWidthInterval;
	}
	
	public float getThreshold() {
		return maxDistance;
	}
	 
	public void setThreshold(float t) {
		maxDistance=t;
	}
	
	public float getMedian()
	{
		return median;
	}
	
	public void learn(List<EventRegion> examples) {
		// An empty list keeps the previous pattern and thresholds.
		if(examples.size()>0)
		{
			Sensor s=Activator.getDefault().getSensorForOscAddress(oscAddress);
			float n=0;
			float last=0;
			float m=0;
			
			// The region covers startTime up to but not including endTime. An empty region leaves
			// the pattern empty, and evaluate then never fires.
			pattern.clear();
			error.clear();
			
			//use first example as the pattern.
			for(int i=examples.get(0).startTime;i<examples.get(0).endTime;i++)
			{
				n=s.getFilteredValueforTime(i);
				m+=n;
				pattern.add(n);
			}
			
			//defaults derived from the pattern length:
			updateInterval=(int)(pattern.size()*0.6); 
			// The casts truncate: a 50-sample pattern gives updateInterval 30 and
			// updateWidthInterval 70.
			updateWidthInterval=(int)(pattern.size()*1.4);
			// The threshold is half the pattern's sum. With 50 samples averaging 0.4, the sum is
			// 20 and the threshold is 10.
			median=maxDistance=m/2;
		}
		
	}

	public Map<Integer, Float> getPatternError() {
		return error;
	}

	public void clear() {
		pattern.clear();
		error.clear();
		
	}

	public EventType getType() {
		return EventType.PATTERN;
	}
	public String getPseudocode()
	{
		String s="";
		s+="bool evaluate() {\n";
		s+="\t//note: patterns not yet supported.\n";
		s+="\t\treturn false;\n";
		s+="}\n";
		
		return s;
	}
}
