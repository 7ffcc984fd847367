package com.borland.primetime.vfs;

import java.util.EventListener;

/**
 * Callbacks run while the buffer lock is held, on a copy of the listener list.
 */
public interface BufferListener extends EventListener {

  /**
   * Used to notify a buffer's listeners that the buffer's state has changed.
   *
   * @param source the buffer which changed
   * @param oldState the old state
   * @param newState the new state
   */
  void bufferStateChanged(Buffer source, int oldState, int newState);

  /**
   * Used to notify a buffer's listeners that the buffer is being saved.
   *
   * @param source the buffer which will be saved
   */
  void bufferSaving(Buffer source);

  /**
   * Used to notify a buffer's listeners that the buffer has been loaded
   *
   * @param source the buffer which has been loaded
   */
  void bufferLoaded(Buffer source);

  /**
   * Used to notify a buffer's listeners that the buffer's content has changed.
   *
   * @param source the buffer which changed
   * @param updater the updater that supplies the new content, or null if the content was set directly
   */
  void bufferChanged(Buffer source, BufferUpdater updater);
}
