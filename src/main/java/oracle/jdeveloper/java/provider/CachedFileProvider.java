package oracle.jdeveloper.java.provider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

import oracle.ide.net.URLFactory;
import oracle.ide.util.Assert;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.JavaFileSym;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.UnresolvedType;
import oracle.javatools.parser.java.v2.model.expression.CompiledTmpVariable;
import oracle.javatools.parser.java.v2.write.SourceFileListener;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.javatools.util.Log;
import oracle.javatools.util.Maps;
import oracle.jdeveloper.java.CacheSupport;
import oracle.jdeveloper.java.JavaResourceLocator;
import oracle.jdeveloper.java.util.JRLClassLoader;

/**
 * A FileProvider that provides caching of files and class information.
 */
public abstract class CachedFileProvider extends BaseFileProvider implements CacheSupport
{
  /** The Log **/
  private static final Log logger =
    new Log("CachedFileProvider");

  /* The cache lock */
  protected final Object _cacheLock = new Object[]{"CACHE_LOCK", this};

  /** When non-null, the ClassLoader to use for a null parent. */
  protected ClassLoader _nullClassLoader = null;

  /** When non-null, the ClassLoader to use by default. */
  protected ClassLoader _defaultClassLoader = null;

  /** The time the cache was last flushed. */
  protected long _lastCacheFlushedTime = System.nanoTime();

  /** The map that provides package name to package mapping. */
  protected Map<String, JavaPackage> _packageCacheMap;

  /** The map that provides URL to source file mapping. */
  protected Map<URL, SourceFile> _sourceFileCacheMap;

  /** The map that provides typename to array type mapping. */
  protected Map<String, JavaType> _arrayCacheMap;

  /** The map that provides typename to class type mapping. */
  protected Map<String, JavaClass> _classCacheMap;

  /** The map that provides URL to class file mapping. */
  protected Map<URL, JavaFile> _classFileCacheMap;

  /** The map that provides URL to the "light" parse of a source file. */
  protected Map<URL, JavaFile> _lightSourceFileCacheMap;

  /**
   * Creates a new cached file provider.
   *
   * @param environment The environment.
   * @param description A description of the scope, used in the names of the
   * managed caches.
   */
  public CachedFileProvider(ProviderContext environment, String description) {
    super(environment);

    _scopeDescription = description;

    // The scope description is quoted so it fits as a value in a JMX ObjectName, and the name
    // prefix tells this provider's managed caches apart from others. For example, with a
    // description of x it yields "<SimpleName>,scope=\"x\",items=".
    String prefix = this.getClass().getSimpleName() + 
      ",scope=" + ObjectName.quote(description) + ",items=";
    
    // Initialize map.
    _packageCacheMap =
        new Maps.ManagedCacheMap(Maps.CacheMap.SOFT, prefix + "packages");

    _sourceFileCacheMap =
        new Maps.ManagedCacheMap(Maps.CacheMap.SOFT, prefix + "sourceFiles");
        
    _arrayCacheMap =
        new Maps.ManagedCacheMap(Maps.CacheMap.SOFT, prefix + "arrayTypes");
        
    _classCacheMap =
        new Maps.ManagedCacheMap(Maps.CacheMap.SOFT, prefix + "types");
        
    _classFileCacheMap =
        new Maps.ManagedCacheMap(Maps.CacheMap.SOFT, prefix + "classFiles");
        
    _lightSourceFileCacheMap =
        new Maps.ManagedCacheMap(Maps.CacheMap.SOFT, prefix + "lightSourceFiles");
  }

  /**
   * Returns a {@link ClassLoader} with the given parent that knows about
   * all of the classes in this provider. If the parent is non-null, a new
   * loader is created; otherwise a shared loader with a null parent is used.
   */
  public ClassLoader getClassLoader(ClassLoader parent) {
    // A loader with a given parent is never cached; each call builds a new one.
    if (parent != null) {
      JavaResourceLocator locator = (JavaResourceLocator) getClassLocator();
      return new JRLClassLoader(parent, locator);
    } else {
      // This is an unsynchronized fast path. The null check is repeated under the lock, so at most
      // one shared loader with a null parent is created until clearClassLoader runs.
      if (_nullClassLoader != null)
        return _nullClassLoader;

      JavaResourceLocator locator = (JavaResourceLocator) getClassLocator();
      synchronized (this) {
        if (_nullClassLoader == null) {
          _nullClassLoader = new JRLClassLoader(null, locator);
        }
        return _nullClassLoader;
      }
    }
  }

