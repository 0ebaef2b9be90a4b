package ln.base_data;

import ln.base_data.locale.DataFormatContext;

/**
 * Base of the values that sort by the rules of a format context, such as the natural language
 * order of their texts; NIL sorts before every other value.
 */
public abstract class AbstractSortableData<T extends Data> extends AbstractData<T> {

	private static final long serialVersionUID = 1L;

	protected AbstractSortableData() {
		super();
	}

	protected AbstractSortableData(final ValueType nilInstance) {
		super(nilInstance);
	}

	protected AbstractSortableData(final ValidationStrategy validate) {
		super(validate);
	}

	public final int compareTo(final T other, final DataFormatContext context) {
		if (this.isNIL()) {
			return other.isNIL() ? 0 : -1;
		}
		if (other.isNIL()) {
			return 1;
		}
		return this.compareToNotNIL(other, context);
	}

	protected abstract int compareToNotNIL(T other, DataFormatContext context);
}
