package com.borland.compiler.storage;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Hashtable;

import java.io.File;

/**
 * Splits a path string on the platform path separator into Storage entries, dropping empty
 * segments and later duplicates while keeping first-seen order. makePath makes two passes over the
 * string: the first counts distinct entries to size the array, and the second creates them through
 * makeEntry.
 */
public class PathFactory {

    /**
     * Public and read on every split, so it can be replaced before makePath is called.
     */
    public String    pathSep = System.getProperty("path.separator");

    public PathFactory(){}

    public Storage[] makePath(String   path)
    {
        Hashtable   htab = new Hashtable();
        int         nfiles = 0, pos = 0;

        for (int len = path.length(); pos < len;)
        {
            int next = path.indexOf(this.pathSep, pos);
            if (next < 0)
                next = len;
            if (pos < next)
            {
                String     entry = path.substring(pos, next);
                if (htab.get(entry) == null)
                {
                    nfiles += 1;
                    htab.put(entry, entry);
                }
            }
            // Skips past the separator: with ':' the string "a.jar::b:a.jar" yields segments
            // a.jar, empty, b, a.jar, and so two entries.
            pos = next + 1;
        }
        Storage[]    fpath = new Storage[nfiles];
        // Cleared so the second pass applies the same first-occurrence rule and fills exactly the
        // counted slots.
        htab.clear();

        for (pos = 0, nfiles = 0; pos < path.length();)
        {
            String    entry;
            int len = path.length();
            int next = path.indexOf(this.pathSep, pos);

            if (next < 0)
                next = len;
            if (pos < next)
            {
                entry = path.substring(pos, next);
                if (htab.get(entry) == null)
                {
                    fpath[nfiles++] = this.makeEntry(entry);
                    htab.put(entry, entry);
                }
            }
            pos = next + 1;
        }
        return fpath;
    }

    /**
     * Names ending in .zip or .jar in any letter case, such as LIB.JAR, become ZipDir; all others
     * become PlainFile.
     */
    public Storage makeEntry(String path)
    {
        File f = new File(path);
        String    lc = path.toLowerCase();
        if (lc.endsWith(".zip") || lc.endsWith(".jar"))
            return new ZipDir(f);
        else
            return new PlainFile(f);
    }
}
