package ln.base_data;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import ln.base_data.decode.DataDecoder;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_encode.DecodingException;
import ln.base_lang.VM;
import ln.base_regex.api.RegExService;
import ln.base_util.HessianCompression;

/**
 * Base of the data types. The entry points deal with NIL and call the *NotNIL hooks that the
 * types override: the empty text and the version byte 0 stand for NIL.
 */
public abstract class AbstractDataType<T extends Data> implements DataType<T> {

	protected static final RegExService REG_EX_SERVICE = VM.getServiceThrowError(RegExService.class,
			() -> ServiceLoader.load(RegExService.class, AbstractDataType.class.getClassLoader()));

	private final int id;
	private final T nil;
	private final ParameterCategory parameterCategory;
	private final List<DataDecoder<T>> additionalDataDecoders = new ArrayList<>();

	protected AbstractDataType(int id, T nil) {
		this(id, nil, ParameterCategory.NONE);
	}

	protected AbstractDataType(int id, T nil, ParameterCategory parameterCategory) {
		this.id = id;
		this.nil = nil;
		this.parameterCategory = parameterCategory;
	}

	/**
	 * Registers a decoder for an older or alternative encoding under its own decoder id.
	 */
	protected final void addAdditionalDataDecoder(DataDecoder<T> decoder) {
		this.additionalDataDecoders.add(decoder);
	}

	@Override
	public final Iterable<DataDecoder<T>> getAdditionalDataDecoders() {
		return Collections.unmodifiableList(this.additionalDataDecoders);
	}

	@Override
	public final T NIL() {
		return this.nil;
	}

	@Override
	public int getDecoderID() {
		return this.id;
	}

	@Override
	public final int getEncoderID() {
		return this.id;
	}

	@Override
	public final ParameterCategory getParameterCategory() {
		return this.parameterCategory;
	}

	@Override
	public Symbol getSymbol() {
		return Symbol.LABEL_16;
	}

	// entry point: encoding

	@Override
	public final String encode(T data) {
		return data.isNIL() ? "" : encodeNotNIL(data);
	}

	protected abstract String encodeNotNIL(T data);

	// entry point: decoding

	@Override
	public T decode(String encoded) throws DecodingException {
		if (encoded.isEmpty()) {
			return this.nil;
		}
		try {
			return decodeNotNIL(encoded);
		} catch (InvalidDataException e) {
			throw DecodingException.invalidData(e);
		}
	}

	protected abstract T decodeNotNIL(String encoded) throws DecodingException, InvalidDataException;

	// entry point: reading

	@Override
	public final T decode(InputStream in) throws IOException {
		int version = in.read();
		if (version == -1) {
			throw new EOFException();
		}
		if (version == 0) {
			return this.nil;
		}
		try {
			return decodeNotNIL(in, (byte) version);
		} catch (InvalidDataException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Reads the text form that AbstractData.streamToNotNIL writes by default.
	 */
	protected T decodeNotNIL(InputStream in, byte version) throws IOException, InvalidDataException {
		String encoded = HessianCompression.readNextString(in);
		try {
			return decodeNotNIL(encoded);
		} catch (DecodingException e) {
			throw new IOException(e);
		}
	}

	// entry point: parsing

	@Override
	public final T parse(CharSequence text, DataFormatContext context) throws InvalidDataException {
		if (text.length() == 0) {
			return this.nil;
		}
		return parseNotNIL(text, context);
	}

	/**
	 * By default the parsed text is the encoded form.
	 */
	protected T parseNotNIL(CharSequence text, DataFormatContext context) throws InvalidDataException {
		try {
			return decodeNotNIL(text.toString());
		} catch (DecodingException e) {
			throw InvalidDataException.notParsable(text);
		}
	}

	// entry point: further converters

	@Override
	public final T convert(Data data) {
		if (data == null || data.isNIL()) {
			return this.nil;
		}
		if (data.getDataType() == this) {
			return (T) data;
		}
		try {
			return convertNotNIL(data);
		} catch (InvalidDataException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	protected T convertNotNIL(Data data) throws InvalidDataException {
		throw InvalidDataException.notConvertable(data);
	}
}
