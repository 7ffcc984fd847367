/*
 * Swing page that edits an applet's run settings in propertyMap through the AppletRunner property
 * keys. readProperties fills the widgets and builds a fresh table model, writeProperties copies
 * the widgets back, and isPageValid checks that width and height are integers. Two radio buttons
 * pick between running a main class and running an HTML file. refreshSourceState enables one group
 * of widgets and disables the other. The fields htmlFile and tableModel are shared by these
 * methods. readProperties must run before the Add button or writeProperties is used, because
 * tableModel is null until then.
 */
package com.borland.jbuilder.runtime.applet;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppletRunner;
import com.borland.jbuilder.runtime.JavaRuntimePropertyPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.ui.TextFieldLabel;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Property page used to edit the settings for running an applet.
 */
public class AppletPropertyPage extends JavaRuntimePropertyPage
{
  /**
   * Set once in the constructor; when false, readProperties disables the HTML radio and forces
   * main-class mode whatever the stored setting says.
   */
  private boolean appletViewerAvailable;
  /**
   * Resolved from the stored HTML property or picked in chooseHtmlFile; while it stays null,
   * writeProperties leaves the stored HTML property untouched.
   */
  private Url htmlFile = null;

  private JRadioButton mainClassRadio = new JRadioButton(ResourceStrings.getResourceString(16));
  private JRadioButton htmlRadio = new JRadioButton(ResourceStrings.getResourceString(13));
  private ButtonGroup radioGroup = new ButtonGroup();

  private TextFieldLabel htmlField = new TextFieldLabel();
  private JButton htmlBrowseButton = new JButton();

  private JLabel widthLabel = new JLabel(ResourceStrings.getResourceString(32));
  private NarrowTextField widthField = new NarrowTextField();
  private JLabel heightLabel = new JLabel(ResourceStrings.getResourceString(11));
  private NarrowTextField heightField = new NarrowTextField();

  private JPanel paramPanel = new JPanel(new GridBagLayout());
  private JButton addButton = new JButton(ResourceStrings.getResourceString(0));
  private JButton removeButton = new JButton(ResourceStrings.getResourceString(25));
  private JLabel paramsLabel = new JLabel(ResourceStrings.getResourceString(3));
  private JTable paramTable = new JTable();
  /**
   * Replaced by a new model on every readProperties call, which discards any earlier unsaved rows.
   */
  private DefaultTableModel tableModel;
  /**
   * Column 0 holds parameter names and column 1 their values, matching the PARAMETERS and
   * PARAMETER_VALUES order used when reading and writing.
   */
  private String[] columnNames = new String[] { ResourceStrings.getResourceString(23), ResourceStrings.getResourceString(31) };


  public AppletPropertyPage(JBProject project, Map propertyMap)
  {
    super(project, propertyMap);
    appletViewerAvailable = AppletRunner.foundAppletViewerClass(project);

    mainClassRadio.setMnemonic(ResourceStrings.getResourceString(17).charAt(0));
    htmlRadio.setMnemonic(ResourceStrings.getResourceString(10).charAt(0));
    widthLabel.setDisplayedMnemonic(ResourceStrings.getResourceString(33).charAt(0));
    widthLabel.setLabelFor(widthField);
    heightLabel.setDisplayedMnemonic(ResourceStrings.getResourceString(12).charAt(0));
    heightLabel.setLabelFor(heightField);
    addButton.setMnemonic(ResourceStrings.getResourceString(1).charAt(0));
    removeButton.setMnemonic(ResourceStrings.getResourceString(26).charAt(0));
    paramsLabel.setDisplayedMnemonic(ResourceStrings.getResourceString(24).charAt(0));
    paramsLabel.setLabelFor(paramTable);
    htmlBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    htmlBrowseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);

    // Grouping makes the two radios mutually exclusive, so exactly one source mode is selected
    // after readProperties sets them.
    radioGroup.add(mainClassRadio);
    radioGroup.add(htmlRadio);

