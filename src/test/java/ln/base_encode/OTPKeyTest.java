package ln.base_encode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OTPKeyTest {

	/** The caller's service, registered in META-INF/services of the test resources. */
	public static class CallerKeyService implements OTPKeyService {
		@Override
		public byte[] getOTPKey() {
			// Must match the bytes asserted below.
			return new byte[]{7, 1, 9};
		}
	}

	/**
	 * Loads the library in a class loader of its own, as a caller on the class path does, beside
	 * the caller's registration: on the module path the test classes are part of the library's
	 * module, whose service files ServiceLoader does not read.
	 */
	@Test
	void keyComesFromTheCallersService() throws Exception {
		List<URL> classPath = new ArrayList<>();
		// Both properties are read, since the test may run on the module path or the class path.
		for (String property : new String[]{"jdk.module.path", "java.class.path"}) {
			String path = System.getProperty(property);
			if (path != null) {
				for (String entry : path.split(File.pathSeparator)) {
					classPath.add(new File(entry).toURI().toURL());
				}
			}
		}
		// The test classes' own location brings in CallerKeyService and its registration.
		classPath.add(OTPKeyTest.class.getProtectionDomain().getCodeSource().getLocation());
		// With a null parent, OTPKey is loaded afresh from these URLs instead of reusing the copy
		// already loaded.
		try (URLClassLoader caller = new URLClassLoader(classPath.toArray(new URL[0]), null)) {
			// The freshly loaded class differs from OTPKey here, so its static get is called by
			// reflection.
			Object key = caller.loadClass(OTPKey.class.getName()).getMethod("get").invoke(null);
			assertArrayEquals(new byte[]{7, 1, 9}, (byte[]) key);
		}
	}
}
