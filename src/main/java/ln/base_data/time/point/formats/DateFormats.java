/*
 * Predefined Date formats, each built once when the class loads by chaining a builder that appends
 * day, month and year parts and one-character separators in call order, then calling build() to
 * get a Format<Date>. Each part reads one field of the Date and passes that integer to the
 * inherited fill of IntegerWithLeadingZeroFormatPart with a fixed digit count: 2 for day and
 * month, 4 for year.
 */
package ln.base_data.time.point.formats;

import ln.base_data.locale.format.AbstractFormatBuilder;
import ln.base_data.locale.format.Format;
import ln.base_data.locale.format.FormatPart;
import ln.base_data.locale.format.IntegerWithLeadingZeroFormatPart;
import ln.base_data.text.CharBuffer;
import ln.base_data.time.point.Date;

public class DateFormats {

    /**
     * The chain order is the output order: ISO8601 lays out year, '-', month, '-', day, while
     * MM_DD_YYYY lays out month, '/', day, '/', year.
     */
    public static final Format<Date>
            DD_MM_YYYY = new DateFormatBuilder().day().separator('.').month().separator('.').year().build(),
            MM_DD_YYYY = new DateFormatBuilder().month().separator('/').day().separator('/').year().build(),
            ISO8601 = new DateFormatBuilder().year().separator('-').month().separator('-').day().build(),
            DD_MM_YYYY_HYPHENATED = new DateFormatBuilder().day().separator('-').month().separator('-').year().build(),
            YYYY_MM_DD_DOTTED = new DateFormatBuilder().year().separator('.').month().separator('.').day().build(),
            DD_MM_YYYY_SLASHED = new DateFormatBuilder().day().separator('/').month().separator('/').year().build(),
            DD_MM_YYYY_UNDERSCORED = new DateFormatBuilder().day().separator('_').month().separator('_').year().build();

    /**
     * Adds Date-specific steps to the generic builder; every step returns this so that calls chain
     * up to the inherited build().
     */
    static final class DateFormatBuilder extends AbstractFormatBuilder<Format<Date>,Date> {

        //
        // Parts:
        //
        private static class DayPart extends IntegerWithLeadingZeroFormatPart<Date> {
            private DayPart(final int digits) {
                super(digits);
            }

            @Override
            protected void fill(final Date source, final CharBuffer buffer) {
                // Passes only the day number to the inherited integer fill, which writes it into
                // the buffer using the digit count given to the constructor.
                fill(source.getDay(), buffer);
            }
        }
        private static class MonthPart extends IntegerWithLeadingZeroFormatPart<Date> {
            private MonthPart(final int digits) {
                super(digits);
            }

            @Override
            protected void fill(final Date source, final CharBuffer buffer) {
                fill(source.getMonth(), buffer);
            }
        }
        private static class YearPart extends IntegerWithLeadingZeroFormatPart<Date> {
            private YearPart(final int digits) {
                super(digits);
            }

            @Override
            protected void fill(final Date source, final CharBuffer buffer) {
                fill(source.getYear(), buffer);
            }
        }

        //
        // Main Part:
        //
        private static final FormatPart<Date>
                dayPart = new DayPart(2), monthPart = new MonthPart(2), yearPart = new YearPart(4);

        /**
         * Adds a literal single character between the parts added before and after it.
         */
        DateFormatBuilder separator(final char sep) { addSeparator(sep); return this; }
        /**
         * The part objects are static, so every builder and every built Date format holds the same
         * DayPart, MonthPart and YearPart instances.
         */
        DateFormatBuilder day() { add(dayPart); return this; }
        DateFormatBuilder month() { add(monthPart); return this; }
        DateFormatBuilder year() { add(yearPart); return this; }

    }

}
