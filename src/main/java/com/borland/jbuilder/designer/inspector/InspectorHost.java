/*
 * Callbacks a host implements to show or hide an inspector view.
 */
package com.borland.jbuilder.designer.inspector;

public interface InspectorHost {

  public boolean showInspector(InspectorView iv,boolean b);
  public boolean hideInspector(InspectorView iv,boolean b);

}
