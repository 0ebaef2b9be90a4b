package ln.base_data;

import java.io.IOException;
import java.io.InputStream;

import ln.base_data.decode.DataDecoder;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;

/**
 * The type of a data value: encodes it to text and back, reads it from its binary form, parses it
 * under a format context and converts other values into it.
 */
public interface DataType<T extends Data> extends DataDecoder<T> {

	T NIL();

	/**
	 * The id written before the binary form of a value.
	 */
	int getEncoderID();

	/**
	 * The decoders beside the type itself, each under its own decoder id.
	 */
	Iterable<DataDecoder<T>> getAdditionalDataDecoders();

	ParameterCategory getParameterCategory();

	UIName getUIName();

	Symbol getSymbol();

	String encode(T data);

	/**
	 * Reads a value from its binary form, as streamTo wrote it.
	 */
	T decode(InputStream in) throws IOException;

	T parse(CharSequence text, DataFormatContext context) throws InvalidDataException;

	/**
	 * Converts another value into this type; NIL gives NIL.
	 *
	 * @throws IllegalArgumentException if the value cannot be converted
	 */
	T convert(Data data);
}
