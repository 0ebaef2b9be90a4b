/*
 * Checks IdentifierPath as a dotted sequence of Identifiers. The tests build paths from
 * identifiers or a string, append, read the last part, round trip the text and order paths through
 * a format context's language. They also check that bad identifiers are refused on every entry
 * point.
 */
package ln.base_data.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_encode.DecodingException;

class IdentifierPathTest {

	/**
	 * Identifiers may hold underscores and digits after the first character and may start with
	 * "$".
	 */
	private static final Identifier A = Identifier.valueOf("a");
	private static final Identifier B = Identifier.valueOf("b_2");
	private static final Identifier C = Identifier.valueOf("$c");

	@Test
	void pathsFromIdentifiersAndStrings() throws DecodingException {
		IdentifierPath path = IdentifierPath.valueOf(A, B);
		assertEquals(path, IdentifierPath.valueOf("a.b_2"));
		IdentifierPath longer = path.append(C);
		assertEquals("a.b_2.$c", longer.stringValue());
		assertEquals(C, longer.last());
		assertEquals(longer, IdentifierPath.TYPE.decode(longer.encode()));
		// Appending to NIL gives a one-part path, and appending NIL returns the identical path, so
		// NIL acts as empty on both sides.
		assertEquals(IdentifierPath.valueOf(A), IdentifierPath.NIL.append(A));
		assertSame(path, path.append(Identifier.NIL));
		// last on an empty path throws instead of returning NIL.
		assertThrows(NoSuchElementException.class, IdentifierPath.NIL::last);
	}

	@Test
	void pathsSortAsTheContextsLanguage() {
		// "ä" sorts with "a" in German, not after "z" as by char codes
		CascadingDataFormatContext german = new CascadingDataFormatContext();
		assertTrue(IdentifierPath.valueOf("x.ä").compareTo(IdentifierPath.valueOf("x.b"), german) < 0);
		// NIL orders before any nonempty path.
		assertTrue(IdentifierPath.NIL.compareTo(IdentifierPath.valueOf("a"), german) < 0);
	}

	@Test
	void invalidIdentifiersAreRefused() {
		assertThrows(InvalidDataException.class, () -> Identifier.tryValueOf("1a"));
		assertThrows(InvalidDataException.class, () -> Identifier.tryValueOf("a-b"));
		// A space makes valueOf(String) throw IllegalArgumentException, while decode reports
		// DecodingException. An empty part between dots or a part starting with a digit fails, and
		// a single Identifier may not contain a dot.
		assertThrows(IllegalArgumentException.class, () -> IdentifierPath.valueOf("a.b c"));
		assertThrows(DecodingException.class, () -> IdentifierPath.TYPE.decode("a..b"));
		assertThrows(DecodingException.class, () -> IdentifierPath.TYPE.decode("a.9"));
		assertThrows(DecodingException.class, () -> Identifier.TYPE.decode("a.b"));
	}
}
