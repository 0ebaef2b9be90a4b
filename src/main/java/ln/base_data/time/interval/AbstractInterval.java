package ln.base_data.time.interval;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lucanet.base.collection.list.IList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.period.AbstractPeriod;
import ln.base_data.time.point.AbstractPoint;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

/**
 * Root base class for providing functionality of all interval based NDTs.
 *
 * @param <I> type of interval realisation
 * @param <P> type of point realisation corresponding to I
 * @param <D> type of period realisation corresponding to I
 */
@SuppressWarnings({"rawtypes"})
public abstract class AbstractInterval<I extends AbstractInterval<I, P, D>, P extends AbstractPoint<P,D>, D extends AbstractPeriod>
        extends AbstractNaturalOrderedData<I> implements Iterable<P> {

    /**
     * This type text separator.
     */
    private static final String TEXT_SEPARATOR = "--";

    /**
     * Start of interval, inclusive.
     */
    @JsonProperty("start")
    private final P start;

    /**
     * End of interval.
     */
    @JsonProperty("end")
    private final P end;

    /**
     * Stores computed length, if present.
     */
    @JsonIgnore
    private transient long cachedLength = UNSET_LENGTH;

    /**
     * Marks computed state as unset.
     */
    private static final int UNSET_LENGTH = -2;

    /**
     * Constructor for NIL.
     *
     * @param start the NIL point
     */
    AbstractInterval(P start) {
        // The NIL interval stores the NIL point as both bounds so getStart and getEnd never return
        // null, and code such as parseNotNIL can read the point data type from NIL().getStart().
        super(NIL_INSTANCE);
        assert start.isNIL();
        this.start = start;
        this.end = start;
    }

    /**
     * Regular constructor.
     *
     * @param start point of interval start
     * @param end point of interval end
     * @throws IllegalArgumentException if <code> start.isNIL() || end.isNIL() || start > end </code>
     */
    AbstractInterval(P start, P end) {
        // Rejects NIL bounds as well as reversed ones, so every non-NIL interval has start <= end;
        // contains, intersect and join rely on that ordering.
        if (!isOrdered(start, end)) {
            throw new IllegalArgumentException("Invalid interval arguments: start(" + start +
                    "), end(" + end + ")");
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Regular constructor for selected type of validation.
     *
     * @param validation type of validation to be performed if upcasting
     * @param start point of interval start
     * @param end point of interval end
     * @throws InvalidDataException if <code> start.isNIL() || end.isNIL() || start > end </code>
     */
    AbstractInterval(P start, P end, AbstractData.ValidationStrategy validation) throws InvalidDataException {
        super(validation);
        // Same ordering rule as the unchecked constructor, but reported as InvalidDataException so
        // callers validating external data get the data-layer exception instead of
        // IllegalArgumentException.
        if (!isOrdered(start, end)) {
            throw InvalidDataException.illegalArguments(start.encode() + "-" + end.encode());
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the period spanned by this interval, or the NIL period for a NIL interval.
     *
     * @return period of this interval
     */
    public D toPeriod() {
        if (isNIL()) {
            return getPeriodNILInstance();
        }
        return computePeriod();
    }

    /**
     * Returns all points of this interval.
     *
     * @return list of points
     */
    @SuppressWarnings("unchecked")
    public ReadableDataList<P> toListOfPoints() {
        // A single-point interval, including NIL whose start and end are the same NIL point, is
        // answered here without calling computePoints, so subclasses only ever compute lists for
        // intervals with distinct bounds.
        if (start.equals(end)) {
            return ReadableDataList.valueOf(IList.of(start));
        } else {
            return computePoints();
        }
    }

    /**
     * Returns the point at the given index, or the NIL start point for a NIL interval.
     *
     * @param index target position
     * @return point at index
     */
    public P get(int index) {
        if (isNIL()) {
            // A NIL interval is built with start equal to end, so the NIL instance's start is the
            // NIL point for every index.
            return (P) ((AbstractInterval) getDataType().NIL()).getStart();
        }
        return pointAt(index);
    }

    /**
     * Returns start of interval.
     * @return Start of interval.
     */
    public P getStart() {
        return start;
    }

    /**
     * Returns end of interval.
     * @return End of interval.
     */
    public P getEnd() {
        return end;
    }

    /**
     * Shifts this interval by a number (positive or negative) of discrete positions.
     *
     * @param delta amount to shift by
     * @return Shifted interval, NIL if this or delta is NIL.
     */
    public I add(D delta) {
        if (isNIL() || delta.isNIL()) {
            return (I) getDataType().NIL();
        } else {
            // Both bounds are shifted by the same delta, so their order is kept; newInstance still
            // rejects the result if adding made either bound NIL.
            return newInstance(getStart().add(delta), getEnd().add(delta));
        }
    }

    /**
     * Checks an bi-interval point for inbound.
     *
     * @param point checked point
     * @return true if point inbound, false otherwise
     */
    public boolean contains(P point) {
        if (isNIL() || point.isNIL()) {
            return false;
        }
        // Both bounds are inclusive: a point equal to start or end counts as inside.
        if (point.compareTo(getStart()) < 0) {
            return false;
        }
        if (point.compareTo(getEnd()) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks one with another interval for inbound of respective points.
     *
     * @param comparedInterval interval to compare to
     * @return true if points of comparedInterval inbound to this, false otherwise
     */
    public boolean contains(I comparedInterval) {
        if (isNIL() || comparedInterval.isNIL()) {
            return false;
        }
        if (!contains(comparedInterval.getStart())) {
            return false;
        }
        if (!contains(comparedInterval.getEnd())) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether this interval lies after the given point.
     *
     * @param point compared point
     * @return false if any arg NIL, true if interval start is after point,
     *         false otherwise
     */
    public boolean isAfter(P point) {
        if (isNIL() || point.isNIL()) {
            return false;
        }
        return getStart().compareTo(point) > 0;
    }

    /**
     * Checks whether this interval lies after the given interval.
     *
     * @param comparedInterval interval to compare to
     * @return false if any argument is NIL; true if this start is after comparedInterval end;
     *         false otherwise
     */
    public boolean isAfter(I comparedInterval) {
        if (isNIL() || comparedInterval.isNIL()) {
            return false;
        }
        // Strict comparison, so intervals sharing a boundary point, such as [1,3] and [3,5], are
        // neither after nor before each other.
        return getStart().compareTo(comparedInterval.getEnd()) > 0;
    }

    /**
     * Checks whether this interval lies before the given point.
     *
     * @param point compared point
     * @return false if any arg NIL, true if interval end is before point,
     *         false otherwise
     */
    public boolean isBefore(P point) {
        if (isNIL() || point.isNIL()) {
            return false;
        }
        return getEnd().compareTo(point) < 0;
    }

    /**
     * Checks whether this interval lies before the given interval.
     *
     * @param comparedInterval interval to compare to
     * @return false if any argument is NIL; true if this end is before comparedInterval start;
     *         false otherwise
     */
    public boolean isBefore(I comparedInterval) {
        if (isNIL() || comparedInterval.isNIL()) {
            return false;
        }
        // Strict comparison, matching isAfter: a shared endpoint means the intervals overlap
        // rather than lie before one another.
        return getEnd().compareTo(comparedInterval.getStart()) < 0;
    }

    /**
     * Checks interception of two intervals.
     *
     * @param comparedInterval interval to compare to
     * @return false if any argument is NIL; true if any bound of comparedInterval is inbound to
     *         this or this is inbound to comparedInterval; otherwise false
     */
    public boolean overlaps(I comparedInterval) {
        if (isNIL() || comparedInterval.isNIL()) {
            return false;
        }
        // The third check covers the case where this interval lies strictly inside
        // comparedInterval, so neither of its bounds falls within this; for this [3,4] and
        // compared [1,8] only that check is true.
        return contains(comparedInterval.getStart()) ||
                contains(comparedInterval.getEnd()) ||
                comparedInterval.contains((I) this);
    }

    /**
     * Creates a new interval from intersecting two original intervals.
     *
     * @param comparedInterval interval to compare to. When this and it are disjoint, a NIL instance is
     *        returned
     * @return newInterval intersection of this and comparedInterval, defined by its interval bounds
     *         (min and max)
     */
    public I intersect(I comparedInterval) {
        if (!overlaps(comparedInterval)) {
            return (I) getDataType().NIL();
        }
        if (contains(comparedInterval)) {
            return comparedInterval;
        }
        if (comparedInterval.contains((I) this)) {
            return (I) this;
        }

        // Reached only when the intervals overlap and neither contains the other, so exactly one
        // bound of each lies inside the other; for [1,5] and [3,8] this yields [3,5], for [3,8]
        // and [1,5] it yields [3,5] through the second branch.
        if (getStart().isBefore(comparedInterval.getStart())) {
            return newInstance(comparedInterval.getStart(), getEnd());
        }
        return newInstance(getStart(), comparedInterval.getEnd());
    }

    /**
     * Joins two intervals.
     *
     * @param comparedInterval interval to compare to
     * @return an interval spanning from the earliest start to the latest end of this and
     *         comparedInterval; a NIL instance if this or comparedInterval is NIL
     */
    public I join(I comparedInterval) {
        if (isNIL() || comparedInterval.isNIL()) {
            // Returns whichever operand is NIL, so the result is NIL whenever either side is,
            // matching the typed NIL of this data type only as far as both operands share it.
            return (I) (isNIL() ? this : comparedInterval);
        }
        // On equal starts the compared interval's start is taken, and on equal ends its end; equal
        // points are interchangeable for the new bounds, so the choice does not change the result.
        AbstractPoint start = getStart().isBefore(comparedInterval.getStart()) ? getStart() : comparedInterval.getStart();
        AbstractPoint end = getEnd().isAfter(comparedInterval.getEnd()) ? getEnd() : comparedInterval.getEnd();

        return newInstance((P) start, (P) end);
    }

    /**
     * Iterates over the points of this interval.
     *
     * @return new iterator
     */
    @NotNull
    @Override
    public Iterator<P> iterator() {
        return toListOfPoints().iterator();
    }

    /**
     * Creates a new interval.
     *
     * @param start setting start of interval
     * @param end setting end of interval
     * @return I
     */
    protected abstract I newInstance(P start, P end);

    /**
     * Computes length of interval, what is number of included point.
     *
     * @return length
     */
    protected abstract long doInitLength();

    /**
     * Defines a specific period for empty interval.
     *
     * @return D NIL period
     */
    @JsonIgnore
    protected abstract D getPeriodNILInstance();

    /**
     * Provides computation of periods for not-nil objects.
     *
     * @return D not nil period
     */
    abstract D computePeriod();

    /**
     * Provides computation of point list for not-nil objects.
     *
     * @return List of points
     */
    abstract ReadableDataList<P> computePoints();

    /**
     * Provides point at given index.
     *
     * @param index target position.
     *
     * @return P object occurred in index position
     */
    abstract P pointAt(int index);

    /**
     * {@inheritDoc}
     */
    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        // Uses the same "--" separator that parseNotNIL splits on, so formatted output parses back
        // when neither bound's text contains "--".
        return Text.valueOf(start.format(context).stringValue() + TEXT_SEPARATOR +
                end.format(context).stringValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean equalsNotNIL(I data) {

        if (!getStart().equals(data.getStart())) {
            return false;
        }
        if (!getEnd().equals(data.getEnd())) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int compareNaturalToNotNIL(I other) {
        // Ordering uses only the start, so [1,3] and [1,5] compare as 0 although equalsNotNIL
        // treats them as different.
        return getStart().compareTo(other.getStart());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int hashCodeNotNIL() {
        // Combines both bounds, consistent with equalsNotNIL which compares both start and end.
        return getStart().hashCode() + 31 * getEnd().hashCode();
    }

    /**
     * Returns laziness-computed interval length, which is number of included points.
     *
     * @return length value
     */
    @JsonIgnore
    long length() {
        // UNSET_LENGTH is -2 so it cannot collide with the -1 that computeLength returns for NIL,
        // which is therefore cached like any other result; without the distinct sentinel a NIL
        // length would be recomputed on every call.
        if (cachedLength == UNSET_LENGTH) {
            cachedLength = computeLength();
        }
        return cachedLength;
    }

    /**
     * Checks whether interval start bound is not after end bound.
     *
     * @param start start value
     * @param end end value
     * @return true if neither bound is NIL and start is not after end, false otherwise
     */
    private boolean isOrdered(P start, P end) {
        if (start.isNIL() || end.isNIL()) {
            return false;
        }
        if (start.compareTo(end) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Internal computing of length.
     *
     * @return value, -1 for a NIL interval
     */
    private long computeLength() {
        if (isNIL()) {
            return -1L;
        }
        return doInitLength();
    }

    /**
     * Resets the cached length after deserialization.
     *
     * @param in param input stream
     * @throws IOException if reading fails
     * @throws ClassNotFoundException if a serialized class cannot be found
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The field is transient, so default deserialization leaves it at 0 instead of the
        // initializer value; resetting it here stops length() from returning 0 for every
        // deserialized interval.
        this.cachedLength = UNSET_LENGTH;
    }

    /**
     * This datatype directly extending this class.
     * <br></br>
     * Separates the text by "--" where each part is formatted
     * by respective start and end formatters
     *
     * @param <T> corresponding interval realisation type
     */
    @SuppressWarnings("unchecked")
    abstract static class IntervalDataType<T extends AbstractInterval> extends AbstractDataType<T> {

        /**
         * This type encoding separator.
         */
        private static final String ENCODING_SEPARATOR = "#";

        /**
         * Constructor.
         *
         * @param uniqueId setting the id of data type
         * @param nilInstance setting a typed NIL instance
         */
        IntervalDataType(int uniqueId, T nilInstance) {
            this(uniqueId, nilInstance, ParameterCategory.TIME);
        }

        /**
         * Constructor.
         *
         * @param uniqueId setting the id of data type
         * @param nilInstance setting a typed NIL instance
         * @param paramCategory setting corresponding parameter category
         */
        IntervalDataType(int uniqueId, T nilInstance, ParameterCategory paramCategory) {
            super(uniqueId, nilInstance, paramCategory);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected T parseNotNIL(CharSequence text, DataFormatContext context) throws InvalidDataException {

            // String.split takes a regex, but "--" has no metacharacters and matches literally; a
            // formatted bound that itself contains "--" yields more than two parts and the text is
            // rejected rather than guessed at.
            String[] components = text.toString().split(TEXT_SEPARATOR);
            if (components.length != 2) {
                throw InvalidDataException.notParsable(text);
            }
            // The point type comes from the NIL instance's start, which is why the NIL constructor
            // keeps a NIL point rather than null in that field.
            DataType pointType = ((AbstractInterval) NIL()).getStart().getDataType();
            // Order and validity of the parsed bounds are checked by fromBounds and the interval
            // constructors, not here.
            return fromBounds(
                    pointType.parse(Text.valueOf(components[0]), context),
                    pointType.parse(Text.valueOf(components[1]), context)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String encodeNotNIL(T object) {

            // The encoding is start, "#", end, which decodeNotNIL splits back into exactly two
            // parts.
            return object.getStart().encode() +
                    ENCODING_SEPARATOR + object.getEnd().encode();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected T decodeNotNIL(String code) throws DecodingException, InvalidDataException {
            // "#" splits literally; an encoded bound containing "#" gives more than two components
            // and is rejected, so point encodings must not emit this separator.
            String[] components = code.split(ENCODING_SEPARATOR);
            if (components.length != 2) {
                throw DecodingException.notDecodable(code);
            }
            DataType pointType = ((AbstractInterval) NIL()).getStart().getDataType();
            return fromBounds(
                    pointType.decode(components[0]),
                    pointType.decode(components[1])
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected T convertNotNIL(Data object) throws InvalidDataException {

            // Points are tested first, so a type that is both a point and an interval is converted
            // by fromPoint; anything else is rejected as not convertible.
            if (object instanceof AbstractPoint) {
                return fromPoint((AbstractPoint) object);
            }
            if (object instanceof AbstractInterval) {
                return fromInterval((AbstractInterval) object);
            }
            throw InvalidDataException.notConvertable(object);
        }

        /**
         * Provides specific instance created from a point.
         *
         * @param point source
         * @return new instance
         * @throws InvalidDataException in any case appropriate
         */
        abstract T fromPoint(AbstractPoint point) throws InvalidDataException;

        /**
         * Provides specific instance created from an interval.
         *
         * @param interval source
         * @return new instance
         * @throws InvalidDataException in any case appropriate
         */
        abstract T fromInterval(AbstractInterval interval) throws InvalidDataException;

        /**
         * Provides specific instance created from start and end separated point data.
         *
         * @param start object of specific point data
         * @param end objects convertible start's type
         * @return new instance
         * @throws InvalidDataException in any case appropriate
         */
        abstract T fromBounds(Data start, Data end) throws InvalidDataException;
    }
}
