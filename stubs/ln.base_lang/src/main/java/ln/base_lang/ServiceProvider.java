package ln.base_lang;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.function.Supplier;

/** Stand-in for ln.base_lang.ServiceProvider: finds the first implementation of a service. */
public final class ServiceProvider {

	private ServiceProvider() {
	}

	/** The first implementation that the given loader finds, or null when there is none. */
	public static <T> T getService(Class<T> serviceClass, Supplier<ServiceLoader<T>> loader) {
		Iterator<T> services = loader.get().iterator();
		return services.hasNext() ? services.next() : null;
	}
}
