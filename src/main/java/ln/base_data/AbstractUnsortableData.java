package ln.base_data;

/**
 * Base of the values that have no order.
 */
public abstract class AbstractUnsortableData<T extends Data> extends AbstractData<T> {

	private static final long serialVersionUID = 1L;

	protected AbstractUnsortableData() {
		super();
	}

	protected AbstractUnsortableData(final ValueType nilInstance) {
		super(nilInstance);
	}

	protected AbstractUnsortableData(final ValidationStrategy validate) {
		super(validate);
	}
}
