package ln.base_encode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class OTPKeyTest {

	/** The caller's service, registered in META-INF/services of the test resources. */
	public static class CallerKeyService implements OTPKeyService {
		@Override
		public byte[] getOTPKey() {
			return new byte[]{7, 1, 9};
		}
	}

	@Test
	void keyComesFromTheCallersService() {
		assertArrayEquals(new byte[]{7, 1, 9}, OTPKey.get());
	}
}
