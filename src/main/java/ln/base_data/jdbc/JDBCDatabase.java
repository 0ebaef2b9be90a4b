/*
 * Lists the supported database kinds, each tied to a display name, a driver string, an optional
 * help address and a URL handler that does the URL-specific work. Most instance methods just
 * delegate to that handler: checking, building and parsing URLs, and listing the config keys for
 * the type. The nested DatabaseConfigKey enum names each setting a handler can read or write, with
 * its value type and, for some keys, the name it has inside the URL. Static helpers find the
 * constant matching a driver and URL, and flatten a parsed URL into a String-keyed map that
 * ConnectionParams can turn back into a URL.
 */
package ln.base_data.jdbc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.jdbc.urlhandler.AS400DB2URLHandler;
import ln.base_data.jdbc.urlhandler.AbasURLHandler;
import ln.base_data.jdbc.urlhandler.AbstractJDBCURLHandler;
import ln.base_data.jdbc.urlhandler.ApacheClientServerURLHandler;
import ln.base_data.jdbc.urlhandler.ApacheEmbeddedURLHandler;
import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;
import ln.base_data.jdbc.urlhandler.DefaultURLHandler;
import ln.base_data.jdbc.urlhandler.H2ClientServerURLHandler;
import ln.base_data.jdbc.urlhandler.H2FileBasedURLHandler;
import ln.base_data.jdbc.urlhandler.H2InMemoryURLHandler;
import ln.base_data.jdbc.urlhandler.HSQLClientServerHSQLURLHandler;
import ln.base_data.jdbc.urlhandler.HSQLClientServerHTTPURLHandler;
import ln.base_data.jdbc.urlhandler.HSQLFileBasedURLHandler;
import ln.base_data.jdbc.urlhandler.HSQLInMemoryURLHandler;
import ln.base_data.jdbc.urlhandler.InformixURLHandler;
import ln.base_data.jdbc.urlhandler.InvalidUrlException;
import ln.base_data.jdbc.urlhandler.JDBCSqlUrlHandler;
import ln.base_data.jdbc.urlhandler.JDBCUrlHandler;
import ln.base_data.jdbc.urlhandler.LNFOSURLHandler;
import ln.base_data.jdbc.urlhandler.MSSQLServerAnalysisServicesURLHandler;
import ln.base_data.jdbc.urlhandler.MSSQLUrlHandler;
import ln.base_data.jdbc.urlhandler.MySQLURLHandler;
import ln.base_data.jdbc.urlhandler.ODBCURLHandler;
import ln.base_data.jdbc.urlhandler.OracleURLHandler;
import ln.base_data.jdbc.urlhandler.SAPBWDataProviderURLHandler;
import ln.base_data.jdbc.urlhandler.SAPURLHandler;
import ln.base_data.jdbc.urlhandler.SybaseURLHandler;
import ln.base_data.jdbc.urlhandler.XMLADataProviderURLHandler;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/*
 * Enthält alle Datenbank-Typen.
 * Zusätzlich sind einige Methoden enthalten, um JDBC-Urls zusammenzusetzen.
 * Es muss für jede neue Datenbank ein passender UrlHandler erzeugt werden.
 */
public enum JDBCDatabase {

