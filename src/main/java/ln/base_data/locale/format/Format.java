package ln.base_data.locale.format;

import java.util.List;

import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;

/**
 * Turns a value into text by its parts, in order.
 */
public class Format<T> {

	private final List<FormatPart<T>> parts;

	Format(List<FormatPart<T>> parts) {
		// The parts are copied, so changes to the builder's list after build do not reach this
		// format.
		this.parts = List.copyOf(parts);
	}

	public final Text format(T value) {
		CharBuffer buffer = new CharBuffer();
		// Every part writes into the same buffer, in list order. The text is what the parts wrote
		// one after another.
		for (FormatPart<T> part : this.parts) {
			part.fill(value, buffer);
		}
		return Text.valueOf(buffer);
	}
}