    // Grid rows: 0 main class, 1 HTML file, 2 VM parameters, 3 width and height, 4 parameter
    // panel; columns 1 to 3 hold the text fields and column 4 the browse buttons.
    add(mainClassRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 8), 0, 0));
    add(classLabel, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 8), 0, 0));
    add(classButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 4, 8), 0, 0));

    add(htmlRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));
    add(htmlField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));
    add(htmlBrowseButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));

    // The negative top inset pulls the VM row 4 pixels up into the 8-pixel bottom gap left by the
    // HTML row.
    add(vmPrompt, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-4, 8, 0, 8), 0, 0));
    add(vmField, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(-4, 0, 0, 8), 0, 0));

    // The applet width: and height: fields
    add(widthLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
    add(widthField, new GridBagConstraints(1, 3, 1, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    add(heightLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 8), 0, 0));
    add(heightField, new GridBagConstraints(3, 3, 2, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));

    // The parameter name / parameter value area

    add(paramPanel, new GridBagConstraints(0, 4, 5, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    paramPanel.add(paramsLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 2, 8), 0, 0));
    JScrollPane scrollPane = new JScrollPane(paramTable);
    // The small preferred size stops the scroll pane from asking for the table's full height; the
    // weights then let it grow.
    scrollPane.setPreferredSize(new Dimension(100, 100));
    paramPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
    paramPanel.add(addButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));
    // weighty 1.0 with NORTH anchor lets this cell absorb the panel's extra height while the
    // Remove button stays just under Add.
    paramPanel.add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));
    // An empty panel at column 3 of row 0 adds weightx 2.0 to that column, so it takes a share of
    // any extra width.
    JPanel dummy = new JPanel();
    add(dummy, new GridBagConstraints(3, 0, 1, 1, 2.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    paramTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          updateRemoveButton();
        }
      });
    addButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // New rows start with empty name and value strings, which are written out as-is if left
          // unedited.
          tableModel.addRow(new String[] { "", "" });
          updateRemoveButton();
        }
      });
    removeButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // After removing a row, the same index stays selected unless the removed row was last.
          // Example: with 3 rows, removing row 2 leaves 2 rows, so the selection moves to row 1.
          // Removing the only row leaves newSel at -1, and nothing is selected.
          int row = paramTable.getSelectedRow();
          if (row != -1)
          {
            int newSel = row;
            tableModel.removeRow(row);
            if (row == tableModel.getRowCount())
              --newSel;
            if (newSel != -1)
              paramTable.getSelectionModel().setSelectionInterval(newSel, newSel);
            updateRemoveButton();
          }
        }
      });
    // Both radios listen because a switch changes both of them; refreshSourceState reads only the
    // current selection, so repeated calls give the same result.
    mainClassRadio.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) { refreshSourceState(); }
      });
    htmlRadio.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) { refreshSourceState(); }
      });
    htmlBrowseButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) { chooseHtmlFile(); }
      });
  }


  /**
   * Main-class mode enables the class chooser plus the width, height and parameter widgets; HTML
   * mode enables only the HTML field and its browse button.
   */
  private void refreshSourceState()
  {
    boolean mainClassActive = mainClassRadio.isSelected();
    classLabel.setEnabled(mainClassActive);
    classButton.setEnabled(mainClassActive);
    htmlField.setEnabled(!mainClassActive);
    htmlBrowseButton.setEnabled(!mainClassActive);
    updateClassRelatedItems(mainClassActive);
  }


  /**
   * Loads every widget from propertyMap. The HTML name is stored relative to the project file's
   * parent folder and is turned back into a Url here. An empty name leaves htmlFile as it was.
   */
  public void readProperties()
  {
    classLabel.setText(AppletRunner.CLASS.getValue(propertyMap));

    String htmlFileName = AppletRunner.HTML.getValue(propertyMap);
    if (!htmlFileName.equals(""))
    {
      Url projectUrl = project.getUrl();
      htmlFile = projectUrl.getParent().getRelativeUrl(htmlFileName);
    }
    htmlField.setText(htmlFile == null ? "" : htmlFile.getName());

    // The HTML file option is only offered when the AppletViewer is available
    boolean useAppletViewer = "1".equals(AppletRunner.APPLETVIEWER.getValue(propertyMap));
    if (!appletViewerAvailable)
    {
      useAppletViewer = false;
      htmlRadio.setEnabled(false);
    }
    htmlRadio.setSelected(useAppletViewer);
    mainClassRadio.setSelected(!useAppletViewer);

    vmField.setText(AppletRunner.VM_PARAMETERS.getValue(propertyMap));
    widthField.setText(AppletRunner.WIDTH.getValue(propertyMap));
    heightField.setText(AppletRunner.HEIGHT.getValue(propertyMap));

    // load table
    String[] paramValues = AppletRunner.PARAMETERS.getValues(propertyMap);
    String[] valueValues = AppletRunner.PARAMETER_VALUES.getValues(propertyMap);

    tableModel = new DefaultTableModel(columnNames, paramValues.length);
    for (int i = 0; i < paramValues.length; ++i)
    {
      tableModel.setValueAt(paramValues[i], i, 0);
      if (i < valueValues.length)
        tableModel.setValueAt(valueValues[i], i, 1);
    }
    paramTable.setModel(tableModel);
    // Called directly because setSelected fires no item event when a radio's state does not
    // change, which would leave enable states stale.
    refreshSourceState();
  }


  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_DPropsRunApplet;
  }


  /**
   * Copies the widgets back into propertyMap, mirroring readProperties: the HTML path is made
   * relative to the project's parent folder again, and AppletViewer mode is written as "1" or "0".
   */
  public void writeProperties()
  {
    AppletRunner.CLASS.setValue(propertyMap, classLabel.getText());

    if (htmlFile != null)
    {
      Url projectUrl = project.getUrl();
      String relName = projectUrl.getParent().getRelativePath(htmlFile);
      // A path that cannot be made relative is stored as an empty string.
      AppletRunner.HTML.setValue(propertyMap, relName == null ? "" : relName);
    }
    AppletRunner.APPLETVIEWER.setValue(propertyMap, htmlRadio.isSelected() ? "1" : "0");
    AppletRunner.VM_PARAMETERS.setValue(propertyMap, vmField.getText());
    AppletRunner.WIDTH.setValue(propertyMap, widthField.getText());
    AppletRunner.HEIGHT.setValue(propertyMap, heightField.getText());
    // Stopping the editor commits a cell still being typed into the model, so the loop below sees
    // it.
    CellEditor cellEditor = paramTable.getCellEditor();
    if (cellEditor != null)
      cellEditor.stopCellEditing();

    // Now walk the table, we want to write out the model values, not the
    //  view values.
    ArrayList paramValues = new ArrayList();
    ArrayList valueValues = new ArrayList();
    // Names and values are written as two parallel arrays of equal length; cells left null by
    // readProperties are written as null entries.
    for (int i = 0; i < tableModel.getRowCount(); ++i)
    {
      paramValues.add(tableModel.getValueAt(i, 0));
      valueValues.add(tableModel.getValueAt(i, 1));
    }
    String[] ps = (String[])paramValues.toArray(new String[paramValues.size()]);
    String[] vs = (String[])valueValues.toArray(new String[valueValues.size()]);
    AppletRunner.PARAMETERS.setValues(propertyMap, ps);
    AppletRunner.PARAMETER_VALUES.setValues(propertyMap, vs);
  }


  /**
   * Width is checked first, and only the first failure is reported. Empty text fails, while
   * negative numbers pass. Both checks run even when the fields are disabled in HTML mode.
   */
  public boolean isPageValid()
  {
    try
    {
      Integer.parseInt(widthField.getText());
    }
    catch (NumberFormatException ex)
    {
      reportValidationError(widthField, ResourceStrings.getResourceString(4));
      return false;
    }

    try
    {
      Integer.parseInt(heightField.getText());
    }
    catch (NumberFormatException ex)
    {
      reportValidationError(heightField, ResourceStrings.getResourceString(2));
      return false;
    }
    return true;
  }


  /**
  *  Sets the enabled state of all class-dependent GUI elements.
  *
  *  @param enable Whether to enable the class-dependent GUI elements.
  */
  public void updateClassRelatedItems(boolean enable)
  {
    widthLabel.setEnabled(enable);
    widthField.setEnabled(enable);
    heightLabel.setEnabled(enable);
    heightField.setEnabled(enable);
    addButton.setEnabled(enable);
    paramTable.setEnabled(enable);
    paramsLabel.setEnabled(enable);
    // The enable path defers to updateRemoveButton, which also keeps the table disabled when it
    // has no rows.
    if (enable)
      updateRemoveButton();
    else
    {
      removeButton.setEnabled(false);
      // An open cell editor is stopped before the table is disabled, so its text is committed
      // rather than left in an active editor.
      CellEditor cellEditor = paramTable.getCellEditor();
      if (cellEditor != null)
        cellEditor.stopCellEditing();
      paramTable.setEnabled(false);
    }
  }


  /**
  *  Updates the enabled state of the "Remove" pushbutton according to
  *  whether there is a parameter selected and also whether there are any
  *  parameter present in the table.
  */
  public void updateRemoveButton()
  {
    // Remove needs both at least one row and a selected row; the table itself is enabled only when
    // it has rows.
    removeButton.setEnabled(paramTable.getRowCount() > 0 && paramTable.getSelectedRow() != -1);
    paramTable.setEnabled(paramTable.getRowCount() > 0);
  }


  /**
  *  Queries the user to select an HTML file via the UrlChooser.
  *  If an HTML file was selected, it is stored and displayed.
  */
  private void chooseHtmlFile()
  {
    // The chooser opens at the current HTML file, which may be null.
    UrlChooser chooser = new UrlChooser(this, htmlFile);
    chooser.setMultiSelectionEnabled(false);
    chooser.addUrlFilter(new UrlFilter()
      {
        public String getDescription()
        {
          return ResourceStrings.getResourceString(14);
        }


        // Accepts only html or htm extensions in any case, so "Index.HTM" passes; a null Url or
        // one with no extension is rejected.
        public boolean accept(Url url)
        {
          if (url != null)
          {
            String ext = url.getFileExtension();
            if (ext != null)
            {
              ext = ext.toLowerCase();
              return (ext.equals("html") || ext.equals("htm"));
            }
          }
          return false;
        }
      });
    chooser.setTitle(ResourceStrings.getResourceString(5));
    chooser.show();
    chooser.dispose();

    // The result is read after dispose. A null result means nothing was chosen and keeps the
    // previous file and field text.
    Url url = chooser.getUrl();
    if (url != null)
    {
      htmlFile = url;
      htmlField.setText(htmlFile.getName());
    }
  }
}
