/*
 * Holds code snippet templates, each a short shortcut name with a description and an expansion
 * body, in two separate groups. One group is a fixed table of stock templates built once at class
 * load. Each stock entry's description is looked up by number through TemplateResources, and
 * createTemplate joins it with a name and a body. The other group is a replaceable, sorted array
 * of templates supplied through addTemplate or setTemplates. Those two methods also raise the
 * running maximum name and description lengths that the two length getters report. All state is
 * static and shared by every caller, and no access is synchronized.
 */
package com.borland.primetime.insight.template;

import java.util.Arrays;

import static com.borland.primetime.insight.template.TemplateResources.getTemplateText;

public class TemplateSet {

  /**
   * Filled during static initialization, so any exception thrown by getTemplateText while reading
   * a description aborts initialization of the whole class. Each '|' in a body is stored as
   * written, because createTemplate does not treat it specially. The imp body has no '|' at all.
   * The sys and err entries share an identical body under different names and descriptions.
   * Declaration order only matters to isStockTemplate's scan, because getStockTemplates hands out
   * sorted copies.
   */
  private static final CodeTemplate[] stockTemplates =
      new CodeTemplate[] {
          createTemplate("ifb", getTemplateText(80), "if (|) {\n  \n}\n"),
          createTemplate("ifs", getTemplateText(84), "if (|)\n  "),
          createTemplate("ife", getTemplateText(81), "if (|) {\n  \n}\nelse {\n  \n}\n"),
          createTemplate("forb", getTemplateText(77), "for (|; ; ) {\n  \n}\n"),
          createTemplate("fors", getTemplateText(79), "for (|; ; )\n  "),
          createTemplate("switchs", getTemplateText(96), "switch (|) {\n  case :\n    break;\n  case :\n    break;\n}\n"),
          createTemplate("switchd", getTemplateText(95), "switch (|) {\n  case :\n    break;\n  case :\n    break;\n  default:\n    break;\n}\n"),
          createTemplate("whileb", getTemplateText(107), "while (|) {\n  \n}\n"),
          createTemplate("whiles", getTemplateText(108), "while (|)\n  "),
          createTemplate("tryc", getTemplateText(101), "try {\n  |\n}\ncatch (Exception ex) {\n  \n}\n"),
          createTemplate("tryf", getTemplateText(106), "try {\n  |\n}\nfinally {\n  \n}\n"),
          createTemplate("jdc", getTemplateText(90), "/**\n * |\n */\n"),
          createTemplate("classp", getTemplateText(71), "public class | {\n  \n}\n"),
          createTemplate("trycf", getTemplateText(103), "try {\n  |\n}\ncatch (Exception ex) {\n  \n}\nfinally {\n  \n}\n"),
          createTemplate("sys", getTemplateText(98), "System.err.println(\"|\");"),
          createTemplate("todo", getTemplateText(100), "/** @todo | */"),
          createTemplate("invoke", getTemplateText(88), "SwingUtilities.invokeLater(new Runnable() {\n  public void run() {\n    |\n  }\n});"),
          createTemplate("enum", getTemplateText(73), "Enumeration enum = |.elements();\nwhile (enum.hasMoreElements()) {\n  Object item = enum.nextElement();\n}"),
          createTemplate("main", getTemplateText(91), "/**\n *\n */\npublic static void main(String[] args) {\n  |\n}"),
          createTemplate("iter", getTemplateText(89), "Iterator iter = |.iterator();\nwhile (iter.hasNext()) {\n  Object item = iter.next();\n}"),
          createTemplate("fori", getTemplateText(78), "for (Iterator i = |.iterator(); i.hasNext(); ) {\n  Object item = i.next();\n}"),
          createTemplate("out", getTemplateText(93), "System.out.println(\"|\");"),
          createTemplate("clone", getTemplateText(72), "public Object clone() {\n  try {\n    Object cloned = super.clone();\n    |\n    return cloned;\n  }\n  catch (CloneNotSupportedException e) {\n    return null;\n  }\n}"),
          createTemplate("equ", getTemplateText(74), "public boolean equals(Object other) {\n  |\n}"),
          createTemplate("mouse", getTemplateText(92), "public void mouseClicked(MouseEvent e) {\n  |\n}\n\npublic void mousePressed(MouseEvent e) {\n}\n\npublic void mouseReleased(MouseEvent e) {\n}\n\npublic void mouseEntered(MouseEvent e) {\n}\n\npublic void mouseExited(MouseEvent e) {\n}\n\npublic void mouseDragged(MouseEvent e) {\n}\n\npublic void mouseMoved(MouseEvent e) {\n}\n"),
          createTemplate("addmouse", getTemplateText(57), "addMouseListener(new MouseAdapter() {\n  public void mouseClicked(MouseEvent e) {\n    |\n  }\n\n  public void mousePressed(MouseEvent e) {\n  }\n\n  public void mouseReleased(MouseEvent e) {\n  }\n\n  public void mouseEntered(MouseEvent e) {\n  }\n\n  public void mouseExited(MouseEvent e) {\n  }\n});"),
          createTemplate("addchange", getTemplateText(39), "addChangeListener(new ChangeListener() {\n  public void stateChanged(ChangeEvent e) {\n    |\n  }\n});"),
          createTemplate("addaction", getTemplateText(32), "addActionListener(new ActionListener() {\n  public void actionPerformed(ActionEvent e) {\n    |\n  }\n});"),
          createTemplate("addprop", getTemplateText(60), "addPropertyChangeListener(new PropertyChangeListener() {\n  public void propertyChange(PropertyChangeEvent e) {\n    |\n  }\n});"),
          createTemplate("addpopup", getTemplateText(59), "addPopupMenuListener(new PopupMenuListener() {\n  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {\n    |\n  }\n\n  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {\n  }\n\n  public void popupMenuCanceled(PopupMenuEvent e) {\n  }\n});"),
          createTemplate("addkey", getTemplateText(51), "addKeyListener(new KeyAdapter() {\n  public void keyTyped(KeyEvent e) {\n    |\n  }\n\n  public void keyPressed(KeyEvent e) {\n  }\n\n  public void keyReleased(KeyEvent e) {\n  }\n});"),
          createTemplate("addfocus", getTemplateText(46), "addFocusListener(new FocusAdapter() {\n  public void focusGained(FocusEvent e) {\n    |\n  }\n\n  public void focusLost(FocusEvent e) {\n  }\n});"),
          createTemplate("adddoc", getTemplateText(42), "addDocumentListener(new DocumentListener() {\n  public void insertUpdate(DocumentEvent e) {\n    |\n  }\n\n  public void removeUpdate(DocumentEvent e) {\n  }\n\n  public void changedUpdate(DocumentEvent e) {\n  }\n});"),
          createTemplate("addmousem", getTemplateText(58), "addMouseMotionListener(new MouseMotionAdapter() {\n  public void mouseDragged(MouseEvent e) {\n    |\n  }\n\n  public void mouseMoved(MouseEvent e) {\n  }\n});"),
          createTemplate("fora", getTemplateText(76), "for (int i = 0; i < |.length; i++) {\n  \n}\n"),
          createTemplate("ifi", getTemplateText(82), "if (|) {\n  \n}\nelse if () {\n  \n}\n"),
          createTemplate("ifie", getTemplateText(83), "if (|) {\n  \n}\nelse if () {\n  \n}\nelse {\n  \n}\n"),
          createTemplate("tryct", getTemplateText(104), "try {\n  |\n}\ncatch (Exception ex) {\n  ex.printStackTrace();\n}\n"),
          createTemplate("tryctf", getTemplateText(105), "try {\n  |\n}\ncatch (Exception ex) {\n  ex.printStackTrace();\n}\nfinally {\n  \n}\n"),
          createTemplate("sleep", getTemplateText(94), "try {\n  Thread.sleep(|);\n}\ncatch (InterruptedException ex) {\n}\n"),
          createTemplate("timer", getTemplateText(99), "new javax.swing.Timer(|, new ActionListener() {\n  public void actionPerformed(ActionEvent e) {\n    \n  }\n});\n"),
          createTemplate("addcaret", getTemplateText(37), "addCaretListener(new CaretListener() {\n  public void caretUpdate(CaretEvent e) {\n    |\n  }\n});"),
          createTemplate("addcomp", getTemplateText(40), "addComponentListener(new ComponentAdapter() {\n  public void componentHidden(ComponentEvent e) {\n    |\n  }\n\n  public void componentMoved(ComponentEvent e) {\n  }\n\n  public void componentResized(ComponentEvent e) {\n  }\n\n  public void componentShown(ComponentEvent e) {\n  }\n});"),
          createTemplate("addcont", getTemplateText(41), "addContainerListener(new ContainerAdapter() {\n  public void componentAdded(ContainerEvent e) {\n    |\n  }\n\n  public void componentRemoved(ContainerEvent e) {\n  }\n});"),
          createTemplate("addint", getTemplateText(49), "addInternalFrameListener(new InternalFrameAdapter() {\n  public void internalFrameOpened(InternalFrameEvent e) {\n    |\n  }\n\n  public void internalFrameClosing(InternalFrameEvent e) {\n  }\n\n  public void internalFrameClosed(InternalFrameEvent e) {\n  }\n\n  public void internalFrameIconified(InternalFrameEvent e) {\n  }\n\n  public void internalFrameDeiconified(InternalFrameEvent e) {\n  }\n\n  public void internalFrameActivated(InternalFrameEvent e) {\n  }\n\n  public void internalFrameDeactivated(InternalFrameEvent e) {\n  }\n});"),
          createTemplate("additem", getTemplateText(50), "addItemListener(new ItemListener() {\n  public void itemStateChanged(ItemEvent e) {\n    |\n  }\n});"),
          createTemplate("addlistd", getTemplateText(52), "addListDataListener(new ListDataListener() {\n  public void intervalAdded(ListDataEvent e) {\n    |\n  }\n\n  public void intervalRemoved(ListDataEvent e) {\n  }\n\n  public void contentsChanged(ListDataEvent e) {\n  }\n});"),
          createTemplate("addlists", getTemplateText(53), "addListSelectionListener(new ListSelectionListener() {\n  public void valueChanged(ListSelectionEvent e) {\n    |\n  }\n});"),
          createTemplate("addtable", getTemplateText(62), "addTableModelListener(new TableModelListener() {\n  public void tableChanged(TableModelEvent e) {\n    |\n  }\n});"),
          createTemplate("addtreex", getTemplateText(64), "addTreeExpansionListener(new TreeExpansionListener() {\n  public void treeCollapsed(TreeExpansionEvent e) {\n    |\n  }\n\n  public void treeExpanded(TreeExpansionEvent e) {\n  }\n});"),
          createTemplate("addtree", getTemplateText(65), "addTreeModelListener(new TreeModelListener() {\n  public void treeNodesChanged(TreeModelEvent e) {\n    |\n  }\n\n  public void treeNodesInserted(TreeModelEvent e) {\n  }\n\n  public void treeNodesRemoved(TreeModelEvent e) {\n  }\n\n  public void treeNodesStructureChanged(TreeModelEvent e) {\n  }\n\n  public void treeStructureChanged(TreeModelEvent e) {\n  }\n});"),
          createTemplate("addtrees", getTemplateText(66), "addTreeSelectionListener(new TreeSelectionListener() {\n  public void valueChanged(TreeSelectionEvent e) {\n    |\n  }\n});"),
          createTemplate("addtreew", getTemplateText(67), "addTreeWillExpandListener(new TreeWillExpandListener() {\n  public void treeWillCollapse(TreeExpansionEvent e) {\n    |\n  }\n\n  public void treeWillExpand(TreeExpansionEvent e) {\n  }\n});"),
          createTemplate("addundo", getTemplateText(68), "addUndoableEditListener(new UndoableEditListener() {\n  public void undoableEditHappened(UndoableEditEvent e) {\n    |\n  }\n});"),
          createTemplate("addwin", getTemplateText(70), "addWindowListener(new WindowAdapter() {\n  public void windowClosing(WindowEvent e) {\n    |\n  }\n\n  public void windowClosed(WindowEvent e) {\n  }\n\n  public void windowOpened(WindowEvent e) {\n  }\n\n  public void windowIconified(WindowEvent e) {\n  }\n\n  public void windowDeiconified(WindowEvent e) {\n  }\n\n  public void windowActivated(WindowEvent e) {\n  }\n\n  public void windowDeactivated(WindowEvent e) {\n  }\n});"),
          createTemplate("addanc", getTemplateText(34), "addAncestorListener(new AncestorListener() {\n  public void ancestorAdded(AncestorEvent e) {\n    |\n  }\n\n  public void ancestorMoved(AncestorEvent e) {\n  }\n\n  public void ancestorRemoved(AncestorEvent e) {\n  }\n});"),
          createTemplate("addcell", getTemplateText(38), "addCellEditorListener(new CellEditorListener() {\n  public void editingStopped(ChangeEvent e) {\n    |\n  }\n\n  public void editingCanceled(ChangeEvent e) {\n  }\n});"),
          createTemplate("addhyper", getTemplateText(47), "addHyperlinkListener(new HyperlinkListener() {\n  public void hyperlinkUpdate(HyperlinkEvent e) {\n    |\n  }\n});"),
          createTemplate("addmenud", getTemplateText(54), "addMenuDragMouseListener(new MenuDragMouseListener() {\n  public void menuDragMouseDragged(MenuDragMouseEvent e) {\n    |\n  }\n\n  public void menuDragMouseEntered(MenuDragMouseEvent e) {\n  }\n\n  public void menuDragMouseExited(MenuDragMouseEvent e) {\n  }\n\n  public void menuDragMouseReleased(MenuDragMouseEvent e) {\n  }\n});"),
          createTemplate("addmenuk", getTemplateText(55), "addMenuKeyListener(new MenuKeyListener() {\n  public void menuKeyPressed(MenuKeyEvent e) {\n    |\n  }\n\n  public void menuKeyReleased(MenuKeyEvent e) {\n  }\n\n  public void menuKeyTyped(MenuKeyEvent e) {\n  }\n});"),
          createTemplate("addmenu", getTemplateText(56), "addMenuListener(new MenuListener() {\n  public void menuCanceled(MenuEvent e) {\n    |\n  }\n\n  public void menuDeselected(MenuEvent e) {\n  }\n\n  public void menuSelected(MenuEvent e) {\n  }\n});"),
          createTemplate("addcol", getTemplateText(61), "addColumnModelListener(new TableColumnModelListener() {\n  public void columnAdded(TableColumnModelEvent e) {\n    |\n  }\n\n  public void columnMoved(TableColumnModelEvent e) {\n  }\n\n  public void columnRemoved(TableColumnModelEvent e) {\n  }\n\n  public void columnMarginChanged(ChangeEvent e) {\n  }\n\n  public void columnSelectionChanged(ListSelectionEvent e) {\n  }\n});"),
          createTemplate("syn", getTemplateText(97), "synchronized (|) {\n  \n}\n"),
          createTemplate("inst", getTemplateText(87), "if (| instanceof ) {\n  \n}\n"),
          createTemplate("imp", getTemplateText(85), "import javax.swing.*;\nimport javax.swing.event.*;\nimport javax.swing.text.*;\nimport java.awt.*;\nimport java.awt.event.*;\nimport java.util.*;\nimport java.text.*;\nimport java.beans.*;\n"),
          createTemplate("inito", getTemplateText(86), "public static void initOpenTool(byte majorVersion, byte minorVersion) {\n  |\n}\n"),
          createTemplate("addtext", getTemplateText(63), "addTextListener(new TextListener() {\n  public void textValueChanged(TextEvent e) {\n    |\n  }\n});"),
          createTemplate("addadjust", getTemplateText(33), "addAdjustmentListener(new AdjustmentListener() {\n  public void adjustmentValueChanged(AdjustmentEvent e) {\n    |\n  }\n});"),
          createTemplate("addinput", getTemplateText(48), "addInputMethodListener(new InputMethodListener() {\n  public void caretPositionChanged(InputMethodEvent e) {\n    |\n  }\n\n  public void inputMethodTextChanged(InputMethodEvent e) {\n  }\n});"),
          createTemplate("addveto", getTemplateText(69), "addVetoableChangeListener(new VetoableChangeListener() {\n  public void vetoableChange(PropertyChangeEvent e) {\n    |\n  }\n});"),
          createTemplate("addawt", getTemplateText(31), "addAWTEventListener(new AWTEventListener() {\n  public void eventDispatched(AWTEvent e) {\n  \n  }\n}, |);"),
          createTemplate("addbeanm", getTemplateText(35), "addBeanContextMembershipListener(new BeanContextMembershipListener() {\n  public void childrenAdded(BeanContextMembershipEvent e) {\n    |\n  }\n\n  public void childrenRemoved(BeanContextMembershipEvent e) {\n  }\n});"),
          createTemplate("addbeans", getTemplateText(36), "addBeanContextServicesListener(new BeanContextServicesListener() {\n  public void serviceAvailable(BeanContextServiceAvailableEvent e) {\n    |\n  }\n\n  public void serviceRevoked(BeanContextServiceRevokedEvent e) {\n  }\n});"),
          createTemplate("adddragg", getTemplateText(43), "addDragGestureListener(new DragGestureListener() {\n  public void dragGestureRecognized(DragGestureEvent e) {\n    |\n  }\n});"),
          createTemplate("adddrags", getTemplateText(44), "addDragSourceListener(new DragSourceListener() {\n  public void dragDropEnd(DragSourceDropEvent e) {\n    |\n  }\n\n  public void dragEnter(DragSourceDragEvent e) {\n  }\n\n  public void dragExit(DragSourceEvent e) {\n  }\n\n  public void dragOver(DragSourceDragEvent e) {\n  }\n\n  public void dropActionChanged(DragSourceDragEvent e) {\n  }\n});"),
          createTemplate("adddrop", getTemplateText(45), "addDropTargetListener(new DropTargetListener() {\n  public void dragEnter(DropTargetDragEvent e) {\n    |\n  }\n\n  public void dragExit(DropTargetEvent e) {\n  }\n\n  public void dragOver(DropTargetDragEvent e) {\n  }\n\n  public void drop(DropTargetDropEvent e) {\n  }\n\n  public void dropActionChanged(DropTargetDragEvent e) {\n  }\n});"),
          createTemplate("err", getTemplateText(75), "System.err.println(\"|\");"),
          createTemplate("sbpr", getTemplateText(25), "public DataSetData [] provide|(RowData [] parameterArray, RowData [] masterArray) throws RemoteException{\n  return EntityBeanConnection.provideDataSets(new StorageDataSet [] {dataSet}, parameterArray, masterArray);\n}\npublic DataSetData [] resolve(DataSetData[] dataSetDataArray) throws RemoteException {\n  return EntityBeanConnection.saveChanges(dataSetDataArray, new DataSet [] {dataSet});\n}"),
          createTemplate("jndi", getTemplateText(17), "javax.naming.Context context = new javax.naming.InitialContext();\nObject object = context.lookup(\"|\");"),
          createTemplate("nar", getTemplateText(24), "javax.rmi.PortableRemoteObject.narrow(object, |.class)"),
          createTemplate("ejbr", getTemplateText(18), "java:comp/env/ejb/|"),
          createTemplate("tryce", getTemplateText(102), "try {\n  |\n}\ncatch (Exception ex) {\n  throw new EJBException(ex);\n}\n")
  };

