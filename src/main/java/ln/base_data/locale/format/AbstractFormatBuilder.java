package ln.base_data.locale.format;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.CharBuffer;

/**
 * Collects the parts of a format in the order they write the text.
 */
public abstract class AbstractFormatBuilder<F extends Format<T>, T> {

	private final List<FormatPart<T>> parts = new ArrayList<>();

	protected final void add(FormatPart<T> part) {
		// Parts write in the order they were added.
		this.parts.add(part);
	}

	/**
	 * Adds a part that writes the given character.
	 */
	protected final void addSeparator(char separator) {
		add(new FormatPart<T>() {
			@Override
			protected void fill(T object, CharBuffer buffer) {
				buffer.append(separator);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public final F build() {
		// Always creates a plain Format. The cast is unchecked, so F is only sound as Format<T>.
		return (F) new Format<T>(this.parts);
	}
}
