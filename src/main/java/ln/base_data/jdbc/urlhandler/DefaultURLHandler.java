package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;

public class DefaultURLHandler extends AbstractJDBCURLHandler
{
	public DefaultURLHandler()
	{
		// The prefix is empty, so any URL is accepted and kept whole as the URL entry.
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Url, new FirstUrlPropertyParser(getUrlStart()))
				);
	}
	@Override
	protected String getUrlStart()
	{
		// An empty prefix matches any non-null URL in startsWithIgnoreCase, and with no end
		// delimiter the whole URL is the value.
		return "";
	}
}
