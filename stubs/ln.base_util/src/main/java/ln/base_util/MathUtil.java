package ln.base_util;

/** Stand-in for ln.base_util.MathUtil: rounding to a long and integral powers. */
public final class MathUtil {

	private MathUtil() {
	}

	/**
	 * Rounds to the nearest long, halves away from zero, so round(-x) == -round(x). NaN gives 0;
	 * values beyond the long range saturate at Long.MIN_VALUE or Long.MAX_VALUE.
	 */
	public static long round(final double value) {
		if (Double.isNaN(value)) {
			return 0L;
		}
		if (value >= 0) {
			return Math.round(value);
		}
		if (value <= Long.MIN_VALUE) {
			return Long.MIN_VALUE;
		}
		return -Math.round(-value);
	}

	/** base raised to exponent; exact whenever the result is representable, e.g. 10^n for n up to 22. */
	public static double pow(final double base, final int exponent) {
		return Math.pow(base, exponent);
	}
}
