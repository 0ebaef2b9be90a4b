/*
 * Splits a MySQL URL into host, port, database, two named query entries and further query
 * parameters, and supplies the default port.
 */
package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class MySQLURLHandler extends AbstractJDBCURLHandler
{
	/**
	 * For "<prefix>h/db?<first>=true&<second>=UTF-8&x=1", the database stops at '?'. The first
	 * entry is found behind '?' and cut out with it, and the second is found behind '&'. The rest
	 * parser then drops the leading '&' to leave "x=1". When the URL is written, whichever entry
	 * comes first gets '?' instead of '&'.
	 */
	public MySQLURLHandler()
	{
		// <prefix><host>:<port>/<database>?useUnicode=<true|false>&characterEncoding=<encoding>&<further parameters>
		// The first entry of the query opens with '?', every further one with '&'.
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', '/', '?')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", '/', '?')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Database, new DelimiterParser("/", '?')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.UseUnicode, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.UseUnicode, "?", "&", '&')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.CharacterEncoding, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.CharacterEncoding, "?", "&", '&')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser("?", "&"))
				);
	}
	@Override
	protected String getUrlStart()
	{
		return "jdbc:mysql://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		// This is set after the base defaults, so this port replaces any the base set.
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "3306");
	}
}
