package ln.base_data.jdbc.urlhandler;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.DelimiterParser;

/**
 * One part of a handler's URL: the config key it holds and the parser that reads and writes it.
 * A property that is not shown in the GUI still belongs to the URL, but is left out of the GUI key
 * list and its row numbers; it is edited elsewhere.
 */
public class UrlProperty
{
	private final JDBCDatabase.DatabaseConfigKey configKey;
	/**
	 * Typed as the base class so that any parser fits here. Calls go to the subclass overrides.
	 */
	private final DelimiterParser parser;
	private final boolean shownInGUI;
	public UrlProperty(JDBCDatabase.DatabaseConfigKey configKey, DelimiterParser parser)
	{
		// A property is shown in the GUI unless false is passed.
		this(configKey, parser, true);
	}
	public UrlProperty(JDBCDatabase.DatabaseConfigKey configKey, DelimiterParser parser, boolean shownInGUI)
	{
		this.configKey = configKey;
		this.parser = parser;
		this.shownInGUI = shownInGUI;
	}
	public JDBCDatabase.DatabaseConfigKey getConfigKey()
	{
		return configKey;
	}
	public DelimiterParser getParser()
	{
		return parser;
	}
	public boolean isShownInGUI()
	{
		return shownInGUI;
	}
}
