package ln.base_data.i18n;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text of the user interface, such as a label or a message.
 */
public final class UIText extends AbstractUIText<UIText> {

	private static final long serialVersionUID = 1L;

	public static final UIText NIL = new UIText();
	public static final Type TYPE = new Type();

	/**
	 * A German source text, translated where the format context has a translation.
	 */
	public static UIText DE(String source) {
		return new UIText(source, false);
	}

	/**
	 * A text that is the same in every language.
	 */
	public static UIText GLOBAL(String source) {
		return new UIText(source, true);
	}

	@JsonCreator
	private static UIText fromJson(@JsonProperty("source") String source, @JsonProperty("global") boolean global) {
		return source == null ? NIL : new UIText(source, global);
	}

	private UIText() {
		super(NIL_INSTANCE);
	}

	private UIText(String source, boolean global) {
		super(source, global);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends UITextType<UIText> {

		private Type() {
			super(9, NIL);
		}

		@Override
		UIText create(String source, boolean global) {
			return new UIText(source, global);
		}

		@Override
		public UIName getUIName() {
			return UIName.GLOBAL("UIText");
		}
	}
}