	/**
	 * Declaration order matters, because getDatabaseForConfig returns the first constant whose
	 * canHandle is true. Constants that share a driver string are told apart only by their
	 * handlers' canHandleUrl, and if both accept a URL the earlier one wins. Constant names are
	 * also stored as strings and read back with valueOf, so renaming one breaks maps built with
	 * the old name.
	 */
	Apache_Derby_Embedded(Name.valueOf("Apache Derby (Embedded)"), "org.apache.derby.jdbc.EmbeddedDriver", "http://db.apache.org/derby/manuals/index.html", new ApacheEmbeddedURLHandler()),
	Apache_Derby_Client_Server(Name.valueOf("Apache Derby (Client-Server)"), "org.apache.derby.jdbc.ClientDriver", "http://db.apache.org/derby/manuals/index.html", new ApacheClientServerURLHandler()),
	AS400_DB2(Name.valueOf("AS 400/DB 2"), "com.ibm.as400.access.AS400JDBCDriver", 			"https://www.ibm.com/support/knowledgecenter", 				new AS400DB2URLHandler()),
	HSQL_Embedded_In_Memory(Name.valueOf("HSQL (Embedded - In-Memory)"), "org.hsqldb.jdbcDriver", "http://hsqldb.org/doc/2.0/guide/index.html", new HSQLInMemoryURLHandler()),
	HSQL_Embedded_File_Based(Name.valueOf("HSQL (Embedded - File Based)"), "org.hsqldb.jdbcDriver", "http://hsqldb.org/doc/2.0/guide/index.html", new HSQLFileBasedURLHandler()),
	HSQL_Client_Server_HSQL(Name.valueOf("HSQL (Client-Server - HSQL)"), "org.hsqldb.jdbcDriver", "http://hsqldb.org/doc/2.0/guide/index.html", new HSQLClientServerHSQLURLHandler()),
	HSQL_Client_Server_HTTP(Name.valueOf("HSQL (Client-Server - HTTP)"), "org.hsqldb.jdbcDriver", "http://hsqldb.org/doc/2.0/guide/index.html", new HSQLClientServerHTTPURLHandler()),
	H2_In_Memory(Name.valueOf("H2 (In-Memory)"), "org.h2.Driver", "http://www.h2database.com/html/cheatSheet.html", new H2InMemoryURLHandler()),
	H2_Client_Server(Name.valueOf("H2 (Client-Server)"), "org.h2.Driver", "http://www.h2database.com/html/cheatSheet.html", new H2ClientServerURLHandler()),
	H2_File_Based(Name.valueOf("H2 (File-Based)"), "org.h2.Driver", "http://www.h2database.com/html/cheatSheet.html", new H2FileBasedURLHandler()),
	Informix(Name.valueOf("Informix"), "com.informix.jdbc.IfxDriver", "http://publib.boulder.ibm.com/infocenter/idshelp/v115/index.jsp?topic=/com.ibm.jdbc_pg.doc/jdbc.htm", new InformixURLHandler()),
	MS_SQL_SERVER(Name.valueOf("MS SQL Server"), "net.sourceforge.jtds.jdbc.Driver", "http://jtds.sourceforge.net/faq.html#urlFormat", new MSSQLUrlHandler()),
	MySQL(Name.valueOf("MySQL"), "com.mysql.jdbc.Driver", "https://dev.mysql.com/doc/refman/en/", new MySQLURLHandler()),
	ODBC(Name.valueOf("ODBC-Datenquelle"), "com.lucanet.jdbc.odbc.JdbcOdbcDriver", new ODBCURLHandler()),
	Oracle(Name.valueOf("Oracle"), "oracle.jdbc.driver.OracleDriver", "http://www.orafaq.com/wiki/JDBC", new OracleURLHandler()),
	SAP(Name.valueOf("SAP"), "com.lucanet.driver.sap.SAPDriver", new SAPURLHandler()),
	/**
	 * Same handler class as SAP; canHandle tells the two apart only by the driver string.
	 */
	SAP_V3(Name.valueOf("SAP v3"), "com.lucanet.driver.sap.SAPDriverV3", new SAPURLHandler()),
	Sybase(Name.valueOf("Sybase 10, 11, 12, 15"), "net.sourceforge.jtds.jdbc.Driver", new SybaseURLHandler()),

