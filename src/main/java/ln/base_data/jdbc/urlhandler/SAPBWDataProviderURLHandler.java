/*
 * Splits a URL into an XMLA address, client and language entries, and a catalog. It supplies
 * defaults for client and language.
 */
package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;

public class SAPBWDataProviderURLHandler extends AbstractJDBCURLHandler
{
	public SAPBWDataProviderURLHandler()
	{
		// <prefix><XMLA URL>;mandant=<client>;lang=<language>;<catalog>
		// The named entries are cut out first, so the catalog is whatever segment is left.
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.XMLAURL, new FirstUrlPropertyParser(getUrlStart(), ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Mandant, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Mandant)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Language, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Language)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Catalog, new DelimiterParser(";", ';'))
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:lucanet:sapbw:";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		ht.put(JDBCDatabase.DatabaseConfigKey.Mandant, "100");
		// Both defaults are strings. They are set after the base defaults, so they replace any the
		// base set.
		ht.put(JDBCDatabase.DatabaseConfigKey.Language, "DE");
	}
}
