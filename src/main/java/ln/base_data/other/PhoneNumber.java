/*
 * Represents a phone number as four integers: international prefix, national prefix, subscriber
 * number and an optional extension, where -1 means none. Values come from valueOf, tryValueOf or
 * JSON, and all three share the isValid rule. Only tryValueOf enforces that rule at runtime, while
 * the valueOf path checks it through an assert. Ordering, equality and hashing use the fields in
 * the order international, national, number, extension. The nested Type writes and reads the text
 * form "+49 (30) 123456-7", first checking decoded input against a regular expression and then
 * splitting it into its parts.
 */
package ln.base_data.other;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_regex.api.RegEx;
import ln.base_util.CompareUtil;
import ln.base_util.EqualsAndHashCodeUtil;

public final class PhoneNumber extends AbstractNaturalOrderedData<PhoneNumber> {
    private static final long serialVersionUID = -4881920262721967211L;
    
    public static final PhoneNumber NIL = new PhoneNumber();
    public static final Type TYPE = new Type();
    
    public static PhoneNumber valueOf(int internationalPrefix, int nationalPrefix, long number) {
        // -1 is the marker for no extension, so hasPostFix is false for values built here.
        return valueOf(internationalPrefix, nationalPrefix, number, -1);
    }
    
    public static PhoneNumber valueOf(int internationalPrefix, int nationalPrefix, long number, int postFix) {
        return new PhoneNumber(internationalPrefix, nationalPrefix, number, postFix);
    }
    
    public static PhoneNumber tryValueOf(int internationalPrefix, int nationalPrefix, long number, int postFix) throws InvalidDataException {
        // The only public factory that validates at runtime: invalid arguments raise
        // InvalidDataException instead of relying on the assert.
        return new PhoneNumber(internationalPrefix, nationalPrefix, number, postFix, VALIDATE);
    }
    
    /**
     * For deserialization.
     */
    @JsonCreator
    private static PhoneNumber create(
            @JsonProperty("internationalPrefix") Integer internationalPrefix,
            @JsonProperty("nationalPrefix") int nationalPrefix,
            @JsonProperty("number") long number,
            @JsonProperty("postFix") int postFix) {
        // A null internationalPrefix selects NIL. The other properties are primitives and are
        // ignored in that case.
        return internationalPrefix == null ? NIL : valueOf(internationalPrefix, nationalPrefix, number, postFix);
    }
    
    /**
     * NIL instance consturctor
     */
    private PhoneNumber() {
        super(NIL_INSTANCE);
        this.internationalPrefix = 0;
        this.nationalPrefix = 0;
        this.number = 0;
        // -1 keeps hasPostFix false for NIL, matching the no-extension convention.
        this.postFix = -1;
    }

    /**
     * @param internationalPrefix
     * @param nationalPrefix prefix without international prefix and leading zero for the city or country
     * @param number number without prefix
     * @see {@link #hasPostFix()} for a number without post fix
     */
    private PhoneNumber(int internationalPrefix, int nationalPrefix, long number, int postFix) {
        // This check runs only when assertions are enabled. Otherwise valueOf accepts any
        // arguments.
        assert isValid(internationalPrefix, nationalPrefix, number, postFix);
        
        this.internationalPrefix = internationalPrefix;
        this.nationalPrefix = nationalPrefix;
        this.number = number;
        this.postFix = postFix;
    }

    /**
     * @param internationalPrefix
     * @param nationalPrefix prefix without international prefix and leading zero for the city or country
     * @param number number without prefix
     * @see {@link #hasPostFix()} for a number without post fix
     */
    private PhoneNumber(int internationalPrefix, int nationalPrefix, long number, int postFix, AbstractData.ValidationStrategy strategy) throws InvalidDataException {
        super(strategy);
        
        if (!isValid(internationalPrefix, nationalPrefix, number, postFix)) {
            throw InvalidDataException.illegalArguments(internationalPrefix, nationalPrefix, number, postFix);
        }
        this.internationalPrefix = internationalPrefix;
        this.nationalPrefix = nationalPrefix;
        this.number = number;
        this.postFix = postFix;
    }

    private static boolean isValid(int internationalPrefix, int nationalPrefix, long number, int postFix) {
        // All three number parts must be positive, and postFix must be -1 or non-negative. For
        // example, (49, 30, 123456, -1) passes, but a national prefix of 0 or a postFix of -2
        // fails.
        return internationalPrefix > 0
                && nationalPrefix > 0
                && number > 0
                && (postFix == -1 || postFix >= 0);
    }
    
    @Override
    public DataType<PhoneNumber> getDataType() {
        return TYPE;
    }

    /**
     * International prefix without +
     */
    @JsonProperty("internationalPrefix")
    private final int internationalPrefix;
    
    public int getInternationalPrefix() {
        return this.internationalPrefix;
    }

    /**
     * National prefix without international prefix and leading zero for the city or country
     */
    @JsonProperty("nationalPrefix")
    private final int nationalPrefix;
    
    public int getNationalPrefix() {
        return this.nationalPrefix;
    }
    
    /**
     * number without prefix
     */
    @JsonProperty("number")
    private final long number;
    
    public long getNumber() {
        return this.number;
    }

    /**
     * Post fix for direct inside number (-1 for no post fix).
     */
    @JsonProperty("postFix")
    private final int postFix;

    public int getPostFix() {
        return this.postFix;
    }

    @JsonIgnore
    public boolean hasPostFix() {
        return this.postFix != -1;
    }
    
