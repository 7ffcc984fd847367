package com.borland.jbuilder.cmt.editors;

import javax.swing.DebugGraphics;

/**
 * Editor for JComponent.debugGraphicsOptions: no setting (0) or one of the DebugGraphics
 * options NONE_OPTION, LOG_OPTION, FLASH_OPTION and BUFFERED_OPTION.
 */
public class DebugGraphicsEditor extends IntegerTagEditor
{
  public DebugGraphicsEditor()
  {
    // The three arrays are parallel: the value, the tag shown, and the source written. The 0 entry
    // shows a message instead of a constant name.
    super(new int[] {0, DebugGraphics.NONE_OPTION, DebugGraphics.LOG_OPTION,
                     DebugGraphics.FLASH_OPTION, DebugGraphics.BUFFERED_OPTION},
          new String[] {EditorMessages.get(97), "NONE_OPTION", "LOG_OPTION", "FLASH_OPTION", "BUFFERED_OPTION"},
          new String[] {"0", "DebugGraphics.NONE_OPTION", "DebugGraphics.LOG_OPTION",
                        "DebugGraphics.FLASH_OPTION", "DebugGraphics.BUFFERED_OPTION"});
  }
}
