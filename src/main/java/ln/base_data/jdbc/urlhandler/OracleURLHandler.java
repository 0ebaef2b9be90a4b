/*
 * Splits an Oracle thin URL into host, port and SID, with no further parameters, and supplies the
 * default port.
 */
package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class OracleURLHandler extends AbstractJDBCURLHandler
{
	public OracleURLHandler()
	{
		// <prefix><host>:<port>:<SID>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", ':')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SystemID, new DelimiterParser(":"))
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:oracle:thin:@";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		// This is set after the base defaults, so this port replaces any the base set.
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "1521");
	}
}
