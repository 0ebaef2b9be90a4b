/*
 * Represents a file-scheme URI for a file path, built only from a URIPath: the scheme is FILE and
 * the authority, query and fragment are NIL. valueOf returns the shared NIL for a NIL path and a
 * new instance otherwise. String decoding through TYPE uses its overrides: a "file:" prefix is
 * added when missing, the authority is reported as empty, the string is used as the path, and
 * create keeps only the path. Jackson deserialization of a "uri" property goes through that
 * decoder.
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
 * A URI denoting ONLY the path to a file — not the directory in which it is located.
 */
public final class FileURI extends AbstractURI<FileURI> {

    private static final long serialVersionUID = -1168728503294673044L;

    /**
     * Declared before TYPE because the Type constructor reads FileURI.NIL; if the order were
     * swapped, the type would receive null.
     */
    public static final FileURI NIL = new FileURI();

    //
    // TYPE
    //
    public static final Type TYPE = new Type();

    public static final class Type extends AbstractURI.AbstractURIType<FileURI> {

        private Type() {
            super(169, FileURI.NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Dateiname");
        }

        @Override
        public Symbol getSymbol() {
            // Uses the single file icon, where DirectoryURI layers a folder icon over it.
            return Symbol.FILE_16;
        }

        @Override
        FileURI create(
                final URIScheme scheme, final URIAuthority authority, final URIPath path,
                final VarChar query, final VarChar fragment) {
            // Only the parsed path is kept; any scheme, authority, query or fragment in the input
            // is discarded.
            return FileURI.valueOf(path);
        }

        @Override
        protected String getAuthority(final String uri) {
            return "";
        }

        @Override
        protected String getPath(final String uri, final boolean authorityEmpty) {
            // An empty string gives null in place of a path.
            return uri.isEmpty() ? null : uri;
        }

        @Override
        protected String enhanceURI(final String uri) {
            // Adds "file:" only when the string does not already start with it, so "a.txt" becomes
            // "file:a.txt".
            return uri.startsWith("file:") ? uri : "file:" + uri;
        }

    }

    //
    // VALUE_OF
    //
    public static @NotNull FileURI valueOf(final URIPath path) {
        // Returns the shared NIL for a NIL path, so no second empty instance is created.
        if (path.isNIL()) return NIL;

        return new FileURI(path);
    }

    //
    // CONSTRUCTORS
    //
    private FileURI() {}

    private FileURI(final URIPath path) {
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
    public DataType<FileURI> getDataType() { return TYPE; }

    //
    // JSON
    //
    @JsonCreator
    private static FileURI fromString(@JsonProperty("uri") String uri) {
        try {
            // Null input maps to NIL. A decoding failure surfaces as an unchecked
            // IllegalStateException that wraps the DecodingException.
            return uri == null ? FileURI.NIL : FileURI.TYPE.decode(uri);
        } catch (final DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
