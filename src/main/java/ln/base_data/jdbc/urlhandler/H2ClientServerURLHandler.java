/*
 * Splits an H2 TCP URL into host, port, database path and further parameters, and supplies a
 * default port. The HSQL client-server handlers reuse this layout under their own prefixes and
 * ports.
 */
package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class H2ClientServerURLHandler extends AbstractJDBCURLHandler
{
	public H2ClientServerURLHandler()
	{
		// <prefix><host>:<port>/<database path>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new DelimiterParser("/", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	/**
	 * The constructor calls this method, so an override runs before its own class's fields are
	 * set; the HSQL overrides return constants.
	 */
	@Override
	protected String getUrlStart()
	{
		return "jdbc:h2:tcp://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		// The base defaults come first, so the port set below replaces any the base put. The HSQL
		// subclasses call this and then overwrite the port again.
		super.fillDefaultValues(ht);
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "9092");
	}
}
