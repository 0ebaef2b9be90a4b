package ln.base_data.jdbc.urlhandler.parser;

/**
 * Reads a port number. A segment that is not made of digits is no port; it is left in the URL for
 * the next property, so a URL without a port still parses.
 */
public class PortParser extends DelimiterParser
{
	public PortParser(String propertyDelimiter, char... endDelimiters)
	{
		super(propertyDelimiter, endDelimiters);
	}
	@Override
	public ParseResult parsePropertyFromUrl(String urlToParse)
	{
		final ParseResult result = super.parsePropertyFromUrl(urlToParse);
		// allMatch is true on an empty stream, so the empty port in "host:/db" is taken as ""
		// rather than skipped.
		if (result != null && !((String) result.getResultProperty()).chars().allMatch(Character::isDigit))
		{
			return null;
		}
		return result;
	}
}
