/*
 * Builds ln-scheme URIs that point to a class-path resource. The path is the "cp" marker segment,
 * then one segment for each dot-separated piece of the package name, then the resource name.
 * Authority, query and fragment are NIL.
 */
package ln.base_data.uri;

import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_regex.api.RegExService;

public class LNSchemeURIs {

    public static URI forResourceInClassPath(final Package pkg, final String resourceName) {
        final var pathSegments = RegExService.get().split(pkg.getName(), '.');

        // If the package name splits into n pieces, the array has n + 2 slots: the marker at 0,
        // the pieces at 1 to n, and the resource name at n + 1. For example, package a.b with
        // "x.txt" gives cp/a/b/x.txt.
        final var result = new URIPathSegment[pathSegments.length + 2];
        result[0] = RESOURCE_IN_CLASSPATH;

        for (int i = 0; i < pathSegments.length; i++) {
            result[i+1] = URIPathSegment.valueOf(pathSegments[i]);
        }

        result[pathSegments.length+1] = URIPathSegment.valueOf(resourceName);

        return URI.valueOf(
                URIScheme.LN,
                URIAuthority.NIL,
                URIPath.valueOf(result),
                VarChar.NIL, VarChar.NIL
        );

    }

    /**
     * The marker segment at the start of every class-path resource path. It is set during class
     * initialization, before forResourceInClassPath can run.
     */
    public static URIPathSegment RESOURCE_IN_CLASSPATH = URIPathSegment.valueOf("cp");

}
