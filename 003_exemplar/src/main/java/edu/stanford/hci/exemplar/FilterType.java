package edu.stanford.hci.exemplar;

/**
 * The kinds of filter in a sensor's filter stack.
 */
public enum FilterType {
	DIFF, SCALE, OFFSET, SMOOTHE, USERDEFINED
}
