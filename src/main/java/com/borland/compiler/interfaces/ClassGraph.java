/*
 * Contract for a compiler front end built around a class graph over Storage paths. It can compile
 * one expression text inside a named class, mark paths dirty, close the graph over a class path,
 * and make packages, classes or sources. The make operations take exclusion lists and a flag for
 * failing on errors. It also holds settings with their getters: encoding, current Log, project,
 * output directory, source path and class path.
 */
package com.borland.compiler.interfaces;

import com.borland.compiler.symtab.Proj;

public interface ClassGraph {

	public String   compileExpression(String text, String className, String expr, Storage source, int nparams, Storage treenorcode);

    public void     closeGraph(Storage[] classpath, String[] exclude_paths);

    public void     markDirty(Storage[] dpath, String[] excluded);
    public void     makeThem(Storage[] dpath, String[] what, String[] excluded, 
        Storage[] out_packages, Storage[] out_classes, String[] dpathOverride, boolean fail_on_errors);            
    public void     compileSources(Storage[] srclist, Storage[] sympath, String[] excluded);
    public void     makePackages(String[] names, Storage[] out_sources, String[] excl, boolean fail_on_errors); 
    public void     makeClasses(String[] names, Storage[] out_packages, String[] excl, boolean fail_on_errors); 
    public void     makeSources(Storage[] names, Storage[] out_classes, String[] excl,
        boolean fail_on_errors);
  
    public void     setEncoding(String encoding);
    public String   getEncoding();
    
    public void     setCurLog(Log log);
    public Log      getCurLog();
    
    Proj    getProject();                        
    void    setOutDir(String path);          
    void    setOutDir(Storage dir);          
    Storage getOutDir();                   
    void    setSourcePath(Storage[] path);  
    Storage[] getSourcePath();                       
    void    setClassPath(Storage[] path);  
    Storage[] getClassPath();                       
}
