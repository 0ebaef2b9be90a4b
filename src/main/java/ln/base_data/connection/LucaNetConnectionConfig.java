/*
 * Holds immutable server connection settings (host, port, database id, SSL flag, timeout, user and
 * password) as a Data value with JSON mapping, token encoding and formatting. There are two
 * creation paths. valueOf builds without checking, apart from an assert on the timeout. tryValueOf
 * validates that the timeout lies in 0..500 and throws InvalidDataException otherwise. The nested
 * Type writes the seven fields as seven tokens and decodes through tryValueOf, so a decoded
 * timeout is always range-checked. isValidConfiguration reports separately whether host, database
 * and login fields are set.
 */
package ln.base_data.connection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.ComplexData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.Int32;
import ln.base_data.num.URIPort;
import ln.base_data.other.Bool;
import ln.base_data.other.Symbol;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;
import ln.base_util.EqualsAndHashCodeUtil;

import org.jetbrains.annotations.NotNull;

public final class LucaNetConnectionConfig extends AbstractConnectionConfig<LucaNetConnectionConfig> implements ComplexData<LucaNetConnectionConfig> {
    private static final long serialVersionUID = -8267319831910234822L;
    /**
     * Declared before TYPE because the Type constructor reads NIL during static initialisation.
     */
    public static final LucaNetConnectionConfig NIL = new LucaNetConnectionConfig();
    public static final LucaNetConnectionConfig.Type TYPE = new LucaNetConnectionConfig.Type();
    @JsonProperty("host")
    private final URIHost host;
    @JsonProperty("port")
    private final URIPort port;
    @JsonProperty("database")
    private final ID database;
    @JsonProperty("ssl")
    private final boolean ssl;
    @JsonProperty("timeout")
    private final int timeout;
    @JsonProperty("user")
    private final Name user;
    @JsonProperty("password")
    private final Password password;

    /**
     * Skips validation. The constructor's assert runs only when Java assertions are enabled, so
     * with them off a timeout such as 600 is stored.
     */
    public static LucaNetConnectionConfig valueOf(@NotNull URIHost host, @NotNull URIPort port, @NotNull ID database, boolean ssl, int timeout, @NotNull Name user, @NotNull Password password) {
        return new LucaNetConnectionConfig(host, port, database, ssl, timeout, user, password);
    }

    public static LucaNetConnectionConfig tryValueOf(@NotNull URIHost host, @NotNull URIPort port, @NotNull ID database, boolean ssl, int timeout, @NotNull Name user, @NotNull Password password) throws InvalidDataException {
        // VALIDATE selects the checking constructor: a timeout of 500 is accepted, while 501
        // throws InvalidDataException.
        return new LucaNetConnectionConfig(host, port, database, ssl, timeout, user, password, VALIDATE);
    }

    /**
     * JSON entry point: a missing host yields NIL; another missing field gives its NIL, and the
     * rest pass to the unchecked factory, so the timeout is not validated here.
     */
    @JsonCreator
    private static LucaNetConnectionConfig create(@JsonProperty("host") URIHost host, @JsonProperty("port") URIPort port, @JsonProperty("database") ID database, @JsonProperty("ssl") boolean ssl, @JsonProperty("timeout") int timeout, @JsonProperty("user") Name user, @JsonProperty("password") Password password) {
        return host == null ? NIL : valueOf(host, port == null ? URIPort.NIL : port, database == null ? ID.NIL : database, ssl, timeout, user == null ? Name.NIL : user, password == null ? Password.NIL : password);
    }

    /**
     * Nil: ssl false and timeout 0, with every other field the NIL of its type.
     */
    private LucaNetConnectionConfig() {
        super(NIL_INSTANCE);
        this.host = URIHost.NIL;
        this.port = URIPort.NIL;
        this.database = ID.NIL;
        this.ssl = false;
        this.timeout = 0;
        this.user = Name.NIL;
        this.password = Password.NIL;
    }

    private LucaNetConnectionConfig(URIHost host, URIPort port, ID database, boolean ssl, int timeout, Name user, Password password) {
        assert isValidTimeout(timeout);

        this.host = host;
        this.port = port;
        this.database = database;
        this.ssl = ssl;
        this.timeout = timeout;
        this.user = user;
        this.password = password;
    }

    private LucaNetConnectionConfig(URIHost host, URIPort port, ID database, boolean ssl, int timeout, Name user, Password password, AbstractData.ValidationStrategy validationStrategy) throws InvalidDataException {
        // The strategy goes to the superclass before the timeout check. When the check fails, the
        // exception leaves the constructor before any field is assigned.
        super(validationStrategy);

        if (!isValidTimeout(timeout)) {
            throw InvalidDataException.illegalArguments("Timeout must be between 0 and 500: " + timeout);
        } else {
            this.host = host;
            this.port = port;
            this.database = database;
            this.ssl = ssl;
            this.timeout = timeout;
            this.user = user;
            this.password = password;
        }
    }

