/*
 * Represents a day of the year as a month/day pair without a year, from 01-01 to 12-31, with a NIL
 * instance whose fields are both zero. February always has 29 days here, so 02-29 is valid and the
 * calendar is taken as a fixed cycle of 366 days for stepping and for distances. Factories
 * validate the pair and pass new instances through a shared WeakCache. The nested Type parses,
 * encodes as 'MM-DD', decodes and converts dates, months and numbers into month-days.
 */
package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.WeakCache;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.Days;
import ln.base_data.time.point.parsers.YearMonthDayParserResult;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

import org.jetbrains.annotations.Nullable;

public final class MonthDay extends AbstractPoint<MonthDay, Days> {

  private static final long serialVersionUID = -8914440111695439497L;

  private static final WeakCache<MonthDay> cache = new WeakCache<>();

  public static final MonthDay FIRST = cache.cache(new MonthDay(1, 1));
  public static final MonthDay LAST = cache.cache(new MonthDay(12, 31));
  public static final MonthDay NIL = new MonthDay();

  public static final Type TYPE = new Type();

  @JsonProperty("month")
  private final int month;
  @JsonProperty("day")
  private final int day;

  /**
   * (0, 0) yields NIL; any other invalid pair, e.g. (4, 31), trips the assertion when assertions
   * are enabled and otherwise returns NIL.
   */
  public static MonthDay valueOf(int month, int day) {
    if (month == 0 && day == 0) {
      return NIL;
    }
    assert isValid(month, day) : "Invalid MonthDay arguments: month(" + month + "), day(" + day + ")";
    return (isValid(month, day) ? cache.cache(new MonthDay(month, day)) : NIL);
  }

  /**
   * Throws InvalidDataException for an invalid pair instead of returning NIL; 02-29 passes because
   * February counts 29 days.
   */
  public static MonthDay tryValueOf(int month, int day) throws InvalidDataException {
    if (month == 0 && day == 0) {
      return NIL;
    }
    if (!isValid(month, day)) {
      throw InvalidDataException.illegalArguments("Invalid MonthDay arguments: month(" + month + "), day(" + day + ")");
    }
    return cache.cache(new MonthDay(month, day));
  }

  /**
   * Jackson entry point: a null or missing field gives NIL, other pairs go through valueOf.
   */
  @JsonCreator
  private static MonthDay create(@JsonProperty("month") @Nullable Integer month,
                                 @JsonProperty("day") @Nullable Integer day) {
    if (month == null || day == null) {
      return NIL;
    }
    return MonthDay.valueOf(month, day);
  }

  /**
   * Uses the system clock in the JVM's default time zone.
   */
  public static MonthDay today() {
    LocalDate ld = LocalDate.now();
    return valueOf(ld.getMonthValue(), ld.getDayOfMonth());
  }

  private MonthDay() {
    super(AbstractPoint.NIL_INSTANCE);
    month = 0;
    day = 0;
  }

  private MonthDay(int month, int day) {
    this.month = month;
    this.day = day;
  }

