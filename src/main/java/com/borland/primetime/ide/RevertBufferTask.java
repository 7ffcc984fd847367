/*
 * Runnable that asks the user, in a yes/no dialog naming the buffer's file, whether to revert the
 * buffer, and reverts only on Yes.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;

import javax.swing.JOptionPane;

class RevertBufferTask
    implements Runnable {

  private final Buffer buffer;

  public void run() {
    // A null parent makes Swing use a shared default frame for the dialog.
    if (JOptionPane.showConfirmDialog(null,
        Strings.format(MessageBundle.getString(62),
                       buffer.getUrl().getName()),
                       MessageBundle.getString(63),
                       JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      buffer.revert();
    }
  }

  RevertBufferTask(Buffer buffer) {
    this.buffer = buffer;
  }
}
