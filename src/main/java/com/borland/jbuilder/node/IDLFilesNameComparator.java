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

    // A non-Url argument throws ClassCastException.
    String name1 = ( (Url)o1).getFile();
    String name2 = ( (Url)o2).getFile();

    // -1 when there is no '/', and then the whole string is the name.
    int pathMarker1 = name1.lastIndexOf('/');
    int pathMarker2 = name2.lastIndexOf('/');

    if (pathMarker1 != -1) {
      name1 = name1.substring(pathMarker1 + 1);
    }
    if (pathMarker2 != -1) {
      name2 = name2.substring(pathMarker2 + 1);
    }

    // Equal names in different folders compare as 0; for example "a/x.idl" and "b/x.idl".
    return new File(name1).compareTo(new File(name2));
  }
}
