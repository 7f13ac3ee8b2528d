/*
 * Matches a learned sensor pattern against recent filtered sensor values using dynamic time
 * warping and reports matches as system-created regions. learn copies the first example region's
 * values as the pattern and derives the update intervals and distance threshold from it. evaluate
 * computes the distance for the window ending at curTime and enters INIT once it drops below the
 * threshold. When the distance then rises, exceeds the threshold or the window reaches
 * updateWidthInterval, it adds a region and notifies the owning event. The error map records each
 * evaluated distance by time.
 */
package edu.stanford.hci.exemplar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//DTW
public class PatternEventEvaluator implements EventEvaluator {

	private static final long serialVersionUID = 1L;
	/**
	 * A window matches when its absolute distance is below this; learn sets it to half the
	 * pattern's value sum, and setThreshold can override it.
	 */
	private float maxDistance;
	private float median;
	/**
	 * These defaults of 1 apply until learn sets both from the pattern length.
	 */
	int updateInterval = 1;
	int updateWidthInterval = 1;

	/**
	 * NONE while searching for a match, INIT while a match is in progress.
	 */
	private enum patternMode { NONE, INIT, DONE };
	private ArrayList<Float> pattern = new ArrayList<Float>();
	/**
	 * Absolute distance per evaluated window end time, returned by getPatternError.
	 */
	private Map<Integer, Float> error = new HashMap<Integer, Float>();
	private patternMode mode = patternMode.NONE;
	private float lastDistance;
	Event event;
	/**
	 * Window start recorded when a match begins; it becomes the start of the emitted region.
	 */
	private int startTime;
	String oscAddress;

	public PatternEventEvaluator(Event evt, String oscAddress) {
		this.event = evt;
		
		this.oscAddress = oscAddress;
	}

	public boolean evaluate(int curTime, int width, boolean fireEvents) {
		
		// Without a learned pattern nothing is evaluated and the result is false.
		if (pattern.size() > 0) {
			Float distance = dtw(curTime, width);
			error.put(curTime, Math.abs(distance));
			System.err.println("PatternEvent.dtw() = " + distance);
			if (mode.equals(patternMode.NONE)) {
				if (Math.abs(distance) < maxDistance) {
					mode = patternMode.INIT;
					startTime = curTime - width;
					lastDistance = distance;
					
					if (fireEvents) {
						event.evaluatorNotify(this, true);
					}
				}
			} else if (mode.equals(patternMode.INIT)) {
				// Returning true tells the caller to consume the window; staying in INIT returns
				// false so the window keeps growing.
				if (lastDistance < distance || //XXX: do we want to check local minima, or global minimum over range?
						Math.abs(distance) > maxDistance ||
						width >= updateWidthInterval) {
					mode = patternMode.NONE;
					EventRegion r = new EventRegion(startTime, curTime, oscAddress);
					r.setOrigin(EventRegionOrigin.SYSTEM_CREATED);
					event.add(r);
					
					if (fireEvents) {
						event.evaluatorNotify(this, false);
					}
					return true;
				}
				// Still falling: the next rise is measured from here.
				lastDistance = distance;
			}
		}
		return false;
	}

	/**
	 * Row i is the i-th sample from curtime-width and column j the j-th pattern value; each cell
	 * adds the absolute difference to the cheapest of three predecessors. Example: samples [1,2]
	 * and pattern [1,3] give D[1][1]=0, D[2][1]=1, D[1][2]=2, and D[2][2]=1+min(2,1,0)=1.
	 */
	private float dtw(int curtime, int width) {
		Sensor s = Activator.getDefault().getSensorForOscAddress(oscAddress);
		int n = width;
		int m = pattern.size();
		float[][] DTW = new float[n+1][m+1];
		
		// Borders of Float.MAX_VALUE with a zero origin force every path to start at the first
		// sample and the first pattern value.
		for(int i=0; i<=m; i++) {
			DTW[0][i]=Float.MAX_VALUE;
		}
		for(int i=0; i<=n; i++) {
			DTW[i][0]=Float.MAX_VALUE;
		}
		
		DTW[0][0] = 0;
		for(int i=1; i<=n; i++) {
			for(int j=1; j<=m; j++) {
				float cost = Math.abs(s.getFilteredValueforTime(curtime-width+(i-1)) - pattern.get(j-1));
				DTW[i][j] = Math.min(DTW[i-1][j] + cost, Math.min(DTW[i][j-1] + cost, DTW[i-1][j-1] + cost));
			}
		}
		return DTW[n][m];
	}

