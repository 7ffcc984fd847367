/*
 * A property page that lists extra EAR content as a two-column table of file name and archive
 * path, with buttons to add files picked through a URL chooser and to remove selected rows.
 * FileTableModel holds the rows as two parallel lists, urls and xpaths, and each add and remove
 * changes both together. readProperties builds the model from OtherContentPropertyGroup and must
 * run before validateDialog or writeProperties, since fileModel is assigned only there. On
 * validation, any open cell edit is committed first, then empty and duplicate archive paths are
 * rejected.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class OtherContentPropertyPage extends EarWizardPropertyPage implements ListSelectionListener {
  FileTableModel fileModel;
  JTable fileTable;
  JButton removeButton;
  JButton addButton;
  JScrollPane tableScrollPane;
  GridBagLayout layout;
  private EarGrpFileNode node;

  static boolean isValidPath(String filePath) {
    return isCanonicalPath(filePath);
  }

  private static
  boolean isCanonicalPath(String filePath) {
    // getCanonicalPath throws IOException for a path the platform cannot resolve. In that case an
    // error dialog naming the path is shown and false is returned; any other path returns true.
    try {
      (new File(filePath)).getCanonicalPath();
      return true;
    } catch (java.io.IOException ex) {
      JOptionPane.showMessageDialog(null, Strings.format(EarWizardStrings.getString(66), filePath),
                                    EarWizardStrings.getString(7), JOptionPane.ERROR_MESSAGE);
    }
    return false;
  }

  private
  void updateRemoveButton() {
    // Enabled only while at least one row is selected.
    removeButton.setEnabled(fileTable.getSelectedRowCount() > 0);
  }

  void removeSelectedRows(ActionEvent e) {
    // Any pending edit is discarded before rows are removed.
    CellEditor cellEditor = fileTable.getCellEditor();
    if (cellEditor != null)
      cellEditor.cancelCellEditing();

    int rows[] = fileTable.getSelectedRows();
    fileTable.clearSelection();
    // Rows are removed from the highest selected index down, so earlier removals do not shift the
    // rows still to go. For example, selected rows {1, 3} remove row 3 first, then row 1.
    for (int i = 1; i <= rows.length; i++) {
      fileModel.removeRow(rows[rows.length - i]);
    }
  }

  void addFiles(ActionEvent e) {
    // A null result adds nothing; each chosen Url becomes a new row at the end.
    Url[] files = UrlChooser.promptForUrls(this, null);
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        Url file = files[i];
        fileModel.addRow(file);
      }
    }
  }

  private
  void buildLayout() throws java.lang.Exception {
    this.setLayout(layout);

    addButton.setMnemonic(EarWizardStrings.getString(1).charAt(0));
    addButton.setText(EarWizardStrings.getString(0));
    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addFiles(e);
      }
    });
    removeButton.setMnemonic(EarWizardStrings.getString(91).charAt(0));
    removeButton.setText(EarWizardStrings.getString(90));
    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSelectedRows(e);
      }
    });

    // The table spans both columns and takes all extra space. Below it, the add button's
    // horizontal weight pushes both right-anchored buttons to the right.
    this.add(tableScrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
    tableScrollPane.setPreferredSize(new Dimension(100, 100));
    tableScrollPane.getViewport().add(fileTable, null);

    this.add(addButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
    this.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));
  }

  public
  void valueChanged(ListSelectionEvent e) {
    updateRemoveButton();
  }

  public
  void writeProperties() {
    OtherContentPropertyGroup.setOtherContent(node, fileModel.getData());
  }

  public
  void readProperties() {
    // Each call replaces the model with a fresh copy of the stored map, so unsaved table edits are
    // lost.
    fileModel = new FileTableModel(OtherContentPropertyGroup.getOtherContent(node));
    fileTable.setModel(fileModel);
    // Column 1 is the archive path column.
    fileTable.getColumnModel().getColumn(1).setPreferredWidth(20);
    fileTable.getSelectionModel().addListSelectionListener(this);
    updateRemoveButton();
  }

  public
  HelpTopic getHelpTopic() {
    return isWizardPage() ? JBuilderHelp.TOPIC_WEarWizardOther : JBuilderHelp.TOPIC_DEarGroupOther;
  }

  public
  boolean validateDialog() {
    // stopCellEditing commits the value being typed through setValueAt, so validation sees it.
    CellEditor cellEditor = fileTable.getCellEditor();
    if (cellEditor != null)
      cellEditor.stopCellEditing();
    try {
      fileModel.validate();
    } catch (VetoException e) {
      reportValidationError(fileTable, e.getMessage());
      return false;
    }
    return true;
  }

  public
  int getPageStyle() {
    return 1;
  }


  public
  String getInstructions() {
    return EarWizardStrings.getString(80) + EarWizardStrings.getString(81);
  }

  public
  String getTitle() {
    return EarWizardStrings.getString(5);
  }

  JTabbedPane tabbedPane = new JTabbedPane();

  public
  OtherContentPropertyPage(EarGrpFileNode node) {
    // The components are created before buildLayout, which configures and places them. An
    // exception there is printed and the page is left partly built.
    this.layout = new GridBagLayout();
    tableScrollPane = new JScrollPane();
    addButton = new JButton();
    removeButton = new JButton();
    // A FileTable is used so the name column can show full-path tooltips.
    fileTable = new FileTable();

    this.node = node;
    try {
      buildLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Rows live in urls and xpaths at matching indices. Column 0 shows the Url's name, and column 1
   * is the editable archive path.
   */
  static
  class FileTableModel extends AbstractTableModel {
    List xpaths;
    List urls = new ArrayList();
    static private final String columnNames[] = {
        EarWizardStrings.getString(62),
        EarWizardStrings.getString(85)
    };

    public
    void setValueAt(Object aValue, int row, int col) {
      switch (col) {
        case 1: {
          // The trimmed value is stored only if isValidPath accepts it; otherwise the old path
          // stays. The update event still fires either way, so the cell redraws whichever path is
          // kept.
          String value = ((String) aValue).trim();
          if (isValidPath(value))
            xpaths.set(row, value);
          fireTableCellUpdated(row, col);
          break;
        }
      }
    }

    public
    boolean isCellEditable(int row, int col) {
      return col == 1;
    }

    public
    Object getValueAt(int row, int col) {
      switch (col) {
        case 0: {
          return ((Url) urls.get(row)).getName();
        }
        case 1: {
          return (String) xpaths.get(row);
        }
      }
      return null;
    }

    public
    String getColumnName(int col) {
      return columnNames[col];
    }

    public
    int getColumnCount() {
      return 2;
    }

    //---------------------------------------------------------------------

    public
    String getFilePathAt(int row) {
      return ((Url) urls.get(row)).getFile();
    }

    public
    void removeRow(int row) {
      urls.remove(row);
      xpaths.remove(row);
      fireTableRowsDeleted(row, row);
    }

    public
    void addRow(Url url) {
      urls.add(url);
      // A new row's archive path defaults to the file's name; for example, a Url named readme.txt
      // gets the path readme.txt.
      xpaths.add(url.getName());
      fireTableRowsInserted(urls.size() - 1, urls.size() - 1);
    }

    public
    int getRowCount() {
      return urls.size();
    }

    public
    SortedMap getData() {
      // Rows with an empty path are left out. Because keys are Urls, adding the same Url twice
      // keeps only the later row's path.
      TreeMap result = new TreeMap();
      for (int i = 0; i < urls.size(); i++)
        if (((String) xpaths.get(i)).length() > 0)
          result.put(urls.get(i), xpaths.get(i));
      return result;
    }

    public
    Set validate() throws VetoException {
      Set xpathSet = new HashSet();
      for (int i = 0; i < xpaths.size(); i++) {
        // Paths are compared after trimming, so " a" and "a" count as duplicates. The first empty
        // or repeated path throws a VetoException and ends the check.
        String field2 = ((String) xpaths.get(i)).trim();
        if (field2.length() == 0) {
          throw new VetoException(Strings.format(EarWizardStrings.getString(
              84), ((Url) urls.get(i)).getFile()));
        } else if (xpathSet.contains(field2)) {
          throw new VetoException(Strings.format(EarWizardStrings.getString(
              86), field2));
        } else {
          xpathSet.add(field2);
        }
      }
      return xpathSet;
    }

    public
    FileTableModel(SortedMap fileMap) {
      xpaths = new ArrayList();
      // Rows are created in the map's key order, which for a SortedMap means sorted by Url.
      Iterator iter = fileMap.keySet().iterator();
      while (iter.hasNext()) {
        Url url = (Url) iter.next();
        String xpath = (String) fileMap.get(url);
        urls.add(url);
        xpaths.add(xpath);
      }
    }
  }

  class FileTable extends JTable {

    public
    String getToolTipText(MouseEvent e) {
      String tipText = null;
      Point p = e.getPoint();
      int row = rowAtPoint(p);
      int col = columnAtPoint(p);
      // Tooltips appear only over the file name column and give that row's full file path, clipped
      // to the table's current width.
      if (col == 0 && row >= 0 && row < getModel().getRowCount()) {
        int width = (int) getSize().getWidth();
        tipText = ClipPath.clipMenuItemPath(((FileTableModel) getModel()).
                                            getFilePathAt(row), width);
      }
      return tipText;
    }
  }
}
