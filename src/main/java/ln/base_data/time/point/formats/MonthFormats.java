/*
 * Predefined formats for Month values, which carry a month and a year, built with a chained
 * builder in the same way as the Date formats. The month part writes getMonth() with 2 digits and
 * the year part writes getYear() with 4 digits. The separators and the order of the builder calls
 * set the layout.
 */
package ln.base_data.time.point.formats;

import ln.base_data.locale.format.AbstractFormatBuilder;
import ln.base_data.locale.format.Format;
import ln.base_data.locale.format.FormatPart;
import ln.base_data.locale.format.IntegerWithLeadingZeroFormatPart;
import ln.base_data.text.CharBuffer;
import ln.base_data.time.point.Month;

public class MonthFormats {

    /**
     * Month first, then '.', then year; MM_SLASH_YYYY differs only in the separator.
     */
    public static final Format<Month> MM_DOT_YYYY = new MonthFormatBuilder().month().separator('.').year().build();
    public static final Format<Month> MM_SLASH_YYYY = new MonthFormatBuilder().month().separator('/').year().build();
    /**
     * Year comes first here, then '-', then month, the reverse of the two formats above.
     */
    public static final Format<Month> ISO8601 = new MonthFormatBuilder().year().separator('-').month().build();

    /**
     * The parts are instance fields, so each new builder makes its own MonthPart and YearPart.
     * Every step returns this so that calls chain up to build().
     */
    static final class MonthFormatBuilder extends AbstractFormatBuilder<Format<Month>, Month> {

        //
        // Parts:
        //
        private static class MonthPart extends IntegerWithLeadingZeroFormatPart<Month> {

            private MonthPart(final int digits) {
                super(digits);
            }

            @Override
            protected void fill(final Month source, final CharBuffer buffer) {
                // Hands only the month number of the Month to the inherited integer fill.
                fill(source.getMonth(), buffer);
            }

        }

        private static class YearPart extends IntegerWithLeadingZeroFormatPart<Month> {

            private YearPart(final int digits) {
                super(digits);
            }

            @Override
            protected void fill(final Month source, final CharBuffer buffer) {
                fill(source.getYear(), buffer);
            }

        }

        //
        // Main Part:
        //
        private final FormatPart<Month>
                monthPart = new MonthPart(2), yearPart = new YearPart(4);

        MonthFormatBuilder separator(final char sep) { addSeparator(sep); return this; }
        MonthFormatBuilder month() { add(monthPart); return this; }
        MonthFormatBuilder year() { add(yearPart); return this; }

    }

}
