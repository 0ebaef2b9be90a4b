/*
 * Splits an H2 file URL into the database file path and further parameters. The HSQL file handler
 * reuses this layout.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;

public class H2FileBasedURLHandler extends AbstractJDBCURLHandler
{
	/**
	 * Only ';' ends the path, so "jdbc:h2:file:C:/data/db;AUTO_SERVER=TRUE" keeps "C:/data/db"
	 * whole and leaves "AUTO_SERVER=TRUE".
	 */
	public H2FileBasedURLHandler()
	{
		// <prefix><database file path>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.DatabaseFile, new FirstUrlPropertyParser(getUrlStart(), ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:h2:file:";
	}
}
