package edu.stanford.hci.exemplar;

import java.io.Serializable;

import org.eclipse.swt.graphics.Point;

/**
 * Start never exceeds end, because the constructor and both setters swap them when given out of
 * order.
 */
public class EventRegion implements Serializable {
	
	private static final long serialVersionUID = 1L;
	int startTime, endTime;
	EventRegionOrigin origin = EventRegionOrigin.SYSTEM_CREATED;
	private String oscAddress;

	public EventRegion(int start, int end, String oscAddress) {
		startTime = start;
		endTime = end;
		checkAndSwap();
		this.oscAddress = oscAddress;
	}

	/**
	 * origin is not copied, so the copy is SYSTEM_CREATED and Event.add() will not announce it.
	 */
	public EventRegion(EventRegion r) {
		this.startTime = r.startTime;
		this.endTime = r.endTime;
		this.oscAddress = r.getAddress();
	}

	private void checkAndSwap(){
		if(startTime > endTime){
			int temp = startTime;
			startTime = endTime;
			endTime = temp;
		}
	}
	
	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
		this.checkAndSwap();
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
		this.checkAndSwap();
	}

	/**
	 * Gets the visible range of the spec for the given sample window.
	 */
	public Point getVisibleRange(int start, int end) {
		// Bounds are inclusive. For window 0..100 and region 50..150 this gives (50, 100); with no
		// overlap it returns null.
		if (start > endTime || end < startTime)
			return null;
		return new Point(Math.max(start, startTime), Math.min(end, endTime));
	}
	
	/**
	 * 
	 * @param t - data index to check against spec
	 * @return true if index is between start and end of spec
	 */
	public boolean isPointInRegion(int t){
		if(startTime <= t && endTime >= t)
			return true;
		return false;
	}
	
	/**
	 * Move spec by delta samples
	 * 
	 */
	public void move(Integer delta) {
		// Each end is clamped at 0 separately, so region 3..10 moved by -5 becomes 0..5.
		this.startTime = Math.max(0, startTime + delta);
		this.endTime = Math.max(0, endTime + delta);
	}
	public EventRegionOrigin getOrigin(){
		return origin;
	}
	public void setOrigin(EventRegionOrigin origin){
		this.origin = origin;
	}
	public String getAddress(){
		return oscAddress;
	}
}
