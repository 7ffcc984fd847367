/*
 * Designer mock-up panel: an action palette at the top, a disabled internal frame holding a text
 * area in the centre, and a status label at the bottom. Like the structure component, it routes
 * Browser.DELEGATE_Cut through a map to a cut action that works on the text area's selection. The
 * constructor creates the map, frame, cut action and palette before buildLayout, which uses all of
 * them. The palette needs the viewer's context browser, so the viewer is assigned first.
 */
package com.borland.primetime.ide.test;

import com.borland.primetime.actions.ActionPalette;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.wizard.WizardManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TestViewerComponent extends JPanel implements DelegateHandler {
  UpdateAction cutAction;
  /**
   * Shown as a designed form inside the panel rather than in a desktop pane; the constructor makes
   * it visible because a JInternalFrame starts hidden.
   */
  JInternalFrame frame;
  ActionPalette palette;

  TestNodeViewer viewer;
  HashMap actions;
  JLabel statusLabel = new JLabel();
  JTextArea textArea = new JTextArea();
  BorderLayout layout = new BorderLayout();

  public Action getAction(DelegateAction action) {
    return (Action) actions.get(action);
  }

  void buildLayout() throws Exception {
    // The palette gets pages for the wizard manager's Gallery and Wizards groups.
    palette.addPage(WizardManager.GROUP_Gallery);
    palette.addPage(WizardManager.GROUP_Wizards);

    textArea.setText("Hello Alex");
    statusLabel.setText("This is a status bar in the testViewer");
    statusLabel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
      }

    });
    layout.setVgap(2);
    this.setLayout(layout);
    add(palette, BorderLayout.NORTH);
    // With 10-pixel insets on each side, framePanel prefers 320 by 320, so the scroll pane shows
    // scroll bars when the viewport is smaller than that.
    frame.setPreferredSize(new Dimension(300, 300));
    JPanel framePanel = new JPanel(new GridBagLayout());
    framePanel.setBackground(SystemColor.window);
    // Weights of 1.0 with BOTH fill stretch the frame to fill framePanel, minus the insets, when
    // more room is available.
    framePanel.add(frame, new GridBagConstraints(
        0, 0, //gridx gridy
        1, 1, //gridwidth gridheight
        1.0, 1.0, //weightx weighty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.BOTH, //fill
        new Insets(10, 10, 10, 10), //insets
        0, 0 //ipadx, ipady
        ));
    add(new JScrollPane(framePanel), BorderLayout.CENTER);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
    frame.getContentPane().add(new JLabel("jLabel1"), BorderLayout.SOUTH);
    add(statusLabel, BorderLayout.SOUTH);
    actions.put(Browser.DELEGATE_Cut, this.cutAction);
    frame.setEnabled(false);
  }

  public TestViewerComponent(TestNodeViewer viewer) {
    actions = new HashMap();
    frame = new JInternalFrame("Frame1");
    frame.setVisible(true);
    this.cutAction = new UpdateAction() {
      private final TestViewerComponent owner;

      {
        this.owner = TestViewerComponent.this;
      }

      public void actionPerformed(ActionEvent e) {
        // Moves the selected text from the text area to the clipboard.
        this.owner.textArea.cut();
      }

      public void update(Object context) {
        String selected = this.owner.textArea.getSelectedText();
        // getSelectedText returns null with no selection and is checked for empty too; selecting
        // "Hello" gives the label Cut "Hello".
        if(selected == null || "".equals(selected)) {
          setEnabled(false);
          setShortText(null);
        }
        else {
          setEnabled(true);
          setShortText("Cut \"" + selected + "\"");
        }

      }

    };
    this.viewer = viewer;
    // The palette is built from the viewer context's browser, so the viewer and its context must
    // be non-null here.
    palette = new ActionPalette(viewer.context.getBrowser());
    try {
      buildLayout();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
