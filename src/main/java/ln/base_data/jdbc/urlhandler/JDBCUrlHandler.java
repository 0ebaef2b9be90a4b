/*
 * Splits a cloud-service URL into host, port, named entries for database, SSL and timeout, and
 * further parameters. The MSSQL variant reuses this layout under another prefix.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class JDBCUrlHandler extends AbstractJDBCURLHandler
{
	/**
	 * Host and port stop at ';'. The named entries are then found by name anywhere in what is
	 * left, so "<prefix>h:1433;<timeout entry>;<database entry>" parses the same as with the two
	 * entries swapped.
	 */
	public JDBCUrlHandler()
	{
		// <prefix><host>:<port>;database name=<database>;ssl=<true|false>;timeout=<timeout>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Database)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SSL, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SSL)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Timeout, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Timeout)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	/**
	 * The constructor reads this value, so the MSSQL variant's override already governs host
	 * parsing there.
	 */
	@Override
	protected String getUrlStart()
	{
		return "jdbc:lucanet:cloud://";
	}
}
