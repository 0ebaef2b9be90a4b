/*
 * Represents a file-scheme URI that carries only a path. Its scheme is always FILE, and its
 * authority, query and fragment are NIL. Instances come from valueOf, which maps a NIL path to the
 * shared NIL instance, or from decoding a string with TYPE. Decoding uses the Type overrides:
 * "file:" is prefixed when absent, the authority is reported as empty, the given string is taken
 * as the path, and create passes only that path to valueOf. Jackson builds instances from a "uri"
 * property through the same decoder.
 */
package ln.base_data.uri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

/**
 * A URI denoting ONLY a directory — not the file contained in it.
 */
public final class DirectoryURI extends AbstractURI<DirectoryURI> {

    private static final long serialVersionUID = 547125859290005871L;

    /**
     * NIL has to be set before TYPE because the Type constructor reads DirectoryURI.NIL; static
     * fields initialize in the order they are written.
     */
    public static final DirectoryURI NIL = new DirectoryURI();

    //
    // TYPE
    //
    public static final Type TYPE = new Type();

    public static final class Type extends AbstractURI.AbstractURIType<DirectoryURI> {

        private Type() {
            super(170, DirectoryURI.NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Verzeichnis");
        }

        @Override
        public Symbol getSymbol() {
            // Builds a cascading symbol from the file and small-folder icons rather than using a
            // single icon.
            return Symbol.createCascadingSymbol(Symbol.FILE_16, Symbol.SMALL_FOLDER_16);
        }

        @Override
        DirectoryURI create(
                final URIScheme scheme, final URIAuthority authority, final URIPath path,
                final VarChar query, final VarChar fragment) {
            // Scheme, authority, query and fragment from the parse are dropped, so a decoded value
            // always comes back with the FILE scheme and NIL for everything except the path.
            return DirectoryURI.valueOf(path);
        }

        @Override
        protected String getAuthority(final String uri) {
            return "";
        }

        @Override
        protected String getPath(final String uri, final boolean authorityEmpty) {
            // An empty string gives null rather than an empty path; any other string is returned
            // unchanged as the path.
            return uri.isEmpty() ? null : uri;
        }

        @Override
        protected String enhanceURI(final String uri) {
            // "/tmp/x" becomes "file:/tmp/x", while "file:/tmp/x" stays as it is, so the prefix is
            // never doubled.
            return uri.startsWith("file:") ? uri : "file:" + uri;
        }

    }

    //
    // VALUE_OF
    //
    public static @NotNull DirectoryURI valueOf(final URIPath path) {
        // A NIL path returns the shared NIL instead of a new instance.
        if (path.isNIL()) return NIL;

        return new DirectoryURI(path);
    }

    //
    // CONSTRUCTORS
    //
    private DirectoryURI() {}

    private DirectoryURI(final URIPath path) {
        super(URIScheme.FILE,
                URIAuthority.NIL,
                path,
                VarChar.NIL,
                VarChar.NIL);
    }

    //
    // OTHER STUFF
    //
    @Override
    public DataType<DirectoryURI> getDataType() { return TYPE; }

    //
    // JSON
    //
    @JsonCreator
    private static DirectoryURI fromString(@JsonProperty("uri") String uri) {
        try {
            // A null "uri" property gives NIL. A DecodingException is rethrown as an
            // IllegalStateException with the original as its cause.
            return uri == null ? DirectoryURI.NIL : DirectoryURI.TYPE.decode(uri);
        } catch (final DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