    private static boolean isValidTimeout(int timeout) {
        // Bounds are inclusive: 0 and 500 pass, while -1 and 501 fail.
        return timeout >= 0 && timeout <= 500;
    }

    public DataType<LucaNetConnectionConfig> getDataType() {
        return TYPE;
    }

    public URIHost getHost() {
        return this.host;
    }

    public URIPort getPort() {
        return this.port;
    }

    public ID getDatabase() {
        return this.database;
    }

    @JsonIgnore
    public boolean isSSL() {
        return this.ssl;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public Name getUser() {
        return this.user;
    }

    public Password getPassword() {
        return this.password;
    }

    public boolean isValidConfiguration() {
        // Requires host, database, user and password to be non-NIL. The port is not checked, so a
        // config with a NIL port still counts as valid here.
        boolean validServerConfig = !this.host.isNIL() && !this.database.isNIL();
        boolean validLogin = !this.user.isNIL() && !this.password.isNIL();
        return validServerConfig && validLogin;
    }

    protected Text formatNotNIL(DataFormatContext context) {
        // Seven tokens in encoding order. ssl and timeout are wrapped as Bool and Int32 so they
        // format through the same context as the other fields.
        return Text.valueOf(TokenEncodings.encodeTokens(this.host.format(context).stringValue(), this.port.format(context).stringValue(), this.database.format(context).stringValue(), Bool.valueOf(this.ssl).format(context).stringValue(), Int32.valueOf(this.timeout).format(context).stringValue(), this.user.format(context).stringValue(), this.password.format(context).stringValue()));
    }

    protected boolean equalsNotNIL(LucaNetConnectionConfig other) {
        // Compares all seven fields, using == for the primitive ssl and timeout.
        return this.host.equals(other.host) && this.port.equals(other.port) && this.database.equals(other.database) && this.ssl == other.ssl && this.user.equals(other.user) && this.password.equals(other.password) && this.timeout == other.timeout;
    }

    protected int hashCodeNotNIL() {
        // Uses a 31-multiplier hash over the same seven fields that equalsNotNIL compares, with
        // the boolean mapped through EqualsAndHashCodeUtil.
        int result = this.host.hashCode();
        result = 31 * result + this.port.hashCode();
        result = 31 * result + this.database.hashCode();
        result = 31 * result + EqualsAndHashCodeUtil.toHashCode(this.ssl);
        result = 31 * result + this.user.hashCode();
        result = 31 * result + this.password.hashCode();
        result = 31 * result + this.timeout;
        return result;
    }

    protected String toStringNotNIL() {
        // Same token order as encodeNotNIL, but the password is replaced by its hiddenStringValue.
        return TokenEncodings.encodeTokens(this.host.encode(), this.port.encode(), this.database.encode(), Bool.valueOf(this.ssl).encode(), Int32.valueOf(this.timeout).encode(), this.user.encode(), this.password.hiddenStringValue());
    }

    public static final class Type extends AbstractDataType<LucaNetConnectionConfig> {
        private Type() {
            super(304, LucaNetConnectionConfig.NIL, ParameterCategory.CONNECTION);
        }

        public UIName getUIName() {
            return UIName.DE("Verbindungsinformation (LucaNet-Server)");
        }

        public Symbol getSymbol() {
            return Symbol.createCascadingSymbol(Symbol.FORM_BRAMBLE, Symbol.LOGO_LUCANET_16_SMALL);
        }

        protected String encodeNotNIL(LucaNetConnectionConfig data) {
            // Token order is host, port, database, ssl, timeout, user, password. decodeNotNIL
            // reads positions 0 to 6 in that order.
            return TokenEncodings.encodeTokens(data.host.encode(), data.port.encode(), data.database.encode(), Bool.valueOf(data.ssl).encode(), Int32.valueOf(data.timeout).encode(), data.user.encode(), data.password.encode());
        }

        protected LucaNetConnectionConfig decodeNotNIL(String encoding) throws DecodingException, InvalidDataException {
            String[] tokens = TokenEncodings.decodeTokens(encoding, 7);
            URIHost host = URIHost.TYPE.decode(tokens[0]);
            URIPort port = URIPort.TYPE.decode(tokens[1]);
            // The database token is trimmed before decoding, so surrounding spaces do not end up
            // in the ID.
            ID database = ID.TYPE.decode(tokens[2].trim());
            boolean connectWithSSL = Bool.TYPE.decode(tokens[3]).booleanValue();
            int timeout = Int32.TYPE.decode(tokens[4]).intValue();
            Name user = Name.TYPE.decode(tokens[5]);
            Password password = Password.TYPE.decode(tokens[6]);
            // Goes through tryValueOf, so a decoded timeout outside 0..500 throws
            // InvalidDataException instead of being stored.
            return LucaNetConnectionConfig.tryValueOf(host, port, database, connectWithSSL, timeout, user, password);
        }
    }
}
