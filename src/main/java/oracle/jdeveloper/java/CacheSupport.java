package oracle.jdeveloper.java;

/**
 * A holder of caches: its users mark the time they use them, and may empty them.
 */
public interface CacheSupport
{
    /**
     * Marks the start of a use. Pair each call with endCacheUse.
     */
    void beginCacheUse();

    /** Ends a use that beginCacheUse began; the last one may drop what was cached. */
    void endCacheUse();

    /** The time of the last flushCache, comparable only with earlier answers. */
    long lastCacheFlushed();

    void flushCache();
}
