package ln.base_regex.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_regex.api.RegEx;
import ln.base_regex.api.RegExService;

/** Stand-in implementation of RegExService on java.util.regex. */
public final class JavaRegExService implements RegExService {

	@Override
	public RegEx compile(String expression) {
		Pattern pattern = Pattern.compile(expression);
		return new RegEx() {
			@Override
			public boolean matches(CharSequence input) {
				return pattern.matcher(input).matches();
			}

			@Override
			public CharSequence findFirstMatch(CharSequence input) {
				Matcher matcher = pattern.matcher(input);
				return matcher.find() ? matcher.group() : "";
			}
		};
	}

	@Override
	public String[] split(String text, char separator) {
		return text.split(Pattern.quote(String.valueOf(separator)), -1);
	}
}
