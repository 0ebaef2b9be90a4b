package ln.base_data.locale.parse;

import ln.base_data.text.Text;

/**
 * Reads a fixed token, such as the text of NaN, where the text goes on with it.
 */
public abstract class TokenParserPart<R extends ParserResult> extends ParserPart<R> {

	private final Text token;

	protected TokenParserPart(Text token) {
		this.token = token;
	}

	@Override
	protected final void parse(CharSequenceToParse input, R parserResult) {
		// If the token is not there, neither the input nor the result changes, so the next part
		// reads from the same position.
		if (input.readToken(this.token.stringValue())) {
			tokenFound(parserResult);
		}
	}

	protected abstract void tokenFound(R parserResult);
}
