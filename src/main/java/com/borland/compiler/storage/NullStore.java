package com.borland.compiler.storage;

import com.borland.compiler.interfaces.Storage;

import java.io.IOException;

/**
 * Storage that holds nothing. Creating or opening any path returns this same instance, writes are
 * discarded, reads yield 0 or null, and list returns null. It always claims to exist and to be a
 * directory, with null name and paths and a zero date, so callers can descend through it without
 * special cases.
 */
public class NullStore implements Storage {

    public void close() {}

    public  Storage createDir(String path) throws IOException
    { 
        return this;
    }
    public Storage create(String path) throws IOException
    {
        return this;
    }
    public Storage openDir(String path){ return this.open(path); }
    public Storage open(String path){ return this; }
    public String[] list() throws IOException
    {
        return null;
    }
    public void write(byte[] bytes, int offset, int count) throws IOException{}
    public int read(byte[] buf) throws IOException
    {
        return 0;
    }
    public byte[] read() throws IOException
    {
        return null;
    }
    public boolean isDirectory(){ return true; }
    public boolean exists(){ return true; }
    public String getParent()
    {
        return null;
    }
    public String getCanonicalPath()
    {
        return null;
    }
    public String getPath()
    {
        return null;
    }
    public String getName()
    {
        return null;
    }
    public long modDate()
    {
        return 0;
    }
    /**
     * Constant hash, while equals stays the identity test inherited from Object.
     */
    public int hashCode(){ return 0; }
}
