package ln.base_data.jdbc.urlhandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.urlhandler.parser.ParseResult;

/**
 * Reads a JDBC URL into a config map and builds it back from one. A subclass names the URL prefix
 * and lists its properties in URL order: parsing hands what is left of the URL from one property's
 * parser to the next, building lets each parser append its part in the same order.
 */
public abstract class AbstractJDBCURLHandler
{
	private List<UrlProperty> properties = Collections.emptyList();
	protected abstract String getUrlStart();
	protected void setDBDependendPropertiesToParse(UrlProperty... properties)
	{
		this.properties = Collections.unmodifiableList(new ArrayList<UrlProperty>(Arrays.asList(properties)));
	}
	public boolean canHandleUrl(String url)
	{
		return url != null && url.regionMatches(true, 0, getUrlStart(), 0, getUrlStart().length());
	}
	public boolean canHandleConfigKey(JDBCDatabase.DatabaseConfigKey configKey)
	{
		return getProperty(configKey) != null;
	}
	public void validateURL(String url) throws InvalidUrlException
	{
		if (!canHandleUrl(url))
		{
			throw new InvalidUrlException("The URL '" + url + "' does not start with '" + getUrlStart() + "'.");
		}
	}
	/**
	 * Every property of the handler is written into the URL, so a change to any of them changes the
	 * URL.
	 */
	public boolean isUrlChangingProperty(JDBCDatabase.DatabaseConfigKey configKey)
	{
		return getProperty(configKey) != null;
	}
	/**
	 * Null or empty values add nothing to the URL; keys the handler does not know are ignored.
	 */
	public String buildUrlString(Map<JDBCDatabase.DatabaseConfigKey, Object> config)
	{
		String url = "";
		for (UrlProperty property : properties)
		{
			url = property.getParser().appendPropertyToUrl(url, config == null ? null : config.get(property.getConfigKey()));
		}
		return url;
	}
	/**
	 * A fresh map in property order. Defaults are not filled in, and parts that are missing or
	 * empty in the URL give no entry.
	 */
	public Map<JDBCDatabase.DatabaseConfigKey, Object> parseConfigMapFromUrl(String url)
	{
		final Map<JDBCDatabase.DatabaseConfigKey, Object> config = new LinkedHashMap<JDBCDatabase.DatabaseConfigKey, Object>();
		if (!canHandleUrl(url))
		{
			return config;
		}
		String urlToParse = url;
		for (UrlProperty property : properties)
		{
			final ParseResult result = property.getParser().parsePropertyFromUrl(urlToParse);
			if (result != null)
			{
				urlToParse = result.getUrlToParse();
				final Object value = result.getResultProperty();
				if (value != null && !value.toString().isEmpty())
				{
					config.put(property.getConfigKey(), value);
				}
			}
		}
		return config;
	}
	/**
	 * The characters a value for the key must not contain, or an empty string for a key the handler
	 * does not know.
	 */
	public String getDelimitersAsString(JDBCDatabase.DatabaseConfigKey configKey)
	{
		final UrlProperty property = getProperty(configKey);
		return property == null ? "" : property.getParser().getDelimitersAsString();
	}
	/**
	 * The keys shown in the GUI, in URL order.
	 */
	public List<JDBCDatabase.DatabaseConfigKey> getAllConfigKeysGUIOrderList()
	{
		final List<JDBCDatabase.DatabaseConfigKey> keys = new ArrayList<JDBCDatabase.DatabaseConfigKey>();
		for (UrlProperty property : properties)
		{
			if (property.isShownInGUI())
			{
				keys.add(property.getConfigKey());
			}
		}
		return keys;
	}
	/**
	 * All keys, including those not shown in the GUI, in URL order.
	 */
	public List<JDBCDatabase.DatabaseConfigKey> getAllConfigKeysOrderList()
	{
		final List<JDBCDatabase.DatabaseConfigKey> keys = new ArrayList<JDBCDatabase.DatabaseConfigKey>();
		for (UrlProperty property : properties)
		{
			keys.add(property.getConfigKey());
		}
		return keys;
	}
	/**
	 * The key in the given row of the GUI key list, or null for a row outside it.
	 */
	public JDBCDatabase.DatabaseConfigKey getConfigKeyForRow(int row)
	{
		final List<JDBCDatabase.DatabaseConfigKey> keys = getAllConfigKeysGUIOrderList();
		return row >= 0 && row < keys.size() ? keys.get(row) : null;
	}
	/**
	 * Handlers with natural defaults override this; the base adds none.
	 */
	public void fillDefaultValues(Map<JDBCDatabase.DatabaseConfigKey, Object> ht)
	{
	}
	private UrlProperty getProperty(JDBCDatabase.DatabaseConfigKey configKey)
	{
		for (UrlProperty property : properties)
		{
			if (property.getConfigKey() == configKey)
			{
				return property;
			}
		}
		return null;
	}
}
