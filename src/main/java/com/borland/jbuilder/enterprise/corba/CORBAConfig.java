/*
 * Holds one named CORBA setup as plain mutable strings: the IDL compiler command, its
 * output-directory option, the compiler path and a library name. The constructor sets only the
 * name; the other values are filled in afterwards through the setters and read back through
 * matching getters, and no setter checks its argument.
 */
package com.borland.jbuilder.enterprise.corba;

public class CORBAConfig
{
    private boolean   dirty;

    private String    outDir;
    private String    idlCompiler;
    private String    library;
    private String    path;
    // the configuration name
    private String    name;

    public void setOutDir(String outDirOption)
    {
        this.outDir = outDirOption;
    }

    public String getOutDir()
    {
        return outDir;
    }

    public void setIDLCompiler(String compiler)
    {
        this.idlCompiler = compiler;
    }

    public String getIDLCompiler()
    {
        return idlCompiler;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public void setLibrary(String library)
    {
        this.library = library;
    }

    public String getLibrary()
    {
        return library;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public CORBAConfig(String name)
    {
        setName(name);
    }
}
