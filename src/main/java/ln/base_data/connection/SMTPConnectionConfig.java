/*
 * Holds immutable SMTP settings (host, port, user name, password and an encryption type of NONE or
 * STARTTLS) as a Data value with JSON mapping, token encoding and formatting. Instances come from
 * valueOf or from the public JSON creator, which substitutes NIL values, and NONE for the
 * encryption type, when fields are missing. The nested Type writes five tokens with the encryption
 * type third as its enum name, and decoding turns an unknown name into a DecodingException.
 * isValidConfiguration checks that host, port and user name are set.
 */
package ln.base_data.connection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.ComplexData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.URIPort;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;

import org.jetbrains.annotations.NotNull;

public final class SMTPConnectionConfig extends AbstractConnectionConfig<SMTPConnectionConfig> implements ComplexData<SMTPConnectionConfig> {
    private static final long serialVersionUID = 4084399817267882456L;
    /**
     * Declared before TYPE because the Type constructor reads NIL during static initialisation.
     */
    public static final SMTPConnectionConfig NIL = new SMTPConnectionConfig();
    public static final SMTPConnectionConfig.Type TYPE = new SMTPConnectionConfig.Type();
    @JsonProperty("host")
    private final URIHost host;
    @JsonProperty("port")
    private final URIPort port;
    @JsonProperty("userName")
    private final Name userName;
    @JsonProperty("password")
    private final Password password;
    @JsonProperty("encryptionType")
    private final SMTPConnectionConfig.EncryptionType encryptionType;

    public static SMTPConnectionConfig valueOf(@NotNull URIHost host, @NotNull URIPort port, @NotNull Name userName, @NotNull Password password, @NotNull SMTPConnectionConfig.EncryptionType encryptionType) {
        return new SMTPConnectionConfig(host, port, userName, password, encryptionType);
    }

    /**
     * JSON entry point: a missing host yields NIL; another missing field gives its NIL, and a
     * missing encryption type NONE, as in the nil instance.
     */
    @JsonCreator
    public static SMTPConnectionConfig create(@JsonProperty("host") URIHost host, @JsonProperty("port") URIPort port, @JsonProperty("userName") Name userName, @JsonProperty("password") Password password, @JsonProperty("encryptionType") SMTPConnectionConfig.EncryptionType encryptionType) {
        return host == null ? NIL : valueOf(host, port == null ? URIPort.NIL : port, userName == null ? Name.NIL : userName, password == null ? Password.NIL : password, encryptionType == null ? SMTPConnectionConfig.EncryptionType.NONE : encryptionType);
    }

    /**
     * Nil uses NONE, the same default the JSON creator applies to a missing encryption type.
     */
    private SMTPConnectionConfig() {
        super(NIL_INSTANCE);
        this.host = URIHost.NIL;
        this.port = URIPort.NIL;
        this.userName = Name.NIL;
        this.password = Password.NIL;
        this.encryptionType = SMTPConnectionConfig.EncryptionType.NONE;
    }

    private SMTPConnectionConfig(URIHost host, URIPort port, Name userName, Password password, SMTPConnectionConfig.EncryptionType encryptionType) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.encryptionType = encryptionType;
    }

    public DataType<SMTPConnectionConfig> getDataType() {
        return TYPE;
    }

    public URIHost getHost() {
        return this.host;
    }

    public URIPort getPort() {
        return this.port;
    }

    public Name getUserName() {
        return this.userName;
    }

    public Password getPassword() {
        return this.password;
    }

    public SMTPConnectionConfig.EncryptionType getEncryptionType() {
        return this.encryptionType;
    }

    @JsonIgnore
    public boolean isValidConfiguration() {
        // Password and encryption type are not checked, so a config with a NIL password counts as
        // valid.
        return !this.host.isNIL() && !this.port.isNIL() && !this.userName.isNIL();
    }

    protected boolean equalsNotNIL(SMTPConnectionConfig other) {
        // The enum is compared with equals, which for enum constants is identity.
        return this.host.equals(other.host) && this.port.equals(other.port) && this.userName.equals(other.userName) && this.password.equals(other.password) && this.encryptionType.equals(other.encryptionType);
    }

    protected int hashCodeNotNIL() {
        // Covers only host and port. This stays consistent with equals, since equal configs share
        // host and port, but configs that differ only in the other fields get the same hash.
        return this.host.hashCode() + 31 * this.port.hashCode();
    }

    protected Text formatNotNIL(DataFormatContext context) {
        // Puts the encryption type third, as its enum name, matching the encoding order rather
        // than the field order.
        return Text.valueOf(TokenEncodings.encodeTokens(this.host.format(context).stringValue(), this.port.format(context).stringValue(), this.encryptionType.name(), this.userName.format(context).stringValue(), this.password.format(context).stringValue()));
    }

    protected String toStringNotNIL() {
        // Same order as the encoding, but hiddenStringValue replaces the password's encoding.
        return TokenEncodings.encodeTokens(this.host.encode(), this.port.encode(), this.encryptionType.name(), this.userName.encode(), this.password.hiddenStringValue());
    }

    public static final class Type extends AbstractDataType<SMTPConnectionConfig> {
        private Type() {
            super(303, SMTPConnectionConfig.NIL, ParameterCategory.CONNECTION);
        }

        public UIName getUIName() {
            return UIName.DE("SMTP-Verbindungsinformation");
        }

        public Symbol getSymbol() {
            return Symbol.FORM_RED;
        }

        protected String encodeNotNIL(SMTPConnectionConfig data) {
            // Token order is host, port, encryption name, user name, password. decodeNotNIL reads
            // the user name from index 3 and the password from index 4.
            return TokenEncodings.encodeTokens(data.host.encode(), data.port.encode(), data.encryptionType.name(), data.userName.encode(), data.password.encode());
        }

        protected SMTPConnectionConfig decodeNotNIL(String encoding) throws DecodingException, InvalidDataException {
            String[] tokens = TokenEncodings.decodeTokens(encoding, 5);
            URIHost host = URIHost.TYPE.decode(tokens[0]);
            URIPort port = URIPort.TYPE.decode(tokens[1]);
            // Index 2 is skipped here because the encryption token is parsed separately below.
            Name userName = Name.TYPE.decode(tokens[3]);
            Password password = Password.TYPE.decode(tokens[4]);

            SMTPConnectionConfig.EncryptionType encryptionType;
            try {
                // Enum.valueOf needs an exact, case-sensitive name: "STARTTLS" decodes, but
                // "starttls" or an empty token throws IllegalArgumentException, which is rethrown
                // as a DecodingException carrying the whole encoding.
                encryptionType = SMTPConnectionConfig.EncryptionType.valueOf(tokens[2]);
            } catch (IllegalArgumentException e) {
                throw DecodingException.notDecodable(encoding, e);
            }

            return SMTPConnectionConfig.valueOf(host, port, userName, password, encryptionType);
        }
    }

    /**
     * Constant names are written into the encoding, so renaming a constant makes existing
     * encodings that use it undecodable.
     */
    public static enum EncryptionType {
        NONE,
        STARTTLS;

        private EncryptionType() {
        }
    }
}
