/*
 * Keeps each designer context's ComponentViewPanel in step with the designer lifecycle. Opening
 * and opened attach the panel to the component source and set that component. Closed clears the
 * component and detaches the panel, while closing or hiding stops any name edit in progress.
 * Events whose context has no structure panel are ignored, and initOpenTool registers one instance
 * with DesignerManager.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.designer.DesignerEvent;
import com.borland.jbuilder.designer.DesignerListener;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.jbuilder.designer.DesignerViewer;

public class ComponentView implements DesignerListener {

  DesignerViewer viewer;

  public void designerClosed(DesignerEvent event) {
    ComponentViewPanel viewPanel = (ComponentViewPanel) event.getContext().getStructureComponent();
    if (viewPanel == null)
      return;

     viewPanel.setComponent(null, false, true);
    viewPanel.detach();
  }

  public void designerClosing(DesignerEvent e) {
    ComponentViewPanel viewPanel = (ComponentViewPanel) e.getContext().getStructureComponent();
    // Acts only when the event is not a show, so a pending name edit is stopped, which applies it,
    // before the designer goes away.
    if (e.getShow() || viewPanel == null)
      return;

    if (viewPanel.componentTree.isEditing())
      viewPanel.componentTree.stopEditing();
  }

  public void designerShow(DesignerEvent e) {
    ComponentViewPanel viewPanel = (ComponentViewPanel) e.getContext().getStructureComponent();
    if (e.getShow() || viewPanel == null)
      return;

    if (viewPanel.componentTree.isEditing())
      viewPanel.componentTree.stopEditing();
  }

  public void designerOpened(DesignerEvent e) {
    System.currentTimeMillis();

    CmtComponentSource source = e.getComponent();
    ComponentViewPanel viewPanel = (ComponentViewPanel) e.getContext().getStructureComponent();
    if (viewPanel == null)
      return;
    viewPanel.attach(source, e.getContext());
    // Differs from designerOpening only in passing false as the second argument to setComponent.
    viewPanel.setComponent(source, false, false);
  }

  public void designerOpening(DesignerEvent e) {
    ComponentViewPanel viewPanel=(ComponentViewPanel)e.getContext().getStructureComponent();
    if (viewPanel == null)
      return;
    CmtComponentSource source = e.getComponent();
    viewPanel.attach(source,e.getContext());
    viewPanel.setComponent(source, true, false);
  }

  public void designerToolSelected(DesignerEvent e) {
  }

  /**
   * Entry point for registration; the two arguments are not used.
   */
  public static void initOpenTool(byte req, byte major) {
    ComponentView listener = new ComponentView();
    DesignerManager.getInstance().addDesignerListener(listener);
  }

}
