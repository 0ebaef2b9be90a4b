package ln.base_data.num;

import ln.base_data.text.Text;

/**
 * The texts that numbers are shown with beside their digits.
 */
public final class NumberFormats {

	/**
	 * Stands before the exponent, as in "1,5 E-20".
	 */
	public static final Text SPACE_E = Text.valueOf(" E");
	public static final Text NaN = Text.valueOf("NaN");
	public static final Text POSITIVE_INFINITY = Text.valueOf("Infinity");
	/**
	 * Holds its own minus sign; none is to be added.
	 */
	public static final Text NEGATIVE_INFINITY = Text.valueOf("-Infinity");

	private NumberFormats() {
	}
}
