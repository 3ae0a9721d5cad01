/*
 * Command-line demo of the locator API. It takes an optional --debug flag, a source path and a
 * class path, and builds one path locator from them through the shared ClassLocatorFactory. That
 * locator, wrapped in a DebugClassLocator when --debug is given, goes behind a CachedFileProvider
 * whose getClassLocator returns it. The program prints each class path entry's class count and the
 * top-level packages. Then, for each named class, it prints the lookups and, when the provider
 * models the class, its names and source file.
 */
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import oracle.ide.net.URLPath;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.jdeveloper.java.JavaClassLocator;
import oracle.jdeveloper.java.classpath.ClasspathTreeVisitOptions;
import oracle.jdeveloper.java.locator.BaseClassLocator;
import oracle.jdeveloper.java.locator.ClassLocatorFactory;
import oracle.jdeveloper.java.locator.DebugClassLocator;
import oracle.jdeveloper.java.provider.CachedFileProvider;
import oracle.jdeveloper.java.provider.ProviderContext;

/**
 * Usage: java -cp target/classes Example.java [--debug] <source path> <class path> <class name>...
 * Each path lists directories, jars and zips, joined by the platform's path separator.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        int next = 0;
        // The length test keeps an empty argument list from reaching args[0]; next then points at
        // the source path, 0 or 1.
        boolean debug = args.length > 0 && args[0].equals("--debug");
        if (debug) {
            next++;
        }
        // Two paths must follow the flag: with --debug, next is 1 and at least three arguments are
        // needed.
        if (args.length < next + 2) {
            System.err.println("Usage: Example [--debug] <source path> <class path> <class name>...");
            System.exit(2);
        }
        BaseClassLocator pathLocator = ClassLocatorFactory.getInstance()
            .getPathLocator(toURLPath(args[next]), toURLPath(args[next + 1]));
        BaseClassLocator locator = debug ? new DebugClassLocator(pathLocator) {} : pathLocator;
        CachedFileProvider provider = new CachedFileProvider(new ProviderContext(), "example") {
            public JavaClassLocator getClassLocator()
            {
                return locator;
            }
        };

        // The listing walks pathLocator, not the debug wrapper, and with INCLUDE_SOURCE it visits
        // the source path entries too.
        Map<Object, Collection<String>> entries =
            pathLocator.getClassesByClasspathEntry(EnumSet.of(ClasspathTreeVisitOptions.INCLUDE_SOURCE));
        for (Map.Entry<Object, Collection<String>> entry : entries.entrySet()) {
            System.out.println("entry " + entry.getKey() + " (" + entry.getValue().size() + " classes)");
        }
        System.out.println("packages " + locator.getPackages(""));
        for (int k = next + 2; k < args.length; k++) {
            String name = args[k];
            int dot = name.lastIndexOf('.');
            System.out.println("class " + name);
            System.out.println("  url        " + locator.getURL(name));
            System.out.println("  source url " + locator.getSourceURL(name));
            System.out.println("  class url  " + locator.getClassURL(name));
            // lastIndexOf gives -1 for a class of the default package, whose package is then "";
            // for a.b.C the package is a.b.
            System.out.println("  package    " + locator.getClassesInPackage(dot == -1 ? "" : name.substring(0, dot)));
            JavaClass javaClass = provider.getClass(name);
            // A null model skips the detail lines, leaving only the locator lines for that name.
            if (javaClass != null) {
                System.out.println("  raw name   " + javaClass.getRawName());
                System.out.println("  VM name    " + javaClass.getVMName());
                System.out.println("  declares   " + javaClass.getDeclaredClasses());
                SourceClass sourceClass = provider.getSourceClass(name);
                System.out.println("  source     " + (sourceClass != null ? sourceClass.getOwningSourceFile().getURL() : null));
            }
        }
        System.out.println("jdk " + provider.getJdkVersion());
    }

    private static URLPath toURLPath(String path) throws Exception
    {
        List<URL> urls = new ArrayList<URL>();
        // Empty entries are dropped, so "a.jar::b" with ':' as separator gives two URLs, and an
        // empty path gives an empty URLPath.
        for (String entry : path.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                urls.add(new File(entry).toURI().toURL());
            }
        }
        return new URLPath(urls.toArray(new URL[0]));
    }
}
