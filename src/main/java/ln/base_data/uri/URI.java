/*
 * Represents a general URI whose parts are held by AbstractURI. Values are built in two ways:
 * valueOf passes the parts to the non-validating constructor, while Type.create uses the
 * constructor that takes VALIDATE and may throw InvalidDataException. For JSON, a value is read
 * from a "uri" string through TYPE.decode.
 */
package ln.base_data.uri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;

/**
 * A URI of any scheme, such as ln:cp/a/x.txt; the scheme is required, and so is an authority or a
 * path.
 */
public final class URI extends AbstractURI<URI> {

    private static final long serialVersionUID = 1L;

    /**
     * Must be created before TYPE, because Type's constructor passes URI.NIL to its super
     * constructor and would otherwise receive null.
     */
    public static final URI NIL = new URI();

    //
    // TYPE
    //
    public static final Type TYPE = new Type();

    public static final class Type extends AbstractURI.AbstractURIType<URI> {

        private Type() {
            super(165, URI.NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.GLOBAL("URI");
        }

        @Override
        URI create(
                final URIScheme scheme, final URIAuthority authority, final URIPath path,
                final VarChar query, final VarChar fragment) throws InvalidDataException {
            // Decoded parts come from outside, so they go through the validating constructor.
            return new URI(scheme, authority, path, query, fragment, VALIDATE);
        }

    }

    //
    // VALUE_OF
    //
    /**
     * Builds without the validating constructor, like HTTPURI.valueOf.
     */
    public static URI valueOf(
            final URIScheme scheme, final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment) {
        // Nothing is checked here, so the caller must supply parts that already form a valid URI,
        // for example with a scheme and an authority or path.
        return new URI(scheme, authority, path, query, fragment);
    }

    //
    // CONSTRUCTORS
    //
    private URI() { }

    private URI(
            final URIScheme scheme, final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment) {
        super(scheme, authority, path, query, fragment);
    }

    private URI(
            final URIScheme scheme, final URIAuthority authority, final URIPath path,
            final VarChar query, final VarChar fragment,
            final AbstractData.ValidationStrategy validation) throws InvalidDataException {
        // Hands the strategy to AbstractURI, which throws InvalidDataException when the parts fail
        // its checks.
        super(scheme, authority, path, query, fragment, validation);
    }

    //
    // OTHER STUFF
    //
    @Override
    public DataType<URI> getDataType() { return TYPE; }

    //
    // JSON
    //
    @JsonCreator
    private static URI fromString(@JsonProperty("uri") String uri) {
        try {
            // A null "uri" gives NIL. A DecodingException is rethrown as the unchecked
            // IllegalStateException, because this creator declares no checked exceptions.
            return uri == null ? URI.NIL : URI.TYPE.decode(uri);
        } catch (final DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
