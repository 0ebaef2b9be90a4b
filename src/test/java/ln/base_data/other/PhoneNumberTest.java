/*
 * Checks PhoneNumber construction from country, area, number and optional extension, and its
 * "+country (area) number-extension" text. It also checks that bad parts are refused both by the
 * factory and on the decode path.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_encode.DecodingException;

class PhoneNumberTest {

	@Test
	void withAndWithoutExtension() throws InvalidDataException, DecodingException {
		// tryValueOf and valueOf build equal values from the same parts; tryValueOf is the variant
		// that throws the checked InvalidDataException.
		PhoneNumber withExtension = PhoneNumber.tryValueOf(49, 30, 123456, 7);
		assertEquals(PhoneNumber.valueOf(49, 30, 123456, 7), withExtension);
		assertEquals("+49 (30) 123456-7", withExtension.encode());
		assertEquals(withExtension, PhoneNumber.TYPE.decode("+49 (30) 123456-7"));

		PhoneNumber without = PhoneNumber.valueOf(49, 30, 123456);
		assertFalse(without.hasPostFix());
		assertEquals("+49 (30) 123456", without.format(new CascadingDataFormatContext()).stringValue());
		// written without the extension, so it decodes again
		assertEquals(without, PhoneNumber.TYPE.decode(without.encode()));
		// A one-digit area and an eight-digit number still round trip, so decoding does not rely
		// on fixed part widths.
		PhoneNumber shortPrefixes = PhoneNumber.valueOf(33, 1, 23456789, 5);
		assertEquals(shortPrefixes, PhoneNumber.TYPE.decode(shortPrefixes.encode()));
	}

	@Test
	void invalidPartsAreRefused() {
		// A zero country code and an extension of -2 are refused. The text form must have the area
		// in parentheses, an area other than 00 and a single minus before the extension.
		assertThrows(InvalidDataException.class, () -> PhoneNumber.tryValueOf(0, 30, 123456, -1));
		assertThrows(InvalidDataException.class, () -> PhoneNumber.tryValueOf(49, 30, 123456, -2));
		assertThrows(DecodingException.class, () -> PhoneNumber.TYPE.decode("+49 (00) 123456-7"));
		assertThrows(DecodingException.class, () -> PhoneNumber.TYPE.decode("+49 30 123456-7"));
		assertThrows(DecodingException.class, () -> PhoneNumber.TYPE.decode("+49 (30) 123456--1"));
	}
}
