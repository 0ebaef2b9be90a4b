package ln.base_data.locale.parse;

/**
 * A text that the parts of a parser read one character after another.
 */
public final class CharSequenceToParse {

	private final CharSequence text;
	/**
	 * The index of the next character to read. It starts at 0.
	 */
	private int position;

	CharSequenceToParse(CharSequence text) {
		this.text = text;
	}

	public boolean hasNext() {
		return this.position < this.text.length();
	}

	public char nextChar() {
		return this.text.charAt(this.position++);
	}

	/**
	 * Puts the character read last back, for the next part to read.
	 */
	public void resumeLastChar() {
		// Only steps back one position. It is meant to be called right after nextChar.
		this.position--;
	}

	/**
	 * Reads the token if the text goes on with it, ignoring case.
	 */
	boolean readToken(CharSequence token) {
		// The rest of the text is compared with the token, ignoring case. For example, nan matches
		// the token NaN. If the rest is shorter than the token, there is no match and nothing is
		// read.
		String rest = this.text.subSequence(this.position, this.text.length()).toString();
		if (rest.regionMatches(true, 0, token.toString(), 0, token.length())) {
			this.position += token.length();
			return true;
		}
		return false;
	}
}
