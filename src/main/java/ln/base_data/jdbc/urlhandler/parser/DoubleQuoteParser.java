/*
 * Reads and writes the DoubleQuote flag, which is the DoubleQuote key followed by =y.
 */
package ln.base_data.jdbc.urlhandler.parser;

import java.util.regex.Pattern;

import ln.base_data.jdbc.JDBCDatabase;

public class DoubleQuoteParser extends DelimiterParser
{
	private static final String doubleQuotePattern = JDBCDatabase.DatabaseConfigKey.DoubleQuote.getUrlString() + "=y";
	public DoubleQuoteParser()
	{
		super(";", ';');
	}
	@Override
	public ParseResult parsePropertyFromUrl(String p_urlToParse)
	{
		// The delimiter-based parse is tried first. Pattern.matches needs a full match, so the
		// property it finds must be exactly the flag; its remaining URL is kept.
		ParseResult restoreDelimeterParseResult = super.parsePropertyFromUrl(p_urlToParse);
		if (restoreDelimeterParseResult != null && Pattern.matches(doubleQuotePattern, (String) restoreDelimeterParseResult.getResultProperty()))
		{
			return new ParseResult(true, restoreDelimeterParseResult.getUrlToParse());
		}
		else if (Pattern.matches(propertyDelimiter + doubleQuotePattern, p_urlToParse))
		{
			// Fallback: the whole input is exactly the delimiter plus the flag, so nothing is left
			// to parse.
			return new ParseResult(true, "");
		}
		else
		{
			return new ParseResult(false, p_urlToParse);
		}
	}
	@Override
	public String parsePropertyToString(Object property)
	{
		if (property instanceof Boolean && (Boolean) property)
		{
			return propertyDelimiter + doubleQuotePattern;
		}
		else
		{
			// Only Boolean true is written; false or any other value writes nothing.
			return null;
		}
	}
}
