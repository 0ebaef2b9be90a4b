package ln.base_lang;

import java.util.ServiceLoader;
import java.util.function.Supplier;

/** Stand-in for ln.base_lang.VM: service lookup that insists on an implementation. */
public final class VM {

	private VM() {
	}

	/** The first implementation that the given loader finds; throws when there is none. */
	public static <T> T getServiceThrowError(Class<T> serviceClass, Supplier<ServiceLoader<T>> loader) {
		T service = ServiceProvider.getService(serviceClass, loader);
		if (service == null) {
			throw new IllegalStateException("no implementation of " + serviceClass.getName() + " found");
		}
		return service;
	}
}
