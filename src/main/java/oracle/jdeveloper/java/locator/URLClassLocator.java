package oracle.jdeveloper.java.locator;

import java.net.URL;

import oracle.ide.net.URLFactory;

/**
 * The base class for locating and indexing filesystem (or jar) directories
 * for sources or classes in their packages. Subclasses know for each used
 * technique (zip/jar URL, folder URL, folder closure URL) how to perform
 * indexing using the method <i>buildIndex()</i>.
 */
public abstract class URLClassLocator extends BaseClassLocator
  {
    /**
     * Create a new locator for the given URL and file type.
     * @param url URL to build the locator on (can be a jar file or a folder).
     * @param fileType either CLASS_TYPE or SOURCE_TYPE.
     */
    public URLClassLocator(URL url, int fileType)
      {
        // Interning lets locators built on equal URLs share one instance, which is also returned
        // as the classpath tree node.
        _rootURL = URLFactory.intern(url);
        _fileType = fileType;
      }

    /** Return the URL that this locator was built on. */
    protected URL getRootURL()
      { return _rootURL; }

    /** Return the type of URL involved: CLASS_TYPE or SOURCE_TYPE. */
    protected int getFileType()
      { return _fileType; }

    /** Return true if the locator is of source type. */
    protected boolean isSourceTypeLocator()
      { return _fileType == SOURCE_TYPE; }

    /** Return true if the locator is of class type. */
    protected boolean isClassTypeLocator()
      { return _fileType == CLASS_TYPE; }

    protected URL   _rootURL;  // Url to the root package for the classes to be indexed.
    protected int   _fileType; // CLASS_TYPE or SOURCE_TYPE

    /**  Constant for elements to be available as a class files (.class). */
    public static final int CLASS_TYPE  = 0x01;
    /**  Constant for elements to be available as a java file (.java). */
    public static final int SOURCE_TYPE = 0x02;

    /**
     * Constant for elements to be available as class files (.class). */
    public static final String[] CLASS_SUFFIXES =
      { ".class" };

    /**
     * Constant for elements to be available as java files (.java).
     * Also provides sqlj files. */
    public static final String[] SOURCE_SUFFIXES =
      { ".java", ".sqlj" };

    /**
     * Return true for java source files or class files depending
     * on the URLClassLocator type.
     */
    protected boolean isMatchingFileType(final URL url)
      {
        String filename = url.getFile();
        return isMatchingFileType(filename, _fileType);
      }
    /**
     * Used for url types where filename=entry.
     */
    protected boolean isMatchingFileType(final String filename)
      {
        return isMatchingFileType(filename, _fileType);
      }

    private static boolean isMatchingFileType(String filename, int fileType)
      {

        String[] suffixes;
        switch (fileType)
          {
            case CLASS_TYPE:
              suffixes = CLASS_SUFFIXES;
              break;

            case SOURCE_TYPE:
              suffixes = SOURCE_SUFFIXES;
              break;

            // An unknown file type has no suffixes, so no file ever matches.
            default:
              suffixes = null;
              break;
          }

        if (suffixes != null)
          {
            final int N = suffixes.length;
            for (int i = 0; i < N; ++i)
              {
                String suffix = suffixes[i];
                // Matching is by case-sensitive suffix only; for example, "A.CLASS" does not match
                // ".class".
                if (filename.endsWith(suffix))
                    return true;
              }
          }

        return false;
      }

    public URL getSourceURL(final String fqClassName)
      {
        if (isSourceTypeLocator() )
          {
            // Only a source-type locator answers source lookups; a class-type locator returns
            // null, and vice versa in getClassURL.
            return getURL(fqClassName);
          }

        return null;
      }

    public URL getClassURL(final String fqClassName)
      {
        if (isClassTypeLocator() )
          {
            return getURL(fqClassName);
          }

        return null;
      }

    @Override
    protected Object getClasspathTreeNode()
      { return _rootURL; }
  }
