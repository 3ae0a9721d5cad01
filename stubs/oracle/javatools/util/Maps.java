// Stand-in for the host platform's cache maps: maps whose values are held softly.
package oracle.javatools.util;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class Maps
{
    private Maps()
    {
    }

    /** A map whose values the garbage collector may clear; a cleared value is no longer mapped. */
    public static class CacheMap<K, V> extends AbstractMap<K, V>
    {
        /** Values held by soft references. */
        public static final int SOFT = 1;

        private final Map<K, SoftReference<V>> _map = new HashMap<K, SoftReference<V>>();

        @Override
        public V get(Object key)
        {
            SoftReference<V> reference = _map.get(key);
            return (reference != null) ? reference.get() : null;
        }

        @Override
        public V put(K key, V value)
        {
            SoftReference<V> old = _map.put(key, new SoftReference<V>(value));
            return (old != null) ? old.get() : null;
        }

        @Override
        public V remove(Object key)
        {
            SoftReference<V> old = _map.remove(key);
            return (old != null) ? old.get() : null;
        }

        @Override
        public void clear()
        {
            _map.clear();
        }

        /** A snapshot of the values not yet cleared. */
        @Override
        public Set<Map.Entry<K, V>> entrySet()
        {
            _map.values().removeIf(reference -> reference.get() == null);
            return _map.entrySet().stream()
                .map(e -> new SimpleImmutableEntry<K, V>(e.getKey(), e.getValue().get()))
                .filter(e -> e.getValue() != null)
                .collect(Collectors.toSet());
        }
    }

    /** A cache map that the host platform manages under a name; here only SOFT is known. */
    public static class ManagedCacheMap<K, V> extends CacheMap<K, V>
    {
        public ManagedCacheMap(int strength, String name)
        {
        }
    }
}
