/*
 * Combines one evaluator per OSC address of the parent set into a single event that is on only
 * while every evaluator's last reported state is true. The constructor gives each address a
 * threshold evaluator, and setType swaps it for a threshold or pattern one while keeping the three
 * maps keyed alike. update polls each evaluator over a window measured from the time it last
 * consumed, evaluators call back evaluatorNotify, and that method fires on/off property changes
 * only on transitions. recalculate keeps only user-created regions, optionally relearns from them,
 * and re-runs threshold evaluators while timers are paused.
 */
package edu.stanford.hci.exemplar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSensorEvent extends Event {

	private static final long serialVersionUID = 1L;
	private Map<String, EventEvaluator> oscToEvalMap = new HashMap<String, EventEvaluator>();
	/**
	 * Latest state reported by each evaluator; entries start false, so the combined event stays
	 * off until every evaluator has reported true.
	 */
	private Map<EventEvaluator, Boolean> evalMap = new HashMap<EventEvaluator, Boolean>();
	/**
	 * End time of the window each evaluator last consumed; update measures the next window's width
	 * from it.
	 */
	private Map<EventEvaluator, Integer> lastTimeMap = new HashMap<EventEvaluator, Integer>();
	/**
	 * True after PROP_EVENT_ON until the matching PROP_EVENT_OFF, so evaluatorNotify fires only on
	 * changes.
	 */
	private boolean haveFiredEvent = false;

	public MultiSensorEvent(EventSet parent) {
		super(parent);
		for (String address : parent.getOscAddresses()) {				
			EventEvaluator eval = new ThresholdEventEvaluator(this, address);
			oscToEvalMap.put(address, eval);
			evalMap.put(eval, false);
			lastTimeMap.put(eval, 0);
		}
	}

	@Override
	public void recalculate(boolean relearn) {
		// TODO recalculate learn correct width params...

		Activator.getDefault().saveTimers();
		Activator.getDefault().pauseAll();

		System.err.println("MultiSensorEvet.recalculate");

		// System-created regions are dropped here and regenerated by evaluation; user-created ones
		// serve as learning examples.
		List<EventRegion> keepers = new ArrayList<EventRegion>();
		for (EventRegion r : getRegions()) {
			if (r.getOrigin().equals(EventRegionOrigin.USER_CREATED)) {
				keepers.add(r);
			}
		}
		getRegions().clear();
		getRegions().addAll(keepers);
		
		for (EventEvaluator evaluator : oscToEvalMap.values()) {
			if (relearn) {
				evaluator.learn(keepers);
			}
			// Passing width currentTime-1 at end currentTime-1 makes the window start at 0, and
			// fireEvents false keeps on/off notifications from going out.
			if (evaluator.getType().equals(EventType.THRESHOLD)) {
				evaluator.evaluate(
						Activator.getDefault().getCurrentTime() - 1,
						Activator.getDefault().getCurrentTime() - 1, false);
			} else if (evaluator.getType().equals(EventType.PATTERN)){
				// patterns are not re-evaluated here: no regions marked, no notification
			}
		}

		// asyncExec runs the notification later on the display thread, so it may happen after
		// restoreTimers.
		Activator.getDefault().getWorkbench().getDisplay().asyncExec(new Runnable() { public void run() { notifyObservers(); } });

		Activator.getDefault().restoreTimers();
	}

	@Override
	public void update() {
		for (EventEvaluator evaluator : oscToEvalMap.values()) {
			int lastTime = lastTimeMap.get(evaluator).intValue();
			// Example: lastTime 10 and current time 22 give curTime 20 and width 10, which is
			// evaluated only if 10 reaches getUpdateInterval.
			int curTime = Activator.getDefault().getCurrentTime() - 2;
			int width = curTime - lastTime;
			if (width >= evaluator.getUpdateInterval()) {
				// A true result consumes the window; a false one keeps growing until it reaches
				// getUpdateWidthInterval and is then dropped.
				if (evaluator.evaluate(curTime, width, true)) {
					lastTimeMap.put(evaluator, curTime);
				} else {
					if (width >= evaluator.getUpdateWidthInterval()) {
						lastTimeMap.put(evaluator, curTime);
					}
				}
			}
		}
	}

	/** Time starts again from 0 once the sensor data is cleared. */
	@Override
	public void clearRegions() {
		super.clearRegions();
		for (EventEvaluator evaluator : oscToEvalMap.values()) {
			lastTimeMap.put(evaluator, 0);
		}
	}

	/** A loaded session's time starts again from 0, and so does each evaluator's window. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Default deserialization restores the maps first, so this loop resets the loaded
		// evaluators.
		in.defaultReadObject();
		for (EventEvaluator evaluator : oscToEvalMap.values()) {
			lastTimeMap.put(evaluator, 0);
		}
	}

	@Override
	public void evaluatorNotify(EventEvaluator evaluator, boolean newState) {
		System.err.println("evaluatorNotify" + evaluator + " " + newState);
		evalMap.remove(evaluator);
		evalMap.put(evaluator, newState);
		boolean allTrue = true;
		// An empty map counts as all true.
		for (Map.Entry<EventEvaluator, Boolean> entry : evalMap.entrySet() ) {
			if (entry.getValue().booleanValue() == false) {
				allTrue = false;
				break;
			}
		}

		if (allTrue && !haveFiredEvent) {
			if (doOutput) {
				Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_EVENT_ON,
						null, key);
			}
			haveFiredEvent = true;
		} else if (!allTrue && haveFiredEvent) {
			if (doOutput) {
				Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_EVENT_OFF,
						null, key);
			}
			haveFiredEvent = false;
		}
	}

	@Override
	public void setType(EventType type, String address) {
		// Choosing the current type again keeps the existing evaluator and its learned state.
		if (oscToEvalMap.get(address) != null
				&& oscToEvalMap.get(address).getType().equals(type)) {
			return;
		}

		// Any type other than THRESHOLD or PATTERN leaves the address with no evaluator.
		evalMap.remove(oscToEvalMap.get(address));
		lastTimeMap.remove(oscToEvalMap.get(address));
		oscToEvalMap.remove(address);
		if (type.equals(EventType.THRESHOLD)) {
			EventEvaluator eval = new ThresholdEventEvaluator(this, address);
			oscToEvalMap.put(address, eval);
			evalMap.put(eval, false);
			lastTimeMap.put(eval, 0);
		} else if (type.equals(EventType.PATTERN)) {
			EventEvaluator eval = new PatternEventEvaluator(this, address);
			oscToEvalMap.put(address, eval);
			evalMap.put(eval, false);
			lastTimeMap.put(eval, 0);
		}
		printMap(oscToEvalMap);
	}

	private void printMap(Map<String, EventEvaluator> oscToEvalMap) {
		for (Map.Entry<String, EventEvaluator> e : oscToEvalMap.entrySet()) {
			System.err.println("Key: " + e.getKey() + "; Val: " + e.getValue());
		}
		System.err.println("-----------");
	}

	@Override
	public EventEvaluator getEvaluator(String OscAddress) {
		return oscToEvalMap.get(OscAddress);
	}

	@Override
	public EventType getType(String oscAddress) {
		// Throws NullPointerException for an address with no evaluator.
		return oscToEvalMap.get(oscAddress).getType();
	}

	@Override
	public String getPseudocode() {
		return "//getPseudocode for MultiSensorEvent not yet implemented. Sorry.\n\n";
	}
	
}
