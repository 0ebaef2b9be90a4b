/*
 * Holds the year, month and day that a parser takes from the text given to the superclass. Each
 * field starts at -1 until code in this package assigns it.
 */
package ln.base_data.time.point.parsers;

import ln.base_data.locale.parse.ParserResult;

public final class YearMonthDayParserResult extends ParserResult {

    int year = -1, month = -1, day = -1;

    YearMonthDayParserResult(final CharSequence data) {
        super(data);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

}
