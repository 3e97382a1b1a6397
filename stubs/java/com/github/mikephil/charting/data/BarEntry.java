package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 2.x's BarEntry (not served by the registry). A stacked entry's
 * value is the sum of its parts.
 */
public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}

	public BarEntry(float[] vals, int xIndex) {
		super(sum(vals), xIndex);
	}

	private static float sum(float[] vals) {
		float sum = 0;
		for (float val : vals) {
			sum += val;
		}
		return sum;
	}
}
