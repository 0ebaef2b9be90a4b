package ln.base_util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Objects;

/**
 * Stand-in for ln.base_util.HessianCompression: writes primitive values, text and byte blocks to a
 * stream in a compact binary form and reads them back. Each read consumes exactly the bytes its
 * write produced and nothing more, so callers can mix these values with single bytes of their own.
 *
 * <p>The form is this stand-in's own:
 * <ul>
 * <li>int and long: zigzag-mapped (small magnitudes of either sign stay small), then written 7 bits
 * per byte, lowest group first, the top bit of a byte set when another byte follows; 1 to 5 bytes
 * for an int, 1 to 10 for a long;</li>
 * <li>double: the 8 bytes of its IEEE 754 bit pattern, most significant first, so every value
 * including NaN payloads and -0.0 survives;</li>
 * <li>char: its code unit as an unsigned 7-bit group sequence, 1 to 3 bytes;</li>
 * <li>String: the number of chars as an unsigned group sequence, then each char as above, so any
 * UTF-16 content, unpaired surrogates included, survives;</li>
 * <li>byte block: its length as an unsigned group sequence, then the bytes as they are.</li>
 * </ul>
 * Reads throw {@link EOFException} when the stream ends early and {@link StreamCorruptedException}
 * on bytes that no write produces.
 */
public final class HessianCompression {

	private static final int MORE = 0x80;
	private static final int GROUP = 0x7F;

	private HessianCompression() {
	}

	/** Writes an int in 1 to 5 bytes; read back with {@link #readNextInt(InputStream)}. */
	public static void writeInt(final OutputStream out, final int value) throws IOException {
		writeUnsigned(out, ((long) ((value << 1) ^ (value >> 31))) & 0xFFFFFFFFL);
	}

	/** Reads an int written by {@link #writeInt(OutputStream, int)}. */
	public static int readNextInt(final InputStream in) throws IOException {
		final long zigzag = readUnsigned(in, 5);
		if ((zigzag >>> 32) != 0) {
			throw new StreamCorruptedException("int out of range");
		}
		final int bits = (int) zigzag;
		return (bits >>> 1) ^ -(bits & 1);
	}

	/** Writes a long in 1 to 10 bytes; read back with {@link #readNextLong(InputStream)}. */
	public static void writeLong(final OutputStream out, final long value) throws IOException {
		writeUnsigned(out, (value << 1) ^ (value >> 63));
	}

	/** Reads a long written by {@link #writeLong(OutputStream, long)}. */
	public static long readNextLong(final InputStream in) throws IOException {
		final long zigzag = readUnsigned(in, 10);
		return (zigzag >>> 1) ^ -(zigzag & 1);
	}

	/** Writes the 8 bytes of the double's bit pattern; read back with {@link #readNextDouble(InputStream)}. */
	public static void writeDouble(final OutputStream out, final double value) throws IOException {
		final long bits = Double.doubleToRawLongBits(value);
		final byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (bits >>> (56 - 8 * i));
		}
		out.write(bytes);
	}

	/** Reads a double written by {@link #writeDouble(OutputStream, double)}, bit for bit. */
	public static double readNextDouble(final InputStream in) throws IOException {
		long bits = 0;
		for (int i = 0; i < 8; i++) {
			bits = (bits << 8) | readByte(in);
		}
		return Double.longBitsToDouble(bits);
	}

	/** Writes a char in 1 to 3 bytes; read back with {@link #readChar(InputStream)}. */
	public static void writeChar(final OutputStream out, final char value) throws IOException {
		writeUnsigned(out, value);
	}

	/** Reads a char written by {@link #writeChar(OutputStream, char)}. */
	public static char readChar(final InputStream in) throws IOException {
		final long value = readUnsigned(in, 3);
		if (value > Character.MAX_VALUE) {
			throw new StreamCorruptedException("char out of range");
		}
		return (char) value;
	}

	/** Writes the number of chars, then each char as {@link #writeChar(OutputStream, char)} does; text must not be null. */
	public static void writeString(final OutputStream out, final String text) throws IOException {
		Objects.requireNonNull(text, "text");
		writeUnsigned(out, text.length());
		for (int i = 0; i < text.length(); i++) {
			writeUnsigned(out, text.charAt(i));
		}
	}

	/** Reads a text as {@link #writeString(OutputStream, String)} wrote it. */
	public static String readNextString(final InputStream in) throws IOException {
		final long length = readUnsigned(in, 5);
		final StringBuilder text = new StringBuilder();
		for (long i = 0; i < length; i++) {
			text.append(readChar(in));
		}
		return text.toString();
	}

	/** Writes the length of the block, then its bytes unchanged; read back with {@link #readBytes(InputStream)}. */
	public static void writeBytes(final OutputStream out, final byte[] bytes) throws IOException {
		Objects.requireNonNull(bytes, "bytes");
		writeUnsigned(out, bytes.length);
		out.write(bytes);
	}

	/** Reads a block written by {@link #writeBytes(OutputStream, byte[])}; an empty block gives an empty array. */
	public static byte[] readBytes(final InputStream in) throws IOException {
		final long length = readUnsigned(in, 5);
		if (length > Integer.MAX_VALUE) {
			throw new StreamCorruptedException("byte block length out of range");
		}
		// readNBytes grows its buffer as data arrives, so a corrupt length cannot force a huge
		// allocation up front.
		final byte[] bytes = in.readNBytes((int) length);
		if (bytes.length != length) {
			throw new EOFException("stream ended inside a byte block");
		}
		return bytes;
	}

	/** Writes a value taken as unsigned, 7 bits per byte, lowest group first. */
	private static void writeUnsigned(final OutputStream out, long value) throws IOException {
		while ((value & ~GROUP) != 0) {
			out.write((int) ((value & GROUP) | MORE));
			value >>>= 7;
		}
		out.write((int) value);
	}

	/**
	 * Reads a value written by writeUnsigned in at most maxBytes bytes; a longer sequence, or a last
	 * byte with bits beyond 64, is corrupt.
	 */
	private static long readUnsigned(final InputStream in, final int maxBytes) throws IOException {
		long value = 0;
		for (int i = 0; i < maxBytes; i++) {
			final int b = readByte(in);
			final int shift = 7 * i;
			if (shift == 63 && (b & ~1) != 0) {
				throw new StreamCorruptedException("number out of range");
			}
			value |= ((long) (b & GROUP)) << shift;
			if ((b & MORE) == 0) {
				return value;
			}
		}
		throw new StreamCorruptedException("number longer than " + maxBytes + " bytes");
	}

	/** The next byte as 0 to 255. */
	private static int readByte(final InputStream in) throws IOException {
		final int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}
}
