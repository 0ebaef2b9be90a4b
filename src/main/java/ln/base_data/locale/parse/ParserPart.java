package ln.base_data.locale.parse;

import ln.base_data.InvalidDataException;

/**
 * One part of a parser: reads its piece of the text and records it in the result.
 */
public abstract class ParserPart<R extends ParserResult> {

	/**
	 * Reads from where the previous part stopped, and leaves the input right after what it read.
	 */
	protected abstract void parse(CharSequenceToParse input, R parserResult) throws InvalidDataException;
}
