// Stand-in for the host platform's weak cache: a map whose values are held weakly.
package oracle.javatools.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache<K, V>
{
    private final Map<K, WeakReference<V>> _map = new HashMap<K, WeakReference<V>>();

    /** The value, or null where there is none or it was collected. */
    public synchronized V get(K key)
    {
        WeakReference<V> reference = _map.get(key);
        return (reference != null) ? reference.get() : null;
    }

    public synchronized void put(K key, V value)
    {
        _map.values().removeIf(reference -> reference.get() == null);
        _map.put(key, new WeakReference<V>(value));
    }
}
