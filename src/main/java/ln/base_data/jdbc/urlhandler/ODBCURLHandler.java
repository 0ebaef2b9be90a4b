/*
 * Splits an ODBC URL into a data source name and further parameters.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;

public class ODBCURLHandler extends AbstractJDBCURLHandler
{
	/**
	 * "jdbc:odbc:Sales;x=1" gives the name "Sales" and further parameters "x=1". With no ';', all
	 * that follows the prefix is the name.
	 */
	public ODBCURLHandler()
	{
		// <prefix><data source name>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.DataSourceName, new FirstUrlPropertyParser(getUrlStart(), ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:odbc:";
	}
}
