/*
 * Holds the user, password, host and port of a URI authority as an immutable value, with a nested
 * Type that parses strings such as "bob:pw@host:80" and writes them back through stringValue. The
 * valueOf factories build instances checked only by an assert, while the tryValueOf factories run
 * isValid and throw InvalidDataException. Jackson writes the object as a single "authority" string
 * from stringValue and rebuilds it through fromAuthority, which decodes with the Type. Two
 * orderings exist: compareTo goes field by field, and compareToNotNIL compares the string forms
 * through the format context. The toString and localized text hide the password, while stringValue
 * shows it.
 */
package ln.base_data.uri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractSortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.URIPort;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_encode.DecodingException;
import ln.base_encode.URIEncodings;

import org.jetbrains.annotations.NotNull;

/**
 * Hierarchical URI component.
 */
public final class URIAuthority extends AbstractSortableData<URIAuthority> implements Comparable<URIAuthority> {

    private static final long serialVersionUID = -1531529339974966325L;

    /** Non-existent URIAuthority. */
    public static final URIAuthority NIL = new URIAuthority();


    /* --- Factories --- */

    public static URIAuthority valueOf(URIHost host) {
        // The user, password and port are set to NIL; the host must be non-NIL, because this path
        // checks validity only by the constructor's assert.
        return valueOf(Name.NIL, Password.NIL, host, URIPort.NIL);
    }

    public static URIAuthority valueOf(URIHost host, URIPort port) {
        return valueOf(Name.NIL, Password.NIL, host, port);
    }

    public static URIAuthority valueOf(Name user, Password password, URIHost host) {
        return valueOf(user, password, host, URIPort.NIL);
    }

    public static URIAuthority valueOf(Name user, Password password, URIHost host, URIPort port) {
        return new URIAuthority(user, password, host, port);
    }

    /**
     * Validates the arguments and throws instead of asserting, so callers can handle input from
     * outside.
     */
    public static URIAuthority tryValueOf(Name user, Password password, URIHost host, URIPort port) throws InvalidDataException {
        return new URIAuthority(user, password, host, port, VALIDATE);
    }

    public static URIAuthority tryValueOf(URIHost host, URIPort port) throws InvalidDataException {
        return new URIAuthority(Name.NIL, Password.NIL, host, port, VALIDATE);
    }


    /* --- Type --- */

    /** URIAuthority's type. */
    public static final Type TYPE = new Type();

    public static final class Type extends AbstractDataType<URIAuthority> {

        private Type() {
            super(6, URIAuthority.NIL, ParameterCategory.NONE);
        }

        @NotNull
        @Override
        public UIName getUIName() {
            return UIName.DE("URIAuthority");
        }

        @NotNull
        @Override
        protected String encodeNotNIL(final URIAuthority value) {
            // Uses the unhidden form so that decodeNotNIL can restore the password.
            return value.stringValue();
        }

