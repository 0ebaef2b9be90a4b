package ln.base_data.jdbc.urlhandler.parser;

/**
 * Reads the property right after the URL prefix. The prefix is always written, even without a
 * value, so every URL a handler builds opens with it.
 */
public class FirstUrlPropertyParser extends DelimiterParser
{
	public FirstUrlPropertyParser(String urlStart, char... endDelimiters)
	{
		super(urlStart, endDelimiters);
	}
	@Override
	public String parsePropertyToString(Object property)
	{
		// An empty value still yields the bare prefix, never null, for example "jdbc:h2:mem:".
		return isEmpty(property) ? propertyDelimiter : propertyDelimiter + property;
	}
}