  /**
   * Does a linear, case-sensitive scan of the stock table by name only, so templates supplied
   * through addTemplate or setTemplates never count. For example, "ifb" returns true while "IFB"
   * and "foo" return false. A null argument returns false, because String.equals(null) is false
   * and each stock name here is a non-null literal.
   */
  public static boolean isStockTemplate(String templateName) {
    for (int i = 0; i < stockTemplates.length; i++) {
      if (stockTemplates[i].getTemplateName().equals(templateName))
        return true;
    }
    return false;
  }

  /**
   * Get array of stock templates.
   * @param sorted Not used; the returned templates are always sorted
   * @return Sorted copy of the stock templates
   */
  public static CodeTemplate [] getStockTemplates(boolean sorted) {
    /**
     * Copy stock templates.
     */
    CodeTemplate [] templateArray = new CodeTemplate [stockTemplates.length];
    // This is a shallow copy. The array is new, so sorting it leaves stockTemplates in declaration
    // order. Its elements are the same CodeTemplate objects, though, so changing one through the
    // returned array changes that stock entry for every later caller.
    System.arraycopy(stockTemplates, 0, templateArray, 0, stockTemplates.length);

    // Arrays.sort on an object array uses the elements' natural ordering, so CodeTemplate must
    // implement Comparable or this throws ClassCastException. The object sort is stable, so
    // templates that compare equal keep their declaration order.
    Arrays.sort(templateArray);
    return templateArray;
  }