  /**
   * Returns a shared {@link ClassLoader} that knows about all of the classes
   * in this provider.
   */
  public ClassLoader getClassLoader() {
    // This uses the same double-checked creation as the null-parent loader above.
    if (_defaultClassLoader != null)
      return _defaultClassLoader;

    JavaResourceLocator locator = (JavaResourceLocator) getClassLocator();
    synchronized (this) {
      if (_defaultClassLoader == null) {
        _defaultClassLoader = new JRLClassLoader(locator);
      }
      return _defaultClassLoader;
    }
  }

  /**
   * Discard any classloaders that this provider might have created
   */
  protected void clearClassLoader() {
    synchronized (this) {
      _defaultClassLoader = null;
      _nullClassLoader = null;
    }
  }

  // ---------------------------------------------------------------------------
  // Locating and creating source files.
  // ---------------------------------------------------------------------------

  public SourceFile createSourceFile(URL sourceURL)
    throws IOException, IllegalArgumentException {

    // The file created by super is only used to check for success; the
    // cached copy is returned instead.
    SourceFile possiblyThrowAwayFile =
      super.createSourceFile(sourceURL);

    if (possiblyThrowAwayFile == null)
      return null;
    else
      return getSourceFile(sourceURL);
  }

  /**
   * Retrieves the parse tree for the given Java source file as identified by
   * {@code sourceURL}. See {@link BaseFileProvider#getSourceFileImpl} for
   * details on this operation.
   * <p>
   * This implementation caches the sourcefile and tracks changes to it.
   *
   * @param sourceURL The URL of the source file to parse.
   * @return The parse tree for the requested Java source file
   * @throws IllegalArgumentException When {@code sourceURL == null}
   */

  protected SourceFile getSourceFileImpl(URL sourceURL) {

    if (sourceURL == null)
      throw new IllegalArgumentException("sourceURL == null");

    SourceFile file = getCachedSourceFile(sourceURL);
    if (file != null)
      return file;
    logger.trace("Getting heavy sourcefile of " + sourceURL.getPath());
    // The URL is interned before it is stored, so every cache key and tracker uses a single
    // canonical instance for this location.
    sourceURL = URLFactory.intern(sourceURL);
    file = super.getSourceFileImpl(sourceURL);
    if (file != null) {
      // The file is cached before the listener is attached and tracking starts, so a change notice
      // that arrives during this step can find and expire it.
      storeCachedSourceFile(sourceURL, file);
      SourceFileListener listener = new SourceFileTracker(file, sourceURL);
      file.addSourceFileListener(listener);
      context.startTracking(sourceURL);
    }

    return file;
  }

  private SourceFile getCachedSourceFile(URL sourceURL) {

    final SourceFile file = lookupCachedSourceFile(sourceURL);

    if (file == null || file.isExpired())
      return null;

    // A file with an open transaction is returned without checking its buffer, so an edit in
    // progress keeps its model.
    if (file.getTransaction() != null)
      return file;

    // The cached file is only valid while it still uses the current text
    // buffer for its URL
    TextBuffer nowBuffer = getTextBuffer(sourceURL);

    TextBuffer originalBuffer = null;
    try
    {
    	originalBuffer = file.getTextBuffer();
    }
    catch (ExpiredTextBufferException e)
    {
    	// silently ignore this one
    }

    // The buffers are compared by identity. If the file's buffer has expired, originalBuffer stays
    // null and only matches when the URL has no current buffer either.
    if (originalBuffer == nowBuffer)
      return file;

    // Passing the stale instance means removal happens only if it is still the cached one, so a
    // newer model stored by another thread survives.
    removeCachedSourceFile(sourceURL, file);

    file.expire();
    
    // The light parse is dropped along with the heavy one, so it is not served from the same
    // outdated text.
    removeCachedLightSourceFile(sourceURL, null);
    return null;
  }

