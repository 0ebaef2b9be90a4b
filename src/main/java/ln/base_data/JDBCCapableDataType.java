package ln.base_data;

import ln.base_data.constraints.DataConstraint;

/**
 * A data type that can be stored in a database column.
 */
public interface JDBCCapableDataType<T extends Data> extends DataType<T> {

	JDBCType createJDBCType(DataConstraint<T> constraint, JDBCTypeFactory factory) throws InvalidDataException;
}
