package ln.base_data.text;

import java.util.function.Function;

/**
 * A growable character sequence that texts are built in.
 */
public final class CharBuffer implements CharSequence {

	/**
	 * Not synchronized, like StringBuilder.
	 */
	private final StringBuilder chars;

	public CharBuffer() {
		this.chars = new StringBuilder();
	}

	public CharBuffer(int capacity) {
		this.chars = new StringBuilder(capacity);
	}

	public CharBuffer(CharSequence initial) {
		this.chars = new StringBuilder(initial);
	}

	public CharBuffer append(char c) {
		this.chars.append(c);
		return this;
	}

	public CharBuffer append(char[] c) {
		this.chars.append(c);
		return this;
	}

	public CharBuffer append(CharSequence s) {
		this.chars.append(s);
		return this;
	}

	/**
	 * Appends length characters of s, starting at offset.
	 */
	public CharBuffer append(CharSequence s, int offset, int length) {
		// StringBuilder takes start and end, so offset 2 with length 3 appends the characters at
		// 2, 3 and 4.
		this.chars.append(s, offset, offset + length);
		return this;
	}

	/**
	 * Appends the text that toText gives for each element, with the separator between two elements.
	 */
	public <T> CharBuffer append(Iterable<? extends T> elements, Function<? super T, ? extends CharSequence> toText, CharSequence separator) {
		// An empty iterable appends nothing; a single element gets no separator.
		boolean first = true;
		for (T element : elements) {
			if (!first) {
				this.chars.append(separator);
			}
			first = false;
			this.chars.append(toText.apply(element));
		}
		return this;
	}

	public CharBuffer append(long l) {
		this.chars.append(l);
		return this;
	}

	/**
	 * Appends the decimal digits of value, padded with leading zeros to at least digits places.
	 */
	public CharBuffer appendWithLeadingZero(long value, int digits) {
		// 7 with 3 digits gives "007"; a longer number is not cut, so 1234 with 2 digits gives
		// "1234".
		String s = Long.toString(value);
		for (int i = s.length(); i < digits; i++) {
			this.chars.append('0');
		}
		this.chars.append(s);
		return this;
	}

	public CharBuffer insertCharAt(int index, char c) {
		this.chars.insert(index, c);
		return this;
	}

	public CharBuffer deleteCharAt(int index) {
		this.chars.deleteCharAt(index);
		return this;
	}

	@Override
	public int length() {
		return this.chars.length();
	}

	@Override
	public char charAt(int index) {
		return this.chars.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return this.chars.subSequence(start, end);
	}

	@Override
	public String toString() {
		return this.chars.toString();
	}
}
