/*
 * Splits a URL into host, port, a database entry behind '/', SSL and timeout entries, and further
 * parameters. SSL defaults to off.
 */
package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class LNFOSURLHandler extends AbstractJDBCURLHandler
{
	/**
	 * Host and port also stop at '/', since the database entry opens with it.
	 * "<prefix>h:8080/<name>=sales;x=1" gives host "h", port "8080" and database "sales", and
	 * leaves "x=1". Without a port, "<prefix>h/<name>=sales" still parses.
	 */
	public LNFOSURLHandler()
	{
		// <prefix><host>:<port>/xmla/database=<database>;ssl=<true|false>;timeout=<timeout>;<further parameters>
		// The database entry has no GUI label, so it is not shown in the GUI.
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.LNFOSDatabase, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.LNFOSDatabase, "/", ';'), false),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SSL, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SSL)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Timeout, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Timeout)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:lucanet:lnfos://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		// The SSL default is the Boolean false, not a string.
		ht.put(JDBCDatabase.DatabaseConfigKey.SSL, false);
	}
}
