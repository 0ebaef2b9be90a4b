package ln.base_regex.api;

import java.util.ServiceLoader;

/** Stand-in for ln.base_regex.api.RegExService: compiles expressions and splits texts. */
public interface RegExService {

	/** The first implementation that ServiceLoader finds. */
	static RegExService get() {
		return ServiceLoader.load(RegExService.class, RegExService.class.getClassLoader()).findFirst()
				.orElseThrow(() -> new IllegalStateException("no RegExService found"));
	}

	RegEx compile(String expression);

	/** Splits at every separator; empty tokens are kept, trailing ones too. */
	String[] split(String text, char separator);
}
