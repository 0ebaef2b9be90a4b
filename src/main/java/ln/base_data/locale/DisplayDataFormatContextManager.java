package ln.base_data.locale;

import ln.base_data.Data;
import ln.base_locale.BaseLocaleManager;

/**
 * Formats values for display, under the current format context.
 */
public final class DisplayDataFormatContextManager {

	private DisplayDataFormatContextManager() {
	}

	public static String toDisplayString(Data data) {
		// The context is fetched from BaseLocaleManager on every call, so the same value can
		// display differently once that context changes.
		return data.format(BaseLocaleManager.getDataFormatContext()).stringValue();
	}
}
