package ln.base_encode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import ln.base_data.DataType;
import ln.base_data.decode.DataDecoder;
import ln.base_data.spi.DataTypesProviderService;
import ln.base_util.HessianCompression;

/**
 * Decodes values in their generic forms: the text "&lt;decoder id&gt;:&lt;encoded&gt;" that
 * encodeObject writes, and the stream that streamObject writes, which starts with the encoder id.
 * The types are found through the DataTypesProviderService implementations.
 */
public final class Encodings {

	private Encodings() {
	}

	/**
	 * The decoders and types by id, read once from the registered providers.
	 */
	private static final class Registry {

		/**
		 * Held in a nested class, so the providers are loaded on the first decode, not when
		 * Encodings loads. A later type with an id already seen replaces the earlier entry.
		 */
		static final Map<Integer, DataDecoder<?>> DECODERS = new HashMap<>();
		static final Map<Integer, DataType<?>> TYPES = new HashMap<>();

		static {
			for (DataTypesProviderService provider : ServiceLoader.load(DataTypesProviderService.class, Encodings.class.getClassLoader())) {
				for (DataType<?> type : provider.getDataTypes()) {
					TYPES.put(type.getEncoderID(), type);
					DECODERS.put(type.getDecoderID(), type);
					// Extra decoders are registered under their own ids, so one type can be read
					// under several ids.
					for (DataDecoder<?> decoder : type.getAdditionalDataDecoders()) {
						DECODERS.put(decoder.getDecoderID(), decoder);
					}
				}
			}
		}
	}

	/**
	 * Decodes the form that encodeObject writes and checks that the value is of the expected
	 * class.
	 */
	public static <T> T decodeObject(String encoded, Class<T> expectedClass) throws DecodingException {
		int colon = encoded.indexOf(':');
		// No colon, or a colon at index 0 (no id), fails. Only the first colon splits, so the
		// encoded value may itself contain colons.
		if (colon <= 0) {
			throw DecodingException.notDecodable(encoded);
		}
		DataDecoder<?> decoder;
		try {
			decoder = Registry.DECODERS.get(Integer.parseInt(encoded.substring(0, colon)));
		} catch (NumberFormatException e) {
			throw DecodingException.notDecodable(encoded, e);
		}
		if (decoder == null) {
			throw DecodingException.notDecodable(encoded);
		}
		Object value = decoder.decode(encoded.substring(colon + 1));
		// A value of another class fails as not decodable rather than with a ClassCastException.
		if (!expectedClass.isInstance(value)) {
			throw DecodingException.notDecodable(encoded);
		}
		return expectedClass.cast(value);
	}

	/**
	 * Reads a value that streamObject wrote: the encoder id, then the binary form.
	 */
	public static Object decodeObject(InputStream in) throws IOException {
		// The id comes first in the stream; the type then reads the rest.
		int id = HessianCompression.readNextInt(in);
		DataType<?> type = Registry.TYPES.get(id);
		if (type == null) {
			throw new IOException("unknown data type id: " + id);
		}
		return type.decode(in);
	}

	/**
	 * The text of a percent-encoded URI part, such as "a b" for "a%20b".
	 */
	public static String tokenFromURLEncoded(String encoded) throws DecodingException {
		return URIEncodings.decode(encoded);
	}
}
