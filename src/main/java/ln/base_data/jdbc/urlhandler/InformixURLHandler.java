/*
 * Splits an Informix URL into host, port, database, server entry, double-quote flag and further
 * parameters. It also supplies defaults for the port and the flag. Each parser takes its part from
 * what the previous one left, which is why the database also stops at ':'.
 */
package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.DoubleQuoteParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class InformixURLHandler extends AbstractJDBCURLHandler
{
	public InformixURLHandler()
	{
		// <prefix><host>:<port>/<database>:<server entry>;<double-quote flag>;<further parameters>
		// The double-quote flag is read right after the server entry, so it has to stand there.
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", '/', ':', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new DelimiterParser("/", ':', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.InformixServer, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.InformixServer, ":", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.DoubleQuote, new DoubleQuoteParser()),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:informix-sqli://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "9088");
		// The flag default is a Boolean, while every port default in these handlers is a string.
		ht.put(JDBCDatabase.DatabaseConfigKey.DoubleQuote, false);
	}
}
