/*
 * Joins tokens into one ';'-separated string and splits it back, escaping '%' as "%25" and ';' as
 * "%3B" so the separator never appears inside token text. Both encoders give the same output: the
 * CharSequence overload checks each character, while the String overload jumps between matches
 * with indexOf and copies runs. The compiler picks the String overload for String arguments.
 * Decoding splits on ';' through the shared regex service and then unescapes each part.
 */
package ln.base_encode;

import java.util.ServiceLoader;

import ln.base_data.text.CharBuffer;
import ln.base_lang.VM;
import ln.base_regex.api.RegExService;

public class TokenEncodings {

	private static final RegExService regExService = VM.getServiceThrowError(RegExService.class,
			()->ServiceLoader.load(RegExService.class, TokenEncodings.class.getClassLoader()));

	private static final char[] percentEscape = new char[]{'%', '2', '5'};
	private static final char[] semicolonEscape = new char[]{'%', '3', 'B'};

	public static String encodeTokens(CharSequence... tokens) {
		// Capacity covers the tokens plus separators; escapes may grow the buffer beyond it.
		CharBuffer buffer = new CharBuffer(totalLength(tokens) + tokens.length);
		boolean first = true;
		for (CharSequence token:tokens) {
			if (first) {
				first = false;
			} else {
				buffer.append(';');
			}
			appendEscaped(buffer, token);
		}
		return buffer.toString();
	}

	public static String encodeTokens(String... tokens) {
		CharBuffer buffer = new CharBuffer((totalLength(tokens)+tokens.length)*2);
		boolean first = true;
		for (String token:tokens) {
			if (first) {
				first = false;
			} else {
				buffer.append(';');
			}
			appendEscapedString(buffer, token);
		}
		return buffer.toString();
	}

	public static String[] decodeTokens(String message, int expectedTokenCount) throws DecodingException {
		// An empty message counts as zero tokens, so it is accepted only when zero are expected.
		if (message.length() == 0) {
			if (expectedTokenCount == 0) {
				return new String[]{};
			} else {
				throw DecodingException.notDecodable(message+"[expectedTokenCount: "+expectedTokenCount+"]");
			}
		}
		String[] tokensRaw = regExService.split(message, ';');
		String[] tokens = new String[tokensRaw.length];
		// The count is checked before any unescaping work is done.
		if (tokens.length != expectedTokenCount) {
			throw DecodingException.notDecodable(message+"[expectedTokenCount: "+expectedTokenCount+"]");
		}
		for (int i=0;i<tokensRaw.length;i++) {
			tokens[i] = unescapeToken(tokensRaw[i]);
		}
		return tokens;
	}

	public static String[] decodeTokens(String message) throws DecodingException {
		if (message.length() == 0) {
			return new String[]{};
		}
		String[] tokensRaw = regExService.split(message, ';');
		String[] tokens = new String[tokensRaw.length];
		for (int i=0;i<tokensRaw.length;i++) {
			tokens[i] = unescapeToken(tokensRaw[i]);
		}
		return tokens;
	}

	private static int totalLength(CharSequence[] tokens) {
		int length = 0;
		for (CharSequence token:tokens) {
			length += token.length();
		}
		return length;
	}

	/**
	 * Escapes one character at a time, so the tokens "a;b" and "c" encode as "a%3Bb;c".
	 */
	private static void appendEscaped(CharBuffer buffer, CharSequence token) {
		int tLength = token.length();
		for (int i=0;i<tLength;i++) {
			char c = token.charAt(i);
			if (c==';') {
				buffer.append("%3B");
			} else if (c=='%') {
				buffer.append("%25");
			} else {
				buffer.append(c);
			}
		}
	}

	private static void appendEscapedString(CharBuffer buffer, String token) {
		int tLength = token.length();
		int start = 0;
		int percent = 0;
		int semicolon = 0;
		// Each pass escapes whichever special character comes first and recomputes both positions.
		// Once only one kind remains, a tight loop drains it and exits. Trace "a%b;c": '%' at 1
		// precedes ';' at 3, giving "a%25"; then only ';' remains, giving "b%3B"; the tail "c" is
		// copied afterwards.
		while (true) {
			percent = token.indexOf('%', start);
			semicolon = token.indexOf(';', start);
			boolean percentFound = (percent != -1);
			boolean semicolonFound = (semicolon != -1);
			if (!percentFound && !semicolonFound) {
				break;
			} else if (percentFound && !semicolonFound) {
				while (percent != -1) {
					buffer.append(token, start, percent-start);
					buffer.append(percentEscape);
					start = percent+1;
					percent = token.indexOf('%', start);
				}
				break;
			} else if (percentFound) {
				if (percent < semicolon) {
					buffer.append(token, start, percent-start);
					buffer.append(percentEscape);
					start = percent+1;
				} else {
					buffer.append(token, start, semicolon-start);
					buffer.append(semicolonEscape);
					start = semicolon+1;
				}
			} else {
				while (semicolon != -1) {
					buffer.append(token, start, semicolon-start);
					buffer.append(semicolonEscape);
					start = semicolon+1;
					semicolon = token.indexOf(';', start);
				}
				break;
			}
		}
		// Copies the text after the last escape, or the whole token when nothing was escaped.
		if (start < tLength) {
			buffer.append(token, start, tLength-start);
		}
	}


	/**
	 * Returns the token unchanged when it has no '%'. Otherwise it copies the runs between escapes
	 * into a buffer of the token's length, which is enough because each three-character escape
	 * shrinks to one character.
	 */
	private static String unescapeToken(String token) throws DecodingException {
		final int tTokenLength = token.length();
		int percent = token.indexOf('%');
		if (percent == -1) { return token; }
		char[] tChars = token.toCharArray();
		char[] rChars = new char[tTokenLength];
		int rPos = 0;
		int skipped = 0;
		while (percent != -1) {
			System.arraycopy(tChars, skipped, rChars, rPos, percent-skipped);
			rPos += percent-skipped;
			// Needs two characters after '%': in "ab%3", '%' sits at 2 with length 4, and 2 >= 2
			// fails.
			if (percent >= (tTokenLength-2)) {
				throw DecodingException.notDecodable(token);
			}
			char c1 = token.charAt(++percent);
			char c2 = token.charAt(++percent);
			if (c1=='3' && c2=='B') {
				rChars[rPos++] = ';';
			} else if (c1=='2' && c2=='5') {
				rChars[rPos++] = '%';
			} else {
				throw DecodingException.notDecodable(token);
			}
			skipped = percent+1;
			// The search starts at the second escape character, which is 'B' or '5' here, so it
			// cannot match it again.
			percent = token.indexOf('%',percent);
		}
		System.arraycopy(tChars, skipped, rChars, rPos, tTokenLength-skipped);
		// For "a%3Bb", "a" is copied, ';' is written, skipped becomes 4, and "b" follows, giving
		// "a;b" of length 3.
		return new String(rChars,0,rPos+(tTokenLength-skipped));
	}

}
