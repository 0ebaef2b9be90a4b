package ln.base_data.time.period.parsers;

import ln.base_data.locale.parse.ParserResult;

/**
 * What the time parser read: hours, minutes, seconds and the fraction of the second. A leading
 * minus applies to every part, so the getters give one sign throughout; parts not given are 0.
 */
public final class TimeParserResult extends ParserResult {

    boolean negative;
    int hours, minutes, seconds;
    /** The digits after the decimal separator, e.g. "25" for ",25". */
    String fraction = "";

    TimeParserResult(final CharSequence text) {
        super(text);
    }

    public int getHours() {
        return signed(hours);
    }

    public int getMinutes() {
        return signed(minutes);
    }

    public int getSeconds() {
        return signed(seconds);
    }

    /** The fraction in whole milliseconds, cut after three digits: ",25" gives 250. */
    public int getMS() {
        // fraction holds at most nine digits, so both substrings fit and stay below 1,000,000,000.
        // The empty fraction gives "000", i.e. 0.
        return signed(Integer.parseInt((fraction + "000").substring(0, 3)));
    }

    /** The fraction in whole nanoseconds, cut after nine digits. */
    public int getNanos() {
        // ",25" gives "250000000", i.e. 250,000,000 ns.
        return signed(Integer.parseInt((fraction + "000000000").substring(0, 9)));
    }

    private int signed(final int value) {
        // The one sign applies to every part, so "-1:02:03" gives -1 hours, -2 minutes and -3
        // seconds.
        return negative ? -value : value;
    }
}
