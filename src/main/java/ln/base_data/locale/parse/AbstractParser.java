package ln.base_data.locale.parse;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.InvalidDataException;

/**
 * A parser made of parts that read the text one after another; text left over after the last
 * part makes the result invalid.
 */
public abstract class AbstractParser<R extends ParserResult> {

	private final List<ParserPart<R>> parts = new ArrayList<>();

	protected AbstractParser(Iterable<ParserPart<R>> parts) {
		// The parts are copied in order, so later changes to the given collection do not alter
		// this parser.
		parts.forEach(this.parts::add);
	}

	protected abstract R createParserResult(CharSequence text);

	public final R parse(CharSequence text) throws InvalidDataException {
		R result = createParserResult(text);
		CharSequenceToParse input = new CharSequenceToParse(text);
		for (ParserPart<R> part : this.parts) {
			// Each part starts where the previous part stopped. All parts run, even after one has
			// marked the result invalid.
			part.parse(input, result);
		}
		// Text left unread makes the result invalid. For example, 12x read by a digits-only parser
		// leaves x unread.
		if (input.hasNext()) {
			result.setInvalid();
		}
		return result;
	}
}
