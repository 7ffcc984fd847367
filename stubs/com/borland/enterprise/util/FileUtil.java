/*
 * Stand-in for FileUtil of the maker's enterprise library (com.borland.enterprise.util), which
 * can't be had: file name and stream helpers.
 */
package com.borland.enterprise.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
  /** The path with every backslash turned into a slash. */
  public static String adjustSeparators(String path)
  {
    return path == null ? null : path.replace('\\', '/');
  }

  /** The last segment of a slash-separated path. */
  public static String getFilename(String path)
  {
    if (path == null)
      return null;
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** Copies the whole input to the output through a buffer. */
  public static void bufferedStreamCopy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1)
      out.write(buffer, 0, n);
    out.flush();
  }
}
