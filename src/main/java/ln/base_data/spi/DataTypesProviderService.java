package ln.base_data.spi;

import ln.base_data.DataType;

/**
 * Supplies data types, so that a type can be found by its id; found by ServiceLoader.
 */
public interface DataTypesProviderService {

	/**
	 * ServiceLoader needs a public constructor without arguments in each listed implementation.
	 */
	Iterable<DataType<?>> getDataTypes();
}
