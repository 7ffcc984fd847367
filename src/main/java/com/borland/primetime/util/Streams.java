package com.borland.primetime.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. None of them closes the streams it is given.
 */
public class Streams
{
  /**
   * Copies everything that remains in in to out.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    // A read may return fewer bytes than the buffer holds, so only count bytes are written each
    // time.
    byte[] buffer = new byte[8192];
    int count;
    while ((count = in.read(buffer)) != -1)
      out.write(buffer, 0, count);
  }

  /**
   * Reads everything that remains in in.
   */
  public static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return out.toByteArray();
  }
}
