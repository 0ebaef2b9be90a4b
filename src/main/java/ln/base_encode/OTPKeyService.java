package ln.base_encode;

/**
 * Supplies the OTP key; the library's caller provides the implementation through ServiceLoader.
 */
public interface OTPKeyService {

	byte[] getOTPKey();
}
