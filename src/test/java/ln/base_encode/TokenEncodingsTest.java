/*
 * Checks the joining of strings into one text with ";" between them, and the splitting back.
 */
package ln.base_encode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TokenEncodingsTest {

	@Test
	void tokensWithSeparatorsAndPercentRoundTrip() throws DecodingException {
		// A ";" inside a token becomes %3B and "%" becomes %25, so the separator stays
		// unambiguous. An empty token shows as two separators in a row.
		String encoded = TokenEncodings.encodeTokens("a;b", "50%", "", "end");
		assertEquals("a%3Bb;50%25;;end", encoded);
		assertArrayEquals(new String[]{"a;b", "50%", "", "end"}, TokenEncodings.decodeTokens(encoded, 4));
		// the CharSequence form escapes the same way
		assertEquals(encoded, TokenEncodings.encodeTokens(new StringBuilder("a;b"), "50%", "", "end"));
		// A trailing separator yields a final empty token.
		assertArrayEquals(new String[]{"x", ""}, TokenEncodings.decodeTokens("x;"));
	}

	@Test
	void wrongCountAndBrokenEscapeRefused() throws DecodingException {
		assertThrows(DecodingException.class, () -> TokenEncodings.decodeTokens("a;b", 3));
		// The empty text holds zero tokens, not one empty token, so a count of 1 is refused.
		assertThrows(DecodingException.class, () -> TokenEncodings.decodeTokens("", 1));
		assertEquals(0, TokenEncodings.decodeTokens("", 0).length);
		// A cut escape is refused, and so is %41, which stands for A, though it is well-formed.
		assertThrows(DecodingException.class, () -> TokenEncodings.decodeTokens("a%3"));
		assertThrows(DecodingException.class, () -> TokenEncodings.decodeTokens("a%41b"));
	}
}
