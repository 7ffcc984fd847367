/*
 * Modal dialog that lists a NoTracingClassesTree in a scroll pane with Close and Help buttons. The
 * constructor stores the tree before jbInit lays it out, then packs the dialog. Escape in the tree
 * or the Close button hides and disposes the dialog; Help opens a help topic.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class TracingDisabledDialog extends DefaultDialog implements KeyListener, ActionListener {
  private ButtonStrip buttonStrip = new ButtonStrip();
  /**
   * jbInit makes this the default button and the cancel button.
   */
  private JButton closeButton = buttonStrip.createButton(DebugResources.getResourceString(121), true);
  private JButton helpButton = buttonStrip.createHelpButton(true);
  private NoTracingClassesTree classesTree;

  /**
   * Registered only on the tree, so Escape closes the dialog only while the tree has focus.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      closeDialog();
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  /**
   * Events are routed by comparing the source with the two buttons.
   */
  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o == closeButton) {
      closeDialog();
    } else if (o == helpButton) {
      showHelp();
    }
  }

  private void showHelp() {
    JBuilderHelp.TOPIC_DTracingDisabled.show(this);
  }

  private void closeDialog() {
    setVisible(false);
    dispose();
  }

  public void jbInit() throws Exception {
    JComponent scroller;
    JPanel treePanel;

    getContentPane().setLayout(new BorderLayout());
    setDefaultButton(closeButton);
    setCancelButton(closeButton);
    setHelpButton(helpButton);
    closeButton.addActionListener(this);
    helpButton.addActionListener(this);

    // Relies on classesTree having been set by the constructor before jbInit runs.
    scroller = new JScrollPane(classesTree);
    scroller.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    classesTree.addKeyListener(this);
    treePanel = new JPanel(new BorderLayout());
    treePanel.setBorder(new EmptyBorder(8, 8, 4, 8));
    treePanel.add(scroller, BorderLayout.CENTER);
    getContentPane().add(treePanel, BorderLayout.CENTER);

    buttonStrip.setBorder(new EmptyBorder(0, 3, 3, 3));
    getContentPane().add(buttonStrip, BorderLayout.SOUTH);
  }

  public TracingDisabledDialog(Component owner, NoTracingClassesTree classTree) {
    super(owner, DebugResources.getResourceString(270), true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    classesTree = classTree;

    // A layout failure is printed and the dialog is still constructed.
    try {
      jbInit();
      pack();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Preferred scroll pane size in pixels: 300 wide, 200 high.
   */
  private static final int PREFERRED_HEIGHT = 200;
  private static final int PREFERRED_WIDTH = 300;
}
