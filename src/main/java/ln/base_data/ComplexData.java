package ln.base_data;

/**
 * A value made of several other values, such as a connection configuration.
 */
public interface ComplexData<T extends Data> extends Data<T> {
}
