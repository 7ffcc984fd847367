/*
 * Builds a modal dialog that lists the editor actions from EditorManager's action map in a
 * sortable two-column table, with one row per action and keystroke, and lets the user add, change
 * or remove bindings. loadKeymaps collects the current TrackingKeymap, its sub keymaps and any
 * KeymapManager keymaps with the same names into the shared keymaps list. It then fills the table
 * model with ActionHolder and KeyHolder pairs, plus one bold header row per action group. Each
 * edit goes through showKeyDialog, which sets up a child KeymapEditorDialog, then calls
 * applyOneActionModifier on a TrackingKeymap and re-sorts the table. OK calls saveActionModifiers
 * and Cancel calls cancelActionModifiers; both then close the dialog and store its bounds.
 */
package com.borland.jbuilder.editor;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.editor.DefaultKeymap;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TrackingKeymap;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.KeyStrokeEditorPanel;
import com.borland.primetime.ui.table.JSortedTable;
import com.borland.primetime.ui.table.TableSorter;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Keymap;

/**
 * Serves as its own listener: button clicks arrive in actionPerformed, table selection in
 * valueChanged, and item and document events both run the keystroke conflict check in
 * insertUpdate.
 */
public class KeymapEditor extends DefaultDialog
   implements ItemListener, ListSelectionListener, DocumentListener, ActionListener {
  /**
   * Holds the Class for java.lang.Object, filled on first use in buildLayout through classForName.
   */
  static Class objectClass;
  static Class editorActionClass;
  static Class trackingKeymapClass;
  /**
   * initOpenTool hands this action to EditorManager as the keymap customizer; its constructor also
   * registers it as a bindable editor action.
   */
  public static EditorAction ACTION_KeymapEditorDialog =
      new KeymapEditorAction("keymap-editor");

  /**
   * Static accessors like this one let the anonymous Runnable, renderer and key listener classes
   * reach the private fields through the editor reference each of them holds.
   */
  static JSortedTable getTable(KeymapEditor editor) {
    return editor.table;
  }

  static JButton getChangeButton(KeymapEditor editor) {
    return editor.changeButton;
  }

  static JButton getRemoveButton(KeymapEditor editor) {
    return editor.removeButton;
  }

  static JButton getAddButton(KeymapEditor editor) {
    return editor.addButton;
  }

  static JTextArea getDescriptionArea(KeymapEditor editor) {
    return editor.descriptionArea;
  }

  /**
   * Passes a null event, which cancelAndClose never reads.
   */
  static void dispatchCancel(KeymapEditor editor, ActionEvent actionevent) {
    editor.cancelAndClose(actionevent);
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
   * block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Holds the dialog bounds as text: closeDialog writes them and the constructor reads them back.
   */
  private static final GlobalProperty dialogPositionProperty =
      new GlobalProperty("editor.keymap", "dialog_position");
  private static final String keymapPropertyName = "editor.keymap";
  /**
   * Index 0 holds the top-level TrackingKeymap, followed by its TrackingKeymap sub keymaps and
   * then any KeymapManager keymaps whose names match; loadKeymaps rebuilds it.
   */
  private ArrayList keymaps;
  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  private ButtonStrip okCancelStrip;
  private JButton resetButton;
  private ButtonStrip resetStrip;
  private DefaultTableModel tableModel;
  private JTextArea descriptionArea;
  private JButton addButton;
  private JButton removeButton;
  private JButton changeButton;
  private ButtonStrip keyButtonStrip;
  private JSortedTable table;
  private TableSorter tableSorter;
  /**
   * Created lazily by showKeyDialog; closeDialog disposes it and sets it back to null.
   */
  private KeymapEditorDialog keymapDialog;
  /**
   * Holds the binding being edited by Change; it is null while adding, which lets insertUpdate and
   * changeKeyBinding tell the two cases apart.
   */
  private KeyHolder currentKeyHolder;
  /**
   * Holds the sub keymap choice at the moment the key dialog opened (0 main, 1 first sub keymap, 2
   * second), so a later choice can be compared against it.
   */
  private int subKeymapChoice;
  private Keymap subKeymaps[];
  /**
   * Counts how many of subKeymaps the dialog offers, from 0 to 2; entries beyond the second are
   * never offered.
   */
  private int subKeymapCount;

  /**
   * Writes each row as action text padded to 40 columns, key text padded to 25, then the long
   * description. For example, a 12-character action name gets 28 spaces, and text longer than the
   * width gets none because the loop test fails at once on a negative count. Header rows print an
   * empty description.
   */
  public void dump(PrintWriter printwriter, String s) {
    for (int i = 0; i < table.getRowCount(); i++) {
      ActionHolder actionholder = (ActionHolder) table.getModel().getValueAt(i, 0);
      KeyHolder keyholder = (KeyHolder) table.getModel().getValueAt(i, 1);
      printwriter.print(actionholder);
      for (int j = 40 - actionholder.toString().length(); j-- > 0; printwriter.print(" ")) {
        ;
      }
      printwriter.print(keyholder);
      for (int k = 25 - keyholder.toString().length(); k-- > 0; printwriter.print(" ")) {
        ;
      }
      String description = null;
      if (!(actionholder.getAction() instanceof HeaderAction))
        description = (String) actionholder.getAction().getValue("LongDescription");
      if (description == null)
        description = "";
      printwriter.println(description);
    }
  }

  /**
   * Any item event runs the same conflict check as a typed keystroke, with a null event.
   */
  public void itemStateChanged(ItemEvent e) {
    insertUpdate(null);
  }

  /**
   * Updates the buttons and description for the first selected row, after pending events have run.
   * Change and Remove need a keystroke in the row, and Add is disabled on group header rows.
   * Without isProEnabled this returns early, so the buttons stay disabled as buildLayout left
   * them.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (!JBuilderInfo.isProEnabled())
      return;
    final ListSelectionEvent listevent = e;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        int i = getTable(editor).getSelectionModel().getMinSelectionIndex();
        if (i == -1)
          return;
        KeyHolder keyholder = (KeyHolder) getTable(editor).getModel().getValueAt(i, 1);
        getRemoveButton(editor).setEnabled(keyholder != null && keyholder.getKeyStroke() != null);
        getChangeButton(editor).setEnabled(keyholder != null && keyholder.getKeyStroke() != null);
        ActionHolder actionholder = (ActionHolder) getTable(editor).getModel().getValueAt(i, 0);
        if (actionholder.getAction() instanceof HeaderAction) {
          getDescriptionArea(editor).setText("");
          getAddButton(editor).setEnabled(false);
        } else {
          String description = (String) actionholder.getAction().getValue("LongDescription");
          if (description != null)
            getDescriptionArea(editor).setText(description);
          else
            getDescriptionArea(editor).setText("");
          getAddButton(editor).setEnabled(true);
        }
      }

      // Holds the outer dialog; the instance initializer below sets it when the Runnable is
      // created.
      final KeymapEditor editor;

      {
        editor = KeymapEditor.this;
        
      }
    });
  }

  public void changedUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent e) {
  }

  /**
   * Shows the name of the action that already owns the keystroke typed in the key dialog, or the
   * default message when there is none. Choice 0 searches the top-level keymaps (those without a
   * master) in list order, and the first hit wins. Choices 1 and 2 look only in the first or
   * second sub keymap of keymaps[0]. The method does nothing while the key dialog is hidden.
   */
  public void insertUpdate(DocumentEvent e) {
    if (!keymapDialog.isShowing())
      return;
    // Commits the key panel's pending entry before its keystroke is read.
    keymapDialog.getKeyPanel().stopEditing();
    KeyStroke keystroke = keymapDialog.getKeyPanel().getKeyStroke();
    // Skips the lookup when the keystroke and sub keymap both equal the binding being changed. For
    // example, reopening Change on an unchanged binding shows the default message instead of
    // reporting the action as conflicting with itself.
    if (keystroke != null
        && (currentKeyHolder == null || !keystroke.equals(currentKeyHolder.getKeyStroke())
            || subKeymapChoice != keymapDialog.getSubKeymap())) {
      Action action = null;
      if (keymapDialog.getSubKeymap() == 0) {
        for (int i = 0; i < keymaps.size(); i++) {
          // A keymap with a master is a sub keymap, so it is left out of the main keymap search.
          if (((DefaultKeymap) keymaps.get(i)).getMaster() != null)
            continue;
          action = ((Keymap) keymaps.get(i)).getAction(keystroke);
          if (action != null) {
            if (action instanceof TrackingKeymap.TrackingAction)
              action = ((TrackingKeymap.TrackingAction) action).getAction();
            break;
          }
        }

      }
      else {
        Keymap keymap = null;
        // Reads the sub keymaps from the first list entry itself rather than from the filtered
        // keymaps list.
        Keymap childKeymaps[] = ((TrackingKeymap) keymaps.get(0)).getSubKeymaps();
        int j = keymapDialog.getSubKeymap();
        if (j == 1 && childKeymaps.length > 0)
          keymap = childKeymaps[0];
        else
        if (j == 2 && childKeymaps.length > 1)
          keymap = childKeymaps[1];
        if (keymap != null) {
          action = keymap.getAction(keystroke);
          if (action != null && action instanceof TrackingKeymap.TrackingAction)
            action = ((TrackingKeymap.TrackingAction) action).getAction();
        }
      }
      // Unwraps sub keymap wrappers so the message names the bound action, not its wrapper.
      if (action != null) {
        if (action instanceof EditorAction.SubKeymapAction)
          action = ((EditorAction.SubKeymapAction) action).getAction();
        else
        if (action instanceof KeymapManager.SubKeymapAction)
          action = ((KeymapManager.SubKeymapAction) action).getAction();
        String message = Strings.format(EditorStrings.loadString(21),
            KeyStrokeEditorPanel.getKeyStrokeText(keystroke), action.getValue("Name"));
        keymapDialog.setMessage(message);
        return;
      }
    }
    keymapDialog.setMessage(EditorStrings.loadString(33));
  }

  /**
   * OK, Cancel and Help always respond; the editing buttons act only when isProEnabled is true.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton)
      cancelAndClose(e);
    else
    if (e.getSource() == helpButton)
      showHelp(e);
    else
    if (e.getSource() == okButton)
      saveAndClose(e);
    else {
      if (!JBuilderInfo.isProEnabled())
        return;
      if (e.getSource() == resetButton)
        resetKeymap(e);
      else
      if (e.getSource() == addButton)
        addKeyBinding(e);
      else
      if (e.getSource() == removeButton)
        removeKeyBinding(e);
      else
      if (e.getSource() == changeButton)
        changeKeyBinding(e);
    }
  }

  /**
   * Replaces the selected row's binding: it removes the old keystroke from the keymap named by the
   * holder and binds the new one in the chosen keymap. It then puts a new KeyHolder into the row,
   * re-sorts, and reselects that holder. Nothing happens when the dialog returns null or both
   * keystroke and sub keymap are unchanged.
   */
  private void changeKeyBinding(ActionEvent actionevent) {
    int i = table.getSelectionModel().getMinSelectionIndex();
    if (i == -1)
      return;
    ActionHolder actionholder = (ActionHolder) table.getModel().getValueAt(i, 0);
    KeyHolder keyholder = (KeyHolder) table.getModel().getValueAt(i, 1);
    KeyStroke keystroke = showKeyDialog(actionholder, keyholder);
    if (keystroke == null)
      return;
    if (currentKeyHolder != null && currentKeyHolder.getKeyStroke().equals(keystroke)
        && subKeymapChoice == keymapDialog.getSubKeymap())
      return;
    // Looks the keymap up by name through EditorManager, so the removal reaches the registered
    // keymap object even when the holder refers to a KeymapManager copy.
    if (currentKeyHolder != null) {
      ((TrackingKeymap) EditorManager.getKeymap(currentKeyHolder.getKeymap().getName()))
          .applyOneActionModifier(actionholder.getAction(), currentKeyHolder.getKeyStroke(), false);
    }
    // Defaults to the main keymap; choices 1 and 2 switch to the first or second sub keymap only
    // when that many exist.
    Keymap keymap = (Keymap) keymaps.get(0);
    if (keymapDialog.subKeymapIsVisible()) {
      int j = keymapDialog.getSubKeymap();
      if (j == 1 && subKeymapCount > 0)
        keymap = subKeymaps[0];
      else
      if (j == 2 && subKeymapCount > 1)
        keymap = subKeymaps[1];
    }
    if (keymap == null)
      return;
    ((TrackingKeymap) keymap).applyOneActionModifier(actionholder.getAction(), keystroke, true);
    final KeyHolder holder = new KeyHolder(keystroke, keymap);
    holder.setActionHolder(actionholder);
    table.getModel().setValueAt(holder, i, 1);
    // Re-sorts on the column the user last sorted, so the visible order stays consistent with the
    // header state.
    int k = tableSorter.lastColumnSorted();
    tableSorter.sortByColumn(k, true);
    // Finds the new holder by identity after sorting, because its row index may have moved, then
    // selects that row and scrolls to it; row 0 is the fallback.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getTable(editor).getSelectionModel().clearSelection();
        int i = 0;
        for (int j = 0; j < getTable(editor).getRowCount(); j++)
          if (getTable(editor).getModel().getValueAt(j, 1) == keyHolder) {
            i = j;
            break;
          }

        getTable(editor).getSelectionModel().setSelectionInterval(i, i);
        Rectangle rectangle = getTable(editor).getCellRect(i, i, false);
        getTable(editor).scrollRectToVisible(rectangle);
      }

      final KeymapEditor editor;
      final KeyHolder keyHolder;

      {
        editor = KeymapEditor.this;
        keyHolder = holder;
        
      }
    });
  }

  /**
   * Removes the selected binding from its keymap, located by name through EditorManager. If
   * another row shows the same action name (compared without case), the whole row is deleted;
   * otherwise the row stays with an empty key cell so the action remains listed.
   */
  private void removeKeyBinding(ActionEvent actionevent) {
    int i = table.getSelectedRow();
    if (i == -1)
      return;
    ActionHolder actionholder = (ActionHolder) table.getModel().getValueAt(i, 0);
    KeyHolder keyholder = (KeyHolder) table.getModel().getValueAt(i, 1);
    if (keyholder != null && keyholder.getKeyStroke() != null)
      ((TrackingKeymap) EditorManager.getKeymap(keyholder.getKeymap().getName()))
          .applyOneActionModifier(actionholder.getAction(), keyholder.getKeyStroke(), false);
    // Another row for the same action means this row can be dropped entirely
    boolean hasOtherRow = false;
    String actionName = (String) actionholder.getAction().getValue("Name");
    for (int j = 0; j < table.getRowCount(); j++) {
      if (i == j)
        continue;
      String rowActionName = (String) ((ActionHolder) table.getModel().getValueAt(j, 0))
          .getAction().getValue("Name");
      if (!actionName.equalsIgnoreCase(rowActionName))
        continue;
      hasOtherRow = true;
      break;
    }

    KeyHolder keyholder1;
    if (hasOtherRow) {
      // Picks the holder to select next: the row above, or row 1 when row 0 is removed; for
      // example, removing row 5 selects the holder of row 4.
      int k = (i != 0) ? i - 1 : 1;
      keyholder1 = (KeyHolder) table.getModel().getValueAt(k, 1);
      // The table index is a sorted view index, so it is mapped back to the unsorted model row
      // before removal.
      tableModel.removeRow(tableSorter.getUnsortedRowIndex(i));
    }
    else {
      keyholder1 = new KeyHolder();
      keyholder1.setActionHolder(actionholder);
      table.getModel().setValueAt(keyholder1, i, 1);
    }
    int sortedColumn = tableSorter.lastColumnSorted();
    tableSorter.sortByColumn(sortedColumn, true);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getTable(editor).getSelectionModel().clearSelection();
        int i = 0;
        for (int j = 0; j < getTable(editor).getRowCount(); j++)
          if (getTable(editor).getModel().getValueAt(j, 1) == keyHolder) {
            i = j;
            break;
          }

        getTable(editor).getSelectionModel().setSelectionInterval(i, i);
        Rectangle rectangle = getTable(editor).getCellRect(i, i, false);
        getTable(editor).scrollRectToVisible(rectangle);
      }

      final KeymapEditor editor;
      final KeyHolder keyHolder;

      {
        editor = KeymapEditor.this;
        keyHolder = keyholder1;
        
      }
    });
  }

  /**
   * Binds a new keystroke to the selected action in the chosen keymap. If the row already shows a
   * keystroke, a new row sharing the same ActionHolder is appended; an empty key cell is filled in
   * place instead.
   */
  private void addKeyBinding(ActionEvent actionevent) {
    int i = table.getSelectionModel().getMinSelectionIndex();
    if (i == -1)
      return;
    ActionHolder actionholder = (ActionHolder) table.getModel().getValueAt(i, 0);
    KeyStroke keystroke = showKeyDialog(actionholder, null);
    if (keystroke == null)
      return;
    Keymap keymap = (Keymap) keymaps.get(0);
    if (keymapDialog.subKeymapIsVisible()) {
      int j = keymapDialog.getSubKeymap();
      if (j == 1 && subKeymapCount > 0)
        keymap = subKeymaps[0];
      else
      if (j == 2 && subKeymapCount > 1)
        keymap = subKeymaps[1];
    }
    if (keymap == null)
      return;
    ((TrackingKeymap) keymap).applyOneActionModifier(actionholder.getAction(), keystroke, true);
    final KeyHolder holder = new KeyHolder(keystroke, keymap);
    holder.setActionHolder(actionholder);
    KeyHolder keyholder = (KeyHolder) table.getModel().getValueAt(i, 1);
    if (keyholder != null && keyholder.getKeyStroke() != null) {
      Vector row = new Vector();
      row.addElement(actionholder);
      row.addElement(holder);
      tableModel.addRow(row);
    }
    else
      table.getModel().setValueAt(holder, i, 1);
    // Appended rows land at the model's end, so sorting on column 0 moves them next to the other
    // rows for their action.
    tableSorter.sortByColumn(0, true);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getTable(editor).getSelectionModel().clearSelection();
        int i = 0;
        for (int j = 0; j < getTable(editor).getRowCount(); j++)
          if (getTable(editor).getModel().getValueAt(j, 1) == keyHolder) {
            i = j;
            break;
          }

        getTable(editor).getSelectionModel().setSelectionInterval(i, i);
        Rectangle rectangle = getTable(editor).getCellRect(i, i, false);
        getTable(editor).scrollRectToVisible(rectangle);
      }

      final KeymapEditor editor;
      final KeyHolder keyHolder;

      {
        editor = KeymapEditor.this;
        keyHolder = holder;
        
      }
    });
  }

  /**
   * Resets the modifiers on each TrackingKeymap in the list, then rebuilds the list and the table
   * from the keymaps' new state.
   */
  private void resetKeymap(ActionEvent actionevent) {
    for (int i = 0; i < keymaps.size(); i++)
      if (keymaps.get(i) instanceof TrackingKeymap)
        ((TrackingKeymap) keymaps.get(i)).resetActionModifiers();

    loadKeymaps();
  }

  /**
   * Saves pending modifiers on each TrackingKeymap and calls BrowserPropertyGroup.updateKeymap;
   * without isProEnabled the dialog just closes.
   */
  private void saveAndClose(ActionEvent actionevent) {
    if (JBuilderInfo.isProEnabled()) {
      for (int i = 0; i < keymaps.size(); i++)
        if (keymaps.get(i) instanceof TrackingKeymap)
          ((TrackingKeymap) keymaps.get(i)).saveActionModifiers();

      BrowserPropertyGroup.updateKeymap();
    }
    closeDialog();
  }

  /**
   * Calls cancelActionModifiers on each TrackingKeymap before closing; without isProEnabled it
   * only closes.
   */
  private void cancelAndClose(ActionEvent actionevent) {
    if (JBuilderInfo.isProEnabled()) {
      for (int i = 0; i < keymaps.size(); i++)
        if (keymaps.get(i) instanceof TrackingKeymap)
          ((TrackingKeymap) keymaps.get(i)).cancelActionModifiers();

    }
    closeDialog();
  }

  private void showHelp(ActionEvent actionevent) {
    JBuilderHelp.TOPIC_KeymapEditorMain.show(this);
  }

  /**
   * Sets up the key dialog for one action and returns its result, which callers treat as nothing
   * chosen when null. Choice 0 names the main keymap, and choices 1 and 2 name the first two sub
   * keymaps when present. The choice panel appears only when at least one sub keymap exists. An
   * existing binding preselects the choice whose keymap is the holder's keymap by identity and
   * loads its keystroke; otherwise the keystroke is blank and currentKeyHolder becomes null.
   */
  private KeyStroke showKeyDialog(ActionHolder actionholder, KeyHolder keyholder) {
    if (keymapDialog == null)
      keymapDialog = new KeymapEditorDialog(this, "", true);
    else
      keymapDialog.setResult(null);
    keymapDialog.setTitle(EditorStrings.loadString(32) + actionholder.toString());
    keymapDialog.setDisplayOptions(true, false, true);
    keymapDialog.setLocationRelativeTo(this);
    Keymap keymap = (Keymap) keymaps.get(0);
    subKeymaps = ((TrackingKeymap) keymap).getSubKeymaps();
    subKeymapCount = 0;
    if (subKeymaps != null) {
      keymapDialog.setSubKeymapString(0, keymap.getName());
      keymapDialog.showSubKeymap(0, true);
      if (subKeymaps.length > 0) {
        keymapDialog.setSubKeymapString(1, subKeymaps[0].getName());
        keymapDialog.showSubKeymap(1, true);
        subKeymapCount++;
      }
      else
        keymapDialog.showSubKeymap(1, false);
      if (subKeymaps.length > 1) {
        keymapDialog.setSubKeymapString(2, subKeymaps[1].getName());
        keymapDialog.showSubKeymap(2, true);
        subKeymapCount++;
      }
      else
        keymapDialog.showSubKeymap(2, false);
    }
    keymapDialog.showSubKeymapPanel(subKeymapCount > 0);
    keymapDialog.setSubKeymapChoice(0);
    subKeymapChoice = keymapDialog.getSubKeymap();
    if (keyholder != null && keyholder.getKeyStroke() != null) {
      currentKeyHolder = keyholder;
      if (subKeymapCount > 0) {
        Keymap holderKeymap = keyholder.getKeymap();
        // Example: when the holder's keymap is subKeymaps[1] and two sub keymaps exist, choice 2
        // is preselected; a holder in the main keymap keeps choice 0.
        if (subKeymapCount > 1 && holderKeymap == subKeymaps[1])
          keymapDialog.setSubKeymapChoice(2);
        else
        if (holderKeymap == subKeymaps[0])
          keymapDialog.setSubKeymapChoice(1);
      }
      subKeymapChoice = keymapDialog.getSubKeymap();
      keymapDialog.setKeyStroke(currentKeyHolder.getKeyStroke());
    }
    else {
      // Uses a keystroke with key code 0 and no modifiers as the blank starting value.
      keymapDialog.setKeyStroke(KeyStroke.getKeyStroke(0, 0));
      currentKeyHolder = null;
    }
    keymapDialog.show();
    return keymapDialog.getResult();
  }

  /**
   * Hides the dialog, saves its bounds, disposes the key dialog and detaches this object from the
   * buttons and the table selection, so the dialog no longer reacts to them.
   */
  protected void closeDialog() {
    setVisible(false);
    Rectangle rectangle = getBounds();
    dialogPositionProperty.setValue(BrowserPropertyGroup.textFromRect(rectangle));
    if (keymapDialog != null) {
      keymapDialog.closeDialog();
      keymapDialog.dispose();
      keymapDialog = null;
    }
    addButton.removeActionListener(this);
    removeButton.removeActionListener(this);
    addButton.removeActionListener(this);
    okButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    helpButton.removeActionListener(this);
    resetButton.removeActionListener(this);
    changeButton.removeActionListener(this);
    table.getSelectionModel().removeListSelectionListener(this);
  }

  /**
   * Rebuilds keymaps and the table rows from the current editor keymap. It leaves everything
   * unchanged if that keymap is not a TrackingKeymap. It stops before touching the table if any
   * sub keymap is not a TrackingKeymap.
   */
  private void loadKeymaps() {
    Keymap keymap = EditorManager.getKeymap();
    if (keymap == null || !(keymap instanceof TrackingKeymap))
      return;
    keymaps = new ArrayList(5);
    keymaps.add(keymap);
    Keymap childKeymaps[] = ((TrackingKeymap) keymap).getSubKeymaps();
    if (childKeymaps != null) {
      for (int i = 0; i < childKeymaps.length; i++) {
        if (childKeymaps[i] instanceof TrackingKeymap)
          keymaps.add(childKeymaps[i]);
        else
          return;
      }

    }
    // Takes the size first, so KeymapManager keymaps appended in this loop are not themselves
    // looked up again.
    int j = keymaps.size();
    for (int k = 0; k < j; k++) {
      Keymap managerKeymap = KeymapManager.getKeymap(((Keymap) keymaps.get(k)).getName());
      if (managerKeymap != null)
        keymaps.add(managerKeymap);
    }

    HashMap actionMap = EditorManager.getActionMap();
    // Clears old rows, so reloading after a reset does not duplicate them.
    tableModel.setRowCount(0);
    Iterator iterator = actionMap.keySet().iterator();
    ArrayList groups = new ArrayList();
    while (iterator.hasNext()) 
    {
      ArrayList keyHolders = new ArrayList();
      Action action = (Action) actionMap.get((String) iterator.next());
      ActionHolder actionholder = new ActionHolder(action);
      for (int l = 0; l < keymaps.size(); l++) {
        // Sub keymaps bind wrapper actions, so their keystrokes are found by unwrapping through
        // findKeyStrokes instead of by direct lookup.
        boolean hasMaster = ((DefaultKeymap) keymaps.get(l)).getMaster() != null;
        KeyStroke bound[];
        if (hasMaster)
          bound = findKeyStrokes((Keymap) keymaps.get(l), action);
        else
          bound = ((Keymap) keymaps.get(l)).getKeyStrokesForAction(action);
        if (bound != null) {
          for (int i1 = 0; i1 < bound.length; i1++) {
            boolean listed = false;
            for (int j1 = 0; j1 < keyHolders.size(); j1++) {
              KeyHolder keyholder = (KeyHolder) keyHolders.get(j1);
              // Skips a keystroke already listed for a keymap of the same name; for example, a
              // main keymap and its KeymapManager counterpart binding the same KeyStroke instance
              // give one row, not two.
              if (keyholder.getKeyStroke() != bound[i1]
                  || !keyholder.getKeymap().getName().equalsIgnoreCase(((DefaultKeymap) keymaps.get(l)).getName()))
                continue;
              listed = true;
              break;
            }

            if (!listed)
              keyHolders.add(new KeyHolder(bound[i1], (Keymap) keymaps.get(l)));
          }

        }
      }

      // Records each distinct action group, including null, so that one header row per group can
      // be added after the loop.
      String group = (String) actionholder.getAction().getValue("ActionGroup");
      if (!groups.contains(group))
        groups.add(group);
      // Gives an action without bindings one row with an empty KeyHolder, so it can still be
      // selected and bound.
      if (keyHolders.size() == 0) {
        Vector row = new Vector();
        row.addElement(actionholder);
        KeyHolder emptyHolder = new KeyHolder();
        emptyHolder.setActionHolder(actionholder);
        row.addElement(emptyHolder);
        tableModel.addRow(row);
        continue;
      }
      for (int k1 = 0; k1 < keyHolders.size(); k1++) {
        KeyHolder holder = (KeyHolder) keyHolders.get(k1);
        holder.setActionHolder(actionholder);
        Vector row = new Vector();
        row.addElement(actionholder);
        row.addElement(holder);
        tableModel.addRow(row);
      }

    }
    // ActionHolder.compareTo places each header row first in its group after sorting.
    for (int i = 0; i < groups.size(); i++) {
      HeaderAction headeraction = new HeaderAction((String) groups.get(i));
      ActionHolder headerHolder = new ActionHolder(headeraction);
      Vector row = new Vector();
      row.addElement(headerHolder);
      KeyHolder emptyHolder = new KeyHolder();
      emptyHolder.setActionHolder(headerHolder);
      row.addElement(emptyHolder);
      tableModel.addRow(row);
    }

    tableSorter.addMouseListenerToHeaderInTable(table);
    tableSorter.setSelectTopAfterSort(true);
    // Sorts by action name and selects the first row, but only when the table has rows.
    if (tableSorter.getRowCount() > 0) {
      tableSorter.sortByColumn(0, true);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          getTable(editor).getSelectionModel().clearSelection();
          getTable(editor).getSelectionModel().setSelectionInterval(0, 0);
          Rectangle rectangle = getTable(editor).getCellRect(0, 0, false);
          getTable(editor).scrollRectToVisible(rectangle);
        }

        final KeymapEditor editor;

        {
          editor = KeymapEditor.this;
          
        }
      });
    }
  }

  // Collects the keystrokes of a sub keymap whose bound wrapper actions delegate to the given action
  private KeyStroke[] findKeyStrokes(Keymap keymap, Action action) {
    // Decides the wrapper type from the first bound action and casts every other bound action to
    // that type. It returns null when nothing is bound or the first action is not a wrapper, and
    // an empty array when no wrapper delegates to the action; the match is by identity.
    Action boundActions[] = keymap.getBoundActions();
    if (boundActions.length <= 0)
      return null;
    boolean editorSubKeymap;
    if (boundActions[0] instanceof EditorAction.SubKeymapAction)
      editorSubKeymap = true;
    else
    if (boundActions[0] instanceof KeymapManager.SubKeymapAction)
      editorSubKeymap = false;
    else
      return null;
    Vector keyStrokes = new Vector();
    for (int i = 0; i < boundActions.length; i++) {
      KeyStroke actionKeyStrokes[] = null;
      if (editorSubKeymap) {
        EditorAction.SubKeymapAction editorWrapper =
            (EditorAction.SubKeymapAction) boundActions[i];
        if (editorWrapper.getAction() == action)
          actionKeyStrokes = keymap.getKeyStrokesForAction(editorWrapper);
      }
      else {
        KeymapManager.SubKeymapAction managerWrapper =
            (KeymapManager.SubKeymapAction) boundActions[i];
        if (managerWrapper.getAction() == action)
          actionKeyStrokes = keymap.getKeyStrokesForAction(managerWrapper);
      }
      if (actionKeyStrokes != null)
        for (int j = 0; j < actionKeyStrokes.length; j++)
          keyStrokes.add(actionKeyStrokes[j]);

    }

    KeyStroke result[] = new KeyStroke[keyStrokes.size()];
    keyStrokes.copyInto(result);
    return result;
  }

  /**
   * Creates an empty model with two columns, actions and keys, whose headers come from the editor
   * string table.
   */
  private DefaultTableModel createTableModel() {
    DefaultTableModel defaulttablemodel = new KeymapEditorTableModel(0, 2);
    Vector columnNames = new Vector();
    columnNames.addElement(EditorStrings.loadString(0));
    columnNames.addElement(EditorStrings.loadString(25));
    defaulttablemodel.setColumnIdentifiers(columnNames);
    return defaulttablemodel;
  }

  /**
   * Configures the table, its renderer, the description area and the buttons, then lays out six
   * grid rows: label, table, key buttons, label, description, and the reset and OK/Cancel strips.
   */
  private void buildLayout() throws Exception {
    JScrollPane jscrollpane = new JScrollPane(table);
    jscrollpane.setPreferredSize(new Dimension(400, 200));
    // The sorter must be taken from the table here, because loadKeymaps and the edit methods use
    // it.
    tableSorter = table.getTableSorter();
    table.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(250);
    table.getTableHeader().getColumnModel().getColumn(0).setWidth(250);
    table.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(150);
    table.getTableHeader().getColumnModel().getColumn(1).setWidth(150);
    // Single selection, so the minimum selection index is the selected row.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(this);
    // Registers one renderer for Object, which covers both columns. It draws header rows in bold,
    // and in bold italic any binding whose action and keystroke are marked modified in the main
    // keymap or in one of its sub keymaps.
    table.setDefaultRenderer(objectClass != null ? objectClass : (objectClass =
        classForName("java.lang.Object")), new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        // Passes false for focus, so the focused cell gets no focus border.
        Component component = super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        ActionHolder actionholder = (ActionHolder) getTable(editor).getModel().getValueAt
            (row, 0);
        if (actionholder.getAction() instanceof HeaderAction) {
          component.setFont((component.getFont()).deriveFont(Font.BOLD));
        }
        else {
          KeyHolder keyholder = (KeyHolder) getTable(editor).getModel().getValueAt(row, 1);
          TrackingKeymap trackingkeymap = (TrackingKeymap) EditorManager.getKeymap();
          boolean modified = trackingkeymap.actionIsModified(actionholder.getAction(),
              keyholder.getKeyStroke());
          if (!modified) {
            Keymap childKeymaps[] = trackingkeymap.getSubKeymaps();
            if (childKeymaps != null) {
              for (int i1 = 0; i1 < childKeymaps.length; i1++) {
                // Casts each sub keymap to TrackingKeymap, so a sub keymap of any other type would
                // throw here.
                if (((TrackingKeymap) childKeymaps[i1]).actionIsModified(actionholder.getAction(),
                    keyholder.getKeyStroke())) {
                  modified = true;
                  break;
                }
              }

            }
          }
          if (modified)
            component.setFont((component.getFont()).deriveFont(Font.BOLD | Font.ITALIC));
        }
        return component;
      }

      final KeymapEditor editor;

      
        {
          editor = KeymapEditor.this;
          
        }
    }
    );
    JScrollPane jscrollpane1 = new JScrollPane();
    // Wrapped text scrolls only vertically.
    jscrollpane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jscrollpane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jscrollpane1.setPreferredSize(new Dimension(300, 50));
    descriptionArea = new JTextArea();
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    descriptionArea.setRequestFocusEnabled(false);
    jscrollpane1.getViewport().add(descriptionArea);
    changeButton.setToolTipText(EditorStrings.loadString(9));
    removeButton.setToolTipText(EditorStrings.loadString(50));
    addButton.setToolTipText(EditorStrings.loadString(3));
    changeButton.addActionListener(this);
    removeButton.addActionListener(this);
    addButton.addActionListener(this);
    // Tab from Add moves to Reset.
    addButton.setNextFocusableComponent(resetButton);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    resetButton.addActionListener(this);
    okButton.setToolTipText(EditorStrings.loadString(10));
    cancelButton.setToolTipText(EditorStrings.loadString(11));
    resetButton.setToolTipText(EditorStrings.loadString(49));
    helpButton.setToolTipText(EditorStrings.loadString(63));
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    setDefaultButton(okButton);
    // Without isProEnabled the editing buttons start disabled, and valueChanged never enables
    // them.
    if (!JBuilderInfo.isProEnabled()) {
      changeButton.setEnabled(false);
      removeButton.setEnabled(false);
      addButton.setEnabled(false);
      resetButton.setEnabled(false);
    }
    descriptionArea.setEditable(false);
    Container container = getContentPane();
    container.setLayout(new GridBagLayout());
    JLabel jlabel = new JLabel(EditorStrings.loadString(26));
    JLabel jlabel1 = new JLabel(EditorStrings.loadString(13));
    container.add(jlabel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 4, 1, 4), 0, 0));
    // This row takes all extra height; the description area below gets only a weight of 0.05.
    container.add(jscrollpane, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 4, 2, 4), 0, 0));
    container.add(keyButtonStrip, new GridBagConstraints(0, 2, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    container.add(jlabel1, new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 1, 4), 0, 0));
    container.add(jscrollpane1, new GridBagConstraints(0, 4, 2, 1, 1.0D, 0.05D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 4, 2, 4), 0, 0));
    container.add(resetStrip, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    container.add(okCancelStrip, new GridBagConstraints(1, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Registers the dialog action as the keymap customizer, whatever the two byte arguments hold.
   */
  public static void initOpenTool(byte byte0, byte byte1) {
    EditorManager.setKeymapCustomizer(ACTION_KeymapEditorDialog);
  }

  /**
   * Creates the buttons before buildLayout, because buildLayout wires them up. The constructor
   * then packs, loads the keymaps and restores saved bounds. Any exception in these steps is
   * printed, and the dialog is still built.
   */
  public KeymapEditor(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    tableModel = createTableModel();
    table = new JSortedTable(tableModel);
    keyButtonStrip = new ButtonStrip();
    // Each button's mnemonic is the first character of a second string from the string table.
    changeButton =
        keyButtonStrip.createButton(EditorStrings.loadString(7), EditorStrings.loadString(8)
        .charAt(0), true);
    removeButton =
        keyButtonStrip.createButton(EditorStrings.loadString(47), EditorStrings.loadString(48)
        .charAt(0), true);
    addButton =
        keyButtonStrip.createButton(EditorStrings.loadString(1), EditorStrings.loadString(2)
        .charAt(0), true);
    resetStrip = new ButtonStrip();
    resetButton =
        resetStrip.createButton(EditorStrings.loadString(51), EditorStrings.loadString(52)
        .charAt(0), true);
    okCancelStrip = new ButtonStrip();
    okButton = okCancelStrip.createOkButton(true);
    cancelButton = okCancelStrip.createCancelButton(true);
    helpButton = okCancelStrip.createHelpButton(true);
    try {
      buildLayout();
      pack();
      loadKeymaps();
      // Restores the saved bounds only when the whole rectangle lies on screen; for example, x
      // 1500 with width 600 on a 1920-wide screen ends at 2100, so the packed bounds are kept.
      if (dialogPositionProperty.getValue() != null) {
        Rectangle rectangle = BrowserPropertyGroup.rectFromText(dialogPositionProperty.getValue());
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        if (rectangle.x >= 0 && rectangle.x + rectangle.width <= dimension.width
            && rectangle.y >= 0 && rectangle.y + rectangle.height <= dimension.height)
          setBounds(rectangle);
      }
      // Escape cancels the dialog and discards pending modifiers; the key is consumed so the table
      // does not handle it as well.
      table.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // Tab moves to Change only when Change is enabled.
          if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispatchCancel(editor, null);
            e.consume();
          }
          else
          if (e.getKeyCode() == KeyEvent.VK_TAB && getChangeButton(editor).isEnabled()) {
            getChangeButton(editor).requestFocus();
            e.consume();
          }
        }

        final KeymapEditor editor;

        {
          editor = KeymapEditor.this;
          
        }
      });
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Creates a modal dialog with no owner and an empty title.
   */
  public KeymapEditor() {
    this(null, "", true);
  }

  /**
   * Pairs an action with its cached display text and sort order. It compares by group first, then
   * puts the header row ahead of the actions in its group, then orders by display text. For
   * example, the header of group A sorts before every action of group A, and all of group A sorts
   * against group B by group name.
   */
  public static class ActionHolder
    implements Comparable {

    public int compareTo(Object o) {
      ActionHolder other = (ActionHolder) o;
      if (!getGroup().equals(other.getGroup()))
        return getGroup().compareTo(other.getGroup());
      if (header)
        return -1;
      if (other.header)
        return 1;
      else
        return toString().compareTo(other.toString());
    }

    ActionHolder(Action action) {
      displayText = null;
      this.action = action;
      header = action instanceof HeaderAction;
    }

    public String getGroup() {
      if (groupName == null)
        groupName = (String) action.getValue("ActionGroup");
      return groupName;
    }

    public Action getAction() {
      return action;
    }

    /**
     * Indents non-header names by four spaces under their group header; the text is computed once
     * and cached.
     */
    public String toString() {
      if (displayText == null)
        displayText = "" + (header ? "" : "    ") + (String) action.getValue("Name");
      return displayText;
    }

    private Action action;
    private boolean header;
    private String groupName = null;
    private String displayText;
  }

  /**
   * Marks a group heading row; its group is its own text, so it sorts into that group and ahead of
   * the group's actions.
   */
  public static class HeaderAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
    }

    public HeaderAction(String text) {
      super(text);
      putValue("ActionGroup", text);
    }

  }

  /**
   * Holds one keystroke and the keymap it belongs to; the empty constructor makes a blank key
   * cell. Rows with an empty key text sort after all rows with keys, and two empty ones compare by
   * their action holders, so setActionHolder must be called before such rows are sorted.
   */
  public static class KeyHolder
    implements Comparable {

    public int compareTo(Object o) {
      KeyHolder other = (KeyHolder) o;
      if (toString().equals("")) {
        if (other.toString().equals(""))
          return actionHolder.compareTo(other.actionHolder);
        else
          return 1;
      }
      if (other.toString().equals(""))
        return -1;
      else
        return toString().compareTo(other.toString());
    }

    public KeyStroke getKeyStroke() {
      return keyStroke;
    }

    public Keymap getKeymap() {
      return keymap;
    }

    /**
     * Computes the text once and caches it: bindings in a sub keymap (one with a master) are
     * prefixed with that keymap's name. A printable key character is shown as itself; an undefined
     * or zero character falls back to the panel's keystroke text.
     */
    public String toString() {
      if (displayText == null) {
        displayText = new String("");
        if (keyStroke != null) {
          if (((DefaultKeymap) keymap).getMaster() != null)
            displayText = displayText + keymap.getName() + " ";
          if (keyStroke.getKeyChar() != '\uFFFF'
              && keyStroke.getKeyChar() != 0)
            displayText = displayText + keyStroke.getKeyChar();
          else
            displayText =
                displayText + KeyStrokeEditorPanel.getKeyStrokeText(keyStroke, false);
        }
      }
      return displayText;
    }

    public void setActionHolder(ActionHolder actionholder) {
      actionHolder = actionholder;
    }

    public KeyHolder(KeyStroke keystroke, Keymap keymap) {
      keyStroke = null;
      this.keymap = null;
      displayText = null;
      keyStroke = keystroke;
      this.keymap = keymap;
      displayText = null;
    }

    public KeyHolder() {
      keyStroke = null;
      keymap = null;
      displayText = null;
    }

    private ActionHolder actionHolder;
    private KeyStroke keyStroke;
    private Keymap keymap;
    private String displayText;
  }

  /**
   * Opens a new modal editor over the active browser, titled with the keymap name. setVisible
   * blocks until the dialog closes, after which the dialog is disposed.
   */
  private static class KeymapEditorAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      KeymapEditor keymapeditor =
          new KeymapEditor(Browser.getActiveBrowser(), EditorManager.getKeymapName()
          + EditorStrings.loadString(27), true);
      keymapeditor.addWindowListener(new KeymapEditorCloser(keymapeditor, e));
      keymapeditor.setVisible(true);
      keymapeditor.dispose();
      keymapeditor = null;
    }

    KeymapEditorAction(String text) {
      super(text);
      putValue("LongDescription", EditorStrings.loadString(28));
      putValue("ActionGroup", EditorStrings.loadString(31));
      // Lets this action itself be bound to a keystroke like any other editor action.
      EditorActions.addBindableEditorAction(this, null);
    }
  }

}