  protected JavaFile getLightSourceFileImpl(URL sourceURL) {

    if (sourceURL == null)
      throw new IllegalArgumentException("sourceURL == null");

    // It might be the case that it has been parsed fully already
    SourceFile heavyFile = getCachedSourceFile(sourceURL);
    if (heavyFile != null)
      return heavyFile;

    JavaFile lightFile = lookupCachedLightSourceFile(sourceURL);
    if (lightFile != null)
      return lightFile;
    logger.trace("Getting light sourcefile of " + sourceURL.getPath());
    sourceURL = URLFactory.intern(sourceURL);
    lightFile = super.getLightSourceFileImpl(sourceURL);
    if (lightFile != null) {
      storeCachedLightSourceFile(sourceURL, lightFile);
      // Be sure to start tracking changes to this file
      context.startTracking(sourceURL);
    }
    return lightFile;
  }

  // Beginning and ending the use of the cache

  protected int _cacheRefCount = 0;

  public void beginCacheUse() {
    synchronized (_cacheLock) {
      _cacheRefCount++;
    }
  }

  public void endCacheUse() {
    synchronized (_cacheLock) {
      _cacheRefCount--;
      // An unbalanced endCacheUse is reported and the count is clamped to zero, so later begin and
      // end calls stay usable.
      if (_cacheRefCount < 0) {
        Assert.println("Warning: cache ref count negative");
        Assert.printStackTrace();
        _cacheRefCount = 0;
      }
      if (_cacheRefCount == 0) {
        flushFoundCache();
      }
    }
  }

  public long lastCacheFlushed() {
    return _lastCacheFlushedTime;
  }

  /** Flush/Reset the cache. **/
  public void flushCache() {

    // The timestamp is updated inside the lock after all caches are cleared, so readers of
    // lastCacheFlushed see it change only once the flush is done.
    synchronized (_cacheLock) {
      clearClassFileCache();
      clearSourceFileCache();
      clearClassCache();
      clearArrayCache();
      clearPackageCache();
      clearLightSourceFileCache();

      _lastCacheFlushedTime = System.nanoTime();
    }
  }

  protected void flushFoundCache() {
    synchronized (_cacheLock) {
      clearClassCache();
      clearArrayCache();
      clearPackageCache();
    }
  }

  protected void clearAllData() {
    // Get rid of all tracking overhead
    context.clearTracking();
  
    // Expire all current source files
    expireAllSourceFiles();
  
    // Clear the cache
    flushCache();
  }

  /*
   * Methods that wrap the getClassFileImpl, getClassExactImpl,
   * getSourceFileImpl, getArrayTypeImpl,
   * getPackageImpl, etc. All of these methods first attempt retrieval 
   * from their corresponding caches before delegating to super.
   */

  protected JavaFile getClassFileImpl(URL classURL) {

    JavaFile file;
    synchronized (_cacheLock) {
      file = _classFileCacheMap.get(classURL);
    }

    if (file != null)
      return file;

    classURL = URLFactory.intern(classURL);

    file = super.getClassFileImpl(classURL);

    if (file != null)
      synchronized (_cacheLock) {
        _classFileCacheMap.put(classURL, file);
      }
    return file;
  }

  protected void clearClassFileCache() {
    synchronized (_cacheLock) {
      _classFileCacheMap.clear();
    }
  }

  protected SourceFile lookupCachedSourceFile(URL sourceURL) {
    synchronized (_cacheLock) {
      return _sourceFileCacheMap.get(sourceURL);
    }
  }

  /**
   * @deprecated Use {@link #removeCachedSourceFile(java.net.URL, SourceFile)}
   * instead if possible
   */
  @Deprecated
  protected void removeCachedSourceFile(URL sourceURL) {
    removeCachedSourceFile(sourceURL, null);
  }

  protected void removeCachedSourceFile(URL sourceURL, SourceFile origFile) {
    synchronized (_cacheLock) {
      if (origFile == null ||
          origFile == _sourceFileCacheMap.get(sourceURL))
        _sourceFileCacheMap.remove(sourceURL);
    }
  }

