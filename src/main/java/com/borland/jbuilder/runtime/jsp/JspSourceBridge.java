package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Import/export data between a JSP file and a Java file.</p>
 *
 * <p>Glue logic to tie JSP files and java files by providing an interface
 * that holds line mappings between the two.</p>
 */
public abstract class JspSourceBridge
{
	/**
	 * Line which should be mapped to be nothing.
	 */
	public static final int UNMAPPED_LINE=Integer.MIN_VALUE;
	
    /**
     * Cache of mappings.
     */
	private Map mappingsByKey;

    /**
     * Map of mapping keys by JSP file URL.
     */
    private Map keysByUrl;

    /**
     * Map of JSP class name or pattern by JSP file URL.
     */
    private Map classNamesByUrl;

    /**
     * Map of contexts by class.
     */
    protected Map jspClassContextMap = new HashMap();

	/**
	 * Returns the mapping for the given JSP file.
	 */
	private JspLineMapping findMappingByUrl(Url jspFileUrl)
	{
		// Only files that went through createMapping have a key here.
		String key=(String)keysByUrl.get(jspFileUrl);
		return key!=null ? (JspLineMapping)mappingsByKey.get(key) : null;
	}

	/**
	 * Returns the mapping for the given mapping key.
	 */
	private JspLineMapping findMappingByKey(String key)
	{
		return (JspLineMapping)mappingsByKey.get(key);
	}

    /**
     * Returns the mapping for the given JSP class name and file.
     */
    private JspLineMapping findMappingFor(String jspClass, String jspFile)
    {
        return findMappingByKey(mappingKey(jspClass, jspFile));
    }

    /**
     * Creates mapping for given JSP class and file given known JSP file name.
     * @param jspClass
     * @param jspFile
     * @param jspFileUrl if URL is not known, null
     * @return the mapping
     */
    private JspLineMapping createMapping(String jspClass, String jspFile, Url jspFileUrl)
    {
        // derive java file path
        Url javaFileUrl = new Url(new File(locateJavaFile(jspClass, jspFile)));

        // create mapping, generating data
        JspLineMapping mapping = newJspLineMapping(javaFileUrl, jspFileUrl);
        // Line data are generated eagerly, before the mapping is cached.
        mapping.generate();

        // cache stuff away
        String key = mappingKey(jspClass, jspFile);
        // A null URL may be cached as a key, so later lookups with a null URL find this mapping.
        keysByUrl.put(jspFileUrl, key);
        mappingsByKey.put(key, mapping);
        // Inner class names are cut at the first '$' so the stored pattern names the outer JSP
        // class.
        int index = jspClass.indexOf('$');
        if (index != -1) {
            jspClass = jspClass.substring(0, index);
        }
        classNamesByUrl.put(jspFileUrl, jspClass);

        return mapping;
    }

    /**
     * Returns a new JspLineMapping. This method can be overriden to create a different default implementation of JspLineMapping.
     * @param javaFile
     * @param jspFile
     * @return the new mapping
     */
    public JspLineMapping newJspLineMapping(Url javaFile, Url jspFile) {
        return new JspLineMapping(javaFile, jspFile);
    }

    /**
     * Returns a key used in caching the default mapping for a JSP file.
     * @param jspClass the JSP class that was specified
     * @param jspFile
     * @return the key to the JSP file
     */
    private static String mappingKey(String jspClass, String jspFile) {
		// The package of the class becomes a directory prefix of the key; for example, class
		// "org.x.Page" with file "a.jsp" gives "org/x/a.jsp", and a class with no package uses the
		// file alone.
		int pos = jspClass.lastIndexOf('.');
		String key;
		if (pos == -1)
			key = jspFile;
		else
			key = (jspClass.substring(0, pos + 1).replace('.', '/')) +
					jspFile;
		return key;
	}

	/**
     * Returns line number where given JSP file line number is mapped to, or UNMAPPED_LINE
     * if not found.
     */
    public int getJavaLine(Url jspFileUrl, int line) {
        JspLineMapping mapping = findMappingByUrl(jspFileUrl);
        return mapping != null ? mapping.getJavaLine(line) : UNMAPPED_LINE;
    }

