package ln.base_data.uri;

import ln.base_data.Data;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;

/**
 * A URI value: its parts, each NIL when absent, and its percent-encoded text form.
 */
public interface URIData<T extends Data> extends Data<T> {

	URIScheme getScheme();

	/**
	 * NIL when the URI has no authority; urlEncoded then writes no "//".
	 */
	URIAuthority getAuthority();

	URIPath getPath();

	VarChar getQuery();

	VarChar getFragment();

	/**
	 * The URI as text: scheme ':' ["//" authority] path ['?' query] ['#' fragment].
	 */
	String urlEncoded();
}
