/*
 * Holds a port number from 0 to MAX_PORT as an immutable data value whose NIL is kept apart from
 * port 0. Arithmetic that leaves that range gives NIL through fromLongOrNIL. Type.fromLong and
 * tryValueOf throw InvalidDataException for such values instead.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.InvalidDataException;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;

/**
 * The port number of a URI or a connection, 0 to 65535.
 */
public final class URIPort extends AbstractInt<URIPort> {

	private static final long serialVersionUID = 1L;

	/**
	 * 0xFFFF is 65535.
	 */
	private static final int MAX_PORT = 0xFFFF;

	public static final URIPort NIL = new URIPort();
	/**
	 * TYPE follows NIL because the Type constructor passes NIL on, and static fields are set in
	 * declaration order.
	 */
	public static final Type TYPE = new Type();

	@JsonProperty("value")
	private final int port;

	private static URIPort tryValueOf(final int port) throws InvalidDataException {
		if (port < 0 || port > MAX_PORT) {
			throw InvalidDataException.illegalArguments(port);
		}
		return new URIPort(port);
	}

	@JsonCreator
	private static URIPort fromJson(@JsonProperty("value") Integer value) {
		return value == null ? NIL : new URIPort(value);
	}

	private URIPort() {
		super(NIL_INSTANCE);
		this.port = 0;
	}

	private URIPort(final int port) {
		this.port = port;
	}

	public int intValue() {
		return this.port;
	}

	@Override
	public long longValue() {
		return this.port;
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	/**
	 * A result that is no port gives NIL.
	 */
	@Override
	URIPort add(final URIPort other) {
		// Plain int addition is enough here, since two ports add up to at most 131070.
		return fromLongOrNIL(this.port + other.port);
	}

	@Override
	URIPort multiply(final URIPort other) {
		// The long cast matters here: 65535 * 65535 is 4294836225, which is above the int range.
		// It exceeds MAX_PORT, so the result is NIL.
		return fromLongOrNIL((long) this.port * other.port);
	}

	@Override
	URIPort divide(final URIPort other) {
		// This is integer division, so for example 8080 / 100 gives 80.
		return other.port == 0 ? NIL : fromLongOrNIL(this.port / other.port);
	}

	private static URIPort fromLongOrNIL(final long value) {
		return value < 0 || value > MAX_PORT ? NIL : new URIPort((int) value);
	}

	public static final class Type extends IntType<URIPort> {

		private Type() {
			super(151, NIL);
		}

		@Override
		URIPort fromLong(final long value) throws InvalidDataException {
			// Values above MAX_PORT are rejected while they are still a long, before the int cast.
			// tryValueOf then checks the int.
			if (value > MAX_PORT) {
				throw InvalidDataException.illegalArguments(value);
			}
			return tryValueOf((int) value);
		}

		@Override
		public URIPort zero() {
			return new URIPort(0);
		}

		@Override
		public String getDataTypeIdentifier() {
			return "Port";
		}

		@Override
		public JDBCType createJDBCType(final DataConstraint<URIPort> constraint, final JDBCTypeFactory factory) {
			return factory.newInteger();
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Port");
		}
	}
}
