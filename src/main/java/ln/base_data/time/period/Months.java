/*
 * Represents a signed count of months as a period value. valueOf hands each new instance to a
 * WeakCache and returns what the cache gives back, and add and the Type's conversions build their
 * results through valueOf. The nested Type, number 118, converts from a plain length and from a
 * month interval. It refuses every point and every other period.
 */
package ln.base_data.time.period;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.time.WeakCache;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.point.AbstractPoint;

import org.jetbrains.annotations.Nullable;

/**
 * A signed number of months, the period between two months.
 */
public final class Months extends AbstractIntPeriod<Months> {

    private static final long serialVersionUID = 1L;

    /**
     * Every Months made from a length passes through this cache via valueOf; NIL is built
     * directly.
     */
    private static final WeakCache<Months> CACHE = new WeakCache<>();

    public static final Months NIL = new Months();
    public static final Type TYPE = new Type();

    public static Months valueOf(final int months) {
        return CACHE.cache(new Months(months));
    }

    @JsonCreator
    private static Months fromJson(@JsonProperty("periodLength") @Nullable final Integer months) {
        // A missing length yields NIL.
        return months == null ? NIL : valueOf(months);
    }

    private Months() {
        super();
    }

    private Months(final int months) {
        super(months);
    }

    @Override
    public DataType<Months> getDataType() {
        return TYPE;
    }

    @Override
    protected Months add(final int amount) {
        // An int overflow wraps, as with any int sum.
        return amount == 0 ? this : valueOf(getPeriodLength() + amount);
    }

    @Override
    protected UIName getSingularName() {
        return UIName.DE("Monat");
    }

    @Override
    protected UIName getPluralName() {
        return UIName.DE("Monate");
    }

    public static final class Type extends PeriodType<Months> {

        private Type() {
            super(118, NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Monate");
        }

        @Override
        Months fromLength(final int length) {
            return valueOf(length);
        }

        /** Months have no fixed length in days or seconds, so no other period converts. */
        @Override
        Months fromPeriod(final AbstractPeriod data) throws InvalidDataException {
            throw InvalidDataException.notConvertable(data);
        }

        @Override
        Months fromPoint(final AbstractPoint data) throws InvalidDataException {
            // A single point has no length in months, so every point is refused.
            throw InvalidDataException.notConvertable(data);
        }

        /** A month interval gives its number of months, both ends included. */
        @Override
        Months fromInterval(final AbstractInterval data) throws InvalidDataException {
            if (data instanceof MonthInterval) {
                // The interval computes the count of months itself, and the cast is safe after the
                // instanceof check.
                return ((MonthInterval) data).toPeriod();
            }
            throw InvalidDataException.notConvertable(data);
        }
    }
}
