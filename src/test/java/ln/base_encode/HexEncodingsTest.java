/*
 * Checks hexadecimal conversion of non-negative numbers in both directions, the fixed-width two-
 * and four-digit forms, and the letter form written by encodeCesar.
 */
package ln.base_encode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class HexEncodingsTest {

	@Test
	void hexFormsBothWays() throws DecodingException {
		// encodeHex writes upper-case digits without leading zeros, and "0" for zero. decodeHex
		// accepts leading zeros and lower case.
		assertEquals("1F0", HexEncodings.encodeHex(0x1F0));
		assertEquals("0", HexEncodings.encodeHex(0));
		assertEquals(0x1F0, HexEncodings.decodeHex("001f0"));
		assertEquals(0, HexEncodings.decodeHex("0"));
		// Long.MAX_VALUE round-trips. One more, 8000000000000000, overflows a long and is refused.
		assertEquals(Long.MAX_VALUE, HexEncodings.decodeHex(HexEncodings.encodeHex(Long.MAX_VALUE).toLowerCase()));
		assertEquals("0A", HexEncodings.encodeHexHH(10));
		assertEquals(255, HexEncodings.decodeHexHH("fF"));
		assertEquals("1234", HexEncodings.encodeHexHHHH(0x1234));
		String cesar = HexEncodings.encodeCesar(0x1F0);
		assertEquals("KNP", cesar);
		// decodeCesar takes only the upper-case form, so "knp" is refused.
		assertEquals(0x1F0, HexEncodings.decodeCesar(cesar));
	}

	@Test
	void invalidInputRefused() {
		assertThrows(DecodingException.class, () -> HexEncodings.decodeHex("12G"));
		assertThrows(DecodingException.class, () -> HexEncodings.decodeHex("8000000000000000"));
		assertThrows(DecodingException.class, () -> HexEncodings.decodeHexHH("0g"));
		assertThrows(DecodingException.class, () -> HexEncodings.decodeCesar("knp"));
		// Encoding refuses negative numbers, and 256 for the two-digit form.
		assertThrows(IllegalArgumentException.class, () -> HexEncodings.encodeHex(-1));
		assertThrows(IllegalArgumentException.class, () -> HexEncodings.encodeHexHH(256));
		assertThrows(IllegalArgumentException.class, () -> HexEncodings.encodeHexHHHH(-1));
	}
}
