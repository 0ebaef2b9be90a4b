/*
 * Covers the SMTP, HTTP and server connection configs: that each round-trips through its own type
 * and through the object registry, hides the password in toString, accepts an older HTTP form,
 * keeps its stored timeout in range and reports whether enough fields are set.
 */
package ln.base_data.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.num.Int32;
import ln.base_data.num.URIPort;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_encode.TokenEncodings;

class ConnectionConfigTest {

	private static final Name USER = Name.valueOf("bob");
	private static final Password SECRET = Password.valueOf("s3cr;t");

	/**
	 * Builds a server config with fixed host "srv", database "db" and user; tryValueOf checks the
	 * timeout, so a value out of range throws InvalidDataException here.
	 */
	private static LucaNetConnectionConfig server(int timeout, URIPort port, Password password) throws Exception {
		return LucaNetConnectionConfig.tryValueOf(URIHost.TYPE.decode("srv"), port, ID.valueOf("db"), true, timeout, USER, password);
	}

	@Test
	void roundTripThroughTheRegistry() throws Exception {
		Data[] configs = {
				SMTPConnectionConfig.valueOf(URIHost.TYPE.decode("mail.example.org"), URIPort.TYPE.decode("587"), USER, SECRET, SMTPConnectionConfig.EncryptionType.STARTTLS),
				server(500, URIPort.TYPE.decode("1433"), SECRET),
				HTTPConnectionConfig.valueOf(VarChar.valueOf("https://h/a"), USER, SECRET, Int32.NIL)};
		for (Data config : configs) {
			assertEquals(config, config.getDataType().decode(config.encode()));
			assertEquals(config, Encodings.decodeObject(config.encodeObject(), Data.class));
			// The password must show only as asterisks, and no part of its text may appear in
			// toString.
			assertTrue(config.toString().contains("********"), config.toString());
			assertFalse(config.toString().contains("s3cr"), config.toString());
		}
	}

	@Test
	void olderHTTPFormGetsThirtySeconds() throws DecodingException {
		// A hand-built encoding with three tokens, URL, user and password, and no timeout token;
		// decoding fills in 30 seconds.
		HTTPConnectionConfig config = Encodings.decodeObject("308:" + TokenEncodings.encodeTokens("http://h", "bob", "pw"), HTTPConnectionConfig.class);
		assertEquals(Int32.valueOf(30), config.getTimeoutInSeconds());
		assertEquals(Password.valueOf("pw"), config.getPassword());
		// The prefix with no tokens after it decodes to the NIL config.
		assertEquals(HTTPConnectionConfig.NIL, Encodings.decodeObject("308:", HTTPConnectionConfig.class));
	}

	@Test
	void storedTimeoutOutsideRangeRefused() throws Exception {
		String encoded = server(500, URIPort.NIL, SECRET).encode();
		// Patches the timeout token in the encoded text: 500 and 0 decode, while 501 and -1 throw
		// DecodingException, so decoding repeats the range check that tryValueOf makes.
		assertThrows(DecodingException.class, () -> LucaNetConnectionConfig.TYPE.decode(encoded.replace(";500;", ";501;")));
		assertThrows(DecodingException.class, () -> LucaNetConnectionConfig.TYPE.decode(encoded.replace(";500;", ";-1;")));
		assertEquals(0, LucaNetConnectionConfig.TYPE.decode(encoded.replace(";500;", ";0;")).getTimeout());
		assertThrows(InvalidDataException.class, () -> server(501, URIPort.NIL, SECRET));
	}

	@Test
	void validConfiguration() throws Exception {
		URIHost host = URIHost.TYPE.decode("mail");
		URIPort port = URIPort.TYPE.decode("25");
		// SMTP needs a port but no password; the server config is the other way round, where no
		// port is fine and an empty password is not.
		assertTrue(SMTPConnectionConfig.valueOf(host, port, USER, Password.NIL, SMTPConnectionConfig.EncryptionType.NONE).isValidConfiguration());
		assertFalse(SMTPConnectionConfig.valueOf(host, URIPort.NIL, USER, SECRET, SMTPConnectionConfig.EncryptionType.NONE).isValidConfiguration());
		assertTrue(server(30, URIPort.NIL, SECRET).isValidConfiguration());
		assertFalse(server(30, port, Password.NIL).isValidConfiguration());
	}
}
