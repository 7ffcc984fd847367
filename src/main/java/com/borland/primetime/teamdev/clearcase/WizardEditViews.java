/*
 * Lets the user manage ClearCase views from a progress wizard. A table lists the views, and a text
 * area shows the config spec of the selected row. The add, delete and edit buttons open one shared
 * name/location panel in a modal dialog, and they change only the in-memory table model. Selecting
 * a row stores any edited spec into the row being left and loads the new row, fetching an existing
 * view's spec the first time it is shown. Nothing reaches ClearCase until performTask, which
 * removes deleted views, creates new ones and applies changed specs through CCRunner commands.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.JBuilder;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.table.JSortedTable;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Allows the user to create, delete or modify views. The user can provide a ClearCase configspec
 * for the selected view
 */
public class WizardEditViews extends AbstractProgressWizard {
   /**
    * Spec text that saveEditedText compares with the area's content to decide whether the shown
    * row was edited.
    */
   private String savedText;
   /**
    * Model row whose spec the area currently belongs to; -1 means none, and then saveEditedText
    * does nothing.
    */
   private int currentIndex;
   private String currentViewName;
   private Url[] projectUrls;
   private java.io.File projectDir;
   private javax.swing.JButton browseButton;
   private javax.swing.JTextField locationField;
   private javax.swing.JLabel locationLabel;
   private javax.swing.JTextField nameField;
   private javax.swing.JLabel nameLabel;
   /**
    * Name/location panel shared by the add, edit and delete dialogs; each caller sets whether the
    * fields are editable and whether the browse button is visible before showing it.
    */
   private javax.swing.JPanel editPanel;
   private javax.swing.JButton editButton;
   private javax.swing.JButton deleteButton;
   private javax.swing.JButton addButton;
   private javax.swing.JScrollPane configSpecScroll;
   private javax.swing.JScrollPane tableScroll;
   private javax.swing.JTextArea configSpecArea;
   private javax.swing.JLabel configSpecLabel;
   private com.borland.primetime.ui.table.JSortedTable viewTable;
   private javax.swing.JLabel tableLabel;
   private javax.swing.JPanel mainPanel;
   /**
    * Built with the wizard, so the list of existing views is read from ClearCase once, when the
    * wizard is created.
    */
   private ViewTableModel tableModel = new WizardEditViews.ViewTableModel();
   ArrayList viewList = new ArrayList();

   public WizardEditViews() {
      super(ClearCaseMessages.getMessage(80));
      this.mainPanel = new JPanel();
      this.tableLabel = new JLabel();
      this.viewTable = new JSortedTable(this.tableModel);
      this.configSpecLabel = new JLabel();
      this.configSpecArea = new JTextArea();
      this.tableScroll = new JScrollPane();
      this.configSpecScroll = new JScrollPane();
      this.addButton = new JButton();
      this.deleteButton = new JButton();
      this.editButton = new JButton();
      this.editPanel = new JPanel();
      this.nameLabel = new JLabel();
      this.nameField = new JTextField();
      this.locationLabel = new JLabel();
      this.locationField = new JTextField();
      this.browseButton = new JButton();
      this.projectUrls = null;
      this.currentViewName = "";
      this.currentIndex = -1;
      this.savedText = "";
      // Requires an active browser with an open project; the parent of the project's path is
      // taken.
      this.projectDir = Browser.getActiveBrowser().getProjectView().getActiveProject().getProjectPath().getParent().getFileObject();
      this.initEditPanel();
   }

   protected String getWaitText() {
      return ClearCaseMessages.getMessage(78);
   }

   protected String getDoneSuccessText() {
      return ClearCaseMessages.getMessage(77);
   }

   protected String getIntroText() {
      return ClearCaseMessages.getMessage(81);
   }

   protected String getDoneErrorText() {
      return ClearCaseMessages.getMessage(101);
   }

