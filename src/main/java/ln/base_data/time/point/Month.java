/*
 * Represents a calendar month of one year, from January 1753 to December 9999, as an immutable
 * year/month pair. A NIL instance with both fields zero stands for no value. Factories validate
 * the pair and pass new instances through a shared WeakCache. Arithmetic goes through YearMonth
 * for the carry across years, and any step that leaves the valid range yields NIL instead of
 * failing. The nested Type parses text, encodes to 'YYYY-MM', decodes and converts other data into
 * months, while formatting picks a layout from hints in the DataFormatContext.
 */
package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.WeakCache;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.parsers.YearMonthDayParserResult;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.DateUtil;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.Nullable;

/**
 * base_data datatype for a Month.
 * A month is defined as a specific month in a specific year.
 * The value "January, 2014" is therefore different to "January, 2018".
 * The smallest possible month is 1.1753 (January) and the largest 12.9999 (December).
 */
public final class Month extends AbstractPoint<Month, Months> {

  private static final long serialVersionUID = -6199295438311911571L;

  /**
   * Used by every factory and by FIRST and LAST, so it must be initialised before those constants,
   * which its earlier declaration ensures.
   */
  private static final WeakCache<Month> cache = new WeakCache<>();

  public static final Month FIRST = cache.cache(new Month(1753, 1));
  public static final Month LAST = cache.cache(new Month(9999, 12));
  /**
   * Built with the private no-argument constructor, so its year and month are both 0 and it never
   * goes through the cache.
   */
  public static final Month NIL = new Month();

  /**
   * Declared after NIL because the Type constructor hands NIL to its superclass; declared earlier,
   * it would see NIL still null.
   */
  public static final Type TYPE = new Type();

  public static final CascadingDataFormatContext.FormatHint SHORT_NAME = new CascadingDataFormatContext.FormatHint("SHORT_NAME");
  public static final CascadingDataFormatContext.FormatHint NAME = new CascadingDataFormatContext.FormatHint("NAME");
  public static final CascadingDataFormatContext.FormatHint SHORT_NUMERIC_NAME = new CascadingDataFormatContext.FormatHint("SHORT_NUMERIC_NAME");
  public static final CascadingDataFormatContext.FormatHint NUMERIC_NAME = new CascadingDataFormatContext.FormatHint("NUMERIC_NAME");

  @JsonProperty("year")
  private final int year;
  @JsonProperty("month")
  private final int month;

  /**
   * The pair (0, 0) is the one accepted spelling of NIL. Any other invalid pair trips the
   * assertion when assertions are enabled and otherwise quietly yields NIL, e.g. valueOf(2014, 13)
   * returns NIL; use tryValueOf when the caller must see the error.
   */
  public static Month valueOf(int year, int month) {
    if (year == 0 && month == 0) {
      return NIL;
    }
    assert isValid(year, month) : "Invalid Month arguments: year(" + year + "), month(" + month + ")";
    return (isValid(year, month) ? cache.cache(new Month(year, month)) : NIL);
  }

  /**
   * Same contract as valueOf, but an invalid pair such as (1752, 12) throws InvalidDataException,
   * which plusMonths catches to detect leaving the range.
   */
  public static Month tryValueOf(int year, int month) throws InvalidDataException {
    if (year == 0 && month == 0) {
      return NIL;
    }
    if (!isValid(year, month)) {
      throw InvalidDataException.illegalArguments("Invalid Month arguments: year(" + year + "), month(" + month + ")");
    }
    return cache.cache(new Month(year, month));
  }

  /**
   * Jackson entry point: a missing or null year or month deserialises to NIL, and any other pair
   * goes through valueOf, so an invalid pair also ends as NIL when assertions are off.
   */
  @JsonCreator
  private static Month create(@JsonProperty("year") @Nullable Integer year,
                              @JsonProperty("month") @Nullable Integer month) {

    if (year == null || month == null) {
      return NIL;
    }
    return Month.valueOf(year, month);
  }

  /**
   * Returns the current month.
   *
   * @return Month
   */
  public static Month current() {

    // LocalDate.now() reads the system clock in the JVM's default time zone.
    final LocalDate ld = LocalDate.now();
    return valueOf(ld.getYear(), ld.getMonthValue());
  }

  private Month() {
    super(AbstractPoint.NIL_INSTANCE);
    year = 0;
    month = 0;
  }

  /**
   * Does no validation; callers must check the pair with isValid first.
   */
  private Month(int year, int month) {
    this.year = year;
    this.month = month;
  }

