package ln.base_data.time.point.parsers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.format.Format;
import ln.base_data.locale.parse.AbstractParser;
import ln.base_data.locale.parse.CharSequenceToParse;
import ln.base_data.locale.parse.DigitsParserPart;
import ln.base_data.locale.parse.ParserPart;
import ln.base_data.locale.parse.SpacesParserPart;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.formats.DateFormats;

/**
 * Reads a date, a month or a day of a month as numbers in a fixed order with one separator between
 * them, e.g. "07.03.2024", "7.3.24" or "07.03." in day-month-year order. The first number is
 * required; a number left out at the end stays -1 in the result. One separator may close the text,
 * and blanks around it are skipped. Ranges are not checked here.
 */
public final class YearMonthDayParser extends AbstractParser<YearMonthDayParserResult> {

    /**
     * The order of these fields in the constructor call is the order in which they appear in the
     * text.
     */
    private enum Field { DAY, MONTH, YEAR }

    /** Months as month and year, e.g. "03.2024". */
    public static final YearMonthDayParser MM_YYYY = new YearMonthDayParser('.', Field.MONTH, Field.YEAR);

    /** Days of a month as day and month, e.g. "07.03.". */
    public static final YearMonthDayParser DD_MM = new YearMonthDayParser('.', Field.DAY, Field.MONTH);

    /** The parser of each date format in DateFormats, reading what that format writes. */
    private static final Map<Format<Date>, YearMonthDayParser> DATE_PARSERS = Map.of(
            DateFormats.DD_MM_YYYY, new YearMonthDayParser('.', Field.DAY, Field.MONTH, Field.YEAR),
            DateFormats.MM_DD_YYYY, new YearMonthDayParser('/', Field.MONTH, Field.DAY, Field.YEAR),
            DateFormats.ISO8601, new YearMonthDayParser('-', Field.YEAR, Field.MONTH, Field.DAY),
            DateFormats.DD_MM_YYYY_HYPHENATED, new YearMonthDayParser('-', Field.DAY, Field.MONTH, Field.YEAR),
            DateFormats.YYYY_MM_DD_DOTTED, new YearMonthDayParser('.', Field.YEAR, Field.MONTH, Field.DAY),
            DateFormats.DD_MM_YYYY_SLASHED, new YearMonthDayParser('/', Field.DAY, Field.MONTH, Field.YEAR),
            DateFormats.DD_MM_YYYY_UNDERSCORED, new YearMonthDayParser('_', Field.DAY, Field.MONTH, Field.YEAR));

    /**
     * @param format one of the formats in DateFormats
     * @return the parser that reads dates as the format writes them
     * @throws IllegalArgumentException for any other format
     */
    public static YearMonthDayParser forDateFormat(final Format<Date> format) {
        // The lookup uses the format's equals, so only the format instances listed above are
        // found.
        final YearMonthDayParser parser = DATE_PARSERS.get(format);
        if (parser == null) {
            throw new IllegalArgumentException("no parser for this date format");
        }
        return parser;
    }

    private YearMonthDayParser(final char separator, final Field... order) {
        super(parts(separator, order));
    }

    /**
     * The parts run in this order: leading blanks, the fields with their separators, one optional
     * closing separator, then trailing blanks.
     */
    private static List<ParserPart<YearMonthDayParserResult>> parts(final char separator, final Field... order) {
        final List<ParserPart<YearMonthDayParserResult>> parts = new ArrayList<>();
        parts.add(new SpacesParserPart<>());
        for (int i = 0; i < order.length; i++) {
            // The first field gets no separator (0) before it; this is what makes it required.
            parts.add(new FieldPart(order[i], i == 0 ? (char) 0 : separator));
        }
        parts.add(new ClosingSeparatorPart(separator));
        parts.add(new SpacesParserPart<>());
        return parts;
    }

    @Override
    protected YearMonthDayParserResult createParserResult(final CharSequence text) {
        return new YearMonthDayParserResult(text);
    }

    private static final class FieldPart extends DigitsParserPart<YearMonthDayParserResult> {

        private final Field field;

        private FieldPart(final Field field, final char introducingSeparator) {
            // Only the first field, which has no separator before it, is required.
            super(introducingSeparator != 0, (char) 0, introducingSeparator, false);
            this.field = field;
        }

        @Override
        protected void parsed(final YearMonthDayParserResult result, final CharSequence digits)
                throws InvalidDataException {
            // An empty field was left out, so the result keeps its -1.
            if (digits.length() == 0) {
                return;
            }
            // At most four digits are read, so "0007" gives 7 but "20245" fails. This also keeps
            // the value within int range.
            if (digits.length() > 4) {
                throw InvalidDataException.notParsable(result.getTextToParse());
            }
            final int value = Integer.parseInt(digits.toString());
            switch (field) {
                case DAY: result.day = value; break;
                case MONTH: result.month = value; break;
                // YEAR is the only other field.
                default: result.year = value;
            }
        }
    }

    private static final class ClosingSeparatorPart extends ParserPart<YearMonthDayParserResult> {

        private final char separator;

        private ClosingSeparatorPart(final char separator) {
            this.separator = separator;
        }

        @Override
        protected void parse(final CharSequenceToParse input, final YearMonthDayParserResult result) {
            // One matching separator is consumed, as in "07.03.". Any other character is put back
            // for the trailing blank part.
            if (input.hasNext() && input.nextChar() != separator) {
                input.resumeLastChar();
            }
        }
    }
}
