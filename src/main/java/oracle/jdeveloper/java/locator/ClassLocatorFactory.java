/*
 * Hands out class locators, either for a single root or for each entry of a URL path. A single
 * root is first normalized by sanitize, then looked up by URLKey in one of two static weak caches,
 * one for source locators and one for class locators, with a jar or directory locator created on a
 * miss. The path variants get one locator per entry through the same caches and combine them in an
 * ArrayClassLocator. getInstance returns the factory held by JavaModelFactory.
 */
package oracle.jdeveloper.java.locator;

import java.net.URL;

import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLKey;
import oracle.ide.net.URLPath;
import oracle.javatools.util.WeakCache;
import oracle.jdeveloper.java.JavaModelFactory;

public class ClassLocatorFactory 
{
	public static ClassLocatorFactory getInstance(){
		return JavaModelFactory.getInstance().getLocatorFactory();
	}
	
    /**
     * Both caches are static, so they are shared by every factory instance; each lookup and insert
     * runs under the cache's own monitor.
     */
    private static final WeakCache<URLKey, BaseClassLocator> _sourceLocatorCache  =
        new WeakCache<URLKey, BaseClassLocator>();
    private static final WeakCache<URLKey, BaseClassLocator> _classLocatorCache =
        new WeakCache<URLKey, BaseClassLocator>();
    
    /**
     * Jar URLs get a jar locator; every other root is treated as a directory and gets the listing
     * cache.
     */
    private static BaseClassLocator createURLClassLocator(URL rootURL, int fileType)
    {
        return JarUtil.isJarURL(rootURL) ? 
            new JarURLClassLocator(rootURL, fileType) :
            new CachedDirURLClassLocator(rootURL, fileType);
    }

    /**
     * Normalizes roots so that different spellings of one root share one cache key: a ".jar" or
     * ".zip" file becomes a jar URL, and a directory path gains a trailing slash, so ".../classes"
     * becomes ".../classes/". Jar URLs are returned unchanged.
     */
    private static URL sanitize(URL url) {
        if (! JarUtil.isJarURL(url)) {
            final String suffix = URLFileSystem.getSuffix(url);
            if (".jar".equals(suffix) || 
                ".zip".equals(suffix)) {
                // Normalize jar and zip files to jar urls
                return URLFactory.newJarURL(url, null);
            }
            
            final String path = url.getPath();
            if (path != null && path.length() > 0) {
                // normalize url (dir must end with /)
                final char lastChar = path.charAt(path.length()-1);
                if (lastChar != '/') {
                    return URLFactory.replacePathPart(url, path + '/'); 
                }
            }
        }
        return url;
    }
    
    public BaseClassLocator getSourceLocator(URL rootURL)
    {
        if (rootURL != null) {
            rootURL = sanitize(rootURL);
            URLKey key = URLKey.getInstance(rootURL);
            // The check and the creation happen under one lock, so each key gets a single cached
            // locator; the interned key is what gets stored.
            synchronized (_sourceLocatorCache) {
                BaseClassLocator cachedLocator = _sourceLocatorCache.get(key);
                if (cachedLocator == null) {
                    cachedLocator = createURLClassLocator(rootURL, URLClassLocator.SOURCE_TYPE);
                    _sourceLocatorCache.put(key.intern(), cachedLocator);
                }
                return cachedLocator;
            }
        }
        return null;
    }

    public BaseClassLocator getClassLocator(URL rootURL)
    {
        if (rootURL != null) {
            rootURL = sanitize(rootURL);
            URLKey key = URLKey.getInstance(rootURL);
            synchronized (_classLocatorCache) {
                BaseClassLocator classLocator = _classLocatorCache.get(key);
                if (classLocator == null) {
                    classLocator = createURLClassLocator(rootURL, URLClassLocator.CLASS_TYPE);
                    _classLocatorCache.put(key.intern(), classLocator);
                }

                // For jars, each call wraps the cached locator in a new JarClassPathClassLocator;
                // the wrapper is not cached, only the locator it wraps.
                return JarUtil.isJarURL(rootURL) ? 
                    new JarClassPathClassLocator(rootURL, classLocator) :
                    classLocator;
            }
        }
        return null;
    }

    public BaseClassLocator getSourceLocator(URLPath urlPath)
    {
        try {
            return createArrayClassLocator(urlPath, URLClassLocator.SOURCE_TYPE, false);
        }
        catch (InterruptedException exc) {
            // This instance is not interruptible, so
            // this exception is not possible.
            throw new IllegalStateException(exc);
        }
    }

    public BaseClassLocator getSourceLocatorInterruptibly(URLPath urlPath)
        throws InterruptedException
    {
        return createArrayClassLocator(urlPath, URLClassLocator.SOURCE_TYPE, true);
    }

    public BaseClassLocator getClassLocator(URLPath urlPath)
    {
        try {
            return createArrayClassLocator(urlPath, URLClassLocator.CLASS_TYPE, false);
        }
        catch (InterruptedException exc) {
            // This instance is not interruptible, so
            // this exception is not possible.
            throw new IllegalStateException(exc);
        }
    }

    public BaseClassLocator getClassLocatorInterruptibly(URLPath urlPath)
        throws InterruptedException
    {
        return createArrayClassLocator(urlPath, URLClassLocator.CLASS_TYPE, true);
    }
    
    private BaseClassLocator createArrayClassLocator(URLPath urlPath,
                                                     int fileType,
                                                     boolean checkInterrupt)
        throws InterruptedException
    {
        if (urlPath != null) {
            URL[] urls = urlPath.getEntries();
            // A path with a null or empty entry array yields EMPTY_LOCATOR, while a null path
            // yields null.
            int urlCount = (urls != null) ? urls.length : 0;
            if (urlCount == 0) {
                // No classes can be found since the path list is empty.
                return BaseClassLocator.EMPTY_LOCATOR;
            }

            BaseClassLocator[] locators = new BaseClassLocator[urlCount];
            for (int k = 0; k < urlCount; k++) {
                // The interrupt flag is checked before each entry, so a long path can be abandoned
                // between roots.
                if (checkInterrupt) { checkInterrupt(); }
                URL url = urls[k];
                BaseClassLocator locator;
                // SOURCE_TYPE routes to the source cache and any other value to the class cache.
                if (fileType == URLClassLocator.SOURCE_TYPE) {
                    locator = getSourceLocator(url);
                } else {
                    locator = getClassLocator(url);
                }
                locators[k] = BaseClassLocator.ensureValid(locator);
            }
            return new ArrayClassLocator(locators);
        }
        return null;
    }

    public BaseClassLocator getPathLocator(URLPath sourcePath, URLPath classPath)
    {
        // Returns null only when both paths are null; one null path is passed on.
        if (sourcePath == null && classPath == null) {
            return null;
        }
        return PathClassLocator.getInstance(sourcePath, classPath);
    }

    public BaseClassLocator getPathLocatorInterruptibly(URLPath sourcePath,
                                                        URLPath classPath)
        throws InterruptedException
    {
        if (sourcePath == null && classPath == null) {
            return null;
        }
        return PathClassLocator.getInstanceInterruptibly(sourcePath, classPath);
    }

    private static void checkInterrupt() throws InterruptedException
    {
        // Thread.interrupted clears the flag before the exception is thrown.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