	XMLA_Data_Provider(Name.valueOf("XMLA Data Provider"), "com.lucanet.lisa.script.connections.olap.ln.as.XMLADriver", new XMLADataProviderURLHandler()),
	SAP_BW_Data_Provider(Name.valueOf("SAP BW"), "com.lucanet.lisa.script.connections.olap.ln.as.XMLADriver", new SAPBWDataProviderURLHandler()),
	/**
	 * The three analysis-services constants share one handler class and differ only in driver
	 * string, so the driver alone decides which one matches.
	 */
	MSSSAS2005_Data_Provider(Name.valueOf("MS SQL Server Analysis Services 2005"), "com.lucanet.lisa.connections.olap.ln.as.AS2005Driver", new MSSQLServerAnalysisServicesURLHandler()),
	MSSSAS2008_Data_Provider(Name.valueOf("MS SQL Server Analysis Services 2008"), "com.lucanet.lisa.connections.olap.ln.as.AS2008Driver", new MSSQLServerAnalysisServicesURLHandler()),
	MSSSAS2012_Data_Provider(Name.valueOf("MS SQL Server Analysis Services 2012"), "com.lucanet.lisa.connections.olap.ln.as.AS2012Driver", new MSSQLServerAnalysisServicesURLHandler()),
	LNFOS_Data_Provider(Name.valueOf("LucaNet.Financial OLAP Server"), "com.lucanet.lisa.script.connections.olap.ln.as.XMLADriver", new LNFOSURLHandler()),

	Abas(Name.valueOf("Abas"), "com.lucanet.driver.abas.AbasJDBCDriver", new AbasURLHandler()),
	/**
	 * Besides matching directly, Other is what getDatabaseForConfig returns when nothing matches
	 * and olap is false.
	 */
	Other(Name.valueOf("Other"), "", new DefaultURLHandler()),
	
	CONNECTION_NODE(UIName.DE("Eigene Verbindung"), "ConnectionNodeDummyClass", new ConnectionNodeURLHandler()),
	
	JDBC(Name.valueOf("LucaNet.Cloud JDBC"), "com.lucanet.lisa.jdbc.cloud.LNCloudJDBCDriver", new JDBCUrlHandler()),
	JDBC_SQL(Name.valueOf("LucaNet.Cloud JDBC MSSQL"), "com.lucanet.lisa.jdbc.cloud.LNCloudMSSQLJDBCDriver", new JDBCSqlUrlHandler());

	private final NameData displayName;

	private final String driverString;

	private final String furtherInformationUrl;

	private final AbstractJDBCURLHandler urlHandler;
	
	/**
	 * Key under which getAdditionalURLParams stores the constant's name(), and which
	 * ConnectionParams requires before it rebuilds a URL. No DatabaseConfigKey has this name, so
	 * the two kinds of key cannot clash in one map.
	 */
	public static final String JDBC_DATABASE_TYPE = "JDBCDatabaseType";
	
	/**
	 * Leaves furtherInformationUrl null, so areFurtherInformationsAvailable is false for every
	 * constant built this way.
	 */
	JDBCDatabase(@NotNull NameData displayName, String driverString, AbstractJDBCURLHandler urlHandler) {
		this(displayName, driverString, null, urlHandler);
	}

	JDBCDatabase(@NotNull NameData displayName, String driverString, String furtherInformationUrl, AbstractJDBCURLHandler urlHandler) {
		this.displayName = displayName;
		this.driverString = driverString;
		this.furtherInformationUrl = furtherInformationUrl;
		this.urlHandler = urlHandler;
	}
	
	/**
	 * Both parts must hold: the driver string must be equal, compared with equals so a null driver
	 * just gives false, and the handler must accept the URL.
	 */
	public boolean canHandle(String driver, String url){
		return this.driverString.equals(driver) && urlHandler.canHandleUrl(url);
	}
	
	public boolean canHandleConfigKey(DatabaseConfigKey configKey)
	{
		return urlHandler.canHandleConfigKey(configKey);
	}
	
