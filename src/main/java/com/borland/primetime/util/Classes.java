/*
 * Maps class names and Class objects to locations. It finds which classpath root holds a class
 * file, derives short names from class and array-type names, and recovers the directory or jar a
 * loaded class came from by parsing its resource URL.
 */
package com.borland.primetime.util;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.fourthpass.runtimejb.RuntimeJB;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

public class Classes
{
  private static final String UNDEFINED_TYPE_NAME = "*undefined*";
  private static final String[] PRIMITIVE_NAMES = new String[] { "byte", "char", "double", "float", "int", "long", "short", "boolean" };

  private static final String PRIMITIVE_CODES = "BCDFIJSZ";
  private static final String FILE_PROTOCOL = "file:";
  private static final String JAR_FILE_PROTOCOL = "jar:file:";

  /**
   * Turns "a.b.C" into "a/b/C.class" and checks the roots in order, returning the first root that
   * holds it (not the file's own Url), or null.
   */
  public static Url findPathUrl(Url[] path, String fullyQualifiedClassName)
  {
    if (path == null || path.length == 0) {
      return null;
    }
    Url rel = null;
    StringBuffer fname = new StringBuffer(fullyQualifiedClassName.replace('.', '/'));
    fname.append(".class");
    String fileName = fname.toString();
    for (int i = 0; i < path.length; i++) {
      rel = path[i].getRelativeUrl(fileName);
      if (VFS.exists(rel)) {
        return path[i];
      }
    }
    return null;
  }

  public static boolean pathContainsClass(Url[] path, String fullyQualifiedClassName)
  {
    Url rel = findPathUrl(path, fullyQualifiedClassName);
    return rel != null;
  }

  private static final String descriptorToClassName(String desc)
  {
    String result;
    // Drops every leading array bracket, so "[[I" becomes "I" and maps to "int", while
    // "[Ljava.lang.String;" loses its L and semicolon to give "java.lang.String".
    desc = desc.substring(desc.lastIndexOf('[') + 1);
    char tag = desc.charAt(0);
    if (tag == 'L') {
      result = desc.substring(1, desc.length() - 1);
    }
    else {
      int j = PRIMITIVE_CODES.indexOf(tag);
      if (j >= 0) {
        result = PRIMITIVE_NAMES[j];
      }
      else {
        result = UNDEFINED_TYPE_NAME;
      }
    } return result;
  }

  public static String toPath(Class clazz)
  {
    return clazz.getName().replace('.', '/');
  }

  public static String getShortName(Class clazz)
  {
    String name = clazz.getName();
    if (name.charAt(0) == '[') {
      name = descriptorToClassName(name);
    }
    int posn = name.lastIndexOf('.');
    return (posn >= 0) ? name.substring(posn + 1) : name;
  }

  public static String getRootEntryFromClasspath(Class clazz)
  {
    String name = getShortName(clazz) + ".class";
    URL resourceURL = RuntimeJB.getResource(clazz, name);

    if (resourceURL == null) {
      return null;
    }
    String urlString = resourceURL.toString();
    String result;
    if (urlString.startsWith("jar:file:")) {
      // For a jar URL the path runs up to the last '!', which separates the jar file from the
      // entry inside it.
      result = urlString.substring("jar:file:".length(), urlString.lastIndexOf('!'));
    }
    else if (urlString.startsWith("file:")) {
      // For a directory, the class's slash path is cut off along with the slash before it, leaving
      // the root directory.
      result = urlString.substring("file:".length(), urlString.lastIndexOf(toPath(clazz)) - 1);
    }
    else
    {
      return null;
    }
    result = decodePath(result);
    // A decoded Windows path looks like "/C:/dir"; the leading slash is dropped and slashes become
    // the platform separator.
    if (result.charAt(2) == ':') {
      result = result.substring(1).replace('/', File.separatorChar);
    }
    return result;
  }

  private static String decodePath(String path)
  {
    try {
      // Plus signs are pre-escaped so URLDecoder keeps them as a literal '+' rather than turning
      // them into spaces.
      return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    }
    catch (Exception e) {
      return path;
    }
  }

  public static String getRootEntryFromClasspath(String fullyQualifiedClassName)
  {
    try {
      return getRootEntryFromClasspath(RuntimeJB.loadClass(fullyQualifiedClassName));
    }
    catch (ClassNotFoundException e)
    {
    } catch (LinkageError e) {
    }
    return null;
  }
}