        @NotNull
        @Override
        protected URIAuthority decodeNotNIL(final String string) throws DecodingException, InvalidDataException {

            Name user = Name.NIL;
            Password password = Password.NIL;
            URIHost host = URIHost.NIL;
            URIPort port = URIPort.NIL;

            // The last '@' ends the user info, so the password may itself hold '@'; e.g.
            // "bob:p@ss@h:80" gives user info "bob:p@ss" and host part "h:80". With no '@', i is
            // -1 and the whole string becomes the host part.
            int i = string.lastIndexOf('@');
            if (i > 0) {
                String userInfo = string.substring(0, i);
                int j = userInfo.indexOf(':');
                // User info with no ':' or with a leading ':' is refused, so "bob@h" does not
                // decode. That matches the writers, which always put ':' after the user.
                if (j <= 0) {
                    throw DecodingException.notDecodable(string);
                }
                user = Name.TYPE.decode(userInfo.substring(0, j));
                // The split is at the first ':', so the password keeps any later colons; it is
                // taken as given rather than decoded through a type.
                password = Password.valueOf(userInfo.substring(j + 1));
            }

            String hostAndPort = string.substring(i + 1);
            // A bracketed IPv6 literal; "]:" marks where the port starts, e.g. "[::1]:8080" gives
            // j=4, host "[::1]" and port "8080".
            if (hostAndPort.startsWith("[") && hostAndPort.contains("]")) {
                int j = hostAndPort.indexOf("]:");
                if (j == -1) {
                    host = URIHost.TYPE.decode(hostAndPort);
                } else {
                    host = URIHost.TYPE.decode(hostAndPort.substring(0, j + 1));
                    port = URIPort.TYPE.decode(hostAndPort.substring(j + 2));
                }
            } else {
                int j = hostAndPort.indexOf(':');
                // More than one colon outside brackets, as in "h:1:2", cannot be split into host
                // and port, so it is refused.
                if (j != hostAndPort.lastIndexOf(':')) {
                    throw DecodingException.notDecodable(string);
                }
                if (j == -1) {
                    host = URIHost.TYPE.decode(hostAndPort);
                } else {
                    host = URIHost.TYPE.decode(hostAndPort.substring(0, j));
                    port = URIPort.TYPE.decode(hostAndPort.substring(j + 1));
                }
            }

            // A host-less result, such as "bob:pw@", is refused as not decodable.
            try {
                return tryValueOf(user, password, host, port);
            } catch (InvalidDataException e) {
                throw DecodingException.notDecodable(string, e);
            }
        }
    }


    /* --- State --- */

    @JsonIgnore
    private final Name user;

    @JsonIgnore
    private final Password password;

    @JsonIgnore
    private final URIHost host;

    @JsonIgnore
    private final URIPort port;


    /* --- Validation --- */

    /** A host is required; a password needs a user; the user must not contain ':'. */
    private static boolean isValid(final Name user, final Password password, final URIHost host) {
        // Rejects an authority without a host; NIL itself is built by the no-argument constructor,
        // which bypasses this check.
        if (host.isNIL()) {
            return false;
        }
        if (user.isNIL() && !password.isNIL()) {
            return false;
        }
        // A user holding ':' could not be parsed back, because decodeNotNIL splits the user info
        // at the first ':'.
        if (user.stringValue().contains(":")) {
            return false;
        }
        return true;
    }


    /* --- Constructors --- */

    private URIAuthority() {
        super(NIL_INSTANCE);
        this.user = Name.NIL;
        this.password = Password.NIL;
        this.host = URIHost.NIL;
        this.port = URIPort.NIL;
    }

    /**
     * Validity is checked only by the assert, so when assertions are disabled this constructor
     * stores whatever it is given.
     */
    private URIAuthority(final Name user, final Password password, final URIHost host, final URIPort port) {
        assert isValid(user, password, host);
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
    }

    private URIAuthority(final Name user, final Password password, final URIHost host, final URIPort port, AbstractData.ValidationStrategy strategy) throws InvalidDataException {
        super(strategy);
        if (!isValid(user, password, host)) {
            throw InvalidDataException.illegalArguments(user, password, host);
        }
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
    }


    /* --- Properties --- */

    @JsonIgnore
    public Name getUser() {
        return this.user;
    }

    @JsonIgnore
    public Password getPassword() {
        return this.password;
    }

    @JsonIgnore
    public URIHost getHost() {
        return this.host;
    }

    @JsonIgnore
    public URIPort getPort() {
        return this.port;
    }

    @Override
    public DataType<URIAuthority> getDataType() {
        return TYPE;
    }


    /* --- Persistence/serialization --- */

    @NotNull
    public CharBuffer urlEncoded(final CharBuffer buffer) {
        // Writes the "//" prefix and percent-encodes the user and password through URIEncodings.
        // The host and port are appended as they are, and ':' follows the user even when there is
        // no password, e.g. "//bob:@h".
        buffer.append('/');
        buffer.append('/');
        if (!this.user.isNIL()) {
            buffer.append(URIEncodings.encode(URIEncodings.URIPart.USER, this.user));
            buffer.append(':');
            if (!this.password.isNIL()) {
                buffer.append(URIEncodings.encode(URIEncodings.URIPart.PASSWORD, this.password));
            }
            buffer.append('@');
        }
        buffer.append(this.host);
        if (!this.port.isNIL()) {
            buffer.append(':');
            buffer.append(this.port.intValue());
        }
        return buffer;
    }