    /**
     * Returns line numbers where the given java line is mapped to, or null
     * if not found.
     */
    public int[] getJspLines(String jspClass, String jspFile, int[] lines)
	{
        JspLineMapping mapping = findMappingFor(jspClass, jspFile);
		return mapping!=null ? mapping.getJspLines(lines) : null;
    }

    /**
     * Returns line number where the given java line is mapped to, or UNMAPPED_LINE
     * if not found.
     */
    public int getJspLine(String jspClass, String jspFile, int line)
	{
        JspLineMapping mapping = findMappingFor(jspClass, jspFile);		
		return mapping!=null ? mapping.getJspLine(line) : UNMAPPED_LINE;
    }

    /**
     * Converts the name of a java file to the name of a class file.
     */
    protected String convertJavaFileToClassFile(String javaFile) {
		// Cuts at the last ".java", even if it is not at the end; "A.javax" becomes "A.class".
		int pos = javaFile.lastIndexOf (".java");		
        if (pos >= 0) {
            javaFile = javaFile.substring (0, pos);
        }
        return javaFile + ".class";
	}
	
    /**
     * Assumes that a java file also implies a compiled .class file in the same directory.
     */
    protected Url assumeClassWithJavaFile(String javaClass, String javaFile) {
        Url javaUrl = this.getJavaFile(javaClass, javaFile);
        if (javaUrl == null) {
            javaFile = convertJavaFileToClassFile(javaFile);
            return new Url("file", locateJavaFile(javaClass, javaFile));
        }
        else {
            // The class file is taken as a sibling of the Java file, named after the short class
            // name; "p.Foo" with ".../p/Foo.java" gives ".../p/Foo.class".
            int dotPos = javaClass.lastIndexOf('.');
            String shortClassName = javaClass.substring(dotPos + 1);
            return javaUrl.getRelativeUrl("../" + shortClassName + ".class");
        }
    }

	/**
     * Returns the class file for the given Java class and Java file.
     * @param javaClass java class reference
     * @param javaFile name of java file
     * @return the class file; null if cannot find the right file
     */
    public Url getClassFile(String javaClass, String javaFile)
	{
    	Url result;
        Url url = assumeClassWithJavaFile(javaClass, javaFile);
        // Only an existing file is returned.
        if (url != null && url.getFileObject().exists())
            result = url;
        else
        	result = null;
        
        return result;
    }

    /**
     * Returns the java URL where the given JSP class is mapped to, null if not found.
     */
    public Url getJavaFile(String jspClass, String jspFile)
	{
        JspLineMapping mapping = findMappingFor(jspClass, jspFile);
		if (mapping==null) {
			// With no mapping yet, the derived Java path is used only if it exists on disk.
			File javaFile=new File(locateJavaFile(jspClass, jspFile));
			return javaFile.exists() ? new Url(javaFile) : null;			
		}
		
		return mapping.getJavaFile();
	}

    /**
     * Returns the JSP URL where the given Java class is mapped to, null if not found.
     */
    public Url getJspFile(String jspClass, String jspFile)
	{
        JspLineMapping mapping = findMappingFor(jspClass, jspFile);
		if (mapping==null)
		{
            // resolve and create mapping if JSP file found
            String jspFileName = deriveJspFile(jspClass, jspFile);
            if (jspFileName != null) {
				Url jspFileUrl=null;
				File jspFile2=new File(jspFileName);
				if (jspFile2.isAbsolute()) {
					if (jspFile2.exists())
						jspFileUrl=new Url(jspFile2);
				} else {
                    ContextDescriptor[] context = descriptor.getContexts();
                    // All contexts are tried; if several contain the file, the last match wins.
                    for (int i = 0; i < context.length; i++) {
                        Url candUrl = context[i].getRootDir().getRelativeUrl(jspFileName);
                        if (VFS.exists(candUrl))
                            jspFileUrl = context[i].getRootDir().getRelativeUrl(jspFileName);
                    }
                }
				if (jspFileUrl != null) {
					// Finding the JSP also builds and caches its mapping, so later line lookups
					// succeed.
					createMapping(jspClass, jspFile, jspFileUrl);
					return jspFileUrl;
				}				
			}			
			
			return null;			
		}
		
		return mapping.getJspFile();
	}

