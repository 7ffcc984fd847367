/*
 * Stand-in for EditorBlueprint of the maker's management console (com.borland.console), which
 * can't be had: the base of the blueprints the deployment descriptor editor reads modules through.
 */
package com.borland.console.ddeditor;

import com.borland.enterprise.module.storage.IBlueprint;

public abstract class EditorBlueprint implements IBlueprint
{
  private final boolean readOnly;

  protected EditorBlueprint(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }
}
