/*
 * Consumes leading ' ' characters and leaves the first other character for the next part; it never
 * marks invalid.
 */
package ln.base_data.locale.parse;

/**
 * Skips any spaces.
 */
public final class SpacesParserPart<R extends ParserResult> extends ParserPart<R> {

	@Override
	protected void parse(CharSequenceToParse input, R parserResult) {
		while (input.hasNext()) {
			if (input.nextChar() != ' ') {
				input.resumeLastChar();
				return;
			}
		}
	}
}