  /**
   * Builds one stock entry in two steps: name and description go to the constructor, then the body
   * is set on the result. Only the stockTemplates initializer calls this.
   */
  private static CodeTemplate createTemplate(String shortcut, String description, String expandedString) {
    CodeTemplate codeTemplate = new CodeTemplate(shortcut, description);
    codeTemplate.setExpandedString(expandedString);
    return codeTemplate;
  }

  /**
   * Starting floors of 48 description characters and 20 name characters. addTemplate and
   * setTemplates only ever raise these, never lower them, so a 25-character name keeps
   * maxNameLength at 25 even after setTemplates replaces that template. Stock templates never feed
   * into these values.
   */
  protected static int maxDescriptionLength = 48, maxNameLength = 20;

  /**
   * Reports the longest description seen so far among supplied templates, but never less than the
   * 48 floor.
   */
  public static int getMaxDescriptionLength() {
    return maxDescriptionLength;
  }

  /**
   * Reports the longest name seen so far among supplied templates, but never less than the 20
   * floor.
   */
  public static int getMaxNameLength() {
    return maxNameLength;
  }

  /**
   * Starts as an empty array rather than null, so addTemplate's copy and getTemplates work before
   * setTemplates is ever called. Every mutator leaves it sorted.
   */
  protected static CodeTemplate[] templateMap = new CodeTemplate[0];

