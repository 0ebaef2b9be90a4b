/*
 * Models a three-state boolean data value: the shared TRUE and FALSE instances plus NIL, with the
 * nested Type handling encoding to text, decoding from several spellings, conversion from numeric
 * data, one-byte stream reading and a JDBC column type. The constructors are private and called
 * only for the three constants, so every Bool obtained through valueOf or JSON is one of them. NIL
 * carries a false value field, so methods that must tell NIL apart from FALSE check isNIL
 * explicitly.
 */
package ln.base_data.other;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.EqualsAndHashCodeUtil;

public final class Bool extends AbstractNaturalOrderedData<Bool> {
    private static final long serialVersionUID = 3365508622752199609L;
    
    private static final UIText TRUE_TEXT = UIText.DE("wahr");
    private static final UIText FALSE_TEXT = UIText.DE("falsch");
    
    /**
     * NIL is declared before TYPE because the Type constructor passes Bool.NIL to its super
     * constructor, and static fields initialize in textual order.
     */
    public static final Bool NIL = new Bool();
    public static final Type TYPE = new Type();
    
    public static final Bool TRUE = new Bool(true);
    public static final Bool FALSE = new Bool(false);
    
    /**
     * Wrapper for {@link #valueOf(boolean)}.
     * Used for deserialization.
     * 
     * @param value the deserialized value, may be null
     * @see #valueOf(boolean)
     * @return {@link #NIL} if value is null; otherwise {@link #TRUE} or {@link #FALSE}
     */
    @JsonCreator
    private static Bool create(@JsonProperty("value") Boolean value) {
        // A JSON null or absent "value" maps to NIL, and any boolean maps to one of the shared
        // constants, so deserialization never creates a new instance.
        return value == null ? NIL : valueOf(value);
    }
    
    public static Bool valueOf(boolean value) {
        return value ? TRUE : FALSE;
    }

    /**
     * Value for this {@link Bool}.
     * Does not exist if this {@link #isNIL()}.
     */
    @JsonProperty("value")
    private final boolean value;
    
    /**
     * Constructor for {@link #NIL}.
     */
    private Bool() {
        super(NIL_INSTANCE);
        this.value = false;
    }
    
    /**
     * Private constructor for the only {@link #TRUE} and {@link #FALSE} instances.
     */
    private Bool(boolean value) {
        // No super argument is passed here, so these instances are the non-NIL ones, unlike the
        // NIL constructor, which passes NIL_INSTANCE.
        this.value = value;
    }
    
    @JsonIgnore
    public boolean booleanValue() {
        // For NIL this returns false, because the NIL constructor stores false.
        return this.value;
    }
    
    @JsonIgnore
    public boolean isTrue() {
        // NIL stores false, so this is already false for NIL without an isNIL check.
        return this.value == true;
    }
    
    @JsonIgnore
    public boolean isFalse() {
        // The isNIL check is required because NIL also stores false and would otherwise count as
        // FALSE.
        return !isNIL() && this.value == false;
    }

    @Override
    public DataType<Bool> getDataType() {
        return TYPE;
    }
    
    @Override
    public TextOrientation getTextOrientation() {
        return TextOrientation.CENTER;
    }
    
    public Bool and(Bool anotherBool) {
        // If either operand is NIL the result is NIL, so NIL and FALSE gives NIL, not FALSE.
        if (isNIL() || anotherBool.isNIL())
            return NIL;
        else
            return valueOf(this.booleanValue() && anotherBool.booleanValue());
    }
    
    public Bool or(Bool anotherBool) {
        // The result is NIL only when both operands are NIL. A single NIL operand contributes its
        // stored false, so NIL or TRUE gives TRUE and NIL or FALSE gives FALSE.
        if (isNIL() && anotherBool.isNIL())
            return NIL;
        else
            return valueOf(this.booleanValue() || anotherBool.booleanValue());
    }
    
