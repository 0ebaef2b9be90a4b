package ln.base_data.time.point;

import java.time.LocalDate;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.ParameterCategory;
import ln.base_data.time.period.AbstractPeriod;
import ln.base_data.time.point.parsers.YearMonthDayParserResult;

/**
 * Root base class of the points in time (dates, months, times of day, time stamps). Each point type
 * has a first and a last point; a period of its period type can be added to a point, and the
 * period between two points is measured in it.
 *
 * @param <P> type of point realisation
 * @param <D> type of period realisation corresponding to P
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractPoint<P extends AbstractPoint<P, D>, D extends AbstractPeriod>
        extends AbstractNaturalOrderedData<P> {

    private static final long serialVersionUID = 1L;

    /** Constructor for a regular point. */
    AbstractPoint() {
        super();
    }

    /** Constructor for the NIL instance. */
    AbstractPoint(final ValueType nilInstance) {
        super(nilInstance);
    }

    /**
     * Adds a period to this point.
     *
     * @param period period to add, may be negative
     * @return the point that lies the period after this one; NIL if this or period is NIL
     */
    public P add(final D period) {
        // NIL is tested first because plus requires that neither side is NIL. The result is NIL of
        // this point's own type.
        if (isNIL() || period.isNIL()) {
            return getDataType().NIL();
        }
        return plus(period);
    }

    /** @return true if this point lies before other; NIL lies before every other point */
    public boolean isBefore(final P other) {
        return compareTo(other) < 0;
    }

    /** @return true if this point lies after other; NIL lies before every other point */
    public boolean isAfter(final P other) {
        return compareTo(other) > 0;
    }

    /** @return the first point of this type */
    abstract P first();

    /** @return the last point of this type */
    abstract P last();

    /** @return the NIL period of the period type D */
    protected abstract D getPeriodNILInstance();

    /**
     * @param period period to add, not NIL
     * @return this point, not NIL, plus the period
     */
    abstract P plus(D period);

    /**
     * @param other point, not NIL
     * @return the signed period from this point, not NIL, to other
     */
    abstract D periodBetween(P other);

    /**
     * Base of the data types of the points. Without a parameter category the type is one of
     * {@link ParameterCategory#TIME}.
     *
     * @param <T> corresponding point realisation type
     */
    abstract static class PointType<T extends AbstractPoint> extends AbstractDataType<T> {

        PointType(final int id, final T nil) {
            // Without a category the type falls under TIME.
            this(id, nil, ParameterCategory.TIME);
        }

        PointType(final int id, final T nil, final ParameterCategory parameterCategory) {
            super(id, nil, parameterCategory);
        }

        /**
         * The year of a parse result: the current year when none was given, 20yy for a two-digit
         * year.
         */
        int yearOf(final YearMonthDayParserResult result) {
            final int year = result.getYear();
            if (year == -1) {
                // LocalDate.now() reads the system clock in the default time zone. Around midnight
                // on 31 December, the result depends on where and when it runs.
                return LocalDate.now().getYear();
            }
            // 0 to 99 become 2000 to 2099, so 99 gives 2099, never 1999. Values of 100 and more
            // are kept, so "123" stays year 123.
            return year < 100 ? 2000 + year : year;
        }

        /** The month of a parse result: the current month when none was given. */
        int monthOf(final YearMonthDayParserResult result) {
            final int month = result.getMonth();
            // The month is not checked against 1 to 12 here.
            return month == -1 ? LocalDate.now().getMonthValue() : month;
        }

        /**
         * Maps the first or last point of any point type to the first or last point of this type,
         * so the bounds stay bounds through a conversion.
         *
         * @param point point of any type
         * @return first or last point of this type, NIL if point is neither its type's first nor
         *         its last point
         */
        T boundOf(final AbstractPoint point) {
            // First is tested before last, so a point type whose first point equals its last maps
            // to this type's first.
            if (point.equals(point.first())) {
                // NIL() serves only as an instance on which to call first(); the cast is
                // unchecked.
                return (T) NIL().first();
            }
            if (point.equals(point.last())) {
                return (T) NIL().last();
            }
            // Any point between the bounds gives NIL, so a caller must convert such a point some
            // other way.
            return NIL();
        }
    }
}
