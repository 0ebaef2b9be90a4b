/*
 * Checks DebitCredit's one-letter display per language and its lookup from a single letter of any
 * language. It also checks that DEBIT, CREDIT and NIL each survive a text round trip, through the
 * type's own decode and through Encodings as plain Data.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

class DebitCreditTest {

	@Test
	void lettersPerLanguage() {
		// Each language picks its own letter for the same side: German shows S for debit, Italian
		// A for credit and Polish W for debit.
		assertEquals(Text.valueOf("S"), DebitCredit.DEBIT.getDisplayValue(LanguageTag.de_DE));
		assertEquals(Text.valueOf("A"), DebitCredit.CREDIT.getDisplayValue(LanguageTag.it_IT));
		assertEquals("W", DebitCredit.DEBIT.format(new CascadingDataFormatContext().withLanguage(LanguageTag.pl_PL)).stringValue());
		// the current language is the default context's German
		assertEquals("H", DebitCredit.CREDIT.stringValue());
		assertSame(Text.NIL, DebitCredit.NIL.getDisplayValue(LanguageTag.de_DE));
	}

	@Test
	void typeFromALetterOfAnyLanguage() {
		// Lookup ignores case ("s" finds DEBIT) and tries letters from other languages too. An
		// unknown letter or a two-letter string gives NIL rather than an error.
		assertSame(DebitCredit.DEBIT, DebitCredit.TYPE.getDebitCreditType(Text.valueOf("s")));
		assertSame(DebitCredit.DEBIT, DebitCredit.TYPE.getDebitCreditType(Text.valueOf("D")));
		assertSame(DebitCredit.CREDIT, DebitCredit.TYPE.getDebitCreditType(Text.valueOf("m")));
		assertSame(DebitCredit.NIL, DebitCredit.TYPE.getDebitCreditType(Text.valueOf("X")));
		assertSame(DebitCredit.NIL, DebitCredit.TYPE.getDebitCreditType(Text.valueOf("SH")));
	}

	@Test
	void encodeAndDecode() throws DecodingException {
		assertSame(DebitCredit.DEBIT, DebitCredit.TYPE.decode(DebitCredit.DEBIT.encode()));
		// decodeObject with only Data.class must recover the exact CREDIT constant from
		// encodeObject's form.
		assertSame(DebitCredit.CREDIT, Encodings.decodeObject(DebitCredit.CREDIT.encodeObject(), Data.class));
		assertSame(DebitCredit.NIL, DebitCredit.TYPE.decode(DebitCredit.NIL.encode()));
	}
}
