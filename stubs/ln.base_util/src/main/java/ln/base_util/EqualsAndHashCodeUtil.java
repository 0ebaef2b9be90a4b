package ln.base_util;

/** Stand-in for ln.base_util.EqualsAndHashCodeUtil: hash codes of primitive values and null-safe equality. */
public final class EqualsAndHashCodeUtil {

	private EqualsAndHashCodeUtil() {
	}

	/** Folds the upper half of the long into the lower half. */
	public static int toHashCode(final long value) {
		return (int) (value ^ (value >>> 32));
	}

	/**
	 * Hashes the bit pattern, with every NaN mapped to one pattern, so values equal under
	 * {@link CompareUtil#compare(double, double)} hash alike.
	 */
	public static int toHashCode(final double value) {
		return toHashCode(Double.doubleToLongBits(value));
	}

	/** Two distinct fixed values for true and false. */
	public static int toHashCode(final boolean value) {
		return value ? 1231 : 1237;
	}

	/** True when both are null or a.equals(b). */
	public static boolean equals(final Object a, final Object b) {
		return a == b || (a != null && a.equals(b));
	}
}
