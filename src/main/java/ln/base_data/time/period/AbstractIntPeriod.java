package ln.base_data.time.period;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.text.Text;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.point.AbstractPoint;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

/**
 * {@link AbstractPeriod} whose length is stored as an {@link Integer}
 *
 * @param <T>  the type of period, to which this abstract implementation applies
 */
public abstract strictfp class AbstractIntPeriod<T extends AbstractIntPeriod> extends AbstractPeriod<T> {
    
    /***************************************************************************
     * FIELDS
     **************************************************************************/
    
    /** the length of the period */
    @JsonProperty("periodLength")
    private final int periodLength;
    
    /** Creates a new instance of {@link AbstractIntPeriod} with period length of zero. Internal use only. */
    AbstractIntPeriod() {
        // The zero-length constructor is reserved for the NIL instance; a regular period of length
        // 0 comes from the int constructor.
        super(NIL_INSTANCE);
        this.periodLength = 0;
    }
    
    /**
     * Creates a new fully-qualified instance of {@link AbstractIntPeriod}.
     * 
     * @param length  the length of the period
     */
    AbstractIntPeriod(final int length) {
        this.periodLength = length;
    }
    
    
    /***************************************************************************
     * GETTERS
     **************************************************************************/
    
    /** @return  true if the length of this period is negative */
    @JsonIgnore
    public boolean hasNegativeLength() {
        return getPeriodLength() < 0;
    }
    
    /** @return the length of the period */
    @JsonIgnore
    public int getPeriodLength() {
        return periodLength;
    }
    
    
    /***************************************************************************
     * IMPLEMENTABLE METHODS
     **************************************************************************/
    
    /** @return  a new period instance with the length of this period plus a given amount */
    protected abstract T add(int amount);
    
    /** @return the singular UI {@link UIName} for this periode */
    @JsonIgnore
    protected abstract UIName getSingularName();
    
    /** @return the plural UI {@link UIName} for this periode */
    @JsonIgnore
    protected abstract UIName getPluralName();
    
    
    /***************************************************************************
     * COMMON IMPLEMENTED METHODS
     **************************************************************************/
    
    /** A specialized implementation which applies {@link #add(int)} */
    @Override
    T add(final T other) {
        // Adding two periods only sums the lengths; the other period is assumed to be of the same
        // unit as this one.
        return add(other.getPeriodLength());
    }
    
    
    /** {@inheritDoc} A specialization of this method using {@link PeriodType#fromLength(int)} */
    @Override
    T negate() {
        // Negation goes through the type's fromLength, so it may return a cached instance.
        // Integer.MIN_VALUE overflows and stays negative.
        return (T) ((PeriodType) getDataType()).fromLength(-1 * getPeriodLength());
    }

    @Override
    protected boolean equalsNotNIL(final T other) {
        // NIL instances are handled by the base class, so here only the stored lengths are
        // compared.
        return this.periodLength == other.getPeriodLength();
    }
    
    @Override
    protected int hashCodeNotNIL() {
        return this.periodLength;
    }
    
    @Override
    protected Text formatNotNIL(final DataFormatContext formatContext) {
        // Both 1 and -1 use the singular name, so -1 reads like "-1 day" and 0 uses the plural
        // name.
        final boolean singular = getPeriodLength() == 1 || getPeriodLength() == -1;
        final UIName u = singular ? getSingularName() : getPluralName();
        return Text.valueOf(getPeriodLength() + " " + u.translate(formatContext).stringValue());
    }
    
    /** {@inheritDoc} */
    @Override
    protected int compareNaturalToNotNIL(final T other) {
        return CompareUtil.compare(periodLength, other.getPeriodLength());
    }
    
    
    /***************************************************************************
     * TYPE
     **************************************************************************/
    
    /**
     * AbstractData type for {@link AbstractIntPeriod} types
     */
    abstract static class PeriodType<T extends AbstractIntPeriod> extends AbstractDataType<T> implements JDBCCapableDataType<T> {
    
        /**
         * Instantiates a new PeriodType with the {@link ParameterCategory#TIME} category. To be called from subtype constructor
         * 
         * @param typeDiscriminator  the type's type discriminator
         * @param instanceNIL  the static, fully reusable instance which represents the NIL value for
         * instances of T
         */
        PeriodType(final int typeDiscriminator, final T instanceNIL) {
            this(typeDiscriminator, instanceNIL, ParameterCategory.TIME);
        }
        
        /**
         * Instantiates a new PeriodType. To be called from subtype constructor
         *
         * @param typeDiscriminator  the type's type discriminator
         * @param instanceNIL  the static, fully reusable instance which represents the NIL value for
         * instances of this type
         * @param parameterCategory  see {@link ParameterCategory}
         */
        PeriodType(final int typeDiscriminator, final T instanceNIL, final ParameterCategory parameterCategory) {
            super(typeDiscriminator, instanceNIL, parameterCategory);
        }
        
        @Override
        public JDBCType createJDBCType(final DataConstraint<T> constraint, final JDBCTypeFactory factory) throws InvalidDataException {
            // Periods are stored as a single JDBC integer, which matches encodeNotNIL writing only
            // the length.
            return factory.newInteger();
        }
        
        /** A specialization of this method */
        @Override
        protected T convertNotNIL(final Data data) throws InvalidDataException {
            
            if(data instanceof AbstractPeriod) {
                return fromPeriod((AbstractPeriod) data);
            }
            else if(data instanceof AbstractPoint) {
                return fromPoint((AbstractPoint) data);
            }
            else if(data instanceof AbstractInterval) {
                return fromInterval((AbstractInterval) data);
            }
            else if(data instanceof NumericData) {
                // Numeric input is cut toward zero by the int cast, so 2.9 becomes 2. Values
                // outside the int range are clamped to Integer.MIN_VALUE or Integer.MAX_VALUE.
                return fromLength((int) ((NumericData) data).doubleValue());
            }
            else {
                throw InvalidDataException.notConvertable(data);
            }
        }
        
        
        /** {@inheritDoc} */
        @Override
        protected String encodeNotNIL(final T data) {
            return Integer.toString(data.getPeriodLength());
        }
        
        
        /** {@inheritDoc} */
        @Override
        protected T decodeNotNIL(final String data) throws DecodingException, InvalidDataException {
            try {
                // The encoded form is the plain length written by encodeNotNIL, so "-3" decodes to
                // a period of length -3.
                return fromLength(Integer.parseInt(data));
            } catch(final NumberFormatException nfe) {
                throw DecodingException.notDecodable(data, nfe);
            }
        }
    
        /** A specialization of this method which parses a number followed by the singular or plural name of the period */
        @Override
        protected T parseNotNIL(final CharSequence data, final DataFormatContext formatContext) throws InvalidDataException {
            // The unit names come from the NIL instance in the current locale and are lowercased,
            // so matching does not depend on case.
            final String s = NIL().getSingularName().translate(formatContext).stringValue().toLowerCase();
            final String p = NIL().getPluralName().translate(formatContext).stringValue().toLowerCase();


            final String val = data.toString().trim().toLowerCase();
            int strip = -1;
            // The plural name usually ends with the singular, as in "days" and "day"; checking
            // both lets either name be accepted.
            if(val.endsWith(s)) strip = val.length() - s.length();
            if(val.endsWith(p)) {
                if(strip == -1) {
                    strip = val.length() - p.length();
                }
                else {
                    // both names match: strip the longer one
                    strip = Math.min(strip, val.length() - p.length());
                }
            }
    
            if(strip == -1) throw InvalidDataException.notParsable(data);
            
            // The number has to be a whole int, with blanks around it allowed. Text like "two
            // days" or a missing number, as in "days", throws notParsable.
            final String sub = val.substring(0, strip).trim();
            final int parsedInt;
            
            try {
                parsedInt = Integer.parseInt(sub);
            } catch(final NumberFormatException nfe) {
                throw InvalidDataException.notParsable(data);
            }
    
            return fromLength(parsedInt);
        }
        
        
        abstract T fromLength(final int length);
        
        abstract T fromPeriod(final AbstractPeriod data) throws InvalidDataException;
        
        abstract T fromPoint(final AbstractPoint data) throws InvalidDataException;
        
        abstract T fromInterval(final AbstractInterval data) throws InvalidDataException;
        
        
    }
    
    
}
