package ln.base_data.num;

/**
 * A decimal number with a fixed number of decimal places, held as a scaled long.
 */
public interface DecimalData<T extends DecimalData<T>> extends NumericData<T> {

	/**
	 * The number scaled to an integer by its decimal places. For example, 12.34 with 2 places is
	 * 1234.
	 */
	long internalValue();

	int getDecimalPlaces();
}
