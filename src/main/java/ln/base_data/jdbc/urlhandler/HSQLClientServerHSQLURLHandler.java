package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;

/**
 * The same URL form as H2ClientServerURLHandler, under the HSQL prefix and default port.
 */
public class HSQLClientServerHSQLURLHandler extends H2ClientServerURLHandler
{
	@Override
	protected String getUrlStart()
	{
		return "jdbc:hsqldb:hsql://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		// Runs after the H2 defaults, so 9001 replaces the 9092 set there.
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "9001");
	}
}
