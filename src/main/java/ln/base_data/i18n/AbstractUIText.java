package ln.base_data.i18n;

import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.ParameterCategory;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.UnicodeData;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;

/**
 * The shared part of UIText and UIName: a German source text, which formats to its translation
 * where the format context has one, or a global text, which is the same in every language.
 */
abstract class AbstractUIText<T extends AbstractUIText<T>> extends AbstractUnsortableData<T> implements UIUnicodeData {

	private static final long serialVersionUID = 1L;

	@JsonProperty("source")
	final String source;
	@JsonProperty("global")
	final boolean global;

	AbstractUIText(ValueType nilInstance) {
		super(nilInstance);
		this.source = "";
		this.global = true;
	}

	AbstractUIText(String source, boolean global) {
		this.source = source;
		this.global = global;
	}

	@Override
	public final UnicodeData translate(DataFormatContext context) {
		return format(context);
	}

	@Override
	protected final Text formatNotNIL(DataFormatContext context) {
		if (!this.global) {
			TextBlock translation = context.translate(TextBlock.valueOf(this.source));
			if (!translation.isNIL()) {
				return Text.valueOf(translation.stringValue());
			}
		}
		return Text.valueOf(this.source);
	}

	@Override
	protected final boolean equalsNotNIL(T other) {
		return this.global == other.global && this.source.equals(other.source);
	}

	@Override
	protected final int hashCodeNotNIL() {
		return this.source.hashCode();
	}

	abstract static class UITextType<T extends AbstractUIText<T>> extends AbstractDataType<T> {

		UITextType(int id, T nil) {
			super(id, nil, ParameterCategory.NONE);
		}

		abstract T create(String source, boolean global);

		/**
		 * "DE" or "GLOBAL", then the source text.
		 */
		@Override
		protected final String encodeNotNIL(T data) {
			return TokenEncodings.encodeTokens(data.global ? "GLOBAL" : "DE", data.source);
		}

		@Override
		protected final T decodeNotNIL(String encoded) throws DecodingException {
			String[] tokens = TokenEncodings.decodeTokens(encoded, 2);
			if (tokens[0].equals("DE") || tokens[0].equals("GLOBAL")) {
				return create(tokens[1], tokens[0].equals("GLOBAL"));
			}
			throw DecodingException.notDecodable(encoded);
		}
	}
}
