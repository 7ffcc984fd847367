/*
 * Builds a wizard page where the user lists extra beans as table rows and writes them into the
 * shared JspState. The add button opens a class browser and appends a row with a generated ID and
 * session scope. The remove button deletes the selected row and moves the selection. checkPage
 * vetoes the page if any row's scope is outside the fixed list, and getState copies every row into
 * the state. The scopes and column names must be set before initialize runs, which the constructor
 * does.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JspWizardPage2 extends BasicWizardPage implements ActionListener {
   /**
    * Allowed scope values, used both by the scope column's combo editor and by the check in
    * isValidScope.
    */
   private String[] scopes;
   private String[] columnNames;
   private DefaultTableModel tableModel;
   private JspState state;
   private JScrollPane tableScrollPane;
   private JTable beanTable;
   private JButton removeButton;
   private JButton addButton;
   /**
    * Set while addClass runs, so an add-button event arriving before addClass returns is ignored.
    */
   protected boolean addingClass = false;
   /**
    * Class the browse dialog starts from; it begins as the empty literal and later holds the last
    * class picked.
    */
   protected String startClass = "";
   /**
    * Null until activated runs, and addClass passes it to the class browser.
    */
   protected JBProject project;

   // Accessors used by the remove button's listener.
   static JTable getTable(JspWizardPage2 page) {
      return page.beanTable;
   }

   static DefaultTableModel getTableModel(JspWizardPage2 page) {
      return page.tableModel;
   }

   /**
    * Each row becomes a String array in the order addClass built it: class name, bean ID, scope.
    */
   public void getState() {
      this.state.setUseBeans(this.getBeanData());
   }

   /**
    * Stops at the first row whose column-2 scope is not allowed; isValidScope has already shown
    * the error dialog by then.
    */
   public void checkPage() throws VetoException {
      Vector rows = this.tableModel.getDataVector();

      for(int row = 0; row < rows.size(); ++row) {
         Vector rowData = (Vector)rows.elementAt(row);
         if (!this.isValidScope((String)rowData.elementAt(2))) {
            throw new VetoException();
         }
      }

   }

   /**
    * Returns true on an exact, case-sensitive match. Otherwise it shows a modal error dialog whose
    * text is the bundle prefix followed by the scopes joined with commas, for example prefix plus
    * "session,page,application".
    */
   boolean isValidScope(String scope) {
      for(int i = 0; i != this.scopes.length; ++i) {
         if (scope.equals(this.scopes[i])) {
            return true;
         }
      }

      String message = JspStrings.getString(49);
      String separator = ",";

      for(int i = 0; i != this.scopes.length; ++i) {
         // Clears the separator before the last scope so the joined list has no trailing comma.
         if (i == this.scopes.length - 1) {
            separator = "";
         }

         message = String.valueOf(String.valueOf(message)).concat(String.valueOf(String.valueOf(String.valueOf(String.valueOf(this.scopes[i])).concat(String.valueOf(String.valueOf(separator))))));
      }

      JOptionPane.showMessageDialog(this.wizardHost.getDialogParent(), message, JspStrings.getString(40), JOptionPane.ERROR_MESSAGE, null);
      return false;
   }

   /**
    * Copies the model's rows into a fresh two-dimensional array; an empty table yields a
    * zero-length array.
    */
   public String[][] getBeanData() {
      Vector rows = this.tableModel.getDataVector();
      String[][] data = new String[rows.size()][];

      for(int row = 0; row < rows.size(); ++row) {
         Vector rowData = (Vector)rows.elementAt(row);
         data[row] = (String[])rowData.toArray(new String[rowData.size()]);
      }

      return data;
   }

   public void activated(WizardHost host) {
      // Finish is enabled on entry whatever the rows are, so an empty bean list is accepted.
      host.setFinishEnabled(true);
      this.project = (JBProject)host.getBrowser().getProjectView().getActiveProject();
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.addButton && !this.addingClass) {
         this.addingClass = true;
         this.addClass();
         this.addingClass = false;
      }

   }

   public void addClass() {
      if (this.startClass == "") {
         this.startClass = ProjectUtil.getPackageName(this.project);
      }

      // A null or empty result adds no row and leaves startClass unchanged.
      String className = PackageBrowserTree.browseClass(this.project, this, JspStrings.getString(60), this.startClass);
      if (className != null && className.length() != 0) {
         // The ID is "bean" plus the row count before adding, so the first row gets bean0 and the
         // second bean1.
         this.tableModel.addRow(new String[]{className, "bean".concat(String.valueOf(String.valueOf(this.beanTable.getRowCount()))), "session"});
         this.startClass = className;
         this.updateRemoveButton();
         // Opens the new row's ID cell for editing straight away.
         this.beanTable.editCellAt(this.beanTable.getRowCount() - 1, 1);
      }
   }

   public void updateRemoveButton() {
      // Remove needs both at least one row and a selected row; the table itself is disabled while
      // it is empty.
      this.removeButton.setEnabled(this.beanTable.getRowCount() > 0 && this.beanTable.getSelectedRow() != -1);
      this.beanTable.setEnabled(this.beanTable.getRowCount() > 0);
   }

   private void initialize() throws Exception {
      // Starts with zero rows; columnNames must already be filled by the constructor.
      this.tableModel = new DefaultTableModel(this.columnNames, 0);
      this.beanTable = new JTable(this.tableModel);
      this.tableScrollPane = new JScrollPane(this.beanTable);
      this.tableScrollPane.setPreferredSize(new Dimension(300, 200));
      // Column 2 holds the scope, and its editor is a combo limited to the scopes array.
      TableColumn scopeColumn = this.beanTable.getColumnModel().getColumn(2);
      JComboBox scopeCombo = new JComboBox(this.scopes);
      scopeColumn.setCellEditor(new DefaultCellEditor(scopeCombo));
      this.addButton.setMnemonic(JspStrings.getString(1).charAt(0));
      this.removeButton.setMnemonic(JspStrings.getString(57).charAt(0));
      this.setPageStyle(1);
      this.setPageTitle(JspStrings.getString(23));
      this.setInstructions(JspStrings.getString(66));
      this.setLargeIcon(JspWizardFilePage.ICON_JSPWIZARD);
      this.setLayout(new GridBagLayout());
      // The table spans four grid columns and takes all extra space. Add sits right-aligned in
      // column 1 and remove left-aligned in column 2, so the two buttons sit side by side.
      this.add(this.tableScrollPane, new GridBagConstraints(0, 0, 4, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 4, 0), 0, 0));
      this.add(this.addButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 13, 2, new Insets(4, 0, 4, 4), 0, 0));
      this.add(this.removeButton, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(4, 4, 4, 4), 0, 0));
      JTable table = this.beanTable;
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         private final JspWizardPage2 page;

         {
            this.page = JspWizardPage2.this;
         }

         public void valueChanged(ListSelectionEvent event) {
            this.page.updateRemoveButton();
         }
      });
      this.updateRemoveButton();
      this.addButton.addActionListener(this);
      JButton button = this.removeButton;
      button.addActionListener(new ActionListener() {
         private final JspWizardPage2 page;

         {
            this.page = JspWizardPage2.this;
         }

         // Removes the selected row and selects the same index again, or the new last row if the
         // last row was removed. For example, removing row 2 of 3 leaves 2 rows, so the index
         // drops to 1. If the table became empty the index becomes -1 and nothing is selected.
         public void actionPerformed(ActionEvent event) {
            int selectedRow = JspWizardPage2.getTable(this.page).getSelectedRow();
            if (selectedRow != -1) {
               JspWizardPage2.getTableModel(this.page).removeRow(selectedRow);
               if (selectedRow == JspWizardPage2.getTableModel(this.page).getRowCount()) {
                  --selectedRow;
               }

               if (selectedRow != -1) {
                  JspWizardPage2.getTable(this.page).getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
               }

               this.page.updateRemoveButton();
            }

         }
      });
   }

   public JspWizardPage2(JspState state) {
      this.addButton = new JButton(JspStrings.getString(0));
      this.removeButton = new JButton(JspStrings.getString(56));
      this.columnNames = new String[]{JspStrings.getString(8), JspStrings.getString(39), JspStrings.getString(59)};
      this.scopes = new String[]{"session", "page", "application"};
      this.state = state;

      // An exception during setup is printed and the page stays partly built.
      try {
         this.initialize();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
