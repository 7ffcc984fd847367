/*
 * Presents a wrapped Storage directory to the compiler as a read-only view. Opening a .java file
 * whose canonical path ends with the requested name passes that storage to the shared static
 * compiler through compileAlso and returns a NullStore in place of the file. Directory listings
 * gain a .class name for each .java entry that has no class file of its own, so lookups also see
 * classes that will come from source. Subdirectories opened through openDir are wrapped the same
 * way. create, createDir, write and both read methods throw IOException, and the path queries go
 * straight to the target.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.NullStore;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Vector;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A virtual storage facility built on top of another storage facility
 * with JavaCompiler-based semantics.  When source files are opened,
 * they are handed to the compiler instead of being read.  Directory
 * listings include the class files that source files compile to.
 */
public class SmartDir implements Storage {

    /**
     * A compiler object to be used to semantically compile source files in a directory.
     */
    static JavaCompiler compiler;

    /**
     * A target storage facility, which this directory represents.
     */
    Storage target;

    public void close() {
        target.close();
    }

    /**
     * Always fails; this directory cannot create entries.
     */
    public Storage createDir(String name) throws IOException {
        throw new IOException( "createDir error" );
    }

    /**
     * Always fails; this directory cannot create entries.
     */
    public Storage create(String name) throws IOException {
        throw new IOException( "create error" );
    }

    /**
     * Wrapping each opened subdirectory keeps the compile-on-open and listing rules in force for
     * the whole tree, while a missing subdirectory stays null.
     */
    public Storage openDir(String name) {
        Storage t = target.openDir(name);
        if (t != null) return new SmartDir(t);
        return null;
    }
    
    public Storage open(String name) {
        Storage st = target.open(name);
        boolean doCompile = false;
        if (st != null) {
        	// Compiling needs a non-null compiler, a .java name and a canonical path that ends
        	// with that name; for example, name "A.java" resolving to ".../pkg/A.java" qualifies.
        	if (compiler != null && name.endsWith(".java") && st.getCanonicalPath().endsWith(name)) doCompile = true;
        	st.close();
        	if (doCompile) {
        		// The storage is closed before it is handed to the compiler, and the caller
        		// receives a NullStore instead of the source.
        		compiler.compileAlso(st);
        		st = new NullStore();
        	}
        }

        return st;
    }

    public String[] list() throws IOException {
        String[] entries = target.list();
        if (entries == null) return null;
        Hashtable t = new Hashtable();
        // The marker is only a non-null value, so a get on the table tells whether a base name
        // already has a class file.
        Object marker = new Object();
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            if (entry.endsWith( ".class" )) {
                t.put(entry.substring(0, entry.length() - 6), marker);
            }
        }
        Vector vNew = new Vector();
        if (compiler != null) {
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                if (entry.endsWith( ".java" )) {
                    // Example: entries {A.java, A.class, B.java} give t = {A}, so only B.class is
                    // added and the result is {A.java, A.class, B.java, B.class}; with no compiler
                    // nothing is added.
                    if (t.get(entry.substring(0, entry.length() - 5)) == null) {
                        vNew.addElement( entry.substring( 0, entry.length() - 5 ).concat( ".class" ) );
                    }
                }
            }
        }
        // Target entries keep their order, and the added class names follow in the order of their
        // source files.
        String[] sReturn = new String[ entries.length + vNew.size() ];
        System.arraycopy( entries, 0, sReturn, 0, entries.length );
        int ii = entries.length;
        for( Enumeration e = vNew.elements(); e.hasMoreElements(); ) {
            sReturn[ii++] = (String)e.nextElement();
        }
        return sReturn;
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        throw new IOException( "write error" );
    }
    
    public int read(byte[] buf) throws IOException {
    	throw new IOException("read error");
    }
    
    public byte[] read() throws IOException {
        throw new IOException("read error");
    } 

    public boolean isDirectory() {
        return target.isDirectory();
    }
    
    public boolean exists() {
        return target.isDirectory();
    }  

    public long modDate() {
        return target.modDate();
    }

    public String getParent() {
        return target.getParent();
    }

    public String getCanonicalPath() {
        return target.getCanonicalPath();
    }

    public String getPath() {
        return target.getPath();
    }

    public String getName() {
        return target.getName();
    }

    public String toString() {
        return getCanonicalPath();
    }

    public int hashCode() {
        return target.hashCode();
    }

    public boolean equals(Object o) {
        return (o instanceof SmartDir) && target.equals(((SmartDir) o).target);
    }

    public SmartDir(Storage target) {
        Basic.ensure(target != null, "smd27");
        this.target = target;
    }

}
