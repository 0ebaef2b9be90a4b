package ln.base_data.num;

/**
 * A whole number.
 */
public interface IntData<T extends IntData<T>> extends NumericData<T> {

	/**
	 * Int32 and URIPort widen their int and give 0 for NIL.
	 */
	long longValue();
}
