package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;

/**
 * The same URL form as H2ClientServerURLHandler, under the HSQL HTTP prefix and default port.
 */
public class HSQLClientServerHTTPURLHandler extends H2ClientServerURLHandler
{
	@Override
	protected String getUrlStart()
	{
		return "jdbc:hsqldb:http://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		super.fillDefaultValues(ht);
		// Runs after the H2 defaults, so 80 replaces the 9092 set there.
		ht.put(JDBCDatabase.DatabaseConfigKey.Port, "80");
	}
}