    @NotNull
    @JsonCreator
    private static URIAuthority fromAuthority(@JsonProperty("authority") String authority) {
        try {
            // A missing or null "authority" property maps to NIL. Decode failures are rethrown
            // unchecked, so bad JSON surfaces as an IllegalStateException.
            return authority == null
                    ? NIL
                    : TYPE.decode(authority);
        } catch (DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @JsonProperty("authority")
    @NotNull
    public String stringValue() {
        // Shows the password in clear text; both JSON output and Type encoding rely on this form.
        return buildString(false);
    }


    /* --- Textual representation --- */

    @NotNull
    @Override
    protected String toStringNotNIL() {
        // Hides the password so log and debug output do not show it.
        return buildString(true);
    }

    @NotNull
    private String buildString(final boolean hidePassword) {
        // Uses the same layout as urlEncoded but without "//" and without percent-encoding; e.g.
        // user "bob", password "pw", host "h" and port 80 give "bob:pw@h:80", or
        // "bob:***@h:80"-style output when hidden.
        CharBuffer buffer = new CharBuffer();
        if (!this.user.isNIL()) {
            buffer.append(this.user);
            buffer.append(':');
            if (!this.password.isNIL()) {
                buffer.append(hidePassword ? this.password.hiddenStringValue() : this.password.stringValue());
            }
            buffer.append('@');
        }
        buffer.append(this.host);
        if (!this.port.isNIL()) {
            buffer.append(':');
            buffer.append(this.port.intValue());
        }
        return buffer.toString();
    }


    /* --- Comparison --- */

    @Override
    public int compareTo(@NotNull URIAuthority o) {
        // NIL sorts before every non-NIL value. Otherwise the fields are compared in the order
        // user, password, host, port, each by its own natural order, so "a@…" precedes "b@…"
        // whatever the hosts are.
        if (isNIL()) {
            return o.isNIL() ? 0 : -1;
        }
        if (o.isNIL()) {
            return 1;
        }
        return Comparator.comparing(URIAuthority::getUser)
                .thenComparing(URIAuthority::getPassword)
                .thenComparing(URIAuthority::getHost)
                .thenComparing(URIAuthority::getPort)
                .compare(this, o);
    }

    @Override
    protected int compareToNotNIL(URIAuthority o, DataFormatContext context) {
        // Compares the full clear-text strings under the context's language rules, so this order
        // can differ from compareTo's field order.
        return context.compareNaturalLanguageText(this.stringValue(), o.stringValue());
    }


    /* --- Equality --- */

    @Override
    protected boolean equalsNotNIL(URIAuthority other) {
        // All four fields must match; the password is compared first, then the user, host and
        // port.
        if (!this.password.equals(other.password)) {
            return false;
        }
        if (!this.user.equals(other.user)) {
            return false;
        }
        if (!this.host.equals(other.host)) {
            return false;
        }
        if (!this.port.equals(other.port)) {
            return false;
        }
        return true;
    }


    /* --- Hashing --- */

    @Override
    protected int hashCodeNotNIL() {
        // Combines the four field hashes with the usual 31 multiplier, using the same fields as
        // equalsNotNIL, so equal values hash alike.
        int result = 31 + (this.user != null
                ? this.user.hashCode()
                : 0);
        result = 31 * result + (this.password != null
                ? this.password.hashCode()
                : 0);
        result = 31 * result + (this.host != null
                ? this.host.hashCode()
                : 0);
        result = 31 * result + (this.port != null
                ? this.port.hashCode()
                : 0);
        return result;
    }


    /* --- Localization --- */

    @NotNull
    @Override
    protected Text formatNotNIL(final DataFormatContext context) {
        // Like toString, the localized text hides the password.
        return Text.valueOf(buildString(true));
    }
}
