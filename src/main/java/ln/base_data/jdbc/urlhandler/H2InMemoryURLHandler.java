/*
 * Splits an H2 in-memory URL into a database name and further parameters. The HSQL in-memory
 * handler reuses this layout.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;

public class H2InMemoryURLHandler extends AbstractJDBCURLHandler
{
	/**
	 * A bare "jdbc:h2:mem:" gives an empty name, because the name runs to the end of the URL. It
	 * also leaves empty further parameters.
	 */
	public H2InMemoryURLHandler()
	{
		// <prefix><database>;<further parameters>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new FirstUrlPropertyParser(getUrlStart(), ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:h2:mem:";
	}
}
