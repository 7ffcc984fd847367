package com.borland.compiler.storage;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Vector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * In-memory Storage tree in which a node is a file once content is set, a directory once entries
 * is set, and neither before that. Children add themselves to their parent's entries in the
 * constructor, and lookups scan entries by name. Each write replaces the content and bumps
 * modStamp, which is both the modification date and part of equals and hashCode, so a node's
 * equality and hash change with every write.
 */
public class ByteArrayStore implements Storage {

    String  name;
    /**
     * Null for a root node; getPath and getParent stop there.
     */
    ByteArrayStore    parent;
    byte[]  content = null;
    Vector  entries = null;
    /**
     * Counts writes to this node; modDate returns it as the date.
     */
    int     modStamp = 0;

    public void close(){}
    /**
     * Makes this node an empty directory, replacing any earlier children list.
     */
    public void mkdir(){entries = new Vector();}

    /**
     * Linear scan by exact name, returning the first match or null; entries must be non-null.
     */
    ByteArrayStore  findEntry(String  name)
    {
        for (Enumeration  en = entries.elements(); en.hasMoreElements();)
        {
            ByteArrayStore   ent = (ByteArrayStore)en.nextElement();             
            if (ent.name.equals(name))
            {
                return ent;
            }
        }
        return null;
    }
    /**
     * Fails if this node holds file content; otherwise makes it a directory if needed, gets or
     * creates the named child, and turns that child into a directory unless it already holds
     * content, which is an error.
     */
    public Storage createDir(String path) throws IOException
    {
        if (this.content != null)
            throw new IOException("not a directory: " + path);
        if (this.entries == null)
            this.entries = new Vector();
        ByteArrayStore ent = (ByteArrayStore)create(path);
        // error if path exists as a file
        if (ent.content != null)
            throw new IOException("not a directory: " + path);
        if (ent.entries == null)
            ent.entries = new Vector();
        return ent;
    }

    /**
     * Returns an existing child with that name or a new empty one, so repeated calls with one name
     * give the same node; the new child registers itself in this node's entries.
     */
    public Storage create(String path)
    {
        ByteArrayStore  nw = this.entries == null ? null : this.findEntry(path);
        if (nw == null)
        {
            nw = new ByteArrayStore(this, path);
        }
        return nw;
    }
    /**
     * No kind check: the child comes back whether it is a file or a directory, and null when
     * absent or when this node is not a directory.
     */
    public Storage openDir(String path){ return this.open(path);}
    public Storage open(String path)
    {
        return this.entries == null ? null : this.findEntry(path);
    }
    /**
     * Throws on a node that is not a directory; an empty directory gives an empty array.
     */
    public String[] list() throws IOException
    {
        if (this.entries == null)
        {
            throw new IOException("not a directory: " + this.name);
        }
        String[]  nw = new String[this.entries.size()];
        int  i = 0;
        for (Enumeration  en = this.entries.elements(); en.hasMoreElements();)
        {
            nw[i++] = ((ByteArrayStore)en.nextElement()).name;
        }
        return nw;

    }
    /**
     * Refused on directories; otherwise stores a fresh copy of bytes[offset, offset+count), so
     * writing 3 bytes after 10 leaves 3. A node with neither state becomes a file here.
     */
    public void write(byte[] bytes, int offset, int count) throws IOException
    {
        if (this.entries != null)
            throw new IOException("not writable: " + this.getPath());
        this.content = new byte[count];
        System.arraycopy(bytes, offset, this.content, 0, count);
        this.modStamp ++;
    }
    /**
     * Copies min(content, buf) bytes but returns the full content length: 10 stored bytes read
     * into a 4-byte buffer copy 4 and return 10.
     */
    public int read(byte[] buf) throws IOException
    {
        if (this.content == null)
            throw new IOException("not readable: " + this.getPath());
        System.arraycopy(this.content, 0, buf, 0, 
            this.content.length > buf.length ? buf.length : this.content.length);
        return this.content.length;
    }
    public byte[] read() throws IOException
    {
        if (this.content == null)
            throw new IOException("not readable: " + this.getPath());
        // This is the stored array itself, not a copy.
        return this.content;
    }

    public boolean isDirectory(){return this.entries != null;}
    public boolean exists(){return this.content != null || this.entries != null;}
    public String getParent(){ return this.parent == null ? null : this.parent.getPath();}
    public String getCanonicalPath(){ return "ByteArrayStore[" + this.getPath() + "]";}
    /**
     * Joins ancestor names with File.separator from the root down: root "r", child "a", grandchild
     * "b" give r/a/b where the separator is /.
     */
    public String getPath()
    {
        String     p = this.getParent();
        return p == null ? this.name : p + File.separator + this.name;
    }
    public String getName(){ return this.name;}
    public long modDate(){ return this.modStamp;}
    public String toString(){ return this.getCanonicalPath();}
    public int hashCode(){ return this.name.hashCode() + (this.modStamp << 10);}
    /**
     * Only name and modStamp are compared, not the parent, so same-named nodes in different
     * directories with equal write counts are equal.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof ByteArrayStore) && this.name.equals(((ByteArrayStore) obj).name) &&
            this.modStamp == ((ByteArrayStore) obj).modStamp;
    }

    public ByteArrayStore(ByteArrayStore p, String n)
    {
        this.modStamp = 0;
        this.entries = null;
        this.name = n;
        this.parent = p;
        // A non-null parent must already be a directory, since its entries list receives the new
        // node.
        if (p != null)
            p.entries.addElement(this);
    }
}
