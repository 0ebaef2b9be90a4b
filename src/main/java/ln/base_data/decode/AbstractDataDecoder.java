package ln.base_data.decode;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_encode.DecodingException;

/**
 * Base of the additional decoders of a data type: the empty text decodes to NIL, any other text
 * goes to decodeNotNIL, and an InvalidDataException from there is reported as a DecodingException.
 */
public abstract class AbstractDataDecoder<T extends Data> implements DataDecoder<T> {

	private final T nil;
	private final int id;

	protected AbstractDataDecoder(T nil, int id) {
		this.nil = nil;
		this.id = id;
	}

	@Override
	public final T decode(String encoded) throws DecodingException {
		if (encoded.isEmpty()) {
			return this.nil;
		}
		try {
			return decodeNotNIL(encoded);
		} catch (InvalidDataException e) {
			throw DecodingException.invalidData(e);
		}
	}

	@Override
	public final int getDecoderID() {
		return this.id;
	}

	protected abstract T decodeNotNIL(String encoded) throws DecodingException, InvalidDataException;
}