	/**
	 * Signals that the given JSP file has been found. The given data are used when we're generating
	 * line mapping data.
	 */
	public void foundJspFile(Url jspFileUrl, String jspClass, String jspFile) {
        // generate mapping from JSP URL
		JspLineMapping mapping=findMappingFor(jspClass, jspFile);
		// An existing mapping is kept; the new URL is not recorded for it.
		if (mapping==null) {
			createMapping(jspClass, jspFile, jspFileUrl);
		}
	}

	/**
	 * Returns whether we use an optimized version of getJavaPattern().
	 */
	public boolean isJavaPatternOptimizable() {
		return false;		
	}
	
	/**
	 * Maps a specific JSP file to a JSP class pattern, derived from the JSP context stuff.
	 */
	public String getJavaPattern(Url url) {
		// Patterns are cached per URL, next to class names that createMapping stored.
		String pattern = (String)classNamesByUrl.get(url);
		if (pattern == null) {
			String absPath = url.getFile();
			ContextDescriptor context = WebContextNode.matchContext(project, url);
            if (context == null)
				throw new IllegalArgumentException("No matching webapp context for: " + absPath);
			absPath=context.getRootDir().getRelativePath(url);
			// deriveJavaPattern requires a context-relative path beginning with '/'.
			absPath='/'+absPath;
			pattern = deriveJavaPattern(context, absPath);
			classNamesByUrl.put(url, pattern);
		}
		return pattern;
	}

	/**
	 * Gets the document base (root directory) for the given JSP class. Returns null if no
	 * root directory string can be found.
	 */
	protected String getJspClassDocBase(String jspClass) {
        Object ctx = jspClassContextMap.get(jspClass);
		// Two lookups: class to context path, then context path to doc base; null if either is
		// missing.
		return (String)contextDocBaseMap.get(ctx);
	}
	
	/**
	 * Map of the document base (the root directory of the context) by context path.
	 */
	protected Map contextDocBaseMap = new HashMap();

    /**
     * Adds an entry for a context so that it can be looked up by JSP class
     * name duing parsing.
     * @param jspClass
     * @param context
     */
    protected void addJspClassContext(String jspClass, ContextDescriptor context) {
        // The context path is stored, not the descriptor, to match the keys of contextDocBaseMap.
        jspClassContextMap.put(jspClass, context.getContextPath());
    }
	
	/**
	 * Returns the pattern of the java file and class name, derived from the JSP file.
	 * @param context webapp context.
	 * @param jspFile path of JSP file relative to root of context (must begin with "/").
	 * @return relative java pattern.
	 * @throws IllegalArgumentException invalid path to map.
	 */
	protected abstract String deriveJavaPattern(ContextDescriptor context, String jspFile);

	/**
	 * Returns the JSP file, given the class name and java file. All prefixes must
	 * be removed (this may be called because of an unmatched filter). Returns null
	 * if no JSP file found. This should never be called if the java file is not derived
	 * from the JSP file.
	 */
	protected abstract String deriveJspFile(String javaClass, String javaFile);

	protected JBProject project;
    protected ServerDescriptor descriptor;

    /**
	 * Returns the java file path from a java class name and java file.
	 */
	protected abstract String locateJavaFile(String jspClass, String jspFile);

    /**
     * Returns the Java Server descriptor.
     */
    public ServerDescriptor getServerDescriptor() {
        return descriptor;
    }

    /**
     * Returns the JB project.
     */
    public JBProject getProject() {
		return project;		
	}
	
	/**
	 * Creates a JspSourceBridge.
	 * @param project JBuilder project.
	 * @param descriptor server descriptor.
	 */
	public JspSourceBridge(JBProject project, ServerDescriptor descriptor)
	{
		this.mappingsByKey = new HashMap();
		this.keysByUrl = new HashMap();
		this.classNamesByUrl = new HashMap();
		this.project=project;
        this.descriptor = descriptor;
		// Doc bases are captured once here; contexts added to the descriptor later are not seen.
		ContextDescriptor[] contexts=descriptor.getContexts();
		for (int i=0; i < contexts.length; i++)			
			contextDocBaseMap.put(contexts[i].getContextPath(), contexts[i].getRootDir().getFile());
	}
}
