package edu.stanford.hci.exemplar;

/**
 * Told when an event it is attached to changes.
 */
public interface EventObserver {
	public void Update();
}
