/*
 * Registers a VFS listener that, for each buffer conflict, queues a RevertBufferTask for that
 * buffer on the Swing event thread.
 */
package com.borland.primetime.ide;

import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.VFSListener;

import javax.swing.SwingUtilities;

public class BufferConflictResolver {
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    VFS.addVFSListener(
        new VFSListener() {
          public void bufferConflict(Buffer buf) {
            SwingUtilities.invokeLater(new RevertBufferTask(buf));
          }
    });
  }
}
