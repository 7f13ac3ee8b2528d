package edu.stanford.hci.exemplar;

import java.io.Serializable;
import java.util.List;

/**
 * Evaluators are serialized with their event, so implementation fields must be Serializable or
 * transient.
 */
public interface EventEvaluator extends Serializable{

	/**
	 * Evaluate the event states from start to end
	 * @param start
	 * @param end
	 * @param isActive State of currently active event
	 */
	public boolean evaluate(int start, int end, boolean isActive);
	
	public int getUpdateInterval();
	
	public int getUpdateWidthInterval();
	
	public void learn(List<EventRegion> regions);
	
	public void clear();
	
	public EventType getType();
	
	public String getPseudocode();
}
