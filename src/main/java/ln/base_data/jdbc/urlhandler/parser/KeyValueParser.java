package ln.base_data.jdbc.urlhandler.parser;

import ln.base_data.jdbc.JDBCDatabase;

/**
 * Reads a "<delimiter><name>=<value>" entry, named by the key's url string. The entry is found by
 * name anywhere in what is left of the URL and cut out of it, so entries may come in any order.
 * Values of Boolean keys are read as Boolean.
 */
public class KeyValueParser extends DelimiterParser
{
	private final JDBCDatabase.DatabaseConfigKey configKey;
	private final String listStart;
	public KeyValueParser(JDBCDatabase.DatabaseConfigKey configKey)
	{
		// The default form is ";<name>=<value>", ended by the next ';'.
		this(configKey, ";", ';');
	}
	public KeyValueParser(JDBCDatabase.DatabaseConfigKey configKey, String propertyDelimiter, char endDelimiter)
	{
		// The first and further entries share one delimiter, so appendListEntry never swaps it.
		this(configKey, propertyDelimiter, propertyDelimiter, endDelimiter);
	}
	/**
	 * listStart opens the first entry of the list and propertyDelimiter every further one, as "?"
	 * and "&" do in a query string.
	 */
	public KeyValueParser(JDBCDatabase.DatabaseConfigKey configKey, String listStart, String propertyDelimiter, char endDelimiter)
	{
		super(propertyDelimiter, endDelimiter);
		this.configKey = configKey;
		this.listStart = listStart;
	}
	@Override
	public ParseResult parsePropertyFromUrl(String urlToParse)
	{
		String delimiter = propertyDelimiter;
		int start = indexOfEntry(urlToParse, propertyDelimiter);
		final int listStartIndex = indexOfEntry(urlToParse, listStart);
		// Where both forms occur, the one further left wins. For "?a=1&b=2" and key a, the '?'
		// entry is taken.
		if (listStartIndex >= 0 && (start < 0 || listStartIndex < start))
		{
			delimiter = listStart;
			start = listStartIndex;
		}
		if (start < 0)
		{
			return null;
		}
		// This skips the delimiter, the name and '='. For ";k=v;x" with name "k", valueStart is 3,
		// the value is "v" and the rest is ";x".
		final int valueStart = start + delimiter.length() + configKey.getUrlString().length() + 1;
		final int end = indexOfEndDelimiter(urlToParse, valueStart);
		// The parsers after this one accept either delimiter in front of an entry, so a list start
		// cut out with the first entry need not be put back.
		return new ParseResult(toValue(urlToParse.substring(valueStart, end)), urlToParse.substring(0, start) + urlToParse.substring(end));
	}
	@Override
	public String parsePropertyToString(Object property)
	{
		if (isEmpty(property))
		{
			return null;
		}
		return propertyDelimiter + configKey.getUrlString() + "=" + property;
	}
	@Override
	public String appendPropertyToUrl(String url, Object property)
	{
		// For query-style lists, the first entry written gets the list start in place of its own
		// delimiter.
		return appendListEntry(url, parsePropertyToString(property), listStart);
	}
	private int indexOfEntry(String url, String delimiter)
	{
		final String entryStart = delimiter + configKey.getUrlString() + "=";
		for (int i = 0; i + entryStart.length() <= url.length(); i++)
		{
			// The match ignores case, and the first match from the left is used.
			if (url.regionMatches(true, i, entryStart, 0, entryStart.length()))
			{
				return i;
			}
		}
		return -1;
	}
	private Object toValue(String text)
	{
		// An empty value stays an empty string rather than becoming false.
		if (!text.isEmpty() && configKey.getConfigValueType() == JDBCDatabase.DatabaseConfigKey.DatabaseConfigValueType.Boolean)
		{
			// Boolean.valueOf gives true only for "true" in any case, so any other text becomes
			// false.
			return Boolean.valueOf(text);
		}
		return text;
	}
}
