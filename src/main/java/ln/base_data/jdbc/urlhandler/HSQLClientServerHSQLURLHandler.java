package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class HSQLClientServerHSQLURLHandler extends AbstractJDBCURLHandler
{
	public HSQLClientServerHSQLURLHandler()
	{
		// <prefix><host>:<port>/<database>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new DelimiterParser("/", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:hsqldb:hsql://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "9001");
	}
}