  protected void storeCachedSourceFile(URL sourceURL, SourceFile sourceFile) {

    // A null file is ignored, so the cache never holds null values.
    if (sourceFile == null) return;
    synchronized (_cacheLock) {
      _sourceFileCacheMap.put(sourceURL, sourceFile);
      logger.trace("Storing heavy sourcefile of " + sourceURL.getPath() + " cachesize = " + _sourceFileCacheMap.size());
    }
  }

  protected void expireAllSourceFiles() {
    List<URL> urlList;
    synchronized (_cacheLock) {
      // The keys are copied under the lock and expire() is called outside it. A soft entry
      // collected in the meantime returns null and is skipped.
      urlList = new ArrayList<URL>(_sourceFileCacheMap.keySet());
    }
    for (URL url : urlList) {
      SourceFile sourceFile = lookupCachedSourceFile(url);
      if (sourceFile != null) {
        sourceFile.expire();
      }
    }

  }

  protected void clearSourceFileCache() {
    synchronized (_cacheLock) {
      _sourceFileCacheMap.clear();
    }
  }

  /**
   * Clears the compiled information of all cached heavy and light source
   * files.
   */
  protected void clearCompiledInfo() {
    List<SourceFile> sourceFiles;
    List<JavaFileSym> lightSourceFiles;
    // Models are collected under the lock, but clearCompiledInfo runs after it is released, so
    // model code does not run while _cacheLock is held.
    synchronized (_cacheLock) {
      sourceFiles = new ArrayList<SourceFile>(_sourceFileCacheMap.size());
      lightSourceFiles = new ArrayList<JavaFileSym>(_lightSourceFileCacheMap.size());

      for (SourceFile sourceFile : _sourceFileCacheMap.values()) {
        if (sourceFile != null) {
          sourceFiles.add(sourceFile);
        }
      }
      for (JavaFile sourceFile : _lightSourceFileCacheMap.values()) {
        // Only JavaFileSym light parses are included, since other JavaFile kinds expose no
        // clearCompiledInfo here.
        if (sourceFile instanceof JavaFileSym) {
          lightSourceFiles.add((JavaFileSym) sourceFile);
        }
      }
    }
    for (SourceFile sourceFile : sourceFiles) {
      sourceFile.clearCompiledInfo();
    }
    for (JavaFileSym sourceFile : lightSourceFiles) {
      sourceFile.clearCompiledInfo();
    }
  }

  /**
   * This method needs to be called by the container
   * to notify this BaseFileProvider that the file at a URL has changed.
   */
  public void notifyOfChange(URL sourceURL) {

    SourceFile source = lookupCachedSourceFile(sourceURL);

    if (source != null) {
      // The file is expired and its text buffer unpinned before it leaves the cache, so current
      // holders of the model see it as stale.
      source.expire();
      source.unpinTextBuffer();
      removeCachedSourceFile(sourceURL, source);
    }

    // The light file is removed whichever instance is cached
    removeCachedLightSourceFile(sourceURL, null);
  }

  protected class SourceFileTracker implements SourceFileListener {

    private URL _sourceURL;
    
    protected SourceFileTracker(SourceFile file, URL sourceURL) {
      _sourceURL = sourceURL;
    }
    
    public void expiredUpdate(SourceFile file) {
      // Removal and class clearing are grouped under one lock, so other threads cannot see the
      // file gone while its classes are still cached.
      synchronized (_cacheLock) {
        removeCachedSourceFile(_sourceURL, file);
        removeCachedLightSourceFile(_sourceURL, null);
        // Dump all the classes in the file as the source file went
        // away
        clearClasses(file);
        clearArrayCache();
      }

      // This runs outside the lock because it takes _cacheLock on its own and then calls into
      // every cached model.
      clearCompiledInfo();
    }

