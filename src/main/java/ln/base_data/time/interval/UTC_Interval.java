package ln.base_data.time.interval;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.AbstractPoint;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.UTC;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.time.point.UTC_Nano;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This implementation of {@link AbstractInterval} is used for intervals based on {@link UTC} timestamps.
 *
 */
public final strictfp class UTC_Interval extends AbstractInterval<UTC_Interval, UTC, Time> {
    
    /** the serial version UID */
    private static final long serialVersionUID = 5083859637104798738L;
    
    /** static, fully reusable empty instance of {@link UTC_Interval} */
    public static final UTC_Interval NIL = new UTC_Interval();
    
    /**
     * Returns the shared NIL only when both bounds are NIL; a single NIL bound still yields a new
     * interval, built without validation.
     */
    public static final UTC_Interval valueOf(final @NotNull UTC start, final @NotNull UTC end) {
        if(start.isNIL() && end.isNIL()) return NIL;
    
        
        return new UTC_Interval(start, end);
    }
    
    /**
     * A single timestamp becomes a one-point interval whose start and end are the same instance,
     * so its length from doInitLength is 1.
     */
    public static final UTC_Interval valueOf(final @NotNull UTC singleton) {
        if(singleton.isNIL()) return NIL;
        else return new UTC_Interval(singleton, singleton);
    }
    
    /**
     * Same as valueOf(UTC, UTC) except that the bounds go through the VALIDATE strategy, so
     * invalid bounds throw InvalidDataException instead of being accepted.
     */
    public static final UTC_Interval tryValueOf(final @NotNull UTC start, final @NotNull UTC end) throws InvalidDataException {
        if(start.isNIL() && end.isNIL()) return NIL;
    
        
        return new UTC_Interval(start, end, VALIDATE);
    }
    
    @JsonCreator
    private static UTC_Interval fromBounds(
            final @JsonProperty("start") @Nullable UTC start,
            final @JsonProperty("end") @Nullable UTC end
    ) {
        // A missing "start" or "end" property deserializes to NIL rather than failing, even if the
        // other bound is present.
        if(start == null || end == null) return NIL;
        else return valueOf(start, end);
    }
    
    /**
     * Creates a new instance of {@link UTC_Interval}. Internal use only.
     */
    private UTC_Interval() {
        super(UTC.NIL);
    }
    
    
    /**
     * Creates a new, fully-qualified instance of {@link UTC_Interval}.
     * 
     * @param start the start {@link UTC} of the interval
     * @param end  the end {@link UTC} of the interval
     */
    private UTC_Interval(final UTC start, final UTC end) {
        super(start, end);
    }
    
    
    /**
     * Creates a new instance of {@link UTC_Interval}, validated with the given strategy.
     * 
     * @param start the start {@link UTC} of the interval
     * @param end  the end {@link UTC} of the interval
     * @param strategy  strategy to be applied when validating the data.
     * @throws InvalidDataException if the validation found errors
     */
    private UTC_Interval(final UTC start, final UTC end, final AbstractData.ValidationStrategy strategy) throws InvalidDataException {
        super(start, end, strategy);
    }
    
    
    /** @return the amount of time between start and end {@link UTC} */
    @Override
    Time computePeriod() {
        // The period is built from length(), so it follows whatever value length() holds for this interval.
        return Time.valueOf(length());
    }
    
    /** {@inheritDoc}
     * @implNote this implementation throws {@link UnsupportedOperationException} because due to the immense
     * number of single {@link UTC} instances between two timestamps, this method is not allowed to be implemented.
     */
    @Override
    ReadableDataList<UTC> computePoints() {
        // Any caller that enumerates the points of an interval generically will get this exception
        // for UTC intervals.
        throw new UnsupportedOperationException("Due to the immense number of single UTC instances between " +
            "two timestamps, this method is not allowed to be implemented.");
    }
    
    
    /** {@inheritDoc}
     * @implNote this implementation throws {@link UnsupportedOperationException} because due to the immense
     * number of single {@link UTC} instances between two timestamps, this method is not allowed to be implemented.
     *  */
    @Override
    UTC pointAt(final int index) {
        throw new UnsupportedOperationException("Due to the immense number of single UTC instances between " +
            "two timestamps, this method is not allowed to be implemented.");
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DataType<UTC_Interval> getDataType() {
        return TYPE;
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected UTC_Interval newInstance(final UTC start, final UTC end) {
        // Routed through valueOf so that two NIL bounds give back the shared NIL instance.
        return valueOf(start, end);
    }
    
    /**
     * The number of seconds covered by the interval, counting both start and end.
     */
    @Override
    protected long doInitLength() {
        // Both bounds are rebuilt as ZonedDateTime in UTC so that ChronoUnit can count the seconds
        // across month, year and leap-year boundaries.
        final UTC start = getStart();
        final UTC end = getEnd();
        
        // Milliseconds are scaled to nanoseconds for ZonedDateTime; for example 250 ms becomes
        // 250000000 ns.
        final ZonedDateTime startTime = ZonedDateTime.of(
            start.getYear(),
            start.getMonth(),
            start.getDay(),
            start.getHours(),
            start.getMinutes(),
            start.getSeconds(),
            start.getMS() * 1000000,
            ZoneOffset.UTC
        );
        final ZonedDateTime endTime = ZonedDateTime.of(
            end.getYear(),
            end.getMonth(),
            end.getDay(),
            end.getHours(),
            end.getMinutes(),
            end.getSeconds(),
            end.getMS() * 1000000,
            ZoneOffset.UTC
        );
        
        // Whole seconds are truncated, and 1 is added so both ends count: 00:00:00 to 00:00:59
        // gives 59 + 1 = 60. An end before the start gives a count of zero or less.
        return ChronoUnit.SECONDS.between(startTime, endTime)+1;
    }

    @Override
    protected Time getPeriodNILInstance() {
       return Time.NIL;
    }
    
    
    /***************************************************************************
     * TYPE
     **************************************************************************/
    
    /** Initializes this type singleton */
    public static final Type TYPE = new Type();
    
    public static final class Type extends IntervalDataType<UTC_Interval> {
        
        private Type() {
            // 415 is the type discriminator passed to the base type, so it must stay unique among
            // data types.
            super(415, NIL, ParameterCategory.NONE);
        }
    
        /** {@inheritDoc} */
        @Override
        public UIName getUIName() {
            return UIName.DE("Zeitraum (UTC)");
        }
    
        @Override
        public Symbol getSymbol() {
            return super.getSymbol();
        }
    
        /** {@inheritDoc} */
        @Override
        UTC_Interval fromPoint(final AbstractPoint data) throws InvalidDataException {
    
            // A month covers from the first day at TimeOfDay.ZERO to the last day at
            // TimeOfDay.LAST, so the interval contains the whole month.
            if(data instanceof Month) {
                final Month m = (Month) data;
                final Date start = Date.valueOf(m.getYear(), m.getMonth(), 1);
                final Date end = m.getLastDayOfMonth();
                return valueOf(UTC.valueOf(start, TimeOfDay.ZERO), UTC.valueOf(end, TimeOfDay.LAST));
            }
            else if(data instanceof Date) {
                // A date covers its full day, from ZERO to LAST.
                return valueOf(UTC.valueOf((Date) data, TimeOfDay.ZERO), UTC.valueOf((Date) data, TimeOfDay.LAST));
            }
            else if(data instanceof DateTime) {
                // DateTime, UTC_MS and UTC_Nano are first converted to UTC and then become a
                // one-point interval.
                return valueOf(UTC.TYPE.convert(data));
            }
            else if(data instanceof UTC) {
                return valueOf((UTC) data);
            }
            else if(data instanceof UTC_MS || data instanceof UTC_Nano) {
                return valueOf(UTC.TYPE.convert(data));
            }
            else {
                throw InvalidDataException.notConvertable(data);
            }
        }
    
        /** {@inheritDoc} */
        @Override
        UTC_Interval fromInterval(final AbstractInterval data) throws InvalidDataException {
        
            if(data instanceof DateInterval) {
                final DateInterval i = (DateInterval) data;
                // Date bounds are widened to whole days, so the last day of the range is fully
                // included.
                return valueOf(UTC.valueOf(i.getStart(), TimeOfDay.ZERO), UTC.valueOf(i.getEnd(), TimeOfDay.LAST));
            }
            else if(data instanceof MonthInterval) {
                final MonthInterval i = (MonthInterval) data;
                // Month bounds are widened to the first day of the start month and the last day of
                // the end month.
                final Date start = i.getStart().getFirstDayOfMonth();
                final Date end = i.getEnd().getLastDayOfMonth();
                return valueOf(UTC.valueOf(start, TimeOfDay.ZERO), UTC.valueOf(end, TimeOfDay.LAST));
            }
            else {
                throw InvalidDataException.notConvertable(data);
            }
        }
    
        /** {@inheritDoc} */
        @Override
        UTC_Interval fromBounds(final Data start, final Data end) throws InvalidDataException {
            // The casts throw ClassCastException for non-UTC bounds; tryValueOf validates the
            // bounds, so invalid ones throw InvalidDataException.
            return UTC_Interval.tryValueOf((UTC) start, (UTC) end);
        }
        
    }
    
    
}
