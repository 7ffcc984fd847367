/*
 * Edits a property value as a combo box of the property editor's tags. Opening the editor loads
 * the tags into a fresh EditorTagListModel and selects the current value text, with suppressEvents
 * set so that this selection writes nothing back. Afterwards, each selected item goes through
 * handleItemChanged: the text goes to the PropertyEditor, its value goes to the property state,
 * and the view commits the change. Escape restores the original text and cancels editing. The list
 * renderer paints each tag through the property's editor when that editor is paintable, and as
 * text otherwise.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyEditor;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;

public class PropertyValueChoiceEditor extends PropertyValueEditor {


  static void cancelEditing(PropertyValueChoiceEditor e) {
    e.fireEditingCanceled();
  }



  public void setPreferredHeight(int preferredHeight){
    // Keeps the current preferred width and changes only the height.
    this.comboBox.setPreferredSize(new java.awt.Dimension(this.comboBox.getPreferredSize().width, preferredHeight));
  }

  /**
   * Binds the editor to the state and view context only for this conversion, and unbinds both at
   * the end, even when the conversion throws.
   */
  public void handleItemChanged(ItemEvent e) {

    // Each selection change also fires a DESELECTED event for the old item; only the SELECTED one
    // is handled.
    if (e.getStateChange() == ItemEvent.DESELECTED)
      return;

    if (ps.isReadOnly()) {
      return;
    }

    // Set while getTableCellEditorComponent loads the original selection, so that load does not
    // write back.
    if (suppressEvents) {
      return;
    }

    try {
      if (pe instanceof CmtPropertyEditor)
        ((CmtPropertyEditor) pe).setPropertyState(ps);
      if (pe instanceof CmtPropertyEditor2) {
        if (view != null)
          ((CmtPropertyEditor2) pe).setContext(view.getContext());
      }

      String sText;
      Object sResult = comboBox.getSelectedItem();
      if (sResult != null) {
        sText = sResult.toString();
      } else {
        // With no selection, the empty text goes to the editor.
        sText = "";
      }

      pe.setAsText(sText);

      try {
        // A failure to store the value is reported, but the view still commits.
        ps.setValue(pe.getValue());
      } catch (Exception Ex) {
        Inspector.reportException(Ex);
      }
      if (view != null) {
        view.commitState(ps);
        valueCommitted = true;
      }
    } catch (Exception ex) {
      // Possibly do something here so the user knows what's going on.
    }
    suppressEvents = false;
    if (pe instanceof CmtPropertyEditor)
      ((CmtPropertyEditor) pe).setPropertyState(null);
    if (pe instanceof CmtPropertyEditor2) {
      ((CmtPropertyEditor2) pe).setContext(null);
    }

  }

  JComboBox   comboBox;
  boolean     valueCommitted;
  boolean     suppressEvents;
  String      originalText;
  Object      originalValue;
  int         tagIndex = 0;
  static final int ROW_HEIGHT = 2;
  static final int CELL_PADDING = 2;


  // The returned component is rendered as the value of the table in THIS cell.
  public Component getTableCellEditorComponent(final JTable table, final Object value,
                                               boolean isSelected, int row, int column) {

    // A read-only state yields no editor component, so no editing starts.
    if (value instanceof CmtPropertyState) {
      ps = (CmtPropertyState) value;
      if (ps.isReadOnly()) {
        return null;
      }

      // Reset per cell, because one editor instance is reused for every row.
      valueCommitted = false;
      suppressEvents = true;
      tagIndex = 0;
      comboBox.setModel(new EditorTagListModel(ps));
      comboBox.setFont(table.getFont());
      originalValue = ps.getValue();
      originalText = ps.getValueText();
      // The editor gets the original value before it is bound to the state.
      pe.setValue(originalValue);

      if (pe instanceof CmtPropertyEditor) {
        ((CmtPropertyEditor) pe).setPropertyState(ps);
      }

      if (pe instanceof CmtPropertyEditor2) {
        if (view != null)
          ((CmtPropertyEditor2) pe).setContext(view.getContext());
      }
      int i = 0;
      if (originalText != null)
        comboBox.setSelectedItem(originalText);
    }

    // suppressEvents is cleared only after the superclass has set up the component, so later user
    // selections take effect.
    Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    suppressEvents = false;
    return c;
  }


  /**
   * Holds the editor's tags as combo entries and keeps the property state that the renderer reads
   * its editor from.
   */
  static class EditorTagListModel extends AbstractListModel implements ComboBoxModel {
    private String[] tags;
    CmtPropertyState propertyState;    // hold on to this as long as the cell editor is active.
    int selectedIndex = -1;
    Object selectedItem = null;

    public int getSize() {
      return tags.length;
    }

    public Object getElementAt(int i) {
      return tags[i];
    }

    /**
     * A string is matched exactly against the tags; no match clears the selection. A non-string
     * item other than null is ignored. The -1 range tells the combo that the selection changed.
     */
    public void setSelectedItem(Object item) {
      if (item instanceof String) {
        String sItem = (String) item;
        selectedIndex = -1;
        selectedItem = null;
        for (int i = 0; i < tags.length; i++) {
          if (tags[i].equals(sItem)) {
            selectedIndex = i;
            selectedItem = tags[i];
            break;
          }
        }
        fireContentsChanged(this, -1, -1);
      }
      else if (item == null) {
        selectedIndex = -1;
        selectedItem = null;
        fireContentsChanged(this, -1, -1);
      }
    }

    public Object getSelectedItem() {
      return selectedItem;
    }

    CmtPropertyState getPropertyState() {
      return propertyState;
    }

    EditorTagListModel(CmtPropertyState p) {
      // The tags come from the property's editor when the model is built; later changes to the
      // editor are not reflected.
      tags = p.getProperty().getEditor().getTags();
      propertyState = p;
    }

  }

  /**
   * Label renderer whose UI paints either through the property editor or as vertically placed
   * text.
   */
  static class PropertyChoiceCellRenderer extends JLabel implements ListCellRenderer {

    public void updateUI() {
      setUI(new BasicLabelUI() {
        public void paint(Graphics g, JComponent c) {
          String text = getText();
          Rectangle tr = new Rectangle();
          Insets i = new Insets(0, 0, 0, 0);
          c.getInsets(i);
          // The text box is inset one pixel on the left and two pixels narrower overall; the fill
          // also stops two pixels short of the right edge.
          tr.x = i.left + 1;
          tr.y = i.top;
          tr.width = c.getWidth() - (i.left + i.right) - 2;
          tr.height = c.getHeight() - (i.top + i.bottom);
          Color b = getBackground();
          if (b != null) {
            g.setColor(b);
            g.fillRect(0, 0, getWidth() - 2, getHeight());
          }
          g.setColor(getForeground());
          Font f = getFont();
          g.setFont(f);
          // A paintable editor is given each tag as text and paints the value itself; a setAsText
          // failure is ignored, and whatever value the editor holds gets painted.
          if (editor != null && editor.isPaintable()) {
            try {
              editor.setAsText(text);
            }
            catch (Exception e2) {}
            editor.paintValue(g, tr);
          }
          else {
            FontMetrics fm = g.getFontMetrics(g.getFont());
            int h = fm.getAscent() + fm.getDescent();
            // Places the baseline using the slack space. With tr.y 0, height 20, ascent 12 and
            // descent 4, the text height is 16 and the baseline is 0 + 12 - 1 - 2 = 9. Text taller
            // than the box sits on height - 1.
            if (h <= tr.height) {
              h = tr.y + fm.getAscent() - 1 - (tr.height - h) / 2;
            }
            else {
              h = tr.height - 1;
            }
            g.drawString(text, tr.x + getInsets().left, h);
          }
        }
      });
    }

    PropertyEditor editor;
    boolean selected;
    ListModel lastModel;    // must be some strange unique thing otherwise combobox dups may cause a stopCellEditing.

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      ListModel m = list.getModel();
      // Looks up the editor only when the list model changes, which happens once per editing
      // session since each session gets a new model.
      if (m != lastModel && m instanceof EditorTagListModel) {
        editor = ((EditorTagListModel) m).getPropertyState().getProperty().getEditor();
        lastModel = m;
      }

      if (!isSelected) {
        setForeground(UIManager.getColor("ComboBox.foreground")); //$NON-NLS-1$
        setBackground(UIManager.getColor("ComboBox.background")); //$NON-NLS-1$
      }
      else {
        // The selected entry's text also becomes the list's tooltip, so long tags can still be
        // read.
        if (value != null)
          list.setToolTipText(value.toString());
        setForeground(UIManager.getColor("ComboBox.selectionForeground")); //$NON-NLS-1$
        setBackground(UIManager.getColor("ComboBox.selectionBackground")); //$NON-NLS-1$
      }
      setText(value != null ? (String) value : ""); //$NON-NLS-1$

      selected = isSelected;
      return this;
    }
  }














  public static final String TRACE = "PropertyValueChoiceEditor"; //$NON-NLS-1$
  /**
   * editorComponent is the combo box passed to the superclass, so the cast always holds.
   */
  public PropertyValueChoiceEditor(InspectorView iv) {

    super(iv, new JComboBox());
    comboBox = (JComboBox) editorComponent;
    comboBox.setRenderer(new PropertyChoiceCellRenderer());
    comboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChanged(e);
      }
    });

    comboBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Restoring the original text may change the selection, and that item event then passes
        // through handleItemChanged before editing is cancelled.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          // this is kind of hokey - returning null to the updata routine cancels changes
          // but the combo box wants to update.  let it... then we get an undesired event.
          // so, we flag the 'suppressEvents'.  Doing it more cleanly requires tinkering with UI()
          try {
            if (originalText != null) {
              comboBox.setSelectedItem(originalText);
              comboBox.revalidate();
              comboBox.repaint();
            }
          }
          catch (Exception ex) {}; // don't know if can fail
          cancelEditing(PropertyValueChoiceEditor.this);
        }
      }
    });
  }


}
