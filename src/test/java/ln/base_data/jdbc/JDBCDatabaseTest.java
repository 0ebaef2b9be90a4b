/*
 * Exercises the JDBCDatabase enum, which ties each database type to a driver string, a URL layout
 * and a set of config keys. The tests find a type from a driver and URL, build a URL from a key
 * map and parse it back, read the default values, refuse a URL that belongs to another type, and
 * match the GUI key list against row lookup.
 */
package ln.base_data.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase.DatabaseConfigKey;
import ln.base_data.jdbc.urlhandler.InvalidUrlException;

import org.junit.jupiter.api.Test;

class JDBCDatabaseTest
{
	/**
	 * Driver string by which, together with its URL, the SAP BW type is found.
	 */
	private static final String XMLA_DRIVER = "com.lucanet.lisa.script.connections.olap.ln.as.XMLADriver";
	@Test
	void getDatabaseForConfigPicksTypeByDriverAndUrl()
	{
		// Driver string and URL prefix together pick SAP_BW here.
		assertEquals(JDBCDatabase.SAP_BW_Data_Provider, JDBCDatabase.getDatabaseForConfig(XMLA_DRIVER, "jdbc:lucanet:sapbw:http://bw/xmla", true));
		// A known driver with a URL of another type matches nothing.
		assertEquals(JDBCDatabase.Other, JDBCDatabase.getDatabaseForConfig("com.mysql.jdbc.Driver", "jdbc:oracle:thin:@dbhost:1521:ORCL", false));
		// A driver string that no other case uses still yields the SSAS type when the URL has the
		// olap scheme.
		assertEquals(JDBCDatabase.MSSSAS2012_Data_Provider, JDBCDatabase.getDatabaseForConfig("some.olap.Driver", "olap://cube", true));
	}
	@Test
	void everyTypeParsesItsBuiltUrlBackToTheConfigMap()
	{
		for (JDBCDatabase database : JDBCDatabase.values())
		{
			// A fresh map per type, filled with one sample value for every key the type knows, not
			// only the GUI keys.
			final Map<DatabaseConfigKey, Object> config = new HashMap<DatabaseConfigKey, Object>();
			for (DatabaseConfigKey key : database.getAllConfigKeys())
			{
				config.put(key, sampleValue(key));
			}
			final String url = database.buildUrlString(config);
			// Parsing must return exactly the map the URL was built from, so every key has to land
			// in the URL in a form its parser finds again; the message names the type and URL on
			// failure.
			assertEquals(config, database.parseConfigMapFromUrl(url), database.name() + ": " + url);
			// Given its own driver string, each type must recognise its own built URL.
			assertEquals(database, JDBCDatabase.getDatabaseForConfig(database.getDriverString(), url, false), url);
			// The defaults leave parts out and hold false flags.
			final Map<DatabaseConfigKey, Object> defaults = database.getDefaultValues();
			final String defaultsUrl = database.buildUrlString(defaults);
			assertEquals(defaults, database.parseConfigMapFromUrl(defaultsUrl), database.name() + ": " + defaultsUrl);
		}
		// Without the port, the segment after the host is the SID, not a port.
		final Map<DatabaseConfigKey, Object> withoutPort = Map.of(DatabaseConfigKey.Host, "orahost", DatabaseConfigKey.SystemID, "ORCL");
		assertEquals(withoutPort, JDBCDatabase.Oracle.parseConfigMapFromUrl(JDBCDatabase.Oracle.buildUrlString(withoutPort)));
	}
	/**
	 * Gives each key a value its URL can carry: TRUE for boolean keys, a numeric port, a key=value
	 * pair for the extra parameters, and otherwise the lowercased key name, so Host becomes
	 * "host".
	 */
	private static Object sampleValue(DatabaseConfigKey key)
	{
		if (key.getConfigValueType() == DatabaseConfigKey.DatabaseConfigValueType.Boolean)
		{
			return Boolean.TRUE;
		}
		if (key == DatabaseConfigKey.Port)
		{
			return "4711";
		}
		if (key == DatabaseConfigKey.OtherParams)
		{
			return "extra=1";
		}
		return key.name().toLowerCase(Locale.ROOT);
	}
	@Test
	void handWrittenUrlsParseToHostPortAndDatabase()
	{
		// characterEncoding is lifted out of the query into its own key, while the remaining
		// parameters stay together under OtherParams; the port 3307 is kept even though the
		// default is 3306.
		assertEquals(Map.of(DatabaseConfigKey.Host, "dbhost", DatabaseConfigKey.Port, "3307", DatabaseConfigKey.Database, "shop",
				DatabaseConfigKey.CharacterEncoding, "UTF-8", DatabaseConfigKey.OtherParams, "useSSL=false"),
				JDBCDatabase.MySQL.parseConfigMapFromUrl("jdbc:mysql://dbhost:3307/shop?useSSL=false&characterEncoding=UTF-8"));
		// In this form host, port and SID follow the @ and are joined by colons.
		assertEquals(Map.of(DatabaseConfigKey.Host, "orahost", DatabaseConfigKey.Port, "1521", DatabaseConfigKey.SystemID, "ORCL"),
				JDBCDatabase.Oracle.parseConfigMapFromUrl("jdbc:oracle:thin:@orahost:1521:ORCL"));
		assertEquals(Map.of(DatabaseConfigKey.Host, "sqlhost", DatabaseConfigKey.Port, "1433", DatabaseConfigKey.Database, "sales",
				DatabaseConfigKey.Instance, "SQLEXPRESS"),
				JDBCDatabase.MS_SQL_SERVER.parseConfigMapFromUrl("jdbc:jtds:sqlserver://sqlhost:1433/sales;instance=SQLEXPRESS"));
	}
	@Test
	void getAdditionalURLParamsHoldsTypeAndUrlParts()
	{
		// Keys here are plain strings and the type name sits under JDBC_DATABASE_TYPE; the URL
		// flag DELIMIDENT=y becomes DoubleQuote with the boolean true.
		assertEquals(Map.of(JDBCDatabase.JDBC_DATABASE_TYPE, "Informix", "Host", "ifxhost", "Port", "1526", "Database", "stores",
				"InformixServer", "ol_srv", "DoubleQuote", true),
				JDBCDatabase.getAdditionalURLParams("com.informix.jdbc.IfxDriver",
						"jdbc:informix-sqli://ifxhost:1526/stores:INFORMIXSERVER=ol_srv;DELIMIDENT=y", false));
	}
	@Test
	void getDefaultValues()
	{
		// Defaults hold boolean flags as false rather than leaving them out.
		assertEquals(Map.of(DatabaseConfigKey.System, "00", DatabaseConfigKey.Language, "DE", DatabaseConfigKey.Mandant, "100",
				DatabaseConfigKey.DebugHandleContent, false, DatabaseConfigKey.SNC_Mode, false), JDBCDatabase.SAP.getDefaultValues());
		// MySQL defaults hold only the port.
		assertEquals(Map.of(DatabaseConfigKey.Port, "3306"), JDBCDatabase.MySQL.getDefaultValues());
	}
	@Test
	void validateURLForDatabaseTypeRefusesUrlOfAnotherType() throws InvalidUrlException
	{
		// A client-server URL passes its own type's check without an exception.
		JDBCDatabase.Apache_Derby_Client_Server.validateURLForDatabaseType("jdbc:derby://dbhost:1527/shop");
		// The embedded type's prefix also starts the client-server URL.
		assertThrows(InvalidUrlException.class, () -> JDBCDatabase.Apache_Derby_Embedded.validateURLForDatabaseType("jdbc:derby://dbhost:1527/shop"));
		assertThrows(InvalidUrlException.class, () -> JDBCDatabase.MySQL.validateURLForDatabaseType("jdbc:oracle:thin:@orahost:1521:ORCL"));
	}
	@Test
	void getConfigKeysAndGetConfigKeyForRowAgree()
	{
		for (JDBCDatabase database : JDBCDatabase.values())
		{
			final List<DatabaseConfigKey> keys = database.getConfigKeys();
			// Row numbers index the GUI key list in order, starting at 0.
			for (int row = 0; row < keys.size(); row++)
			{
				assertEquals(keys.get(row), database.getConfigKeyForRow(row), database.name());
			}
		}
		// The SNC details are left out of the GUI list but stay in the full list.
		assertEquals(List.of(DatabaseConfigKey.Host, DatabaseConfigKey.Port, DatabaseConfigKey.System, DatabaseConfigKey.Language,
				DatabaseConfigKey.Mandant, DatabaseConfigKey.DebugHandleContent, DatabaseConfigKey.TraceLevel, DatabaseConfigKey.SNC_Mode,
				DatabaseConfigKey.OtherParams), JDBCDatabase.SAP.getConfigKeys());
		// The full list holds 13 keys against 9 in the GUI list.
		assertEquals(13, JDBCDatabase.SAP.getAllConfigKeys().size());
	}
}
