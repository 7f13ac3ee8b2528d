package edu.stanford.hci.exemplar;

/**
 * A one-sided Gaussian kernel: gauss(i) weighs the sample i steps back, and getArea() is the sum
 * of the weights, so dividing by it lets a constant signal pass unchanged.
 */
public class SmootheFilter {
	private final int width;
	private final float sd;

	public SmootheFilter(int width, Float sd) {
		this.width = width;
		this.sd = sd.floatValue();
	}

	public float gauss(int i) {
		return (float) Math.exp(-(i * i) / (2.0 * sd * sd));
	}

	public float getArea() {
		float area = 0;
		for (int i = 0; i < width; i++)
			area += gauss(i);
		return area;
	}
}
