/*
 * Tests ClassLocatorFactory and the locators it returns, using real directories and jars that
 * LocatorFiles writes under a temporary directory. Each test writes files, asks the factory for a
 * locator for a URL, a URLPath or a source and class path pair, and then asserts what the locator
 * reports. The assertions cover which packages, classes and resources are found, which lookups
 * return the same object, rebuilding after a jar changes, manifest Class-Path entries, search
 * order, preferring the newer of a source and a class file, debug printing, and results grouped by
 * classpath entry.
 */
package oracle.jdeveloper.java.locator;

import static oracle.jdeveloper.java.locator.LocatorFiles.files;
import static oracle.jdeveloper.java.locator.LocatorFiles.jar;
import static oracle.jdeveloper.java.locator.LocatorFiles.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.ide.net.URLPath;
import oracle.jdeveloper.java.classpath.ClasspathTreeVisitOptions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassLocatorFactoryTest
{
    /**
     * Every test gets its locators from this shared factory instance, so the assertSame checks
     * below show that the factory returns a cached locator.
     */
    private final ClassLocatorFactory _factory = ClassLocatorFactory.getInstance();

    /**
     * JUnit sets this to a new directory for each test method, so the roots one test passes to the
     * factory differ from those of any other test.
     */
    @TempDir
    Path _dir;

    /**
     * A TreeSet is compared by content, so these assertions ignore the order in which a locator
     * returns names.
     */
    private static Set<String> set(String... names)
    {
        return new TreeSet<String>(Arrays.asList(names));
    }

    /**
     * A directory root written with or without a trailing slash reaches the same cached class
     * locator, and the source locator for that root is a different object. A jar or zip gets a new
     * JarClassPathClassLocator on each request. A jar: URL ending in a subpath roots class names
     * at that path. A null root gives null.
     */
    @Test
    void factoryNormalizesRootsAndCachesOneLocatorPerRootAndKind() throws Exception
    {
        Path classes = files(_dir.resolve("classes"), "a/C.class");
        URL withSlash = url(classes);
        // Removes the slash that toURL adds to an existing directory, for example turning
        // file:/t/classes/ into file:/t/classes, so the test can check that both spellings lead to
        // one locator.
        URL withoutSlash = new URL(withSlash.toString().replaceAll("/$", ""));
        BaseClassLocator dirLocator = _factory.getClassLocator(withoutSlash);
        assertSame(dirLocator, _factory.getClassLocator(withSlash));
        assertNotSame(dirLocator, _factory.getSourceLocator(withSlash));
        assertSame(_factory.getSourceLocator(withSlash), _factory.getSourceLocator(withoutSlash));
        assertNotNull(dirLocator.getClassURL("a.C"));

        URL jarURL = url(jar(_dir.resolve("lib.jar"), null, "x/Y.class", "sub/z/W.class"));
        URL zipURL = url(jar(_dir.resolve("lib.zip"), null, "q/R.class"));
        BaseClassLocator jarLocator = _factory.getClassLocator(jarURL);
        assertInstanceOf(JarClassPathClassLocator.class, jarLocator);
        // For a jar, a second request returns a different locator object, unlike the directory
        // case above.
        assertNotSame(jarLocator, _factory.getClassLocator(jarURL));
        assertTrue(jarLocator.getClassURL("x.Y").toString().startsWith("jar:" + jarURL + "!/"));
        assertNotNull(_factory.getClassLocator(zipURL).getClassURL("q.R"));
        // With the root at sub/, the class W is reported as z.W, not sub.z.W.
        BaseClassLocator subLocator = _factory.getClassLocator(new URL("jar:" + jarURL + "!/sub/"));
        assertEquals(set("z.W"), subLocator.getAllClasses());
        assertNull(_factory.getClassLocator((URL) null));
        assertNull(_factory.getSourceLocator((URL) null));
    }

    @Test
    void directoryLocatorIndexesPackagesClassesAndResources() throws Exception
    {
        // The tree mixes class files, an inner class, sources of two kinds, a CVS folder, folders
        // whose names are not valid package segments ("a-b" and "a.b"), and a resource file.
        Path root = files(_dir.resolve("root"), "a/b/C.class", "a/b/C$Inner.class", "a/D.class",
                          "a/b/S.java", "a/b/Q.sqlj", "CVS/a/X.class", "a-b/Y.class", "a.b/Z.class",
                          "res.txt");
        BaseClassLocator classes = _factory.getClassLocator(url(root));
        BaseClassLocator sources = _factory.getSourceLocator(url(root));

        // Only "a" is listed. CVS, a-b and a.b are not reported as packages, and res.txt is not a
        // package.
        assertEquals(set("a"), classes.getPackages(""));
        assertEquals(set("b"), classes.getPackages("a"));
        // C$Inner.class is left out here and in getAllClasses, so nested class files never appear
        // as class names.
        assertEquals(set("C"), classes.getClassesInPackage("a.b"));
        // The source locator counts .sqlj files as well as .java files.
        assertEquals(set("Q", "S"), sources.getClassesInPackage("a.b"));
        assertEquals(set("a.D", "a.b.C"), classes.getAllClasses());
        Set<String> filtered = new TreeSet<String>();
        // The filter receives the simple name and the package name; accepting only package "a"
        // leaves a.D.
        classes.getAllClasses(filtered, (name, pkg) -> pkg.equals("a"));
        assertEquals(set("a.D"), filtered);
        Set<String> packages = new TreeSet<String>();
        // A null filter accepts every package.
        classes.getAllPackages(packages, null);
        assertEquals(set("a", "a.b"), packages);
        packages.clear();
        classes.getAllPackages(packages, name -> name.contains("."));
        assertEquals(set("a.b"), packages);

        assertEquals(url(root.resolve("a/b/C.class")), classes.getClassURL("a.b.C"));
        assertEquals(url(root.resolve("a/b/Q.sqlj")), sources.getSourceURL("a.b.Q"));
        assertNull(classes.getSourceURL("a.b.C"));
        assertNull(classes.getClassURL("a.b.X"));
        // A name with an empty segment between two dots finds nothing.
        assertNull(classes.getClassURL("a..C"));
        assertNull(classes.getClassURL("CVS.a.X"));
        assertEquals(url(root.resolve("res.txt")), classes.getResourceURL("res.txt"));
        // The source locator does not return resources, even one that exists under its root.
        assertNull(sources.getResourceURL("res.txt"));

        // A class file added after the earlier lookups is found at once, and it also shows up in
        // the package listing.
        files(root, "a/b/E.class");
        assertNotNull(classes.getClassURL("a.b.E"));
        assertEquals(set("C", "E"), classes.getClassesInPackage("a.b"));
    }

    @Test
    void jarLocatorIndexesEntriesAndRebuildsWhenTheJarChanges() throws Exception
    {
        Path jar = jar(_dir.resolve("lib.jar"), null, "a/b/C.class", "a/b/C$Inner.class",
                       "a/b/S.java", "sub/c/D.class", "res.txt");
        // The "!/" form addresses the root inside the jar. Here the locator is built directly, not
        // through the factory.
        URL jarRoot = new URL("jar:" + url(jar) + "!/");
        BaseClassLocator classes = new JarURLClassLocator(jarRoot, URLClassLocator.CLASS_TYPE);
        BaseClassLocator sources = _factory.getSourceLocator(url(jar));

        assertEquals(set("a", "sub"), classes.getPackages(""));
        assertEquals(set("C"), classes.getClassesInPackage("a.b"));
        assertEquals(set("S"), sources.getClassesInPackage("a.b"));
        assertEquals(set("a.b.C", "sub.c.D"), classes.getAllClasses());
        Set<String> packages = new TreeSet<String>();
        classes.getAllPackages(packages, name -> name.startsWith("a"));
        assertEquals(set("a", "a.b"), packages);
        assertEquals(new URL(jarRoot, "a/b/C.class").toString(), classes.getClassURL("a.b.C").toString());
        assertNull(classes.getClassURL("a.b.X"));
        assertNull(classes.getClassURL("a..C"));
        assertNotNull(classes.getResourceURL("res.txt"));
        assertNull(sources.getResourceURL("res.txt"));

        // A locator rooted at sub/ sees c.D but still returns a full jar: URL that includes the
        // sub/ segment.
        BaseClassLocator sub = new JarURLClassLocator(new URL(jarRoot, "sub/"), URLClassLocator.CLASS_TYPE);
        assertEquals(set("c.D"), sub.getAllClasses());
        assertEquals("jar:" + url(jar) + "!/sub/c/D.class", sub.getClassURL("c.D").toString());

        // getLastBuiltTime is static. It must increase after the jar is rewritten, which shows the
        // index was rebuilt.
        long built = JarURLClassLocator.getLastBuiltTime();
        jar(jar, null, "a/b/C.class", "a/b/New.class");
        // Moves the time stamp 5 seconds past the rewrite so it differs from the time recorded
        // when the index was built, even if both writes fall in the same clock tick.
        Files.setLastModifiedTime(jar, FileTime.fromMillis(Files.getLastModifiedTime(jar).toMillis() + 5000));
        // After the rewrite, the existing locator reports the new jar contents (C and New) without
        // being recreated.
        assertEquals(set("C", "New"), classes.getClassesInPackage("a.b"));
        assertTrue(JarURLClassLocator.getLastBuiltTime() > built);
    }

    /**
     * b.jar's manifest points back to a.jar, so the Class-Path entries form a cycle. Lookups still
     * finish, and each class is reported once.
     */
    @Test
    void manifestClassPathAddsItsEntriesOnceAndSkipsMissingOnes() throws Exception
    {
        files(_dir.resolve("classes"), "d/InDir.class");
        jar(_dir.resolve("b.jar"), "a.jar", "b/InB.class");
        // The Class-Path value is space-separated and resolved against a.jar's directory. It names
        // a jar, the classes/ directory, and missing.jar, which does not exist.
        Path a = jar(_dir.resolve("a.jar"), "b.jar classes/ missing.jar", "a/InA.class");

        BaseClassLocator locator = _factory.getClassLocator(url(a));
        assertEquals(set("a.InA", "b.InB", "d.InDir"), locator.getAllClasses());
        assertEquals(url(_dir.resolve("classes/d/InDir.class")), locator.getClassURL("d.InDir"));
        assertEquals(3, locator.getChildLocators(EnumSet.noneOf(ClasspathTreeVisitOptions.class)).size());
    }

    @Test
    void pathLocatorsSearchInPathOrder() throws Exception
    {
        Path first = files(_dir.resolve("first"), "a/C.class", "a/OnlyFirst.class");
        Path second = files(_dir.resolve("second"), "a/C.class", "b/OnlySecond.class");
        // The order in the URLPath decides which root wins when both roots contain a.C.
        BaseClassLocator path = _factory.getClassLocator(new URLPath(url(first), url(second)));

        assertEquals(url(first.resolve("a/C.class")), path.getClassURL("a.C"));
        // getURL also finds a class that exists only in the second root.
        assertEquals(url(second.resolve("b/OnlySecond.class")), path.getURL("b.OnlySecond"));
        assertEquals(set("a", "b"), path.getPackages(""));
        assertEquals(set("a.C", "a.OnlyFirst", "b.OnlySecond"), path.getAllClasses());

        // An empty path gives a locator that finds nothing, while a null path gives no locator at
        // all.
        BaseClassLocator empty = _factory.getSourceLocator(new URLPath());
        assertNull(empty.getURL("a.C"));
        assertTrue(empty.getAllClasses().isEmpty());
        assertNull(_factory.getClassLocator((URLPath) null));

        // With the interrupt flag set, both interruptible calls throw InterruptedException. The
        // last plain assertion succeeds, which shows the throw left the flag cleared.
        Thread.currentThread().interrupt();
        assertThrows(InterruptedException.class,
                     () -> _factory.getClassLocatorInterruptibly(new URLPath(url(first))));
        Thread.currentThread().interrupt();
        assertThrows(InterruptedException.class, () -> path.getClassURLInterruptibly("a.C"));
        assertEquals(url(first.resolve("a/C.class")), path.getClassURLInterruptibly("a.C"));
    }

    @Test
    void sourceAndClassPathLocatorMergesAndPrefersTheNewerFile() throws Exception
    {
        Path src = files(_dir.resolve("src"), "a/C.java", "a/Both.java", "s/OnlySource.java");
        Path classes = files(_dir.resolve("classes"), "a/C.class", "a/Both.class");
        // C.java is newer than C.class. Both.java and Both.class have equal time stamps, and in
        // that tie the class file wins.
        Files.setLastModifiedTime(src.resolve("a/C.java"), FileTime.fromMillis(2000000000000L));
        Files.setLastModifiedTime(classes.resolve("a/C.class"), FileTime.fromMillis(1000000000000L));
        FileTime tie = FileTime.fromMillis(1500000000000L);
        Files.setLastModifiedTime(src.resolve("a/Both.java"), tie);
        Files.setLastModifiedTime(classes.resolve("a/Both.class"), tie);
        BaseClassLocator path = _factory.getPathLocator(new URLPath(url(src)), new URLPath(url(classes)));

        assertEquals(url(src.resolve("a/C.java")), path.getURL("a.C"));
        assertEquals(url(classes.resolve("a/Both.class")), path.getURL("a.Both"));
        // getClassURL returns the class file even when the source is newer.
        assertEquals(url(classes.resolve("a/C.class")), path.getClassURL("a.C"));
        assertEquals(set("a", "s"), path.getPackages(""));
        assertEquals(set("a.Both", "a.C", "s.OnlySource"), path.getAllClasses());
        // A null source path and a null class path together give no locator.
        assertNull(_factory.getPathLocator(null, null));
    }

    @Test
    void debugLocatorForwardsAndPrintsEachCall() throws Exception
    {
        Path classes = files(_dir.resolve("classes"), "a/C.class");
        BaseClassLocator debug = new DebugClassLocator(_factory.getClassLocator(url(classes))) {};
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped to capture the debug output, and the finally block restores it so
        // that a failed assertion does not leave later output going into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(url(classes.resolve("a/C.class")), debug.getClassURL("a.C"));
            assertEquals(set("C"), debug.getClassesInPackage("a"));
        }
        finally {
            System.setOut(out);
        }
        // \R matches any line break, so the check holds whatever line separator the platform uses.
        List<String> lines = Arrays.asList(printed.toString().split("\\R"));
        // Each call prints a header and its argument, then its result; a set of class names prints
        // one simple name per line.
        assertEquals(Arrays.asList("----- getClassesURL() -----", "fqClassName = a.C",
                                   "class url = " + url(classes.resolve("a/C.class")),
                                   "----- getClassesInPackage() -----", "prefix = a", "C"), lines);
    }

    @Test
    void classpathTreeListsEntriesInSearchOrder() throws Exception
    {
        Path src = files(_dir.resolve("src"), "s/S.java");
        Path classes = files(_dir.resolve("classes"), "d/InDir.class", "res.txt");
        Path b = jar(_dir.resolve("b.jar"), null, "b/InB.class", "res.txt");
        Path a = jar(_dir.resolve("a.jar"), "b.jar", "a/InA.class");
        // The class path lists the directory and then a.jar, whose manifest adds b.jar. The only
        // source root is src.
        BaseClassLocator path = _factory.getPathLocator(new URLPath(url(src)),
                                                        new URLPath(url(classes), url(a)));

        // Without INCLUDE_SOURCE, the keys follow search order (classes, a.jar, then b.jar from
        // a.jar's manifest), and the source root is left out.
        Map<Object, Collection<String>> withoutSource = path.getClassesByClasspathEntry(EnumSet.noneOf(ClasspathTreeVisitOptions.class));
        assertEquals(Arrays.asList(url(classes).toString(), url(a).toString(), url(b).toString()),
                     withoutSource.keySet().stream().map(Object::toString).toList());
        // With INCLUDE_SOURCE, the source root is added last, after every class entry.
        Map<Object, Collection<String>> all = path.getClassesByClasspathEntry(EnumSet.of(ClasspathTreeVisitOptions.INCLUDE_SOURCE));
        assertEquals(Arrays.asList(set("d.InDir"), set("a.InA"), set("b.InB"), set("s.S")),
                     all.values().stream().map(TreeSet::new).toList());

        // Each entry maps to the copies of res.txt it holds. a.jar keeps an empty list, so an
        // entry without the resource still appears in the map.
        Map<Object, Collection<URL>> resources = path.getResourcesByClasspathEntry("res.txt", EnumSet.noneOf(ClasspathTreeVisitOptions.class));
        assertEquals(Arrays.asList(List.of(url(classes.resolve("res.txt"))), List.of(),
                                   List.of(new URL("jar:" + url(b) + "!/res.txt"))),
                     resources.values().stream().map(List::copyOf).toList());
    }
}
