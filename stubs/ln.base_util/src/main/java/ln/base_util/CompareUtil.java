package ln.base_util;

/** Stand-in for ln.base_util.CompareUtil: three-way comparison of primitive values. */
public final class CompareUtil {

	private CompareUtil() {
	}

	/** Negative, zero or positive as a is less than, equal to or greater than b; bytes and shorts widen to this. */
	public static int compare(final int a, final int b) {
		return Integer.compare(a, b);
	}

	/** Negative, zero or positive as a is less than, equal to or greater than b. */
	public static int compare(final long a, final long b) {
		return Long.compare(a, b);
	}

	/**
	 * Total order on doubles: -0.0 sorts before 0.0 and NaN after everything, all NaNs being
	 * equal, so it agrees with {@link EqualsAndHashCodeUtil#toHashCode(double)}.
	 */
	public static int compare(final double a, final double b) {
		return Double.compare(a, b);
	}

	/** false sorts before true. */
	public static int compare(final boolean a, final boolean b) {
		return Boolean.compare(a, b);
	}
}
