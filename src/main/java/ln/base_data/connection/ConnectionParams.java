/*
 * Holds one connection's settings, replacing every null argument with a NIL constant so that no
 * field is ever null. When no URL is given but a parameter map is, the URL is built from the map.
 * The map names a database type, its other entries are turned into DatabaseConfigKey entries, and
 * that type's buildUrlString makes the URL. A map from JDBCDatabase.getAdditionalURLParams has
 * exactly the shape this expects.
 */
package ln.base_data.connection;

import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.JDBCDatabase.DatabaseConfigKey;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

import org.jetbrains.annotations.Nullable;

final class ConnectionParams {

	final Name name;

	final Name username;

	final Name database;

	final Password password;

	final Text url;

	final Name instance;

	/**
	 * For callers without a named instance; the instance field becomes Name.NIL.
	 */
	ConnectionParams(@Nullable Name name, @Nullable Text url, @Nullable Name username, @Nullable Name database, @Nullable Password password, @Nullable Map<String, Object> additionalURLParams) {
		this(name, url, username, database, password, null, additionalURLParams);
	}

	ConnectionParams(@Nullable Name name, @Nullable Text url, @Nullable Name username, @Nullable Name database, @Nullable Password password, @Nullable Name instance, @Nullable Map<String, Object> additionalURLParams) {
		this.instance = (instance != null) ? instance : Name.NIL;
		this.name = (name != null) ? name : Name.NIL;
		this.username = (username != null) ? username : Name.NIL;
		this.database = (database != null) ? database : Name.NIL;
		this.password = (password != null) ? password : Password.NIL;

		final Text properURL = resolveText(url, additionalURLParams);
		this.url = (properURL != null) ? properURL : Text.NIL;
	}

	private Text resolveText(@Nullable Text url, @Nullable Map<String, Object> additionalURLParams) {
		// A given non-NIL URL always wins over the map, and an empty map is ignored. Otherwise the
		// URL is returned as passed, even null, and the constructor then turns null into Text.NIL.
		if((url == null || url.isNIL()) && additionalURLParams != null && !additionalURLParams.isEmpty()){
			// then we have to merge the params in the url.

			if (!additionalURLParams.containsKey(JDBCDatabase.JDBC_DATABASE_TYPE)) {
				throw new IllegalArgumentException("To be able to interpret the additionalURLParams, the key '" + 
						JDBCDatabase.JDBC_DATABASE_TYPE + "' must be present.");
			}

			// The caller's map is only read; every key besides the type entry must be a
			// DatabaseConfigKey constant name, or valueOf throws IllegalArgumentException.
			final JDBCDatabase databaseType = JDBCDatabase.valueOf(additionalURLParams.get(JDBCDatabase.JDBC_DATABASE_TYPE).toString());

			// A LinkedHashMap keeps the entries in the order the caller's map iterates them when
			// they reach the handler.
			Map<DatabaseConfigKey, Object> configMap = new LinkedHashMap<DatabaseConfigKey, Object>();

			additionalURLParams.forEach((key, value) -> {
				// The type entry is skipped because its key is not a DatabaseConfigKey name. For
				// example, {JDBCDatabaseType=MySQL, Host=db, Port=3306} gives {Host=db,
				// Port=3306}, which goes to MySQL's handler.
				if (!JDBCDatabase.JDBC_DATABASE_TYPE.equals(key)) {
					configMap.put(DatabaseConfigKey.valueOf(key), value);
				}
			});

			return Text.valueOf(databaseType.buildUrlString(configMap));
		}
		return url;
	}
}
