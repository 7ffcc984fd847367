package com.borland.primetime.viewer;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.ReadOnlyException;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Base of the viewers that show the content of their node's buffer in another
 * form than text (designers, descriptor editors...).
 * <p>
 * The buffer's content is handed to setBufferContent when the viewer is first
 * activated and whenever someone else changes the buffer. After an edit the viewer
 * calls setBufferModified: the buffer then asks getBufferContent for the bytes the
 * first time they are needed (a save, another viewer), so a viewer is not asked
 * for its content on every edit.
 */
public abstract class AbstractBufferNodeViewer extends AbstractNodeViewer implements BufferListener, BufferUpdater
{
  protected Buffer buffer;

  /**
   * Handed to the buffer as its updater; it tells that the buffer took the
   * pending content.
   */
  private final BufferUpdater updater = new BufferUpdater()
  {
    public byte[] getBufferContent(Buffer buf)
    {
      // Cleared before the content is read, so the next edit hands the updater to the buffer
      // again.
      contentPending = false;
      return AbstractBufferNodeViewer.this.getBufferContent(buf);
    }
  };

  /**
   * The buffer holds this viewer's updater and has not taken its content yet.
   */
  private boolean contentPending;
  /**
   * The viewer has not been given the buffer's current content.
   */
  private boolean stale = true;
  private boolean active;

  public AbstractBufferNodeViewer(Context context)
  {
    super(context);
  }

  /**
   * Returns the buffer of the node, opening it on first use.
   */
  public Buffer getBuffer()
  {
    // Only a FileNode has a buffer. If opening it fails, buffer stays null, callers get null, and
    // the next call tries again.
    if (buffer == null && context.getNode() instanceof FileNode)
    {
      try
      {
        buffer = ((FileNode) context.getNode()).getBuffer();
        buffer.addBufferListener(this);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
    return buffer;
  }

  /**
   * Returns the content to put in the buffer, as it stands in the viewer.
   */
  public abstract byte[] getBufferContent(Buffer buffer);

  /**
   * Shows the given content of the buffer.
   */
  protected abstract void setBufferContent(byte[] content);

  /**
   * Marks the buffer modified; its content will be read from getBufferContent.
   *
   * @throws ReadOnlyException if the buffer is read only.
   */
  public void setBufferModified() throws ReadOnlyException
  {
    Buffer buf = getBuffer();
    // While the buffer already holds the updater, a further edit needs no new setContent; the
    // buffer reads the latest content when it needs it.
    if (buf != null && !contentPending)
    {
      // Set first: a listener may take the content while the change is announced.
      contentPending = !buf.isReadOnly();
      buf.setContent(updater);
    }
  }

  /**
   * Hands the buffer's content to the viewer if it changed since the last time.
   */
  private void loadContent()
  {
    Buffer buf = getBuffer();
    if (buf != null && stale)
    {
      // Cleared before reading, so a change announced while setBufferContent runs marks the viewer
      // stale again.
      stale = false;
      byte[] content = buf.getContent();
      // A buffer with no content is shown as zero bytes, never null.
      setBufferContent(content != null ? content : new byte[0]);
    }
  }

  public void viewerActivated(boolean requestFocus)
  {
    super.viewerActivated(requestFocus);
    active = true;
    loadContent();
  }

  public void viewerDeactivated()
  {
    active = false;
    super.viewerDeactivated();
  }

  /**
   * The node may have a new Url (rename, save as): the viewer follows its buffer.
   */
  public void viewerNodeChanged()
  {
    super.viewerNodeChanged();
    if (buffer != null && context.getNode() instanceof FileNode &&
        ((FileNode) context.getNode()).findBuffer() != buffer)
    {
      // Pending edits go into the old buffer before the viewer leaves it.
      flushContent();
      buffer.removeBufferListener(this);
      buffer = null;
      contentPending = false;
      stale = true;
      // An inactive viewer loads the new buffer when it is next activated.
      if (active)
        loadContent();
    }
  }

  /**
   * Puts a pending content into the buffer now.
   */
  private void flushContent()
  {
    if (contentPending && buffer != null)
      buffer.updateContent();
  }

  public void releaseViewer()
  {
    super.releaseViewer();
    if (buffer != null)
    {
      // Pending edits reach the buffer before the listener is removed.
      flushContent();
      buffer.removeBufferListener(this);
    }
  }

  // BufferListener

  public void bufferChanged(Buffer source, BufferUpdater bufferUpdater)
  {
    // The change came from this viewer's own edit, so its content is already shown.
    if (bufferUpdater == updater)
      return;
    // Another writer replaced the content, so the buffer no longer holds this viewer's updater.
    contentPending = false;
    stale = true;
    if (active)
    {
      // loadContent runs only on the event dispatch thread.
      if (SwingUtilities.isEventDispatchThread())
        loadContent();
      else
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            loadContent();
          }
        });
    }
  }

  public void bufferStateChanged(Buffer source, int oldState, int newState)
  {
  }

  public void bufferSaving(Buffer source)
  {
  }

  public void bufferLoaded(Buffer source)
  {
  }
}
