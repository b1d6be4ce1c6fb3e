package com.tallemex.util;

/**
 * Utility class for dealing with arithmetic that makes sense.
 *
 */
public class Math {
	private Math() {
	}

	/**
	 * Restrict a {@code val} within the boundaries of the interval bounded by {@code min} (inclusive) and {@code max}
	 * (exclusive).
	 * <p/>
	 * I.e. {@code min <= n < max}
	 *
	 * @param val The value to restrict
	 * @param min The minimum value (inclusive)
	 * @param max The maximum value (exclusive)
	 * @return A value {@code n} restricted to the interval {@code min <= n < max}
	 */
	public static int restrict(int val, int min, int max) {
		// An empty interval, including min equal to max, is rejected.
		if (min >= max) {
			throw new IllegalArgumentException("min >= max");
		}
		if (val < min) {
			val = min;
		} else if (val >= max) {
			// max is exclusive, so restrict(10, 0, 5) returns 4.
			val = max - 1;
		}
		return val;
	}
}
