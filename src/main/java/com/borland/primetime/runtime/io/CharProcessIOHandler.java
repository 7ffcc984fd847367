package com.borland.primetime.runtime.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/** Extends ProcessIOHandler and implements the notification of ProcessIOListeners of
  * standard output with character arrays.  See also:  ByteProcessIOHandler.
  */
public class CharProcessIOHandler extends ProcessIOHandler {

  /**
   * Shared by both readers, so listeners must copy characters they keep past the call.
   */
  private final char[] buffer = new char[8192];
  /**
   * These stay null until start() or checkInput wraps the process streams, so nothing is read
   * before then.
   */
  private Reader stdoutReader;
  private Reader stderrReader;
  
  // -------------------------------------------------------
  // ProcessIOHandler event dispatchers
  // -------------------------------------------------------

  private void dispatchOutput(char[] data, int off, int len, boolean isError) {
    ProcessIOListener[] listeners = this.getProcessIOListeners();
    for (int index = 0; index < listeners.length; index++) {
      ProcessIOListener listener = listeners[index];
      if (listener instanceof CharProcessIOListener)
        ((CharProcessIOListener)listener).processOutput(this, data, off, len, isError);
    } //for
  }
  
  // -------------------------------------------------------
  // ProcessIOHandler overridden worker methods
  // -------------------------------------------------------
  
  protected boolean checkInput() throws IOException {
    createReaders();
    // interleave stdout and stderr data
    if (readChunk(this.stderrReader, true) | readChunk(this.stdoutReader, false)) {
      // Repeats until both readers report not ready, flushing all pending text in one pass.
      while (readChunk(this.stderrReader, true) | readChunk(this.stdoutReader, false)) {
      }
      return true;
    }
    return false;
  }
  
  protected void processOutput(char[] data, int off, int len, boolean isError) {
    // The offset is passed as 0, so callers must place data at index 0.
    dispatchOutput(data, 0, len, isError);
  }

  private boolean readChunk(Reader reader, boolean isError) throws IOException {
    // ready() guards against a blocking read when no characters are buffered.
    if ((reader != null) && (reader.ready())) {
      int count = reader.read(this.buffer);
      if (count > 0) {
        processOutput(this.buffer,0,count,isError);
        return true;
      }
    }
    return false;
  }

  public void start(Process process) {
    super.start(process);
    createReaders();
  }

  private synchronized void createReaders() {
    if ((this.stdoutReader == null) && (this.stdoutStream != null)) {
      // Uses the platform default charset to decode the process output.
      this.stdoutReader = new InputStreamReader(this.stdoutStream);
    }
    if ((this.stderrReader == null) && (this.stderrStream != null)) {
      this.stderrReader = new InputStreamReader(this.stderrStream);
    }
  }
}
