/*
 * Splits an embedded Derby URL into a database name, a create flag and further parameters, and
 * refuses the client-server form. Each property takes its part from what the property before it
 * left.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;

public class ApacheEmbeddedURLHandler extends AbstractJDBCURLHandler
{
	/**
	 * For "jdbc:derby:sample;create=true;user=x" the name is "sample". The create entry is cut out
	 * wherever it stands, and "user=x" is left as further parameters.
	 */
	public ApacheEmbeddedURLHandler()
	{
		// <prefix><database>;create=<true|false>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new FirstUrlPropertyParser(getUrlStart(), ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Create, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Create)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:derby:";
	}
	/**
	 * The client-server form shares this prefix, so a URL that goes on with "//" is left to it.
	 */
	@Override
	public boolean canHandleUrl(String url)
	{
		// regionMatches is false when the URL ends right at the prefix, so this check does not
		// exclude a bare "jdbc:derby:".
		return super.canHandleUrl(url) && !url.regionMatches(getUrlStart().length(), "//", 0, 2);
	}
}
