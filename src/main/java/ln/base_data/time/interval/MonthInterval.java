/*
 * Represents a closed range of calendar months between two Month bounds, with the same factory
 * pattern as day intervals: NIL when both bounds are NIL, validation only through tryValueOf. The
 * inclusive month count comes from java.time YearMonth, and the month list, single-month lookup
 * and Months period are built from it. The nested Type converts months, dates, timestamps and day
 * intervals, sending its derived bounds through the validating path.
 */
package ln.base_data.time.interval;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lucanet.base.collection.list.IListBuilder;

import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.AbstractPoint;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MonthInterval extends AbstractInterval<MonthInterval, Month, Months> {

    private static final long serialVersionUID = -8567085145652616242L;

    public static final MonthInterval NIL = new MonthInterval();
    public static final Type TYPE = new Type();

    /**
     * Takes the bounds in the given order without checking them, and unlike the day variant it
     * offers no reordering factory.
     */
    public static MonthInterval valueOf(@NotNull final Month start, @NotNull final Month end) {
        if (start.isNIL() && end.isNIL()) {
            return NIL;
        }
        return new MonthInterval(start, end);
    }

    public static MonthInterval valueOf(@NotNull final Month month) {
        if (month.isNIL()) {
            return NIL;
        }
        return new MonthInterval(month, month);
    }

    /**
     * Passes VALIDATE to the superclass constructor, so bad bounds raise InvalidDataException
     * instead of producing an interval.
     */
    public static MonthInterval tryValueOf(@NotNull final Month start, @NotNull final Month end) throws InvalidDataException {
        if (start.isNIL() && end.isNIL()) {
            return NIL;
        }
        return new MonthInterval(start, end, VALIDATE);
    }

    /**
     * Jackson entry point. A missing or null field gives NIL; otherwise the bounds go through
     * valueOf without validation.
     */
    @JsonCreator
    private static MonthInterval create(
            @JsonProperty("start") @Nullable final Month start,
            @JsonProperty("end") @Nullable final Month end) {

        if (start == null || end == null) {
            return NIL;
        }
        return valueOf(start, end);
    }

    private MonthInterval() {
        super(Month.NIL);
    }

    private MonthInterval(final Month start, final Month end) {
        super(start, end);
    }

    private MonthInterval(final Month start, final Month end,
                          final AbstractData.ValidationStrategy validationStrategy) throws InvalidDataException {
        super(start, end, validationStrategy);
    }

    // Length of the interval as a period in months.
    @Override
    Months computePeriod() {
        return Months.valueOf((int) length());
    }

    // Every month of the interval, starting with the start month.
    @Override
    ReadableDataList<Month> computePoints() {
        final int size = (int) length();
        IListBuilder<Month> builder = IListBuilder.ofInitialCapacity(size);
        for (int i = 0; i < size; i++) {
            // The cast narrows whatever type add returns back to Month. With reversed bounds the
            // length is below 1, and the list stays empty.
            builder.inject((Month) getStart().add(Months.valueOf(i)));
        }
        return ReadableDataList.valueOf(builder.build());
    }

    // Month at the given position; the last position always yields the end month.
    @Override
    Month pointAt(int index) {
        // Compares against the long length directly. Example: Nov 2023..Feb 2024 has length 4, so
        // index 1 is December and index 3 returns the stored end.
        if ((index < 0) || (index >= length())) {
            throw new IndexOutOfBoundsException("index = " + index + ", size = " + length());
        }
        if (index == (length() - 1)) {
            return getEnd();
        }
        return getStart().add(Months.valueOf(index));
    }

    @Override
    public DataType<MonthInterval> getDataType() {
        return TYPE;
    }

    @Override
    protected MonthInterval newInstance(Month start, Month end) {
        return valueOf(start, end);
    }

    /**
     * Counts months inclusively: YearMonth 2023-11 to 2024-02 gives MONTHS.between = 3, plus 1 =
     * 4. Day-of-month plays no part.
     */
    @Override
    protected long doInitLength() {
        final Month start = getStart();
        final Month end = getEnd();
        final YearMonth localDateStart = YearMonth.of(start.getYear(), start.getMonth());
        final YearMonth localDateEnd = YearMonth.of(end.getYear(), end.getMonth());
        return ChronoUnit.MONTHS.between(localDateStart, localDateEnd) + 1;
    }

    @Override
    protected Months getPeriodNILInstance() {
        return Months.NIL;
    }


    /**
     * Data type registered with id 409 and NIL as its default instance.
     */
    public static final class Type extends AbstractInterval.IntervalDataType<MonthInterval> {

        private Type() {
            super(409, MonthInterval.NIL, ParameterCategory.NONE);
        }

        @Override
        public UIName getUIName() {
            // Returns the German display label for this type.
            return UIName.DE("Zeitraum (in Monaten)");
        }

        @Override
        public Symbol getSymbol() {
            return super.getSymbol();
        }

        @Override
        MonthInterval fromPoint(final AbstractPoint source) throws InvalidDataException {
            if (source instanceof Month) {
                return MonthInterval.valueOf((Month) source);
            }
            // A Date or timestamp is reduced to its month through Month.TYPE, then made into a
            // one-month interval through validating fromBounds.
            if (source instanceof Date || source instanceof TimeStampData) {
                final Month month = Month.TYPE.convert(source);
                return fromBounds(month, month);
            }
            throw InvalidDataException.notConvertable(source);
        }

        @Override
        MonthInterval fromInterval(final AbstractInterval other) throws InvalidDataException {
            // Each bound of a day interval is mapped to its month, so 15 Jan..3 Mar becomes
            // Jan..Mar. Other interval types are rejected.
            if (other instanceof DateInterval) {
                final DateInterval cast = (DateInterval) other;
                return fromBounds(Month.TYPE.convert(cast.getStart()), Month.TYPE.convert(cast.getEnd()));
            }
            throw InvalidDataException.notConvertable(other);
        }

        @Override
        MonthInterval fromBounds(final Data source1, final Data source2) throws InvalidDataException {
            // Non-Month arguments fail the cast with ClassCastException before validation is
            // reached.
            return MonthInterval.tryValueOf((Month) source1, (Month) source2);
        }
    }
}
