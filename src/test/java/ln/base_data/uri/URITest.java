/*
 * Checks URI decoding, encoding and ordering. An HTTP URI is taken apart into scheme, authority,
 * path, query and fragment and written back unchanged. The tests also cover refused forms, file
 * and directory URIs built from bare paths, and authorities whose password is masked in output.
 * Percent-encoding depends on the part of the URI, and each URI type must round-trip through the
 * typed encoding of Encodings.
 */
package ln.base_data.uri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.num.URIPort;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_encode.URIEncodings;
import ln.base_encode.URIEncodings.URIPart;

class URITest {

	@Test
	void httpURIDecodedAndEncoded() throws DecodingException {
		// The password is everything after the first colon of the user info, so "p%40ss:w" decodes
		// to "p@ss:w". The IPv6 host keeps its brackets.
		String text = "https://bob:p%40ss:w@[::1]:8443/a/b%20c?x=1&y=%23#top";
		HTTPURI uri = HTTPURI.TYPE.decode(text);
		assertEquals(URIScheme.HTTPS, uri.getScheme());
		assertEquals("bob", uri.getAuthority().getUser().stringValue());
		assertEquals("p@ss:w", uri.getAuthority().getPassword().stringValue());
		assertEquals("[::1]", uri.getAuthority().getHost().stringValue());
		assertEquals(8443, uri.getAuthority().getPort().intValue());
		// Path, query and fragment come back percent-decoded, and encode on the whole URI restores
		// the original text exactly.
		assertEquals("a/b c", uri.getPath().encode());
		assertEquals(VarChar.valueOf("x=1&y=#"), uri.getQuery());
		assertEquals(VarChar.valueOf("top"), uri.getFragment());
		assertEquals(text, uri.encode());
		// A lone slash gives the empty path NIL. The scheme is read regardless of case, a query
		// may follow the host directly, and a fragment may hold "/" and "?".
		assertEquals(URIPath.NIL, HTTPURI.TYPE.decode("http://host/").getPath());
		assertEquals(VarChar.valueOf("q"), HTTPURI.TYPE.decode("HTTP://host?q").getQuery());
		assertEquals(VarChar.valueOf("/route?x"), HTTPURI.TYPE.decode("https://host/app#/route?x").getFragment());
		assertEquals(VarChar.valueOf("/route"), HTTPURI.TYPE.decode("https://host#/route").getFragment());
	}

	@Test
	void refusedForms() {
		// Refused in turn: no scheme, a second "#", an IPv6 host without brackets, a scheme other
		// than http or https, and a user with no password.
		for (String text : new String[]{"//host/a", "http://host/a#f#g", "http://::1/a", "ftp://host/a", "http://bob@host/"}) {
			assertThrows(DecodingException.class, () -> HTTPURI.TYPE.decode(text), text);
		}
		assertThrows(DecodingException.class, () -> URI.TYPE.decode("x1:?q"));
	}

	@Test
	void fileAndDirectoryFromBarePaths() throws DecodingException {
		// A bare path gains the "file:" scheme, and its space is written as %20. A backslash
		// becomes %5C, and the directory's trailing slash is kept.
		FileURI file = FileURI.TYPE.decode("/tmp/my file.txt");
		assertEquals("file:/tmp/my%20file.txt", file.encode());
		assertEquals(file, FileURI.TYPE.decode(file.encode()));
		assertEquals("file:C:%5Cdata/", DirectoryURI.TYPE.decode("C:\\data/").encode());
	}

	@Test
	void authorityTextForm() throws DecodingException {
		URIAuthority authority = URIAuthority.valueOf(Name.valueOf("bob"), Password.valueOf("secret"), URIHost.TYPE.decode("example.org"), URIPort.TYPE.decode("8080"));
		assertEquals("bob:secret@example.org:8080", authority.encode());
		// Only encode shows the password; toString and format replace it with asterisks.
		assertEquals("[Debug: bob:********@example.org:8080]", authority.toString());
		assertEquals("bob:********@example.org:8080", authority.format(new CascadingDataFormatContext()).stringValue());
		// An authority needs a host after "@", and an IPv6 host on its own must be in brackets.
		assertThrows(DecodingException.class, () -> URIAuthority.TYPE.decode("bob:pw@"));
		assertEquals(authority, URIAuthority.TYPE.decode(authority.encode()));
		assertEquals("[::1]", URIAuthority.TYPE.decode("[::1]").stringValue());
		assertThrows(DecodingException.class, () -> URIAuthority.TYPE.decode("::1"));
	}

	@Test
	void resourceInClassPath() throws DecodingException {
		// The package becomes the path ln/base_data/uri. The slash inside the resource name is
		// escaped as %2F, so the whole name stays one segment.
		URI uri = LNSchemeURIs.forResourceInClassPath(URITest.class.getPackage(), "a/b c.txt");
		assertEquals("ln:cp/ln/base_data/uri/a%2Fb%20c.txt", uri.urlEncoded());
		assertEquals(uri, URI.TYPE.decode(uri.encode()));
	}

