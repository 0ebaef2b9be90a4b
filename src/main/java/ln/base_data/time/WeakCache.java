package ln.base_data.time;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakCache<T> implements Serializable {

    public T cache(T value) {
        // Returns the instance already held for an equal value, so equal values share one object;
        // entries vanish once no longer strongly referenced.
        final Object o = map.putIfAbsent(value, value);
        return o == null ? value : (T)o;
    }

    private final Map<T,T> map = Collections.synchronizedMap(new WeakHashMap<T,T>());
}
