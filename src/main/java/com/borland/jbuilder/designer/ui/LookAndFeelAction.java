package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.primetime.actions.StateAction;
import com.fourthpass.runtimejb.ClassResolver;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class LookAndFeelAction
extends StateAction { 

  /**
  * Returns true if this action's look and feel is currently selected.
  * @param context not used for this action
  * @return true if this actions look and feel is set.  Otherwise false.
  */
  public boolean getState(Object context) {
    // Compares class names, so a different instance of the same look and feel class still counts
    // as selected.
    return (lookAndFeelInfo.getClassName().equals(DesignerManager.designerLF.getClass().getName()));
  }

  /**
  * Sets this action's look and feel as the selected one.  If the selection state has been
  * set to deselect the look and feel, the method will just return without doing anything.
  * @param context not used for this action
  * @param isSelected the new requested selection state.  If true, set this action's look and feel
  *        as the selection.
  */
  public void setState(Object context, boolean isSelected) {
    // Deselecting does nothing; selection moves only when another action's setState is called with
    // true.
    if(!isSelected) return;

    try {
      // The listener is detached while the look and feel is switched twice below, so those
      // temporary switches are not reported to the DesignerManager.
      UIManager.removePropertyChangeListener(DesignerManager.getInstance());
      DesignerManager.designerLF = (LookAndFeel)(ClassResolver.loadClass(lookAndFeelInfo.getClassName())).newInstance();
      UIManager.setLookAndFeel(DesignerManager.designerLF);
      Model model = actionAdapter.view.getModel();
      CmtModelNode cRoot = model.getRoot();
      // The children are requested before the live component of the root is used below.
      model.getChildren(cRoot);
      if(cRoot instanceof ModelNode){
        SwingUtilities.updateComponentTreeUI(((ModelNode)cRoot).getLiveComponent().getParent());
      }
      //set the JBuilder look and feel so that the rest of the JBuilder windows are not changed
      UIManager.setLookAndFeel(DesignerManager.jbuilderLF);
      UIManager.addPropertyChangeListener(DesignerManager.getInstance());
    }
    catch (Exception e) {
      e.printStackTrace();
      try {
        UIManager.setLookAndFeel(DesignerManager.jbuilderLF);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      UIManager.addPropertyChangeListener(DesignerManager.getInstance());
    }
    // Runs whether or not the switch above threw, so the design view is always revalidated.
    actionAdapter.view.viewer.getActiveDesignView().invalidate();
    actionAdapter.view.viewer.getActiveDesignView().validate();
  }

  /**
  * The action is always enabled.
  * @param context not used for this action.
  */
  public void update(Object context) {
    setEnabled(true);
  }

  //Constructor
  LookAndFeelAction(String name, UIManager.LookAndFeelInfo lfInfo, ContextActionAdapter profile) {
    // The first character of the name is used as the mnemonic, so the name must not be empty.
    super(name, name.charAt(0),name, null);
    lookAndFeelInfo = lfInfo;
    actionAdapter = profile;
  }
  UIManager.LookAndFeelInfo lookAndFeelInfo;
  ContextActionAdapter actionAdapter;
}
