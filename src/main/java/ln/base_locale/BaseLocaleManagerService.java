package ln.base_locale;

import ln.base_data.locale.DataFormatContext;

/**
 * Supplies the current format context; the library's caller provides it through ServiceLoader.
 */
public interface BaseLocaleManagerService {

	/**
	 * BaseLocaleManager calls this on every lookup and never caches the result.
	 */
	DataFormatContext getDataFormatContext();
}