  @Override
  public DataType<Month> getDataType() {
    return TYPE;
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  @JsonIgnore
  public Date getFirstDayOfMonth() {
    return Date.valueOf(year, month, 1);
  }

  @JsonIgnore
  public Date getLastDayOfMonth() {
    return Date.valueOf(year, month, DateUtil.getLastDayOfMonth(year, month));
  }

  public boolean contains(Date t) {
    return year == t.getYear() && month == t.getMonth();
  }

  /**
   * True only when both ends lie in this month, e.g. 2014-03-05..2014-03-20 is contained in March
   * 2014, but 2014-03-05..2014-04-01 is not.
   */
  public boolean contains(DateInterval interval) {
    final Date start = interval.getStart();
    final Date end = interval.getEnd();
    return contains(start) && contains(end);
  }

  /**
   * NIL stays NIL; at the edges of the range the step leaves it, so FIRST.previous() and
   * LAST.next() both return NIL.
   */
  @JsonIgnore
  public Month previous() {
    return (isNIL() ? this : plusMonths(-1));
  }

  @JsonIgnore
  public Month next() {
    return (isNIL() ? this : plusMonths(1));
  }


  @Override
  @JsonIgnore
  Month first() {
    return FIRST;
  }

  @Override
  @JsonIgnore
  Month last() {
    return LAST;
  }

  @Override
  protected Months getPeriodNILInstance() {
    return Months.NIL;
  }

  @Override
  Month plus(Months amountToAdd) {
    return plusMonths(amountToAdd.getPeriodLength());
  }

  /**
   * Counts whole months from the first day of this month to the first day of other, e.g. 2014-11
   * to 2015-02 gives 3 and the reverse gives -3. Both months must be non-NIL, since LocalDate.of
   * rejects month 0.
   */
  @Override
  Months periodBetween(Month other) {
    final LocalDate a = LocalDate.of(year, month, 1);
    final LocalDate b = LocalDate.of(other.getYear(), other.getMonth(), 1);
    return Months.valueOf((int) ChronoUnit.MONTHS.between(a, b));
  }

  /**
   * Orders by year and then month, so every month of 2014 sorts before January 2015.
   */
  @Override
  protected int compareNaturalToNotNIL(Month t) {
    final int y = CompareUtil.compare(year, t.year);
    return (y != 0 ? y : CompareUtil.compare(month, t.month));
  }

  @Override
  protected boolean equalsNotNIL(Month t) {
    return (year == t.year && month == t.month);
  }

  /**
   * Distinct for valid months because month stays below 31: 2014-03 gives 2014 * 31 + 3 = 62437.
   */
  @Override
  protected int hashCodeNotNIL() {
    return year * 31 + month;
  }

  /**
   * Hints are checked in this fixed order and the first one present wins, so a context carrying
   * both SHORT_NUMERIC_NAME and NAME yields the numeric form; with none of them the context
   * formats the value itself.
   */
  @Override
  protected Text formatNotNIL(DataFormatContext context) {

    if (context.contains(SHORT_NUMERIC_NAME)) {
      // Prefixing zeros and keeping the right two characters pads the month and shortens the year:
      // March 2014 becomes 03.14.
      final String monthName = FormatUtil.right("00" + month, 2);
      final String yearName = FormatUtil.right("00" + year, 2);
      return Text.valueOf(monthName + "." + yearName);
    }
    if (context.contains(NUMERIC_NAME)) {
      final String monthName = FormatUtil.right("00" + month, 2);
      // Keeps four year characters, giving 03.2014 for March 2014.
      final String yearName = FormatUtil.right(year, 4);
      return Text.valueOf(monthName + "." + yearName);
    }
    if (context.contains(SHORT_NAME)) {
      // The month name comes from MonthOfYear's own formatting with its SHORT_NAME hint added,
      // followed by the last two year digits.
      final Text monthName = MonthOfYear.TYPE.convert(this).formatNotNIL(context.with(MonthOfYear.SHORT_NAME));
      final String yearName = FormatUtil.right("" + year, 2);
      return Text.valueOf(monthName + " " + yearName);
    }
    if (context.contains(NAME)) {
      final Text monthName = MonthOfYear.TYPE.convert(this).formatNotNIL(context);
      final String yearName = FormatUtil.right("" + year, 4);
      return Text.valueOf(monthName + " " + yearName);
    }

    return context.format(this);
  }

  // private

  private Month plusMonths(int months) {

    // A zero step returns the same instance without building a YearMonth.
    if (months == 0) {
      return this;
    }

    final YearMonth yearMonth = YearMonth.of(year, month);

    // YearMonth carries across year boundaries, e.g. 2014-12 plus 1 gives 2015-01 and 2014-01
    // minus 13 gives 2012-12.
    final YearMonth newDate = yearMonth.plusMonths(months);
    try {
      return Month.tryValueOf(newDate.getYear(), newDate.getMonthValue());
    } catch (InvalidDataException ex) {
      // out of Bounds -> NIL
      return Month.NIL;
    }
  }

  private static boolean isValid(int year, int month) {
    return (year >= 1753 && year <= 9999 && month >= 1 && month <= 12);
  }


  /**
   * Produces the zero-padded form 'YYYY-MM', e.g. 2014-03, the shape decodeNotNIL expects.
   */
  private static String encodeMonth(Month month) {

    CharBuffer sb = new CharBuffer();
    sb.appendWithLeadingZero(month.getYear(), 4);
    sb.append('-');
    sb.appendWithLeadingZero(month.getMonth(), 2);
    return sb.toString();
  }


  public static final class Type extends AbstractPoint.PointType<Month> {

    private Type() {
      super(410, NIL, ParameterCategory.NONE);
    }

    @Override
    public UIName getUIName() {
      return UIName.DE("Monat");
    }


    /**
     * The context splits the text into year and month parts; tryValueOf then enforces the
     * 1753-9999 range and throws on failure.
     */
    @Override
    protected Month parseNotNIL(CharSequence value, DataFormatContext context) throws InvalidDataException {
      final YearMonthDayParserResult result = context.parseMonth(value);
      return Month.tryValueOf(yearOf(result), monthOf(result));
    }

    @Override
    protected String encodeNotNIL(Month value) {
      return encodeMonth(value);
    }

    @Override
    protected Month decodeNotNIL(String encodedValue) throws DecodingException, InvalidDataException {

      // Exactly two parts of four and two characters are required, so '2014-03' decodes but
      // '2014-3' or '14-03' is rejected before any number is read.
      final String[] elements = REG_EX_SERVICE.split(encodedValue, '-');
      if (elements.length != 2 || elements[0].length() != 4 || elements[1].length() != 2) {
        throw DecodingException.notDecodable(encodedValue);
      }
      return Month.tryValueOf(
          DecimalEncodings.decodeDecimalInt(elements[0]),
          DecimalEncodings.decodeDecimalInt(elements[1]));
    }

    @Override
    protected Month convertNotNIL(Data data) throws InvalidDataException {
      // The double is truncated to int before the range check.
      if (data instanceof NumericData) {
        // format: YYYYMM or YYYYMMDD
        final int number = (int) ((NumericData) data).doubleValue();
        if (number < 175301 || number > 99991231) {
          throw InvalidDataException.notConvertable(data);
        }
        int year;
        int month;
        // Values below 17530101 are read as YYYYMM, e.g. 201403 gives year 2014, month 3; larger
        // ones as YYYYMMDD, e.g. 20140315 gives March 2014 after checking that day 15 exists. A
        // month part outside 1-12 fails in tryValueOf.
        if (number < 17530101) {
          year = number / 100;
          month = number % 100;
        } else {
          year = number / 10000;
          month = (number % 10000) / 100;
          if (number % 100 > DateUtil.getLastDayOfMonth(year, month)) {
            throw InvalidDataException.notConvertable(data); // 31.02. z.B.
          }
        }
        return Month.tryValueOf(year, month);
      }
      // The period number is taken as the month, so a period above 12 fails validation.
      if (data instanceof PostingPeriod) {
        final PostingPeriod pp = (PostingPeriod) data;
        return Month.tryValueOf(pp.getYear(), pp.getPeriodInYear());
      }
      if (data instanceof AbstractPoint) {
        return fromData(data);
      }
      if (data instanceof AbstractInterval) {
        return fromInterval(data);
      }
      throw InvalidDataException.notConvertable(data);
    }

    // private

    private Month fromData(Data data) throws InvalidDataException {

      // Only Date and TimeStampData fill these fields; for any other point both stay zero and the
      // conversion fails.
      int year = 0;
      int month = 0;
      if (data instanceof Date) {
        year = ((Date) data).getYear();
        month = ((Date) data).getMonth();
      } else if (data instanceof TimeStampData) {
        year = ((TimeStampData) data).getYear();
        month = ((TimeStampData) data).getMonth();
      }
      if (year != 0 && month != 0) {
        return Month.valueOf(year, month);
      }

      throw InvalidDataException.notConvertable(data);
    }

    private Month fromInterval(Data data) throws InvalidDataException {

      // Interval conversions use the start, e.g. a date interval starting 2014-03-20 yields March
      // 2014 whatever its end.
      if (data instanceof MonthInterval) {
        return ((MonthInterval) data).getStart();
      }
      if (data instanceof DateInterval) {
        final Date d = ((DateInterval) data).getStart();
        return Month.tryValueOf(d.getYear(), d.getMonth());
      }
      throw InvalidDataException.notConvertable(data);
    }
  }
}
