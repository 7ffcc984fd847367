/*
 * Reads a running process's stderr and stdout in chunks of up to 8192 bytes without blocking, and
 * hands each chunk to every attached ByteProcessIOListener. The monitor loop in ProcessIOHandler
 * calls checkInput, which drains both streams in turn until neither has data and reports whether
 * anything was read.
 */
package com.borland.primetime.runtime.io;

import java.io.IOException;
import java.io.InputStream;

/** Extends ProcessIOHandler and implements the notification of ProcessIOListeners
  * of standard output with a byte array buffer.
  * See also CharProcessIOHandler
  */
public class ByteProcessIOHandler extends ProcessIOHandler {

  /**
   * This buffer is reused for every read, so a listener must copy any bytes it keeps before its
   * call returns.
   */
  private final byte[] buffer = new byte[8192];

  // -------------------------------------------------------
  // ProcessIOHandler event dispatchers
  // -------------------------------------------------------

  private void dispatchOutput(byte[] data, int off, int len, boolean isError) {
    ProcessIOListener[] listeners = this.getProcessIOListeners();
    for (int index = 0; index < listeners.length; index++) {
      ProcessIOListener listener = listeners[index];
      // Listeners of other kinds are skipped, so a listener that only watches for termination gets
      // no output calls.
      if (listener instanceof ByteProcessIOListener)
        ((ByteProcessIOListener) listener).processOutput(this, data, off, len, isError);
    } //for
  }

  // -------------------------------------------------------
  // ProcessIOHandler overridden worker methods
  // -------------------------------------------------------

  @Override
  protected boolean checkInput() throws IOException {
    // interleave stdout and stderr data
    if (readChunk(this.stderrStream, true) | readChunk(this.stdoutStream, false)) {
      // The non-short-circuit | reads both streams on every pass, so a busy stderr cannot starve
      // stdout.
      while (readChunk(this.stderrStream, true) | readChunk(this.stdoutStream, false)) {
      }
      return true;
    }
    return false;
  }

  protected void processOutput(byte[] data, int off, int len, boolean isError) {
    dispatchOutput(data, 0, len, isError);
  }

  private boolean readChunk(InputStream stream, boolean isError) throws IOException {
    // Checking available() first means the monitor thread never blocks on an idle stream.
    if ((stream != null) && (stream.available() > 0)) {
      int count = stream.read(this.buffer);
      if (count > 0) {
        processOutput(this.buffer, 0, count, isError);
        return true;
      }
    }
    return false;
  }
}
