package ln.base_data.num;

import ln.base_data.Data;

/**
 * The type of a decimal number, which fixes its decimal places.
 */
public interface DecimalDataType<T extends Data> extends NumericData.NumericDataType<T> {

	int getDecimalPlaces();
}
