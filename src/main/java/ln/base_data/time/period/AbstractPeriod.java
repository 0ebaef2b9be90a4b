package ln.base_data.time.period;

import ln.base_data.AbstractNaturalOrderedData;

/**
 * Root base class of the periods of time (a length of days, months, seconds and the like). Periods
 * are ordered by their length; the sum and negation stay within one period type.
 *
 * @param <T> type of period realisation
 */
public abstract class AbstractPeriod<T extends AbstractPeriod> extends AbstractNaturalOrderedData<T> {

    private static final long serialVersionUID = 1L;

    /** Constructor for the NIL instance. */
    AbstractPeriod(final ValueType nilInstance) {
        // Both constructors are package-private, so only period classes in this package can extend
        // this class.
        super(nilInstance);
    }

    /** Constructor for a regular period. */
    AbstractPeriod() {
        super();
    }

    /** @return true if this period is shorter than zero */
    public abstract boolean hasNegativeLength();

    /**
     * @param other period of the same type, not NIL
     * @return this period plus other
     */
    abstract T add(T other);

    /** @return this period with the opposite sign */
    abstract T negate();
}
