/*
 * Models a financial posting period as a year (1753 to 9999) and a period number within that year
 * (0 to 99), with year 0 and period 0 reserved for NIL. Instances come from the static factories,
 * which route every non-NIL value through a shared cache so that equal periods can share one
 * object. The nested Type turns periods to and from several forms: text, "year-period" encodings,
 * "period.year" encodings, a three-byte binary stream, and conversions from dates, time stamps and
 * numbers such as 202103. Ordering, equality and hashing all compare the year first and then the
 * period.
 */
package ln.base_data.time.financial;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.decode.DataDecoder;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.point.Date;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.Cache;
import ln.base_util.CompareUtil;
import ln.base_util.HessianCompression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PostingPeriod extends AbstractNaturalOrderedData<PostingPeriod> {

    private static final long serialVersionUID = 4349021451767855296L;
    /**
     * The NIL marker; valueOf and tryValueOf hand it back for (0, 0) rather than creating a new
     * instance.
     */
    public static final PostingPeriod NIL = new PostingPeriod();
    /**
     * Period 0 of 1753, the lowest year and period that isValidPeriod accepts.
     */
    public static final PostingPeriod FIRST = new PostingPeriod((short)1753,0);
    public static final Type TYPE = new Type();

    /**
     * Does not validate beyond the constructor's assertion; tryValueOf is the checked entry point.
     */
    public static PostingPeriod valueOf(int year, int periodInYear) {
        if ((year == 0) && (periodInYear == 0)) return NIL;
        return cache.cache(new PostingPeriod((short)year, (byte)periodInYear));
    }

    /**
     * Unlike valueOf, the constructor here applies isValidPeriod and throws InvalidDataException
     * when the range check fails.
     */
    public static PostingPeriod tryValueOf(int year, int periodInYear) throws InvalidDataException {
        if ((year == 0) && (periodInYear == 0)) return NIL;
        return cache.cache(new PostingPeriod(year, periodInYear, VALIDATE));
    }

    /**
     * Jackson entry point; if either property is missing the result is NIL instead of a partial
     * period.
     */
    @JsonCreator
    private static PostingPeriod create(@JsonProperty("year") @Nullable Integer year, @JsonProperty("periodInYear") @Nullable Integer periodInYear) {
        return (year != null && periodInYear != null) ? valueOf(year, periodInYear) : NIL;
    }

    private PostingPeriod() {
        super(NIL_INSTANCE);
        this.year = 0;
        this.periodInYear = 0;
    }

    private PostingPeriod(short year, int periodInYear) {
        assert isValidPeriod(year, periodInYear) : "did not match year: " + year + " period: " + periodInYear;
        this.year = year;
        this.periodInYear = (byte)periodInYear;
    }

    private PostingPeriod(int year, int periodInYear, AbstractData.ValidationStrategy validationStrategy) throws InvalidDataException {
        super(validationStrategy);
        if (!isValidPeriod(year, periodInYear)) {
            throw InvalidDataException.illegalArguments(year + "-" + periodInYear);
        }
        this.year = (short)year;
        this.periodInYear = (byte)periodInYear;
    }

    /**
     * Both bounds are inclusive, so periods 0 through 99 are allowed in any year from 1753 to
     * 9999.
     */
    private static boolean isValidPeriod(int year, int periodInYear) {
        return (year >= 1753) && (year <= 9999) && (periodInYear >= 0) && (periodInYear <= 99);
    }

    public int getYear() {
        return year;
    }

    public int getPeriodInYear() {
        return periodInYear;
    }

    /**
     * Treats each year as holding maxPeriodsInYear slots and returns the absolute distance, so
     * argument order does not matter. For example, 2020 period 11 to 2021 period 2 with 12 slots
     * gives 1*12 + (2-11) = 3. Returns -1 when either side is NIL.
     */
    public int periodsBetween(@NotNull PostingPeriod anotherPeriod, int maxPeriodsInYear) {
        assert maxPeriodsInYear >= 1 && maxPeriodsInYear <= 100;
        if (isNIL() || anotherPeriod.isNIL()) return -1;
        return Math.abs((anotherPeriod.getYear() - this.getYear()) * maxPeriodsInYear + (anotherPeriod.getPeriodInYear() - this.getPeriodInYear()));
    }

    @Override
    public DataType<PostingPeriod> getDataType() {
        return TYPE;
    }

    @Override
    public TextOrientation getTextOrientation() {
        return TextOrientation.CENTER;
    }

    @Override
    protected int compareNaturalToNotNIL(PostingPeriod anotherInstance) {
        final int compareYear = CompareUtil.compare(this.year, anotherInstance.year);
        if (compareYear != 0) return compareYear;
        return CompareUtil.compare(this.periodInYear, anotherInstance.periodInYear);
    }

    @Override
    protected boolean equalsNotNIL(PostingPeriod anotherInstance) {
        return (year == anotherInstance.year) && (periodInYear == anotherInstance.periodInYear);
    }

    @Override
    protected int hashCodeNotNIL() {
        // Gives distinct values for valid periods because the period is below 100. For example,
        // 2021 period 3 gives 20210300.
        return year * 10000 + periodInYear * 100;
    }

    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        return context.format(this);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        // Version 2 is the three-byte layout written below; Type.decodeNotNIL still reads version
        // 1 data through the superclass.
        return 2;
    }

    @Override
    protected void streamToNotNIL(OutputStream ostream) throws IOException {
        // The year is written as two bytes, low byte first, followed by one byte for the period.
        // For example, 2021 (0x07E5) period 3 is written as 0xE5, 0x07, 0x03.
        HessianCompression.writeBytes(ostream, new byte[]{
                (byte)(year),
                (byte)(year >> 8),
                (byte)(periodInYear)
        });
    }

    @JsonProperty("year")
    private final short year;

    @JsonProperty("periodInYear")
    private final byte periodInYear;

    private static Cache<PostingPeriod> cache = new Cache<PostingPeriod>();

    public final static class Type extends AbstractDataType<PostingPeriod> {

        private Type() {
            // Registers type id 110, with NIL as this type's empty value.
            super(110, NIL, ParameterCategory.TIME);
            // additional decoder for the "period.year" notation
            addAdditionalDataDecoder(new DataDecoder<PostingPeriod>() {
                @Override
                public int getDecoderID() {
                    return 111;
                }

                @Override
                public PostingPeriod decode(@NotNull String encoded) throws DecodingException {
                    final String[] split = REG_EX_SERVICE.split(encoded, '.');
                    if (split.length == 2) {
                        // Both parts are read as plain decimal integers before the range check in
                        // tryValueOf.
                        final int month = DecimalEncodings.decodeDecimalInt(split[0]);
                        final int year = DecimalEncodings.decodeDecimalInt(split[1]);
                        try {
                            return PostingPeriod.tryValueOf(year, month);
                        } catch (InvalidDataException e) {
                            throw DecodingException.invalidData(e);
                        }
                    } else {
                        throw DecodingException.notDecodable(encoded);
                    }
                }
            });
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Buchungsperiode");
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.DEVIANTYEAR_16;
        }

        @Override
        protected PostingPeriod parseNotNIL(CharSequence charSequence, DataFormatContext dataParsingOptions) throws InvalidDataException {
            // The parser reports a missing part as -1.
            PostingPeriodParserResult result = dataParsingOptions.parsePostingPeriod(charSequence);

            int year = result.year;
            // A missing year falls back to the current year, and a year below 100 is taken as
            // 20xx, so "24" becomes 2024.
            if (year == -1) {
                year = Date.today().getYear();
            } else if (year < 100) {
                year = 2000 + year;
            }
            int month = result.periodInYear;
            if (month == -1) {
                // A missing period defaults to the current month number.
                month = Date.today().getMonth();
            }
            return PostingPeriod.tryValueOf(year, month);
        }

        @Override
        protected String encodeNotNIL(PostingPeriod period) {
            // Produces, for example, "2021-03". The period is padded to two digits. The year is
            // not padded, but every valid year already has four digits.
            final CharBuffer mb = new CharBuffer();
            mb.append(period.year);
            mb.append('-');
            mb.appendWithLeadingZero(period.periodInYear, 2);
            return mb.toString();
        }

        @Override
        protected PostingPeriod decodeNotNIL(String payload) throws DecodingException, InvalidDataException {
            // Expects exactly one '-'. Anything else, including a negative year written with a
            // leading minus, is not decodable.
            final String[] split = REG_EX_SERVICE.split(payload, '-');
            if (split.length==2) {
                return PostingPeriod.tryValueOf(DecimalEncodings.decodeDecimalInt(split[0]), DecimalEncodings.decodeDecimalInt(split[1]));
            } else {
                throw DecodingException.notDecodable(payload);
            }
        }

        @Override
        protected PostingPeriod convertNotNIL(Data anotherData) throws InvalidDataException {
            if (anotherData instanceof TimeStampData) {
                final TimeStampData timeStamp = (TimeStampData) anotherData;
                // Time stamps and dates map their calendar month to the period, using the
                // unchecked valueOf.
                return PostingPeriod.valueOf(timeStamp.getYear(), timeStamp.getMonth());
            } else if (anotherData instanceof Date) {
                final Date date = (Date) anotherData;
                return PostingPeriod.valueOf(date.getYear(), date.getMonth());
            } else if (anotherData instanceof NumericData) {
                final NumericData numeric = (NumericData) anotherData;
                // The number is truncated to an int and read as yyyyPP. For example, 202103 gives
                // year 2021 and period 3. Values outside 175300 to 999999 fall through to
                // notConvertable.
                final int i = (int) numeric.doubleValue();
                if (i >= 175300 && i <= 999999) {
                    final int year = i / 100;
                    return PostingPeriod.valueOf(year, i-year*100);
                }
            }
            // Reached both for unsupported data types and for numbers outside the accepted range.
            throw InvalidDataException.notConvertable(anotherData);
        }

        @Override
        protected PostingPeriod decodeNotNIL(InputStream istream, byte versionOfData) throws IOException, InvalidDataException {
            if (versionOfData==1) {
                return super.decodeNotNIL(istream, versionOfData);
            } else {
                byte[] b = HessianCompression.readBytes(istream);
                // Rebuilds the year from the low byte and the high byte, masking each to undo sign
                // extension, and reads the period byte as unsigned. The result is then
                // range-checked through tryValueOf.
                return PostingPeriod.tryValueOf((b[0] & 0xFF) | ((b[1] << 8) & 0xFF00),b[2] & 0xFF);
            }
        }
    }


}
