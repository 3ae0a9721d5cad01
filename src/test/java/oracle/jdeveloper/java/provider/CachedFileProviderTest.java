/*
 * Tests CachedFileProvider on a temporary source tree and a class directory compiled from part of
 * that tree with the system Java compiler. Setup writes every source with an old time stamp,
 * compiles package c, and builds a provider whose class locator combines the src root with the
 * class roots. The tests check how each kind of file is modelled, lookups of classes, packages and
 * array types, detection of the JDK version, caching that returns one object until a flush or
 * until the use count falls to zero, new models after a file is rewritten, notified or edited, and
 * the provider's class loader.
 */
package oracle.jdeveloper.java.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import oracle.ide.net.URLPath;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.classfile.ClFile;
import oracle.javatools.parser.java.v2.internal.symbol.JavaFileSym;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.java.JavaClassLocator;
import oracle.jdeveloper.java.locator.ClassLocatorFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachedFileProviderTest
{
    /**
     * Every source gets this past time stamp, so freshly compiled class files are newer than their
     * sources and rewrite moves the stamp forward by a known amount.
     */
    private static final FileTime OLD = FileTime.fromMillis(1000000000000L);

    @TempDir
    Path _dir;
    private Path _src;
    private Path _classes;
    private CachedFileProvider _provider;

    @BeforeEach
    void writeSourcesAndClasses() throws IOException
    {
        _src = _dir.resolve("src");
        _classes = _dir.resolve("classes");
        // Outer holds a nested Inner, a doubly nested Deep, and a second top-level class Helper,
        // giving names for the nested-class and non-public lookups.
        write("s/Outer.java", "package s; public class Outer { public static class Inner { class Deep {} } } class Helper {}");
        write("s/Box.java", "package s; public class Box<T> {}");
        write("s/Marker.java", "package s; public @interface Marker {}");
        write("s/package-info.java", "@Marker package s;");
        write("s/sub/X.java", "package s.sub; public class X {}");
        // Package c repeats the same shapes and is the only package compiled to class files.
        write("c/Outer.java", "package c; public class Outer { public static class Inner {} } class Helper {}");
        write("c/Marker.java", "package c; public @interface Marker {}");
        write("c/package-info.java", "@Marker package c;");
        Files.createDirectories(_classes.resolve("c"));
        // A plain resource placed next to the compiled classes, which the class loader test reads
        // back.
        Files.writeString(_classes.resolve("c/res.txt"), "resource");
        // The compiler returns 0 on success, and null streams mean the standard streams are used.
        // Because package c is annotated, compiling package-info.java also writes
        // c/package-info.class.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", _classes.toString(),
            _src.resolve("c/Outer.java").toString(), _src.resolve("c/Marker.java").toString(),
            _src.resolve("c/package-info.java").toString()));
        _provider = provider(_classes);
    }

    private void write(String name, String text) throws IOException
    {
        Path file = _src.resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        Files.setLastModifiedTime(file, OLD);
    }

    /**
     * Adds 5 seconds to the file's previous stamp, for example OLD plus 5000 ms, so the provider's
     * time stamp check sees the change even when the write lands in the same clock tick.
     */
    private void rewrite(String name, String text) throws IOException
    {
        Path file = _src.resolve(name);
        FileTime before = Files.getLastModifiedTime(file);
        Files.writeString(file, text);
        Files.setLastModifiedTime(file, FileTime.fromMillis(before.toMillis() + 5000));
    }

    /**
     * Builds a provider with _src as its only source root and the given class roots in order. The
     * anonymous subclass overrides getClassLocator so that the provider searches that locator.
     */
    private CachedFileProvider provider(Path... classPath) throws IOException
    {
        URL[] classURLs = new URL[classPath.length];
        for (int i = 0; i < classPath.length; i++)
            classURLs[i] = classPath[i].toUri().toURL();
        JavaClassLocator locator = ClassLocatorFactory.getInstance().getPathLocator(
            new URLPath(_src.toUri().toURL()), new URLPath(classURLs));
        return new CachedFileProvider(new ProviderContext(), "test") {
            public JavaClassLocator getClassLocator()
            {
                return locator;
            }
        };
    }

    private URL src(String name) throws IOException
    {
        return _src.resolve(name).toUri().toURL();
    }

    /**
     * Names are sorted so the assertions do not depend on the order in which the model returns
     * classes.
     */
    private static List<String> names(Collection<?> classes)
    {
        return classes.stream().map(c -> ((JavaClass) c).getRawName()).sorted().collect(Collectors.toList());
    }

    @Test
    void filesAreModelledByTheirKind() throws Exception
    {
        // A class file is modelled as a ClFile whose primary class is a BaseClass, a source file
        // as a JavaFileSym, and a non-Java resource as null.
        JavaFile classFile = _provider.getFile(_classes.resolve("c/Outer.class").toUri().toURL());
        assertInstanceOf(ClFile.class, classFile);
        assertInstanceOf(BaseFileProvider.BaseClass.class, classFile.getPrimaryClass());
        assertInstanceOf(JavaFileSym.class, _provider.getFile(src("s/Outer.java")));
        assertNull(_provider.getFile(_classes.resolve("c/res.txt").toUri().toURL()));
        // A provider created while this property is set returns a full SourceFile for the same
        // URL. The property is cleared in the finally block so providers created later are
        // unaffected.
        System.setProperty("NO_LIGHT_SOURCE_FILES", "true");
        try {
            assertInstanceOf(SourceFile.class, provider(_classes).getFile(src("s/Outer.java")));
        }
        finally {
            System.clearProperty("NO_LIGHT_SOURCE_FILES");
        }

        // The source file returns both top-level classes in Outer.java, including the non-public
        // Helper, but not the nested ones.
        assertEquals(List.of("s.Helper", "s.Outer"), names(_provider.getSourceFile(src("s/Outer.java")).getClasses()));
        TextBuffer buffer = TextBufferFactory.createArrayTextBuffer();
        buffer.insert(0, "class T {}");
        // A source can also be parsed from an in-memory buffer with no URL. T has no package, so
        // its raw name is just T.
        assertEquals(List.of("T"), names(_provider.getSourceFile(buffer).getClasses()));
        assertTrue(_provider.getTextBuffer(src("s/Box.java")).getText().contains("class Box"));
        assertNull(_provider.getTextBuffer(src("s/Missing.java")));

        // createSourceFile creates the missing n directory and an empty file, and it throws
        // IllegalArgumentException for a file that already exists.
        SourceFile created = _provider.createSourceFile(src("n/New.java"));
        assertTrue(created.getClasses().isEmpty());
        assertTrue(Files.exists(_src.resolve("n/New.java")));
        assertThrows(IllegalArgumentException.class, () -> _provider.createSourceFile(src("s/Box.java")));
    }

    @Test
    void classesAreFoundByNameFromSourcesAndClassFiles() throws Exception
    {
        // Nested classes are looked up by dotted names, and getVMName returns the $-separated
        // form.
        JavaClass inner = _provider.getClass("s.Outer.Inner");
        assertEquals("s/Outer$Inner", inner.getVMName());
        assertEquals("s/Outer$Inner$Deep", _provider.getClass("s.Outer.Inner.Deep").getVMName());
        // This class comes from the compiled class file, which is newer than its OLD source.
        JavaClass compiledInner = _provider.getClass("c.Outer.Inner");
        assertInstanceOf(BaseFileProvider.BaseClass.class, compiledInner);
        assertEquals("c/Outer$Inner", compiledInner.getVMName());
        assertEquals("c.Outer.Inner", _provider.getClassByVMName("c/Outer$Inner").getRawName());
        assertEquals("s.Outer", _provider.getClass("s", "Outer").getRawName());
        // Array brackets are kept in the raw name, and type arguments are dropped from it. A
        // malformed name or a missing class gives null.
        assertEquals("s.Outer[][]", _provider.getClass("s.Outer[][]").getRawName());
        assertEquals("s.Outer[]", _provider.getClassByVMName("s/Outer[]").getRawName());
        assertEquals("int", _provider.getClass("int").getRawName());
        assertEquals("s.Box", _provider.getClass("s.Box<java.lang.String>").getRawName());
        assertNull(_provider.getClass(".x"));
        assertNull(_provider.getClass("s.Nope"));
        assertNull(_provider.getClass("s.Outer.Nope"));

        SourceClass sourceInner = _provider.getSourceClass("s.Outer.Inner");
        assertEquals("s.Outer.Inner", sourceInner.getRawName());
        assertEquals(src("s/Outer.java"), sourceInner.getOwningSourceFile().getURL());
        // getSourceClass returns the source model even for package c, which also has class files.
        // Helper is found inside Outer.java, although there is no Helper.java.
        SourceClass helper = _provider.getSourceClass("c.Helper");
        assertEquals("c.Helper", helper.getRawName());
        assertEquals(src("c/Outer.java"), helper.getOwningSourceFile().getURL());
    }

    @Test
    void packagesListTheirClassesSubpackagesAndAnnotations() throws Exception
    {
        JavaPackage s = _provider.getPackage("s");
        // Helper is not listed, even though it is a top-level class in Outer.java.
        assertEquals(List.of("s.Box", "s.Marker", "s.Outer"), names(s.getDeclaredClasses()));
        JavaPackage sub = (JavaPackage) s.getPackages().iterator().next();
        assertEquals("s.sub", sub.getQualifiedName());
        assertEquals("s", sub.getOwningPackage().getQualifiedName());
        // The annotation on s is read from source and keeps the simple name as written. The
        // annotation on c is read from package-info.class and carries its qualified name.
        assertEquals(List.of("Marker"), typeNames(s.getDeclaredAnnotations()));
        assertEquals(List.of("c.Marker"), typeNames(_provider.getPackage("c").getDeclaredAnnotations()));
        // The unnamed package has no annotations and no owning package.
        assertTrue(_provider.getPackage("").getDeclaredAnnotations().isEmpty());
        assertNull(_provider.getPackage("").getOwningPackage());
    }

    private static List<String> typeNames(Collection<?> annotations)
    {
        return annotations.stream().map(a -> ((JavaAnnotation) a).getTypeName()).collect(Collectors.toList());
    }

    @Test
    void arrayTypesTakeTheirDimensions()
    {
        JavaClass outer = _provider.getClass("s.Outer");
        // A dimension of zero returns the element type itself, and a negative dimension throws.
        // With a null element, the result is null instead.
        assertSame(outer, _provider.getArrayType(outer, 0));
        assertEquals("s.Outer[][]", _provider.getArrayType(outer, 2).getQualifiedName());
        assertThrows(IllegalArgumentException.class, () -> _provider.getArrayType(outer, -1));
        assertNull(_provider.getArrayType(null, -1));
    }

    @Test
    void jdkVersionIsDetectedFromMarkerClassesOrSet() throws Exception
    {
        // With no detection classes on the path, the version is detected as 1.4.
        // setTargetJdkVersion(6) overrides that, and setting 0 returns to detection. After a
        // java.lang.AutoCloseable source is written and the cache is flushed, detection gives 1.7.
        assertEquals(JdkVersion.JDK_1_4, _provider.getJdkVersion());
        _provider.setTargetJdkVersion(6);
        assertEquals(JdkVersion.JDK_1_6, _provider.getJdkVersion());
        write("java/lang/AutoCloseable.java", "package java.lang; public interface AutoCloseable {}");
        _provider.flushCache();
        _provider.setTargetJdkVersion(0);
        assertEquals(JdkVersion.JDK_1_7, _provider.getJdkVersion());
    }

    @Test
    void cachesHandOutOneObjectUntilFlushed() throws Exception
    {
        URL classURL = _classes.resolve("c/Outer.class").toUri().toURL();
        JavaClass outer = _provider.getClass("s.Outer");
        assertSame(outer, _provider.getClass("s.Outer"));
        assertSame(_provider.getPackage("s"), _provider.getPackage("s"));
        JavaType array = _provider.getArrayType(outer, 1);
        assertSame(array, _provider.getArrayType(outer, 1));
        assertSame(_provider.getFile(classURL), _provider.getFile(classURL));
        SourceFile box = _provider.getSourceFile(src("s/Box.java"));
        assertSame(box, _provider.getSourceFile(src("s/Box.java")));

        // A class written after a failed lookup stays missing until flushCache, which shows that
        // misses are cached too.
        assertNull(_provider.getClass("s.Later"));
        write("s/Later.java", "package s; public class Later {}");
        assertNull(_provider.getClass("s.Later"));
        long flushed = _provider.lastCacheFlushed();
        _provider.flushCache();
        assertTrue(_provider.lastCacheFlushed() > flushed);
        assertNotNull(_provider.getClass("s.Later"));
        // After the flush, the same names return new objects.
        assertNotSame(outer, _provider.getClass("s.Outer"));
        assertNotSame(box, _provider.getSourceFile(src("s/Box.java")));

        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Both streams are captured to catch the warning, and the finally block restores them.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            // Calling endCacheUse without a matching beginCacheUse prints the warning, and the
            // count is left at zero rather than negative.
            _provider.endCacheUse();
        }
        finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Warning: cache ref count negative"));
        assertEquals(0, _provider._cacheRefCount);

        // While the use count is above zero, a cached miss stays cached even after the source
        // appears. Only when the last endCacheUse brings the count to zero does the new class
        // become visible.
        _provider.beginCacheUse();
        _provider.beginCacheUse();
        assertNull(_provider.getClass("s.Gone"));
        write("s/Gone.java", "package s; public class Gone {}");
        _provider.endCacheUse();
        assertNull(_provider.getClass("s.Gone"));
        _provider.endCacheUse();
        assertNotNull(_provider.getClass("s.Gone"));
    }

    @Test
    void changedFilesGiveNewModels() throws Exception
    {
        URL outerURL = src("s/Outer.java");
        SourceFile before = _provider.getSourceFile(outerURL);
        JavaClass outer = _provider.getClass("s.Outer");
        // After the rewrite moves the time stamp forward, the next request returns a new model,
        // the old model is marked expired, and the class built from the file is replaced.
        rewrite("s/Outer.java", "package s; public class Outer { int changed; }");
        SourceFile after = _provider.getSourceFile(outerURL);
        assertNotSame(before, after);
        assertTrue(before.isExpired());
        assertNotSame(outer, _provider.getClass("s.Outer"));

        URL boxURL = src("s/Box.java");
        // The light model returned by getFile is cached in the same way and replaced after a
        // rewrite.
        JavaFile light = _provider.getFile(boxURL);
        assertSame(light, _provider.getFile(boxURL));
        rewrite("s/Box.java", "package s; public class Box<T> { T value; }");
        assertNotSame(light, _provider.getFile(boxURL));

        // notifyOfChange expires the current model without any change on disk, so the next request
        // builds a new one.
        _provider.notifyOfChange(outerURL);
        assertTrue(after.isExpired());
        SourceFile edited = _provider.getSourceFile(outerURL);
        assertNotSame(after, edited);

        JavaClass cached = _provider.getClass("s.Outer");
        // Text inserted between beginTransaction and commit is written back to the file. The
        // edited model then lists the added class, the class lookup returns a new object, and the
        // edited model stays cached.
        SourceTransaction transaction = edited.beginTransaction();
        TextBuffer buffer = edited.getTextBuffer();
        buffer.insert(buffer.getText().length(), "\nclass Added {}");
        transaction.commit();
        assertTrue(Files.readString(_src.resolve("s/Outer.java")).endsWith("class Added {}"));
        assertEquals(List.of("s.Added", "s.Outer"), names(edited.getSourceClasses()));
        assertNotSame(cached, _provider.getClass("s.Outer"));
        assertSame(edited, _provider.getSourceFile(outerURL));
    }

    @Test
    void classLoaderLoadsFromTheClassPath() throws Exception
    {
        // c.Outer is not on the test's own class path, so this lookup fails, while the provider's
        // loader defines the class itself.
        assertThrows(ClassNotFoundException.class, () -> Class.forName("c.Outer"));
        ClassLoader loader = _provider.getClassLoader();
        Class<?> loaded = loader.loadClass("c.Outer");
        assertSame(loader, loaded.getClassLoader());
        assertEquals("resource", new String(loader.getResourceAsStream("c/res.txt").readAllBytes()));
        // A null parent returns one shared loader, while a given parent gets a new loader on each
        // call.
        assertSame(_provider.getClassLoader(null), _provider.getClassLoader(null));
        ClassLoader child = _provider.getClassLoader(getClass().getClassLoader());
        assertNotSame(child, _provider.getClassLoader(getClass().getClassLoader()));
        assertNotNull(child.loadClass("c.Outer$Inner"));
        Path more = _dir.resolve("more");
        Files.createDirectories(more.resolve("c"));
        Files.writeString(more.resolve("c/res.txt"), "more");
        // With two class roots, getResources returns the matches in class path order.
        assertEquals(List.of(_classes.resolve("c/res.txt").toUri().toURL(), more.resolve("c/res.txt").toUri().toURL()),
            Collections.list(provider(_classes, more).getClassLoader().getResources("c/res.txt")));
    }
}