	/**
	 * Constant names double as String keys in the maps exchanged with ConnectionParams: name()
	 * writes them and valueOf reads them back, so renaming a constant breaks existing maps.
	 */
	public static enum DatabaseConfigKey {
		Host(UIText.DE("Host")),
		Port(UIText.DE("Port")),
		Database(UIText.DE("Datenbank"), "database name"),
		Instance(UIText.DE("Instanz"), "instance"),
		Charset(UIText.DE("Charset"), "charset"),
		DataSourceName(UIText.DE("Datenquellenname")),
		SystemID(UIText.DE("System ID (SID)")),
		UseUnicode(UIText.GLOBAL("useUnicode"), DatabaseConfigValueType.Boolean, "useUnicode"),
		CharacterEncoding(UIText.GLOBAL("characterEncoding"), "characterEncoding"),
		Create(UIText.GLOBAL("create"), DatabaseConfigValueType.Boolean, "create"),
		DatabaseDirectory(UIText.DE("Datenbank-Verzeichnis")),
		DatabaseFile(UIText.DE("Datenbank-Datei")),
		System(UIText.DE("Instanznummer"), "system"), // SAP
		Language(UIText.DE("Sprache"), "lang"), // SAP
		Mandant(UIText.DE("Mandant"), "mandant"), // SAP
		DebugHandleContent(UIText.GLOBAL("debugHandleContent"), DatabaseConfigValueType.Boolean, "debugHandleContent"), // SAP
		TraceLevel(UIText.GLOBAL("traceLevel"), DatabaseConfigValueType.String, "traceLevel"), // SAP
		SNC_Mode(UIText.GLOBAL("SNC"), DatabaseConfigValueType.Boolean, "snc_mode"), // SAP
		SNC_PartnerName(UIText.GLOBAL("Partner name:"), DatabaseConfigValueType.String, "snc_partnername"),// SAP
		SNC_QOP(UIText.GLOBAL("Quality of protection:"), DatabaseConfigValueType.String, "snc_qop"),// SAP
		SNC_Name(UIText.GLOBAL("Name:"), DatabaseConfigValueType.String, "snc_myname"), // SAP
		SNC_Library(UIText.GLOBAL("Library:"), DatabaseConfigValueType.String, "snc_lib"), // SAP
		XMLAURL(UIText.GLOBAL("URL")),
		Catalog(UIText.DE("Katalog")),
		Scheme(UIText.DE("Schema")),
		Username(UIText.DE("Benutzer (DE:EZ)")),
		Password(UIText.DE("Kennwort"), DatabaseConfigValueType.Password),
		Driver(UIText.DE("Treiber-Klasse")),
		Url(UIText.DE("URL zur Datenbank")),
		InformixServer(UIText.DE("Server"), "INFORMIXSERVER"),
		DoubleQuote(UIText.DE("Identifier in doppelten Anführungszeichen"), DatabaseConfigValueType.Boolean, "DELIMIDENT"),
		SSL(UIText.GLOBAL("SSL"), DatabaseConfigValueType.Boolean, "ssl"),
		Timeout(UIText.DE("Timeout"), "timeout"),
		OtherParams(UIText.DE("Weitere URL-Parameter")),
		MSMDPump(UIText.DE("Error")),
		EncryptionType(UIText.DE("Verschlüsselung"), DatabaseConfigValueType.EncryptionType),
		LNFOSDatabase(UIText.NIL, "xmla/database"),
		ConnectionNode(UIText.DE("Eigene Verbindung"), DatabaseConfigValueType.String);

		/**
		 * Kind of value a key holds; the constructors that omit it default to String.
		 */
		public enum DatabaseConfigValueType {
			String, Boolean, EncryptionType, Password
		}
		
		private final DatabaseConfigValueType configValueType;

		private final UIText nameData;
		
		private final String urlString;
		
		/**
		 * Keys built this way have type String and a null urlString.
		 */
		private DatabaseConfigKey(@NotNull UIText nameData) {
			this(nameData, DatabaseConfigValueType.String, null);
		}
		
