/*
 * Represents URIs whose scheme is HTTP or HTTPS, chosen by a boolean https flag. The valueOf
 * overloads fill the parts left out with NIL and end in a constructor that takes no validation
 * strategy. tryValueOf passes VALIDATE instead and can throw InvalidDataException. Decoding
 * through TYPE reaches create, which turns the scheme into that flag and always goes through
 * tryValueOf; any other scheme is rejected. Jackson builds instances from a "uri" property through
 * the same decoder.
 */
package ln.base_data.uri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.text.URIHost;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;

/**
 * URI with either HTTP or HTTPS scheme.
 */
public final class HTTPURI extends AbstractURI {

    private static final long serialVersionUID = -6222714817807432250L;

    /**
     * Must stay above TYPE because the Type constructor reads HTTPURI.NIL during static
     * initialization.
     */
    public static final HTTPURI NIL = new HTTPURI();

    //
    // TYPE
    //
    public static final Type TYPE = new Type();

    public static final class Type extends AbstractURI.AbstractURIType<HTTPURI> {

        private Type() {
            super(171, HTTPURI.NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("HTTP-URI");
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.BULLET_GREEN_16;
        }

        @Override
        HTTPURI create(
                final URIScheme scheme, final URIAuthority authority, final URIPath path,
                final VarChar query, final VarChar fragment) throws InvalidDataException {
            // Decoded parts are always validated through tryValueOf. Any scheme other than HTTP or
            // HTTPS, such as FILE, reaches the else branch and throws with all five parts as
            // arguments.
            if (scheme.equals(URIScheme.HTTP))
                return HTTPURI.tryValueOf(authority, path, query, fragment, false);
            else if (scheme.equals(URIScheme.HTTPS))
                return HTTPURI.tryValueOf(authority, path, query, fragment, true);
            else
                throw InvalidDataException.illegalArguments(scheme, authority, path, query, fragment);
        }

    }

    //
    // VALUE_OF
    //
    public static HTTPURI valueOf(final URIHost host, final boolean https) {
        // Host-only form: the host is wrapped in a URIAuthority and the path, query and fragment
        // are NIL. Each shorter overload forwards to the next longer one, so all of them end in
        // the five-argument valueOf.
        return valueOf(
                URIAuthority.valueOf(host),
                URIPath.NIL, VarChar.NIL,
                https);
    }

    public static HTTPURI valueOf(
            final URIAuthority authority, final URIPath path, final boolean https) {
        return valueOf(
                authority, path, VarChar.NIL,
                https);
    }

    public static HTTPURI valueOf(
            final URIAuthority authority, final URIPath path,
            final VarChar query, final boolean https) {
        return valueOf(
                authority, path, query, VarChar.NIL,
                https);
    }

    /**
     * Builds through the constructor that takes no validation strategy, unlike tryValueOf. When
     * https is true the scheme is HTTPS, otherwise HTTP.
     */
    public static HTTPURI valueOf(
            final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment,
            final boolean https) {

        return new HTTPURI(
                https ? URIScheme.HTTPS : URIScheme.HTTP,
                authority, path, query, fragment);

    }

    /**
     * Takes the same arguments as the full valueOf but passes VALIDATE to the superclass
     * constructor, which is why this method can throw InvalidDataException.
     */
    public static HTTPURI tryValueOf(
            final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment,
            final boolean https) throws InvalidDataException {

        return new HTTPURI(
                https ? URIScheme.HTTPS : URIScheme.HTTP,
                authority, path, query, fragment,
                VALIDATE);

    }

    //
    // CONSTRUCTORS
    //
    private HTTPURI() { }

    private HTTPURI(
            final URIScheme scheme, final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment) {
        super(scheme, authority, path, query, fragment);
    }

    private HTTPURI(
            final URIScheme scheme, final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment,
            final AbstractData.ValidationStrategy validation) throws InvalidDataException {
        super(scheme, authority, path, query, fragment, validation);
    }

    //
    // OTHER STUFF
    //
    @Override
    public DataType<HTTPURI> getDataType() { return TYPE; }

    //
    // JSON
    //
    @JsonCreator
    private static HTTPURI fromString(@JsonProperty("uri") String uri) {
        try {
            // A null "uri" gives NIL. A DecodingException is wrapped in an IllegalStateException.
            return uri == null ? HTTPURI.NIL : HTTPURI.TYPE.decode(uri);
        } catch (final DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
