package ln.base_data.decode;

import ln.base_data.Data;
import ln.base_encode.DecodingException;

/**
 * Decodes the text form that carries its decoder id.
 */
public interface DataDecoder<T extends Data> {

	T decode(String encoded) throws DecodingException;

	int getDecoderID();
}
