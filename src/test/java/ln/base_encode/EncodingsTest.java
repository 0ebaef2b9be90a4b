/*
 * Checks the typed forms of Encodings, which carry a value together with its type. The text form
 * from encodeObject and the byte form from streamObject are decoded without naming the concrete
 * class.
 */
package ln.base_encode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.Distance;
import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.other.Bool;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

class EncodingsTest {

	@Test
	void typedTextFormFindsTheType() throws DecodingException {
		assertEquals("156:true", Bool.TRUE.encodeObject());
		assertSame(Bool.TRUE, Encodings.decodeObject(Bool.TRUE.encodeObject(), Bool.class));
		Name name = Name.valueOf("Müller: A;B");
		// Decoding with Data.class finds the Name even with a colon and a semicolon in its text,
		// but asking for Text refuses it.
		assertEquals(name, Encodings.decodeObject(name.encodeObject(), Data.class));
		assertThrows(DecodingException.class, () -> Encodings.decodeObject(name.encodeObject(), Text.class));
		Distance distance = Distance.valueOf(Float64.valueOf(2.5), Distance.Unit.cm);
		assertEquals(distance, Encodings.decodeObject(distance.encodeObject(), Distance.class));
		// Both "99999:x" and a value with no prefix, "true", are refused.
		assertThrows(DecodingException.class, () -> Encodings.decodeObject("99999:x", Data.class));
		assertThrows(DecodingException.class, () -> Encodings.decodeObject("true", Data.class));
	}

	@Test
	void typedStreamFindsTheType() throws IOException {
		for (Data value : new Data[]{Bool.FALSE, Text.valueOf("t"), Name.NIL, Int32.valueOf(-9), CurrencyConversionRate.valueOf(0.5)}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			value.streamObject(out);
			// Each value is written to its own byte stream and read back from that stream alone.
			assertEquals(value, Encodings.decodeObject(new ByteArrayInputStream(out.toByteArray())));
		}
		// A stream that does not hold a readable value fails with IOException.
		assertThrows(IOException.class, () -> Encodings.decodeObject(new ByteArrayInputStream(new byte[]{(byte) 0x7E, 0})));
	}
}
