/*
 * Pins Bool as a three-state value (TRUE, FALSE, NIL). The tests cover its and/or/not table, its
 * text encoding and decoding, its binary round trip, conversion from Text and its display words in
 * the default context. Each test uses only the static constants and Bool.TYPE, so no state is
 * shared between tests.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;

class BoolTest {

	@Test
	void threeValuedLogic() {
		assertSame(Bool.FALSE, Bool.TRUE.and(Bool.FALSE));
		// NIL.and(FALSE) yields NIL, yet FALSE.or(NIL) below yields FALSE, so NIL is not simply
		// absorbed by whichever value decides the other operator.
		assertSame(Bool.NIL, Bool.NIL.and(Bool.FALSE));
		assertSame(Bool.NIL, Bool.TRUE.and(Bool.NIL));
		assertSame(Bool.TRUE, Bool.NIL.or(Bool.TRUE));
		assertSame(Bool.FALSE, Bool.FALSE.or(Bool.NIL));
		assertSame(Bool.NIL, Bool.NIL.or(Bool.NIL));
		assertSame(Bool.FALSE, Bool.TRUE.not());
		assertSame(Bool.NIL, Bool.NIL.not());
		// isFalse holds only for FALSE, not for NIL.
		assertFalse(Bool.NIL.isFalse());
	}

	@Test
	void textForms() throws DecodingException {
		assertEquals("true", Bool.TRUE.encode());
		assertEquals("", Bool.NIL.encode());
		// Decoding accepts the German word and the digits 1 and 0 as well as the encoded form, and
		// the empty string decodes to NIL, matching NIL's empty encoding.
		assertSame(Bool.TRUE, Bool.TYPE.decode("Wahr"));
		assertSame(Bool.TRUE, Bool.TYPE.decode("1"));
		assertSame(Bool.FALSE, Bool.TYPE.decode("0"));
		assertSame(Bool.NIL, Bool.TYPE.decode(""));
		// Leading whitespace is not trimmed, so " 1" fails instead of reading as TRUE.
		assertThrows(DecodingException.class, () -> Bool.TYPE.decode(" 1"));
	}

	@Test
	void binaryForm() throws IOException {
		for (Bool value : new Bool[]{Bool.TRUE, Bool.FALSE, Bool.NIL}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			value.streamTo(out);
			assertSame(value, Bool.TYPE.decode(new ByteArrayInputStream(out.toByteArray())));
		}
		// A two-byte stream that no value writes is refused with IllegalStateException, not
		// DecodingException.
		assertThrows(IllegalStateException.class, () -> Bool.TYPE.decode(new ByteArrayInputStream(new byte[]{1, 2})));
	}

	@Test
	void conversionAndFormat() {
		assertSame(Bool.NIL, Bool.TYPE.convert(Text.NIL));
		// Text converts only when it is NIL; nonempty text, even "true", is refused, so words are
		// read through decode, not convert.
		assertThrows(IllegalArgumentException.class, () -> Bool.TYPE.convert(Text.valueOf("true")));
		CascadingDataFormatContext context = new CascadingDataFormatContext();
		// The default context formats in German, and NIL formats to Text.NIL, not to an empty
		// text.
		assertEquals("wahr", Bool.TRUE.format(context).stringValue());
		assertEquals("falsch", Bool.FALSE.format(context).stringValue());
		assertEquals(Text.NIL, Bool.NIL.format(context));
	}
}
