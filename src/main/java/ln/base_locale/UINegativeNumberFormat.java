package ln.base_locale;

/**
 * How negative numbers are shown: with a minus sign, as -1, or in brackets, as (1).
 */
public enum UINegativeNumberFormat {
	MINUS_SIGN,
	/**
	 * For example, -1234.5 with comma grouping is shown as (1,234.5).
	 */
	BRACKETED
}
