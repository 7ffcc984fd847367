package com.borland.compiler.storage;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storage over a java.io.File that may hold an open input or output stream. create opens an output
 * stream at once, while read and write open one on demand, do a single transfer and close it
 * again. While a stream is open, the opposite direction is refused, list fails, isDirectory
 * reports false and exists reports true. Equality and hashing use the absolute path plus the
 * modification date from Host.fileTimeStamp.
 */
public class PlainFile implements Storage
{
    private FileInputStream   input;
    private FileOutputStream  output;
    public File file;

    /**
     * Resets each open stream to null after closing it; an IOException from closing is swallowed.
     */
    public void close()
    {
        try
        {
            if (input != null)
            {
                input.close();
                input = null;
            }

            if (output != null)
            {
                output.close();
                output = null;
            }
        }
        catch(IOException  ex)
        {
        }
    }

    /**
     * Creates the subdirectory when missing without checking the mkdir result, and returns a
     * PlainFile for the path either way.
     */
    public Storage createDir(String path) throws IOException
    {
        File        dir = new File(this.file, path);
        if (!dir.isDirectory())
            dir.mkdir();

        return new PlainFile(dir);
    }
    /**
     * Opens the file for output at once, creating or truncating it, and returns a node holding
     * that stream; an IOException, such as a missing parent directory, gives null.
     */
    public Storage create(String path) throws IOException
    {
        try
        {
            File    newfile = new File(this.file, path);
            newfile.renameTo(newfile);
            FileOutputStream    out = new FileOutputStream(newfile);
            return new PlainFile(newfile, null, out);
        }
        catch(IOException  ex)
        {
            return null;
        }
    }
    /**
     * No existence check here, unlike open, which returns null for a missing path.
     */
    public Storage openDir(String path)
    {
        return new PlainFile(new File(this.file, path));
    }
    public Storage open(String path)
    {
        File    obj = new File(this.file, path);
        return !obj.exists() ? null : new PlainFile(obj, null, null);
    }
    public String[] list() throws IOException
    {
        if ((this.input != null) || (this.output != null))
        {
            throw new IOException(StorageMessages.getMessage(8));
        }
        else
        {
            return this.file.list();
        }
    }
    /**
     * The stream from create is used if present, otherwise one is opened, and it is closed after
     * this write; a later write opens the file again and replaces what was written before.
     */
    public void write(byte[] src, int offset, int count) throws IOException
    {
        if ( (input != null ))
        {
            throw new IOException(StorageMessages.getMessage(11));
        }

        if (this.output == null) 
        {
            this.output = new FileOutputStream(this.file);
        }
        this.output.write(src, offset, count);
        this.close();
    }

    /**
     * Size comes from available(): for a 100-byte file and a 40-byte buffer it reads 40, closes,
     * and returns 100. A read shorter than asked throws message 7 after the stream is closed.
     */
    public int read(byte[] buf) throws IOException
    {
        if ((output != null))
        {
            throw new IOException(StorageMessages.getMessage(10));
        }

        if (this.input == null)
        {
            this.input = new FileInputStream(this.file);
        }

        int     count = this.input.available();
        int     readcount = count < buf.length ? count : buf.length;
        int     readed = this.input.read(buf, 0, readcount);

        this.close();

        if (readed != readcount)
            throw new IOException(StorageMessages.getMessage(7));

        return count;
    }

    /**
     * Reads the whole file in one call sized by available(), closing before the length check so a
     * short read still releases the stream.
     */
    public byte[] read() throws IOException 
    {
        if ( (output != null) )
        {
            throw new IOException(StorageMessages.getMessage(10));
        }

        if (this.input == null) 
        {
            this.input = new FileInputStream(this.file);
        }

        int     count = this.input.available();
        byte[]  buf = new byte[count];
        int     readed = this.input.read(buf, 0, count);

        this.close();

        if (readed != count)
            throw new IOException(StorageMessages.getMessage(7));

        return buf;
    }

    public boolean isDirectory(){ return (this.input == null) && (this.output == null) &&  this.file.isDirectory();}
    public boolean exists(){ return (this.input != null) || (this.output != null) || this.file.exists();}
    public String getParent(){ return this.file.getParent(); }

    public String getCanonicalPath()
    {
        try
        {
            return this.file.getCanonicalPath();
        }
        catch(IOException  ie)
        {
            return null;
        } 
    }
    public String getPath(){ return this.file.getPath();}
    public String getName(){ return this.file.getName(); }
    public String toString(){return getCanonicalPath();}
    /**
     * Both hash and equality include the modification date, so a PlainFile changes identity once
     * the file on disk is rewritten.
     */
    public int hashCode(){ return this.file.getAbsolutePath().hashCode() + (int)this.modDate();}
    public boolean equals(Object obj)
    {
        return (obj instanceof PlainFile) && this.file.getAbsolutePath().equals(
            ((PlainFile)obj).file.getAbsolutePath()) &&
            this.modDate() == ((PlainFile)obj).modDate();
    }
    public long modDate(){ return Host.fileTimeStamp(this.file.getPath()); }

    public PlainFile(File path)
    {
        this(path, null, null);
    }
    /**
     * Only create passes an open stream; every other path through here starts with no stream.
     */
    private PlainFile(File    path, FileInputStream    inp, FileOutputStream out)
    {
        this.file = path;
        this.input = inp;
        this.output = out;
    }
}
