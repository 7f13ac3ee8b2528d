package edu.stanford.hci.exemplar;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours for telling events apart: a qualitative palette that wraps round.
 */
public class ColorBrewer {
	private static final RGB[] QUALITATIVE = {
		new RGB(228, 26, 28), new RGB(55, 126, 184), new RGB(77, 175, 74),
		new RGB(152, 78, 163), new RGB(255, 127, 0), new RGB(255, 255, 51),
		new RGB(166, 86, 40), new RGB(247, 129, 191), new RGB(153, 153, 153) };

	public static RGB getQualitative(int index) {
		return QUALITATIVE[Math.abs(index % QUALITATIVE.length)];
	}
}