   /**
    * Lets the user change the name and location of the selected row in the shared panel, and does
    * nothing when no row is selected. The selection listener enables the edit button only for rows
    * not yet created in ClearCase.
    */
   private void editView() {
      int i = this.viewTable.getSelectedRow();
      if(i < 0) {
         return;
      }
      // getData copies the list into a new array, but the element is the row's own object, so
      // setting its fields changes the model directly.
      WizardEditViews.ViewDesc vd = this.tableModel.getData()[i];
      this.nameField.setText(vd.name);
      this.nameField.setEditable(true);
      this.locationField.setText(vd.location);
      this.locationField.setEditable(true);
      this.browseButton.setVisible(true);
      if(DefaultDialog.showModalDialog(Browser.getActiveBrowser(), ClearCaseMessages.getMessage(13), this.editPanel, null)) {
         vd.name = this.nameField.getText();
         vd.location = this.locationField.getText();
         this.tableModel.update(i, vd);
      }

   }

   /**
    * Shows the selected row read-only for confirmation. On OK the row moves to the model's deleted
    * list, and performTask runs rmview for it only if it already existed in ClearCase.
    */
   private void deleteView() {
      int i = this.viewTable.getSelectedRow();
      if(i < 0) {
         return;
      }
      WizardEditViews.ViewDesc vd = this.tableModel.getData()[i];
      this.nameField.setText(vd.name);
      this.nameField.setEditable(false);
      this.locationField.setText(vd.location);
      this.locationField.setEditable(false);
      this.browseButton.setVisible(false);
      if(DefaultDialog.showModalDialog(Browser.getActiveBrowser(), ClearCaseMessages.getMessage(12), this.editPanel, null)) {
         // The shown row is removed, so the index becomes -1 and the next selection saves no
         // text.
         this.currentIndex = -1;
         this.tableModel.delete(i);
      }

   }

   /**
    * Adds a pending view once the dialog is confirmed. The location field is not cleared here, so
    * it opens with whatever text the last dialog left in it.
    */
   private void addView() {
      this.nameField.setText("");
      this.nameField.setEditable(true);
      this.locationField.setEditable(true);
      this.browseButton.setEnabled(true);
      this.browseButton.setVisible(true);
      if(DefaultDialog.showModalDialog(Browser.getActiveBrowser(), ClearCaseMessages.getMessage(69), this.editPanel, null)) {
         this.tableModel.addView(this.nameField.getText(), this.locationField.getText());
      }

   }

