/*
 * Builds a form with two labelled text fields in a GridBagLayout and a spacer row below them. The
 * constructor creates the remaining components and then calls buildLayout. If buildLayout throws,
 * the stack trace is printed and the panel stays partly built. Pressing Enter in secondField
 * notifies a PanelActionListener and onAction, and onAction does nothing.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestSuitePanel extends JPanel {
  /**
   * firstField and firstLabel come from field initializers. The other components are created in
   * the constructor, which must happen before buildLayout uses them.
   */
  JTextField firstField = new JTextField();
  GridBagLayout panelLayout;
  JLabel secondLabel;
  JTextField secondField;
  JPanel spacerPanel;
  GridBagLayout layout;
  JLabel firstLabel = new JLabel();
  void onAction(ActionEvent event){
  }

  String getSecondField() {return secondField.getText();}
  void setSecondField(String text){secondField.setText(text);}
  String getFirstField() { return firstField.getText(); }
  void setFirstField(String text){ firstField.setText(text); }
  /**
   * Requires layout, panelLayout, spacerPanel, secondLabel and secondField to be non-null already,
   * as the constructor ensures.
   */
  void buildLayout() throws Exception{
    firstLabel.setText(ResourceStrings.getString(163));
    this.setLayout(layout);
    firstField.setToolTipText("");
    spacerPanel.setLayout(panelLayout);
    secondLabel.setText(ResourceStrings.getString(162));

    JBProject project = (JBProject)Browser.getActiveBrowser().getActiveProject();
    secondField.setText(ResourceStrings.getString(164));

    // A JTextField fires ActionEvents when Enter is pressed, so both listeners run on each Enter.
    secondField.addActionListener(new PanelActionListener(this));
    secondField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAction(e);
      }
    });

    secondField.setToolTipText("");
    // Labels go in column 0 and fields in column 1. Fields have weightx 1 so they stretch
    // horizontally. The spacer in row 2 spans both columns and has weighty 1, which keeps the two
    // rows at the top.
    this.add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    this.add(firstField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    this.add(secondLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    this.add(secondField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    this.add(spacerPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0
                                                 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
  }
  public TestSuitePanel() {
    spacerPanel = new JPanel();
    secondLabel = new JLabel();
    secondField = new JTextField();
    layout = new GridBagLayout();
    panelLayout = new GridBagLayout();
    try{
      buildLayout();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
}
