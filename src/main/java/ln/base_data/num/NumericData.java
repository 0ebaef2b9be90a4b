package ln.base_data.num;

import ln.base_data.Data;

/**
 * A value that is a number.
 */
public interface NumericData<T extends Data> extends Data<T> {

	double doubleValue();
}
