package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;

public class AS400DB2URLHandler extends AbstractJDBCURLHandler
{
	public AS400DB2URLHandler()
	{
		// <prefix><system>/<default schema>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), '/', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Scheme, new DelimiterParser("/", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:as400://";
	}
}
