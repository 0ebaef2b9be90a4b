package ln.base_data.num;

/**
 * A floating point number.
 */
public interface FloatData<T extends FloatData<T>> extends NumericData<T> {
}
