/*
 * Runs Data values through a Jackson ObjectMapper, written to JSON text and read back.
 * findAndRegisterModules loads the modules registered through ServiceLoader on the class path, and
 * the written JSON carries an @class property, so reading back as Data or as a collection base
 * class still restores the exact type. The tests also check nesting, how NIL is written, and that
 * invalid values are refused while reading.
 */
package ln.base_data.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.map.ILinkedMapBuilder;
import com.lucanet.base.collection.set.ISetBuilder;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.collection.ReadableDataSet;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.locale.LanguageTag;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.Distance;
import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.num.URIPort;
import ln.base_data.other.Bool;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;

class DataModuleTest {

	/**
	 * One mapper per test instance; JUnit creates a new instance for each test method by default,
	 * so no state carries between tests.
	 */
	private final ObjectMapper mapper = new ObjectMapper().findAndRegisterModules();

	/**
	 * Writes the value to a JSON string and reads it as the given type, which may be wider than
	 * the value's class.
	 */
	private <T> T roundTrip(Object value, Class<T> type) throws JsonProcessingException {
		return mapper.readValue(mapper.writeValueAsString(value), type);
	}

	@Test
	void collectionsOfMixedValuesRoundTrip() throws JsonProcessingException {
		ReadableDataList<Data> list = ReadableDataList.valueOf(IList.of(Bool.TRUE, Int32.valueOf(7), Text.valueOf("t"), Bool.NIL));
		ReadableDataList<Data> nested = ReadableDataList.valueOf(IList.of(list, Float64.valueOf(1.5)));
		assertEquals(nested, roundTrip(nested, ReadableDataList.class));
		// Read back through the Data interface, the list's concrete class has to come from the
		// JSON itself.
		assertEquals(list, roundTrip(list, Data.class));

		ISetBuilder<Data> setBuilder = ISetBuilder.of();
		setBuilder.inject(Name.valueOf("n"));
		setBuilder.inject(Int32.valueOf(1));
		ReadableDataSet<Data> set = ReadableDataSet.valueOf(setBuilder.build());
		assertEquals(set, roundTrip(set, ReadableDataSet.class));

		ILinkedMapBuilder<Data, Data> mapBuilder = ILinkedMapBuilder.of();
		// A map value may itself be a collection, so the list nests inside the map.
		mapBuilder.force(Name.valueOf("k"), list);
		mapBuilder.force(Int32.valueOf(2), Bool.FALSE);
		ReadableDataMap<Data, Data> map = ReadableDataMap.valueOf(mapBuilder.build());
		assertEquals(map, roundTrip(map, ReadableDataMap.class));
	}

	@Test
	void valuesWithSeveralProperties() throws DecodingException, JsonProcessingException {
		assertEquals(LanguageTag.en_GB, roundTrip(LanguageTag.en_GB, LanguageTag.class));
		SMTPConnectionConfig smtp = SMTPConnectionConfig.valueOf(URIHost.TYPE.decode("mail"), URIPort.TYPE.decode("587"), Name.valueOf("bob"), Password.valueOf("pw"), SMTPConnectionConfig.EncryptionType.STARTTLS);
		assertEquals(smtp, roundTrip(smtp, Data.class));
		HTTPConnectionConfig http = HTTPConnectionConfig.valueOf(VarChar.valueOf("https://h/a"), Name.valueOf("bob"), Password.NIL, Int32.valueOf(20));
		assertEquals(http, roundTrip(http, HTTPConnectionConfig.class));
		// Hand-built JSON naming only the class and the host.
		String hostOnly = "{\"@class\":\"ln.base_data.connection.SMTPConnectionConfig\",\"host\":" + mapper.writeValueAsString(smtp.getHost()) + "}";
		// Missing properties come back as NIL, and the encryption type as NONE.
		assertEquals(SMTPConnectionConfig.valueOf(smtp.getHost(), URIPort.NIL, Name.NIL, Password.NIL, SMTPConnectionConfig.EncryptionType.NONE), mapper.readValue(hostOnly, SMTPConnectionConfig.class));
	}

	@Test
	void invalidValuesRefused() throws JsonProcessingException {
		String distance = mapper.writeValueAsString(Distance.valueOf(Float64.valueOf(2.5), Distance.Unit.mm));
		String rate = mapper.writeValueAsString(CurrencyConversionRate.valueOf(0.8));
		// Three broken inputs: a negative distance, a distance with its unit removed, and a rate
		// of zero.
		for (String json : new String[]{distance.replace("2.5", "-2.5"), distance.replace(",\"unit\":\"mm\"", ""), rate.replace("0.8", "0")}) {
			JsonProcessingException refused = assertThrows(JsonProcessingException.class, () -> mapper.readValue(json, Data.class), json);
			// The InvalidDataException sits two levels down the cause chain of the Jackson
			// exception.
			assertInstanceOf(InvalidDataException.class, refused.getCause().getCause(), json);
		}
	}

	@Test
	void nilIsLeftOut() throws JsonProcessingException {
		String json = mapper.writeValueAsString(Bool.NIL);
		// A NIL value writes no value property at all.
		assertFalse(json.contains("value"), json);
		// Reading it back yields the NIL singleton itself, so identity checks against NIL still
		// hold.
		assertSame(Bool.NIL, mapper.readValue(json, Bool.class));
		assertSame(Text.NIL, roundTrip(Text.NIL, Data.class));
		assertTrue(mapper.writeValueAsString(Bool.TRUE).contains("\"value\":true"));
	}

	@Test
	void listWithoutItemsRefused() {
		// A list with no items property is refused with ClassCastException rather than read as an
		// empty list.
		assertThrows(ClassCastException.class, () -> mapper.readValue("{\"@class\":\"ln.base_data.collection.ReadableDataList\"}", ReadableDataList.class));
	}
}
