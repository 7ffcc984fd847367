package com.borland.primetime.insight.template;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;

/**
 * Property page listing code templates in a table with an editor below for the selected template's
 * text. currentIndex is the templates row whose text the editor holds, or -1 when the editor text
 * belongs to no row and must not be saved back.
 */
public class TemplatePropertyPage extends PropertyPage
 implements ListSelectionListener, ActionListener {
  
  private int currentIndex;
  
  private ArrayList templates;
  
  private JButton deleteButton;
  private JButton editButton;
  private JButton addButton;
  ButtonStrip buttonStrip;
  
  private EditorPane editor;
  
  private JTable table = new JTable();
  private DefaultTableModel tableModel;
  
  /**
   * Editable copy of a CodeTemplate that tracks whether name, description or text changed and
   * remembers the name it was loaded under, so a renamed stock template can still be found by its
   * old name.
   */
  public static class TemplateWrapper extends CodeTemplate
   implements Comparable {
  
    private String originalName;
    static String getOriginalName(TemplateWrapper oThis) {
      return oThis.originalName;
    }
    
    private String formattedString;
    public String getFormattedString() {
      return formattedString;
    }
    
    public void setFormattedString(String text) {
      formattedString = text;
    }
    
    /**
     * Only a real change of text sets modified, so setting the same text again keeps an unmodified
     * stock template out of the saved values.
     */
    public void setExpandedString(String text) {
      if(!text.equals(getExpandedString()))
        modified = true;
      
      super.setExpandedString(text);
    }
    
    // Was the template modified from the stock version?
    private boolean modified = false;
    public boolean isModified() {
      return modified;
    }
    
    // Comparable interface
    public int compareTo(Object o) {
      if (LocaleSort.collator != null) {
        if(o instanceof TemplateWrapper)
          return LocaleSort.collator.compare(templateName, ((TemplateWrapper)o).getTemplateName());
        else
          return LocaleSort.collator.compare(templateName, (String)o);
      }
      else {
        if(o instanceof TemplateWrapper)
          return templateName.compareTo(((TemplateWrapper)o).getTemplateName());
        else
          return templateName.compareTo((String)o);
      }
    }
    
    // Returns the TemplateWrapper as a String.  The string
    // will be formatted as required by TEMPLATES.setValues().
    public String getTemplateAsText() {

      // Fields are joined with commas. A valid name holds no comma, and the description's commas
      // are escaped.
      return templateName + "," + TemplatePropertyGroup.DESCRIPTION_ENCODING.encode(description) + "," + expandedString;
    }
    
    public void setDescription(String value) {
      if(!this.description.equals(value))
        modified = true;
      
      this.description = value;
    }
    
    public void setTemplateName(String name) {
      if(!this.templateName.equals(name))
        modified = true;
      
      this.templateName = name;
    }
    
    /**
     * originalName keeps the stock name even after setTemplateName, which writeProperties needs to
     * delete the stock entry a renamed template replaces.
     */
    public TemplateWrapper(CodeTemplate template) {
      super(template.templateName, template.description);
      this.expandedString = template.expandedString;
      
      originalName = template.templateName;
    }
    
    /**
     * Empty name marks a template the add dialog left unfilled; actionPerformed adds it only when
     * the name is non-empty.
     */
    public TemplateWrapper() {
      super("", "");
      this.expandedString = "";
      
      originalName = "";
    }
  }
  
  /**
   * Returns the help topic for this page.
   */
  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_OCodeTemplate;
  }
  
  // PropertyPage implementation ================================================
  
  /**
   * Reads the settings from their setting source and stores them in the
   * property page component fields.
   */
  public void readProperties() {
    loadTemplates();
  }
  
  /**
   * Writes the values stored in the property page component fields to their
   * setting source.
   */
  public void writeProperties() {
    // ensure latest modified version of template is on templates ArrayList
    if(currentIndex != -1) {
      // The editor may hold edits not yet copied back, since text is saved to the wrapper only
      // when the selection moves.
      TemplateWrapper wrapper = (TemplateWrapper)templates.get(currentIndex);
      // Compared against the formatted text that was shown rather than the raw expanded string, so
      // a stock template whose display was only reformatted is not marked modified.
      if(!editor.getText().equals(wrapper.getFormattedString()))
        wrapper.setExpandedString(editor.getText());
    }
    
    // Convert templates to Strings and add them to the stored values.
    // Ignore stock templates that haven't been modified by the user.
    ArrayList templateStrings = new ArrayList();
    for(int i=0; i < templates.size(); i++) {
      TemplateWrapper wrapper = (TemplateWrapper)templates.get(i);
      // Unchanged stock templates are skipped since the stock set already supplies them; a changed
      // one has its stock entry deleted and is stored as a user template instead.
      if(TemplateManager.isStockTemplate(TemplateWrapper.getOriginalName(wrapper))) {
        if(wrapper.isModified())
          TemplatePropertyGroup.deleteStockTemplate(TemplateWrapper.getOriginalName(wrapper));
        else
          continue;
      }
      
      templateStrings.add(wrapper.getTemplateAsText());
    }
    String[] values = new String[templateStrings.size()];
    values = (String[])templateStrings.toArray(values);
    
    // Save the values
    TemplatePropertyGroup.TEMPLATES.setValues(values);
    
    // Re-read the stored values
    TemplatePropertyGroup.readProperties();
  }
  
  // ListSelectionListener implementation =======================================
  public void valueChanged(ListSelectionEvent event) {
    showSelectedTemplate();
  }
  
  // ActionListener implementation ==============================================
  public void actionPerformed(ActionEvent event) {
    if(event.getSource() == addButton) {
      
      // display dialog to add a new template
      TemplateWrapper wrapper = new TemplateWrapper();
      TemplateDialog newDialog = new TemplateDialog(
        this, TemplateResources.getTemplateText(2),
        templates, wrapper, -1);
      newDialog.setVisible(true);
      
      if(wrapper.getTemplateName().length() > 0) {
        // save the currently edited text
        showSelectedTemplate();
        
        // add the template to the table
        templates.add(wrapper);
        refreshTable(templates);
        // currentIndex here is a local that shadows the field. Sorting in refreshTable moved the
        // new wrapper, so its row is found by name; binarySearch returns a negative value if no
        // name matches, which setRowSelectionInterval would not accept.
        int currentIndex = Collections.binarySearch(templates, wrapper.getTemplateName());
        // refreshTable set the field currentIndex to -1 and selected row 0, so this selection
        // change saves nothing into the wrong template.
        table.setRowSelectionInterval(currentIndex, currentIndex);
        Rectangle rect = table.getCellRect(currentIndex, 0, false);
        table.scrollRectToVisible(rect);
        
        // force showSelectedTemplate() to be called again so the
        // new wrapper will be loaded into the editor.
        showSelectedTemplate();
        editor.requestFocus();
      }
    }
    else if(event.getSource() == editButton) {
      // display dialog to edit the current template
      if(currentIndex != -1) {
        
        // ensure currently edited text is saved before
        // opening the edit dialog
        TemplateWrapper wrapper = (TemplateWrapper)templates.get(currentIndex);
        if(!editor.getText().equals(wrapper.getFormattedString()))
          wrapper.setExpandedString(editor.getText());
        
        TemplateDialog edit = new TemplateDialog(
          this, TemplateResources.getTemplateText(16),
          templates, wrapper, currentIndex);
        edit.setVisible(true);
        
        // redraw the JTable and reselect the edited row
        refreshTable(templates);
        // The dialog may have renamed the template, so its row is found again by the name it now
        // has.
        int currentIndex = Collections.binarySearch(templates, wrapper.getTemplateName());
        table.setRowSelectionInterval(currentIndex, currentIndex);
        Rectangle rect = table.getCellRect(currentIndex, 0, false);
        table.scrollRectToVisible(rect);
        
        // force showSelectedTemplate() to be called again
        // so the new wrapper will be loaded into the editor.
        showSelectedTemplate();
      }
    }
    else if(event.getSource() == deleteButton) {
      // Table rows and templates list share one order because refreshTable sorts the list before
      // filling the table, so a row index is also a list index.
      int selectedRow = table.getSelectedRow();
      if(selectedRow != -1) {
        TemplateWrapper wrapper = (TemplateWrapper)templates.get(selectedRow);
        int result = JOptionPane.showConfirmDialog(
          this, 
          Strings.format(
            TemplateResources.getTemplateText(10), 
            wrapper.getTemplateName()),
          TemplateResources.getTemplateText(7), 
          JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION) {
          
          // remove from JTable
          tableModel.removeRow(selectedRow);
          
          // remove from ArrayList
          templates.remove(selectedRow);
          
          // Set the currentIndex to -1.  If we don't, valueChanged()
          // will save the previously selected text to the selected template.
          // However, because the selected template has just been removed...
          // this is bad and will cause a crash
          currentIndex = -1;
          
          // Selects the row that moved up into the deleted slot, or the new last row when the last
          // one was deleted; an emptied table leaves nothing selected.
          if(selectedRow < table.getRowCount()) {
            table.setRowSelectionInterval(selectedRow, selectedRow);
          } else if(selectedRow > 0) {
            table.setRowSelectionInterval(selectedRow-1, selectedRow-1);
          }
          showSelectedTemplate();
          
          // remove from stored values (if we're deleting a stock template)
          if(TemplateManager.isStockTemplate(TemplateWrapper.getOriginalName(wrapper))) {
            TemplatePropertyGroup.deleteStockTemplate(TemplateWrapper.getOriginalName(wrapper));
          }
        }
      }
    }
  }
  
  /**
   * Saves the editor text into the previously shown template, then loads the newly selected one.
   * Does nothing when no row is selected, and reloads nothing when the selection did not change.
   */
  private void showSelectedTemplate() {
    int selectedIndex = table.getSelectedRow();
    if(selectedIndex != -1) {
      try {
        
        // save the text currently in the editor to the
        // previously shown template
        if(currentIndex != -1) {
          
          TemplateWrapper wrapper = (TemplateWrapper)templates.get(currentIndex);
          
          if(!editor.getText().equals(wrapper.getFormattedString()))
            wrapper.setExpandedString(editor.getText());
        }
        
        if(selectedIndex != currentIndex) {
          
          // Get the CodeTemplate and modifiable document for the textarea
          TemplateWrapper wrapper = (TemplateWrapper)templates.get(selectedIndex);
          EditorDocument document = (EditorDocument)editor.getDocument();
          
          // Remove current text
          document.remove(0, document.getLength());
          
          // fix up the text if we are editing a stock template,
          // otherwise show the text as-is.
          String text;
          if(TemplateManager.isStockTemplate(wrapper.getTemplateName()))
            text = TemplateManager.formatTemplateString(wrapper.getExpandedString());
          else
            text = wrapper.getExpandedString();
          
          // Remembered so later checks can tell real user edits from the formatting applied here.
          wrapper.setFormattedString(text);
          
          // Insert the text
          document.insertString(0, text, null);
          
          // Clear the document undo/edit history
          document.getUndoManager().discardAllEdits();
          
          // Place the caret before the first character
          editor.setCaretPosition(0);
          
          // save the current selected row index
          currentIndex = selectedIndex;
        }
      } catch(BadLocationException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Sorts the list in place so row i of the table is always templates.get(i). currentIndex is set
   * to -1 first because the old row indexes no longer hold once rows are rebuilt.
   */
  private void refreshTable(ArrayList templates) {
    // prevent selection events from being received
    // while we manipulate the JTable's model
    currentIndex = -1;
    Collections.sort(templates);
    table.getSelectionModel().removeListSelectionListener(this);
    DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
    
    // clear the existing rows
    for(int i = tableModel.getRowCount()-1; i >= 0; i--) {
      tableModel.removeRow(i);
    }
    
    // Now, add new rows for the JTable
    for(int i=0; i < templates.size(); i++) {
      TemplateWrapper template = (TemplateWrapper)templates.get(i);
      Vector row = new Vector();
      row.addElement(template.getTemplateName());
      row.addElement(template.getDescription());
      tableModel.addRow(row);
    }
    // restore selection events
    table.getSelectionModel().addListSelectionListener(this);
    // Select the first entry in the list
    table.getSelectionModel().clearSelection();
    // On an empty list no row 0 exists.
    table.getSelectionModel().setSelectionInterval(0, 0);
    Rectangle rect = table.getCellRect(0, 0, false);
    table.scrollRectToVisible(rect);
  }
  
  private void loadTemplates() {
    templates = new ArrayList();
    
    // Load defaults
    CodeTemplate[] defaults = TemplateManager.getTemplates();
    for(int i = 0; i < defaults.length; i++) {
      templates.add(new TemplateWrapper(defaults[i]));
    }
    
    refreshTable(templates);
  }
  
  private DefaultTableModel createTableModel() {
    // Cells are read-only; editing goes through the add and edit dialogs and the text editor.
    DefaultTableModel model = new DefaultTableModel(0, 5) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
      public Class getColumnClass(int columnIndex) {
        return stringClass == null? (stringClass = classForName("java.lang.String")) : stringClass;
      }
    };
    
    Vector columnIds = new Vector();
    columnIds.addElement(TemplateResources.getTemplateText(23));
    columnIds.addElement(TemplateResources.getTemplateText(12));
    model.setColumnIdentifiers(columnIds);
    
    return model;
  }
  
  private void initComponents() throws Exception {
    JScrollPane tableScrollPane = new JScrollPane(table);
    tableScrollPane.setPreferredSize(new Dimension(100, 100));
    tableModel = createTableModel();
    table.setModel(tableModel);
    TableColumnModel columnModel = table.getColumnModel();
    TableColumn column = columnModel.getColumn(0);
    column.setPreferredWidth(80);
    column.setWidth(80);
    
    // Column reordering is turned off, keeping column 0 as the name column.
    JTableHeader header = new JTableHeader(columnModel);
    header.setReorderingAllowed(false);
    table.setTableHeader(header);
    
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    table.setDefaultRenderer(stringClass == null? (stringClass = classForName("java.lang.String")) : stringClass, new DefaultTableCellRenderer() {
      // Dropping the focus flag hides the per-cell focus border in this single-selection table.
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Render every cell as if it had no focus.
        return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
      }
    });
    
    JScrollPane sourceScrollPane = new JScrollPane();
    sourceScrollPane.setPreferredSize(new Dimension(100, 100));
    editor = EditorManager.createEditor(EditorManager.getEditorKit(editorKitClass == null? (editorKitClass = classForName("com.borland.jbuilder.editor.JavaEditorKit")) : editorKitClass));
    editor.setPopupEnabled(false);
    sourceScrollPane.getViewport().add(editor);
    
    addButton.addActionListener(this);
    editButton.addActionListener(this);
    deleteButton.addActionListener(this);
    
    // JBuilder mode PRO
    if (!JBuilderInfo.isProEnabled()) {
      addButton.setEnabled(false);
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
      editor.setEditable(false);
    } // isProEnabled
    
    // layout
    setLayout(new GridBagLayout());
    
    JLabel templatesLabel = new JLabel(TemplateResources.getTemplateText(29));
    templatesLabel.setLabelFor(table);
    templatesLabel.setDisplayedMnemonic(
      TemplateResources.getTemplateText(27).charAt(0));
    
    JLabel textLabel = new JLabel(TemplateResources.getTemplateText(3));
    textLabel.setLabelFor(editor);
    textLabel.setDisplayedMnemonic(
      TemplateResources.getTemplateText(4).charAt(0));
    
    add(templatesLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 2, 8), 0, 0));
    add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 2, 8), 0, 0));
    add(buttonStrip, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 4, 8), 0, 0));
    add(textLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 2, 8), 0, 0));
    add(sourceScrollPane, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 8, 8), 0, 0));
  }
  public TemplatePropertyPage() {
    buttonStrip = new ButtonStrip(true, false);
    addButton = buttonStrip.createButton(
      TemplateResources.getTemplateText(0),
      TemplateResources.getTemplateText(1).charAt(0),
      true);
    editButton = buttonStrip.createButton(
      TemplateResources.getTemplateText(14),
      TemplateResources.getTemplateText(15).charAt(0),
      true);
    deleteButton = buttonStrip.createButton(
      TemplateResources.getTemplateText(8),
      TemplateResources.getTemplateText(9).charAt(0),
      true);
    
    templates = new ArrayList();
    currentIndex = -1;
    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so field initialisers and expressions
   * can call it without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class editorKitClass;
  static Class stringClass;
}