  public static void addTemplate(CodeTemplate template) {
    // Grows by copy: a fresh array one slot longer receives the old entries, and the new template
    // goes in the last slot. For example, three entries become four, with the new one at index 3
    // until the sort. An array returned earlier by getTemplates is not touched, so it keeps the
    // old contents.
    CodeTemplate[] newTemplateMap = new CodeTemplate[templateMap.length + 1];
    System.arraycopy(templateMap, 0, newTemplateMap, 0, templateMap.length);
    newTemplateMap[templateMap.length] = template;
    templateMap = newTemplateMap;
    // The sort runs on the new array after it is installed, restoring order after the append.
    // Nothing checks for an existing template with the same name, so duplicates are kept side by
    // side.
    Arrays.sort(templateMap);

    int nameLength, descriptionLength;
    // Width tracking: a 25-character name lifts maxNameLength from 20 to 25, while a 30-character
    // description leaves maxDescriptionLength at 48. The template's name and description must be
    // non-null here, or a NullPointerException is thrown after the template has already been
    // added.
    nameLength = template.getTemplateName().length();
    descriptionLength = template.getDescription().length();
    if (nameLength > maxNameLength) {
      maxNameLength = nameLength;
    }
    if (descriptionLength > maxDescriptionLength) {
      maxDescriptionLength = descriptionLength;
    }
  }

