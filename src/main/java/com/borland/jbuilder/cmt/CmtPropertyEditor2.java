package com.borland.jbuilder.cmt;

import com.borland.jbuilder.designer.DesignerViewer;

import java.beans.PropertyVetoException;

/**
 * Extension of CmtPropertyEditor to provide additional API: prepareCommit, prepareOpen and setContext.
 */
public interface CmtPropertyEditor2 extends CmtPropertyEditor {
  /**
   * Commit pending changes of the editor to the value.
   */
  public void prepareCommit () throws PropertyVetoException;

  /**
   * Notify the editor when it is being opened on its property.
   */
  public void prepareOpen ();

  /**
   * Gives the editor the designer viewer it is opened in.
   */
  public void setContext (DesignerViewer context);
}
