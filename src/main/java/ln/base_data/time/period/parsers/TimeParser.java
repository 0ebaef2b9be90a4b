/*
 * Parses a time of day or a period by handing AbstractParser a list of parts in the order the text
 * must follow: blanks, sign, hours, minutes, seconds, fraction, blanks. Each part writes into the
 * one TimeParserResult made for the text. The fields are stored unsigned beside a separate sign
 * flag, which the result applies when read. The parts keep no state of their own between texts.
 */
package ln.base_data.time.period.parsers;

import java.util.List;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.parse.AbstractParser;
import ln.base_data.locale.parse.CharSequenceToParse;
import ln.base_data.locale.parse.DigitsParserPart;
import ln.base_data.locale.parse.ParserPart;
import ln.base_data.locale.parse.SpacesParserPart;
import ln.base_data.text.CharBuffer;

/**
 * Reads a time of day or a period in 24-hour form: an optional sign, hours, then minutes and
 * seconds each after a ':', then a fraction of the second after ',' or '.', e.g. "14:05",
 * "-1:02:03" or "23:59:59,250". Blanks around the text are skipped.
 */
public final class TimeParser extends AbstractParser<TimeParserResult> {

    public static final TimeParser TIME = new TimeParser();

    private TimeParser() {
        // Hours take no introducing separator ((char) 0); minutes and seconds each need a ':'
        // first.
        super(List.of(new SpacesParserPart<>(), new SignPart(), new FieldPart(0, (char) 0), new FieldPart(1, ':'),
                new FieldPart(2, ':'), new FractionPart(), new SpacesParserPart<>()));
    }

    @Override
    protected TimeParserResult createParserResult(final CharSequence text) {
        return new TimeParserResult(text);
    }

    private static final class SignPart extends ParserPart<TimeParserResult> {
        @Override
        protected void parse(final CharSequenceToParse input, final TimeParserResult result) {
            // At the end of input nothing is read, so the sign stays positive.
            if (!input.hasNext()) {
                return;
            }
            final char c = input.nextChar();
            if (c == '-') {
                result.negative = true;
            } else if (c != '+') {
                // Any other character is handed back so the hours part reads it; a '+' is consumed
                // and leaves the sign positive.
                input.resumeLastChar();
            }
        }
    }

    /** Hours (index 0, required), minutes (1) or seconds (2). */
    private static final class FieldPart extends DigitsParserPart<TimeParserResult> {

        private final int index;

        private FieldPart(final int index, final char introducingSeparator) {
            super(index > 0, (char) 0, introducingSeparator, false);
            this.index = index;
        }

        @Override
        protected void parsed(final TimeParserResult result, final CharSequence digits) throws InvalidDataException {
            // An empty digit run leaves the field at 0, so "14:05" leaves the seconds at 0.
            if (digits.length() == 0) {
                return;
            }
            // Up to nine digits always fit an int (999,999,999 is below 2^31 - 1), so parseInt
            // cannot overflow; longer runs are refused as unparsable.
            if (digits.length() > 9) {
                throw InvalidDataException.notParsable(result.getTextToParse());
            }
            // The value is stored unsigned; the result applies the sign later.
            final int value = Integer.parseInt(digits.toString());
            if (index == 0) {
                result.hours = value;
            } else if (index == 1) {
                result.minutes = value;
            } else {
                result.seconds = value;
            }
        }
    }

    private static final class FractionPart extends ParserPart<TimeParserResult> {
        @Override
        protected void parse(final CharSequenceToParse input, final TimeParserResult result) {
            if (!input.hasNext()) {
                return;
            }
            final char separator = input.nextChar();
            // Any other character is handed back to the trailing blanks part.
            if (separator != ',' && separator != '.') {
                input.resumeLastChar();
                return;
            }
            final CharBuffer digits = new CharBuffer();
            while (input.hasNext()) {
                final char c = input.nextChar();
                // The first non-digit is returned to the input and ends the fraction; "59,25x"
                // keeps "25" and leaves 'x' to the next part.
                if (c < '0' || c > '9') {
                    input.resumeLastChar();
                    break;
                }
                // Digits past the nanoseconds are read but not kept.
                if (digits.length() < 9) {
                    digits.append(c);
                }
            }
            // A separator with no digits leaves an empty fraction, which the result pads to zeros
            // and reads as 0.
            result.fraction = digits.toString();
        }
    }
}