		private DatabaseConfigKey(@NotNull UIText nameData, DatabaseConfigValueType configValueType)
		{
			this(nameData, configValueType, null);
		}
		
		private DatabaseConfigKey(@NotNull UIText nameData, String urlString)
		{
			this(nameData, DatabaseConfigValueType.String, urlString);
		}
		
		private DatabaseConfigKey(@NotNull UIText nameData, DatabaseConfigValueType configValueType, String urlString)
		{
			this.configValueType = configValueType;
			this.nameData = nameData;
			this.urlString = urlString;
		}
		
		public DatabaseConfigValueType getConfigValueType()
		{
			return configValueType;
		}

		/**
		 * Null for keys built without a URL name, such as Host, Port or Url.
		 */
		public String getUrlString() {
			return urlString;
		}

		@NotNull
		public UIText getNameData() {
			return this.nameData;
		}
		
		/**
		 * Returns display text, not the constant name; maps meant to be read back use name(),
		 * which valueOf can parse.
		 */
		@Override
		public String toString()
		{
			return DisplayDataFormatContextManager.toDisplayString(nameData);
		}
	}
	
	@NotNull
	public NameData getDisplayName() {
		return this.displayName;
	}
	
	public String getDriverString() {
		return this.driverString;
	}
	
	public String getFurtherInformationUrl() {
		return this.furtherInformationUrl;
	}

	/**
	 * The handler decides what counts as valid and signals a rejected URL by throwing
	 * InvalidUrlException.
	 */
	public void validateURLForDatabaseType( String url ) throws InvalidUrlException
	{
		urlHandler.validateURL( url );
	}
	
	public boolean isUrlChangingProperty( DatabaseConfigKey key )
	{
		return urlHandler.isUrlChangingProperty( key );
	}
	
	/*
	 * bekommt eine Map mit Konfigurationswerten übergeben und setzt damit eine JDBC-Url zusammen. 
	 * Die Url wird vom UrlHandler des Datenbank-Typs aufgebaut.
	 */
	public String buildUrlString( Map<DatabaseConfigKey, Object> config )
	{
		return urlHandler.buildUrlString( config );
	}
	
	/**
	 * Each key in the result is copied by its name() into the map built by getAdditionalURLParams.
	 */
	public Map<DatabaseConfigKey, Object> parseConfigMapFromUrl( String url )
	{
		return urlHandler.parseConfigMapFromUrl( url );
	}

	public String getDelimitersAsString( DatabaseConfigKey key )
	{
		return urlHandler.getDelimitersAsString( key );
	}

	/**
	 * The GUI-ordered list comes from the handler; getAllConfigKeys gives the handler's full
	 * ordered list, which may hold more keys.
	 */
	public List<DatabaseConfigKey> getConfigKeys()
	{
		return urlHandler.getAllConfigKeysGUIOrderList();
	}

	public List<DatabaseConfigKey> getAllConfigKeys()
	{
		return urlHandler.getAllConfigKeysOrderList();
	}
	
	public DatabaseConfigKey getConfigKeyForRow( int row )
	{
		return urlHandler.getConfigKeyForRow( row );
	}
	
	@Override
	public String toString()
	{
		return DisplayDataFormatContextManager.toDisplayString( displayName );
	}
	
	/**
	 * False exactly for constants made with the three-argument constructor.
	 */
	public boolean areFurtherInformationsAvailable()
	{
		return furtherInformationUrl != null;
	}
	
	/**
	 * Returns a new HashMap on each call, so callers may change it freely; only the handler's
	 * fillDefaultValues fills it.
	 */
	public Map<DatabaseConfigKey, Object> getDefaultValues()
	{
		final Map<DatabaseConfigKey, Object> configMap = new HashMap<DatabaseConfigKey, Object>();
		urlHandler.fillDefaultValues( configMap );
		return configMap;
	}
	
