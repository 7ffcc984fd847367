/*
 * A JTable of inspector rows, with property names in column 0 and CmtPropertyState values in
 * column 1. It picks a cell editor for each edited row, handles keyboard commands (Ctrl+Tab tab
 * switching, F1 help, Shift+F10 menu), popup clicks and tooltips, and writes back through the
 * InspectorView. The five editors are built once in the constructor and shared by all rows;
 * getCellEditor reconfigures them for each request. When the table leaves the component tree,
 * removeNotify clears the static InspectorContext references.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtFeature;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbEventPropertyEditor;
import com.borland.jbuilder.cmt.jb.JbProperty;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.primetime.util.Strings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyEditor;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

class KeyPressHandler extends JTable {
  /**
   * Cached Class keys for the default renderers, filled on the first construction and reused by
   * later instances.
   */
  static Class propertyStateClass, stringClass;

  JToolTip toolTip;
  /**
   * Shared editors: each holds the state of whichever row getCellEditor configured last.
   */
  PropertyValueOutEditor outEditor;
  PropertyValueChoiceEditor choiceEditor;
  PropertyValueTextEditor textEditor;
  PropertyValueEditor stringEditor;
  PropertyValueEditor eventEditor;

  private InspectorView inspectorView;

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the lookup can be used
   * inside the renderer expressions in the constructor.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void handleKeyPressed(KeyEvent ke) {
    int keycode = ke.getKeyCode();
    // Tab is always consumed, so focus stays in the table. With Ctrl it toggles between tabs 0 and
    // 1: index 0 goes to 1, and any other index (1, 2, ...) goes to 0.
    if (keycode == KeyEvent.VK_TAB) {
      ke.consume();
      if (ke.isControlDown()) {
        int i = (inspectorView.tabbedPane.getSelectedIndex() == 0) ? 1 : 0;
        inspectorView.tabbedPane.setSelectedIndex(i);
      }
    }
    else if (keycode == KeyEvent.VK_F1) { // F1 - help
      try {
        // With no anchored row the index is -1, getValueAt fails, the catch prints the trace, and
        // the key stays unconsumed.
        int i = getSelectionModel().getAnchorSelectionIndex();
        showHelp((CmtPropertyState) getModel().getValueAt(i, 1), inspectorView);
        ke.consume();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else if (ke.isControlDown() && keycode == KeyEvent.VK_DELETE) {
      // Ctrl+Delete is not handled here
    }
    else if (ke.isShiftDown() && keycode == KeyEvent.VK_F10) { // menu
      // The menu opens at the top-left corner of the anchored cell in the anchored column.
      int rowIndex = getSelectionModel().getAnchorSelectionIndex();
      Rectangle cellRect = getCellRect(rowIndex, getColumnModel().getSelectionModel().getAnchorSelectionIndex(), false);
      showContextMenu(rowIndex, new Point(cellRect.x, cellRect.y));
    }
  }

  /**
   * A null state is ignored; otherwise the state is reset and then committed, so the view records
   * the change.
   */
  void resetState(CmtPropertyState state) {
    if (state != null) {
      state.reset();
      inspectorView.commitState(state);
    }
  }

  public void removeNotify() {
    try {
      // Releases the tooltip's link back to this table before the table is removed.
      if (toolTip != null) {
        setToolTipText(null);
        toolTip.setComponent(null);
        toolTip = null;
      }
    }
    catch (Exception e) {
      System.err.println("PropertyGrid: Bet sun fixed 4156516 and broke our garbage collection abilities");
    }
    // clear the shared static references
    new InspectorContext(null, null, null);
    super.removeNotify();
  }

  public JToolTip createToolTip() {
    // One tooltip instance is reused; on reuse updateUI makes it follow look-and-feel changes.
    if (toolTip == null)
      toolTip = super.createToolTip();
    else
      toolTip.updateUI();
    return toolTip;
  }

  /**
   * Creates a new subcomponent of the property's type in the outer component and gives it an
   * assignment expression. With no setting, the assignment is a getter call on the owning
   * subcomponent, e.g. "panel1.getFont()". With a setting, its value source is moved to the new
   * node and the state is pointed at that node's name.
   */
  void addPropertyAssignment(CmtPropertyState state) {
    // let jbuilder choose the pretty name

    CmtComponentSource form = state.getSubcomponent().getOuterComponent();
    CmtSubcomponent subNode = form.addSubcomponent(state.getProperty().getType().getName(), null, 1);
    subNode.setInitializer(null);

    CmtPropertySetting ps = state.getPropertySetting();
    if (ps == null) {
      String methodName = ((JbProperty) state.getProperty()).getLiveGetter().getName();

      String contDel = form.getContainerDelegate();
      // When a container delegate exists and the method name is "setLayout", the call is routed
      // through the delegate, giving "<delegate>().<sub>.setLayout()".
      if (contDel != null && methodName.equals("setLayout")) {
        subNode.setAssignment(contDel + "()." + state.getSubcomponent().getName() + "." + methodName + "()");
      }
      else {
        subNode.setAssignment(state.getSubcomponent().getName() + "." + methodName + "()");
      }
    }
    else {
      // The new node takes over the setting's source expression, any resource call on a
      // JbPropertySetting is cleared, and the state then refers to the new node by name.
      subNode.setAssignment(ps.getValueSource());
      if (ps instanceof JbPropertySetting) {
        ((JbPropertySetting) ps).setResourceCall(null);
      }
      state.setValueSource(subNode.getName());
    }

    // The node is added to the designer before the state is committed.
    DesignerViewer.addNode(subNode);
    inspectorView.commitState(state);
  }

  /**
   * Builds the help topic from the property's read method and looks it up under the method's
   * declaring class. With no read method, only the component's class help is looked up. With no
   * parameters, the topic is "<prop>_prop" for classes starting with "com.borland", otherwise
   * "<method>()". With parameters it lists their type names, e.g. "setBounds(int, int)". Any
   * exception is printed and not rethrown.
   */
  static void showHelp(CmtPropertyState state, InspectorView iv) {
    try {
      if (state != null) {
        String className = state.getSubcomponent().getComponent().getLiveType().getName();
        DesignerViewer context = iv.getContext();

        CmtProperty p = state.getProperty();
        JotMethod m = null;
        if (p != null) {
          m = p.getReadMethod();

        }
        if (m != null) {
          String classname = m.getDeclaringClass().getName();
          String methodname = m.getName();
          JotClass[] parameters = m.getParameterTypes();

          if (parameters.length == 0) {
            String helpname;

            if (classname.startsWith("com.borland")) {
              helpname = p.getName() + "_prop";
            }
            else {
              helpname = methodname + "()"; // Note this ignores signature and return value!
            }
            context.lookupHelp(classname, helpname);
          }
          else {
            StringBuffer helpSB = new StringBuffer(methodname);
            helpSB.append('(');
            helpSB.append(parameters[0].getName());
            for (int i = 1; i < parameters.length; i++) {
              helpSB.append(", ");
              helpSB.append(parameters[i].getName());
            }
            helpSB.append(')');
            String helpname = new String(helpSB);
            context.lookupHelp(classname, helpname);
          }
        }
        else
          context.lookupHelp(className);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike JTable's default, setValueAt is not called; the editor's value is read and then the
   * editor is removed.
   */
  public void editingStopped(ChangeEvent e) {
    CellEditor ce = getCellEditor();
    if (ce != null) {
      ce.getCellEditorValue();
      removeEditor();
    }
  }

  /**
   * Returns null for any column but 1, and for properties that are not both readable and writable.
   * Otherwise: an event editor gives eventEditor, an editor with tags gives choiceEditor, any
   * other editor gives textEditor, and no editor gives stringEditor (or null when the property has
   * no type). If the editor supports a custom editor, the choice is wrapped in outEditor.
   */
  public TableCellEditor getCellEditor(int row, int column) {
    // don't let anyone else edit the property name
    if (column != 1)
      return null;

    TableCellEditor rval = null;
    CmtPropertyState state = (CmtPropertyState) getModel().getValueAt(row, 1);
    CmtProperty p = state.getProperty();

    if (!p.isWritable() || !p.isReadable())
      return null;

    PropertyEditor pe = p.getEditor();
    PropertyValueEditor pvedit = stringEditor;

    // Only matters when there is no PropertyEditor, because a non-null editor below replaces
    // pvedit.
    if (p.getType() == null) pvedit = null;

    if (pe != null) {
      if (pe instanceof CmtPropertyEditor2) {
        inspectorView.context.getProject();
        CmtPropertyEditor2 cpe = (CmtPropertyEditor2) pe;
        cpe.setContext(inspectorView.getContext());
      }
      if (pe instanceof CmtPropertyEditor)
        ((CmtPropertyEditor) pe).setPropertyState(state);
      try {
        // Failures are ignored, so the editor keeps whatever value it held before.
        pe.setValue(state.getValue());
      }
      catch (Exception e) {
      }

      if (pe instanceof JbEventPropertyEditor) {
        rval = pvedit = eventEditor;
      }
      else if (pe.getTags() != null) {
        choiceEditor.setPropertyState(state);
        rval = pvedit = choiceEditor;
      }
      else {
        // Editing is switched back on because textEditor is shared and an earlier custom-editor
        // row may have turned it off below.
        textEditor.setEditable(true);
        rval = pvedit = textEditor;
      }
    }
    if (pvedit == null)
      return pvedit;

    pvedit.setPropertyEditor(pe);
    pvedit.setPropertyState(state);
    rval = pvedit;

    // With a custom editor, the plain text editor is made read-only, and outEditor becomes the
    // returned editor with the chosen editor as its base.
    if (pe != null && pe.supportsCustomEditor()) {
      outEditor.setBaseEditor(pvedit);
      if (pvedit == textEditor)
        textEditor.setEditable(false);
      outEditor.setPropertyEditor(pe);
      outEditor.setPropertyState(state);
      rval = outEditor;
    }
    return rval;
  }

  void showContextMenu(int rowIndex, Point p) {
    // -1 (no row at the click, or no anchor) opens no menu.
    if (rowIndex != -1) {
      CmtPropertyState state = (CmtPropertyState) getModel().getValueAt(rowIndex, 1);
      InspectorContextMenu.openMenu(this, p.x, p.y, state, this, inspectorView);
    }
  }

  /**
   * Row 0 with a component shows a formatted resource string with the component's type name;
   * column 1 shows the value text; anything else shows the short description. An empty or null
   * result falls back to the property name.
   */
  public String getToolTipText(MouseEvent me) {
    String rval = null;
    if (me != null) {
      int row = rowAtPoint(me.getPoint());
      int col = columnAtPoint(me.getPoint());
      if (row != -1 && col != -1) {
        CmtPropertyState state = (CmtPropertyState) getModel().getValueAt(row, 1);
        CmtFeature feat = state.getProperty();
        if (row == 0 && feat.getComponent() != null) {
          rval = Strings.format(ResStrings.getString(10),
                  feat.getComponent().getType().getName());
        }
        else if (col == 1 && state != null) {
          rval = state.getValueText();
        }
        else {
          rval = feat.getShortDescription();
        }
        if (rval == null || rval.length() == 0) rval = feat.getName();
      }
    }
    return rval;
  }

  public void tableChanged(TableModelEvent e) {
    super.tableChanged(e);
    // A first row of -1 marks a header or structure change, after which columns may be new, so the
    // header renderers are set again and the columns refitted.
    if (e.getFirstRow() == -1) {
      for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
        getColumnModel().getColumn(i).setHeaderRenderer(new HeaderCellRenderer());
      }
      sizeColumnsToFit(-1);
    }
  }

  public void selectionChangeHandler(ListSelectionEvent lse) {
    int i = getSelectionModel().getAnchorSelectionIndex();
    int j = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

    // Keeps the column anchor on the value column, so Shift+F10 and F1 act on column 1 whichever
    // cell was clicked.
    if (j != 1) {
      getColumnModel().getSelectionModel().setAnchorSelectionIndex(1);
    }
  }

  public InspectorView getInspectorView() {
    return inspectorView;
  }

  // user changed look and feels, so we get to redo the height and renderers
  public void updateUI() {
    try {
      super.updateUI();
      // JTable's constructor calls updateUI before this class creates its editors, so the null
      // check skips the editor refresh on that first call.
      if (eventEditor != null) {
        SwingUtilities.updateComponentTreeUI(eventEditor.getComponent());
        SwingUtilities.updateComponentTreeUI(stringEditor.getComponent());
        SwingUtilities.updateComponentTreeUI(textEditor.getComponent());
        SwingUtilities.updateComponentTreeUI(choiceEditor.getComponent());
        SwingUtilities.updateComponentTreeUI(outEditor.getComponent());

        DefaultTreeCellRenderer rend = (DefaultTreeCellRenderer) new JTree().getCellRenderer();
        // The row height is the larger of a tree cell's height and the text editor's, the same
        // rule the constructor uses.
        int maxh = Math.max(rend.getPreferredSize().height, textEditor.getComponent().getPreferredSize().height);

        setRowHeight(maxh);
        choiceEditor.setPreferredHeight(maxh);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setModel(TableModel model) {
    // An open editor is removed before the swap so it does not stay tied to a row of the old
    // model; the row anchor is cleared for the same reason.
    if (isEditing()) removeEditor();
    getSelectionModel().setAnchorSelectionIndex(-1);
    super.setModel(model);

    // For a two-column model, columns created by super.setModel are kept, so later structure
    // changes do not rebuild them and lose their header renderers.
    if (model != null && model.getColumnCount() == 2) {
      setAutoCreateColumnsFromModel(false);
      setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
    }
  }

  /**
   * Builds the shared editors, sets the String renderer for the name column and the
   * CmtPropertyState renderer for the value column, sets the row height, and sends row and column
   * selection changes to selectionChangeHandler.
   */
  public KeyPressHandler(InspectorView iv) {
    super();
    eventEditor = new EventTextEditor(iv);
    stringEditor = new PropertyValueTextEditor(iv);
    textEditor = new PropertyValueTextEditor(iv);
    choiceEditor = new PropertyValueChoiceEditor(iv);
    outEditor = new PropertyValueOutEditor(iv, this);
    setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);

    inspectorView = iv;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setOpaque(false);

    getTableHeader().setReorderingAllowed(false);

    setDefaultRenderer(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
            new PropertyNameRenderer());
    setDefaultRenderer(propertyStateClass == null
            ? propertyStateClass = classForName("com.borland.jbuilder.cmt.CmtPropertyState") : propertyStateClass,
            new PropertyValueRenderer());
    setRowSelectionAllowed(true);
    DefaultTreeCellRenderer rend = (DefaultTreeCellRenderer) new JTree().getCellRenderer();
    int maxh = Math.max(rend.getPreferredSize().height, textEditor.getComponent().getPreferredSize().height);

    setRowHeight(maxh);
    choiceEditor.setPreferredHeight(maxh);

    getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        selectionChangeHandler(event);
      }
    });

    getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        selectionChangeHandler(event);
      }
    });

    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent me) {
        handlePopup(me);
      }

      public void mousePressed(MouseEvent me) {
        handlePopup(me);
      }

      // Checked on both press and release because platforms differ in which mouse event is the
      // popup trigger.
      private boolean handlePopup(MouseEvent me) {
        if (me.isPopupTrigger()) {
          me.consume();
          Point p = me.getPoint();
          showContextMenu(rowAtPoint(p), p);
          return true;
        }
        return false;
      }
    }
    );

    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
        handleKeyPressed(ke);
      }
    }
    );
  }
}
