/*
 * Splits a URL into an XMLA address and a catalog, with no further parameters.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;

public class XMLADataProviderURLHandler extends AbstractJDBCURLHandler
{
	public XMLADataProviderURLHandler()
	{
		// <prefix><XMLA URL>;<catalog>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.XMLAURL, new FirstUrlPropertyParser(getUrlStart(), ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Catalog, new DelimiterParser(";", ';'))
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:lucanet:xmla:";
	}
}
