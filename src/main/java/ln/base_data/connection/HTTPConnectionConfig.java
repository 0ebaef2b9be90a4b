/*
 * Holds immutable HTTP connection settings (uri, user, password and a timeout in seconds) as Data
 * values, usable with JSON mapping, token encoding and formatting. Instances come from valueOf or
 * the JSON creator, and the shared NIL stands for an absent config. The nested Type encodes the
 * four fields as four tokens and also registers a decoder for a three-token form, so both forms
 * decode to this class. toStringNotNIL follows the encoding order but writes the password's hidden
 * string value.
 */
package ln.base_data.connection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.decode.DataDecoder;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.Int32;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;

import org.jetbrains.annotations.NotNull;

public final class HTTPConnectionConfig extends AbstractConnectionConfig<HTTPConnectionConfig> {
    private static final long serialVersionUID = 5464760852831940673L;
    /**
     * Declared before TYPE because the Type constructor reads NIL while TYPE is being initialised.
     */
    public static final HTTPConnectionConfig NIL = new HTTPConnectionConfig();
    public static final HTTPConnectionConfig.Type TYPE = new HTTPConnectionConfig.Type();
    @JsonProperty("uri")
    private final VarChar uri;
    @JsonProperty("user")
    private final Name user;
    @JsonProperty("password")
    private final Password password;
    @JsonProperty("timeoutInSeconds")
    private final Int32 timeoutInSeconds;

    /**
     * Stores the arguments as given, without checks. Absent fields are passed as NIL values, as
     * the JSON creator does, rather than null.
     */
    public static HTTPConnectionConfig valueOf(VarChar uri, Name user, Password password, Int32 timeoutInSeconds) {
        return new HTTPConnectionConfig(uri, user, password, timeoutInSeconds);
    }

    /**
     * JSON entry point: a missing uri yields the shared NIL instance and the other fields are
     * ignored; another missing field gives its NIL.
     */
    @JsonCreator
    private static HTTPConnectionConfig create(@JsonProperty("uri") VarChar uri, @JsonProperty("user") Name user, @JsonProperty("password") Password password, @JsonProperty("timeoutInSeconds") Int32 timeoutInSeconds) {
        return uri == null ? NIL : valueOf(uri, user == null ? Name.NIL : user, password == null ? Password.NIL : password, timeoutInSeconds == null ? Int32.NIL : timeoutInSeconds);
    }

    /**
     * Nil instance: NIL_INSTANCE goes to the superclass and every field is the NIL of its type.
     */
    private HTTPConnectionConfig() {
        super(NIL_INSTANCE);
        this.uri = VarChar.NIL;
        this.user = Name.NIL;
        this.password = Password.NIL;
        this.timeoutInSeconds = Int32.NIL;
    }

    private HTTPConnectionConfig(VarChar uri, Name user, Password password, Int32 timeoutInSeconds) {
        this.uri = uri;
        this.user = user;
        this.password = password;
        this.timeoutInSeconds = timeoutInSeconds;
    }

    public VarChar getUri() {
        return this.uri;
    }

    public Name getUser() {
        return this.user;
    }

    public Password getPassword() {
        return this.password;
    }

    public Int32 getTimeoutInSeconds() {
        return this.timeoutInSeconds;
    }

    public DataType<HTTPConnectionConfig> getDataType() {
        return TYPE;
    }

    protected boolean equalsNotNIL(HTTPConnectionConfig other) {
        // Dereferences every field of this instance, so it relies on none of them being null.
        return this.uri.equals(other.uri) && this.user.equals(other.user) && this.password.equals(other.password) && this.timeoutInSeconds.equals(other.timeoutInSeconds);
    }

    protected int hashCodeNotNIL() {
        // Uses the usual 31-multiplier hash over the four fields; a null field contributes 0
        // because of the guards.
        int result = 31 + (this.uri != null ? this.uri.hashCode() : 0);
        result = 31 * result + (this.user != null ? this.user.hashCode() : 0);
        result = 31 * result + (this.password != null ? this.password.hashCode() : 0);
        result = 31 * result + (this.timeoutInSeconds != null ? this.timeoutInSeconds.hashCode() : 0);
        return result;
    }

    protected Text formatNotNIL(DataFormatContext context) {
        // Formats each field with the given context and joins the four strings as tokens, in
        // encoding order.
        return Text.valueOf(TokenEncodings.encodeTokens(this.uri.format(context).stringValue(), this.user.format(context).stringValue(), this.password.format(context).stringValue(), this.timeoutInSeconds.format(context).stringValue()));
    }

    protected String toStringNotNIL() {
        // Same token order as encodeNotNIL, but hiddenStringValue replaces the password's
        // encoding.
        return TokenEncodings.encodeTokens(this.uri.encode(), this.user.encode(), this.password.hiddenStringValue(), this.timeoutInSeconds.encode());
    }

    public static final class Type extends AbstractDataType<HTTPConnectionConfig> {
        private Type() {
            super(309, HTTPConnectionConfig.NIL, ParameterCategory.CONNECTION);
            // Decoder for the older three-token encoding without a timeout; uses 30 seconds instead
            this.addAdditionalDataDecoder(new DataDecoder<HTTPConnectionConfig>() {
                public HTTPConnectionConfig decode(@NotNull String encoding) throws DecodingException {
                    // An empty string decodes to NIL. Otherwise three tokens are requested, and
                    // the decoded uri, user and password are combined with the fixed timeout.
                    if (encoding.isEmpty()) {
                        return HTTPConnectionConfig.NIL;
                    } else {
                        String[] tokens = TokenEncodings.decodeTokens(encoding, 3);
                        return HTTPConnectionConfig.valueOf(VarChar.TYPE.decode(tokens[0]), Name.TYPE.decode(tokens[1]), Password.TYPE.decode(tokens[2]), Int32.valueOf(30));
                    }
                }

                public int getDecoderID() {
                    // This extra decoder reports 308, distinct from the 309 the type passes to its
                    // superclass.
                    return 308;
                }
            });
        }

        public UIName getUIName() {
            return UIName.DE("Verbindungsinformation (HTTP)");
        }

        public Symbol getSymbol() {
            return Symbol.FORM_GREEN;
        }

        protected String encodeNotNIL(HTTPConnectionConfig data) {
            // Writes the tokens in the fixed order uri, user, password, timeout. decodeNotNIL
            // reads them back by position 0 to 3.
            return TokenEncodings.encodeTokens(data.getUri().encode(), data.getUser().encode(), data.getPassword().encode(), data.timeoutInSeconds.encode());
        }

        protected HTTPConnectionConfig decodeNotNIL(String encoding) throws DecodingException, InvalidDataException {
            // Requests four tokens, so this path handles only the four-field form; the three-field
            // form is covered by the extra decoder added in the constructor.
            String[] tokens = TokenEncodings.decodeTokens(encoding, 4);
            return HTTPConnectionConfig.valueOf(VarChar.TYPE.decode(tokens[0]), Name.TYPE.decode(tokens[1]), Password.TYPE.decode(tokens[2]), Int32.TYPE.decode(tokens[3]));
        }
    }
}
