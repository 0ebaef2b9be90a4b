package ln.base_data;

import java.util.Arrays;

/**
 * Thrown when values do not make up a valid data value, or a text or value cannot be turned into
 * one.
 */
public class InvalidDataException extends Exception {

	private static final long serialVersionUID = 1L;

	private InvalidDataException(String message) {
		super(message);
	}

	public static InvalidDataException illegalArguments(Object... arguments) {
		return new InvalidDataException("illegal arguments: " + Arrays.toString(arguments));
	}

	public static InvalidDataException notConvertable(Object value) {
		return new InvalidDataException("not convertable: " + value);
	}

	public static InvalidDataException notParsable(CharSequence text) {
		return new InvalidDataException("not parsable: " + text);
	}
}
