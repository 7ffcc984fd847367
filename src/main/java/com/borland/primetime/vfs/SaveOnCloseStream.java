/*
 * An output stream that saves a Buffer once the stream it wraps has been closed.
 */
package com.borland.primetime.vfs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SaveOnCloseStream extends FilterOutputStream {

  private Url url;
  private Buffer buffer;

  /**
   * The wrapped stream is closed before the buffer saves. If that close throws, save is never
   * reached.
   */
  public void close() throws IOException {
    super.close();
    buffer.save();
  }

  public SaveOnCloseStream( OutputStream wrapped, Url url, Buffer buffer ) {
    super( wrapped );
    this.url = url;
    this.buffer = buffer;
  }
}
