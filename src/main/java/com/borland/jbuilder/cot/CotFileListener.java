package com.borland.jbuilder.cot;

import java.util.EventListener;

/**
 * CotFileListener is the listener interface for handling cot file events
 * @see com.borland.jbuilder.cot.CotFile
 * @see com.borland.jbuilder.cot.CotType
 * @see com.borland.jbuilder.cot.CotFileEvent
 */

public interface CotFileListener extends EventListener {
  /**
   * Called when a CotInclude, CotImport, or CotPragma has changed
   */
  void fileDirectiveChanged(CotFileEvent e);
  /**
   * Called when a new CotTypeDef has been added to a file
   */
  void fileTypeAdded(CotFileEvent e);
  /**
   * Called when a CotTypeDef has been removed from a file
   */
  void fileTypeRemoved(CotFileEvent e);
  /**
   * Called when some aspect of a CotTypeDef has changed
   */
  void fileTypeChanged(CotFileEvent e);
  /**
   * Called when a new CotMember has been added to a CotTypeDef
   */
  void fileMemberAdded(CotFileEvent e);
  /**
   * Called when a CotMember has been removed from a CotTypeDef
   */
  void fileMemberRemoved(CotFileEvent e);
  /**
   * Called when some aspect of a CotMember has changed
   */
  void fileMemberChanged(CotFileEvent e);
  /**
   * Called when something else has changed
   */
  void fileMiscChanged(CotFileEvent e);
}
