package com.borland.jbuilder.cot;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.util.Set;

/**
 * CotFiles is used to get access to all of the files in a project.
 * @see com.borland.jbuilder.cot.CotFile
 */

public interface CotFiles {
	/**
	 * Used to not acquire a reader or writer
	 */
	int NEED_ANY = 0;
	/**
	 * Used to acquire a reader
	 */
	int NEED_READ = 1;
	/**
	 * Used to acquire a writer
	 */
  int NEED_WRITE = 2;

  /**
   * Called when done with all cot files in a project (or when no longer needed).
   */
  void shutdown();
  
  /**
   * Releases references to all cot files.
   * @see #getFileSet
   */
  void releaseAll();
  
	/**
	 * Releases the reference to a single cot file
 	 * @param file CotFile to release a reference for
	 */
  void release(CotFile file);
	
	/**
	 * Gets the set of files contained within a project
	 * @param opt One of NEED_XXX; tells whether it loads or saves
	 * @see com.borland.jbuilder.cot.CotFiles#releaseAll
	 */
  Set getFileSet(int opt);

	/**
	 * Gets a source file for a given URL.
	 * @param url Url to load the contents of
	 * @return CotSourceFile
	 */
	CotSourceFile getSourceFile(Url url);
	
	/**
	 * Gets a cot file given its name and the files it includes
	 * @param includes an array of files to include in the given file
	 * @param name a filename (or URL) to load or find
	 * @param opt One of NEED_XXX; tells whether it loads or saves
	 * @return CotFile
	 */
  CotFile getFile(CotInclude includes[], String name, int opt);

	/**
	 * Gets a cot file given its URL
	 * @param url an URL identifying the cot file
	 * @return CotFile
	 */
  CotFile getFile(Url url);
	
	/**
	 * Gets a URL given its name
	 * @param name a filename or URL
	 * @return Url
	 */
	Url getUrl(String name);
	
	/**
	 * Gets a URL given its name
	 * @param name filename or URL
	 * @param opt One of NEED_XXX; tells whether it loads or saves
	 * @return Url
	 */
	Url getUrl(String name, int opt);
	
	/**
	 * Gets a cot type given the includes to search and its fully qualified name
	 * @param includes array of includes to look through
	 * @param name  an fully-qualified name to load or find
	 * @param opt One of NEED_XXX; tells whether it loads or saves
	 * @return CotType
 	 */
	CotType getType(CotInclude includes[], String name, int opt);
	
	/**
	 * Gets a cot type given its fully qualified name
	 * @param name  an fully-qualified name to load or find
	 * @param opt One of NEED_XXX; needed to know how to acquire reader or writer
	 * @return CotType
	 */
	CotType getType(String name, int opt);

    /**
     * Gets a docfile-specific cot type given its url and fully qualified name
     * @param docfile Url of the docfile to find the type in
     * @param name  an fully-qualified name to load or find
     * @return CotType
     */
	CotType getType(Url docfile, String name);
  
  /**
   * Gets proper IDL name for the given type
   * @param from a cot file to examine
   * @param name Java-style, fully-qualified type name
   * @return an IDL fully-qualified type name
   */
  String getIDLName(CotFile from, String name);

  /**
   * Gets proper Java name for the given type
   * @param from a cot file to examine
   * @param type a Corba type
   * @return a Java fully-qualified class name
   */
  String getJavaName(CotFile from, CotType type);

	/**
	 * Gets the project that these cot files take part of
	 * @return Project
	 */
	Project getProject();
}
