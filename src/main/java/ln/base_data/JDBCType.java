package ln.base_data;

/**
 * The column type of a database that a data type is stored in.
 */
public interface JDBCType {
}
