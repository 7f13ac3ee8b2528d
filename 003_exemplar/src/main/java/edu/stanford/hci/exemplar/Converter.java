/*
 * Scales raw analog-to-digital readings to and from fractions of the maximum-value preference,
 * which is read once when the class loads.
 */
package edu.stanford.hci.exemplar;

public class Converter {

	static final Float max_a2d_val = new Float(Activator.getDefault().getPreferenceStore().getInt("maxA2DValPreference"));
	
	public static Float a2dIntToFloat(Integer adcValue) {
		return adcValue.floatValue()/max_a2d_val;
	}

	public static Object a2dFloatToInt(Float floatValue) {
		return (int) (floatValue * max_a2d_val);
	}

}
