package ln.base_data.jdbc.urlhandler.parser;

/**
 * Reads one URL segment that opens with the property delimiter and runs up to the first end
 * delimiter, or to the end of the URL when none follows. The end delimiter stays in the rest of the
 * URL, since it opens the next segment.
 */
public class DelimiterParser
{
	protected final String propertyDelimiter;
	private final char[] endDelimiters;
	public DelimiterParser(String propertyDelimiter, char... endDelimiters)
	{
		this.propertyDelimiter = propertyDelimiter;
		// Cloned, so a varargs array changed later by the caller cannot alter the delimiters.
		this.endDelimiters = endDelimiters.clone();
	}
	/**
	 * Returns null when the URL does not open with the property delimiter, so the URL goes on to
	 * the next property unchanged. An empty segment yields an empty string.
	 */
	public ParseResult parsePropertyFromUrl(String urlToParse)
	{
		if (!startsWithIgnoreCase(urlToParse, propertyDelimiter))
		{
			return null;
		}
		// The match ignores case, so "JDBC:H2:MEM:" is read by the "jdbc:h2:mem:" prefix, and the
		// value starts right after the delimiter.
		final int start = propertyDelimiter.length();
		final int end = indexOfEndDelimiter(urlToParse, start);
		// With delimiter "/" and end ';', "/db;x=1" gives the value "db" and the rest ";x=1".
		return new ParseResult(urlToParse.substring(start, end), urlToParse.substring(end));
	}
	/**
	 * Returns null for a null or empty value, so the property adds nothing to the URL.
	 */
	public String parsePropertyToString(Object property)
	{
		if (isEmpty(property))
		{
			return null;
		}
		return propertyDelimiter + property;
	}
	/**
	 * Appends this property's segment to the URL built so far.
	 */
	public String appendPropertyToUrl(String url, Object property)
	{
		final String segment = parsePropertyToString(property);
		return segment == null ? url : url + segment;
	}
	/**
	 * The characters that end the value, which a value therefore must not contain.
	 */
	public String getDelimitersAsString()
	{
		return new String(endDelimiters);
	}
	/**
	 * For lists whose first entry opens with another delimiter than the entries after it, as in
	 * "?a=1&b=2": while the URL holds no list start yet, the segment's own delimiter is swapped for
	 * it.
	 */
	protected String appendListEntry(String url, String segment, String listStart)
	{
		if (segment == null)
		{
			return url;
		}
		if (!listStart.equals(propertyDelimiter) && !url.contains(listStart))
		{
			return url + listStart + segment.substring(propertyDelimiter.length());
		}
		return url + segment;
	}
	protected int indexOfEndDelimiter(String url, int from)
	{
		// With no end delimiters, the segment runs to the end of the URL.
		for (int i = from; i < url.length(); i++)
		{
			for (char endDelimiter : endDelimiters)
			{
				if (url.charAt(i) == endDelimiter)
				{
					return i;
				}
			}
		}
		return url.length();
	}
	protected static boolean startsWithIgnoreCase(String text, String prefix)
	{
		// A null text never matches. A prefix longer than the text makes regionMatches return
		// false rather than throw.
		return text != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
	}
	protected static boolean isEmpty(Object property)
	{
		// toString is used, so a value whose text is empty also counts as empty.
		return property == null || property.toString().isEmpty();
	}
}
