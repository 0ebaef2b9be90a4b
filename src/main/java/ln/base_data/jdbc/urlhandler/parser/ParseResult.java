package ln.base_data.jdbc.urlhandler.parser;

/**
 * What a parser read from the front of a URL, together with the part of the URL it left for the
 * parsers after it.
 */
public class ParseResult
{
	private final Object resultProperty;
	private final String urlToParse;
	public ParseResult(Object resultProperty, String urlToParse)
	{
		this.resultProperty = resultProperty;
		// The rest is what the next parser receives. OtherParamParser always leaves "".
		this.urlToParse = urlToParse;
	}
	public Object getResultProperty()
	{
		return resultProperty;
	}
	public String getUrlToParse()
	{
		return urlToParse;
	}
}
