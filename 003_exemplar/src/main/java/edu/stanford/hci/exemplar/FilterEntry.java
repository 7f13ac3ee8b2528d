package edu.stanford.hci.exemplar;

import java.io.Serializable;

/**
 * One entry of a sensor's filter stack. detail is the FilterExtension class of a user-defined
 * filter, and null for the built-in ones.
 */
public class FilterEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public FilterType type;
	public boolean active;
	public Class detail;

	public FilterEntry(FilterType type, boolean active) {
		this(type, active, null);
	}

	public FilterEntry(FilterType type, boolean active, Class detail) {
		this.type = type;
		this.active = active;
		this.detail = detail;
	}
}