    @Override
    protected int compareNaturalToNotNIL(PhoneNumber anotherNotNILData) {
        int comparison = CompareUtil.compare(this.internationalPrefix, anotherNotNILData.internationalPrefix);
        
        if (comparison != 0)
            return comparison;
        
        comparison = CompareUtil.compare(this.nationalPrefix, anotherNotNILData.nationalPrefix);
        
        if (comparison != 0)
            return comparison;
        
        comparison = CompareUtil.compare(this.number, anotherNotNILData.number);
        
        if (comparison != 0)
            return comparison;
        
        // An extension is compared last, and -1 sorts below any real extension, so "+49 (30)
        // 123456" orders before "+49 (30) 123456-0".
        return CompareUtil.compare(this.postFix, anotherNotNILData.postFix);
    }

    @Override
    protected boolean equalsNotNIL(PhoneNumber anotherNotNILData) {
        return internationalPrefix == anotherNotNILData.internationalPrefix
                && nationalPrefix == anotherNotNILData.nationalPrefix
                && number == anotherNotNILData.number
                && postFix == anotherNotNILData.postFix;
    }

    @Override
    protected int hashCodeNotNIL() {
        final int prime = 31;
        int result = 0;
        // Combines the four fields with multiplier 31 in compare order. The long number goes
        // through toHashCode so that all of its bits can contribute.
        result = prime * result + internationalPrefix;
        result = prime * result + nationalPrefix;
        result = prime * result + EqualsAndHashCodeUtil.toHashCode(number);
        result = prime * result + postFix;
        return result;
    }
    
    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        // Builds the same layout as encodeNotNIL, for example +49 (30) 123456-7, so formatted text
        // also has the shape that decodeNotNIL expects.
        CharBuffer buffer = new CharBuffer();
        buffer.append('+');
        buffer.append(this.internationalPrefix);
        buffer.append(' ');
        buffer.append('(');
        buffer.append(this.nationalPrefix);
        buffer.append(')');
        buffer.append(' ');
        buffer.append(this.number);
        
        if (hasPostFix()) {
            buffer.append('-');
            buffer.append(this.postFix);
        }
        
        return Text.valueOf(buffer);
    }
    
    public static final class Type extends AbstractDataType<PhoneNumber> {
        /**
         * The "-extension" part is optional. Example: "+49 (30) 123456-7" and "+49 (30) 123456"
         * match.
         */
        private static final RegEx PATTERN = REG_EX_SERVICE.compile("\\+[0-9]{1,4} \\([0-9]{1,5}\\) [0-9]{3,9}(\\-[0-9]{1,5})?");
        
        private Type() {
            super(160, PhoneNumber.NIL, ParameterCategory.OTHER);
        }
        
        @Override
        public UIName getUIName() {
            return UIName.DE("Telefonnummer");
        }
        
        @Override
        protected String encodeNotNIL(PhoneNumber data) {
            // Appends "-" with the extension only if there is one, as PATTERN expects.
            return "+" + data.getInternationalPrefix() + " ("
            + data.getNationalPrefix() + ") "
            + data.getNumber()
            + (data.hasPostFix() ? "-" + data.getPostFix() : "");
        }
        
        @Override
        protected PhoneNumber decodeNotNIL(String encodedString)throws DecodingException, InvalidDataException {
            // The pattern check makes sure parse sees exactly three space-separated parts with
            // parentheses around the national prefix, before any substring arithmetic runs.
            if (PATTERN.matches(encodedString))
                return parse(encodedString);
            else
                throw DecodingException.notDecodable(encodedString);
        }

        private PhoneNumber parse(String encodedString) throws DecodingException {
            try {
                int internationalPrefix;
                int nationalPrefix;
                int number;
                int postFix;
                
                // For "+49 (30) 123456-7" this gives ["+49", "(30)", "123456-7"].
                String[] parts1 = REG_EX_SERVICE.split(encodedString, ' ');
                
                if (parts1.length != 3)
                    throw DecodingException.notDecodable(encodedString);
                
                // substring(1) drops the "+", giving 49, and the next line drops both parentheses,
                // giving 30.
                internationalPrefix = Integer.valueOf(parts1[0].substring(1));
                nationalPrefix = Integer.valueOf(parts1[1].substring(1, parts1[1].length() - 1));
                
                // Splitting "123456-7" on '-' gives ["123456", "7"]. Without an extension it gives
                // one element, and postFix becomes -1.
                String[] parts2 = REG_EX_SERVICE.split(parts1[2], '-');
                
                if (parts2.length > 2)
                    throw DecodingException.notDecodable(encodedString);
                
                // The pattern allows at most nine digits, so the number always fits in an int
                // before it is widened to long.
                number = Integer.valueOf(parts2[0]);
                postFix = parts2.length == 2 ? Integer.valueOf(parts2[1]) : -1;
                
                try {
                    if (!PhoneNumber.isValid(internationalPrefix, nationalPrefix, number, postFix)) {
                        throw DecodingException.notDecodable(encodedString);
                    }
                }
                catch (IllegalArgumentException illArgEx) {
                    throw DecodingException.notDecodable(encodedString, illArgEx);
                }
                
                return PhoneNumber.valueOf(internationalPrefix, nationalPrefix, number, postFix);
            }
            catch (IllegalArgumentException illArgEx) {
                throw DecodingException.notDecodable(encodedString, illArgEx);
            }
        }
        
    }

}
