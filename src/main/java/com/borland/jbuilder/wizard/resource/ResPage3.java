package com.borland.jbuilder.wizard.resource;

import com.borland.jbuilder.cmt.jb.JbListResource;
import com.borland.jbuilder.cmt.jb.JbPropertyResource;
import com.borland.jbuilder.cmt.jb.JbResource;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ResPage3 extends BasicWizardPage implements ListSelectionListener {
  static Class stringClass;
  static Class booleanClass;
  static Class textNodeViewerClass;

  static {
    filterOffText = ResStrings.getResString(59);
    filterOffMnemonic = ResStrings.getResString(60).charAt(0);
    filterOnText = ResStrings.getResString(57);
    filterOnMnemonic = ResStrings.getResString(58).charAt(0);
  }

  static Class classForName(String class0) {
    try {
      return Class.forName(class0);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * The identifier right before the '.' that precedes offset i must equal bundleFieldName. Only
   * getString calls on this class's own bundle field count as resourced.
   */
  private boolean matchesQualifier(int i) {
    boolean flag = false;
    char[] ac = scanner.source.toCharArray();
    scanner.marker.getStartPosition();
    int k = -1;
    for (int l = i - 1; l > 0; l--) {
      if (ac[l] == '.') {
        k = l;
        break;
      }
    }
    if (k == -1)
      return flag;
    StringBuffer stringbuffer = new StringBuffer();
    for (int i1 = k - 1; i1 >= 0; i1--) {
      char c = ac[i1];
      if (!Character.isJavaIdentifierPart(c))
        break;
      stringbuffer.append(c);
    }
    stringbuffer.reverse();
    if (stringbuffer.toString().equals(bundleFieldName))
      flag = true;
    return flag;
  }

  private void replaceRow(Vector vector) {
    for (int i = 0; i < allRows.size(); i++) {
      if (((Integer) ((Vector) allRows.elementAt(i)).elementAt(9)).intValue() != ((Integer) vector.elementAt(9)).intValue())
        continue;
      allRows.setElementAt(vector, i);
    }

  }

  private void replaceRows(Vector vector) {
    for (int i = 0; i < vector.size(); i++)
      replaceRow((Vector) vector.elementAt(i));

  }

  /**
   * With the filter on, only rows whose res-marked flag (column 8) is false are shown. Turning it
   * off copies the visible, possibly edited rows back into allRows by their id (column 9) before
   * showing them all.
   */
  void toggleFilter() {
    if (filterOnText.equals(filterButton.getText())) {
      Vector vector = (Vector) tableModel.getDataVector().clone();
      replaceRows(vector);
      tableModel.setDataVector(allRows, columnIdentifiers);
      filterButton.setText(filterOffText);
      filterButton.setMnemonic(filterOffMnemonic);
    } else {
      allRows = (Vector) tableModel.getDataVector().clone();
      tableModel.setRowCount(0);
      for (int i = 0; i < allRows.size(); i++) {
        Vector vector1 = (Vector) allRows.elementAt(i);
        Boolean boolean1 = (Boolean) vector1.elementAt(8);
        if (!boolean1.booleanValue())
          tableModel.addRow(vector1);
      }

      filterButton.setText(filterOnText);
      filterButton.setMnemonic(filterOnMnemonic);
    }
  }

  void deselectAll() {
    for (int i = 0; i < tableModel.getRowCount(); i++)
      tableModel.setValueAt(new Boolean(false), i, 0);

  }

  void selectAll() {
    for (int i = 0; i < tableModel.getRowCount(); i++)
      tableModel.setValueAt(new Boolean(true), i, 0);

  }

  private int compareValues(Object value1, Object value2) {
    String text1;
    String text2;
    if (value1 instanceof Boolean) {
      if (((Boolean) value1).booleanValue()) {
        if (!((Boolean) value2).booleanValue())
          return 1;
      } else if (((Boolean) value2).booleanValue())
        return -1;
      return 0;
    }
    if (value1 instanceof Integer)
      if (((Integer) value1).intValue() > ((Integer) value2).intValue())
        return 1;
      else if (((Integer) value1).intValue() > ((Integer) value2).intValue())
        return -1;
      else
        return 0;
    // URLs are compared by file name. Strings use the locale collator when one is set.
    if (value1 instanceof Url) {
      text1 = ((Url) value1).getName();
      text2 = ((Url) value2).getName();
    } else {
      text1 = (String) value1;
      text2 = (String) value2;
    }
    if (LocaleSort.collator == null)
      return text1.compareTo(text2);
    else
      return LocaleSort.collator.compare(text1, text2);
  }

  /**
   * This returns and removes the smallest row by column i when flag is set, and the largest
   * otherwise. The first of equal rows wins. Each call is linear, so a full sort is quadratic.
   */
  private Vector extractNext(Vector vector, int i, boolean flag) {
    Vector vector1 = (Vector) vector.elementAt(0);
    for (int j = 1; j < vector.size(); j++) {
      int k = compareValues(vector1.elementAt(i), ((Vector) vector.elementAt(j)).elementAt(i));
      if (flag && k > 0 || !flag && k < 0)
        vector1 = (Vector) vector.elementAt(j);
    }

    vector.remove(vector1);
    return vector1;
  }

  /**
   * The direction comes from comparing the first row with the first row that differs. If the
   * column is already ascending from the top, the sort turns descending, and the other way round.
   * If all values are equal, nothing changes.
   */
  public void reorderModel(int i) {
    if (i < 0)
      return;
    try {
      Object obj = tableModel.getValueAt(0, i);
      int j = 0;
      for (int k = 1; k < tableModel.getRowCount(); k++) {
        j = compareValues(obj, tableModel.getValueAt(k, i));
        if (j != 0)
          break;
      }

      if (j == 0)
        return;
      Vector vector = (Vector) tableModel.getDataVector().clone();
      tableModel.setRowCount(0);
      Vector vector1 = new Vector();
      int l = vector.size();
      for (int i1 = 0; i1 < l; i1++)
        vector1.add(extractNext(vector, i, j > 0));

      tableModel.setDataVector(vector1, columnIdentifiers);
      sortColumn = i;
      sortAscending = j > 0;
      table.getTableHeader().invalidate();
      table.getTableHeader().repaint();
    } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {
      return;
    }
  }

  /**
   * Columns 7 and 3 give the offset and the URL. The line is shown 1-based, and the column is
   * (offset − line start + 1). Editor failures are ignored, so the status line is still updated.
   */
  public void valueChanged(ListSelectionEvent listselectionevent) {
    int i = table.getSelectedRow();
    if (i >= 0) {
      int j = ((Integer) tableModel.getValueAt(i, 7)).intValue();
      currentUrl = (Url) tableModel.getValueAt(i, 3);
      lineSource = (SourceLines) linesByUrl.get(currentUrl);
      int k = lineSource.getLineNumber(j);
      LineInfo aresource[] = lineSource.getLineInfo();
      LineInfo lineinfo = aresource[k];
      String s = lineinfo.text;
      int l = j - lineinfo.startPos + 1;
      try {
        if (editorPane != null)
          editorPane.clearTemporaryMark();
        Browser browser = Browser.findBrowser(this);
        FileNode filenode = project.getNode(currentUrl);
        browser.setActiveNode(filenode, false);
        AbstractTextNodeViewer abstracttextnodeviewer = (TextNodeViewer) browser.getViewerOfType(filenode, textNodeViewerClass == null ? textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer") : textNodeViewerClass);
        if (abstracttextnodeviewer != null) {
          browser.setActiveViewer(filenode, abstracttextnodeviewer, false);
          editorPane = abstracttextnodeviewer.getEditor();
          editorPane.gotoPosition(k + 1, l, true, 5);
          editorPane.setTemporaryMark(k + 1, ResourceLineMark.SHARED_INSTANCE);
        }
      } catch (Exception exception) {
      }
      statusLabel.setText("" + (k + 1) + ":" + l + " " + s);
      statusLabel.setToolTipText(s);
    }
  }

  public void deactivated() {
    if (editorPane != null)
      editorPane.clearTemporaryMark();
  }

  /**
   * The lines are joined with the file's own line terminator and encoded in the node's encoding.
   * The platform default is used if that encoding is unsupported.
   */
  private void writeSource() {
    JavaFileNode javafilenode = (JavaFileNode) project.getNode(currentUrl);
    LineInfo aresource[] = lineSource.getLineInfo();
    StringBuffer stringbuffer = new StringBuffer();
    String s = lineSource.getLineTerminator();
    for (int i = 0; i < aresource.length; i++) {
      stringbuffer.append(aresource[i].text);
      stringbuffer.append(s);
    }

    byte abyte0[];
    try {
      String s1 = CharsetName.getCanonicalEncoding(javafilenode.getEncoding());
      abyte0 = stringbuffer.toString().getBytes(s1);
    } catch (UnsupportedEncodingException _ex) {
      abyte0 = stringbuffer.toString().getBytes();
    }
    try {
      javafilenode.getBuffer().setContent(abyte0);
    } catch (Exception _ex) {
    }
  }

  /**
   * If the key is already in the bundle with a different value, a warning is shown and the value
   * is kept. If the value is equal, nothing is stored. A new non-ASCII key only triggers a
   * warning.
   */
  private void storeResource(Object aobj[]) {
    String s = (String) aobj[1];
    String s1 = (String) aobj[2];
    s1 = FastStringBuffer.textToSource(s1, true).toString();
    boolean flag = false;
    if (resource.containsKey(s)) {
      if (!s1.equals((String) textsByKey.get(s))) {
        String s2 = s1;
        String s3 = resource.get(s);
        if (!s2.equals(s3))
          sendMsg(MessageFormat.format(ResStrings.getResString(0), s, s3));
        else
          flag = true;
      }
    } else if (!isAscii(s))
      sendMsg(ResStrings.getResString(32));
    if (!flag)
      try {
        resource.setValueSource(s, s1);
      } catch (Exception _ex) {
      }
  }

  private String stripComment(String s, int i) {
    String s1 = s.substring(i);
    int j = s1.indexOf("//");
    if (j == -1)
      return s;
    j += i;
    String s2 = s.substring(j + 2);
    if (s2.startsWith("RES ") || s2.startsWith("NORES")) {
      String s4 = s.substring(0, j);
      int l;
      for (l = s4.length() - 1; l >= 0; l--) {
        char c = s4.charAt(l);
        if (!Character.isSpaceChar(c))
          break;
      }

      s4 = s4.substring(0, l + 1);
      j = s2.indexOf("//");
      if (j == -1)
        j = s2.indexOf("/*");
      if (j == -1) {
        s = s4;
      } else {
        String s3 = s2.substring(j);
        s = s4 + s3;
      }
    }
    return s;
  }

  private String appendResMarker(String s, Vector vector, int i) {
    if (vector.size() == 0)
      return s;
    String s1 = "";
    boolean flag = false;
    for (int j = 0; j < vector.size(); j++) {
      String s2 = (String) vector.elementAt(j);
      if (!"NORES".equals(s2)) {
        flag = true;
        break;
      }
    }

    if (!flag)
      s1 = "  //NORES";
    else {
      // The keys were collected right to left, so they are read back in reverse to list them in
      // source order. For example, vector [c, b, a] gives "  //RES  a,b,c". If every entry is
      // NORES, the result is "  //NORES".
      for (int k = vector.size() - 1; k > 0; k--) {
        String s3 = (String) vector.elementAt(k);
        s1 = s1 + s3 + ",";
      }

      s1 = "  //RES  " + s1 + (String) vector.elementAt(0);
    }
    // The marker goes in front of any comment that starts after offset i, and that comment is kept
    // after a space. With no comment, the marker is appended at the end of the line.
    int l = s.substring(i).indexOf("//");
    if (l == -1) {
      s = s + s1;
    } else {
      l += i;
      s = s.substring(0, l) + s1 + " " + s.substring(l);
    }
    return s;
  }

  private void rewriteLine(Vector vector) {
    Object aobj[] = (Object[]) vector.elementAt(vector.size() - 1);
    int i = ((Integer) aobj[7]).intValue();
    int j = lineSource.getLineStartPos(i);
    int k = lineSource.getLineNumber(((Integer) aobj[7]).intValue());
    JavaStringScanner resourcestrings = (JavaStringScanner) aobj[4];
    // This is the line-relative offset just past the last literal on the line. The marker search
    // starts there, so a "//" inside a string literal is never taken for a comment.
    int l = (i - j + resourcestrings.position) - resourcestrings.stringStart;
    LineInfo aresource[] = lineSource.getLineInfo();
    String s = aresource[k].text;
    StringBuffer stringbuffer = new StringBuffer();
    Vector vector1 = new Vector();
    if (!wizard.isUseResMark() && wizard.isRemoveResMark() && wizard.isRemoveResMarkOnly()) {
      aresource[k].text = stripComment(s, l);
      return;
    }
    if (wizard.isUseResMark())
      s = stripComment(s, l);
    else if (wizard.isRemoveResMark())
      s = stripComment(s, l);
    // walk the strings of the line from right to left so earlier offsets stay valid
    for (int i1 = vector.size() - 1; i1 >= 0; i1--) {
      Object aobj1[] = (Object[]) vector.elementAt(i1);
      int j1 = ((Integer) aobj1[7]).intValue() - j;
      JavaStringScanner resourcestrings1 = (JavaStringScanner) aobj1[4];
      int k1 = (resourcestrings1.position - resourcestrings1.stringStart) - 1;
      if (((Boolean) aobj1[0]).booleanValue()) {
        if (wizard.isUseResMark() && !wizard.isResMarkOnly() || !wizard.isUseResMark()) {
          storeResource(aobj1);
          if (((Boolean) aobj1[6]).booleanValue()) {
            // For an already resourced literal, keep everything up to and including the opening
            // quote. Put the new key in and resume at the closing quote, so only the key text
            // between the quotes changes.
            stringbuffer.append(s.substring(0, j1 + 1));
            stringbuffer.append(aobj1[1]);
            stringbuffer.append(s.substring(j1 + k1));
            s = stringbuffer.toString();
            stringbuffer.setLength(0);
          } else {
            // For a plain literal, the whole literal, quotes included, gives way to a getString
            // call on the bundle variable. A single-char literal also gets ".charAt(0)", so the
            // expression is still a char.
            stringbuffer.append(s.substring(0, j1));
            if (resourcestrings1.isSingleChar())
              stringbuffer.append(bundleVarName + ".getString(\"" + aobj1[1] + "\").charAt(0)");
            else
              stringbuffer.append(bundleVarName + ".getString(\"" + aobj1[1] + "\")");
            stringbuffer.append(s.substring(j1 + k1 + 1));
            s = stringbuffer.toString();
            stringbuffer.setLength(0);
          }
        }
        vector1.add(aobj1[1]);
        continue;
      }
      if (((Boolean) aobj1[6]).booleanValue()) {
        // s2 starts after the closing quote and the ')' of the getString call. The call is
        // replaced only if "bundleField." is found to the left of the literal.
        String s1 = s.substring(0, j1);
        String s2 = s.substring(j1 + k1 + 2);
        int l1 = s1.lastIndexOf(bundleFieldName + ".");
        if (l1 != -1) {
          stringbuffer.append(s.substring(0, l1));
          // ".charAt(0)" is 10 characters long. The call becomes a char literal built from the
          // first character of the stored text, and those 10 characters are dropped.
          if (s2.startsWith(".charAt(0)")) {
            stringbuffer.append("'" + FastStringBuffer.stringFromChar(((String) textsByKey.get(aobj1[1])).charAt(0)) + "'");
            s2 = s2.substring(10);
          } else {
            stringbuffer.append(FastStringBuffer.textToSource((String) textsByKey.get(aobj1[1]), true).toString());
          }
          stringbuffer.append(s2);
          s = stringbuffer.toString();
          stringbuffer.setLength(0);
        }
      }
      vector1.add("NORES");
    }

    // Only with res marks on is the line's marker rebuilt from the keys and NORES tokens collected
    // above.
    if (wizard.isUseResMark())
      s = appendResMarker(s, vector1, l);
    aresource[k].text = s;
  }

  private Object[][] collectRows() {
    if (tableModel.getRowCount() == 0)
      return (Object[][]) null;
    Vector vector = (Vector) tableModel.getDataVector().clone();
    // The rows are selection-sorted by URL name. extractNext swaps only on a strict comparison, so
    // ties keep their scan order. The rows of each file therefore stay contiguous and in source
    // order, which execute and processFile both depend on.
    Vector vector1 = new Vector();
    int i = vector.size();
    for (int j = 0; j < i; j++)
      vector1.add(extractNext(vector, 3, true).toArray());

    return (Object[][]) vector1.toArray(new Object[vector1.size()][8]);
  }

  /**
   * The bundle field is made sure of before any line is rewritten, because rewriteLine uses
   * bundleVarName.
   */
  private void processFile(Object aobj[][]) {
    Object aobj1[] = aobj[0];
    lineSource = (SourceLines) linesByUrl.get(currentUrl);
    sourceFile = (JotSourceFile) packages.getFile(currentUrl);
    classes = sourceFile.getClasses();
    currentClass = classes[((Integer) aobj1[5]).intValue()];
    ensureBundleField((JotClassSource) currentClass);
    Vector vector = new Vector();
    int i = ((Integer) aobj1[5]).intValue();
    currentClass = classes[i];
    for (int j = 0; j < aobj.length; j++) {
      vector.setSize(0);
      Object aobj2[] = aobj[j];
      vector.add(aobj2);
      int l = ((Integer) aobj2[5]).intValue();
      if (l != i) {
        i = l;
        currentClass = classes[i];
        ensureBundleField((JotClassSource) currentClass);
      }
      // The rows that share a source line are collected, so rewriteLine edits each line once, with
      // all its literals.
      for (int k = j + 1; k < aobj.length; k++) {
        Object aobj3[] = aobj[k];
        if (aobj3[3] != currentUrl)
          break;
        if (lineSource.getLineNumber(((Integer) aobj2[7]).intValue()) != lineSource.getLineNumber(((Integer) aobj3[7]).intValue()))
          break;
        vector.add(aobj3);
        j++;
      }

      rewriteLine(vector);
    }

    // The rewritten text is written into the buffer first. The file is then reread and the bundle
    // fields are added again on the fresh parse before the commit, unless only marks were being
    // written.
    writeSource();
    if (wizard.isUseResMark() && wizard.isResMarkOnly())
      return;
    Object aobj4[] = aobj[0];
    packages.checkReread(sourceFile);
    classes = sourceFile.getClasses();
    currentClass = classes[((Integer) aobj4[5]).intValue()];
    ensureBundleField((JotClassSource) currentClass);
    for (int i1 = 0; i1 < aobj.length; i1++) {
      Object aobj5[] = aobj[i1];
      JotClass jotclass = classes[((Integer) aobj5[5]).intValue()];
      if (jotclass != currentClass) {
        currentClass = jotclass;
        ensureBundleField((JotClassSource) currentClass);
      }
    }

    packages.commit(sourceFile);
  }

  void execute() {
    sendMsg("");
    if (editorPane != null)
      editorPane.clearTemporaryMark();
    if (wizard.isUseResMark() && !wizard.isResMarkOnly() || !wizard.isUseResMark()) {
      resource = openResource();
      if (resource == null)
        if ("ListResourceBundle".equals(wizard.getResType()))
          resource = JbListResource.createNewResource(project, wizard.getResName());
        else
          resource = JbPropertyResource.createNewResource(project, wizard.getResName());
    }
    Object aobj[][] = collectRows();
    if (aobj == null)
      return;
    Vector vector = new Vector();
    // Rows are grouped by URL reference identity. processFile runs once per file when the URL
    // changes, and the last group is handled after the loop.
    for (int i = 0; i < aobj.length; i++) {
      Object aobj1[] = aobj[i];
      vector.add(aobj1);
      currentUrl = (Url) aobj1[3];
      int j = i + 1;
      do {
        if (j >= aobj.length)
          break;
        Object aobj2[] = aobj[j];
        if (aobj2[3] != currentUrl) {
          processFile((Object[][]) vector.toArray(new Object[vector.size()][8]));
          vector.setSize(0);
          break;
        }
        i++;
        vector.add(aobj2);
        j++;
      } while (true);
    }

    processFile((Object[][]) vector.toArray(new Object[vector.size()][8]));
    if (resource != null)
      resource.commit();
  }

  String findBundleName(JotClassSource jotclasssource) {
    JotFieldDeclaration ajotfielddeclaration[] = (JotFieldDeclaration[]) jotclasssource.getDeclaredFields();
    for (int i = 0; i < ajotfielddeclaration.length; i++)
      if (ajotfielddeclaration[i].getType().getName().endsWith("ResourceBundle")) {
        JotSourceElement jotsourceelement = ajotfielddeclaration[i].getInitializer();
        if (jotsourceelement != null) {
          String s = jotsourceelement.getText();
          JavaStringScanner resourcestrings = new JavaStringScanner(s, null);
          String s1 = resourcestrings.getNextConstant(null);
          if (resourceName.equals(s1))
            return ajotfielddeclaration[i].getName();
        }
      }

    return null;
  }

  public JotClass getNextClass() {
    try {
      methods = null;
      if (++classIndex == classes.length)
        currentClass = null;
      else {
        currentClass = classes[classIndex];
        innerStarted = false;
        bundleFieldName = findBundleName((JotClassSource) currentClass);
      }
      if (currentClass != null)
        fieldsExhausted = false;
      return currentClass;
    } catch (Exception _ex) {
      return null;
    }
  }

  /**
   * Constructors come first, then the methods of the current class. Once those run out, the inner
   * classes are walked in turn by switching currentClass.
   */
  public JotCodeBlock getNextMethod() {
    try {
      statements = null;
      if (methods == null) {
        JotConstructor ajotconstructor[] = currentClass.getDeclaredConstructors();
        JotMethod ajotmethod[] = currentClass.getDeclaredMethods();
        methods = new JotMethod[ajotconstructor.length + ajotmethod.length];
        System.arraycopy(ajotconstructor, 0, methods, 0, ajotconstructor.length);
        System.arraycopy(ajotmethod, 0, methods, ajotconstructor.length, ajotmethod.length);
        methodIndex = 0;
      }
      if (methods != null && methodIndex < methods.length) {
        JotMethodSource jotmethodsource = (JotMethodSource) methods[methodIndex];
        codeBlock = jotmethodsource.getCodeBlock();
        methodIndex++;
        return codeBlock;
      }
      if (scanInnerClasses) {
        if (!innerStarted) {
          innerClassIndex = 0;
          innerStarted = true;
        }
        if (innerClassIndex < innerClasses.length) {
          currentClass = innerClasses[innerClassIndex++];
          methods = null;
          return getNextMethod();
        }
      }
      codeBlock = null;
      innerStarted = false;
      return codeBlock;
    } catch (Exception _ex) {
      return null;
    }
  }

  /**
   * Literals are pulled from the current text. When it runs dry, the scanner is rebuilt on the
   * next statement, until no statements remain.
   */
  String nextStringLiteral() {
    String s = null;
    try {
      for (s = scanner.getNextConstant(".getString("); s == null; s = scanner.getNextConstant(".getString(")) {
        String s1 = getNextStatement();
        if (s1 == null) {
          fieldsExhausted = false;
          break;
        }
        scanner = new JavaStringScanner(s1, currentInitializer == null ? ((JotMarker) (currentStatement)) : ((JotMarker) (currentInitializer)));
      }

    } catch (Exception _ex) {
    }
    return s;
  }

  String nextStatementText() {
    try {
      search: {
        if (statements == null || statements.length == statementIndex) {
          do {
            codeBlock = getNextMethod();
            // getNextMethod() clears the statements, so running out of methods leaves nothing
            if (codeBlock == null)
              break search;
            statements = codeBlock.getStatements();
          } while (statements == null || statements.length <= 0);
          statementIndex = 0;
        }
      }
      if (statements != null) {
        currentStatement = statements[statementIndex];
        statementIndex++;
        return currentStatement.getText();
      }
    } catch (Exception _ex) {
    }
    return null;
  }

  /**
   * Field initializers come first, then method statements, then the next class. Null is returned
   * only when all classes are exhausted.
   */
  public String getNextStatement() {
    String s = null;
    if (!fieldsExhausted)
      s = nextFieldText();
    if (s == null) {
      s = nextStatementText();
      currentInitializer = null;
    }
    if (s == null) {
      currentClass = getNextClass();
      if (currentClass != null)
        return getNextStatement();
    }
    return s;
  }

  /**
   * Fields without an initializer are skipped, and the fields of inner classes follow. When none
   * are left, fieldsExhausted is set and the inner-class state is reset for the statement pass.
   */
  String nextFieldText() {
    if (fields == null && !fieldsExhausted) {
      fields = classes[classIndex].getDeclaredFields();
      fieldIndex = 0;
    }
    if (fields != null && fieldIndex < fields.length) {
      JotFieldDeclaration jotfielddeclaration = (JotFieldDeclaration) fields[fieldIndex++];
      currentInitializer = jotfielddeclaration.getInitializer();
      while (currentInitializer == null && fieldIndex < fields.length) {
        jotfielddeclaration = (JotFieldDeclaration) fields[fieldIndex++];
        currentInitializer = jotfielddeclaration.getInitializer();
      }
      if (currentInitializer != null)
        return currentInitializer.getText();
    }
    if (scanInnerClasses) {
      if (!innerStarted) {
        innerClasses = classes[classIndex].getDeclaredInnerClasses();
        innerClassIndex = 0;
        innerStarted = true;
      }
      if (innerClassIndex < innerClasses.length) {
        fields = innerClasses[innerClassIndex++].getDeclaredFields();
        fieldIndex = 0;
      }
      if (fields != null && fieldIndex < fields.length) {
        JotFieldDeclaration jotfielddeclaration1 = (JotFieldDeclaration) fields[fieldIndex++];
        currentInitializer = jotfielddeclaration1.getInitializer();
        while (currentInitializer == null && fieldIndex < fields.length) {
          jotfielddeclaration1 = (JotFieldDeclaration) fields[fieldIndex++];
          currentInitializer = jotfielddeclaration1.getInitializer();
        }
        if (currentInitializer != null)
          return currentInitializer.getText();
      }
    }
    innerClassIndex = 0;
    innerStarted = false;
    fieldsExhausted = true;
    fields = null;
    return null;
  }

  /**
   * Characters that are not ASCII identifier parts become '_', and runs of them collapse to one
   * '_'. For example, "Hello, world!" gives "Hello_world_". Once past 20 characters, the key is
   * cut at the last '_' (when it lies beyond index 1) or at 20. An empty result takes the default
   * key text, and a lone '_' becomes "KEY". A clash adds 1, 2 and so on.
   */
  String generateKey(String text) {
    String key = (String) keysByText.get(text);
    try {
      if (key == null) {
        StringBuffer stringbuffer = new StringBuffer(text.trim());
        int i = 0;
        int j = stringbuffer.length();
        int j1 = j;
        int k = 0;
        if (j1 > 20)
          j1 = 20;
        // turn runs of characters that are no ASCII identifier parts into a single '_' and keep the key short
        for (; i < j; i++) {
          char c = stringbuffer.charAt(i);
          if (!Character.isJavaIdentifierPart(c) || !isAscii(c)) {
            if (k == i - 1) {
              for (int l1 = k + 1; l1 < j - 1; l1++)
                stringbuffer.setCharAt(l1, stringbuffer.charAt(l1 + 1));

              j--;
              i = k;
            } else {
              stringbuffer.setCharAt(i, '_');
              k = i;
            }
          }
          if (i > 20)
            j = k > 1 ? k : 20;
        }

        stringbuffer.setLength(j);
        if (j == 0)
          key = ResStrings.getResString(5);
        else if (j == 1 && stringbuffer.charAt(0) == '_')
          key = "KEY";
        else
          key = new String(stringbuffer);
        int j2 = 1;
        String s2 = key;
        for (; textsByKey.containsKey(s2); j2++)
          s2 = key + "" + j2;

        key = s2;
      }
    } catch (Exception _ex) {
    }
    return key;
  }

  String singleCharKey(String text) {
    String key = (String) keysByText.get(text);
    if (key == null)
      key = "single_char_" + singleCharCounter++;
    return key;
  }

  /**
   * The key comes from the setter call on the line. For example, "label1.setText(...)" gives
   * "label1_Text", and "this.setTitle(...)" gives "Title". A line without ".set" falls back to
   * generateKey. Clashes get a numeric suffix.
   */
  String keyFromSetter(String line, String text) {
    String key = (String) keysByText.get(text);
    if (key == null) {
      try {
        int i = 0;
        int j = 0;
        int k = line.indexOf(".set");
        if (k < 0)
          return generateKey(text);
        i = k - 1;
        char c;
        for (; i >= 0; i--) {
          c = line.charAt(i);
          if (!Character.isJavaIdentifierPart(c))
            break;
        }

        j = k + 4;
        for (; j < line.length(); j++) {
          c = line.charAt(j);
          if (!Character.isJavaIdentifierPart(c))
            break;
        }

        String s3 = line.substring(i + 1, k);
        String s5 = line.substring(k + 4, j);
        if (s3.equals("this"))
          key = s5;
        else
          key = s3 + "_" + s5;
        String s4 = key;
        int i1 = 1;
        for (; textsByKey.containsKey(key); i1++)
          key = s4 + i1;

      } catch (Throwable _ex) {
        return null;
      }
    }
    return key;
  }

  private static boolean isAscii(String text) {
    if (text == null)
      return false;
    for (int i = 0; i < text.length(); i++)
      if (!isAscii(text.charAt(i)))
        return false;

    return true;
  }

  private static boolean isAscii(char c) {
    // '\177' is 127, the highest ASCII code.
    return c <= '\177';
  }

  void loadResources() {
    keysByText.clear();
    textsByKey.clear();
    resource = openResource();
    if (resource == null)
      return;
    String as[][] = resource.getContents();
    for (int i = 0; i < as.length; i++) {
      keysByText.put(as[i][1], as[i][0]);
      textsByKey.put(as[i][0], as[i][1]);
      String s = as[i][0];
      // singleCharCounter is moved past every existing "single_char_N" key, so new single-char
      // keys don't reuse a number.
      if (s.startsWith("single_char_")) {
        String s1 = s.substring("single_char_".length());
        try {
          Integer integer = new Integer(s1);
          if (integer.intValue() >= singleCharCounter)
            singleCharCounter = integer.intValue() + 1;
        } catch (NumberFormatException _ex) {
        }
      }
    }

  }

  /**
   * Key method 1 derives the key from the text, 2 from the setter on the line, and 3 from the
   * prefix plus a counter that skips keys in use. A text that already has a key keeps it, except
   * with method 3.
   */
  String makeKey(JavaStringScanner scanner, String text) {
    String key = null;
    if (scanner.isSingleChar())
      key = singleCharKey(text);
    else {
      switch(wizard.getKeyMethod()) {
        case 1:
          key = generateKey(text);
          break;

        case 2:
          String s2 = getStatementContext(scanner.source, scanner.stringStart, true);
          key = keyFromSetter(s2, text);
          break;

        case 3:
          for (key = prefixString + keyCounter++; textsByKey.containsKey(key); key = prefixString + keyCounter++);
          break;
      }
    }
    return key;
  }

  private String[] parseResKeys(String s) {
    int i = s.indexOf("//");
    if (i != -1) {
      String s1 = s.substring(i + 2);
      String s2;
      if (s1.startsWith("RES ")) {
        s2 = s1.substring(4).trim();
        i = s2.indexOf("//");
        if (i != -1)
          s2 = s2.substring(0, i).trim();
        i = s2.indexOf("/*");
        if (i != -1)
          s2 = s2.substring(0, i).trim();
        Vector vector = new Vector();
        do {
          if (s2.length() == 0)
            break;
          i = s2.indexOf(',');
          if (i == -1) {
            vector.add(s2);
            break;
          }
          vector.add(s2.substring(0, i));
          s2 = s2.substring(i + 1).trim();
        } while (true);
        if (vector.size() == 0)
          return (String[]) null;
        String as[] = new String[vector.size()];
        as = (String[]) vector.toArray(as);
        return as;
      }
      if (s1.startsWith("NORES"))
        return new String[] { "NORES" };
    }
    return (String[]) null;
  }

  private boolean hasLetters(Object aobj[]) {
    String s = (String) aobj[2];
    for (int i = 0; i < s.length(); i++)
      if (Character.isLetter(s.charAt(i)))
        return true;

    return false;
  }

  private void assignKeys(Vector vector) {
    for (int i = 0; i < vector.size(); i++) {
      Object aobj[] = (Object[]) vector.elementAt(i);
      // Only literals that are not yet resourced are pre-checked, and only when their text
      // contains a letter.
      if (!((Boolean) aobj[6]).booleanValue())
        aobj[0] = new Boolean(hasLetters(aobj));
      if (!((Boolean) aobj[6]).booleanValue()) {
        aobj[1] = makeKey((JavaStringScanner) aobj[4], (String) aobj[2]);
        keysByText.put(aobj[2], aobj[1]);
        textsByKey.put(aobj[1], aobj[2]);
      }
    }

    if (!wizard.isUseResMark())
      return;
    if (wizard.isIgnoreResMark())
      return;
    // A marker applies to the line of the first row in the group. Keys are matched to literals by
    // position, left to right. Literals beyond the listed keys are not marked as res-marked.
    Object aobj1[] = (Object[]) vector.elementAt(0);
    LineInfo aresource[] = lineSource.getLineInfo();
    int j = ((Integer) aobj1[7]).intValue();
    int k = lineSource.getLineNumber(j);
    LineInfo lineinfo = aresource[k];
    String s = lineinfo.text;
    String as[] = parseResKeys(s);
    if (as != null)
      if (as.length == 1 && as[0].equals("NORES"))
        for (int l = 0; l < vector.size(); l++) {
          Object aobj2[] = (Object[]) vector.elementAt(l);
          aobj2[0] = new Boolean(false);
          aobj2[8] = new Boolean(true);
        }

      else
        for (int i1 = 0; i1 < vector.size(); i1++) {
          Object aobj3[] = (Object[]) vector.elementAt(i1);
          if (i1 < as.length) {
            if (as[i1].equals("NORES"))
              aobj3[0] = new Boolean(false);
            else {
              aobj3[1] = as[i1];
              keysByText.put(aobj3[2], aobj3[1]);
              textsByKey.put(aobj3[1], aobj3[2]);
            }
            aobj3[8] = new Boolean(true);
          }
        }

  }

  private void processLines(Vector vector) {
    Vector vector1 = new Vector();
    for (int i = 0; i < vector.size(); i++) {
      vector1.setSize(0);
      Object aobj[] = (Object[]) vector.elementAt(i);
      vector1.add(aobj);
      for (int j = i + 1; j < vector.size(); j++) {
        Object aobj1[] = (Object[]) vector.elementAt(j);
        if (lineSource.getLineNumber(((Integer) aobj[7]).intValue()) != lineSource.getLineNumber(((Integer) aobj1[7]).intValue()))
          break;
        vector1.add(aobj1);
        i++;
      }

      assignKeys(vector1);
    }

  }

  public String getStatementContext(String s, int i, boolean flag) {
    try {
      int j = s.substring(0, i).lastIndexOf('\n') + 1;
      int i1 = s.substring(i).indexOf('\n');
      if (i1 == -1)
        i1 = s.length();
      else
        i1 += i - 1;
      return s.substring(j, i1);
    } catch (Exception _ex) {
      return null;
    }
  }

  /**
   * An existing ResourceBundle field whose first string constant equals resourceName is reused. A
   * constant of two characters or fewer is treated as "Res". Otherwise a new static field named
   * "res", "res1", "res2" and so on is added, avoiding existing field names.
   */
  void ensureBundleField(JotClassSource jotclasssource) {
    JotFieldDeclaration ajotfielddeclaration[] = (JotFieldDeclaration[]) jotclasssource.getDeclaredFields();
    bundleVarName = "res";
    boolean flag = false;
    for (int i = 0; i < ajotfielddeclaration.length; i++) {
      if (ajotfielddeclaration[i].getType().getName().endsWith("ResourceBundle")) {
        JotExpression jotexpression = ajotfielddeclaration[i].getInitializer();
        if (jotexpression != null) {
          String s = jotexpression.getText();
          JavaStringScanner resourcestrings = new JavaStringScanner(s, jotexpression);
          String s1 = resourcestrings.getNextConstant(null);
          if (s1 == null || s1.length() <= 2)
            s1 = "Res";
          if (resourceName.equals(s1)) {
            bundleVarName = ajotfielddeclaration[i].getName();
            return;
          }
        }
      }
      if (ajotfielddeclaration[i].getName().equals(bundleVarName))
        flag = true;
    }

    String s2 = bundleVarName;
    int j = 0;
    while (flag) {
      j++;
      s2 = bundleVarName + j;
      flag = false;
      for (int k = 0; k < ajotfielddeclaration.length; k++) {
        if (!ajotfielddeclaration[k].getName().equals(s2))
          continue;
        flag = true;
        break;
      }
    }

    bundleVarName = s2;
    JotFieldDeclaration jotfielddeclaration = null;
    if (ajotfielddeclaration.length > 0)
      jotfielddeclaration = ajotfielddeclaration[0];
    JotClassSource jotclasssource1 = jotclasssource;
    JotVariableDeclaration jotvariabledeclaration = jotclasssource1.addField(jotfielddeclaration, true, "ResourceBundle", bundleVarName);
    jotvariabledeclaration.setInitializer("ResourceBundle.getBundle(\"" + resourceName + "\")");
    // The modifier value 8 is java.lang.reflect.Modifier.STATIC.
    jotvariabledeclaration.setModifiers(8);
    sourceFile.addImport("java.util.ResourceBundle");
  }

  public void sendMsg(String s) {
    statusLabel.setText(s);
  }

  boolean isIdentifier(String s) {
    if (s.length() == 0)
      return false;
    if (!Character.isJavaIdentifierStart(s.charAt(0)))
      return false;
    for (int i = 1; i < s.length(); i++)
      if (!Character.isJavaIdentifierPart(s.charAt(i)))
        return false;

    return true;
  }

  public JbResource openResource() {
    return JbResource.getInstance(project, wizard.getResName(), false);
  }

  public JbResource getResource() {
    return JbResource.getInstance(project, wizard.getResName());
  }

  public void activated(WizardHost wizardhost) {
    if (columnIdentifiers.isEmpty())
      buildColumns();
    else {
      resetScanState();
      // The source file column follows the scope chosen on the first page.
      if (wizard.isSingleFile())
        table.removeColumn(sourceFileColumn);
      else if (table.getColumnCount() == 3)
        table.addColumn(sourceFileColumn);
    }
    this.wizardHost = wizardhost;
    progressDialog = new ProgressDialog(Browser.findBrowser(this), null, true);
    resourceName = wizard.getResName();
    prefixString = wizard.getPrefixString();
    tableModel.setRowCount(0);
    ScanThread scanthread = new ScanThread();
    // The progress dialog is shown on the event thread while ScanThread runs; it is queued before
    // the scan starts, so the scan's close comes after it. Cancelling sets canceled, which stops
    // the literal loop in scanFile.
    SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          progressDialog.setLocationRelativeTo(ResPage3.this);
          progressDialog.setLabelText(ResStrings.getResString(44));
          progressDialog.show();
          if (progressDialog.isCanceled())
            canceled = true;
        }
      });
    scanthread.start();
    table.requestFocus();
    super.activated(wizardhost);
  }

  private void layoutUi() {
    try {

      selectAllButton.setText(ResStrings.getResString(49));
      selectAllButton.setMnemonic(ResStrings.getResString(50).charAt(0));
      selectAllButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent actionevent) {
            selectAll();
          }
        });
      deselectAllButton.setText(ResStrings.getResString(62));
      deselectAllButton.setMnemonic(ResStrings.getResString(63).charAt(0));
      deselectAllButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent actionevent) {
            deselectAll();
          }
        });
      filterButton.setText(filterOffText);
      filterButton.setMnemonic(filterOffMnemonic);
      filterButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent actionevent) {
            toggleFilter();
          }
        });
      setLayout(borderLayout);
      statusPanel.setLayout(new GridLayout(1, 1));
      tablePanel.setLayout(gridBag);
      buttonPanel.add(selectAllButton, null);
      buttonPanel.add(deselectAllButton, null);
      if (wizard.isUseResMark())
        buttonPanel.add(filterButton, null);
      add(tablePanel, "Center");
      add(buttonPanel, "North");
      scrollPane.getViewport().setPreferredSize(new Dimension(200, 200));
      scrollPane.getViewport().add(table);
      tablePanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 10, 0, 10), 0, 0));
      tablePanel.add(statusPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(4, 0, 4, 10), 0, 0));
      statusPanel.add(statusLabel);
    } catch (Exception _ex) {
    }
  }

  private void resetScanState() {
    classes = null;
    classIndex = 0;
    methods = null;
    methodIndex = 0;
    statements = null;
    statementIndex = 0;
    keysByText = new Hashtable();
    textsByKey = new Hashtable();
  }

  private void buildColumns() {
    resetScanState();
    TableColumn atablecolumn[] = new TableColumn[4];
    atablecolumn[0] = new TableColumn();
    atablecolumn[0].setPreferredWidth(14);
    atablecolumn[0].setMaxWidth(14);
    atablecolumn[0].setMinWidth(14);
    atablecolumn[0].setHeaderValue(" ");
    atablecolumn[0].setModelIndex(0);
    atablecolumn[0].setCellRenderer(new BooleanTableCellRenderer());
    atablecolumn[0].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columnIdentifiers.add("resourceFlag");
    atablecolumn[1] = new TableColumn();
    atablecolumn[1].setPreferredWidth(150);
    atablecolumn[1].setHeaderValue(ResStrings.getResString(8));
    atablecolumn[1].setModelIndex(1);
    atablecolumn[1].setCellEditor(keyEditor);
    atablecolumn[1].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columnIdentifiers.add(atablecolumn[1].getHeaderValue());
    atablecolumn[2] = new TableColumn();
    atablecolumn[2].setPreferredWidth(350);
    atablecolumn[2].setHeaderValue(ResStrings.getResString(10));
    atablecolumn[2].setModelIndex(2);
    atablecolumn[2].setCellEditor(valueEditor);
    atablecolumn[2].setCellRenderer(new ValueCellRenderer());
    atablecolumn[2].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columnIdentifiers.add(atablecolumn[2].getHeaderValue());
    atablecolumn[3] = new TableColumn();
    atablecolumn[3].setPreferredWidth(350);
    atablecolumn[3].setHeaderValue(ResStrings.getResString(11));
    atablecolumn[3].setModelIndex(3);
    atablecolumn[3].setCellEditor(null);
    atablecolumn[3].setHeaderRenderer(new ResourceTableHeaderRenderer());
    atablecolumn[3].setCellRenderer(new SourceFileCellRenderer());
    columnIdentifiers.add(atablecolumn[3].getHeaderValue());
    sourceFileColumn = atablecolumn[3];
    columnIdentifiers.add("Context");
    columnIdentifiers.add("JotClass");
    columnIdentifiers.add("Resourced");
    // The model keeps ten columns, but only the first four are shown. The last six hold the row
    // data listed at the scan.
    columnIdentifiers.add("StartPos");
    columnIdentifiers.add("ResMarked");
    columnIdentifiers.add("StringID");
    tableModel.setColumnIdentifiers(columnIdentifiers);
    TableColumnModel tablecolumnmodel = new DefaultTableColumnModel();
    tablecolumnmodel.addColumn(atablecolumn[0]);
    tablecolumnmodel.addColumn(atablecolumn[1]);
    tablecolumnmodel.addColumn(atablecolumn[2]);
    if (!wizard.isSingleFile())
      tablecolumnmodel.addColumn(atablecolumn[3]);
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().addMouseListener(new MouseAdapter() {

        public void mouseClicked(MouseEvent mouseevent) {
          // 0x10 is BUTTON1_MASK, so only a left click on the header sorts.
          if ((mouseevent.getModifiers() & 0x10) != 0) {
            int i = table.getTableHeader().columnAtPoint(mouseevent.getPoint());
            reorderModel(i);
          }
        }

        public void mouseReleased(MouseEvent mouseevent) {
        }

        public void mousePressed(MouseEvent mouseevent) {
        }

        public void mouseEntered(MouseEvent mouseevent) {
        }

        public void mouseExited(MouseEvent mouseevent) {
        }
      });
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    table.setColumnModel(tablecolumnmodel);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.setDefaultRenderer(booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass, new BooleanTableCellRenderer());
    table.setDefaultRenderer(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, new DefaultTableCellRenderer());
    table.setAutoCreateColumnsFromModel(false);
    table.setModel(tableModel);
    table.getSelectionModel().addListSelectionListener(this);
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    layoutUi();
  }

  public ResPage3(Project project1, WizardHost wizardhost, ResWizard reswizard) {
    tablePanel = new JPanel();
    buttonPanel = new JPanel();
    tableModel = new DefaultTableModel();
    statusPanel = new JPanel();
    textField = new JTextField();
    gridBag = new GridBagLayout();
    statusLabel = new JLabel();
    selectAllButton = new JButton();
    deselectAllButton = new JButton();
    filterButton = new JButton();
    keyEditor = new DefaultCellEditor(new JTextField());
    valueEditor = new DefaultCellEditor(new JTextField());
    scrollPane = new JScrollPane();
    table = new JTable() {

        protected void processMouseEvent(MouseEvent mouseevent) {
          // The event id 501 is MOUSE_PRESSED. A click in the check column of a selected row
          // toggles every selected row and returns early, so the selection is kept.
          if (mouseevent.getID() == 501) {
            int i = table.rowAtPoint(mouseevent.getPoint());
            if (table.columnAtPoint(mouseevent.getPoint()) == 0) {
              Boolean boolean1 = new Boolean(!((Boolean) tableModel.getValueAt(i, 0)).booleanValue());
              if (table.isRowSelected(i)) {
                int ai[] = table.getSelectedRows();
                for (int j = 0; j < ai.length; j++)
                  tableModel.setValueAt(boolean1, ai[j], 0);

                return;
              }
              tableModel.setValueAt(boolean1, i, 0);
            }
          }
          super.processMouseEvent(mouseevent);
        }

        public void editingStopped(ChangeEvent changeevent) {
          CellEditor celleditor = getCellEditor();
          if (celleditor == keyEditor) {
            String s = (String) getValueAt(editingRow, 1);
            String s1 = (String) celleditor.getCellEditorValue();
            String s2 = (String) textsByKey.get(s1);
            // A key that already names a different text is refused, and the editor stays open.
            if (s2 != null && !s2.equals(getValueAt(editingRow, 2))) {
              JOptionPane.showMessageDialog(host.getDialogParent(), MessageFormat.format(ResStrings.getResString(13), s1, s2), ResStrings.getResString(14), JOptionPane.ERROR_MESSAGE);
              return;
            }
            setValueAt(s1, editingRow, editingColumn);
            textsByKey.remove(s);
            textsByKey.put(s1, getValueAt(editingRow, 2));
            removeEditor();
            return;
          }
          if (celleditor == valueEditor) {
            String s3 = (String) getValueAt(editingRow, 2);
            String s4 = (String) celleditor.getCellEditorValue();
            String s6 = (String) keysByText.get(s4);
            if (s6 != null && !s6.equals(getValueAt(editingRow, 1))) {
              setValueAt(s4, editingRow, editingColumn);
              setValueAt(s6, editingRow, 1);
            } else {
              setValueAt(s4, editingRow, editingColumn);
              keysByText.remove(s3);
              keysByText.put(s4, getValueAt(editingRow, 1));
              removeEditor();
            }
          } else if (celleditor != null) {
            Object obj = celleditor.getCellEditorValue();
            setValueAt(obj, editingRow, editingColumn);
            removeEditor();
          }
        }

        // Columns past index 2 (the URL and the hidden data) are never editable.
        public TableCellEditor getCellEditor(int i, int j) {
          if (j > 2)
            return null;
          else
            return super.getCellEditor(i, j);
        }
      };
    classIndex = 0;
    methodIndex = 0;
    statementIndex = 0;
    innerClassIndex = 0;
    resourceName = "Res";
    fieldsExhausted = false;
    innerStarted = false;
    singleCharCounter = 1;
    columnIdentifiers = new Vector();
    canceled = false;
    linesByUrl = new Hashtable();
    sortColumn = -1;
    sortAscending = true;
    scanInnerClasses = true;
    host = wizardhost;
    wizard = reswizard;
    project = (JBProject) project1;
    setPageStyle(1);
    setSmallIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "ResourceWizard.gif")));
    setPageTitle(ResStrings.getResString(39));
    setInstructions(ResStrings.getResString(3) + ResStrings.getResString(4));
  }

  BorderLayout borderLayout = new BorderLayout();
  boolean scanInnerClasses;
  Vector allRows;
  boolean sortAscending;
  int sortColumn;
  EditorPane editorPane;
  SourceLines lineSource;
  Hashtable linesByUrl;
  boolean canceled;
  Vector columnIdentifiers;
  int singleCharCounter;
  private static final String SINGLE_CHAR_PREFIX = "single_char_";
  int keyCounter;
  static final char filterOnMnemonic;
  static final String filterOnText;
  static final char filterOffMnemonic;
  static final String filterOffText;
  static String defaultText = ResStrings.getResString(31);
  String prefixString;
  static final String RES_PREFIX = "RES ";
  static final String NORES_TOKEN = "NORES";
  boolean innerStarted;
  boolean fieldsExhausted;
  String bundleFieldName;
  JbResource resource;
  Hashtable textsByKey;
  Hashtable keysByText;
  String resourceName;
  String bundleVarName;
  int innerClassIndex;
  int statementIndex;
  int methodIndex;
  int classIndex;
  int fieldIndex;
  JotStatement currentStatement;
  JotPackages packages;
  Url currentUrl;
  JotSourceFile sourceFile;
  JotCodeBlock codeBlock;
  JotClass currentClass;
  JotStatement statements[];
  JotMethod methods[];
  JotClass innerClasses[];
  JotClass classes[];
  JotField fields[];
  JotExpression currentInitializer;
  JavaStringScanner scanner;
  JBProject project;
  ResWizard wizard;
  WizardHost host;
  ProgressDialog progressDialog;
  JTable table;
  TableColumn sourceFileColumn;
  JScrollPane scrollPane;
  DefaultCellEditor valueEditor;
  DefaultCellEditor keyEditor;
  JButton filterButton;
  JButton deselectAllButton;
  JButton selectAllButton;
  JLabel statusLabel;
  GridBagLayout gridBag;
  JTextField textField;
  JPanel statusPanel;
  DefaultTableModel tableModel;
  JPanel buttonPanel;
  JPanel tablePanel;
  static final String HELP_KEY = "ResWizard:ResPage1";

  class ScanThread extends Thread {

    public void scanFile() {
      try {
        fieldsExhausted = false;
        fields = null;
        classIndex = 0;
        String s1 = getNextStatement();
        // The scanner is bound to whichever element supplied the text, the field initializer or
        // the statement, so element.getStartPosition() gives file offsets.
        scanner = new JavaStringScanner(s1, currentInitializer == null ? ((JotMarker) (currentStatement)) : ((JotMarker) (currentInitializer)));
        while (!canceled) {
          String s = nextStringLiteral();
          if (s == null)
            break;
          // row: flag, key, text, url, scanner, class index, resourced, start position, res-marked, id
          Object aobj[] = new Object[10];
          aobj[0] = new Boolean(true);
          // A getString call on some other bundle is skipped and never becomes a row.
          if (scanner.isResourced()) {
            if (!matchesQualifier(scanner.stringStart))
              continue;
            aobj[1] = s;
            aobj[2] = textsByKey.get(s);
          } else {
            aobj[1] = null;
            if (s.length() == 0) {
              aobj[2] = s;
            } else {
              try {
                aobj[2] = FastStringBuffer.sourceToText(s).toString();
              } catch (Exception _ex) {
                aobj[2] = s;
              }
            }
          }
          aobj[3] = sourceFile.getUrl();
          aobj[4] = scanner.clone();
          aobj[5] = new Integer(classIndex);
          aobj[6] = new Boolean(scanner.isResourced());
          aobj[7] = new Integer(scanner.marker.getStartPosition() + scanner.stringStart);
          aobj[8] = new Boolean(false);
          aobj[9] = new Integer(count++);
          results.add(aobj);
        }
        if (results.size() == 0)
          return;
        processLines(results);
        final Object rows[] = new Object[results.size()];
        results.copyInto(rows);
        results.setSize(0);
        // Rows are added to the model on the event thread. This scan runs on ScanThread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              for (int i = 0; i < rows.length; i++)
                tableModel.addRow((Object[]) rows[i]);
            }
          });
      } catch (Exception _ex) {
      }
    }

    private void updateProgress(final int line) {
      SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            progressDialog.setProgressValue(line);
          }
        });
    }

    private void setProgressRange(final int max) {
      SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            progressDialog.setProgressRange(max);
          }
        });
    }

    private void closeProgress() {
      SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            progressDialog.dispose();
          }
        });
    }

    private void setProgressLabel(final String line) {
      SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            progressDialog.setLabelText(line);
          }
        });
    }

    public void run() {
      loadResources();
      keyCounter = 1;
      packages = project.getJotPackages();
      Url aurl[] = null;
      if (wizard.isSingleFile())
        aurl = (new Url[] {
          ((JavaFileNode) host.getBrowser().getActiveNode()).getUrl()
        });
      else
        aurl = wizard.getResFileList();
      packages.releaseAll();
      if (aurl != null) {
        setProgressRange(aurl.length);
        for (int i = 0; i < aurl.length; i++) {
          updateProgress(i);
          currentUrl = aurl[i];
          sourceFile = (JotSourceFile) packages.getFile(currentUrl);
          packages.checkReread(sourceFile);
          lineSource = new SourceLines(sourceFile);
          // Files that are not resourcible, and files whose first class extends a ResourceBundle
          // type, are skipped.
          if (!lineSource.isResourcible())
            continue;
          linesByUrl.put(currentUrl, lineSource);
          classes = sourceFile.getClasses();
          if (classes.length == 0 || classes[0].getSuperclass().getName().endsWith("ResourceBundle"))
            continue;
          currentClass = classes[0];
          bundleFieldName = findBundleName((JotClassSource) currentClass);
          setProgressLabel(ResStrings.getResString(55) + currentUrl.getName());
          scanFile();
        }

      }
      closeProgress();
      allRows = (Vector) tableModel.getDataVector().clone();
    }

    Vector results;
    int count;

    ScanThread() {
      count = 0;
      results = new Vector();
    }
  }

  class ResourceTableHeaderRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (column == sortColumn) {
        ImageIcon imageicon;
        if (sortAscending)
          imageicon = new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "upArrow.gif"));
        else
          imageicon = new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "downArrow.gif"));
        setIcon(imageicon);
        if (column == 0) {
          setIconTextGap(0);
          setHorizontalTextPosition(SwingConstants.RIGHT);
        } else {
          setHorizontalTextPosition(SwingConstants.LEFT);
        }
      } else {
        setIcon(null);
      }
      setBorder(LineBorder.createGrayLineBorder());
      setHorizontalAlignment(SwingConstants.LEFT);
      return this;
    }

    ResourceTableHeaderRenderer() {
    }
  }
}
