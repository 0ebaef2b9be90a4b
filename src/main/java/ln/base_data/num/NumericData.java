package ln.base_data.num;

import ln.base_data.Data;
import ln.base_data.DataType;

/**
 * A value that is a number.
 */
public interface NumericData<T extends Data> extends Data<T> {

	double doubleValue();

	NumberType getNumberType();

	@Override
	NumericDataType<T> getDataType();

	/**
	 * The type of a number.
	 */
	interface NumericDataType<T extends Data> extends DataType<T> {

		/**
		 * Not NIL, even where NIL also holds 0.
		 */
		T zero();

		String getDataTypeIdentifier();
	}
}
