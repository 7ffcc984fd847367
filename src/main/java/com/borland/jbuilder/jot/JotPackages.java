package com.borland.jbuilder.jot;

import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Maintains files, packages, source files, etc.</p>
 *
 */

public interface JotPackages {
    /**
     * These are the need levels passed as "needs" to the lookups below. They choose whether a
     * class file, a source file or either is acceptable.
     */
    public static final int NEED_ANY = 0;
    public static final int NEED_CLASS = 1;
    public static final int NEED_SOURCE = 2;


    /**
     * Resolves an import string as seen from the given source file, subject to needs.
     */
    public String getPackage(JotSourceFile source, String import_, int needs);

    /**
     * Reports whether the source must be reread.
     */
    public boolean checkReread(JotSourceFile source);

    /**
     * commitAs, commitTo and commit write the source file. The first two take a target module
     * name.
     */
    public void commitAs(JotSourceFile source, String module);

    public void commitTo(JotSourceFile source, String module);

    public void commit(JotSourceFile source);

    /**
     * The Iterator and ArrayList variants of each lookup take the same prefix and needs arguments.
     */
    public Iterator getFiles(String pref, int needs);

    public ArrayList getFilesArray(String pref, int needs);

    public Iterator getPackages(int needs);

    public ArrayList getPackagesArray(int needs);

    /**
     * shutdown and the release methods free cached files. release affects only the given file.
     */
    public void shutdown();

    public void releaseAll();

    public void release(JotFile file);

    /**
     * return the source file for a url
     */
    public JotSourceFile getSourceFile(Url module);

    /**
     * return the file for a url
     */
    public JotFile getFile(Url module);

    /**
     * Loads a class
     */
    public Class loadClass(String name) throws ClassNotFoundException;

    /**
     * given a class name, find its url
     */
    public Url getUrl(String name, int needs);

    /**
     * given a class name used in a source file, find the class
     */
    public JotClass getClass(JotSourceFile srcFile, String name, int needs);

    /**
     * given a full Java class name, find the class
     *
     * @param name a full java class name to find
     * @param need the need for a source file or class file
     * @see #NEED_ANY
     * @see #NEED_CLASS
     * @see #NEED_SOURCE
     */
    public JotClass getClass(String name, int need);

    /**
     * Return the current source version level of the project
     *
     * @return a JDK level string
     */
    String getSourceVersion();

    /**
     * Return the default source file encoding for the file
     *
     * @return the default file encoding for the source
     */
    String getEncoding();
}
