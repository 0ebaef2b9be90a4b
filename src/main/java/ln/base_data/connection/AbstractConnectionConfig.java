package ln.base_data.connection;

import ln.base_data.AbstractUnsortableData;

/**
 * Base of the connection settings values, such as host, port, user and password of a server; they
 * have no order.
 */
public abstract class AbstractConnectionConfig<T extends AbstractConnectionConfig<T>> extends AbstractUnsortableData<T> {

	private static final long serialVersionUID = 1L;

	protected AbstractConnectionConfig() {
		super();
	}

	protected AbstractConnectionConfig(final ValueType nilInstance) {
		super(nilInstance);
	}

	protected AbstractConnectionConfig(final ValidationStrategy validate) {
		super(validate);
	}
}