  @Override
  public DataType<MonthDay> getDataType() {
    return TYPE;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  /**
   * Wraps around the year: 01-01 previous gives 12-31 and 12-31 next gives 01-01, so unlike Month
   * it never steps to NIL.
   */
  public MonthDay previous() {
    return (isNIL() ? this : plusDays(-1));
  }

  public MonthDay next() {
    return (isNIL() ? this : plusDays(1));
  }

  @Override
  @JsonIgnore
  MonthDay first() {
    return FIRST;
  }

  @Override
  @JsonIgnore
  MonthDay last() {
    return LAST;
  }

  @Override
  protected Days getPeriodNILInstance() {
    return Days.NIL;
  }

  @Override
  MonthDay plus(Days amountToAdd) {
    return plusDays(amountToAdd.getPeriodLength());
  }

  @Override
  Days periodBetween(MonthDay other) {
    // Counts in a leap year, as plusDays does with its cycle of 366 days, so 02-29 is a day like
    // any other; other before this one yields a negative count.
    final int leapYear = 2000;
    final LocalDate a = LocalDate.of(leapYear, month, day);
    final LocalDate b = LocalDate.of(leapYear, other.getMonth(), other.getDay());
    return Days.valueOf((int) ChronoUnit.DAYS.between(a, b));
  }

  /**
   * Orders by month, then day, so 01-31 sorts before 02-01.
   */
  @Override
  protected int compareNaturalToNotNIL(MonthDay t) {
    final int compare = CompareUtil.compare(month, t.month);
    return (compare != 0 ? compare : CompareUtil.compare(day, t.day));
  }

  @Override
  protected boolean equalsNotNIL(MonthDay t) {
    return (month == t.month && day == t.day);
  }

  @Override
  protected int hashCodeNotNIL() {
    // Distinct for valid values because month stays below 61: 03-15 gives 61 * 15 + 3 = 918.
    return 61 * day + month;
  }


  @Override
  protected Text formatNotNIL(DataFormatContext context) {

    return context.format(this);
  }

  // private

  private MonthDay plusDays(int days) {

    // the calendar is treated as a cycle of 366 days
    int remainingDays = days % 366;

    // Java's % keeps the sign, so -367 becomes -1, and 366 or -366 becomes 0 and returns this
    // unchanged.
    if (remainingDays == 0) {
      return this;
    }

    // Example: 03-15 minus 5 stays in March and gives 03-10; 03-01 minus 1 cannot, so it becomes a
    // forward step of 365 days that walks through the year to 02-29.
    if (remainingDays < 0) {
      // within the current month
      if (day > (remainingDays * -1)) {
        return valueOf(month, day + remainingDays);
      }
      // going back n days equals going forward 366 - n days
      remainingDays += 366;
    }
    // When the step fits in the rest of this month the day is just raised, e.g. 03-10 plus 20
    // gives 03-30.
    if (daysInMonth(month) - day >= remainingDays) {
      return valueOf(month, day + remainingDays);
    }

    // skip the rest of the current month
    remainingDays -= daysInMonth(month) - day;

    // month % 12 + 1 turns December into January. The loop subtracts whole months until the
    // remainder fits; it ends within a year since remainingDays is at most 365, and the remainder
    // is at least 1, so it is a valid day. Example: 12-30 plus 3 uses 1 day to reach 12-31,
    // leaving 2, and gives 01-02.
    int newMonth = (month % 12) + 1;
    int daysInMonth;
    while ((daysInMonth = daysInMonth(newMonth)) < remainingDays) {
      remainingDays -= daysInMonth;
      newMonth = (newMonth % 12) + 1;
    }
    return valueOf(newMonth, remainingDays);
  }

  /**
   * Days are checked against the fixed lengths of daysInMonth, so 02-29 is valid while 02-30 and
   * 04-31 are not.
   */
  private static boolean isValid(int month, int day) {
    return (month >= 1 && month <= 12 && day >= 1 && day <= daysInMonth(month));
  }

  /**
   * Leap-year lengths: February always returns 29, and any month not listed, including
   * out-of-range values, returns 30.
   */
  private static int daysInMonth(int month) {
    switch (month) {
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        return 31;
      case 2:
        return 29;
      default:
        return 30;
    }
  }

  public static final class Type extends AbstractPoint.PointType<MonthDay> {

    private Type() {
      super(411, NIL, ParameterCategory.NONE);
    }

    @Override
    public UIName getUIName() {
      return UIName.DE("Kalendertag");
    }

    @Override
    public Symbol getSymbol() {
      return super.getSymbol();
    }

    /**
     * The month comes from the inherited monthOf and the day straight from the parse result;
     * tryValueOf validates the pair.
     */
    @Override
    protected MonthDay parseNotNIL(CharSequence value, DataFormatContext context) throws InvalidDataException {
      final YearMonthDayParserResult result = context.parseMonthDay(value);
      return MonthDay.tryValueOf(monthOf(result), result.getDay());
    }

    @Override
    protected String encodeNotNIL(MonthDay value) {
      // Zero-padded 'MM-DD', e.g. 03-15, the only shape decodeNotNIL accepts.
      final CharBuffer sb = new CharBuffer();
      sb.appendWithLeadingZero(value.getMonth(), 2);
      sb.append('-');
      sb.appendWithLeadingZero(value.getDay(), 2);
      return sb.toString();
    }

    @Override
    protected MonthDay decodeNotNIL(String encodedValue) throws DecodingException, InvalidDataException {

      // Both parts must be exactly two characters, so '3-15' is rejected before decoding; the
      // numbers are then range-checked by tryValueOf.
      final String[] elements = REG_EX_SERVICE.split(encodedValue, '-');
      if (elements.length != 2 || elements[0].length() != 2 || elements[1].length() != 2) {
        throw DecodingException.notDecodable(encodedValue);
      }
      return MonthDay.tryValueOf(
          DecimalEncodings.decodeDecimalInt(elements[0]), DecimalEncodings.decodeDecimalInt(elements[1]));
    }

    @Override
    protected MonthDay convertNotNIL(Data data) throws InvalidDataException {

      if (data instanceof AbstractPoint) {
        return fromData(data);
      }
      if (data instanceof AbstractInterval) {
        return fromInterval(data);
      }
      // format: MMDD
      if (data instanceof NumericData) {
        // Truncated to int and read as MMDD: 315 gives 03-15, while 230 passes the range check but
        // fails in tryValueOf as 02-30.
        final int mmdd = (int) ((NumericData) data).doubleValue();
        if (mmdd < 101 || mmdd > 1231) {
          throw InvalidDataException.notConvertable(data);
        }
        return MonthDay.tryValueOf(mmdd / 100, mmdd % 100);
      }
      throw InvalidDataException.notConvertable(data);
    }

    // private

    private MonthDay fromData(Data data) throws InvalidDataException {
      // Dates and time stamps keep their month and day; Month and MonthOfYear have no day, so they
      // map to the first of their month, e.g. March 2014 gives 03-01.
      if (data instanceof Date) {
        final Date date = (Date) data;
        return MonthDay.tryValueOf(date.getMonth(), date.getDay());
      }
      if (data instanceof TimeStampData) {
        final TimeStampData date = (TimeStampData) data;
        return MonthDay.tryValueOf(date.getMonth(), date.getDay());
      }
      if (data instanceof Month) {
        final Month month = (Month) data;
        return MonthDay.tryValueOf(month.getMonth(), 1);
      }
      if (data instanceof MonthOfYear) {
        final MonthOfYear month = (MonthOfYear) data;
        return MonthDay.tryValueOf(month.getMonth(), 1);
      }
      throw InvalidDataException.notConvertable(data);
    }

    private MonthDay fromInterval(Data data) throws InvalidDataException {

      // Intervals map through their start; valueOf is enough since the start's month and day
      // already form a valid pair.
      if (data instanceof DateInterval) {
        final Date d = ((DateInterval) data).getStart();
        return MonthDay.valueOf(d.getMonth(), d.getDay());
      }
      if (data instanceof MonthInterval) {
        final Month m = ((MonthInterval) data).getStart();
        return MonthDay.valueOf(m.getMonth(), 1);
      }
      throw InvalidDataException.notConvertable(data);
    }
  }
}
