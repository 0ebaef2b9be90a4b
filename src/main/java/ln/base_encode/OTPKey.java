/*
 * Gives static, non-instantiable access to a byte array supplied by an OTPKeyService, which
 * ServiceProvider resolves during class initialization.
 */
package ln.base_encode;

import java.util.ServiceLoader;

import ln.base_lang.ServiceProvider;

public class OTPKey {

	private OTPKey() {
		throw new UnsupportedOperationException("no instance allowed!");
	}

	/**
	 * Get the OTP Key
	 */
	public static byte[] get() {
		return otpKeyService.getOTPKey();
	}

	private static final OTPKeyService otpKeyService = ServiceProvider.getService(OTPKeyService.class,
		()->ServiceLoader.load(OTPKeyService.class, OTPKey.class.getClassLoader()));

}