	@Test
	void newTypesFoundInRegistry() throws DecodingException {
		// Each value goes through encodeObject and back with only Data.class given, so the decoder
		// must find each concrete type from the text.
		Data[] values = {URIHost.TYPE.decode("h"), URIScheme.LN, URIPathSegment.valueOf("s"), URIPath.TYPE.decode("/a/b"),
				URIAuthority.TYPE.decode("h:1"), URI.TYPE.decode("ln:x"), FileURI.TYPE.decode("/f"), DirectoryURI.TYPE.decode("/d"), HTTPURI.TYPE.decode("http://h")};
		for (Data value : values) {
			assertEquals(value, Encodings.decodeObject(value.encodeObject(), Data.class));
		}
	}

	@Test
	void percentEncodingPerPart() throws DecodingException {
		VarChar text = VarChar.valueOf("a:b@c/d?e#f ä%+");
		// Which characters are escaped depends on the part. USER escapes ":" and "@", PASSWORD
		// keeps ":", and PATH_SEGMENT and FRAGMENT keep both. All of them escape "/", "?", "#",
		// space and "%", write ä as its UTF-8 bytes C3 A4, and leave "+".
		assertEquals("a%3Ab%40c%2Fd%3Fe%23f%20%C3%A4%25+", URIEncodings.encode(URIPart.USER, text));
		assertEquals("a:b%40c%2Fd%3Fe%23f%20%C3%A4%25+", URIEncodings.encode(URIPart.PASSWORD, text));
		assertEquals("a:b@c%2Fd%3Fe%23f%20%C3%A4%25+", URIEncodings.encode(URIPart.PATH_SEGMENT, text));
		assertEquals("a:b@c%2Fd%3Fe%23f%20%C3%A4%25+", URIEncodings.encode(URIPart.FRAGMENT, text));
		// A query and a fragment that contain "/" and "?" survive the round trip.
		HTTPURI uri = HTTPURI.valueOf(URIAuthority.valueOf(URIHost.TYPE.decode("h")), URIPath.NIL, VarChar.valueOf("x=/y?"), VarChar.valueOf("a/b?"), false);
		assertEquals(uri, HTTPURI.TYPE.decode(uri.encode()));
		assertEquals(text.stringValue(), Encodings.tokenFromURLEncoded(URIEncodings.encode(URIPart.USER, text)));
		// A lone "%", a cut escape, non-hex digits and the byte FF, which is not valid UTF-8 on
		// its own, are all refused.
		for (String bad : new String[]{"%", "a%4", "%zz", "%FF"}) {
			assertThrows(DecodingException.class, () -> Encodings.tokenFromURLEncoded(bad), bad);
		}
	}

	@Test
	void hostsAndSchemes() throws InvalidDataException {
		for (String host : new String[]{"example.org", "192.168.0.1", "[::1]"}) {
			assertEquals(host, URIHost.tryValueOf(host).stringValue());
		}
		// A host may not be bare IPv6, contain a space or slash, lack its closing bracket or hold
		// a non-hex letter in brackets. A scheme may not start with a digit or contain a space.
		for (String host : new String[]{"::1", "a b", "ex/ample", "[::1", "[::g]"}) {
			assertThrows(InvalidDataException.class, () -> URIHost.tryValueOf(host), host);
		}
		assertEquals(URIScheme.HTTP, URIScheme.tryValueOf("HTTP"));
		assertThrows(InvalidDataException.class, () -> URIScheme.tryValueOf("1a"));
		assertThrows(InvalidDataException.class, () -> URIScheme.tryValueOf("a b"));
	}

	@Test
	void pathsAndOrder() throws DecodingException {
		// Empty segments and a trailing slash are kept as written.
		assertEquals("/a//b/", URIPath.TYPE.decode("/a//b/").encode());
		assertSame(URIPath.NIL, URIPath.valueOf(URIPathSegment.NIL));
		// Paths compare segment by segment. A prefix sorts first, and "a/c" sorts after "a/b/c"
		// because "c" beats "b" before length matters.
		assertTrue(URIPath.TYPE.decode("a/b").compareTo(URIPath.TYPE.decode("a/b/c")) < 0);
		assertTrue(URIPath.TYPE.decode("a/c").compareTo(URIPath.TYPE.decode("a/b/c")) > 0);
		URIAuthority umlaut = URIAuthority.TYPE.decode("\u00c4rger:x@h");
		URIAuthority plain = URIAuthority.TYPE.decode("Bob:x@h");
		// Without a context, Ä (U+00C4) sorts after B by character code. With a format context it
		// sorts before B.
		assertTrue(umlaut.compareTo(plain) > 0);
		assertTrue(umlaut.compareTo(plain, new CascadingDataFormatContext()) < 0);
	}
}
