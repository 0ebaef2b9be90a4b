/*
 * Checks that the list, set and map wrappers around mixed Data values survive every encoding the
 * library offers: the text form from encode and TYPE.decode, the tagged object form, and the byte
 * stream. Each test also pins the empty case to the shared GENERIC_NIL instance, so code that
 * compares empty collections by identity keeps working.
 */
package ln.base_data.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.map.ILinkedMapBuilder;
import com.lucanet.base.collection.set.ISet;
import com.lucanet.base.collection.set.ISetBuilder;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.other.Bool;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

class DataCollectionsTest {

	/**
	 * Writes the value's tagged object form into memory and reads it back through the registry, so
	 * the result comes back typed only as Object; equality with the input is what proves the right
	 * class was chosen.
	 */
	private static Object streamed(Data value) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		value.streamObject(out);
		return Encodings.decodeObject(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void listOfMixedValues() throws DecodingException, IOException {
		// The text holds a semicolon and a percent sign, so the list's text encoding has to keep
		// characters it could use as separators apart from the content.
		ReadableDataList<Data> list = ReadableDataList.valueOf(IList.of(Bool.TRUE, Text.valueOf("a;b%"), Bool.NIL));
		assertEquals(list, ReadableDataList.TYPE.decode(list.encode()));
		assertEquals(list, Encodings.decodeObject(list.encodeObject(), ReadableDataList.class));
		assertEquals(list, streamed(list));
		assertSame(ReadableDataList.GENERIC_NIL(), ReadableDataList.valueOf(IList.of()));
		// Decoding an empty string gives the same empty instance as wrapping an empty list.
		assertSame(ReadableDataList.GENERIC_NIL(), ReadableDataList.TYPE.decode(""));
	}

	@Test
	void setOfMixedValues() throws DecodingException, IOException {
		ISetBuilder<Data> builder = ISetBuilder.of();
		builder.inject(Bool.FALSE);
		builder.inject(Name.valueOf("n"));
		// Injecting FALSE a second time adds nothing, so the set holds 2 members, not 3.
		builder.inject(Bool.FALSE);
		ReadableDataSet<Data> set = ReadableDataSet.valueOf(builder.build());
		assertEquals(2, set.size());
		assertEquals(set, ReadableDataSet.TYPE.decode(set.encode()));
		assertEquals(set, streamed(set));
		assertSame(ReadableDataSet.GENERIC_NIL(), ReadableDataSet.valueOf(ISet.of()));
		// The iterable always hands out the same iterator, which can be walked only once; a size
		// of 2 shows valueOf walks it a single time.
		Iterator<Data> once = List.<Data>of(Bool.TRUE, Text.valueOf("x")).iterator();
		assertEquals(2, ReadableDataSet.valueOf(() -> once).size());
	}

	@Test
	void mapOfMixedValues() throws DecodingException, IOException {
		ILinkedMapBuilder<Data, Data> builder = ILinkedMapBuilder.of();
		builder.force(Name.valueOf("k"), Bool.TRUE);
		builder.force(Bool.FALSE, Text.valueOf("v"));
		ReadableDataMap<Data, Data> map = ReadableDataMap.valueOf(builder.build());
		assertEquals(map, ReadableDataMap.TYPE.decode(map.encode()));
		assertEquals(map, streamed(map));
		assertSame(ReadableDataMap.GENERIC_NIL(), ReadableDataMap.TYPE.decode(""));
		// Decoding with Name as the key type is refused because one key is a Bool; with Data for
		// both types every entry is accepted.
		assertThrows(DecodingException.class, () -> ReadableDataMap.TYPE.decodeGeneric(map.encode(), Name.class, Data.class));
		assertEquals(map, ReadableDataMap.TYPE.decodeGeneric(map.encode(), Data.class, Data.class));
	}
}
