import com.fasterxml.jackson.databind.ObjectMapper;
import com.lucanet.base.collection.list.IList;

import java.util.EnumMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.JDBCDatabase.DatabaseConfigKey;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.num.Int32;
import ln.base_data.other.Bool;
import ln.base_data.text.Text;
import ln.base_data.time.period.Days;
import ln.base_data.time.point.Date;
import ln.base_data.uri.HTTPURI;

/**
 * What a caller of the library does: decode values from their text forms, build a JDBC URL, and
 * write data values to JSON and read them back.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		CascadingDataFormatContext context = new CascadingDataFormatContext();

		Date date = Date.TYPE.decode("2024-03-07");
		System.out.println("date: " + date.format(context) + ", plus 30 days: " + date.add(Days.valueOf(30)).format(context));

		HTTPURI uri = HTTPURI.TYPE.decode("https://bob:secret@example.org:8443/docs/index.html?lang=de#top");
		System.out.println("uri: host " + uri.getAuthority().getHost() + ", port " + uri.getAuthority().getPort().encode()
				+ ", path " + uri.getPath().encode() + ", back as text " + uri.encode());

		Map<DatabaseConfigKey, Object> config = new EnumMap<>(DatabaseConfigKey.class);
		config.put(DatabaseConfigKey.Host, "db.example.org");
		config.put(DatabaseConfigKey.Port, "3306");
		config.put(DatabaseConfigKey.Database, "sales");
		String url = JDBCDatabase.MySQL.buildUrlString(config);
		System.out.println("MySQL URL: " + url + ", read back: " + JDBCDatabase.MySQL.parseConfigMapFromUrl(url));

		ReadableDataList<Data> list = ReadableDataList.valueOf(IList.of(Bool.TRUE, Int32.valueOf(42), Text.valueOf("text"), date));
		ObjectMapper mapper = new ObjectMapper().findAndRegisterModules();
		String json = mapper.writeValueAsString(list);
		System.out.println("JSON: " + json);
		System.out.println("read back equal: " + list.equals(mapper.readValue(json, ReadableDataList.class)));
	}
}