   /**
    * Lays out the table, button row and spec area, and wires the listeners. It then selects the
    * first row, which fires the selection listener and loads that view's spec into the area.
    */
   protected JPanel getCustomPanel() {
      Insets insets = new Insets(2, 2, 2, 2);
      this.mainPanel.setLayout(new GridBagLayout());
      this.tableLabel.setText(ClearCaseMessages.getMessage(83));
      this.configSpecLabel.setText(ClearCaseMessages.getMessage(79));
      this.tableScroll.getViewport().add(this.viewTable);
      this.viewTable.setModel(this.tableModel);
      this.configSpecScroll.getViewport().add(this.configSpecArea);
      this.addButton.setText(ClearCaseMessages.getMessage(45));
      this.deleteButton.setText(ClearCaseMessages.getMessage(32));
      this.editButton.setText(ClearCaseMessages.getMessage(33));
      // Anchor 17 is GridBagConstraints.WEST, and fill values 0, 1 and 2 are NONE, BOTH and
      // HORIZONTAL. The grid rows are: label 0, table 1 to 4, buttons 5, spec label 6, spec area 7
      // to 10.
      this.mainPanel.add(this.tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, insets, 0, 0));
      this.mainPanel.add(this.tableScroll, new GridBagConstraints(0, 1, 6, 4, 1.0D, 1.0D, 17, 1, insets, 0, 0));
      this.mainPanel.add(this.configSpecLabel, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 17, 0, insets, 0, 0));
      this.mainPanel.add(this.configSpecScroll, new GridBagConstraints(0, 7, 6, 4, 1.0D, 1.0D, 17, 1, insets, 0, 0));
      JPanel bpanel = new JPanel();
      bpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      bpanel.add(this.addButton);
      bpanel.add(this.deleteButton);
      bpanel.add(this.editButton);
      this.mainPanel.add(bpanel, new GridBagConstraints(0, 5, 6, 1, 1.0D, 0.0D, 17, 2, insets, 0, 0));
      Dimension mySize = this.mainPanel.getPreferredSize();
      // Only the height is fixed, at 310 pixels; the width stays whatever the layout prefers.
      mySize.height = 310;
      this.mainPanel.setPreferredSize(mySize);
      this.mainPanel.setMinimumSize(mySize);
      this.viewTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent evt) {
            // Acts once per finished selection change and skips the intermediate events of a drag.
            if(!evt.getValueIsAdjusting()) {
               // The table shows the model itself (set above), so the selected row is the model
               // index.
               int index = viewTable.getSelectedRow();
               if(index >= 0) {
                  // Must run before currentIndex changes, so the area's text is stored into the
                  // row being left and not into the new one.
                  WizardEditViews.this.saveEditedText(index);
                  // Column 0 of the model is the view name.
                  String viewName = (String)viewTable.getModel().getValueAt(index, 0);
                  WizardEditViews.this.currentIndex = index;
                  WizardEditViews.this.currentViewName = viewName;
                  WizardEditViews.this.savedText = WizardEditViews.this.configSpecArea.getText();
                  WizardEditViews.ViewDesc vd = WizardEditViews.this.tableModel.getData()[index];
                  // Existing views load their spec lazily. The text stays empty until the row is
                  // first shown, then CCaseOperations.getConfigSpec fills it, and the stored text
                  // is reused on later selections unless the fetched spec was itself empty.
                  if(!vd.isNew) {
                     WizardEditViews.this.editButton.setEnabled(false);
                     if(vd.text.equals("")) {
                        vd.text = CCaseOperations.getConfigSpec(viewName);
                     }
                  } else {
                     WizardEditViews.this.editButton.setEnabled(true);
                  }

                  WizardEditViews.this.configSpecArea.setText(vd.text);
               }
            }
         }
      });
      this.addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            WizardEditViews.this.addView();
         }
      });
      this.deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            WizardEditViews.this.deleteView();
         }
      });
      this.editButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            WizardEditViews.this.editView();
         }
      });
      // With no views, the area stays empty and currentIndex stays -1 until the user adds a row or
      // picks one.
      if(this.tableModel.getRowCount() > 0) {
         this.viewTable.getSelectionModel().setSelectionInterval(0, 0);
      }
      return this.mainPanel;
   }

   /**
    * Copies the area's text into the row at currentIndex and flags that row for setcs, but only
    * when the text differs from savedText. With no row shown it returns at once.
    */
   private void saveEditedText(int index) {
      if(this.currentIndex == -1) {
         return;
      }

      String astr = this.configSpecArea.getText();
      if(!this.savedText.equals(astr)) {
         WizardEditViews.ViewDesc vd = this.tableModel.getData()[this.currentIndex];
         vd.text = astr;
         vd.updated = true;
      }

   }

   /**
    * Applies all table changes to ClearCase in two passes. First it runs rmview -force for each
    * deleted row that existed before. Then, for each remaining row, it writes the spec to a
    * temporary file and runs mkview plus setcs for new views, or setcs alone for updated ones.
    * Example: an unchanged existing view A and a new view B give no command for A, then mkview
    * -tag B plus its location, then setcs -tag B with the file.
    */
   protected boolean performTask() {
      // The spec of the row shown is kept, as a change of selection keeps it.
      this.saveEditedText(this.currentIndex);
      // One scratch file under the JBuilder root directory is rewritten and then deleted for every
      // row, whether or not the row needs a command.
      String tmpFileName = JBuilder.getRootDir() + java.io.File.separator + "cctempfile.txt";
      WizardEditViews.ViewDesc[] vd = this.tableModel.getData();
      WizardEditViews.ViewDesc[] d = this.tableModel.getDeleted();
      int deletedCnt = d.length;

      for(int i = 0; i < deletedCnt; ++i) {
         // Rows that were added and then deleted in this session were never created, so no rmview
         // is issued for them.
         if(!d[i].isNew) {
            CCRunner.runAndWait("rmview", "-force -tag " + d[i].name, this);
         }
      }

      int cnt = vd.length;

      for(int i = 0; i < cnt; ++i) {
         try {
            // A write failure is only printed, and the commands below still run with whatever the
            // file holds.
            java.io.PrintWriter pw = new PrintWriter(new FileWriter(tmpFileName));
            pw.print(vd[i].text);
            pw.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         if(vd[i].isNew) {
            CCRunner.runAndWait("mkview", (new StringBuffer()).append("-tag ").append(vd[i].name).append(" ").append(vd[i].location).toString(), this);
            // getExitCode is read right after each runAndWait, so it reflects that command. A
            // failed mkview ends the task with false, and the rows after it are left untouched.
            if(CCRunner.getExitCode() != 0) {
               JOptionPane.showMessageDialog(this, Strings.format(ClearCaseMessages.getMessage(40), vd[i].name), ClearCaseMessages.getMessage(34), -1);
               return false;
            }

            CCRunner.runAndWait("setcs", (new StringBuffer()).append("-tag ").append(vd[i].name).append(" ").append(tmpFileName).toString(), this);
            if(CCRunner.getExitCode() != 0) {
               // Message type -1 is JOptionPane.PLAIN_MESSAGE. A failed setcs is reported, but the
               // loop goes on to the next row.
               JOptionPane.showMessageDialog(this, Strings.format(ClearCaseMessages.getMessage(63), vd[i].name), ClearCaseMessages.getMessage(34), -1);
            }
         } else if(vd[i].updated) {
            CCRunner.runAndWait("setcs", (new StringBuffer()).append("-tag ").append(vd[i].name).append(" ").append(tmpFileName).toString(), this);
            if(CCRunner.getExitCode() != 0) {
               JOptionPane.showMessageDialog(this, Strings.format(ClearCaseMessages.getMessage(63), vd[i].name), ClearCaseMessages.getMessage(34), -1);
            }
         }

         (new java.io.File(tmpFileName)).delete();
      }

      return true;
   }

   /**
    * Builds the shared name/location panel once, from the constructor. The browse button puts the
    * chosen directory's full name into the location field and leaves the field unchanged if the
    * chooser returns null.
    */
   private void initEditPanel() {
      this.editPanel.setLayout(new GridBagLayout());
      this.nameLabel.setText(ClearCaseMessages.getMessage(82));
      this.locationLabel.setText(ClearCaseMessages.getMessage(11));
      this.browseButton.setText("");
      this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      Insets insets = new Insets(2, 2, 2, 2);
      this.editPanel.add(this.nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, insets, 0, 0));
      this.editPanel.add(this.nameField, new GridBagConstraints(0, 1, 3, 1, 1.0D, 0.0D, 17, 2, insets, 0, 0));
      this.editPanel.add(this.locationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 2, insets, 0, 0));
      this.editPanel.add(this.locationField, new GridBagConstraints(0, 3, 3, 1, 1.0D, 0.0D, 17, 2, insets, 0, 0));
      this.editPanel.add(this.browseButton, new GridBagConstraints(3, 3, 1, 1, 0.0D, 0.0D, 17, 2, insets, 0, 0));
      this.editPanel.setPreferredSize(new Dimension(400, 110));
      this.browseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Url url;
            if((url = UrlChooser.promptForDir(Browser.getActiveBrowser(), null)) != null) {
               WizardEditViews.this.locationField.setText(url.getFullName());
            }

         }
      });
   }

   protected HelpTopic getHelpTopic() {
      return PrimetimeHelp.TOPIC_DCCAddEditViews;
   }

   /**
    * One table row. isNew marks a view that mkview still has to create, and updated marks one
    * whose spec setcs must apply. text is the config spec, empty for existing views until it is
    * first loaded.
    */
   static class ViewDesc {
      public boolean updated;
      public boolean isNew;
      public String text;
      public String location;
      public String name;

      public ViewDesc() {
      }

      public ViewDesc(String name, String location, String text, boolean isNew, boolean updated) {
         this.name = name;
         this.location = location;
         this.text = text;
         this.isNew = isNew;
         this.updated = updated;
      }
   }

   /**
    * Holds the live rows and the rows deleted in this session; performTask reads them through
    * getData and getDeleted. The constructor loads the existing views from
    * CCaseOperations.getViewList as unchanged rows with no spec yet.
    */
   static class ViewTableModel extends AbstractTableModel {
      private String viewNamePrefix;
      private int rowCounter;
      private ArrayList deletedViews;
      private ArrayList views = new ArrayList();
      /**
       * Spec given to each added view: checked-out versions first, otherwise the latest version on
       * the main branch.
       */
      static String defaultConfigSpec = "element * CHECKEDOUT\nelement * /main/LATEST\n";
      static String[] columnNames;

      static {
         columnNames = new String[]{ClearCaseMessages.getMessage(44), ClearCaseMessages.getMessage(53)};
      }

      public int getRowCount() {
         return this.views.size();
      }

      public int getColumnCount() {
         return columnNames.length;
      }

      public String getColumnName(int column) {
         return columnNames[column];
      }

      /**
       * Cells are read-only, so names and locations change only through the edit dialog.
       */
      public boolean isCellEditable(int row, int column) {
         return false;
      }

      public Object getValueAt(int row, int column) {
         // Column 0 gives the view name, and any other column gives the location.
         return column == 0?((WizardEditViews.ViewDesc)this.views.get(row)).name:((WizardEditViews.ViewDesc)this.views.get(row)).location;
      }

      public void setValueAt(Object aValue, int row, int column) {
         if(column == 0) {
            ((WizardEditViews.ViewDesc)this.views.get(row)).name = aValue.toString();
         } else {
            ((WizardEditViews.ViewDesc)this.views.get(row)).location = aValue.toString();
         }

      }

      /**
       * Returns the lowest name made of the prefix plus a number from 1 to 499 that is not already
       * in the table, or null when all of them are taken. With ccView1 and ccView3 present, the
       * loop tries ccView1, then returns ccView2. With no prefixed names it returns ccView1 at
       * once.
       */
      public String getNewViewName() {
         HashMap nmap = new HashMap();
         int cnt = this.views.size();

         for(int i = 0; i < cnt; ++i) {
            WizardEditViews.ViewDesc vd = (WizardEditViews.ViewDesc)this.views.get(i);
            if(vd.name.startsWith(this.viewNamePrefix)) {
               nmap.put(vd.name, (Object)null);
            }
         }

         if(nmap.size() == 0) {
            return this.viewNamePrefix + "1";
         } else {
            for(int n = 1; n < 500; ++n) {
               String vname = this.viewNamePrefix + n;
               if(!nmap.containsKey(vname)) {
                  return vname;
               }
            }

            return null;
         }
      }

      public void addView(String name, String location) {
         // Appends a row flagged both new and updated that holds the default spec, then refreshes
         // the table.
         this.views.add(new WizardEditViews.ViewDesc(name, location, defaultConfigSpec, true, true));
         this.fireTableDataChanged();
      }

      public boolean isNew(int row) {
         return ((WizardEditViews.ViewDesc)this.views.get(row)).isNew;
      }

      /**
       * Returns a new array on each call, but the array holds the rows' own objects, so callers
       * change rows by setting their fields.
       */
      public WizardEditViews.ViewDesc[] getData() {
         return (WizardEditViews.ViewDesc[])this.views.toArray(new WizardEditViews.ViewDesc[0]);
      }

      /**
       * The removed row is kept so performTask can run rmview for it.
       */
      public void delete(int index) {
         this.deletedViews.add(this.views.get(index));
         this.views.remove(index);
         this.fireTableDataChanged();
      }

      /**
       * Replaces the row without firing a table event.
       */
      public void update(int row, WizardEditViews.ViewDesc vd) {
         this.views.set(row, vd);
      }

      public WizardEditViews.ViewDesc[] getDeleted() {
         return (WizardEditViews.ViewDesc[])this.deletedViews.toArray(new WizardEditViews.ViewDesc[0]);
      }

      public ViewTableModel() {
         this.deletedViews = new ArrayList();
         this.rowCounter = 0;
         this.viewNamePrefix = "ccView";
         CCaseOperations.CCStorageElement[] list = CCaseOperations.getViewList();
         int cnt = list.length;

         for(int i = 0; i < cnt; ++i) {
            this.views.add(new WizardEditViews.ViewDesc(list[i].name, list[i].location, "", false, false));
         }

      }
   }
}
