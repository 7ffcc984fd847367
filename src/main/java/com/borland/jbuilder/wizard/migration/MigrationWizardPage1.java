/*
 * A wizard page for editing named package-migration settings and starting a migration run. Each
 * setting is a MigrationData object, loaded from .properties files in the "migration" folder under
 * the settings root and kept in dataByName under its name, and the combo box lists those names.
 * Choosing a name calls setCurrentData, which first copies the on-screen inputs into the outgoing
 * data and then updateControls pushes the new data into the description, file types and old/new
 * pairs table. Saving writes a data object to a .properties file, and startMigration validates the
 * current data before opening a StatusDlg. The page builds its components and loads settings
 * lazily, on its first activation.
 */
package com.borland.jbuilder.wizard.migration;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class MigrationWizardPage1
    extends BasicWizardPage
{
    /**
     * Set only after initialize and loadSettings both succeed, so a failed first activation is
     * retried on the next one.
     */
    private boolean initialized = false;
    /**
     * True while the combo model is being changed by code; the combo's action listener ignores
     * events then, so building the list or selecting an item does not trigger a settings switch.
     */
    private boolean refreshing;
    private boolean changed;
    private boolean visibleFlag;
    /**
     * Sticky flag meaning the pairs table may differ from currentData; the model listener sets it
     * on any table change and updatePackagePairs clears it once it has reloaded the table from
     * data.
     */
    private boolean editing;
  /**
   * Holds the bare name of the last file written by saveData, always ending in fileExtension.
   */
  private String fileName;
    private String settingsKey;
/**
 * Used both to filter settings files and to complete a name typed without an extension when
 * saving.
 */
private String fileExtension = ".properties";

    /**
     * The settings shown on screen; it is normally also a value in dataByName, registered there by
     * setCurrentData.
     */
    MigrationData currentData;
    MigrationTool tool;

    WizardHost wizardHost;

    JTabbedPane tabs;

    DefaultTableModel pairsModel;
    JTable pairsTable;

    JButton moveDownButton;
    JButton moveUpButton;
    JButton removeButton;
    JButton addButton;
    JButton logBrowseButton;
    JButton backupBrowseButton;
    JButton sourceBrowseButton;
    JButton saveAsButton;
    JButton newSettingsButton;

    JCheckBox includeSwingBox;
    JCheckBox deprecatedBox;
    JCheckBox logFileCheck;
    JCheckBox backupCheck;

    JTextField logFileField;
    JTextField backupDirField;
    JTextField sourceDirField;
    JTextField fileTypesField;

    JTextArea descriptionArea;
    DefaultComboBoxModel settingsModel;
    JComboBox settingsCombo;
    JLabel hintLabel;
    JLabel fileTypesLabel;
    JLabel sourceLabel;
    JLabel settingsLabel;

    /**
     * Maps each settings name to its MigrationData; it drives the combo list, and a later entry
     * with the same name replaces an earlier one.
     */
    HashMap dataByName = new HashMap();

    JBProject project;


    /**
     * Remembers the last active settings name; it is written by saveAllChanges and read by
     * refreshSettingsList, both only when the wizard host has a browser.
     */
    static final GlobalProperty historyProperty =
            new GlobalProperty("MigrationTool.history", "active_project");
    static final String historyKeyName = "MigrationTool.history";
    static String defaultFileName;
    static String settingsFileNames[];
    static String defaultLogName = ResStrings.getResourceString(14);
    static String migrationFolder = "migration";
    static String defaultName = "defaults";
    static String fileList[];
  static final String instructionsText = ResStrings.getResourceString(90);
  private static final String backupSuffix = "_backup";
  static {
    settingsFileNames = new String[4];
    settingsFileNames[0] = "jb2_to_jb6_incl_swing.properties";
    settingsFileNames[1] = "jb2_to_jb6_no_swing.properties";
    settingsFileNames[2] = "jb201x_to_jb6_incl_swing.properties";
    settingsFileNames[3] = "to_javax_swing.properties";
    defaultFileName = settingsFileNames[0];
  }
  private static final String iconPath = "images/migration32.gif";
  static Class pageClass;
  static Class dialogClass;


    /**
     * Converts a checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can
     * be called inside the constructor's field expression.
     */
    static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

    /**
     * A null, empty or blank field falls back to defaultLogName as the chooser's starting file; if
     * the chooser is cancelled, that fallback name is written back into the field.
     */
    private void browseLogFile()
    {
        String fname = logFileField.getText();

        if(fname == null)
            fname = defaultLogName;

        if(fname.trim().length() == 0)
            fname = defaultLogName;

        UrlFilter urlFilter = new LogFileFilter();

        fname = chooseFile(ResStrings.getResourceString(79), fname, urlFilter);

        logFileField.setText(fname);
    }

    private void browseBackupDir()
    {
        String selection = backupDirField.getText();

        selection = chooseDirectory(ResStrings.getResourceString(78), selection);

        backupDirField.setText(selection);
    }

    /**
     * Returns the chosen file path, or initialValue unchanged when the chooser yields no Url, so
     * cancelling leaves the caller's field as it was.
     */
    private String chooseFile(String title, String initialValue, UrlFilter filter)
    {
        //Create Url chooser
        File f = new File(initialValue);
        UrlChooser chooser = new UrlChooser(this, new Url(f));
        chooser.setTitle(title);

        if(filter != null)
            chooser.addUrlFilter(filter);

        //Show it and get the path
        chooser.setVisible(true);
        // The selection is read after the chooser is disposed, so the chooser must still report
        // its Url once closed.
        chooser.dispose();
        Url url = chooser.getUrl();
        if(url!=null)
        {
            initialValue = url.getFile();
        }

        chooser.removeAll();
        chooser = null;

        return initialValue;
    }

    /**
     * An empty or null start value becomes user.home + separator + "jbproject", so with user.home
     * "/home/u" the chooser opens on "/home/u/jbproject"; a cancelled chooser returns that value,
     * not the empty input.
     */
    private String chooseDirectory(String title, String initialValue)
    {
        if (initialValue==null || initialValue.equals("")) {
        initialValue = String.valueOf(System.getProperties().getProperty("user.home")) + File.separator + "jbproject";
        }

        //Create Url chooser
        File f = new File(initialValue);
        UrlChooser chooser = new UrlChooser(this, 1, new Url(f));
        chooser.setTitle(title);

        //Show it and get the path
        chooser.setVisible(true);
        chooser.dispose();
        // Brings keyboard focus back to the page once the chooser has closed.
        requestFocus();
        Url url = chooser.getUrl();
        if(url!=null)
            initialValue = url.getFile();

        chooser.removeAll();
        chooser = null;

        return initialValue;
    }

    private void browseSourceDir()
    {
        String selection = sourceDirField.getText();

        selection = chooseDirectory(ResStrings.getResourceString(80), selection);

        sourceDirField.setText(selection);
    }

    /**
     * Saves one data object to disk and returns whether it was written. Validation runs without
     * confirm, so only the file types and the pairs are checked, not the directories. A file is
     * asked for when saveAs is set or when the data has no file yet; otherwise it is written back
     * to its own file.
     */
    private boolean saveData(MigrationData data, boolean saveAs)
    {
        boolean result = true;

        if(!checkInput(data, false))
            result = false;

        if(result)
        {
            Url url = data.getFileUrl();
            if(saveAs || (url == null))
            {
                Url top = PropertyManager.getSettingsRootUrl();
                // The chooser opens in the migration folder under the settings root, creating that
                // folder first if it does not exist yet.
                File topDir = new File(top.getFile() + File.separator + migrationFolder);
                if(!topDir.exists())
                {
                    topDir.mkdir();
                }
                UrlChooser chooser = new UrlChooser(this, new Url(topDir));
                  UrlFilter urlFilter = new UrlFilter() {
                      public String getDescription()
                      {
                          return ResStrings.getResourceString(73);
                      }

                      // Only file names ending in fileExtension are listed; a null Url is
                      // rejected.
                      public boolean accept(Url url)
                      {
                          if(url == null)
                              return false;
                          else
                              return url.getName().endsWith(fileExtension);
                      }
                  };
                chooser.addUrlFilter(urlFilter);
                chooser.setTitle(ResStrings.getResourceString(76));
                  chooser.setVisible(true);
                chooser.dispose();

                // A cancelled chooser leaves url null, which makes the method return false below.
                url = chooser.getUrl();

                requestFocus();
            }

          if((url != null) && !url.equals(""))
          {
              try
              {
                  File outputFile = url.getFileObject();
                  this.fileName = outputFile.getName();
                  // A name without the extension gets it appended, so "mine" chosen in a folder
                  // becomes "mine.properties" in that same folder.
                  if (!this.fileName.endsWith(this.fileExtension)) {
                      this.fileName += this.fileExtension;
                  }
                  String filePathname = outputFile.getParent() + File.separator + this.fileName;
                  data.saveAs(filePathname);
                  result = true;
              }
              catch(Exception e)
              {
                  e.printStackTrace();
                  result = false;
              }
            }
            else
                result = false;
        }

        return result;
    }

    /**
     * Asks, for each dirty setting, whether to save it, after first copying the screen into
     * currentData so that unsaved edits count as dirty. Returns false if the user cancels or a
     * requested save fails, and only on success records the current name as the history entry.
     */
    private boolean saveAllChanges()
    {
        boolean result = true;

        copyInputsToData();

        // Captured before the loop so the history entry names the setting that was on screen,
        // whichever ones get saved.
        String currentName = currentData.getName();

        for(Iterator iter = dataByName.keySet().iterator(); iter.hasNext();)
        {
            Object key = iter.next();
            MigrationData data = (MigrationData) dataByName.get(key);
            if(data.isDirty())
            {
                int result2 = JOptionPane.showConfirmDialog(this,
                       Strings.format(ResStrings.getResourceString(72),
                                           data.getName()),
                                      ResStrings.getResourceString(61),
                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                      JOptionPane.QUESTION_MESSAGE);
                // Each break leaves only the switch, so the loop still offers every remaining
                // dirty setting; result holds the outcome of the last Cancel or Yes answer.
                switch(result2)
                {
                    case JOptionPane.CANCEL_OPTION:
                        result = false;
                        break;
                    case JOptionPane.NO_OPTION:
                        break;
                    case JOptionPane.YES_OPTION:
                        result = saveData(data, false);
                        break;
                }
            }
        }

        if(result && (wizardHost.getBrowser() != null))
            historyProperty.setValue(currentName);

        return result;
    }

    /**
     * Stores the table's two columns into currentData as two parallel arrays of equal length, one
     * entry per row.
     */
    private void copyPairsToData()
    {
        // An open cell editor holds typed text that is not yet in the model; stopping the edit
        // commits it, and if that fails or throws, the edit is cancelled so reading the model
        // stays consistent.
        if(pairsTable.isEditing())
        {
            boolean ok = false;

            try
            {
                ok = pairsTable.getCellEditor().stopCellEditing();
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                ok = false;
            }
            if(!ok)
                pairsTable.getCellEditor().cancelCellEditing();
        }

        int rowCount = pairsModel.getRowCount();
        String oldList[] = new String[rowCount];
        String newList[] = new String[rowCount];

        for(int i=0; i<rowCount; i++)
        {
            oldList[i] = (String) pairsModel.getValueAt(i, 0);
            newList[i] = (String) pairsModel.getValueAt(i, 1);
        }
        currentData.setOldList(oldList);
        currentData.setNewList(newList);
    }

    /**
     * Sets Remove, Move Up and Move Down from the selected row. Remove needs a selection in a
     * non-empty table. With three rows, row 0 enables only Down, row 1 enables both and row 2
     * enables only Up; a single row or no selection disables both move buttons.
     */
    private void updateButtons()
    {
        int selected = pairsTable.getSelectedRow();
        int last = pairsModel.getRowCount() - 1;

        removeButton.setEnabled((selected > -1) && (last > -1));

        if((selected >= 0) && (last >= 0) && ((selected != 0) || (last != 0)))
        {
            if((selected == 0) && (last > 0))
            {
                moveUpButton.setEnabled(false);
                moveDownButton.setEnabled(true);
            }
            else if((selected > 0) && (selected < last))
            {
                moveUpButton.setEnabled(true);
                moveDownButton.setEnabled(true);
            }
            else if(selected == last)
            {
                moveUpButton.setEnabled(true);
                moveDownButton.setEnabled(false);
            }
        }
        else
        {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }
    }

    /**
     * The screen is copied into the outgoing data before currentData changes, so its edits are
     * kept in that object.
     */
    private void setCurrentData(MigrationData data)
    {
        copyInputsToData();

        // A null argument, as when nothing is selected in an empty list, is replaced by a fresh
        // MigrationData, which is then registered like any other.
        if(data == null)
            data = new MigrationData();

        String name = data.getName();

        // Registering under the name replaces any existing entry with that name, and the combo
        // gets the name only if it is missing.
        dataByName.put(name, data);

        if(settingsModel.getIndexOf(name) == -1)
            settingsModel.addElement(name);

        currentData = data;

        updateControls();
    }

    /**
     * Copies the text fields into currentData; the pairs are copied only when an edit is pending,
     * so an untouched table does not overwrite the stored lists.
     */
    private void copyInputsToData()
    {
        if(currentData != null)
        {
            currentData.setSourceDirectory(sourceDirField.getText());
            currentData.setBackupDirectory(backupDirField.getText());
            currentData.setLogFileName(logFileField.getText());
            currentData.setFileTypesAsText(fileTypesField.getText());
            if(isEditPending())
                copyPairsToData();
        }
    }

  /**
   * Deletes the current settings file after a yes/no confirmation, which is shown only when the
   * combo holds more than one entry; with a single entry the result stays NO and nothing happens.
   */
  private void deleteSettings()
  {
    int result = JOptionPane.NO_OPTION;

    if(settingsCombo.getItemCount() > 1)
      result = JOptionPane.showConfirmDialog(this,
                                             Strings.format(ResStrings.getResourceString(15),
                                             currentData.getName()),
                                             ResStrings.getResourceString(61),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE);

    if(result == JOptionPane.YES_OPTION)
    {
      try
      {
        // The map entry and the list are changed only if the file delete succeeds; an IOException
        // is printed and leaves everything in place.
        VFS.delete(currentData.getFileUrl());
        dataByName.remove(currentData.getName());
        refreshSettingsList();
      }
      catch(IOException e)
      {
        e.printStackTrace();
      }
    }
  }

    /**
     * Commits any pending edit, then recomputes the button states from the current selection and
     * moves only if Move Up is enabled. The row is removed and reinserted one place higher, so
     * selected row 2 ends at row 1 and stays selected and visible. The model events mark the table
     * as edited.
     */
    private void moveRowUp()
    {
        if(isEditPending())
            copyPairsToData();

        updateButtons();

        if(moveUpButton.isEnabled())
        {
            int index = pairsTable.getSelectedRow();
            Object row [] = {pairsModel.getValueAt(index, 0), pairsModel.getValueAt(index, 1)};
            pairsModel.removeRow(index);
            pairsModel.insertRow(--index, row);
            pairsTable.addRowSelectionInterval(index, index);
            pairsTable.scrollRectToVisible(pairsTable.getCellRect(index, 0, true));
        }
    }

    /**
     * Same steps as moveRowUp, reinserting one place lower, so selected row 1 ends at row 2; Move
     * Down is disabled on the last row, which keeps the insert index inside the table.
     */
    private void moveRowDown()
    {
        if(isEditPending())
            copyPairsToData();

        updateButtons();

        if(moveDownButton.isEnabled())
        {
            int index = pairsTable.getSelectedRow();
            Object row [] = {pairsModel.getValueAt(index, 0), pairsModel.getValueAt(index, 1)};
            pairsModel.removeRow(index);
            pairsModel.insertRow(++index, row);
            pairsTable.addRowSelectionInterval(index, index);
            pairsTable.scrollRectToVisible(pairsTable.getCellRect(index, 0, true));
        }
    }

    /**
     * Removes the selected row, keeps a nearby row selected, then writes the table into
     * currentData and refreshes the buttons.
     */
    private void removeRow()
    {
        int index = pairsTable.getSelectedRow();

        // Remove the selected row, if there is one
        if(index > -1 && index < pairsModel.getRowCount())
            pairsModel.removeRow(index);

        int rows = pairsModel.getRowCount();
        if (rows > 0) {
            // The next row has moved into the removed index, so that same index is selected again.
            if (index < rows) {
                // selection has already moved down
                pairsTable.addRowSelectionInterval(index, index);
            } else {
                // It was last selected line
                if (--index < rows) {
                    // The line exists, select it
                    pairsTable.addRowSelectionInterval(index, index);
                }
            }
        } else {
            pairsModel.setNumRows(0);
        }
        // Runs unconditionally, so the removal reaches currentData even when no other edit is
        // pending.
        copyPairsToData();
        updateButtons();
    }

    /**
     * Appends an empty pair, selects and scrolls to it, and opens its first cell for typing; the
     * model event marks the table as edited.
     */
    private void addRow()
    {
        pairsModel.addRow(new Object[] {"", ""});
        int x = pairsModel.getRowCount() - 1;
        pairsTable.addRowSelectionInterval(x, x);
        pairsTable.scrollRectToVisible(pairsTable.getCellRect(x, 0, true));
        pairsTable.requestFocus();
        pairsTable.editCellAt(x, 0);
    }

    /**
     * The dialog's data becomes current only when the user confirms; clearAll runs in either case.
     */
    private void createNewSettings() {
        NewSettingsDlg dlg = new NewSettingsDlg(getWizardHost().getDialogParent(), this);
        dlg.show();
        if(dlg.userOK())
            setCurrentData(dlg.getMigrationData());
        dlg.clearAll();
    }

    private void saveAll() {
        saveAllChanges();
    }

    private void setFinishEnabled(boolean isEnabled) {
        wizardHost.setFinishEnabled(isEnabled);
    }

    private void setEditing(boolean isEdit) {
        this.editing = isEdit;
    }

    /**
     * Also counts an open cell editor as pending, and once that is seen the flag stays set until
     * updatePackagePairs clears it.
     */
    private boolean isEditPending()
    {
        editing = editing || pairsTable.isEditing();
        return editing;
    }

    /**
     * Builds the page once: a top row with the settings combo, the New and Save As buttons and the
     * description, above a tabbed pane whose first tab (index 0) holds the pairs table and whose
     * second (index 1) holds the directories, file types, log and options. It then wires every
     * listener. createComponents must run first because the layout code adds the fields it
     * creates.
     */
    private void initialize() throws Exception
    {
        setPageTitle(ResStrings.getResourceString(53));
        setInstructions(instructionsText);
        setPageStyle(1);

        createComponents();

        JPanel topPanel = new JPanel(new GridBagLayout());

        // Settings label
        topPanel.add(settingsLabel,
                     new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 4),
                                            0, 0));

        // Settings combo
        topPanel.add(settingsCombo,
                     new GridBagConstraints(1, 0, 1, 1, 1, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 4),
                                            0, -2));

        // Command buttons
        JPanel panel = new JPanel(new GridLayout(1, 2, 4, 0));
        panel.add(newSettingsButton);
        panel.add(saveAsButton);
        topPanel.add(panel,
                     new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0),
                                            0, 0));

        // Description Panel
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(descriptionArea);
        scrollPane.setBorder(null);
        // A zero preferred width with a fixed height of 55 lets the grid stretch the description
        // across the row while keeping it a few lines tall.
        scrollPane.setPreferredSize(new Dimension(0, 55));

        topPanel.add(scrollPane,
                     new GridBagConstraints(0, 1, 3, 1, 1, 1,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(8, 0, 8, 0),
                                            0, 0));


        JPanel detailsPanel = new JPanel(new GridBagLayout());
        detailsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 7, 7));
        // Source code label
        detailsPanel.add(sourceLabel,
                         new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0),
                                                0, 0));

        // Source directory text field
        detailsPanel.add(sourceDirField,
                         new GridBagConstraints(0, 1, 1, 1, 1, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 0, 0, 0),
                                                0, 0));

        // Source directory browse button
        detailsPanel.add(sourceBrowseButton,
                         new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 4, 0, 0),
                                                0, 0));

        // Backup directory check
        detailsPanel.add(backupCheck,
                         new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(8, 0, 0, 0),
                                                0, 0));

        // Backup directory text field
        detailsPanel.add(backupDirField,
                         new GridBagConstraints(0, 3, 1, 1, 1, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 0, 0, 0),
                                                0, 0));

        // Backup directory browse button
        detailsPanel.add(backupBrowseButton,
                         new GridBagConstraints(1, 3, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 4, 0, 0),
                                                0, 0));

        // File types label and field
        detailsPanel.add(fileTypesLabel,
                         new GridBagConstraints(0, 4, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(8, 0, 0, 0),
                                                0, 0));

        detailsPanel.add(fileTypesField,
                         new GridBagConstraints(0, 5, 2, 1, 1, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 0, 0, 0),
                                                0, 0));

        // Log file check
        detailsPanel.add(logFileCheck,
                         new GridBagConstraints(0, 6, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(8, 0, 0, 0),
                                                0, 0));

        // Log file text field
        detailsPanel.add(logFileField,
                         new GridBagConstraints(0, 7, 1, 1, 1, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 0, 0, 0),
                                                0, 0));

        // Log Browse button
        detailsPanel.add(logBrowseButton,
                         new GridBagConstraints(1, 7, 1, 1, 0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 4, 0, 0),
                                                0, 0));

        // Options panel
        JPanel optionPanel = new JPanel(new GridBagLayout());
        optionPanel.setBorder(BorderFactory.createTitledBorder(ResStrings.getResourceString(47)));
        optionPanel.add(includeSwingBox,
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 8, 0, 8),
                                        0, 0));

        optionPanel.add(deprecatedBox,
                 new GridBagConstraints(0, 1, 1, 1, 0, 1,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(8, 8, 0, 8),
                                        0, 0));
        // The options panel sits in the third column and spans all eight detail rows.
        detailsPanel.add(optionPanel,
              new GridBagConstraints(2, 0, 1, 8, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 8, 0, 0),
                                    0, 0));
      // An empty filler in row 8 takes all the spare height (weighty 1), so the detail rows stay
      // packed at the top.
      detailsPanel.add(new JPanel(),
         new GridBagConstraints(0, 8, 3, 1, 0, 1,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0),
                                       0, 0));

        JPanel pairsPanel = new JPanel(new GridBagLayout());
        pairsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 7, 7));

        // Creates the model and installs it on the table made in createComponents; the table
        // listeners further down attach to this model.
        createTable();
        JScrollPane tableScroller = new JScrollPane(pairsTable);
        tableScroller.setPreferredSize(new Dimension(500, 165));
        pairsPanel.add(tableScroller,
                       new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(1, 0, 0, 0),
                                              0, 0));

        // Table control panel
        panel = new JPanel(new GridLayout(1, 4, 4, 0));
        panel.add(addButton);
        panel.add(removeButton);
        panel.add(moveUpButton);
        panel.add(moveDownButton);

        pairsPanel.add(panel,
                       new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(8, 0, 0, 0),
                                              0, 0));

        tabs.addTab(ResStrings.getResourceString(52), null, pairsPanel, ResStrings.getResourceString(51));
        tabs.addTab(ResStrings.getResourceString(3), null, detailsPanel, ResStrings.getResourceString(2));

        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);

    settingsCombo.addActionListener(new ActionListener()
    {
        // Ignored while refreshing; otherwise the selected name is looked up and made current, and
        // a name with no entry passes null, which setCurrentData turns into a new empty setting.
        public void actionPerformed(ActionEvent e)
        {
            if(!refreshing)
            {
                String key = (String) settingsModel.getSelectedItem();
                MigrationData data = (MigrationData) dataByName.get(key);
                setCurrentData(data);
            }
        }
    });

    settingsCombo.addKeyListener(new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
        int key = e.getKeyCode();
        if(key == KeyEvent.VK_DELETE)
          deleteSettings();
        }
    });

    newSettingsButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            createNewSettings();
        }
    });

    saveAsButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // The screen is copied into currentData first so the saved file holds what is shown.
            copyInputsToData();
            saveData(currentData, true);
        }
    });

    sourceBrowseButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
          {
              browseSourceDir();
          }
    });

  backupCheck.addActionListener(new ActionListener()
      {
      // Enables the backup directory field and its browse button only while the box is ticked, and
      // greys the field's background when off.
      public void actionPerformed(ActionEvent e)
      {
        boolean enabled = backupCheck.isSelected();
        backupDirField.setEnabled(enabled);
        backupBrowseButton.setEnabled(enabled);
        if(enabled == true)
        {
          backupDirField.setBackground(UIManager.getColor("TextField.background"));
        }
        else
        {
          backupDirField.setBackground(SystemColor.control);
        }
      }
      });

    backupBrowseButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
          {
              browseBackupDir();
          }
    });

    logFileCheck.addActionListener(new ActionListener()
    {
        // Same toggle for the log file field and its browse button.
        public void actionPerformed(ActionEvent e)
      {
          {
        boolean enabled = logFileCheck.isSelected();
        logFileField.setEnabled(enabled);
        logBrowseButton.setEnabled(enabled);
        if(enabled == true)
        {
          logFileField.setBackground(UIManager.getColor("TextField.background"));
        }
        else
        {
          logFileField.setBackground(SystemColor.control);
        }
      }
      }
    });

    logBrowseButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
          {
              browseLogFile();
          }
    });

    pairsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
        public void valueChanged(ListSelectionEvent e) {
        // Button states are updated only once a selection change has settled.
        if(!e.getValueIsAdjusting()) {
            updateButtons();
        }
        }
    });

    pairsModel.addTableModelListener(new TableModelListener()
    {
        // Every model change, including the reload done by updatePackagePairs, marks the table as
        // edited and refreshes the buttons.
        public void tableChanged(TableModelEvent e)
        {
          setEditing(true);
          updateButtons();
        }
    });

    addButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            addRow();
        }
    });

    removeButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          removeRow();
        }
    });

    moveUpButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          moveRowUp();
        }
    });

    moveDownButton.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          moveRowDown();
        }
    });

    }

    private void createTable()
    {
        // Two columns and no rows; the columns hold the old and the new package names, read as
        // columns 0 and 1 elsewhere.
        pairsModel = new DefaultTableModel(0, 2);

        Vector columns = new Vector();
        columns.addElement(ResStrings.getResourceString(34));
        columns.addElement(ResStrings.getResourceString(35));
        pairsModel.setColumnIdentifiers(columns);

        pairsTable.setModel(pairsModel);
        // Single selection means the row-move code only has to handle one selected index.
        pairsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pairsTable.setRowSelectionAllowed(true);
    }

    /**
     * Creates the controls with their resource-string labels; each mnemonic is the first character
     * of a separate resource string.
     */
    private void createComponents()
    {
        settingsLabel = new JLabel(ResStrings.getResourceString(81));
        settingsModel = new DefaultComboBoxModel();
        settingsCombo = new JComboBox(settingsModel);
        settingsCombo.setEditable(false);
        settingsLabel.setLabelFor(settingsCombo);
        settingsLabel.setDisplayedMnemonic(ResStrings.getResourceString(82).charAt(0));

        newSettingsButton = new JButton(ResStrings.getResourceString(37));
        newSettingsButton.setMnemonic(ResStrings.getResourceString(38).charAt(0));

        saveAsButton = new JButton(ResStrings.getResourceString(70));
        saveAsButton.setMnemonic(ResStrings.getResourceString(71).charAt(0));

        descriptionArea = new DescriptionTextArea();

        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setLineWrap(true);

        tabs = new JTabbedPane();

        // Source code label
        sourceLabel = new JLabel(ResStrings.getResourceString(83));
        // Source directory text field
        sourceDirField = new JTextField();
        // Source directory browse button
        sourceBrowseButton = new JButton();
        sourceLabel.setLabelFor(sourceDirField);
        sourceLabel.setDisplayedMnemonic(ResStrings.getResourceString(84).charAt(0));
        sourceBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

        // Backup starts ticked and logging starts unticked, which matches the enabled log field
        // and log browse button being turned off below.
        backupCheck = new JCheckBox(ResStrings.getResourceString(6), true);

        backupDirField = new JTextField();

        backupBrowseButton = new JButton();
        backupBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

        backupCheck.setMnemonic(ResStrings.getResourceString(7).charAt(0));

        logFileCheck = new JCheckBox(ResStrings.getResourceString(74));

        logFileCheck.setMnemonic(ResStrings.getResourceString(75).charAt(0));

        // The default log path is user.home, then "jbproject", then defaultLogName, so for
        // user.home "/home/u" it is "/home/u/jbproject/" followed by that name.
        String path = String.valueOf(System.getProperties().getProperty("user.home")) + File.separator +
              "jbproject" + File.separator + defaultLogName;
        File f = new File(path);
        String fileName = new Url(f).getFile();
        logFileField = new JTextField(fileName);
        logFileField.setEnabled(false);
        logFileField.setBackground(SystemColor.control);

        logBrowseButton = new JButton();
        logBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        logBrowseButton.setEnabled(false);

        fileTypesLabel = new JLabel(ResStrings.getResourceString(28));
        fileTypesField = new JTextField("", 15);

        fileTypesLabel.setLabelFor(fileTypesField);
        fileTypesLabel.setDisplayedMnemonic(ResStrings.getResourceString(29).charAt(0));

        includeSwingBox = new JCheckBox(ResStrings.getResourceString(56), true);
        includeSwingBox.setMnemonic(ResStrings.getResourceString(57).charAt(0));

        deprecatedBox = new JCheckBox(ResStrings.getResourceString(54));
        deprecatedBox.setMnemonic(ResStrings.getResourceString(55).charAt(0));

        pairsTable = new JTable();

        addButton = new JButton(ResStrings.getResourceString(0));
        addButton.setMnemonic(ResStrings.getResourceString(1).charAt(0));

        removeButton = new JButton(ResStrings.getResourceString(59));
        removeButton.setMnemonic(ResStrings.getResourceString(60).charAt(0));

        moveUpButton = new JButton(ResStrings.getResourceString(88));
        moveUpButton.setMnemonic(ResStrings.getResourceString(89).charAt(0));

        moveDownButton = new JButton(ResStrings.getResourceString(19));
        moveDownButton.setMnemonic(ResStrings.getResourceString(20).charAt(0));
    }

    /**
     * Fills dataByName from the migration folder, sets an initial currentData from the default
     * bundled file, builds the combo list, then fills the source and backup fields. Any failure
     * while loading leaves currentData as an empty MigrationData.
     */
    private void loadSettings()
    {
        try
        {
            for(int i = 0; i < settingsFileNames.length; i++)
            {
                // look up each bundled settings file
                PropertyManager.getSettingsUrl(migrationFolder + '/' +
                                               settingsFileNames[i]);
            }
          // Built from the settings root's full name plus "/migration", the same folder that
          // saveData offers for new files.
          Url topUrl = new Url("file", PropertyManager.getSettingsRootUrl().getFullName() +
                                         '/' + migrationFolder);

          loadSettingsFrom(topUrl);

          Url url = PropertyManager.getSettingsUrl(migrationFolder + '/' +
                                                         defaultFileName);

            currentData = new MigrationData(url);

        }
        catch(Exception e)
        {
            currentData = new MigrationData();
        }

        // The combo list and the selected setting are settled here, before the directory fields
        // below are filled.
        refreshSettingsList();

        StringBuffer sb = new StringBuffer();
        // Uses the project's default source path when a project exists and that path is non-empty;
        // otherwise user.home + separator + "jbproject".
        if (project != null) {
            sb.append(project.getPaths().getDefaultSourcePath().getFile());
        }
        if (sb.length() == 0) {
            sb.append(System.getProperties().getProperty("user.home"));
            sb.append(File.separator);
            sb.append("jbproject");
        }
        sourceDirField.setText(sb.toString());
        // The backup directory is the source path plus "_backup", so "/home/u/jbproject" gives
        // "/home/u/jbproject_backup". These two values reach currentData only at a later
        // copyInputsToData, such as in startMigration.
        backupDirField.setText(sb.toString() + backupSuffix);
    }

    /**
     * Rebuilds the combo list from dataByName and makes the selected entry current. With
     * refreshing set, the combo events caused by these model changes are ignored, and the real
     * switch happens once through setCurrentData at the end.
     */
    private synchronized void refreshSettingsList()
  {
    refreshing = true;

    String lastSelected = null;
    boolean setInitialSelection = false;

      if(wizardHost.getBrowser() != null)
        lastSelected = historyProperty.getValue();

      // Clearing the model also clears its selection, so DefaultComboBoxModel then selects the
      // first name added; HashMap order is unspecified, so that first name is arbitrary unless the
      // history name is found.
      if(settingsModel.getSize() > 0)
          settingsModel.removeAllElements();

      String key;

    // The loop walks a clone, so the map's key set is not iterated directly while this method
    // runs.
    HashMap map = (HashMap) dataByName.clone();

    for(Iterator iter = map.keySet().iterator(); iter.hasNext();)
    {
        key = (String) iter.next();
        if(settingsModel.getIndexOf(key) == -1)
        {
            settingsModel.addElement(key);
            if(key.equals(lastSelected))
                setInitialSelection = true;
        }
    }

    // The remembered name overrides the default selection only if it is still present in the map.
    if(setInitialSelection)
     settingsModel.setSelectedItem(lastSelected);


    refreshing = false;

    key = (String) settingsModel.getSelectedItem();
    // This local shadows the field; setCurrentData then assigns the field and copies the screen
    // into the previous data first.
    MigrationData currentData = (MigrationData) dataByName.get(key);
    setCurrentData(currentData);

    updateControls();
  }

  /**
   * Decides whether a settings file suits the default locale. For English every name ending in
   * fileExtension matches. For another language, say "de", "a_de.properties" matches, and
   * "a.properties" matches only when no "a_de.properties" exists beside it, so a localized file
   * takes precedence over its base file.
   */
  private boolean isMatchingLocale(Url url) {
    String suffix = null;
    String lang = Locale.getDefault().getLanguage();
    if (lang.equals("en")) {
      suffix = fileExtension;
    } else {
      suffix = '_' + lang + fileExtension;
    }
    String path = url.getFile();
    if (path.endsWith(suffix)) {
      return true;
    }
    if (!lang.equals("en") && path.endsWith(fileExtension)) {
      String newPath = path.substring(0, path.lastIndexOf(fileExtension));
      File f = new File(newPath + suffix);
      // The check looks at the local file system through java.io.File with the Url's file path.
      return !f.exists();
    }
    return false;
  }

    /**
     * Loads every .properties child of the folder that passes isMatchingLocale into dataByName
     * under its own name. Backslashes in the path are turned into forward slashes before the Url
     * is rebuilt, and a file that fails to load is printed and skipped.
     */
    private void loadSettingsFrom(Url path)
    {
        Url[] children = VFS.getChildren(path, new RegularExpression("*.properties"), 2);
        String name = null;
        for(int i=0; i<children.length; i++)
        {
            name = children[i].getFile().replace('\\', '/');
            Url newUrl = new Url(children[i].getProtocol(), children[i].getHost(), name, children[i].getAnchor());
            if (isMatchingLocale(newUrl)) {
              try
              {
                MigrationData md = new MigrationData(newUrl);
                dataByName.put(md.getName(), md);
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }
            }
        }
    }

  void showError(String msg) {
    JOptionPane.showMessageDialog(this, msg, ResStrings.getResourceString(25), JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Reloads the table from currentData. Only the first min(old, new) entries are used, so lists of
   * 5 and 3 give three rows. The first row is selected when there is one. The editing flag is
   * cleared last, because the reload itself fires model events that set it.
   */
  public void updatePackagePairs() {
    String oldList[] = currentData.getOldList();
    String newList[] = currentData.getNewList();
    pairsModel.setNumRows(0);
    int num = Math.min(oldList.length, newList.length);
    for (int i = 0; i < num; i++) {
      pairsModel.addRow(new Object[] {oldList[i], newList[i]});
    }
    if (num > 0) {
      pairsTable.addRowSelectionInterval(0, 0);
    }
    updateButtons();
    setEditing(false);
  }

    /**
     * Selects the current name in the combo with refreshing forced on, then restores the previous
     * value so a call made during refreshSettingsList leaves its flag set. It then fills the
     * description, the file types and the pairs table from currentData.
     */
    public void updateControls()
    {
        boolean wasRefreshing = refreshing;
        refreshing = true;
        settingsModel.setSelectedItem(currentData.getName());
        refreshing = wasRefreshing;
        descriptionArea.setText(Strings.format(ResStrings.getResourceString(16),
                currentData.getName(),
                currentData.getDescription()));

        fileTypesField.setText(currentData.getFileTypesAsText());

      // load package replacements.
      updatePackagePairs();
    }

    /**
     * Copies the screen into currentData, runs the full confirming validation and opens the status
     * dialog only if every check passes.
     */
    public void startMigration()
    {
        copyInputsToData();
        if(checkInput(currentData, true)) {
          new StatusDlg(this, currentData).show();
        }
    }

    /**
     * Validates data and, on the first failure, shows a warning, switches tabs and focuses the
     * matching control before returning false; null data returns false with no message. With
     * confirm, the source directory must be non-empty and an existing directory, and the backup
     * directory and log name must be non-empty while their boxes are ticked (the boxes are read
     * from the screen, not from data). The file types and both pair lists must always be
     * non-empty.
     */
    public boolean checkInput(MigrationData data, boolean confirm)
    {
        if(data == null)
        {
            return false;
        }

        if(confirm)
        {
            String parmString = data.getSourceDirectory();
            if(((parmString == null) || "".equals(parmString))) {
                showError(ResStrings.getResourceString(24));
              tabs.setSelectedIndex(0);
              sourceDirField.requestFocus();
              return false;
            }
            File tempFile = new File(parmString);
            if(!tempFile.isDirectory())
            {
                showError(ResStrings.getResourceString(24));
              tabs.setSelectedIndex(0);
              sourceDirField.requestFocus();
              return false;
            }
            if(backupCheck.isSelected())
            {
              parmString = data.getBackupDirectory();
              if((parmString == null) || "".equals(parmString))
              {
                showError(ResStrings.getResourceString(21));
                tabs.setSelectedIndex(0);
                backupDirField.requestFocus();
                return false;
              }
            }
            if(logFileCheck.isSelected())
            {
              parmString = data.getLogFileName();
              if((parmString == null) || "".equals(parmString))
              {
                showError(ResStrings.getResourceString(22));
                tabs.setSelectedIndex(0);
                logFileField.requestFocus();
                return false;
              }
            }
        }

        String args[] = data.getTypeList();
        if((args == null) || (args.length < 1))
        {
            showError(ResStrings.getResourceString(26));
            tabs.setSelectedIndex(0);
            fileTypesField.requestFocus();
            return false;
        }

        args = data.getOldList();
        String args2[] = data.getNewList();
        if((args == null) || (args2 == null) ||
           (args.length < 1) || (args2.length < 1))
        {
            showError(ResStrings.getResourceString(23));
            tabs.setSelectedIndex(1);
            pairsTable.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The first activation builds the page and loads the settings; an exception is printed and
     * leaves initialized false, so the next activation tries again. The superclass is notified
     * every time.
     */
    public void activated(WizardHost host)
    {
        if(!initialized)
        {
            try
            {
                initialize();
                loadSettings();
                initialized = true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        super.activated(host);
    }

    /**
     * Only stores its arguments and sets the page icon; the components are built later in
     * activated.
     */
    public MigrationWizardPage1(JBProject project,
                                WizardHost host,
                                MigrationTool migrationTool)
    {
        settingsKey = "jbuilder.packageMigrationWizard.settings";
        this.project = project;
        wizardHost = host;
        tool = migrationTool;
        // The class object used to find the icon resource is loaded on first construction and then
        // kept in the static pageClass.
        setSmallIcon(new
            ImageIcon(ResourceStrings.getResource(pageClass == null ? (pageClass =
            loadClass("com.borland.jbuilder.wizard.migration.MigrationWizardPage1")) : pageClass,
                                          iconPath)));
    }
}
