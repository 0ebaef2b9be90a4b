package ln.base_locale;

import java.util.ServiceLoader;

import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_lang.ServiceProvider;

/**
 * The current format context: the one that the caller's BaseLocaleManagerService supplies, else
 * the default context.
 */
public final class BaseLocaleManager {

	/**
	 * The service is looked up once, when the class is first used, through this class's own class
	 * loader. It stays null if no caller supplies one.
	 */
	private static final BaseLocaleManagerService SERVICE = ServiceProvider.getService(BaseLocaleManagerService.class,
			() -> ServiceLoader.load(BaseLocaleManagerService.class, BaseLocaleManager.class.getClassLoader()));

	private static final DataFormatContext DEFAULT_CONTEXT = new CascadingDataFormatContext();

	private BaseLocaleManager() {
	}

	/**
	 * The service is asked again on every call and the answer is not kept, so one service may hand
	 * out a different context each time. Without a service, every call returns the same default
	 * instance.
	 */
	public static DataFormatContext getDataFormatContext() {
		return SERVICE == null ? DEFAULT_CONTEXT : SERVICE.getDataFormatContext();
	}

	/**
	 * The language of the current format context.
	 */
	public static LanguageTag getLanguageTag() {
		return getDataFormatContext().getLanguage();
	}
}
