/*
 * Defines a single format for MonthOfYear: the month number alone, written by a two-digit part
 * built through a chained builder. The builder can also add separators, though MM uses none.
 */
package ln.base_data.time.point.formats;

import ln.base_data.locale.format.AbstractFormatBuilder;
import ln.base_data.locale.format.Format;
import ln.base_data.locale.format.FormatPart;
import ln.base_data.locale.format.IntegerWithLeadingZeroFormatPart;
import ln.base_data.text.CharBuffer;
import ln.base_data.time.point.MonthOfYear;

public class MonthOfYearFormats {

    /**
     * One month part and nothing else, so the output holds only the month field.
     */
    public static final Format<MonthOfYear> MM = new MonthOfYearFormatBuilder().month().build();

    /**
     * Each builder creates its own MonthPart, and its steps return this so that calls chain up to
     * build().
     */
    static final class MonthOfYearFormatBuilder extends AbstractFormatBuilder<Format<MonthOfYear>, MonthOfYear> {

        //
        // Parts:
        //
        private static class MonthPart extends IntegerWithLeadingZeroFormatPart<MonthOfYear> {

            private MonthPart(final int digits) {
                super(digits);
            }

            @Override
            protected void fill(final MonthOfYear source, final CharBuffer buffer) {
                fill(source.getMonth(), buffer);
            }

        }

        //
        // Main Part:
        //
        private final FormatPart<MonthOfYear> monthPart = new MonthPart(2);

        MonthOfYearFormatBuilder separator(final char sep) {
            addSeparator(sep);
            return this;
        }
        MonthOfYearFormatBuilder month() {
            add(monthPart);
            return this;
        }

    }

}