	/**
	 * Suppose the driver and URL match MySQL and its handler parses Host=db and Port=3306. The
	 * result is then {JDBCDatabaseType=MySQL, Host=db, Port=3306}. If no constant matches, the
	 * fallback type from getDatabaseForConfig parses the URL instead.
	 */
	@NotNull
	public static Map<String, Object> getAdditionalURLParams(@NotNull String driver, @NotNull String url, boolean olap){
		final JDBCDatabase databaseType = getDatabaseForConfig(driver, url, olap);

		// append the database type in the map
		final Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put(JDBC_DATABASE_TYPE, databaseType.name());

		// append all the parsed out url params
		final Map<DatabaseConfigKey, Object> otherUrlConfigMap = databaseType.parseConfigMapFromUrl(url);

		// Enum keys become their name() strings so that ConnectionParams can map them back with
		// DatabaseConfigKey.valueOf.
		otherUrlConfigMap.forEach((key, value) -> {
			configMap.put(key.name(), value);
		});

		return configMap;
	}
	
	@NotNull
	public static JDBCDatabase getDatabaseForConfig(String driver, String url, boolean olap) {

		// values() walks the constants in declaration order, so the first one accepting both
		// driver and URL is returned.
		for (JDBCDatabase dbType : values()) {
			if (dbType.canHandle(driver, url)) {
				return dbType;
			}
		}
		// When nothing matches, OLAP callers get the 2012 analysis-services type and all other
		// callers get Other.
		if (olap) {
			return JDBCDatabase.MSSSAS2012_Data_Provider;
		}
		return JDBCDatabase.Other;
	}
	
	/**
	 * Returns a new array on each call in this fixed order, which differs from declaration order
	 * and ends with Other.
	 */
	public static JDBCDatabase[] olapValues(){
		return new JDBCDatabase[]{
				JDBCDatabase.LNFOS_Data_Provider,
				JDBCDatabase.MSSSAS2005_Data_Provider, 
				JDBCDatabase.MSSSAS2008_Data_Provider, 
				JDBCDatabase.MSSSAS2012_Data_Provider,
				JDBCDatabase.SAP_BW_Data_Provider, 
				JDBCDatabase.XMLA_Data_Provider,
				JDBCDatabase.Other};
	}
	
	/**
	 * Subset of olapValues without LNFOS_Data_Provider and the three analysis-services types.
	 */
	public static JDBCDatabase[] getAvailableMDXDatabases() {
		return new JDBCDatabase[] {
				JDBCDatabase.SAP_BW_Data_Provider,
				JDBCDatabase.XMLA_Data_Provider,
				JDBCDatabase.Other
		};
	}
	
	/**
	 * Only the three analysis-services constants, in version order.
	 */
	public static JDBCDatabase[] getAvailableMSAnalysisDatabases() {
		return new JDBCDatabase[] {
				JDBCDatabase.MSSSAS2005_Data_Provider,
				JDBCDatabase.MSSSAS2008_Data_Provider,
				JDBCDatabase.MSSSAS2012_Data_Provider
		};
	}
	
	/**
	 * Copies all constants in declaration order, then removes the four OLAP server types, leaving
	 * SAP_BW_Data_Provider, XMLA_Data_Provider and Other. The ArrayList copy is needed because the
	 * list from Arrays.asList has a fixed size and rejects remove.
	 */
	public static JDBCDatabase[] getImportDatabaseValues(){
		final List<JDBCDatabase> databases = new ArrayList<JDBCDatabase>(Arrays.asList(JDBCDatabase.values()));
		databases.remove(JDBCDatabase.LNFOS_Data_Provider);
		databases.remove(JDBCDatabase.MSSSAS2005_Data_Provider);
		databases.remove(JDBCDatabase.MSSSAS2008_Data_Provider);
		databases.remove(JDBCDatabase.MSSSAS2012_Data_Provider);
		return databases.toArray(new JDBCDatabase[databases.size()]);
	}
}
