package edu.stanford.hci.exemplar;

/**
 * Whether the SCALE filter scales from 0 or about 0.5.
 */
public enum ScaleBaseline {
	BOTTOM, MIDDLE
}