    public void changeUpdate(SourceFile file, SourceTransaction transaction) {

      // Discard the cached classes of the changed file
      for (SourceClass c : file.getSourceClasses()) {
        // Each class is removed under both its qualified and raw names, because lookups may use
        // either key. Inner classes are not removed here.
        String key = c.getQualifiedName();
        String key2 = c.getRawName();
        synchronized (_cacheLock) {
          _classCacheMap.remove(key);
          _classCacheMap.remove(key2);
        }
      }

      // The changed model is passed to context.writeSourceFile after its classes are dropped from
      // the cache.
      context.writeSourceFile(file);
    }
  }


  private void clearClasses(SourceFile file) {

    List classes = file.getSourceClasses();

    Iterator classIterator = classes.iterator();

    while (classIterator.hasNext()) {

      SourceClass oneClass = (SourceClass) classIterator.next();

      clearOneClass(oneClass);
    }
  }

  /**
   * This recurses into declared classes, so nested types are removed too. It takes no lock itself
   * and is only called from within the _cacheLock block in expiredUpdate.
   */
  private void clearOneClass(JavaClass javaClass) {

    // Remove the class under both of its names, then its inner classes
    String className;

    className = javaClass.getQualifiedName();

    _classCacheMap.remove(className);

    className = javaClass.getRawName();

    _classCacheMap.remove(className);

    Collection innerClasses = javaClass.getDeclaredClasses();
    Iterator classIterator = innerClasses.iterator();

    while (classIterator.hasNext()) {
      JavaClass innerClass = (JavaClass) classIterator.next();
      clearOneClass(innerClass);
    }
  }

  // "Light" parse methods for temporary parses

  /**
   * Returns the light parse currently cached for the given URL, or null.
   */
  protected JavaFile lookupCachedLightSourceFile(URL sourceURL) {
    synchronized (_cacheLock) {
      return _lightSourceFileCacheMap.get(sourceURL);
    }
  }

  /**
   * Tries to remove a cached light sourcefile identified by the given
   * {@code URL} from the cache. If {@code sourcefile != null}, then only
   * remove it if it is equal to the current cached model. This prevents
   * removal of valid data in case another model was cached in the meantime.
   * @return The removed JavaFile, or null.
   */
  protected JavaFile removeCachedLightSourceFile(URL sourceURL,
    JavaFile sourceFile) {
    synchronized (_cacheLock) {
      JavaFile file = null;
      // With a null sourceFile, any cached entry is removed. Otherwise the entry is removed only
      // if it is still that exact instance.
      if (sourceFile == null ||
          sourceFile == _lightSourceFileCacheMap.get(sourceURL))
        file = _lightSourceFileCacheMap.remove(sourceURL);
      return file;
    }
  }

  protected void storeCachedLightSourceFile(URL sourceURL, JavaFile sourceFile) {
    if (sourceFile == null) return;
    synchronized (_cacheLock) {
      _lightSourceFileCacheMap.put(sourceURL, sourceFile);
      logger.trace("Storing light sourcefile of " + sourceURL.getPath() + " cachesize = " + _lightSourceFileCacheMap.size());
      
    }
  }

  protected void clearLightSourceFileCache() {
    synchronized (_cacheLock) {
      _lightSourceFileCacheMap.clear();
    }
  }

