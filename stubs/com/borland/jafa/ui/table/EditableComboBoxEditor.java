/*
 * Stand-in for EditableComboBoxEditor of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * edits a cell holding a choice (IEditableEnum) in an editable combo box of its choices.
 */
package com.borland.jafa.ui.table;

import com.borland.enterprise.util.IEditableEnum;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class EditableComboBoxEditor extends DefaultCellEditor
{
  private IEditableEnum value;

  public EditableComboBoxEditor()
  {
    super(new JComboBox());
    ((JComboBox) getComponent()).setEditable(true);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    this.value = value instanceof IEditableEnum ? (IEditableEnum) value : null;
    JComboBox combo = (JComboBox) getComponent();
    combo.setModel(new DefaultComboBoxModel(this.value == null ? new Object[0] : this.value.getChoices()));
    combo.setSelectedItem(this.value == null ? value : this.value.getText());
    return combo;
  }

  /** The edited choice, with the text chosen or typed. */
  public Object getCellEditorValue()
  {
    Object text = ((JComboBox) getComponent()).getSelectedItem();
    if (value == null)
      return text;
    value.setText(text == null ? "" : text.toString());
    return value;
  }
}
