/*
 * Abstract file-or-directory node. Directory-like nodes list, open and create children by relative
 * path, and file-like nodes read and write bytes. modDate, equals and hashCode let callers notice
 * when a node has changed.
 */
package com.borland.compiler.interfaces;

import java.io.IOException;

public interface Storage {

    public void close();

    public Storage createDir(String path) throws IOException;

    public Storage create(String path) throws IOException;

    public Storage openDir(String path);

    public Storage open(String path);

    public String[] list()  throws IOException;
    public void write(byte[] bytes, int offset, int count) throws IOException;

    public int read(byte[] buf)  throws IOException;

    public byte[] read()  throws IOException;

    public boolean isDirectory();

    public String getParent();

    public String getCanonicalPath();

    public String getPath();

    public String getName();

    public long modDate();

    public String toString();

    public int hashCode();

    public boolean equals(Object other);
}
