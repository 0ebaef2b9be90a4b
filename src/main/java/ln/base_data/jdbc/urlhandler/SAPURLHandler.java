package ln.base_data.jdbc.urlhandler;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.FirstUrlPropertyParser;
import ln.base_data.jdbc.urlhandler.parser.KeyValueParser;
import ln.base_data.jdbc.urlhandler.parser.OtherParamParser;
import ln.base_data.jdbc.urlhandler.parser.PortParser;

public class SAPURLHandler extends AbstractJDBCURLHandler
{
	public SAPURLHandler()
	{
		// There are thirteen entries. The host parser gets the URL prefix plus ':' and ';', and
		// the port parser gets ":" and ';'. Each of the ten keys from System to SNC_Library uses a
		// KeyValueParser built from its own config key, and OtherParams comes last. The four SNC
		// entries built with false pass a third flag, whose effect is defined in UrlProperty.
		setDBDependendPropertiesToParse(
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Host, new FirstUrlPropertyParser(getUrlStart(), ':', ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Port, new PortParser(":", ';')),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.System, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.System)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Language, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Language)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.Mandant, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.Mandant)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.DebugHandleContent, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.DebugHandleContent)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.TraceLevel, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.TraceLevel)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SNC_Mode, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SNC_Mode)),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SNC_PartnerName, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SNC_PartnerName), false),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SNC_QOP, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SNC_QOP), false),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SNC_Name, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SNC_Name), false),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.SNC_Library, new KeyValueParser(JDBCDatabase.DatabaseConfigKey.SNC_Library), false),
				new UrlProperty(JDBCDatabase.DatabaseConfigKey.OtherParams, new OtherParamParser())
				);
	}
	@Override
	protected String getUrlStart()
	{
		// The constructor also passes this prefix to the host parser, so changing it changes what
		// that parser is given.
		return "jdbc:lucanet:sap://";
	}
	@Override
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
		// Base defaults are written first, so any key set by both is overwritten with the SAP
		// value below.
		super.fillDefaultValues(ht);
		ht.put(JDBCDatabase.DatabaseConfigKey.System, "00");
		ht.put(JDBCDatabase.DatabaseConfigKey.Language, "DE");
		ht.put(JDBCDatabase.DatabaseConfigKey.Mandant, "100");
		// DebugHandleContent and SNC_Mode default to Boolean false, not strings. This method adds
		// nothing for TraceLevel or the other SNC keys.
		ht.put(JDBCDatabase.DatabaseConfigKey.DebugHandleContent, false);
		ht.put(JDBCDatabase.DatabaseConfigKey.SNC_Mode, false);
	}
}
