package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class AbasURLHandler extends AbstractJDBCURLHandler
{
	public AbasURLHandler()
	{
		// <prefix><host>:<port>;database name=<database>;mandant=<client>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Database)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Mandant, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Mandant)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:lucanet:abas://";
	}
}
