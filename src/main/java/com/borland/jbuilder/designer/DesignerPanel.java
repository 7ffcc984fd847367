/*
 * A panel with BorderLayout that maps the browser's copy, cut, paste, undo and redo delegate
 * actions to the owning viewer's designer actions. getAction returns null for any other delegate.
 */
package com.borland.jbuilder.designer;

import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JPanel;

public class DesignerPanel extends JPanel implements DelegateHandler
{
  HashMap actions = new HashMap();
  DesignerViewer viewer;

  public Action getAction(DelegateAction daction) {
    return (Action) actions.get(daction);
  }

  public DesignerPanel(DesignerViewer dv) {
    viewer = dv;
    actions.put(Browser.DELEGATE_Copy, dv.ACTION_DesignerCopy);
    actions.put(Browser.DELEGATE_Cut, dv.ACTION_DesignerCut);
    actions.put(Browser.DELEGATE_Paste, dv.ACTION_DesignerPaste);
    actions.put(Browser.DELEGATE_Undo, dv.ACTION_DesignerUndo);
    actions.put(Browser.DELEGATE_Redo, dv.ACTION_DesignerRedo);

    // A failure in layout setup is printed, and the panel is still built with its action map in
    // place.
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  BorderLayout layout = new BorderLayout();

  private void jbInit() throws Exception {
    setLayout(layout);
  }
}
