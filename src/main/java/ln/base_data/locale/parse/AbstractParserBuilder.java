package ln.base_data.locale.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the parts of a parser in the order they read the text.
 */
public abstract class AbstractParserBuilder<P extends AbstractParser<R>, R extends ParserResult> {

	private final List<ParserPart<R>> parts = new ArrayList<>();

	protected final void add(ParserPart<R> part) {
		this.parts.add(part);
	}

	/**
	 * Adds a part that skips any spaces.
	 */
	protected final void addOptionalSpacesPart() {
		// This part never makes the result invalid, and it also accepts no spaces at all.
		add(new SpacesParserPart<>());
	}

	protected abstract P build(Iterable<ParserPart<R>> parts);

	public final P build() {
		// The list is copied, so parts added after build do not go into the parser already built.
		return build(new ArrayList<>(this.parts));
	}
}
