package ln.base_data;

import ln.base_data.constraints.VarCharDataConstraint;

/**
 * Makes the column types of one database; the caller that stores data hands it in.
 */
public interface JDBCTypeFactory {

	JDBCType newBool();

	JDBCType newDouble();

	JDBCType newInteger();

	JDBCType newDecimalType(int decimalPlaces);

	JDBCType newVarcharType(VarCharDataConstraint constraint);

	JDBCType newDate();

	JDBCType newTime();

	JDBCType newDateTime();
}
