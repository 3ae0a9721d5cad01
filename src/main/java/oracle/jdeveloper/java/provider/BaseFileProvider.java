package oracle.jdeveloper.java.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.classfile.ClClass;
import oracle.javatools.parser.java.v2.classfile.ClFile;
import oracle.javatools.parser.java.v2.classfile.ClassFile;
import oracle.javatools.parser.java.v2.common.AbstractPackage;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.JavaFileSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourcePackage;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.jdeveloper.java.JavaClassLocator;
import oracle.jdeveloper.java.JavaClassLocator2;
import oracle.jdeveloper.java.JavaFileProvider;
import oracle.jdeveloper.java.locator.BaseClassLocator;
import oracle.jdeveloper.java.locator.URLClassLocator;
import oracle.jdeveloper.java.util.ClassFileCache;

/**
 * 
 *  BaseFileProvider - Extension of the <code>JavaFileProvider</code> 
 *                       interface that uses a context object,
 *                       <code>ProviderContext</code>, to abstract
 *                       how TextBuffers, source files, and class 
 *                       files are retrieved.
 * 
 */
public abstract class BaseFileProvider implements JavaFileProvider,
												 ProviderConstants,
												 JavaProvider2{

    /**
	 * The ProviderContext.
	 * <p>
	 * 
	 */
    protected ProviderContext context;
    
    private final boolean NO_LIGHT_SOURCE_FILES =
    	System.getProperty("NO_LIGHT_SOURCE_FILES") != null;

	/**
	 * 
	 * @see oracle.jdeveloper.java.JavaFileProvider#getClassLocator()
	 */
	abstract public JavaClassLocator getClassLocator() ;
    
	/**
	 * Return a <code>JavaClassLocator</code> that can be interrupted.
	 * <p>
	 * 
	 * @return a <code>JavaClassLocator</code> that can be interrupted
	 */
	public JavaClassLocator getClassLocatorInterruptibly() throws InterruptedException{
		return getClassLocator();
	}


    /**
	 * Construct a <code>BaseFileProvider</code> with the specified
	 * <code>ProviderContext</code>.
	 * <p>
	 * @param contextIn the <code>ProviderContext</code>
	 */
    protected BaseFileProvider(ProviderContext contextIn){
		setContext(contextIn);
    }


    /**
	 * Return the <code>ProviderContext</code>.
	 * <p>
	 * @return the <code>ProviderContext</code>
	 */
    public ProviderContext getContext(){
		return context;
    }

    /**
	 * Set the <code>ProviderContext</code>.
	 * <p>
	 * @param contextIn The ProviderContext
	 * @exception IllegalArgumentException if context is null 
	 * 
	 */
    public void setContext(ProviderContext contextIn){
    	// Rejects null before the field changes, so a failed call leaves the current context in
    	// place.
    	if(contextIn==null) throw new IllegalArgumentException();
		context=contextIn;
		//reverse lookup
		context.setProvider(this);
    }


    /**
	 * 
	 * Provide a notification to this provider that the contents of the
	 * specified URL have changed.  This method may be used in conjuntion
	 * with an external file watcher service to notify the provider of 
	 * file changes.
	 * <p> 
	 * Caching providers may override this method to remove any cached 
	 * class elements related to the given URL.  Inheritance tree may be
	 * invalidated by a class change.
	 * @param url URL 
	 * 
	 */
    public void notifyOfChange(URL url){
    }

	/**
	 * Return the raw file type of the specified URL.
	 * @param u URL to get type for
	 * @return the raw file type
	 */
    protected final int getFileType(URL u){
		return context.getFileType(u);
	}


	/**
	 * Get the specified file from the given URL.
	 * <p>
	 * @param u the URL of the JavaFile
	 * @return JavaFile from the given URL
	 */
	public JavaFile getFile(URL u){
		//get the file type of the url from the context
		int fileType=getFileType(u);
		switch(fileType){
			case URLClassLocator.CLASS_TYPE:	//class file
				return getClassFileImpl(u);
			case URLClassLocator.SOURCE_TYPE:{	//java source file
				// Unless the NO_LIGHT_SOURCE_FILES system property is set, the light model is
				// tried first. A null from it falls back to the full source file. The property is
				// read once, per instance, at construction.
				if(!NO_LIGHT_SOURCE_FILES){
					JavaFile javaFile=getLightSourceFileImpl(u);
					if(javaFile!=null) return javaFile;
				}
				return getSourceFileImpl(u);
			}
			// Any other file type yields null, not an exception.
			default:
				return null;
		}
	}



    /**
     *  Return a text buffer that can be used to parse a file. Implementations may override to provide
     * cached text buffers. Return null if the file cannot be found.
     * 
     * @param u URL
     * @return TextBuffer
     * 
     */
    public TextBuffer getTextBuffer(URL u){
    	TextBuffer r=null;
		try{
			// A missing file becomes null. Any other failure inside the context is not caught
			// here.
			r=context.getTextBuffer(u);
		}catch(FileNotFoundException e){
			r=null;
		}
		return r;
    }

    /**
	 * @see oracle.jdeveloper.java.JavaFileProvider#getSourceFile(java.net.URL)
	 */
    public SourceFile getSourceFile(URL sourceURL){
		return getSourceFileImpl(sourceURL);
    }


    /**
     * Return a JavaFile with the specified text buffer.
     * <p>
     *
     * @param backing TextBuffer
     * @return SourceFile
     * 
     */
	public SourceFile getSourceFile(TextBuffer backing){
		int j2se=getTargetJdkVersion();
		return context.getSourceFile(backing,j2se);
    }


	/**
	 * Return a previously loaded class file representation from the
	 * specified URL.
	 * <p>
	 * If class file was cached, return the JavaFile
	 * <p>
	 * @param classURL class file URL
	 * @return JavaFile
	 */
    protected JavaFile getClassFileImpl(URL classURL){
		// Only class files already present in ClassFileCache are returned here. A cache miss
		// yields null.
		ClassFile classFile=ClassFileCache.getClassFile(classURL);
		if(classFile!=null){
			// BaseClass and ClFile refer to each other. The file is built around the class, and
			// the back-reference is then set so that getJavaFile can return it.
			BaseClass javaClass = new BaseClass(classFile,this);
			JavaFile javaFile=new ClFile(javaClass,classURL);
			javaClass._javaFile=javaFile;
			return javaFile;
		}
		return null;
	}


	/**
	 * Return JavaFile for the specified JavaClass.
	 * <p>
	 * Return null if there is not a file associated with the specified class
	 * @param javaClass JavaClass
	 *  
	 * @return JavaFile
	 */
    protected JavaFile getJavaFile(JavaClass javaClass){
		// Source classes report their owning file. Class-file classes use the back-reference set
		// in getClassFileImpl. Any other class yields null.
		if(javaClass instanceof SourceClass){
			return((SourceClass)javaClass).getOwningSourceFile();
		}else if(javaClass instanceof BaseClass){
			return((BaseClass)javaClass)._javaFile;
		}
		return null;
	}


	/**
	 * Return a new or previously loaded source file representation from
	 * the specified URL.
	 * <p>
	 * @param sourceURL URL
	 * @return JavaFile
	 */
	protected SourceFile getSourceFileImpl(URL sourceURL){
		int j2se=getTargetJdkVersion();
		return context.getSourceFile(sourceURL,j2se);
	}



	/**
	 * Return a new or previously loaded light source file representation
	 * from the specified URL, or null if a light source file cannot be
	 * generated.
	 * <p>
	 * @param sourceURL URL
	 * @return JavaFile
	 */
	protected JavaFile getLightSourceFileImpl(URL sourceURL){
		int j2se=getTargetJdkVersion();
		JavaFile javaFile=context.getLightSourceFile(sourceURL,j2se);
		// Only JavaFileSym results are re-wrapped. That wrapping is skipped when there is no
		// primary class or it has no raw name, and null is returned so that getFile falls back to
		// the full source.
		if(javaFile instanceof JavaFileSym){
			JavaClass javaClass=javaFile.getPrimaryClass();
			if(javaClass==null||javaClass.getRawName()==null){
				return null;
			}
			LightSourceFileProvider lightProvider=
				new LightSourceFileProvider(this,sourceURL);
			// The copy gets a provider bound to this URL, so source-class requests from the light
			// file resolve against the full parse of the same file.
			javaFile=new JavaFileSym((JavaFileSym)javaFile,lightProvider);
			lightProvider.javaFile=javaFile;
		}
		return javaFile;
	}
	
	/**
	 * Delegates every lookup to the outer provider, except the source-class requests, which load
	 * the full SourceFile for its own URL and search only that file. Both the plain and the
	 * interruptible form take the same path and never check for interruption.
	 */
	private class LightSourceFileProvider 
		implements JavaProvider2{
		
		private JavaProvider2 provider;
		private URL url;
		private JavaFile javaFile;

		LightSourceFileProvider(
			JavaProvider2 fileProvider,
			URL url){
			this.provider=fileProvider;
			this.url=url;
		}
		
		public JavaClass getClass(String fqName){
			return provider.getClass(fqName);
		}
	
		public JavaClass getClass(String fqPrefix,String name){
			return provider.getClass(fqPrefix,name);
		}
	
		public JavaClass getClassByVMName(String fqVmName){
			return provider.getClassByVMName(fqVmName);
		}
		
		public JavaType getArrayType(
			JavaType componentType,
			int dimensions){
			return provider.getArrayType(componentType,dimensions);
		}
	
		public SourceClass getSourceClass(String fqName){
			return getSourceClassImpl(fqName);
		}
		
		private SourceClass getSourceClassImpl(String fqName){
			SourceFile sourceFile=BaseFileProvider.this.getSourceFile(url);
			if(sourceFile!=null){
				return BaseFileProvider.this.locateSourceClass(sourceFile,fqName);
			}
			return null;
		}
	
	
		public JavaPackage getPackage(String fqPrefix){
			return provider.getPackage(fqPrefix);
		}
	
	
		public TextBuffer getTextBuffer(URL url){
			return provider.getTextBuffer(url);
		}

		public JavaClass getClassInterruptibly(String fqName)
			throws InterruptedException{
			return provider.getClassInterruptibly(fqName);
		}
	
		public JavaClass getClassInterruptibly(String fqPrefix, String name)
			throws InterruptedException{
			return provider.getClassInterruptibly(fqPrefix, name);
		}

		public JavaClass getClassByVMNameInterruptibly(String fqVmName)
			throws InterruptedException{
			return provider.getClassByVMNameInterruptibly(fqVmName);
		}
	
		public SourceClass getSourceClassInterruptibly(String fqName)
			throws InterruptedException{
			return getSourceClassImpl(fqName);
		}
	
	
	}



	/**
	 * Return a new <code>SourceFile</code> object for a file at the 
	 * specified URL. 
	 * <p>
	 * @param 	u		URL new file URL
	 * @return SourceFile new source file
	 * 
	 * @throws IOException when there is an IO error creating a source file
	 * @throws IllegalArgumentException when attempting to 
	 * 					create a SourceFile over an existing file path/URL. 
	 *  
	 * 
	 */
	public SourceFile createSourceFile(URL u) throws IOException,IllegalArgumentException{
		int j2se=getTargetJdkVersion();
		return context.createSourceFile(u,j2se);
	}



	/**
	 * @see JavaProvider#getClass(String)
	 */
	public JavaClass getClass(String fqName){
		try{
			return getClassImpl(fqName,false);
		}catch(InterruptedException ex){
			// The non-interruptible path never calls checkInterrupt, so this wrapper only covers
			// the checked signature.
			throw new IllegalStateException(ex);
		}

	}

	/**
	 * Return a <code>JavaClass</code> for the specified fully qualified name.  
	 * This method will attempt to identify the most correct and specific
	 * class for the given name.
	 * <p>
	 * Implementation may be interrupted by another thread.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown.  A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param fqName fully qualified name
	 * @return JavaClass specific class corresponding to the fully qualified name
	 * @throws java.lang.InterruptedException if the current thread is 
	 * 				interrupted by another thread while it is waiting, 
	 * 				then throw <code>InterruptedException</code>. 
	 */
	public JavaClass getClassInterruptibly(String fqName)
		throws InterruptedException{
		return getClassImpl(fqName,true);
	}
  
	/**
	 * Return a <code>JavaClass</code> for the specified fully qualified name.  
	 * This method will attempt to identify the most correct and specific
	 * class for the given name.
	 * <p>
	 * @param fqName fully qualified name
	 * @return JavaClass specific class corresponding to the fully qualified name
	 * @throws InterruptedException if the current thread is interrupted while
	 * 				constructing the class object, when interruptible is true.
	 */
	protected JavaClass getClassImpl(String fqName,boolean interruptible)
		throws InterruptedException {
		if(interruptible){
			// Interruption is checked between each costly step so that a cancelled lookup stops
			// early. Thread.interrupted clears the flag as it reports it.
			checkInterrupt();
		}
		// A leading dot cannot start a qualified name, so it returns null before any lookup.
		if(fqName.startsWith(".")) return null;

		////////////////////////
		// First check for type arguments 
		////////////////////////
    	int firstAngle=fqName.indexOf('<');
		// A name with type arguments cannot be found by lookup. It is parsed as a type reference
		// inside a temporary empty source file and resolved there. The result is kept only if it
		// resolves to a JavaClass, and a null parse gives null.
		if(firstAngle!=-1){
			//Scan the text
			TextBuffer tmpBuffer= TextBufferFactory.createArrayTextBuffer();
			SourceFile tmpFile=getSourceFile(tmpBuffer);
			if(interruptible){
				checkInterrupt();
			}
			SourceFactory factory=tmpFile.getFactory();
			SourceTypeReference type=factory.createTypeFromText(fqName);
			if(type==null) return null;
			// The context ties resolution to the temporary file, so names resolve through this
			// provider and that file's own scope.
			CallerContext context=CallerContext.createContext(tmpFile,true);
			type.setContext(context);
			JavaType result=type.getResolvedType();
			if(result instanceof JavaClass){
				return(JavaClass)result;
			}else{
				return null;
			}
		}


		if(interruptible){
			checkInterrupt();
		}
		int first=fqName.indexOf('[');
		int dimensions=0;
		if(first!=-1){
			// The dimension count assumes each dimension takes exactly two characters after the
			// first '['. For "int[][]", first is 3 and the length is 7, so (7-3)/2 gives 2
			// dimensions on the component "int".
			dimensions=(fqName.length()-first)/2;
			fqName=fqName.substring(0,first).trim();
			// Resolves the component through the public entry point so that it too goes through
			// the generic, primitive and dotted-name handling.
			JavaClass c=interruptible?getClassInterruptibly(fqName):getClass(fqName);
			return(c==null)?null:(JavaClass)getArrayType(c,dimensions);
		}

		if(interruptible){
			checkInterrupt();
		}
		JavaClass primitiveType=getPrimitiveClass(fqName);
		if(primitiveType!=null) return primitiveType;

		return interruptible?getClassLeftToRightInterruptibly(fqName):getClassLeftToRight(fqName);
	}

	/**
	 * Return a <code>JavaClass</code> representing the specified name.
	 * <p>
	 * The name may be a full name, inner class reference or a simple class name.
	 * Inner class references should be separated with a period.
	 * <p>
	 * @param name String name
	 * @return JavaClass
	 * 
	 */
	protected JavaClass getClassLeftToRight(String name){
		try{
			return getClassLeftToRightImpl(name,false);
		}catch(InterruptedException ex){
			throw new IllegalStateException(ex);
		}
	}


	/**
	 * Return a <code>JavaClass</code> representing the specified name.
	 * <p>
	 * The name may be a full name, inner class reference or a simple class name.
	 * Inner class references should be separated with a period.
	 * <p>
	 * Implementation may be interrupted by another thread.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown.  A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param name String name
	 * @return JavaClass
	 * @throws InterruptedException
	 */
	protected JavaClass getClassLeftToRightInterruptibly(String name)
		throws InterruptedException {
		return getClassLeftToRightImpl(name,true);
	}

	/**
	 * Return a <code>JavaClass</code> representing the specified name.
	 * <p>
	 * The name may be a full name, inner class reference or a simple class name.
	 * Inner class references should be separated with a period.
	 * <p>
	 * Implementation may be interrupted by another thread.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown, when interruptible is true.
	 * A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param name String name
	 * @return JavaClass
	 * @throws InterruptedException when interruptible = true
	 */
	protected JavaClass getClassLeftToRightImpl(String name,boolean interruptible)
		throws InterruptedException {
		String pfx="";	//package prefix
		String sfx=name;//unresolved suffix

		// Walks the dotted name left to right. Each step asks whether the prefix plus the next
		// segment is a top-level class. If it is, locateClass descends into its nested classes for
		// the rest of the name. For "java.util.Map.Entry" it tries "java", then "java.util", then
		// "java.util.Map", which holds Entry.
		while(sfx.length()>0){
			if(interruptible){
				checkInterrupt();
			}
			String id;
			int firstDot=sfx.indexOf('.');
			if(firstDot!=-1){
				id=sfx.substring(0,firstDot);
			}else{
				id=sfx;
			}
			JavaClass javaClass;
			String fullName=BaseClassLocator.buildFQName(pfx,id);	//name of the candidate outer class
			javaClass=interruptible?getClassExactImplInterruptibly(fullName):getClassExactImpl(fullName);
			if(javaClass!=null){
				// A top-level hit that has no nested class matching the full name does not end the
				// search. The loop goes on to a longer candidate.
				javaClass=locateClass(javaClass,name);
				if(javaClass!=null) return javaClass;
			}

			int pfxLength=pfx.length();
			int idLength=id.length();
			// Extends the prefix by one segment taken from the original name. With pfx "java" (4)
			// and id "util" (4), it takes name.substring(0, 9), which is "java.util". The first
			// segment becomes the prefix as is, with no leading dot.
			pfx=(pfxLength>0)?name.substring(0,(pfxLength+idLength)+1):id;
			sfx=(firstDot!=-1)?sfx.substring(firstDot+1):"";
		}	// end while
		return null;
	}

  
	/**
	 * Return a <code>JavaClass</code> for the specified fully qualified name.  
	 * This method will attempt to identify the most correct and specific
	 * class for the given name. This class *must* be a top level class - no
	 * inner class references.
	 * <p>
	 * @param fqOuterClassName name of the class - this MUST NOT be an inner class
	 * @return JavaClass
	 */
	protected JavaClass getClassExactImpl(String fqOuterClassName){
		try{
			return getClassExactImplImpl(fqOuterClassName,false);
		}catch(InterruptedException ex){
			throw new IllegalStateException(ex);
		}

	}


	/**
	 * Return a <code>JavaClass</code> for the specified fully qualified name.  
	 * This method will attempt to identify the most correct and specific
	 * class for the given name. This class *must* be a top level class - no
	 * inner class references.
	 * <p>
	 * Implementation may be interrupted by another thread.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown.  A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param fqOuterClassName name of the class - this MUST NOT be an inner class
	 * @return JavaClass
	 * @throws InterruptedException
	 */
	protected JavaClass getClassExactImplInterruptibly(String fqOuterClassName)
		throws InterruptedException{
		return getClassExactImplImpl(fqOuterClassName,true);
	}

	/**
	 * Return a <code>JavaClass</code> for the specified fully qualified name.  
	 * This method will attempt to identify the most correct and specific
	 * class for the given name. This class *must* be a top level class - no
	 * inner class references.
	 * <p>
	 * Implementation may be interrupted by another thread when interruptible = true.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown.  A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param fqOuterClassName name of the class - this MUST NOT be an inner class
	 * @return JavaClass
	 * @throws InterruptedException if the current thread is interrupted while constructing
	 * 			the JavaClass object and interruptible is true.
	 */
	private JavaClass getClassExactImplImpl(String fqOuterClassName,boolean interruptible)
		throws InterruptedException{
		if(interruptible){
			checkInterrupt();
		}
		// An empty name can only come from an empty prefix and id, and it is never looked up.
		if(fqOuterClassName.length()==0) return null;
		URL url=null;
		if(interruptible){
			JavaClassLocator l=getClassLocatorInterruptibly();
			// The interruptible locator call is used only when the locator supports it. A plain
			// locator falls back to the blocking getURL, and a null locator gives a null URL.
			if(l instanceof JavaClassLocator2){
				url=((JavaClassLocator2)l).getURLInterruptibly(fqOuterClassName);
			}else if(l!=null){
				url=l.getURL(fqOuterClassName);
			}
		}else{
			JavaClassLocator l=getClassLocator();
			if(l!=null){
				url=l.getURL(fqOuterClassName);
			}

		}
		
		if(url!=null){
			JavaFile javaFile=getFile(url);
			if(javaFile!=null){
				// The file can declare several top-level classes, so the class is picked by name
				// and not taken to be the primary one.
				return locateClass(javaFile,fqOuterClassName);
			}
		}
		return null;
	}

	protected void checkInterrupt()throws InterruptedException{
		if(Thread.interrupted()){
			throw new InterruptedException();
		}
	}

	/**
	 * @see JavaProvider#getClass(String fqName, String)
	 */
	public JavaClass getClass(String fqPrefix,String name) {
		try{
			return getClassImpl(fqPrefix,name,false);
		}catch(InterruptedException ex){
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Return a <code>JavaClass</code> for the fully qualified name built with the specified
	 * prefix and the specified class fqPrefix name fragment name.
	 * <p>
	 * @param fqPrefix String
	 * @param name String
	 * @return JavaClass
	 * @throws InterruptedException
	 */	public JavaClass getClassInterruptibly(String fqPrefix,String name)
		throws InterruptedException{
		return getClassImpl(fqPrefix,name,true);
	}

	/**
	 * Return a <code>JavaClass</code> for the fully qualified name built with the specified
	 * prefix and the specified class fqPrefix name fragment name.
	 * <p>
	 * @param fqPrefix String
	 * @param name String
	 * @param interruptible boolean whether the implementation should check for
	 * 			interruption and throw InterruptedException if interrupted.
	 * @return JavaClass
	 * @throws InterruptedException if interruptible=true and the current thread
	 * 			is interrupted
	 */
	protected JavaClass getClassImpl(String fqPrefix,String name,boolean interruptible)
		throws InterruptedException{
		String concatName=BaseClassLocator.buildFQName(fqPrefix,name);
		// The prefix and name are joined, then resolved through the full single-name path.
		return interruptible?getClassInterruptibly(concatName):getClass(concatName);
	}

	/**
	 * Return a <code>JavaClass</code> for the specified VM class name.
	 * <p>
	 * @param fqVMName String
	 * @return JavaClass
	 * 
	 */
	public JavaClass getClassByVMName(String fqVMName){
		try{
			return getClassByVMNameImpl(fqVMName,false);
		}catch(InterruptedException ex){
			throw new IllegalStateException(ex);
		}
	}


	/**
	 * Return a <code>JavaClass</code> for the specified VM class name.
	 * <p>
	 * Implementation may be interrupted by another thread.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown.  A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param fqVMName String
	 * @return JavaClass
	 * @throws InterruptedException
	 */
	public JavaClass getClassByVMNameInterruptibly(String fqVMName)
		throws InterruptedException{
		return getClassByVMNameImpl(fqVMName,true);
	}


	/**
	 * Return a <code>JavaClass</code> for the specified VM class name.
	 * <p>
	 * Implementation may be interrupted by another thread.  If that occurs,
	 * an <code>InterruptedException</code> will be thrown.  A thread may be 
	 * interrupted by another thread if it is in a <code>waiting</code> state, 
	 * and <code>sleeping</code> state, or a <code>paused</code> state and another
	 * thread asynchronously calls the <code>interrupt()</code> method of this thread.
	 * <p>
	 * @param fqVMName String
	 * @return JavaClass
	 * @throws InterruptedException
	 */
	protected JavaClass getClassByVMNameImpl(String fqVMName,boolean interruptible)
		throws InterruptedException{
		if(interruptible){
			checkInterrupt();
		}
		// internalize array type
		int first=fqVMName.indexOf('[');
		int dimensions=0;
		if(first!=-1){
			// Same two-characters-per-dimension count as in getClassImpl. The component is
			// resolved again as a VM name.
			dimensions=(fqVMName.length()-first)/2;
			fqVMName=fqVMName.substring(0,first).trim();
			JavaClass c=interruptible?getClassByVMNameInterruptibly(fqVMName):getClassByVMName(fqVMName);
			return(c==null)?null:(JavaClass)getArrayType(c,dimensions);
		}

		JavaClass primitiveVMType=getPrimitiveClass(fqVMName);
		if(primitiveVMType!=null){
			return primitiveVMType;
		}

		//figure out the package
		String packagePrefix;
		int lastSlash=fqVMName.lastIndexOf('/');
		if(lastSlash==-1){
			//not qualified VM name
			packagePrefix="";
		}else{
			packagePrefix=fqVMName.substring(0,lastSlash);
		}
		packagePrefix=packagePrefix.replace('/','.');
		//now we have to force nested classes to be found
		String className;
		if(lastSlash==-1){
			className=fqVMName;
		}else{
			className=fqVMName.substring(lastSlash+1);
		}

		//the name we assemble a class name fragment in
		String simpleClassName="";
		//the starting position of the fragment search
		int searchStart=0;
		// Grows the outer-name candidate one '$' segment at a time. For "a/b/Outer$Inner$Deep" it
		// tries "a.b.Outer", then "a.b.Outer$Inner", then the whole name, and stops at the first
		// top-level class that contains the target. The loop ends once the candidate is as long as
		// className. An empty className skips the loop and returns null.
		while(simpleClassName.length()<className.length()){
			int firstDollar=className.indexOf('$',searchStart);
			if(firstDollar==-1){
				// With no '$' left, the whole remainder is the candidate, and this pass is the
				// last one.
				simpleClassName=className;
			}else{
				// next search starts after the $
				simpleClassName=className.substring(0,firstDollar);
				searchStart=firstDollar+1;
			}
			JavaClass foundClass=null;
			String fqOuterClassName=BaseClassLocator.buildFQName(packagePrefix,simpleClassName);
			foundClass=interruptible?getClassExactImplInterruptibly(fqOuterClassName):getClassExactImpl(fqOuterClassName);

			if(foundClass!=null){
				// Matching uses the full VM name, so nested classes are reached through '$'
				// boundaries only.
				foundClass=locateClassByVMName(foundClass,fqVMName);
				if(foundClass!=null){
					return foundClass;
				}
			}
		}
		return null;
	}

	/**
	 * Return a <code>JavaClass</code> representing the specified VM name.
	 * The VM name has inner class references separated with '$'.
	 * <p>
	 * The name must be a full path name separated by periods.  Inner class
	 * references should be separated with a '$'.
	 * @param fqVmName String
	 * @return JavaClass
	 * 
	 */
	protected JavaClass getInnerClassByVMName(String fqVmName)
	{
		String className = fqVmName.replace('/', '.');

		URL url=null;
		JavaClassLocator l=getClassLocator();
		if(l instanceof JavaClassLocator2){
			try{
				// Interruption is turned into an unchecked CancellationException because this
				// method cannot declare InterruptedException. The flag is cleared first, so the
				// cancellation is reported only once.
				url=((JavaClassLocator2)l).getClassURLInterruptibly(className);
			}catch(InterruptedException ex){
				//clears the interrupt status
				Thread.interrupted();
				throw new CancellationException(ex.getMessage());
			}
		}else if(l!=null){
			url=l.getClassURL(className);
		}

		if (url != null)
		{
			JavaFile javaFile=getFile(url);
			if(javaFile!=null){
			//check for inner class
				JavaClass jc=javaFile.getPrimaryClass();
				// Only the primary class of the located file is compared, and only by exact VM
				// name.
				if(fqVmName.equals(jc.getVMName())){
					return jc;
				}
			}
		}
		return null;
	}


	protected JavaClass locateClass(JavaFile javaFile,String fqName){
		Collection	l=javaFile.getClasses();
		if(l!=null){
			for(Iterator iter=l.iterator();iter.hasNext();){
				JavaClass javaClass=(JavaClass)iter.next();
				javaClass=locateClass(javaClass,fqName);
				if(javaClass!=null){
					return javaClass;
				}
			}
		}
		return null;
	}

	protected JavaClass locateClass(JavaClass javaClass,String fqName){

		if(javaClass==null)return null;
		String javaClassName=javaClass.getRawName();

		// A class matches when the target equals its raw name, or when the target starts with that
		// name followed by a dot.
		if(!fqName.startsWith(javaClassName))
			return null;

		if(fqName.length()==javaClassName.length())	//exactly the same class
		  	return javaClass;

		//so far we have the same beginning to the pattern. should see a dot next
		for(int i=javaClassName.length();i<fqName.length();i++){
			char ch=fqName.charAt(i);
			if(ch!='.')	//exceeds the class name part
				return null;
			break;	//we accept this '.'
		}

		Collection innerClasses=javaClass.getDeclaredClasses();
		for(Iterator classIterator=innerClasses.iterator(); classIterator.hasNext();){
			javaClass=(JavaClass)classIterator.next();
			if(javaClass!=null){
				javaClass=locateClass(javaClass,fqName);
				if(javaClass!=null)
					return javaClass;
			}
		}

		return null;
	}

	protected JavaClass locateClassByVMName(JavaClass javaClass,String fqVMName){

		String rawJavaClassName=javaClass.getVMName();
		if(!fqVMName.startsWith(rawJavaClassName))
			return null;

		if(fqVMName.length()==rawJavaClassName.length())	//exactly the same class
		  	return javaClass;

		//so far we have the same beginning to the pattern. should see a dollar
		for(int i=rawJavaClassName.length();i<fqVMName.length();i++){
			char ch=fqVMName.charAt(i);
			if(ch!='$')	//exceeds the class name part
				return null;
			break;	//we accept this '$'
		}

		Collection innerClasses=javaClass.getDeclaredClasses();
		for(Iterator classIterator=innerClasses.iterator(); classIterator.hasNext();){
			javaClass=(JavaClass)classIterator.next();
			if(javaClass!=null){
				javaClass=locateClassByVMName(javaClass,fqVMName);
				if(javaClass!=null)
					return javaClass;
			}
		}

		return null;
	}

	/**
	 * Return a <code>SourceClass</code> for the specified 
	 * fully qualified name.  This method will attempt to identify the most
	 * correct and specific class for the given name, and return it
	 * as a <code>SourceClass</code>.
	 * <p>
	 * @param fqName String
	 * @return SourceClass
	 * 
	 */
	public SourceClass getSourceClass(String fqName){
		try{
			return getSourceClassImpl(fqName,false);
		}catch(InterruptedException ex){
			throw new IllegalStateException(ex);
		}
	}	
	
	/**
	 * Return a <code>SourceClass</code> for the specified 
	 * fully qualified name.  This method will attempt to identify the most
	 * correct and specific class for the given name, and return it
	 * as a <code>SourceClass</code>.
	 * <p>
	 * @param fqName String
	 * @return SourceClass
	 * @throws InterruptedException
	 * 
	 */
	public SourceClass getSourceClassInterruptibly(String fqName)
		throws InterruptedException{
		return getSourceClassImpl(fqName,true);
	}


	/**
	 * Return a <code>SourceClass</code> for the specified 
	 * fully qualified name.  This method will attempt to identify the most
	 * correct and specific class for the given name, and return it
	 * as a <code>SourceClass</code>.
	 * <p>
	 * @param fqName String
	 * @return SourceClass
	 * 
	 */
	protected SourceClass getSourceClassImpl(String fqName,boolean interruptibly)
		throws InterruptedException{
		if(interruptibly) checkInterrupt();

		if(fqName.startsWith(".")) return null;

		JavaClass javaClass=interruptibly?getClassInterruptibly(fqName):
			getClass(fqName);

		if(javaClass!=null){
			// The cast assumes getSourceElement returns a SourceClass or null.
			return (SourceClass)javaClass.getSourceElement();
		}
		return null;
	}


	/**
	 * Return a <code>SourceClass</code> for the specified 
	 * JavaClass and file name hint.  This method will attempt to identify the most
	 * correct and specific class for the given name, and return it
	 * as a <code>SourceClass</code>.
	 * <p>
	 * @param searchClass JavaClass
	 * @param sourceFileHint
	 * @return SourceClass
	 * 
	 */
	protected SourceClass getSourceClassByHint(JavaClass searchClass,String sourceFileHint){
		SourceClass source = null;
		String fqName;
		String fileName;

		String packagePrefix = searchClass.getPackageName();

		if (sourceFileHint != null)
		{
			// Strip off .java extension.
			int lastDot = sourceFileHint.lastIndexOf('.');
			// Strips the text after the last dot, so a hint "Foo.java" becomes "Foo".
			fileName = (lastDot != -1)?sourceFileHint.substring(0, lastDot):sourceFileHint;
		}
		else
		{
		/*
		   getRawName() will return the fully qualified name. To get the raw file name, strip off the
		   packagePrefix. There might still be subpackages and inner classes, so strip off any of those.
		*/
			int packageLength;
			fqName = searchClass.getRawName();

			packageLength = (packagePrefix!=null)?packagePrefix.length():0;
			// Without a hint, the top-level name is taken from the raw name. For "p.q.Outer.Inner"
			// with package "p.q", this gives "Outer", and the source URL is looked up for
			// "p.q.Outer".
			fileName = (packageLength>0)?fqName.substring(packageLength + 1):fqName;

			int firstDot=fileName.indexOf('.');

			fileName = (firstDot==-1)?fileName:fileName.substring(0, firstDot);

		}

		fqName = BaseClassLocator.buildFQName(packagePrefix,fileName);
		URL url=null;
		JavaClassLocator l=getClassLocator();
		if(l instanceof JavaClassLocator2){
			try{
				url=((JavaClassLocator2)l).getSourceURLInterruptibly(fqName);
			}catch(InterruptedException ex){
				//clears the interrupt status
				Thread.interrupted();
				throw new CancellationException(ex.getMessage());
			}
		}else if(l!=null){
			url=l.getSourceURL(fqName);
		}
		if (url != null)
		{
			SourceFile sourceFile=getSourceFile(url);
			if(sourceFile!=null){
				String searchClassName=searchClass.getRawName();
				// Inside the located file, the search uses the full raw name so that nested
				// classes are reached.
				source=locateSourceClass(sourceFile,searchClassName);
				return source;
			}
		}

		return null;
	}

	protected SourceClass locateSourceClass(SourceFile sourceFile,String fqName){
		Collection	classes=sourceFile.getClasses();
		for(Iterator classIterator=classes.iterator();classIterator.hasNext();){
			SourceClass sourceClass=(SourceClass)classIterator.next();
			if(sourceClass!=null){
				sourceClass=locateSourceClass(sourceClass,fqName);
				if(sourceClass!=null)
					return sourceClass;
			}
		}
		return null;
	}

	protected SourceClass locateSourceClass(SourceClass sourceClass,String fqName){
		JavaClass javaClass=locateClass(sourceClass,fqName);
		if(javaClass==null)return null;
		if(javaClass instanceof SourceClass){
			return(SourceClass)javaClass;
		}else{
			// A match that is not a SourceClass breaks the contract of a search over a SourceFile,
			// so it fails loudly instead of returning null.
			throw new IllegalStateException("Not a SourceClass");
		}
	}

    
  
	/**
	 * Return a primitive JavaType if the specified name represents one. 
	 * @param name String name 
	 * @return JavaClass primitive class or null
	 */
	protected JavaClass getPrimitiveClass(String name)
	{
		// Returns null for names that are not primitive, so callers fall through to class lookup.
		return CommonUtilities.getPrimitiveType(name);
	}

	/**
	 * Return an array type for the specified component type 
	 * using the given number of array dimensions.
	 * <p>
	 * @param componentType Class component array type 
	 * @param dimensions int number of dimensions
	 * @return Class array type
	 * 
	 */
	public JavaType getArrayType(JavaType componentType,int dimensions){
		if(componentType==null) return null;
		// Zero dimensions returns the component itself. A negative count is rejected, but only
		// after the null check, so a null component still returns null.
		if(dimensions==0) return componentType;
		if(dimensions<0) throw new IllegalArgumentException();
		// The key is the component identifier followed by one "[]" for each dimension, so "int"
		// with 2 dimensions gives "int[][]". The base getArrayTypeImpl ignores the key, and
		// overrides can use it.
		String key=componentType.getUniqueIdentifier();
		for(int i=dimensions;i>0;i--){
			key+="[]";
		}
		return getArrayTypeImpl(key,componentType,dimensions);
	}


	/**
	 * Return an array type for the specified component type 
	 * using the given number of array dimensions.
	 * <p>
	 * @param typeKey String type key qualified by \[\]
	 * @param component Class component array type 
	 * @param dimensions int number of dimensions
	 * @return Class array type
	 * 
	 */
	protected JavaType getArrayTypeImpl(String typeKey,JavaType component,int dimensions){
		return CommonUtilities.createArrayType(this,component,dimensions);
	}


	/**
	 * Return a JavaPackage for the given fully qualified name.
	 * <p>
	 * @param fqName String
	 * @return JavaPackage
	 * 
	 */
	public JavaPackage getPackage(String fqName){
		if(fqName.startsWith(".")) return null;
		return getPackageImpl(fqName);
	}

	protected BasePackage getPackageImpl(String fqName){
		// Each call builds a new package object. Nothing is cached at this level.
		return fqName!=null?new BasePackage(fqName):null;
	}



	/**
	 * Return a JavaPackage for the fully qualified name built with the specified
	 * prefix and the specified package fqPrefix name fragment name.
	 * <p>
	 * @param fqPrefix String
	 * @param name String
	 * @return JavaPackage
	 * 
	 */
	protected JavaPackage getPackage(String fqPrefix,String name){
		String fqName=BaseClassLocator.buildFQName(fqPrefix,name);
		return getPackage(fqName);
	}


	/**
	 * Return the current target JDK version.
	 * <p>
	 * @return JDK version
	 */
	synchronized protected int getTargetJdkVersion() {
		return getJdkVersion().getJ2se();
	}

	/**
	 * Sets the current target JDK version.
	 * <p>
	 * @param targetJdkVersion JDK version
	 */
	synchronized protected void setTargetJdkVersion(int targetJdkVersion) {
		// The int is narrowed to a byte, so only values in byte range keep their meaning.
		setJdkVersion(JdkVersion.getJdkVersion((byte)targetJdkVersion));
	}


	private JdkVersion jdkVersion; 
 
	/**
	 * Return JDK version used by this provider.
	 * <p>
	 * Default implementation looks for marker classes to determine version
	 * and caches the result.
	 * <p>
	 * @return the active Java version
	 */
	synchronized public JdkVersion getJdkVersion() {
		if(jdkVersion==null){
			// Sets the parser default before probing, not after. Each probe below goes through
			// getFile and getTargetJdkVersion, which calls back into this method on the same
			// thread. Because the lock is reentrant and the field is already non-null, that nested
			// call returns the default instead of recursing without end. Moving this assignment
			// after the probes would recurse until the stack overflows.
			jdkVersion=JavaParser.getJdkVersion();
			// The probes run newest release first, so the first marker class found decides the
			// version. Reordering them would report an older version for a newer library. When no
			// marker resolves, the result falls through to JDK_1_4.
			if(getClassByVMName("java/lang/annotation/ContainedBy")!=null||
				getClassByVMName("java/lang/BiVal")!=null){
				jdkVersion=JdkVersion.JDK_1_8;
			}else if(getClassByVMName("java/lang/AutoCloseable")!=null){
				jdkVersion=JdkVersion.JDK_1_7;
			}else if(getClassByVMName("java/util/Deque")!=null||
				getClassByVMName("java/util/ServiceLoader")!=null){
				jdkVersion=JdkVersion.JDK_1_6;
			}else if(getClassByVMName("java/lang/Enum")!=null||
				getClassByVMName("java/lang/annotation/Annotation")!=null){
				jdkVersion=JdkVersion.JDK_1_5;
			}else{
				jdkVersion=JdkVersion.JDK_1_4;
			}
		}
		return jdkVersion;
	}
	
	/**
	 * Set JDK version used by this provider.  
	 * @param version JDK version 
	 */
	synchronized protected void setJdkVersion(JdkVersion version){
		jdkVersion=version;
		// Storing null instead of JDK_UNKNOWN makes the next getJdkVersion call run detection
		// again. The field therefore never holds JDK_UNKNOWN.
		if(jdkVersion==JdkVersion.JDK_UNKNOWN) jdkVersion=null;
	}



	/******************************************************************
	* Composite Objects for package and class implementations
	*******************************************************************/

	/**
	* Base implementation of a <code>JavaClass</code> class file representation.
	*
	*
	*/
	final protected class BaseClass
		extends ClClass
	{
		
		protected JavaFile _javaFile;
	    
		protected BaseClass(ClassFile file,BaseFileProvider provider){
			super(file,provider);
		}
	    
		protected JavaClass getInnerClassByVMName(String fqInnerVMName){
			return BaseFileProvider.this.getInnerClassByVMName(fqInnerVMName);
		}
	
		protected SourceClass getSourceClass(String sourceFileNameHint){
			return BaseFileProvider.this.getSourceClassByHint(this,sourceFileNameHint);
		}
	
	}


	/**
	* Base implementation of a package consisting of classes that are 
	* composed of individual JavaClass implementations.  Used as a helper for
	* whole and composite objects providers when class file and source file
	* elements are combined in the same package.
	* <p>
	* 
	*/
	protected class BasePackage extends AbstractPackage{

		protected String _packageName;
		protected Collection _classes;
		protected Collection _packages;

    
		protected BasePackage(String name){
			_packageName=name;
		}
	    
	    
		/**
		 * Return the qualified name of this package.
		 * <p>
		 * @return the qualified name.
		 */
		public String getQualifiedName(){
			return _packageName;
		}
	    
		protected synchronized void clear(){
			_classes=null;
			_packages=null;
		}

		/**
		 * Return the annotations declared on this package.
		 * <p>
		 * @return annotations
		 */
		public Collection getDeclaredAnnotations(){
			String qualifiedName=getQualifiedName();
			// The default package has no package-info, so it reports no annotations.
			if(qualifiedName.length()==0){
				return EMPTY_COLLECTION;
			}else{
				String packageInfo= qualifiedName + '.' + "package-info";
				URL url=null;
				JavaClassLocator l=BaseFileProvider.this.getClassLocator();
				boolean useInterruptibly= l instanceof JavaClassLocator2;
				if(useInterruptibly){
					try{
						url=((JavaClassLocator2)l).getURLInterruptibly(packageInfo);
					}catch(InterruptedException ex){
						//clears the interrupt status
						Thread.interrupted();
						throw new CancellationException(ex.getMessage());
					}
				}else if(l!=null){
					url=l.getURL(packageInfo);
				}
				//first look for the file
				if(url!=null){
					JavaFile javaFile=BaseFileProvider.this.getFile(url);
					// A package-info source gives annotations from its package declaration. A
					// compiled package-info gives them from its first class. If neither applies,
					// the name is resolved again as a class.
					if(javaFile instanceof SourceFile){
						SourceFile file=(SourceFile)javaFile;
						SourcePackage p=file.getSourcePackage();
						if(p!=null){
							return p.getSourceAnnotations();
						}
					}else if(javaFile!=null){
 						Collection<JavaClass> classes=javaFile.getClasses();
 						if(!classes.isEmpty()){
 							JavaClass c=classes.iterator().next();
 							return c.getDeclaredAnnotations();
 						}
					}
				}
				//search for any class with the same name
				JavaClass c=null;
				if(useInterruptibly){
					try{
						c=BaseFileProvider.this.getClassInterruptibly(packageInfo);
					}catch(InterruptedException ex){
						//clears the interrupt status
						Thread.interrupted();
						throw new CancellationException(ex.getMessage());
					}
				}else{
					c=BaseFileProvider.this.getClass(packageInfo);
				}
				if(c!=null){
					return c.getDeclaredAnnotations();
				}
			}
			return EMPTY_COLLECTION;
		}	    

		/**
		 * Return a collection of owned JavaClasses or JavaInterfaces. 
		 * Return an empty collection if no classes exist in this package.
		 *  
		 * <p>
		 * @return Collection of owned JavaClasses and JavaInterfaces
		 */
		synchronized public Collection getDeclaredClasses(){
			// Computed once and cached under the instance lock until clear() runs. The locator and
			// class lookups all run while the lock is held.
			if(_classes==null){
				//search the filesystem
				Collection classNames=null;
				JavaClassLocator l=BaseFileProvider.this.getClassLocator();
				boolean useInterruptibly= l instanceof JavaClassLocator2;
				if(useInterruptibly){
					try{
						classNames=((JavaClassLocator2)l).getClassesInPackageInterruptibly(_packageName);
					}catch(InterruptedException ex){
						//clears the interrupt status
						Thread.interrupted();
						throw new CancellationException(ex.getMessage());
					}
				}else if(l!=null){
					classNames=l.getClassesInPackage(_packageName);
				}
				_classes=new ArrayList();
				JavaClass javaClass;
				if(classNames!=null){
					for(Iterator nameIterator=classNames.iterator();nameIterator.hasNext();){
						String className=nameIterator.next().toString();
						javaClass=null;
						if(useInterruptibly){
							try{
								javaClass=BaseFileProvider.this.getClassInterruptibly(_packageName,className);
							}catch(InterruptedException ex){
								//clears the interrupt status
								Thread.interrupted();
								throw new CancellationException(ex.getMessage());
							}
						}else{
							javaClass=BaseFileProvider.this.getClass(_packageName,className);
						}
						if(javaClass!=null){
							_classes.add(javaClass);
						}
					}
				}
				// An empty result is swapped for the shared EMPTY_COLLECTION. The null check above
				// still passes, so the locator is not queried again.
				if(_classes.size()==0){
					_classes=EMPTY_COLLECTION;
				}
			}
			return _classes;
		}

		/**
		 * Return the owning JavaPackage of this JavaPackage.
		 * returns null if there are no parents
		 * <p>
		 * @return the owning Package
		 *
		 */
		public JavaPackage getOwningPackage(){
			// Default package has no owner. "a.b.c" maps to "a.b", and "a" maps to the default
			// package "".
			if(_packageName.length()==0) return null;
			int lastDot=_packageName.lastIndexOf('.');
			String target=(lastDot==-1)?"":_packageName.substring(0,lastDot);
			return BaseFileProvider.this.getPackage(target);
		}

		/**
		 * Return a JavaPackage for the specified package name.
		 * <p>
		 * @param name String
		 * @return JavaPackage
		 * 
		 */
		public JavaPackage getPackage(String name){
			return BaseFileProvider.this.getPackage(_packageName,name);
		}

		/**
		 * Return a collection of JavaPackage objects for the child packages in
		 * this package.
		 * <p>
		 * @return Collection of Packages
		 *
		 */
		synchronized public Collection getPackages(){
			// Cached like getDeclaredClasses, with the same swap to EMPTY_COLLECTION when the
			// result is empty.
			if(_packages==null){
				Collection<String>	subNames=null;
				JavaClassLocator l=BaseFileProvider.this.getClassLocator();
				if(l instanceof JavaClassLocator2){
					try{
						subNames=((JavaClassLocator2)l).getPackagesInterruptibly(_packageName);
					}catch(InterruptedException ex){
						//clears the interrupt status
						Thread.interrupted();
						throw new CancellationException(ex.getMessage());
					}
				}else if(l!=null){
					subNames=l.getPackages(_packageName);
				}
				_packages=new ArrayList();
				JavaPackage javaPackage;
				if(subNames!=null){
					for(Iterator<String> nameIterator=subNames.iterator();nameIterator.hasNext();){
						String subName=nameIterator.next();
						javaPackage=BaseFileProvider.this.getPackage(_packageName,subName);
						if(javaPackage!=null){
							_packages.add(javaPackage);
						}
					}
				}
				if(_packages.size()==0){
					_packages=EMPTY_COLLECTION;
				}
			}
			return _packages;
		}
	}


}
