/*
 * Represents a closed range of calendar days between two Date bounds, built through static
 * factories that return the shared NIL instance when both bounds are NIL. The inclusive day count
 * is computed with java.time, and the day list, single-day lookup and Days period are all derived
 * from that count. The nested Type turns months, dates, date-times, UTC values and month intervals
 * into day intervals, and validates bounds only where it goes through tryValueOf.
 */
package ln.base_data.time.interval;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lucanet.base.collection.list.IListBuilder;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.time.period.Days;
import ln.base_data.time.point.AbstractPoint;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateInterval extends AbstractInterval<DateInterval, Date, Days> {

    private static final long serialVersionUID = -5418123714057615471L;

    public static final DateInterval NIL = new DateInterval();
    public static final Type TYPE = new Type();

    /**
     * Puts the earlier date first, so (10th, 3rd) becomes 3rd..10th. Equal dates fail isBefore and
     * take the swapped branch, which gives the same interval. A single NIL bound still creates a
     * new instance.
     */
    public static DateInterval safeValueOf(@NotNull final Date start, @NotNull final Date end) {

        if (start.isNIL() && end.isNIL()) {
            return NIL;
        }
        if (start.isBefore(end)) {
            return new DateInterval(start, end);
        }
        return new DateInterval(end, start);
    }

    /**
     * Keeps the bounds in the order given, without validation, so reversed dates are accepted
     * here.
     */
    public static DateInterval valueOf(@NotNull final Date start, @NotNull final Date end) {

        if (start.isNIL() && end.isNIL()) {
            return NIL;
        }
        return new DateInterval(start, end);
    }

    public static DateInterval valueOf(@NotNull final Date date) {
        if (date.isNIL()) {
            return NIL;
        }
        return new DateInterval(date, date);
    }

    /**
     * Same as valueOf, but passes the VALIDATE strategy to the superclass constructor, which may
     * throw InvalidDataException.
     */
    public static DateInterval tryValueOf(@NotNull final Date start, @NotNull final Date end) throws InvalidDataException {
        if (start.isNIL() && end.isNIL()) {
            return NIL;
        }
        return new DateInterval(start, end, VALIDATE);
    }

    /**
     * Used by Jackson. If either field is missing or null, the result is NIL; otherwise it goes
     * through unvalidated valueOf.
     */
    @JsonCreator
    private static DateInterval create(
            @JsonProperty("start") @Nullable final Date start,
            @JsonProperty("end") @Nullable final Date end) {

        if (start == null || end == null) {
            return NIL;
        }
        return valueOf(start, end);
    }

    private DateInterval() {
        super(Date.NIL);
    }

    private DateInterval(final Date start, final Date end) {
        super(start, end);
    }

    private DateInterval(final Date start, final Date end,
                         final AbstractData.ValidationStrategy validationStrategy) throws InvalidDataException {
        super(start, end, validationStrategy);
    }

    // Length of the interval as a period in days.
    @Override
    Days computePeriod() {
        return Days.valueOf((int) length());
    }

    // Every day of the interval, starting with the start date.
    @Override
    ReadableDataList<Date> computePoints() {
        // The long length is narrowed to int. If the bounds are reversed, the length is below 1,
        // so the loop adds nothing and the list is empty.
        final int size = (int) length();
        IListBuilder<Date> builder = IListBuilder.ofInitialCapacity(size);
        for (int i = 0; i < size; i++) {
            builder.inject(getStart().add(Days.valueOf(i)));
        }
        return ReadableDataList.valueOf(builder.build());
    }

    // Day at the given position; the last position always yields the end date.
    @Override
    Date pointAt(int index) {
        // Example: 30 Jan..2 Feb has size 4. Index 2 gives 30 Jan + 2 days = 1 Feb, and index 3
        // returns the stored end, 2 Feb.
        final int size = (int) length();
        if ((index < 0) || (index >= size)) {
            throw new IndexOutOfBoundsException("index = " + index + ", size = " + length());
        }
        if (index == size - 1) {
            return getEnd();
        }
        return getStart().add(Days.valueOf(index));
    }

    @Override
    public DataType<DateInterval> getDataType() {
        return TYPE;
    }

    @Override
    protected DateInterval newInstance(Date start, Date end) {
        return valueOf(start, end);
    }

    /**
     * Counts days inclusively: 30 Jan..2 Feb gives DAYS.between = 3, plus 1 = 4. A one-day
     * interval gives 1.
     */
    @Override
    protected long doInitLength() {
        final Date start = getStart();
        final Date end = getEnd();
        final LocalDate localDateStart = LocalDate.of(start.getYear(), start.getMonth(), start.getDay());
        final LocalDate localDateEnd = LocalDate.of(end.getYear(), end.getMonth(), end.getDay());
        return ChronoUnit.DAYS.between(localDateStart, localDateEnd) + 1;
    }

    @Override
    protected Days getPeriodNILInstance() {
        return Days.NIL;
    }


    /**
     * Data type registered with id 112 and NIL as its default instance; its conversions build
     * DateIntervals from other time values.
     */
    public static final class Type extends AbstractInterval.IntervalDataType<DateInterval> {

        private Type() {
            super(112, DateInterval.NIL, ParameterCategory.NONE);
        }

        @Override
        public UIName getUIName() {
            // Returns the German display label for this type.
            return UIName.DE("Zeitraum (in Tagen)");
        }

        @Override
        public Symbol getSymbol() {
            return super.getSymbol();
        }

        @Override
        DateInterval fromPoint(final AbstractPoint source) throws InvalidDataException {
            // A month covers its whole span, from day 1 to the date given by getLastDayOfMonth.
            if (source instanceof Month) {
                final Month cast = (Month) source;
                return DateInterval.valueOf(
                        Date.valueOf(cast.getYear(), cast.getMonth(), 1),
                        cast.getLastDayOfMonth()
                );
            }
            // A Date is used as it is, and a DateTime or UTC contributes its date part. A NIL
            // date, or any other point type, falls through to the exception.
            Date date = Date.NIL;
            if (source instanceof Date) {
                date = (Date) source;
            } else if (source instanceof DateTime) {
                date = ((DateTime) source).getDate();
            } else if (source instanceof UTC) {
                date = ((UTC) source).getDate();
            }
            if (!date.isNIL()) {
                return DateInterval.valueOf(date);
            }
            throw InvalidDataException.notConvertable(source);
        }

        @Override
        DateInterval fromInterval(final AbstractInterval other) throws InvalidDataException {
            // The start month goes through Date.TYPE.convert, and the end month is widened to its
            // last day, so the whole end month is included. Any other interval type cannot be
            // converted.
            if (other instanceof MonthInterval) {
                final MonthInterval cast = (MonthInterval) other;
                return DateInterval.valueOf(
                        Date.TYPE.convert(cast.getStart()),
                        cast.getEnd().getLastDayOfMonth()
                );
            }
            throw InvalidDataException.notConvertable(other);
        }

        @Override
        DateInterval fromBounds(final Data source1, final Data source2) throws InvalidDataException {
            // Casts both bounds to Date, so a non-Date argument raises ClassCastException before
            // validation runs.
            return DateInterval.tryValueOf((Date) source1, (Date) source2);
        }
    }
}
