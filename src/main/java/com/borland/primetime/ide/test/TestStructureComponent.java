/*
 * Panel that lists its viewer context's browser and node in a scrolling JList. It also acts as a
 * delegate handler, mapping Browser.DELEGATE_Cut to its own cut action. The constructor creates
 * the scroll pane, list, map and cut action before buildLayout, which uses all of them.
 */
package com.borland.primetime.ide.test;

import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TestStructureComponent extends JPanel implements DelegateHandler {
  UpdateAction cutAction;
  TestNodeViewer viewer;
  HashMap actions;
  JList list;
  JScrollPane scrollPane;
  BorderLayout layout = new BorderLayout();

  /**
   * Returns null for any delegate not in the map; only Cut is put there.
   */
  public Action getAction(DelegateAction action) {
    return (Action) actions.get(action);
  }

  private void buildLayout() throws Exception {
    setLayout(layout);

    add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(list, null);
    actions.put(Browser.DELEGATE_Cut, this.cutAction);
  }

  /**
   * The node argument is ignored; index 0 shows the context's browser and index 1 its node.
   */
  public void setNode(Node node) {
    list.setListData(new Object[] {
                         viewer.context.getBrowser(), viewer.context.getNode()});
  }

  public TestStructureComponent(TestNodeViewer viewer) {
    scrollPane = new JScrollPane();
    list = new JList();
    actions = new HashMap();
    this.cutAction = new UpdateAction() {
      private final TestStructureComponent owner;

      {
        this.owner = TestStructureComponent.this;
      }

      public void actionPerformed(ActionEvent e) {
      }

      public void update(Object context) {
        // With the browser row (index 0) selected, Cut is disabled and has no text; any other
        // index, including -1 for no selection, enables it with a fixed label.
        if(this.owner.list.getSelectedIndex() == 0) {
          setEnabled(false);
          setShortText(null);
        }
        else {
          setEnabled(true);
          setShortText("Cut \"" + "Monkey!!!" + "\"");
        }
      }

    };
    this.viewer = viewer;
    try {
      buildLayout();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
