package edu.stanford.hci.exemplar;

/**
 * The kind of evaluator an event uses.
 */
public enum EventType {
	THRESHOLD, PATTERN
}