  /**
   * Adopts the caller's array itself rather than a copy and sorts it in place. The caller
   * therefore sees its own array reordered, and later writes to that array change the set
   * directly. A null array throws NullPointerException from Arrays.sort. An empty array leaves the
   * set empty and both maxima unchanged. Lengths from the replaced templates are not forgotten.
   */
  public static void setTemplates(CodeTemplate[] templates) {
    templateMap = templates;
    Arrays.sort(templateMap);
    // templates and templateMap are the same array at this point, already sorted, so the loop
    // reads every entry once, in sorted order. Each entry's name and description must be non-null.
    for (int i=0; i < templateMap.length; i++) {
      int nameLength, descriptionLength;
      nameLength = templates[i].getTemplateName().length();
      descriptionLength = templates[i].getDescription().length();
      if (nameLength > maxNameLength) {
        maxNameLength = nameLength;
      }
      if (descriptionLength > maxDescriptionLength) {
        maxDescriptionLength = descriptionLength;
      }
    }
  }

  /**
   * Returns the live internal array rather than a copy, unlike getStockTemplates, so writes into
   * it change the set without resorting or updating the maxima. After a later addTemplate, an
   * array returned here no longer reflects the set. After setTemplates, it is the caller's own
   * array.
   */
  public static CodeTemplate[] getTemplates() {
    return templateMap;
  }
}
