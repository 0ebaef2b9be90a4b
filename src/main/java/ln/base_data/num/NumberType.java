package ln.base_data.num;

/**
 * Whether a number is finite, infinite or not a number.
 */
public enum NumberType {
	/**
	 * Infinity of either sign is INFINITY; the sign is kept apart.
	 */
	FINITE_NUMBER, INFINITY, NOT_A_NUMBER
}
