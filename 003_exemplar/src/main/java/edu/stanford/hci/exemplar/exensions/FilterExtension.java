package edu.stanford.hci.exemplar.exensions;

import edu.stanford.hci.exemplar.Sensor;

/**
 * A user-defined filter, loaded from a .class file by FilterExtensionLoader. It sits at one level
 * of a sensor's filter stack and reads the level below through
 * sensor.getFilteredValueforTime(t, level - 1).
 */
public abstract class FilterExtension {
	protected Sensor sensor;
	protected int level;

	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Returns the filtered value at time t. */
	public abstract Float process(int t);
}
