/*
 * Holds a URI as five immutable parts (scheme, authority, path, query and fragment) and converts
 * it to and from percent-encoded text. A value needs a scheme plus an authority or a path.
 * urlEncoded builds the text, and hashing, formatting and locale-aware comparison all reuse that
 * text. The nested type decodes text in two steps. First, getAuthority, getPath, getQuery and
 * getFragment split it into five string slots. Then the slots are unescaped, turned into typed
 * parts and passed to the subclass's create.
 */
package ln.base_data.uri;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractSortableData;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_encode.URIEncodings;

import org.jetbrains.annotations.NotNull;

/**
 * compareTo puts the NIL value before every other value; equality, hash and formatting are defined
 * here for every subclass.
 */
abstract class AbstractURI<T extends AbstractURI>
extends AbstractSortableData<T>
implements URIData<T>, Comparable<T>
{
	private static final long serialVersionUID = 7645831505413994857L;

	
	/**
	 * The parts are left out of JSON, so only the "uri" property written by urlEncoded is
	 * serialized.
	 */
	@JsonIgnore
	private final URIScheme scheme;
	
	@JsonIgnore
	private final URIAuthority authority;
	
	@JsonIgnore
	private final URIPath path;
	
	@JsonIgnore
	private final VarChar query;
	
	@JsonIgnore
	private final VarChar fragment;
	
	
	/**
	 * Builds the NIL value, with every part set to its own NIL. It skips the scheme check that the
	 * other constructors make.
	 */
	AbstractURI()
	{
		super(NIL_INSTANCE);
		
		this.scheme = URIScheme.NIL;
		this.authority = URIAuthority.NIL;
		this.path = URIPath.NIL;
		this.query = VarChar.NIL;
		this.fragment = VarChar.NIL;
	}
	
	
	AbstractURI
	(
		final URIScheme scheme,
		final URIAuthority authority,
		final URIPath path,
		final VarChar query,
		final VarChar fragment
	)
	{
		// This check runs only when the JVM has assertions enabled; with them off, the parts are
		// stored as given.
		assert isValid(scheme, authority, path);
		
		this.scheme = scheme;
		this.authority = authority;
		this.path = path;
		this.query = query;
		this.fragment = fragment;
	}
	
	AbstractURI
	(
		final URIScheme scheme,
		final URIAuthority authority,
		final URIPath path,
		final VarChar query,
		final VarChar fragment,
		final AbstractData.ValidationStrategy strategy
	)
	throws InvalidDataException
	{
		super(strategy);
		
		// On failure the exception carries the scheme, authority and path that were rejected.
		if(!isValid(scheme, authority, path))
			throw InvalidDataException.illegalArguments(scheme, authority, path);
		
		this.scheme = scheme;
		this.authority = authority;
		this.path = path;
		this.query = query;
		this.fragment = fragment;
	}
	

	
	/**
	 * Query and fragment are unrestricted. A NIL scheme always fails, and so does a value whose
	 * authority and path are both NIL.
	 */
	private static boolean isValid(final URIScheme scheme, final URIAuthority authority, final URIPath path)
	{
		return !scheme.isNIL() && (!authority.isNIL() || !path.isNIL());
	}
	
	
	@Override
	public final URIScheme getScheme()
	{
		return this.scheme;
	}
	
	
	@Override
	public final URIAuthority getAuthority()
	{
		return this.authority;
	}
	
	
	@Override
	public final URIPath getPath()
	{
		return this.path;
	}
	
	
	@Override
	public final VarChar getQuery()
	{
		return this.query;
	}
	
	
	@Override
	public final VarChar getFragment()
	{
		return this.fragment;
	}
	
	
	@Override
	@JsonProperty("uri")
	public final String urlEncoded()
	{
		final CharBuffer buffer = new CharBuffer();
		
		buffer.append(this.scheme);
		buffer.append(':');
		// A '/' is written between authority and path only when both are present.
		if(!this.authority.isNIL())
		{
			this.authority.urlEncoded(buffer);
			if(!this.path.isNIL())
				buffer.append('/');
		}
		this.path.urlEncoded(buffer);
		// Query and fragment are escaped by the rules of their own URI part and written only when
		// not NIL, after '?' and '#' respectively.
		if(!this.query.isNIL())
		{
			buffer.append('?');
			buffer.append(URIEncodings.encode(URIEncodings.URIPart.QUERY, this.query));
		}
		if(!this.fragment.isNIL())
		{
			buffer.append('#');
			buffer.append(URIEncodings.encode(URIEncodings.URIPart.FRAGMENT, this.fragment));
		}
		
		return buffer.toString();
	}
	
	
	@Override
	public int compareTo(@NotNull final T other)
	{
		// Two NIL values compare equal; otherwise the parts decide in the order scheme, authority,
		// path, query, fragment, and the first difference wins.
		if(this.isNIL())
			return other.isNIL() ? 0 : -1;
		if(other.isNIL())
			return 1;
		
		return Comparator
		.<AbstractURI, URIScheme>comparing(AbstractURI::getScheme)
		.thenComparing(AbstractURI::getAuthority)
		.thenComparing(AbstractURI::getPath)
		.thenComparing(AbstractURI::getQuery)
		.thenComparing(AbstractURI::getFragment)
		.compare(this, other);
	}
	
	
	@Override
	protected final int compareToNotNIL(final T other, final DataFormatContext context)
	{
		// Compares the whole encoded text by the context's natural-language order, which can rank
		// values differently from compareTo.
		return context.compareNaturalLanguageText(this.urlEncoded(), other.urlEncoded());
	}
	
	
	@Override
	protected final boolean equalsNotNIL(final AbstractURI other)
	{
		// Compares parts one by one; since equal parts give equal encoded text, the encoded-text
		// hash agrees with this equality.
		return this.scheme.equals(other.scheme) &&
			this.authority.equals(other.authority) &&
			this.path.equals(other.path) &&
			this.query.equals(other.query) &&
			this.fragment.equals(other.fragment);
	}
	
	
	@Override
	protected final int hashCodeNotNIL()
	{
		return this.urlEncoded().hashCode();
	}
	
	
	@Override
	protected final Text formatNotNIL(final DataFormatContext context)
	{
		// The context is ignored; the text is always the encoded URI.
		return Text.valueOf(this.urlEncoded());
	}
	
	
	
	
	
	static abstract class AbstractURIType<T extends AbstractURI>
	extends AbstractDataType<T>
	implements JDBCCapableDataType<T>
	{
		AbstractURIType(final int id, final T nil)
		{
			super(id, nil, ParameterCategory.OTHER);
		}
		
		
		@Override
		public JDBCType createJDBCType(final DataConstraint<T> constraint, final JDBCTypeFactory factory)
		throws InvalidDataException
		{
			// Any URI column maps to a VARCHAR of length 255, whatever constraint is passed in.
			return factory.newVarcharType(new VarCharDataConstraint(255, false));
		}
		
		
		@Override
		protected final String encodeNotNIL(final T value)
		{
			return value.urlEncoded();
		}
		
		
		@Override
		protected final T decodeNotNIL(final String encoded)
		throws DecodingException, InvalidDataException
		{
			final String[] parts = this.splitParts(encoded);
			// Every part found but the path is unescaped before the typed part is built; the path is
			// split at '/' first, so an escaped '/' stays inside its segment. A null slot marks a
			// part that is absent.
			for(int i=0; i<parts.length; i++)
				if(parts[i] != null && i != 2)
					parts[i] = Encodings.tokenFromURLEncoded(parts[i]);
			
			// The subclass's create receives the typed parts and can reject them with
			// InvalidDataException.
			final URIScheme scheme = parts[0] != null ? URIScheme.tryValueOf(parts[0]) : URIScheme.NIL;
			final URIAuthority authority = parts[1] != null ? URIAuthority.TYPE.decode(parts[1]) : URIAuthority.NIL;
			final URIPath path = parts[2] != null ? decodePath(parts[2]) : URIPath.NIL;
			final VarChar query = parts[3] != null ? VarChar.valueOf(parts[3]) : VarChar.NIL;
			final VarChar fragment = parts[4] != null ? VarChar.valueOf(parts[4]) : VarChar.NIL;
			
			return this.create(scheme, authority, path, query, fragment);
		}
		
		
		private static URIPath decodePath(final String encoded)
		throws DecodingException
		{
			// Each segment is unescaped on its own, so "a%2Fb/c" gives the two segments "a/b" and
			// "c".
			final String[] texts = REG_EX_SERVICE.split(encoded, '/');
			final URIPathSegment[] segments = new URIPathSegment[texts.length];
			for(int i=0; i<texts.length; i++)
				segments[i] = URIPathSegment.valueOf(Encodings.tokenFromURLEncoded(texts[i]));
			return URIPath.valueOf(segments);
		}
		
		
		/**
		 * Builds the concrete subclass value from the decoded parts.
		 */
		abstract T create
		(
			final URIScheme scheme,
			final URIAuthority authority,
			final URIPath path,
			final VarChar query,
			final VarChar fragment
		)
		throws InvalidDataException;
		
		
		private String[] splitParts(final String encoded)
		throws DecodingException
		{
			final String enhanced = this.enhanceURI(encoded);
			final int schemeSplit = enhanced.indexOf(':');
			// A ':' at index 0 or no ':' at all is rejected, so "abc" and ":x" both fail.
			if(schemeSplit <= 0)  // scheme is required, a scheme can't have 0 chars
				throw DecodingException.notDecodable(enhanced);
			
			// Text with a '#' must split into exactly two pieces around it, so a second '#' is
			// rejected.
			if(enhanced.contains("#"))
			{
				if(REG_EX_SERVICE.split(enhanced, '#').length != 2)
					throw DecodingException.notDecodable(enhanced);
			}
			
			final String[] result = new String[5];
			/* scheme */
			result[0] = schemeSplit > 0 ? enhanced.substring(0, schemeSplit) : null;
			/* authority */
			result[1] = result[0] != null ? this.getAuthority(enhanced.substring(schemeSplit+1)) : null;
			/* path */
			result[2] = result[1] != null ? this.getPath(enhanced.substring(schemeSplit+1), result[1].isEmpty()) : null;
			/* query */
			result[3] = result[2] != null ? this.getQuery(enhanced) : null;
			/* fragment */
			result[4] = result[3] != null ? this.getFragment(enhanced) : null;
			
			return result;
		}
		
		
		/**
		 * This is a hook applied before splitting; here it returns the text unchanged.
		 */
		protected String enhanceURI(final String uri)
		{
			return uri;
		}
		
		
		/**
		 * The text passed in is everything after the scheme's ':'. Without a leading "//" the
		 * authority is the empty string, not null.
		 */
		protected String getAuthority(final String uri)
		{
			if(uri.startsWith("//"))
			{
				final String beforeFragment = beforeFragment(uri);
				// When another '/' follows, i is the authority's length: for "//h/p", indexOf
				// gives 3, so i is 1 and the result is "h".
				final int i = beforeFragment.indexOf('/', 2) - 2;
				if(i < 0)
				{
					// When there is no further '/', the authority ends at '?' if one appears after
					// index 0 and before the fragment, otherwise at '#', otherwise at the end.
					final int q = 
					(
						beforeFragment.indexOf('?') > 0
						? uri.indexOf('?')
						: uri.indexOf('#')
					);
					// For "//h?q" the result is "h". For "//" the text is empty and null comes
					// back, which leaves path, query and fragment null.
					final String s = q < 0 ? uri.substring(2) : uri.substring(2, q);
					
					return !s.isEmpty() ? s : null;
				}
				
				return uri.substring(2, 2+i);
			}
			
			return "";
		}
		
		
		protected String getPath(final String uri, final boolean authorityEmpty)
		{
			final int pIdx;
			// With an empty authority the path starts right after the ':' or after a leading "//".
			// Otherwise it starts after the first '/' past the authority, and with no such '/' the
			// path is "".
			if(authorityEmpty)
				pIdx = (uri.startsWith("//") ? 2 : 0);
			else
			{
				final int i = beforeFragment(uri).indexOf('/', 2);
				pIdx = (i != -1 ? i+1 : i);
			}
			
			if(pIdx != -1)
			{
				final String s = uri.substring(pIdx);
				// The path ends at the first '?' before the fragment, otherwise at the '#',
				// otherwise at the end. For "//h/" nothing follows the '/', so null comes back and
				// the path becomes NIL.
				final int question = beforeFragment(s).indexOf('?');
				if(question != -1)
					return s.substring(0, question);
				
				final int hash = s.indexOf('#');
				if(hash != -1)
					return s.substring(0, hash);
				
				return !s.isEmpty() ? s : null;
			}
			
			return "";
		}
		
		
		protected String getQuery(final String uri)
		{
			// This receives the whole text, including the scheme.
			final int q = beforeFragment(uri).indexOf('?');
			if(q != -1)
			{
				// The '?' counts only if it lies after the first '/' in the text, otherwise the
				// query slot is null. With no '/' at all, indexOf returns -1 and any '?' passes.
				if(q > uri.indexOf('/'))
				{
					final String s = uri.substring(q+1);
					final int h = s.indexOf('#');
					if(h != -1)
						return s.substring(0, h);
					
					return s;
				}
				else
					return null;
			}
			
			// With no '?' the query is the empty string rather than null, so the fragment is still
			// looked for.
			return "";
		}
		
		
		/**
		 * Everything after the '#': the query and the path are only looked for before it.
		 */
		protected String getFragment(final String uri)
		{
			// With no '#' the empty string comes back, so the slot is filled rather than null.
			final int h = uri.indexOf('#');
			if(h != -1)
				return uri.substring(h+1);
			
			return "";
		}
		
		
		/**
		 * The text before the '#': a '/' or '?' in the fragment is no delimiter.
		 */
		private static String beforeFragment(final String uri)
		{
			final int h = uri.indexOf('#');
			return h != -1 ? uri.substring(0, h) : uri;
		}
	}
}
