/*
 * A checked exception built only through its static factories, since the constructor is private.
 * notDecodable puts the offending text into the message, and invalidData reuses the message of an
 * InvalidDataException and keeps it as the cause.
 */
package ln.base_encode;

import ln.base_data.InvalidDataException;

/**
 * Thrown when an encoded form cannot be turned back into its value.
 */
public class DecodingException extends Exception {

	private static final long serialVersionUID = 1L;

	private DecodingException(String message, Throwable cause) {
		super(message, cause);
	}

	public static DecodingException notDecodable(CharSequence encoded) {
		// A null cause leaves the exception without a chained cause.
		return new DecodingException("not decodable: " + encoded, null);
	}

	public static DecodingException invalidData(InvalidDataException cause) {
		return new DecodingException(cause.getMessage(), cause);
	}

	public static DecodingException notDecodable(CharSequence encoded, Throwable cause) {
		return new DecodingException("not decodable: " + encoded, cause);
	}
}