	/**
	 * Builds a cumulative table of signed differences, then walks back from the far corner toward
	 * the cheapest neighbour. It returns the value of the last cell stepped to.
	 */
	private Float dtw2(int curTime, int width) {
		Sensor s = Activator.getDefault().getSensorForOscAddress(
				oscAddress);
		int len1 = width; //XXX keep this constant?  or parameterize a "window width"?
		int len2 = pattern.size();
		float[][] d = new float[len1][len2];
		float[][] D = new float[len1][len2];
		for (int i = 0; i < len1; i++) {
			for (int j = 0; j < len2; j++) {
				d[i][j] = s.getFilteredValueforTime(curTime - len1 + i) - pattern.get(j);
				
				D[i][j] = 0;
			}
		}
		D[0][0] = d[0][0];
		for (int i = 1; i < len1; i++) {
			D[i][0] = d[i][0] + D[i-1][0];
		}
		for (int j = 1; j < len2; j++) {
			D[0][j] = d[0][j] + D[0][j-1];
		}
		for (int i = 1; i < len1; i++) {
			for (int j = 1; j < len2; j++) {
				D[i][j] = d[i][j] + Math.min(D[i-1][j-1], Math.min(D[i-1][j], D[i][j-1]));
			}
		}

		// walk back along the cheapest path
		int n = len1-1;
		int m = len2-1;
		Float values = new Float(0);
		// The walk stops when n+m reaches 2. Once either index is 1, it steps only along the
		// other.
		while ((m+n)!=2) {
			if (n==1) {
				m--;
			} else if (m==1) {
				n--;
			} else {
				if (D[n-1][m] < D[n][m-1]) {
					if (D[n-1][m]<D[n-1][m-1]) {
						values = D[n-1][m];
						n--;
					} else {
						values = D[n-1][m-1];
						n--;
						m--;
					}
				} else {
					if (D[n][m-1]<D[n-1][m-1]) {
						values = D[n][m-1];
						m--;
					} else {
						values = D[n-1][m-1];
						n--;
						m--;
					}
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
		return this.maxDistance;
	}

	public void setThreshold(float t) {
		this.maxDistance = t;
	}
	
	public float getMedian() {
		return this.median;
	}
	
	@SuppressWarnings("unchecked")
	public void learn(List<EventRegion> examples) {
		if (examples.size() > 0) {
			Sensor s = Activator.getDefault().getSensorForOscAddress(oscAddress);
			float m = 0;
			pattern.clear();
			error.clear();
			// the first example region becomes the pattern
			for (int i = examples.get(0).startTime; i < examples.get(0).endTime; i++) {
				float n = s.getFilteredValueforTime(i);
				m = m + n;
				pattern.add(n);
			}
			//TODO update param
			updateInterval = (int) (pattern.size() * 0.6);
			updateWidthInterval = (int) (pattern.size() * 1.4);
			median = maxDistance = m / 2;
		}
	}
	
	public Map<Integer, Float> getPatternError() {
		return error;
	}
	
	/**
	 * Thresholds and intervals keep their learned values.
	 */
	public void clear() {
		pattern.clear();
		error.clear();
	}

	@Override
	public EventType getType() {
		return EventType.PATTERN;
	}
	
	@Override
	public String getPseudocode() {
		String s = "";

		s += "bool evaluate() {\n";
		s += "\t//note: patterns not yet supported.\n";
		s += "\t\treturn false;\n";
		s += "}\n";

		return s;
	}

}
