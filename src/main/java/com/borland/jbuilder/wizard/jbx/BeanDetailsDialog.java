package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Non-modal companion of BeanInsight: one tab for each list of findings the last load collected,
 * the property table, and the BeanInfo icons.
 */
class BeanDetailsDialog extends DefaultDialog implements ActionListener {
  private BeanInsightDialog insight;
  private JTabbedPane tabs = new JTabbedPane();
  private JButton closeButton;
  private JButton helpButton;

  BeanDetailsDialog(Frame owner, BeanInsightDialog insight) {
    // The false argument makes the dialog non-modal, so the insight dialog stays usable while this
    // one is open.
    super(owner, WizardStrings.getString(153), false);
    this.insight = insight;
    ButtonStrip buttonStrip = new ButtonStrip(false);
    closeButton = buttonStrip.createButton(WizardStrings.getString(42), true);
    helpButton = buttonStrip.createHelpButton(true);
    closeButton.addActionListener(this);
    helpButton.addActionListener(this);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(buttonStrip, BorderLayout.SOUTH);
    setCancelButton(closeButton);
    setHelpButton(helpButton);
  }

  /**
   * pack() in showBean uses this fixed size, so the window stays 600 by 400 whatever the tabs
   * hold.
   */
  public Dimension getPreferredSize() {
    return new Dimension(600, 400);
  }

  /**
   * Close only hides the dialog; the same instance is rebuilt by the next showBean.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == closeButton) {
      setVisible(false);
    }
    else if (e.getSource() == helpButton) {
      JBuilderHelp.TOPIC_WBeanInsight.show(this);
    }
  }

  private JScrollPane createList(ArrayList entries) {
    // The entries are copied into the list when the tab is built, so later additions show only
    // after the next showBean.
    JList list = new JList(entries.toArray());
    list.setCellRenderer(new ResultListCellRenderer());
    return new JScrollPane(list);
  }

  private JPanel createIconPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(new JLabel(WizardStrings.getString(80)), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    // insight.icons must have at least four slots; their captions are strings 81 to 84. A null
    // slot keeps an empty label so the rows stay aligned.
    for (int i = 0; i < 4; i++) {
      JLabel icon = new JLabel();
      if (insight.icons[i] != null) {
        icon.setIcon(new ImageIcon(insight.icons[i]));
      }
      panel.add(new JLabel(WizardStrings.getString(81 + i)), new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 12, 2, 4), 0, 0));
      panel.add(icon, new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
    }
    return panel;
  }

  /**
   * Rebuilds every tab from what the insight dialog collected for className.
   */
  void showBean(String className) {
    setTitle(Strings.format(WizardStrings.getString(154), className));
    // The selected index is read before removeAll so the same tab stays in front after the
    // rebuild; this holds because the same seven tabs are always added in the same order.
    int selected = tabs.getSelectedIndex();
    tabs.removeAll();
    tabs.addTab(WizardStrings.getString(24), createList(insight.resultEntries));
    JPanel beanInfoPanel = new JPanel(new BorderLayout());
    beanInfoPanel.add(createList(insight.beanInfoEntries), BorderLayout.CENTER);
    beanInfoPanel.add(createIconPanel(), BorderLayout.SOUTH);
    tabs.addTab(WizardStrings.getString(18), beanInfoPanel);
    JPanel attributePanel = new JPanel(new BorderLayout());
    attributePanel.add(new JLabel(WizardStrings.getString(10)), BorderLayout.NORTH);
    attributePanel.add(createList(insight.beanDescriptorEntries), BorderLayout.CENTER);
    tabs.addTab(WizardStrings.getString(12), attributePanel);
    // The table is built on the insight's own model object, so it shows that model's current rows.
    tabs.addTab(WizardStrings.getString(144), new JScrollPane(new JTable(insight.propertyTableModel)));
    tabs.addTab(WizardStrings.getString(61), createList(insight.eventEntries));
    tabs.addTab(WizardStrings.getString(58), createList(insight.editorEntries));
    tabs.addTab(WizardStrings.getString(46), createList(insight.customizerEntries));
    if (selected >= 0) {
      tabs.setSelectedIndex(selected);
    }
    pack();
  }
}
