/*
 * Represents a signed count of days as a period value. valueOf hands each new instance to a
 * WeakCache and returns what the cache gives back, and add builds its results through valueOf. The
 * nested Type, number 117, converts into days from a plain length, from a period that carries
 * hours through TimeData, and from a date interval. It refuses every point and every other period.
 */
package ln.base_data.time.period;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.time.TimeData;
import ln.base_data.time.WeakCache;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.point.AbstractPoint;

import org.jetbrains.annotations.Nullable;

/**
 * A signed number of days, the period between two dates.
 */
public final class Days extends AbstractIntPeriod<Days> {

    private static final long serialVersionUID = 1L;

    /**
     * Every Days made from a length passes through this cache via valueOf; NIL does not.
     */
    private static final WeakCache<Days> CACHE = new WeakCache<>();

    public static final Days NIL = new Days();
    public static final Type TYPE = new Type();

    public static Days valueOf(final int days) {
        return CACHE.cache(new Days(days));
    }

    @JsonCreator
    private static Days fromJson(@JsonProperty("periodLength") @Nullable final Integer days) {
        // A missing length yields NIL.
        return days == null ? NIL : valueOf(days);
    }

    private Days() {
        super();
    }

    private Days(final int days) {
        super(days);
    }

    @Override
    public DataType<Days> getDataType() {
        return TYPE;
    }

    @Override
    protected Days add(final int amount) {
        // An int overflow wraps, as with any int sum.
        return amount == 0 ? this : valueOf(getPeriodLength() + amount);
    }

    @Override
    protected UIName getSingularName() {
        return UIName.DE("Tag");
    }

    @Override
    protected UIName getPluralName() {
        return UIName.DE("Tage");
    }

    public static final class Type extends PeriodType<Days> {

        private Type() {
            super(117, NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Tage");
        }

        @Override
        Days fromLength(final int length) {
            return valueOf(length);
        }

        /** A period of time counts its whole days, cut toward zero; 47:59:59 gives 1 day. */
        @Override
        Days fromPeriod(final AbstractPeriod data) throws InvalidDataException {
            // Only the hours are read, so minutes and seconds never add a day; integer division
            // also cuts negatives toward zero, so -30 hours gives -1 day.
            if (data instanceof TimeData) {
                return valueOf(((TimeData<?>) data).getHours() / 24);
            }
            // A period without TimeData, such as Months, has no fixed length in days.
            throw InvalidDataException.notConvertable(data);
        }

        @Override
        Days fromPoint(final AbstractPoint data) throws InvalidDataException {
            // A single point has no length, so no point converts to days.
            throw InvalidDataException.notConvertable(data);
        }

        /** A date interval gives its number of days, both ends included. */
        @Override
        Days fromInterval(final AbstractInterval data) throws InvalidDataException {
            if (data instanceof DateInterval) {
                // The interval computes the count of days itself.
                return ((DateInterval) data).toPeriod();
            }
            throw InvalidDataException.notConvertable(data);
        }
    }
}
