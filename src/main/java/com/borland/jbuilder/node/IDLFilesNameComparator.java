package com.borland.jbuilder.node;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Comparator;

/**
 * Compares the part after the last '/', so paths are ignored. The File comparison depends on the
 * platform and may ignore case.
 */
class IDLFilesNameComparator implements Comparator {
  /**
   * Compare two <code>Url</code> objects by their file names, in the order
   * that <code>java.io.File</code> defines.
   */
  public int compare(Object o1, Object o2) {

    String str1 = ( (Url)o1).getFile();
    String str2 = ( (Url)o2).getFile();

    int pathMarker1 = str1.lastIndexOf('/');
    int pathMarker2 = str2.lastIndexOf('/');

    if (pathMarker1 != -1) {
      str1 = str1.substring(pathMarker1 + 1);
    }
    if (pathMarker2 != -1) {
      str2 = str2.substring(pathMarker2 + 1);
    }

    return new File(str1).compareTo(new File(str2));
  }
}