  protected JavaClass getClassExactImpl(String qualifiedName) {
    try {
      // The non-cancellable path never calls checkInterrupt, so an InterruptedException here is
      // not expected and is rethrown unchecked.
      return getClassExactImplImpl(qualifiedName, false);
    } catch (InterruptedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  protected JavaClass getClassExactImplInterruptibly(String qualifiedName)
    throws InterruptedException {
    return getClassExactImplImpl(qualifiedName, true);
  }

  private JavaClass getClassExactImplImpl(String qualifiedName,
    boolean cancellable)
    throws InterruptedException {

    if (cancellable) {
      checkInterrupt();
    }

    synchronized (_cacheLock) {
      JavaClass cls = _classCacheMap.get(qualifiedName);
      // A cached CLASS_NOT_FOUND means an earlier lookup failed, so it maps back to null without
      // asking super again. Without this sentinel, every miss would repeat the full lookup.
      if (cls != null)
        return cls == CLASS_NOT_FOUND ? null : cls;
    }
    // The lock is released while super resolves the name, so two threads may resolve the same name
    // at once. The later put simply replaces the earlier entry.
    JavaClass result = cancellable ?
      super.getClassExactImplInterruptibly(qualifiedName) :
      super.getClassExactImpl(qualifiedName);
    synchronized (_cacheLock) {
      // A null result is stored as CLASS_NOT_FOUND because the map cannot tell a stored null from
      // a missing key. Negative results stay cached until the class cache is cleared or the class
      // is removed by name.
      _classCacheMap.put(qualifiedName, result == null ? CLASS_NOT_FOUND
                                                       : result);
    }
    return result;
  }

  /**
   * This is a shared sentinel. Every method returns null, false, 0 or an empty collection, so
   * callers must compare against it by identity and never hand it out as a real class.
   */
  protected static final JavaClass CLASS_NOT_FOUND = new NullJavaClass();

  protected void clearClassCache() {
    synchronized (_cacheLock) {
      _classCacheMap.clear();
    }
  }

  protected JavaType getArrayTypeImpl(String typeKey, JavaType component,
    int dimensions) {

    JavaType arrType;

    synchronized (_cacheLock) {
      // typeKey is the key that getArrayType builds: the component's identifier with one "[]"
      // per dimension, so the dimensions are already part of it.
      arrType = _arrayCacheMap.get(typeKey);
      if (arrType != null)
        return arrType;
    }

    arrType = super.getArrayTypeImpl(typeKey, component, dimensions);
    if (arrType != null)
      synchronized (_cacheLock) {
        _arrayCacheMap.put(typeKey, arrType);
      }

    return arrType;
  }

  protected void clearArrayCache() {
    synchronized (_cacheLock) {
      _arrayCacheMap.clear();
    }
  }

  protected BasePackage getPackageImpl(String packageName) {

    BasePackage foundPackage;

    synchronized (_cacheLock) {
      // A cast is needed because the map is typed to JavaPackage, and only BasePackage values from
      // super are put into it.
      foundPackage = (BasePackage) _packageCacheMap.get(packageName);
    }

    if (foundPackage != null) {
      return foundPackage;
    }

    foundPackage = super.getPackageImpl(packageName);

    if (foundPackage != null) {
      synchronized (_cacheLock) {
        _packageCacheMap.put(packageName, foundPackage);
      }
    }

    return foundPackage;
  }

  protected void clearPackageCache() {
    synchronized (_cacheLock) {
      _packageCacheMap.clear();
    }
  }
  private final String _scopeDescription;

  public String getScopeDescription() {
    return _scopeDescription;
  }
  private static class NullJavaClass implements JavaClass {

    public void clearCompiledInfo() {
    }

    public JavaClass getClosestClass() {
      return null;
    }

    public JavaClass getTypeErasure() {
      return null;
    }

    public CompiledTmpVariable getThisValue() {
      return null;
    }

    public boolean isPrimitive() {
      return false;
    }

    public boolean isArray() {
      return false;
    }

    public JavaType getComponentType() {
      return null;
    }
    
    @Override
    public List<JavaAnnotation> getTypeAnnotations() {
      return Collections.emptyList();
    }

    public int getArrayDimensions() {
      return 0;
    }

    public JavaType getBaseComponentType() {
      return null;
    }

    public boolean isInterface() {
      return false;
    }

    public boolean isEnum() {
      return false;
    }

    public boolean isAnnotation() {
      return false;
    }

    public boolean isExported() {
      return false;
    }

    public boolean isMemberClass() {
      return false;
    }

    public boolean isAnonymousClass() {
      return false;
    }

    public boolean isLocalClass() {
      return false;
    }

    public String getName() {
      return null;
    }

    public String getUnqualifiedName() {
      return null;
    }

    @Override
    public String getQualifiedName() {
      return null;
    }

    @Override
    public String getRawName() {
      return null;
    }

    @Override
    public String getVMName() {
      return null;
    }

    public String getDescriptor() {
      return null;
    }

    public String getTypeSignature() {
      return null;
    }

    public String getSignature() {
      return null;
    }

    @Override
    public String getUniqueIdentifier() {
      return null;
    }

    public JavaPackage getPackage() {
      return null;
    }

    @Override
    public String getPackageName() {
      return null;
    }

    public JavaType getSuperclass() {
      return null;
    }

    public UnresolvedType getUnresolvedSuperclass() {
      return null;
    }

    public Collection getInterfaces() {
      return Collections.emptyList();
    }

    public Set getHierarchy() {
      return Collections.emptySet();
    }

    public boolean isAssignableFrom(JavaType subject) {
      return false;
    }

    public boolean isSubtypeOf(JavaType supertype) {
      return false;
    }

    public Collection getDeclaredFields() {
      return Collections.emptyList();
    }

    public JavaField getDeclaredField(String namePrefix) {
      return null;
    }

    public Collection getDeclaredConstructors() {
      return Collections.emptyList();
    }

    public JavaMethod getDeclaredConstructor(JavaType[] parameterTypes) {
      return null;
    }

    public Collection getDeclaredMethods() {
      return Collections.emptyList();
    }

    public Collection getDeclaredMethods(String name) {
      return Collections.emptyList();
    }

    public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes) {
      return null;
    }

    @Override
    public Collection getDeclaredClasses() {
      return Collections.emptyList();
    }

    public JavaClass getDeclaredClass(String namePrefix) {
      return null;
    }

    public Collection getDeclaredAnonymousClasses() {
      return Collections.emptyList();
    }

    public Collection getDeclaredLocalClasses() {
      return Collections.emptyList();
    }

    public JavaMethod getClinitMethod() {
      return null;
    }

    public Collection getFields() {
      return Collections.emptyList();
    }

    public JavaField getField(String namePrefix) {
      return null;
    }

    public Collection getMethods() {
      return Collections.emptyList();
    }

    public Collection getMethods(String name) {
      return Collections.emptyList();
    }

    public JavaMethod getMethod(String name, JavaType[] parameterTypes) {
      return null;
    }

    public Collection getClasses() {
      return Collections.emptyList();
    }

    public JavaClass getClass(String namePrefix) {
      return null;
    }

    public URL getURL() {
      return null;
    }

    public JavaClass getOwningClass() {
      return null;
    }

    public boolean isPublic() {
      return false;
    }

    public boolean isProtected() {
      return false;
    }

    public boolean isPrivate() {
      return false;
    }

    public boolean isStatic() {
      return false;
    }

    public boolean isAbstract() {
      return false;
    }

    public boolean isPackagePrivate() {
      return false;
    }

    public int getElementKind() {
      return 0;
    }

    public JavaFile getFile() {
      return null;
    }

    public JavaElement getOwner() {
      return null;
    }

    public boolean isSourceElement() {
      return false;
    }

    @Override
    public SourceElement getSourceElement() {
      return null;
    }

    public int getModifiers() {
      return 0;
    }

    public boolean isFinal() {
      return false;
    }

    public boolean isSynthetic() {
      return false;
    }

    public boolean isHidden() {
      return false;
    }

    public boolean isDeprecated() {
      return false;
    }

    public String printCompiledInfo() {
      return null;
    }

    public JavaType getResolvedType() {
      return null;
    }

    public UnresolvedType getUnresolvedType() {
      return null;
    }

    @Override
    public Collection getDeclaredAnnotations() {
      return Collections.emptyList();
    }

    public Collection getAnnotations() {
      return Collections.emptyList();
    }

    public JavaAnnotation getDeclaredAnnotation(JavaType annotationType) {
      return null;
    }

    public JavaAnnotation getAnnotation(JavaType annotationType) {
      return null;
    }

    public boolean isErasedType() {
      return false;
    }

    public boolean hasTypeParameters() {
      return false;
    }

    public Collection getTypeParameters() {
      return Collections.emptyList();
    }

    public JavaTypeVariable getTypeParameter(String id) {
      return null;
    }

    public boolean hasActualTypeArguments() {
      return false;
    }

    public Collection getActualTypeArguments() {
      return Collections.emptyList();
    }

    public Collection<UnresolvedType> getUnresolvedInterfaces() {
      return Collections.emptyList();
    }


    @Override
    public String toString() {
      return "<null>";
    }
  }
}