    public Bool not() {
        if (isNIL())
            return NIL;
        else
            return valueOf(!this.booleanValue());
    }

    @Override
    protected void streamToNotNIL(OutputStream header) throws IOException {
        // Writes exactly one byte, 1 or 0, which is the format the stream decodeNotNIL in Type
        // reads back.
        header.write(this.value ? 1 : 0);
    }

    @Override
    protected int compareNaturalToNotNIL(Bool anotherNotNILData) {
        return CompareUtil.compare(this.value, anotherNotNILData.value);
    }

    @Override
    protected boolean equalsNotNIL(Bool anotherNotNILData) {
        return value == anotherNotNILData.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return EqualsAndHashCodeUtil.toHashCode(this.value);
    }

    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        // The text comes from the DE UITexts declared above, formatted with the caller's context.
        return this.value ? TRUE_TEXT.format(context) : FALSE_TEXT.format(context);
    }
    
    public static final class Type extends AbstractDataType<Bool> implements JDBCCapableDataType<Bool> {
        
        private Type() {
            super(156, Bool.NIL, ParameterCategory.OTHER);
        }

        @Override
        public UIName getUIName() {
            return UIName.GLOBAL("Bool");
        }
        
        @Override
        public Symbol getSymbol() {
            return Symbol.TASK_CLOSED_16;
        }
        
        @Override
        public JDBCType createJDBCType(DataConstraint<Bool> constraint, JDBCTypeFactory factory) throws InvalidDataException {
            return factory.newBool();
        }
        
        // entry point: encoding
        
        @Override
        protected String encodeNotNIL(Bool notNILData) {
            // Emits only the lowercase English words, which decodeNotNIL accepts, so encoding and
            // decoding round-trip.
            return notNILData.booleanValue() ? "true" : "false";
        }
        
        // entry point: decoding
        
        @Override
        protected Bool decodeNotNIL(String encodedString) throws DecodingException, InvalidDataException {
            // The word forms are matched case-insensitively, so "TRUE" or "Wahr" decode, while the
            // digits must match exactly. Any surrounding whitespace makes the input fall through
            // to the exception.
            if (encodedString.equalsIgnoreCase("true"))
                return Bool.TRUE;
            if (encodedString.equalsIgnoreCase("wahr"))  // German language translation of "true"
                return Bool.TRUE;
            if (encodedString.equals("1"))  // numeric form
                return Bool.TRUE;
            if (encodedString.equalsIgnoreCase("false"))
                return Bool.FALSE;
            if (encodedString.equalsIgnoreCase("falsch"))  // German language translation of "false"
                return Bool.FALSE;
            if (encodedString.equals("0"))  // numeric form
                return Bool.FALSE;
            else
                throw DecodingException.notDecodable(encodedString);
        }

        // entry point: further converters
        
        @Override
        protected Bool convertNotNIL(Data anotherNotNILData) throws InvalidDataException {
            if (anotherNotNILData instanceof NumericData) {
                NumericData numericData = (NumericData) anotherNotNILData;
                // Any nonzero numeric value becomes TRUE. For example, 0.5 gives TRUE and 0 gives
                // FALSE, and NaN also gives TRUE because NaN != 0 holds in Java.
                return numericData.doubleValue() != 0 ? Bool.TRUE : Bool.FALSE;
            }
            else {
                throw InvalidDataException.notConvertable(anotherNotNILData);
            }
        }

        // entry point: reading
        
        @Override
        protected Bool decodeNotNIL(InputStream typeHeader, byte typeByte) throws IOException {
            // Reads the single byte written by streamToNotNIL. A value of -1 at end of stream, or
            // any byte other than 0 or 1, ends in an IllegalStateException.
            int nextByte = typeHeader.read();
            if (nextByte == 1)
                return Bool.TRUE;
            if (nextByte == 0)
                return Bool.FALSE;
            else
                throw new IllegalStateException("snh: unexpected value " + nextByte);
        }
        
    }
    
}
