package ln.base_data.i18n;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.text.NameData;

/**
 * The name of something in the user interface.
 */
public final class UIName extends AbstractUIText<UIName> implements NameData<UIName> {

	private static final long serialVersionUID = 1L;

	public static final UIName NIL = new UIName();
	public static final Type TYPE = new Type();

	/**
	 * A German source text, translated where the format context has a translation.
	 */
	public static UIName DE(String source) {
		return new UIName(source, false);
	}

	/**
	 * A text that is the same in every language.
	 */
	public static UIName GLOBAL(String source) {
		return new UIName(source, true);
	}

	/**
	 * A German source text with placeholders, which the builder fills in.
	 */
	public static Builder nameDE(String pattern) {
		return new Builder(pattern);
	}

	public static final class Builder {

		private String text;

		private Builder(String pattern) {
			this.text = pattern;
		}

		public Builder param(String placeholder, Object value) {
			this.text = this.text.replace(placeholder, String.valueOf(value));
			return this;
		}

		public UIName build() {
			return DE(this.text);
		}
	}

	@JsonCreator
	private static UIName fromJson(@JsonProperty("source") String source, @JsonProperty("global") boolean global) {
		return source == null ? NIL : new UIName(source, global);
	}

	private UIName() {
		super(NIL_INSTANCE);
	}

	private UIName(String source, boolean global) {
		super(source, global);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends UITextType<UIName> {

		private Type() {
			super(10, NIL);
		}

		@Override
		UIName create(String source, boolean global) {
			return new UIName(source, global);
		}

		@Override
		public UIName getUIName() {
			return UIName.GLOBAL("UIName");
		}
	}
}
