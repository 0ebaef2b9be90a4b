/*
 * Reads a connection-node URL as one value. The first-property parser has no end delimiter, so all
 * text after the prefix, semicolons included, becomes the connection entry and nothing is left for
 * further parameters.
 */
package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;

public class ConnectionNodeURLHandler extends AbstractJDBCURLHandler
{
	public ConnectionNodeURLHandler()
	{
		// <prefix><connection>
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.ConnectionNode, new FirstUrlPropertyParser(getUrlStart()))
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:lucanet:connectionnode:";
	}
}
