package ln.base_data.other;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.decode.DataDecoder;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_encode.HexEncodings;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.HessianCompression;

import org.jetbrains.annotations.NotNull;

/**
 * Eine Universally Unique IDentifier
 */
public final class UUID extends AbstractUnsortableData<UUID> {
	
	private static final long serialVersionUID = -1348516709178231557L;
	
	/**
	 * The all-zero value is the NIL instance; stringValue() renders it as an empty string.
	 */
	public static final UUID NIL = new UUID();
	public static final UUID.Type TYPE = new UUID.Type();
	
	/**
	 * Erzeugt eine {@link UUID} aus dem gegebenen {@link String}
	 * 
	 * @param stringValue {@link String}: Der Wert als {@link String}
	 * 
	 * @return {@link UUID}: Die UUID
	 */
	public static @NotNull UUID fromString(String stringValue) {
		try {
			return UUID.tryValueOf(stringValue);
		} catch (InvalidDataException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Erzeugt eine {@link UUID} aus dem gegebenen {@link String}, im Falle eines ungültigen Werts wird eine
	 * {@link InvalidDataException} geworfen
	 * 
	 * @param stringValue {@link String}: Der Wert als {@link String}
	 * 
	 * @return {@link UUID}: Die UUID
	 * 
	 * @throws InvalidDataException
	 */
	public static @NotNull UUID tryValueOf(String stringValue) throws InvalidDataException {
		try {
			return UUID.TYPE.decode(stringValue);
		} catch (DecodingException e) {
			throw InvalidDataException.illegalArguments(stringValue);
		}
	}
	
	/**
	 * Erzeugt eine {@link UUID} aus den zwei übergebenen Zahlen. Zu beachten ist dabei, dass die Zahlen als zwei
	 * vorzeichenlose Paare zu je 64 Bit angesehen werden.
	 * 
	 * @param high {@code long}: Erstes Zahlenpaar
	 * @param low  {@code long}: Zweites Zahlenpaar
	 * 
	 * @return {@link UUID}: Die UUID
	 */
	public static @NotNull UUID valueOf(long high, long low) {
		return new UUID(high, low);
	}
	
	/**
	 * Erzeugt eine neue, zufällige {@link UUID}.
	 * 
	 * @return {@link UUID}: Garantiert nicht-NIL
	 */
	public static @NotNull UUID createRandom() {
		// This goes through the string form, so the 8-4-4-4-12 text and fromParts must agree on
		// bit order.
		return UUID.fromString(java.util.UUID.randomUUID().toString());
	}
	
	@JsonCreator
	private static UUID fromJson(@JsonProperty("value") String stringValue) {
		
		// A missing "value" property maps to NIL rather than failing.
		if (stringValue == null) {
			return UUID.NIL;
		}
		
		return UUID.fromString(stringValue);
	}
	
	/*
	 * Felder
	 */
	
	/** erste 64 Bit */
	@JsonIgnore
	private final long high;
	
	/** zweite 64 Bit */
	@JsonIgnore
	private final long low;
	
	/** gecachter Hashcode */
	@JsonIgnore
	private final int hash;
	
	/*
	 * Instanzmethoden
	 */
	
	private UUID() {
		// Passing NIL_INSTANCE marks this as the NIL singleton. The other constructor uses the
		// default super constructor.
		super(UUID.NIL_INSTANCE);
		
		this.high = 0;
		this.low  = 0;
		
		this.hash = this.computeHash();
	}
	
	private UUID(long high, long low) {
		
		this.high = high;
		this.low  = low;
		
		this.hash = this.computeHash();
	}
	
	@Override
	public DataType<UUID> getDataType() {
		return UUID.TYPE;
	}
	
	@JsonProperty("value")
	public String stringValue() {
		
		if (this.isNIL()) {
			return "";
		}
		
		final CharBuffer sb = new CharBuffer();
		
		// Groups follow the 8-4-4-4-12 layout. appendGroup keeps only the low digits, so high >>
		// 16 yields bits 16..31 of high and high >> 32 yields its top 32 bits.
		appendGroup(sb, this.high >> 32, 8);
		sb.append('-');
		appendGroup(sb, this.high >> 16, 4);
		sb.append('-');
		appendGroup(sb, this.high, 4);
		sb.append('-');
		// low >> 48 is an arithmetic shift, but appendGroup masks it to 4 digits, so the sign bits
		// never reach the output.
		appendGroup(sb, this.low >> 48, 4);
		sb.append('-');
		appendGroup(sb, this.low, 12);
		
		return sb.toString();
		
	}
	
	@Override
	protected void streamToNotNIL(OutputStream os) throws IOException {
		HessianCompression.writeLong(os, this.high);
		HessianCompression.writeLong(os, this.low);
	}
	
	@Override
	protected boolean equalsNotNIL(UUID other) {
		return this.high == other.high && this.low == other.low;
	}
	
	@Override
	protected int hashCodeNotNIL() {
		return this.hash;
	}
	
	@Override
	protected Text formatNotNIL(DataFormatContext format) {
		return Text.valueOf(this.stringValue());
	}
	
	/**
	 * Teil von {@link UUID#stringValue()}: hängt die unteren {@code emitMinDigits} Hex-Ziffern von {@code val}
	 * mit führenden Nullen an.
	 *
	 * @param sb  {@link CharBuffer}
	 * @param val {@code long}
	 * @param emitMinDigits {@code int}
	 */
	private static void appendGroup(final CharBuffer sb, long val, final int emitMinDigits) {
		
		// For 4 digits the mask is 1 << 16 = 0x10000. With val 0xAB, 0x10000 | 0xAB encodes as
		// "100ab", and substring(1) gives "00ab".
		final long mask = 1L << (emitMinDigits << 2);
		
		// das gesetzte Bit oberhalb der Gruppe erzwingt führende Nullen und wird danach abgeschnitten
		sb.append(HexEncodings.encodeHex(
			mask | (val & (mask - 1))
		).substring(1));
		
	}
	
	private int computeHash() {
		
		int hash = EqualsAndHashCodeUtil.toHashCode(this.high);
		hash = 31 * hash + EqualsAndHashCodeUtil.toHashCode(this.low);
		
		return hash;
		
	}
	
	/**
	 * {@link UUID} {@link Type}
	 */
	public static final class Type extends AbstractDataType<UUID> {
		
		private Type() {
			
			super(
				5,
				UUID.NIL,
				ParameterCategory.OTHER
				);

			this.addAdditionalDataDecoder(new DataDecoder<UUID>() {

				@Override
				public UUID decode(@NotNull String encoded) throws DecodingException {

					// The alternative form is "$" followed by 36 characters with '_' as the group
					// separator, 37 characters in all.
					if (
						encoded.length() == 37 &&
							encoded.startsWith("$")
					) {

						final String[] uuidParts = Type.REG_EX_SERVICE.split(encoded.substring(1), '_');

						return fromParts(encoded, uuidParts);

					} else {

						throw DecodingException.notDecodable(encoded);

					}

				}

				@Override
				public int getDecoderID() {
					// This ID tags the additional decoder, so it must not change once encoded data
					// exists.
					return 0xBA;
				}

			}
			);

		}
		
		@Override
		public UIName getUIName() {
			return UIName.GLOBAL("UUID");
		}
		
		@Override
		public Symbol getSymbol() {
			return Symbol.LABEL_16;
		}
		
		@Override
		protected String encodeNotNIL(UUID data) {
			return data.stringValue();
		}
		
		@Override
		protected UUID decodeNotNIL(String encoded) throws DecodingException, InvalidDataException {
			
			// Only 36 characters with '-' or 37 characters starting with "$" with '_' are
			// accepted. All other lengths are rejected before splitting.
			if (
				 encoded.length() == 36 ||
				 (
					  encoded.length() == 37 &&
						  encoded.startsWith("$")
				 )
			) {
				
				final String[] uuidParts;
				if (encoded.length() == 36) {
					uuidParts = REG_EX_SERVICE.split(encoded, '-');
				} else {
					uuidParts = REG_EX_SERVICE.split(encoded.substring(1), '_');
				}
				
				return fromParts(encoded, uuidParts);
				
			} else {
				
				throw DecodingException.notDecodable(encoded);
				
			}
			
		}
		
		@Override
		protected UUID decodeNotNIL(InputStream is, byte version) throws IOException {
			
			// Both longs are read in the order streamToNotNIL writes them, high then low.
			final long high = HessianCompression.readNextLong(is);
			final long low  = HessianCompression.readNextLong(is);
			
			return new UUID(high, low);
			
		}
		
		private UUID fromParts(String encoded, String[] uuidParts) throws DecodingException {
			
			// With the total length fixed, the first four widths fix the last one at 12.
			if (uuidParts.length == 5 && uuidParts[0].length() == 8 && uuidParts[1].length() == 4
				&& uuidParts[2].length() == 4 && uuidParts[3].length() == 4) {
				
				// Reassembles high from groups of 8, 4 and 4 digits and low from groups of 4 and
				// 12 digits.
				return UUID.valueOf(
					(
						(
							(HexEncodings.decodeHex(uuidParts[0]) << 16)
							| HexEncodings.decodeHex(uuidParts[1])
						) << 16
					)
					| HexEncodings.decodeHex(uuidParts[2]),
					( HexEncodings.decodeHex(uuidParts[3]) << 48 )
					| HexEncodings.decodeHex(uuidParts[4])
				);
				
			} else {

				throw DecodingException.notDecodable(encoded);

			}

		}

	}
	
}
