package ln.base_data.identifier;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.i18n.UIName;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;

/**
 * The identifier of a stored object, a long.
 */
public final class OID extends AbstractNaturalOrderedData<OID> {

	private static final long serialVersionUID = 1L;

	public static final OID NIL = new OID();
	public static final Type TYPE = new Type();

	@JsonProperty("value")
	private final long value;

	@JsonCreator
	private static OID fromJson(@JsonProperty("value") Long value) {
		return value == null ? NIL : new OID(value);
	}

	private OID() {
		super(NIL_INSTANCE);
		this.value = 0;
	}

	private OID(final long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	@Override
	protected int compareNaturalToNotNIL(final OID other) {
		return Long.compare(this.value, other.value);
	}

	@Override
	protected boolean equalsNotNIL(final OID other) {
		return this.value == other.value;
	}

	@Override
	protected int hashCodeNotNIL() {
		return Long.hashCode(this.value);
	}

	public static final class Type extends AbstractDataType<OID> {

		private Type() {
			super(153, NIL);
		}

		@Override
		public UIName getUIName() {
			return UIName.GLOBAL("OID");
		}

		@Override
		protected String encodeNotNIL(final OID data) {
			return Long.toString(data.value);
		}

		@Override
		protected OID decodeNotNIL(final String encoded) throws DecodingException {
			return new OID(DecimalEncodings.decodeDecimalLong(encoded));
		}
	}
}
