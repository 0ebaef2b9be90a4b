/*
 * Checks UUID parsing and formatting, building from two 64-bit halves, the alternative "$" and
 * underscore text, the binary stream, random creation and refusal of malformed text. TEXT is one
 * fixed value, reused as plain input, in uppercase and as the binary sample.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

class UUIDTest {

	private static final String TEXT = "123e4567-e89b-12d3-a456-426614174000";

	@Test
	void textFormsAndParts() throws InvalidDataException, DecodingException {
		UUID uuid = UUID.fromString(TEXT);
		// Parsing ignores case, but stringValue writes uppercase hex, so the canonical text
		// differs from TEXT.
		assertEquals(uuid, UUID.tryValueOf(TEXT.toUpperCase()));
		// The first 16 hex digits form the high long and the last 16 the low long, in text order.
		assertEquals(uuid, UUID.valueOf(0x123e4567e89b12d3L, 0xa456426614174000L));
		assertEquals(TEXT.toUpperCase(), uuid.stringValue());
		// The alternative form puts "$" in front and underscores in place of dashes. It decodes
		// directly and also through Encodings behind a numeric prefix.
		String alternative = "$" + TEXT.replace('-', '_');
		assertEquals(uuid, UUID.TYPE.decode(alternative));
		assertEquals(uuid, Encodings.decodeObject("186:" + alternative, Data.class));
		assertEquals(uuid, Encodings.decodeObject(uuid.encodeObject(), Data.class));
		// NIL's string value is empty.
		assertEquals("", UUID.NIL.stringValue());
	}

	@Test
	void signBitsKeepTheirPlace() {
		// -1L sets every high bit and Long.MIN_VALUE + 1 sets the top and bottom bits of the low
		// half. Hex is therefore taken from the unsigned bits, giving FFFF… and 8000-…0001, not
		// from the signed values.
		UUID uuid = UUID.valueOf(-1L, Long.MIN_VALUE + 1);
		assertEquals("FFFFFFFF-FFFF-FFFF-8000-000000000001", uuid.stringValue());
		assertEquals(uuid, UUID.fromString(uuid.stringValue()));
	}

	@Test
	void randomValuesMatchTheStandardForm() {
		UUID random = UUID.createRandom();
		assertFalse(random.isNIL());
		assertNotEquals(random, UUID.createRandom());
		// Reading the text with java.util.UUID and rebuilding from its halves must give the same
		// value, so both agree on bit order.
		java.util.UUID standard = java.util.UUID.fromString(random.stringValue());
		assertEquals(random, UUID.valueOf(standard.getMostSignificantBits(), standard.getLeastSignificantBits()));
	}

	@Test
	void binaryForm() throws IOException {
		UUID uuid = UUID.fromString(TEXT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		uuid.streamTo(out);
		assertEquals(uuid, UUID.TYPE.decode(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	void malformedStringsAreRefused() {
		// A text missing its last group and one containing the non-hex "g" are both refused.
		assertThrows(InvalidDataException.class, () -> UUID.tryValueOf("123e4567-e89b-12d3-a456"));
		assertThrows(InvalidDataException.class, () -> UUID.tryValueOf("123e4567-e89b-12d3-a456-42661417400g"));
		// fromString throws IllegalArgumentException where tryValueOf throws InvalidDataException;
		// the underscore form without "$" is refused here.
		assertThrows(IllegalArgumentException.class, () -> UUID.fromString("123e4567_e89b_12d3_a456_426614174000"));
		// right length and dashes, wrong group widths
		assertThrows(InvalidDataException.class, () -> UUID.tryValueOf("123e45678-e89-12d3-a456-426614174000"));
		// Length and dash count are right, but two adjacent dashes leave an empty group.
		assertThrows(InvalidDataException.class, () -> UUID.tryValueOf("123e4567--e89b-12d3-a456426614174000"));
	}
}
