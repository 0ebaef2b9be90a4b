package ln.base_data.jdbc.urlhandler.parser;

/**
 * Takes all that is left of the URL as further parameters, without the delimiter that opens them.
 * It must come last among a handler's properties.
 */
public class OtherParamParser extends DelimiterParser
{
	private final String listStart;
	public OtherParamParser()
	{
		this(";", ";");
	}
	/**
	 * listStart opens the parameters when no list entry came before them, propertyDelimiter when
	 * one did, as "?" and "&" do in a query string.
	 */
	public OtherParamParser(String listStart, String propertyDelimiter)
	{
		super(propertyDelimiter);
		this.listStart = listStart;
	}
	@Override
	public ParseResult parsePropertyFromUrl(String urlToParse)
	{
		String params = urlToParse;
		// propertyDelimiter is tested first. With the default constructor both strings are ";", so
		// only one is stripped.
		if (startsWithIgnoreCase(params, propertyDelimiter))
		{
			params = params.substring(propertyDelimiter.length());
		}
		else if (startsWithIgnoreCase(params, listStart))
		{
			params = params.substring(listStart.length());
		}
		// Nothing is left for later parsers, which is why this parser comes last. An empty rest
		// gives an empty string, never null.
		return new ParseResult(params, "");
	}
	@Override
	public String appendPropertyToUrl(String url, Object property)
	{
		return appendListEntry(url, parsePropertyToString(property), listStart);
	}
}
