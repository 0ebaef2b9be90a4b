package ln.base_data.time.financial;

import ln.base_data.locale.parse.ParserResult;

/**
 * What was read from the text of a posting period: the year and the period in the year,
 * each -1 where the text leaves it out. The year may have two digits; PostingPeriod completes it.
 */
public final class PostingPeriodParserResult extends ParserResult {

    /** The year, -1 when not given. */
    final int year;
    /** The period in the year, -1 when not given. */
    final int periodInYear;

    /**
     * @param text the text that was read
     * @param year the year, -1 when not given
     * @param periodInYear the period in the year, -1 when not given
     */
    public PostingPeriodParserResult(final CharSequence text, final int year, final int periodInYear) {
        super(text);
        // -1 is the only marker of a missing part, so a reader must test for it before using
        // either value.
        this.year = year;
        this.periodInYear = periodInYear;
    }
}
