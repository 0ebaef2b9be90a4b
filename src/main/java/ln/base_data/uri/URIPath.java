package ln.base_data.uri;

import java.util.Arrays;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.i18n.UIName;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.URIPathSegment;
import ln.base_encode.URIEncodings;

/**
 * The path of a URI: its segments in order, written with '/' between them, so a path that begins
 * with '/' has an empty (NIL) first segment. The path whose text is empty is NIL.
 */
public final class URIPath extends AbstractNaturalOrderedData<URIPath> {

	private static final long serialVersionUID = 1L;

	/**
	 * NIL has an empty segment array, so the loops below handle it without a null check.
	 */
	public static final URIPath NIL = new URIPath();
	public static final Type TYPE = new Type();

	private final URIPathSegment[] segments;

	public static URIPath valueOf(final URIPathSegment... segments) {
		// No segments and a single NIL segment both give NIL, so the empty path has only the one
		// instance.
		if (segments.length == 0 || (segments.length == 1 && segments[0].isNIL())) {
			return NIL;
		}
		// The array is cloned, so later changes to the caller's array do not alter this path.
		return new URIPath(segments.clone());
	}

	private URIPath() {
		super(NIL_INSTANCE);
		this.segments = new URIPathSegment[0];
	}

	private URIPath(final URIPathSegment[] segments) {
		this.segments = segments;
	}

	/**
	 * Appends the segments, each percent-encoded, with '/' between them; NIL appends nothing.
	 */
	public CharBuffer urlEncoded(final CharBuffer buffer) {
		for (int i = 0; i < this.segments.length; i++) {
			if (i > 0) {
				buffer.append('/');
			}
			// Each segment is encoded alone. A '/' inside a segment becomes %2F and does not read
			// as a separator.
			buffer.append(URIEncodings.encode(URIEncodings.URIPart.PATH_SEGMENT, this.segments[i]));
		}
		return buffer;
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	/**
	 * Segment by segment; a path that is the start of another sorts first.
	 */
	@Override
	protected int compareNaturalToNotNIL(final URIPath other) {
		// "a/b" sorts before "a/b/c" by length. "a/c" sorts after "a/b/c" at the second segment.
		for (int i = 0; i < this.segments.length && i < other.segments.length; i++) {
			final int result = this.segments[i].compareTo(other.segments[i]);
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(this.segments.length, other.segments.length);
	}

	@Override
	protected boolean equalsNotNIL(final URIPath other) {
		return Arrays.equals(this.segments, other.segments);
	}

	@Override
	protected int hashCodeNotNIL() {
		return Arrays.hashCode(this.segments);
	}

	/**
	 * The encoded form is the segments' texts with '/' between them, not percent-encoded.
	 */
	public static final class Type extends AbstractDataType<URIPath> {

		private Type() {
			super(164, NIL);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("URI-Pfad");
		}

		@Override
		protected String encodeNotNIL(final URIPath data) {
			final CharBuffer buffer = new CharBuffer();
			for (int i = 0; i < data.segments.length; i++) {
				if (i > 0) {
					buffer.append('/');
				}
				// Segments are written as plain text, not through URIEncodings.
				buffer.append(data.segments[i]);
			}
			return buffer.toString();
		}

		@Override
		protected URIPath decodeNotNIL(final String encoded) {
			// Each text between two '/' becomes one segment in order, with no unescaping, the
			// reverse of encodeNotNIL.
			final String[] texts = REG_EX_SERVICE.split(encoded, '/');
			final URIPathSegment[] segments = new URIPathSegment[texts.length];
			for (int i = 0; i < texts.length; i++) {
				segments[i] = URIPathSegment.valueOf(texts[i]);
			}
			return new URIPath(segments);
		}
	}
}
