/*
 * Dialog that lists the registered version control systems, plus a no-VCS entry, for the browser's
 * active project. The constructor creates the list, model and buttons before initComponents wires
 * listeners, lays them out and fills the list; all of that is skipped when team features are
 * disabled. OK stores the chosen name as the project's team ActiveVCS property and closes, a
 * double-click on a row clicks OK, and Cancel closes without changes.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.clearcase.ClearCase;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * UI to select the active VCS used by a given project.
 */
public class SelectVCSDialog extends DefaultDialog
{
  // browser whose active project gets the selected VCS
  private Browser browser;

  // buttons
  private JButton helpButton, cancelButton, okButton;
  private ButtonStrip buttonStrip;
  
  private JScrollPane listScroll;
  
  private DefaultListModel listModel;
  
  private static final String ACTIVE_VCS_KEY = "ActiveVCS";
  /**
   * Shared label for the no-VCS row; VCSListCellRenderer compares against this exact instance to
   * choose its icon.
   */
  private static final String noVCSLabel = ResTableStrings.lookup(87); 

  // list box to hold the registered VCS's
  private JList vcsList;
  
  // label placed above the list
  private JLabel label = new JLabel();

  static String getNoVCSLabel() { return noVCSLabel; }
  /**
   * Lets the list's mouse listener reach the OK button.
   */
  static JButton getOkButton(SelectVCSDialog instance) {
    return instance.okButton;  
  }
  
  void showHelp(ActionEvent e) {
    HelpManager.showHelp(PrimetimeHelp.TOPIC_DSelectProjectVCS, this);
  }

  void onCancel(ActionEvent e) {
    dispose();
  }

  void onOk(ActionEvent e) {
    // With no selection (index -1) the project is left unchanged and the dialog still closes.
    int idx = vcsList.getSelectedIndex();
    if (idx >= 0) {
      String selectedVCSName = (String) listModel.elementAt(idx);
      // ClearCase is refused while it is not enabled: a message is shown and the dialog stays open
      // for another choice.
      if (selectedVCSName.equalsIgnoreCase("ClearCase"))
      {
        if (!ClearCase.isEnabled())
        {
          JOptionPane.showMessageDialog(this,ResTableStrings.lookup(44));
          return;
        }
      }
      // Choosing the no-VCS row stores its label text like any other name.
      browser.getActiveProject().setAutoProperty("team",
                                                 ACTIVE_VCS_KEY,
                                                 selectedVCSName);
    }   
    dispose();
  }
  private void populateList() {
    // The no-VCS row is always index 0, so the VCS at sorted position i sits at list index i+1.
    listModel.addElement(noVCSLabel);
    String[] items = VCSFactory.getNames();
    // Names are sorted ignoring case, using the default locale's collator.
    Arrays.sort(items, new VCSNameComparator());
    // Stays 0, the no-VCS row, when the active name matches no registered name exactly; e.g.
    // sorted names A, B, C with B active give selection 2.
    int initialSelection = 0;
    String vcsName = VCSUtils.getActiveVCSName();
    for (int i = 0; i < items.length; i++) {
      listModel.addElement(items[i]);
      if (items[i].equals(vcsName)) {
        initialSelection = i+1;
      }
    }
    // A double-click goes through the OK button's doClick, so it takes the same path as pressing
    // OK, including the ClearCase check.
    vcsList.addMouseListener(new MouseAdapter() {
      private final SelectVCSDialog dialog = SelectVCSDialog.this;

      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
          SelectVCSDialog.getOkButton(dialog).doClick();
        }
      }
    });
    vcsList.setModel(listModel);
    vcsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    vcsList.setCellRenderer(new VCSListCellRenderer());
    // The selection is set only after the model is installed, since setSelectedIndex acts on the
    // list's current model.
    vcsList.setSelectedIndex(initialSelection);
  }
  void initComponents() throws Exception {
    // When team features are off, nothing is added or wired and the dialog stays empty.
    if (JBuilderInfo.isTeamEnabled()) {
      label.setText(ResTableStrings.lookup(174));
      label.setDisplayedMnemonic(ResTableStrings.lookup(175).charAt(0));
      // vcsList already exists, because the constructor creates it before calling initComponents.
      label.setLabelFor(vcsList);
      /* Add event listeners */
      okButton.addActionListener(new ActionListener() {
        private final SelectVCSDialog dialog = SelectVCSDialog.this;

        public void actionPerformed(ActionEvent e) {
          dialog.onOk(e);
        }
      });
      cancelButton.addActionListener(new ActionListener() {
        private final SelectVCSDialog dialog = SelectVCSDialog.this;

        public void actionPerformed(ActionEvent e) {
          dialog.onCancel(e);
        }
      });
      /* Add the scroll panel that holds the list */
      listScroll = new JScrollPane(vcsList);
      listScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      listScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      listScroll.setPreferredSize(new Dimension(350,125));
      getContentPane().setLayout(new GridBagLayout());
      helpButton.addActionListener(new ActionListener() {
        private final SelectVCSDialog dialog = SelectVCSDialog.this;

        public void actionPerformed(ActionEvent e) {
          dialog.showHelp(e);
        }
      });
      // Row 0 holds the label and row 1 the list, which takes all extra space (weights 1.0, fill
      // both); row 2 holds an empty stretching label in column 0 that pushes the button strip in
      // columns 1-3 to the right.
      getContentPane().add(label, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(5, 5, 0, 5), 0, 0));
      getContentPane().add(listScroll, new GridBagConstraints(0, 1, 4, 1, 1.0,
                                                              1.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5), 0, 0));
      getContentPane().add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0,
                                                                0.0,
        GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
      getContentPane().add(buttonStrip, new GridBagConstraints(1, 2, 3, 1, 0.0,
                                                               0.0,
        GridBagConstraints.EAST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
      /* Populate the list with known VCS's and set initial selection */
      populateList();
      setCancelButton(cancelButton);
      setHelpButton(helpButton);
      setDefaultButton(okButton);
    }
  }
  public SelectVCSDialog(Browser browser, String title, boolean modal) {
    super(browser, title, modal);
    vcsList = new JList();
    listModel = new DefaultListModel();
    buttonStrip = new ButtonStrip();
    // The buttons must exist before initComponents, which attaches listeners to them and adds
    // their strip to the layout.
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    this.browser = browser;
    try {
      initComponents();
      pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
