/*
 * Class loader that defines classes from byte arrays, given directly or read from a file, and
 * caches each defined Class under its name. loadClass checks that cache first and otherwise falls
 * back to the system class loader, so a name never added here resolves only as a system class.
 * Adding from a file also prints a hex dump of the bytes to standard output.
 */
package com.borland.compiler.loader;

import com.borland.compiler.util.Hashtable;

import java.io.FileInputStream;

public class ByteArrayClassLoader extends ClassLoader
{
    Hashtable   classCache = new Hashtable();

    /**
     * Gives two hex digits for values 0 to 255: 10 gives "0a" because single digits get a leading
     * zero, and 255 gives "ff".
     */
    String  toHex(int n)
    {
        return n <= 0x0f ? "0" + Integer.toString(n , 0x10) : Integer.toString(n , 0x10);
    }    

    void    dumpBytes(byte[]   b)
    {
        int count = 0;
        int index = 0;
        int nbytes = 0x10;

        System.out.print("-----------------------------------\n");
        for (; count != b.length; )
        {
            // offset
            System.out.print(toHex(count >> 8 & 0xFF) +  toHex(count & 0xFF)
                + "  ");
            // The inner loop advances count itself, so the outer loop ends exactly at the last
            // byte: a 20-byte array prints rows at 0000 with 16 bytes and 0010 with 4.
            for (int  j=0; j<nbytes && count != b.length; count++, j++)
            {
                System.out.print( toHex( b[count] & 0xFF) + " ");
            }
            System.out.print("\n");
        }
        System.out.print("-----------------------------------\n");
    }

    public Class loadClass(String  classname, boolean resolve) throws ClassNotFoundException
    {
        Class  clazz = (Class)classCache.get(classname);
        if (clazz == null)
        {
            // Any failure from findSystemClass is printed and swallowed, leaving clazz null so the
            // ClassNotFoundException below is thrown instead.
            try
            {
                clazz = this.findSystemClass(classname);
            }
            catch(Throwable  ex)
            {
                ex.printStackTrace();
            }
        }

        if (clazz == null)
            throw new ClassNotFoundException(classname);

        if (resolve)
            this.resolveClass(clazz);
        return clazz;
    }

    public boolean  add(String  classname, String  filename)
    {
        try
        {
            FileInputStream is = new FileInputStream(filename);
            // Buffer size comes from available() on the freshly opened stream, and a single read
            // is expected to fill it.
            byte[]  buf = new byte[is.available()];
            is.read(buf);
            this.dumpBytes(buf);
            return this.add(classname, buf);
        }
        catch(Exception ex)
        {
        }
        // Reached when opening, reading or defining throws; the exception is dropped and false is
        // returned.
        return false;
    }
    public boolean  add(String  classname, byte[]  map)
    {
        // defineClass throws on bytes it cannot define, so only a successful definition reaches
        // the cache, and this method otherwise always returns true.
        Class  result = this.defineClass(classname, map, 0, map.length);
        this.classCache.put(classname, result);
        return true;
    }
}
