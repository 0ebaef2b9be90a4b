/*
 * Interns values: returns the equal instance already held if it is still reachable, otherwise
 * stores and returns the given one, holding each entry only weakly.
 */
package ln.base_data.time;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakCache<T> implements Serializable {

    public synchronized T cache(T value) {
        final WeakReference<T> held = map.get(value);
        final T o = held == null ? null : held.get();
        if (o != null) return o;
        map.put(value, new WeakReference<>(value));
        return value;
    }

    private final Map<T,WeakReference<T>> map = new WeakHashMap<T,WeakReference<T>>();
}
