/*
 * Orders VFS Urls by the last segment of their path alone, compared with java.io.File ordering, so
 * equal file names in different directories count as equal.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    public int compare(Object object, Object other) {
        String string = ((Url) object).getFile();
        String otherName = ((Url) other).getFile();
        int i = string.lastIndexOf('/');
        int otherSlash = otherName.lastIndexOf('/');
        if (i != -1)
            string = string.substring(i + 1);
        if (otherSlash != -1)
            otherName = otherName.substring(otherSlash + 1);
        // Because only the final name is compared, src1/a/Foo.java and src2/a/Foo.java compare as
        // 0, and a TreeSet built with this comparator keeps just the first one added.
        return new File(string).compareTo(new File(otherName));
    }
}
