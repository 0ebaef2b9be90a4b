package ln.base_data;

/**
 * Base of the values with a natural order; NIL sorts before every other value.
 */
public abstract class AbstractNaturalOrderedData<T extends Data> extends AbstractData<T> implements Comparable<T> {

	private static final long serialVersionUID = 1L;

	protected AbstractNaturalOrderedData() {
		super();
	}

	protected AbstractNaturalOrderedData(final ValueType nilInstance) {
		super(nilInstance);
	}

	protected AbstractNaturalOrderedData(final ValidationStrategy validate) {
		super(validate);
	}

	@Override
	public int compareTo(final T other) {
		if (this.isNIL()) {
			return other.isNIL() ? 0 : -1;
		}
		if (other.isNIL()) {
			return 1;
		}
		return this.compareNaturalToNotNIL(other);
	}

	protected abstract int compareNaturalToNotNIL(T other);
}
