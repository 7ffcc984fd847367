/*
 * Forwards sort descriptor changes from the inherited chooser to a SortDescriptorEditor; while
 * setPropertyState is loading, changes reach only the editor, and afterwards they also pass
 * through the inherited handling and fire the editor's property change.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.SortDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyState;

/**
   Chooser panel that forwards sort descriptor changes to its editor.
 */
class SortDescriptorPanel extends SortDescriptorChooserPanel
{
  SortDescriptorEditor editor;
  /**
   * False before the first setPropertyState and during its inherited call, true after it.
   */
  boolean suppressUpdate;

  protected void SortDescriptorChanged(SortDescriptor c)
  {
    if (suppressUpdate)
    {
      super.SortDescriptorChanged(c);
      editor.SortDescriptorChanged(c);
      editor.firePropertyChanged();
    }
    else
    {
      editor.SortDescriptorChanged(c);
    }
  }

  private CmtPropertyState propertyState2;

  public void setPropertyState(CmtPropertyState propertyState)
  {
    propertyState2 = propertyState;
    suppressUpdate = false;
    super.setPropertyState(propertyState);
    suppressUpdate = true;
  }

  SortDescriptorPanel(SortDescriptorEditor ed)
  {
    this.editor = ed;
  }
}
