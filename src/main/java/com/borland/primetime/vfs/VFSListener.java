/*
 * Receives buffer conflict events, which VFS.fireBufferConflict delivers to each listener
 * registered through addVFSListener.
 */
package com.borland.primetime.vfs;

import java.util.EventListener;

public interface VFSListener extends EventListener {
  /**
   * Called while VFS's class lock is held, with the conflicting buffer.
   */
  public void bufferConflict(Buffer buffer);
}
