package ln.base_data.other;

/**
 * The name of the icon that stands for a data type; a cascading symbol lays one icon over
 * another.
 */
public final class Symbol {

	public static final Symbol BULLET_GREEN_16 = new Symbol("bullet_green_16");
	public static final Symbol CURRENCY_16 = new Symbol("currency_16");
	public static final Symbol DAILYTASKS_16 = new Symbol("dailytasks_16");
	public static final Symbol DATE_AND_TIME_16 = new Symbol("date_and_time_16");
	public static final Symbol DECIMAL_16 = new Symbol("decimal_16");
	public static final Symbol DEVIANTYEAR_16 = new Symbol("deviantyear_16");
	public static final Symbol DOUBLE2_16 = new Symbol("double2_16");
	public static final Symbol FILE_16 = new Symbol("file_16");
	public static final Symbol FORM_BRAMBLE = new Symbol("form_bramble");
	public static final Symbol FORM_GREEN = new Symbol("form_green");
	public static final Symbol FORM_RED = new Symbol("form_red");
	public static final Symbol LABEL_16 = new Symbol("label_16");
	public static final Symbol LOGO_LUCANET_16_SMALL = new Symbol("logo_lucanet_16_small");
	public static final Symbol SMALL_FOLDER_16 = new Symbol("small_folder_16");
	public static final Symbol TASK_CLOSED_16 = new Symbol("task_closed_16");

	/**
	 * Symbols are compared by identity, as equals is not overridden.
	 */
	private final String name;

	private Symbol(String name) {
		this.name = name;
	}

	/**
	 * The base icon with the overlay icon laid over it.
	 */
	public static Symbol createCascadingSymbol(Symbol base, Symbol overlay) {
		// FILE_16 over LABEL_16 is named "file_16+label_16"; a cascade over a cascade adds one
		// more "+".
		return new Symbol(base.name + "+" + overlay.name);
	}
}
