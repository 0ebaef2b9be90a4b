package ln.base_data.locale.parse;

/**
 * What a parser read from a text; invalid when the text did not fit the parser.
 */
public class ParserResult {

	private final CharSequence textToParse;
	private boolean invalid;

	protected ParserResult(CharSequence textToParse) {
		this.textToParse = textToParse;
	}

	public final CharSequence getTextToParse() {
		return this.textToParse;
	}

	public final boolean isInvalid() {
		return this.invalid;
	}

	/**
	 * Package-private, so only the parsers and parts in this package can mark a result invalid.
	 * Once set, it is never cleared.
	 */
	final void setInvalid() {
		this.invalid = true;
	}
}
