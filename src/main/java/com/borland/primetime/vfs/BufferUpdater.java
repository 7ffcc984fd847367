package com.borland.primetime.vfs;

/**
 * This interface is used as a call back for a buffer.
 */
public interface BufferUpdater {

  /**
   * This method is used to supply a buffer with content.
   * @param buf the buffer that requests its content.
   * @return <code>byte[]</code> with contents to be set as buffer's content.
   */
  public byte[] getBufferContent(final Buffer buf);
}
