/*
 * Finds string literals in the chosen Java sources, lists them in an editable table, and on
 * execute moves the checked ones into a resource bundle while rewriting each source line to call
 * getString on a bundle field. On activation a ScanThread walks each file through the Jot model:
 * field initializers first, then constructor and method statements, for each top-level class and
 * its directly declared inner classes. It turns every literal into a ten-slot row, assigns keys
 * line by line, and posts the rows to the table on the event thread. The scan cursor fields, the
 * key/text maps and linesByUrl are shared by the scan, the table editors and execute, so execute
 * must follow a finished scan of the same files. Execute groups rows by file, rewrites and writes
 * each file's lines, adds a bundle field where needed and commits the bundle, while RES and NORES
 * line comments can preset, record or strip keys according to the wizard's options.
 */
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
  /**
   * Class objects cached on first use through classForName: the two type classes by buildColumns
   * and the viewer class by valueChanged; each stays null until then.
   */
  static Class stringClass;
  static Class booleanClass;
  static Class textNodeViewerClass;

  static {
    // The four filter labels and mnemonics are blank finals assigned here from ResStrings; each
    // mnemonic is the first character of its string.
    filterOffText = ResStrings.getResString(59);
    filterOffMnemonic = ResStrings.getResString(60).charAt(0);
    filterOnText = ResStrings.getResString(57);
    filterOnMnemonic = ResStrings.getResString(58).charAt(0);
  }

  /**
   * Resolves a class for the cached Class fields, turning a missing class into
   * NoClassDefFoundError so callers need not handle a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Tells whether the getString call whose literal starts at offset i in scanner.source is made on
   * bundleFieldName. It finds the nearest '.' before i (index 0 is never examined), then reads the
   * identifier just before that dot: for res.getString("k") the dot before getString is found and
   * res is compared. Having no dot, or a null bundleFieldName, gives false, and scanFile then
   * skips the literal.
   */
  private boolean matchesQualifier(int i) {
    boolean qualified = false;
    char[] chars = scanner.source.toCharArray();
    scanner.marker.getStartPosition();
    int k = -1;
    for (int l = i - 1; l > 0; l--) {
      if (chars[l] == '.') {
        k = l;
        break;
      }
    }
    if (k == -1)
      return qualified;
    StringBuffer qualifier = new StringBuffer();
    // Identifier characters are collected backwards from the dot, so the buffer is reversed before
    // comparing.
    for (int i1 = k - 1; i1 >= 0; i1--) {
      char c = chars[i1];
      if (!Character.isJavaIdentifierPart(c))
        break;
      qualifier.append(c);
    }
    qualifier.reverse();
    if (qualifier.toString().equals(bundleFieldName))
      qualified = true;
    return qualified;
  }

  /**
   * Puts row into allRows in place of the entry with the same id in slot 9, so that edits made
   * while the filter hides rows reach the full list; a row whose id is not found is not added.
   */
  private void replaceRow(Vector row) {
    for (int i = 0; i < allRows.size(); i++) {
      if (((Integer) ((Vector) allRows.elementAt(i)).elementAt(9)).intValue() != ((Integer) row.elementAt(9)).intValue())
        continue;
      allRows.setElementAt(row, i);
    }

  }

  private void replaceRows(Vector rows) {
    for (int i = 0; i < rows.size(); i++)
      replaceRow((Vector) rows.elementAt(i));

  }

  /**
   * Switches between all rows and only the rows without a RES or NORES marker (slot 8 false). The
   * button text records the state: while it shows filterOnText the table is filtered, so turning
   * the filter off first writes the visible rows back into allRows by id, then restores the full
   * list.
   */
  void toggleFilter() {
    if (filterOnText.equals(filterButton.getText())) {
      Vector visibleRows = (Vector) tableModel.getDataVector().clone();
      replaceRows(visibleRows);
      tableModel.setDataVector(allRows, columnIdentifiers);
      filterButton.setText(filterOffText);
      filterButton.setMnemonic(filterOffMnemonic);
    } else {
      // Snapshot every current row before clearing the model, so the hidden rows survive in
      // allRows.
      allRows = (Vector) tableModel.getDataVector().clone();
      tableModel.setRowCount(0);
      for (int i = 0; i < allRows.size(); i++) {
        Vector row = (Vector) allRows.elementAt(i);
        Boolean boolean1 = (Boolean) row.elementAt(8);
        if (!boolean1.booleanValue())
          tableModel.addRow(row);
      }

      filterButton.setText(filterOnText);
      filterButton.setMnemonic(filterOnMnemonic);
    }
  }

  /**
   * Unchecks slot 0 of every row in the model; with the filter on, the hidden rows keep their
   * flags.
   */
  void deselectAll() {
    for (int i = 0; i < tableModel.getRowCount(); i++)
      tableModel.setValueAt(new Boolean(false), i, 0);

  }

  /**
   * Checks slot 0 of every row in the model, leaving rows hidden by the filter unchanged.
   */
  void selectAll() {
    for (int i = 0; i < tableModel.getRowCount(); i++)
      tableModel.setValueAt(new Boolean(true), i, 0);

  }

  /**
   * Orders two cells of one column for sorting: Booleans put true after false, Url cells compare
   * by file name, and strings use the LocaleSort collator when there is one, else
   * String.compareTo. Both values are cast to the first value's type, so a column must hold one
   * type throughout.
   */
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
   * Removes and returns the row with the smallest value in column i when flag is true, or the
   * largest when it is false, in one linear pass. Ties keep the earlier row, so repeated calls
   * form a stable selection sort: for names [b, a, a2] where a and a2 are equal, flag true returns
   * a and leaves [b, a2].
   */
  private Vector extractNext(Vector vector, int i, boolean flag) {
    Vector next = (Vector) vector.elementAt(0);
    for (int j = 1; j < vector.size(); j++) {
      int k = compareValues(next.elementAt(i), ((Vector) vector.elementAt(j)).elementAt(i));
      if (flag && k > 0 || !flag && k < 0)
        next = (Vector) vector.elementAt(j);
    }

    vector.remove(next);
    return next;
  }

  /**
   * Sorts the model by column i, taking the direction from the current order. The first row is
   * compared with later rows until one differs; if the first is greater the sort is ascending,
   * otherwise descending. Values [b, a, c] give compare(b, a) = 1, so the result is a, b, c, and a
   * second click sees a before b and sorts descending. An all-equal column, a negative index or an
   * empty table leaves the model unchanged.
   */
  public void reorderModel(int i) {
    if (i < 0)
      return;
    try {
      Object firstValue = tableModel.getValueAt(0, i);
      int j = 0;
      for (int k = 1; k < tableModel.getRowCount(); k++) {
        j = compareValues(firstValue, tableModel.getValueAt(k, i));
        if (j != 0)
          break;
      }

      if (j == 0)
        return;
      // The rows are rebuilt through setDataVector with the full ten-entry identifier list,
      // because the model trims each row to that many columns; a shorter list would lose the
      // hidden slots.
      Vector rows = (Vector) tableModel.getDataVector().clone();
      tableModel.setRowCount(0);
      Vector sorted = new Vector();
      int rowCount = rows.size();
      for (int i1 = 0; i1 < rowCount; i1++)
        sorted.add(extractNext(rows, i, j > 0));

      tableModel.setDataVector(sorted, columnIdentifiers);
      // The header renderer draws its arrow from these two fields, so the header is repainted
      // after they change.
      sortColumn = i;
      sortAscending = j > 0;
      table.getTableHeader().invalidate();
      table.getTableHeader().repaint();
    } catch (ArrayIndexOutOfBoundsException e) {
      return;
    }
  }

  /**
   * Follows the selected row into the editor. Slot 7 holds the literal's offset in its file, which
   * the file's SourceLines turns into a line index k and a 1-based column; for example, offset 130
   * on a line starting at 120 gives column 11. The selection index is used directly on the model
   * because the table has no sorter. This also replaces the shared currentUrl and lineSource
   * fields.
   */
  public void valueChanged(ListSelectionEvent e) {
    int i = table.getSelectedRow();
    if (i >= 0) {
      int j = ((Integer) tableModel.getValueAt(i, 7)).intValue();
      currentUrl = (Url) tableModel.getValueAt(i, 3);
      lineSource = (SourceLines) linesByUrl.get(currentUrl);
      int k = lineSource.getLineNumber(j);
      LineInfo lines[] = lineSource.getLineInfo();
      LineInfo lineInfo = lines[k];
      String lineText = lineInfo.text;
      int column = j - lineInfo.startPos + 1;
      try {
        // Only one temporary mark is kept: the previous one is cleared before a new file or line
        // is marked.
        if (editorPane != null)
          editorPane.clearTemporaryMark();
        Browser browser = Browser.findBrowser(this);
        FileNode fileNode = project.getNode(currentUrl);
        browser.setActiveNode(fileNode, false);
        AbstractTextNodeViewer viewer = (TextNodeViewer) browser.getViewerOfType(fileNode, textNodeViewerClass == null ? textNodeViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer") : textNodeViewerClass);
        // The file is made active, the caret moved to line k + 1 and a mark placed there; any
        // failure in this step is ignored, and the status label is still updated.
        if (viewer != null) {
          browser.setActiveViewer(fileNode, viewer, false);
          editorPane = viewer.getEditor();
          editorPane.gotoPosition(k + 1, column, true, 5);
          editorPane.setTemporaryMark(k + 1, ResourceLineMark.SHARED_INSTANCE);
        }
      } catch (Exception exception) {
      }
      statusLabel.setText("" + (k + 1) + ":" + column + " " + lineText);
      statusLabel.setToolTipText(lineText);
    }
  }

  /**
   * Leaving the page removes the mark that valueChanged left in the editor.
   */
  public void deactivated() {
    if (editorPane != null)
      editorPane.clearTemporaryMark();
  }

  /**
   * Writes the lines of lineSource, each followed by the file's line terminator, into the editor
   * buffer of currentUrl. The text is encoded in the node's canonical encoding, or the platform
   * default when that encoding is unsupported, and buffer errors are ignored. The lines must
   * already hold the text produced by rewriteLine.
   */
  private void writeSource() {
    JavaFileNode node = (JavaFileNode) project.getNode(currentUrl);
    LineInfo lines[] = lineSource.getLineInfo();
    StringBuffer content = new StringBuffer();
    String terminator = lineSource.getLineTerminator();
    for (int i = 0; i < lines.length; i++) {
      content.append(lines[i].text);
      content.append(terminator);
    }

    byte bytes[];
    try {
      String encoding = CharsetName.getCanonicalEncoding(node.getEncoding());
      bytes = content.toString().getBytes(encoding);
    } catch (UnsupportedEncodingException _ex) {
      bytes = content.toString().getBytes();
    }
    try {
      node.getBuffer().setContent(bytes);
    } catch (Exception _ex) {
    }
  }

  /**
   * Adds or updates the bundle entry for a row, using the source-escaped form of its text. An
   * existing key whose text matches textsByKey is written again. One whose text differs from
   * textsByKey but equals the bundle's stored value is left alone. One that differs from both gets
   * a status warning naming the stored value and is then overwritten. A new key is written, after
   * a warning when it holds non-ASCII characters, and bundle errors are ignored.
   */
  private void storeResource(Object row[]) {
    String key = (String) row[1];
    String text = (String) row[2];
    text = FastStringBuffer.textToSource(text, true).toString();
    boolean flag = false;
    if (resource.containsKey(key)) {
      if (!text.equals((String) textsByKey.get(key))) {
        String s2 = text;
        String stored = resource.get(key);
        if (!s2.equals(stored))
          sendMsg(MessageFormat.format(ResStrings.getResString(0), key, stored));
        else
          flag = true;
      }
    } else if (!isAscii(key))
      sendMsg(ResStrings.getResString(32));
    if (!flag)
      try {
        resource.setValueSource(key, text);
      } catch (Exception _ex) {
      }
  }

  /**
   * Removes a RES or NORES marker found at or after offset from, so that slashes inside earlier
   * literals are not mistaken for it, along with the blanks before it. Any further line or block
   * comment after the marker is kept: foo("a");  //RES k1 // note becomes foo("a");// note. Any
   * other comment leaves the line unchanged.
   */
  private String stripComment(String line, int from) {
    String rest = line.substring(from);
    int j = rest.indexOf("//");
    if (j == -1)
      return line;
    j += from;
    String afterSlashes = line.substring(j + 2);
    if (afterSlashes.startsWith("RES ") || afterSlashes.startsWith("NORES")) {
      String code = line.substring(0, j);
      int l;
      for (l = code.length() - 1; l >= 0; l--) {
        char c = code.charAt(l);
        if (!Character.isSpaceChar(c))
          break;
      }

      code = code.substring(0, l + 1);
      j = afterSlashes.indexOf("//");
      if (j == -1)
        j = afterSlashes.indexOf("/*");
      if (j == -1) {
        line = code;
      } else {
        String trailing = afterSlashes.substring(j);
        line = code + trailing;
      }
    }
    return line;
  }

  /**
   * Builds the marker for a rewritten line from keys collected right to left, with NORES for each
   * unresourced literal, and walks them backwards so they read left to right: collected [c, b, a]
   * gives //RES  a,b,c. NORES entries keep their place so parseResKeys can map keys back by
   * position, and a line with only NORES entries gets //NORES alone. The marker goes before an
   * existing comment found from offset i on, or at the line end; an empty vector leaves the line
   * as it is.
   */
  private String appendResMarker(String line, Vector vector, int i) {
    if (vector.size() == 0)
      return line;
    String marker = "";
    boolean hasKey = false;
    for (int j = 0; j < vector.size(); j++) {
      String key = (String) vector.elementAt(j);
      if (!"NORES".equals(key)) {
        hasKey = true;
        break;
      }
    }

    if (!hasKey)
      marker = "  //NORES";
    else {
      for (int k = vector.size() - 1; k > 0; k--) {
        String key = (String) vector.elementAt(k);
        marker = marker + key + ",";
      }

      marker = "  //RES  " + marker + (String) vector.elementAt(0);
    }
    int l = line.substring(i).indexOf("//");
    if (l == -1) {
      line = line + marker;
    } else {
      l += i;
      line = line.substring(0, l) + marker + " " + line.substring(l);
    }
    return line;
  }

  /**
   * Rewrites one source line from its rows, given in scan order. j is the line's start offset and
   * k its index. l is the last literal's offset in the line plus the span the scanner consumed for
   * it, and marker comments are searched from there. The finished text is stored back into
   * lineSource for writeSource.
   */
  private void rewriteLine(Vector lineRows) {
    Object lastRow[] = (Object[]) lineRows.elementAt(lineRows.size() - 1);
    int i = ((Integer) lastRow[7]).intValue();
    int j = lineSource.getLineStartPos(i);
    int k = lineSource.getLineNumber(((Integer) lastRow[7]).intValue());
    JavaStringScanner resourcestrings = (JavaStringScanner) lastRow[4];
    int l = (i - j + resourcestrings.position) - resourcestrings.stringStart;
    LineInfo lines[] = lineSource.getLineInfo();
    String lineText = lines[k].text;
    StringBuffer buffer = new StringBuffer();
    Vector markerKeys = new Vector();
    // In remove-only mode the marker is stripped and nothing else on the line changes.
    if (!wizard.isUseResMark() && wizard.isRemoveResMark() && wizard.isRemoveResMarkOnly()) {
      lines[k].text = stripComment(lineText, l);
      return;
    }
    // The old marker is dropped first whenever markers are used or removed, so appendResMarker
    // never adds a second one.
    if (wizard.isUseResMark())
      lineText = stripComment(lineText, l);
    else if (wizard.isRemoveResMark())
      lineText = stripComment(lineText, l);
    // walk the strings of the line from right to left so earlier offsets stay valid
    for (int i1 = lineRows.size() - 1; i1 >= 0; i1--) {
      Object row[] = (Object[]) lineRows.elementAt(i1);
      // j1 is the literal's offset in the line and k1 its scanner span minus one. For x = "ab";
      // with j1 = 4 and k1 = 3, the plain branch keeps x = and ; around the new call, while the
      // resourced branch keeps x = " and "; around the new key.
      int j1 = ((Integer) row[7]).intValue() - j;
      JavaStringScanner rowScanner = (JavaStringScanner) row[4];
      int k1 = (rowScanner.position - rowScanner.stringStart) - 1;
      if (((Boolean) row[0]).booleanValue()) {
        // Literals are rewritten unless markers are used in marker-only mode, where the key is
        // only recorded in the new marker.
        if (wizard.isUseResMark() && !wizard.isResMarkOnly() || !wizard.isUseResMark()) {
          storeResource(row);
          // The row is already a getString call, so only the key between the quotes changes.
          if (((Boolean) row[6]).booleanValue()) {
            buffer.append(lineText.substring(0, j1 + 1));
            buffer.append(row[1]);
            buffer.append(lineText.substring(j1 + k1));
            lineText = buffer.toString();
            buffer.setLength(0);
          } else {
            buffer.append(lineText.substring(0, j1));
            // A literal the scanner reports as a single character gets .charAt(0) appended, the
            // same suffix that the unchecked branch below recognises when turning a call back into
            // a char literal.
            if (rowScanner.isSingleChar())
              buffer.append(bundleVarName + ".getString(\"" + row[1] + "\").charAt(0)");
            else
              buffer.append(bundleVarName + ".getString(\"" + row[1] + "\")");
            buffer.append(lineText.substring(j1 + k1 + 1));
            lineText = buffer.toString();
            buffer.setLength(0);
          }
        }
        markerKeys.add(row[1]);
        continue;
      }
      // An unchecked row that was a getString call is turned back into a literal. Everything from
      // the last bundleFieldName-dot before the literal up to the character after the closing
      // quote is replaced with the text from textsByKey: as a char literal when .charAt(0) follows
      // (those ten characters are dropped too), otherwise as an escaped string literal. A call not
      // qualified by bundleFieldName is left unchanged.
      if (((Boolean) row[6]).booleanValue()) {
        String before = lineText.substring(0, j1);
        String s2 = lineText.substring(j1 + k1 + 2);
        int l1 = before.lastIndexOf(bundleFieldName + ".");
        if (l1 != -1) {
          buffer.append(lineText.substring(0, l1));
          if (s2.startsWith(".charAt(0)")) {
            buffer.append("'" + FastStringBuffer.stringFromChar(((String) textsByKey.get(row[1])).charAt(0)) + "'");
            s2 = s2.substring(10);
          } else {
            buffer.append(FastStringBuffer.textToSource((String) textsByKey.get(row[1]), true).toString());
          }
          buffer.append(s2);
          lineText = buffer.toString();
          buffer.setLength(0);
        }
      }
      // Every unchecked row adds NORES, so the marker's entries stay aligned with the literals by
      // position.
      markerKeys.add("NORES");
    }

    if (wizard.isUseResMark())
      lineText = appendResMarker(lineText, markerKeys, l);
    lines[k].text = lineText;
  }

  /**
   * Copies the model rows as arrays sorted by file name with the stable selection sort, so the
   * rows of one file are adjacent and keep their table order; an empty table gives null.
   */
  private Object[][] collectRows() {
    if (tableModel.getRowCount() == 0)
      return (Object[][]) null;
    Vector rows = (Vector) tableModel.getDataVector().clone();
    Vector sorted = new Vector();
    int count = rows.size();
    for (int j = 0; j < count; j++)
      sorted.add(extractNext(rows, 3, true).toArray());

    return (Object[][]) sorted.toArray(new Object[sorted.size()][8]);
  }

  /**
   * Applies the rows of the file at currentUrl, which execute sets before this call. The bundle
   * field is ensured first because rewriteLine inserts bundleVarName, and again whenever slot 5
   * moves to another top-level class. Consecutive rows on the same line are rewritten together,
   * then all lines are written to the buffer.
   */
  private void processFile(Object rows[][]) {
    Object firstRow[] = rows[0];
    lineSource = (SourceLines) linesByUrl.get(currentUrl);
    sourceFile = (JotSourceFile) packages.getFile(currentUrl);
    classes = sourceFile.getClasses();
    currentClass = classes[((Integer) firstRow[5]).intValue()];
    ensureBundleField((JotClassSource) currentClass);
    Vector lineRows = new Vector();
    int i = ((Integer) firstRow[5]).intValue();
    currentClass = classes[i];
    for (int j = 0; j < rows.length; j++) {
      lineRows.setSize(0);
      Object row[] = rows[j];
      lineRows.add(row);
      int l = ((Integer) row[5]).intValue();
      if (l != i) {
        i = l;
        currentClass = classes[i];
        ensureBundleField((JotClassSource) currentClass);
      }
      // The following rows of the same file and line are gathered, and j is advanced past them so
      // each line is rewritten only once.
      for (int k = j + 1; k < rows.length; k++) {
        Object nextRow[] = rows[k];
        if (nextRow[3] != currentUrl)
          break;
        if (lineSource.getLineNumber(((Integer) row[7]).intValue()) != lineSource.getLineNumber(((Integer) nextRow[7]).intValue()))
          break;
        lineRows.add(nextRow);
        j++;
      }

      rewriteLine(lineRows);
    }

    writeSource();
    if (wizard.isUseResMark() && wizard.isResMarkOnly())
      return;
    // Unless only markers are written, the buffer now holds the rewritten text; the Jot model is
    // reread from it, the bundle field is ensured on each class that has rows, and the changes are
    // committed.
    Object aobj4[] = rows[0];
    packages.checkReread(sourceFile);
    classes = sourceFile.getClasses();
    currentClass = classes[((Integer) aobj4[5]).intValue()];
    ensureBundleField((JotClassSource) currentClass);
    for (int i1 = 0; i1 < rows.length; i1++) {
      Object row[] = rows[i1];
      JotClass rowClass = classes[((Integer) row[5]).intValue()];
      if (rowClass != currentClass) {
        currentClass = rowClass;
        ensureBundleField((JotClassSource) currentClass);
      }
    }

    packages.commit(sourceFile);
  }

  /**
   * Applies the table to the sources. Unless markers are used in marker-only mode, the named
   * bundle is opened, or created as a list or a property bundle according to getResType. Rows are
   * then split into runs sharing the same Url object, compared by reference, and each run goes to
   * processFile with currentUrl set to that run's file. The last run is handled after the loop,
   * and an open bundle is committed at the end.
   */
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
    Object rows[][] = collectRows();
    // With an empty table nothing is rewritten and the bundle opened above is not committed.
    if (rows == null)
      return;
    Vector fileRows = new Vector();
    for (int i = 0; i < rows.length; i++) {
      Object row[] = rows[i];
      fileRows.add(row);
      currentUrl = (Url) row[3];
      int j = i + 1;
      do {
        if (j >= rows.length)
          break;
        Object nextRow[] = rows[j];
        if (nextRow[3] != currentUrl) {
          processFile((Object[][]) fileRows.toArray(new Object[fileRows.size()][8]));
          fileRows.setSize(0);
          break;
        }
        i++;
        fileRows.add(nextRow);
        j++;
      } while (true);
    }

    processFile((Object[][]) fileRows.toArray(new Object[fileRows.size()][8]));
    if (resource != null)
      resource.commit();
  }

  /**
   * Returns the name of a field whose type name ends in ResourceBundle and whose initializer's
   * first string constant equals resourceName. For example, a field res initialized with
   * getBundle("Res") is returned when resourceName is Res. Gives null when there is no such field;
   * matchesQualifier compares getString qualifiers against this name.
   */
  String findBundleName(JotClassSource classSource) {
    JotFieldDeclaration declarations[] = (JotFieldDeclaration[]) classSource.getDeclaredFields();
    for (int i = 0; i < declarations.length; i++)
      if (declarations[i].getType().getName().endsWith("ResourceBundle")) {
        JotSourceElement initializer = declarations[i].getInitializer();
        if (initializer != null) {
          String initText = initializer.getText();
          JavaStringScanner initScanner = new JavaStringScanner(initText, null);
          String bundle = initScanner.getNextConstant(null);
          if (resourceName.equals(bundle))
            return declarations[i].getName();
        }
      }

    return null;
  }

  /**
   * Advances classIndex to the next top-level class, resetting the method list, inner-class state
   * and bundleFieldName for it and re-enabling its field scan. Past the last class it returns null
   * and leaves fieldsExhausted unchanged; any exception also gives null.
   */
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
   * Returns the code block of the next constructor or method of currentClass, constructors first.
   * When they run out, it moves currentClass to the next entry of innerClasses, which
   * nextFieldText fills while scanning fields, so a class's fields must be scanned before its
   * methods. Only inner classes declared directly in the top-level class are visited. At the end
   * it returns null with innerStarted cleared; exceptions also give null.
   */
  public JotCodeBlock getNextMethod() {
    try {
      statements = null;
      if (methods == null) {
        JotConstructor constructors[] = currentClass.getDeclaredConstructors();
        JotMethod declaredMethods[] = currentClass.getDeclaredMethods();
        methods = new JotMethod[constructors.length + declaredMethods.length];
        System.arraycopy(constructors, 0, methods, 0, constructors.length);
        System.arraycopy(declaredMethods, 0, methods, constructors.length, declaredMethods.length);
        methodIndex = 0;
      }
      if (methods != null && methodIndex < methods.length) {
        JotMethodSource method = (JotMethodSource) methods[methodIndex];
        codeBlock = method.getCodeBlock();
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
   * Returns the next string constant of the scan, moving to the next statement whenever the
   * current scanner has none. Each new scanner gets the field initializer or the statement as its
   * marker, from which scanFile takes the literal's file offset. Null means every statement of
   * every class is done, or an error occurred.
   */
  String nextStringLiteral() {
    String literal = null;
    try {
      for (literal = scanner.getNextConstant(".getString("); literal == null; literal = scanner.getNextConstant(".getString(")) {
        String statement = getNextStatement();
        if (statement == null) {
          fieldsExhausted = false;
          break;
        }
        scanner = new JavaStringScanner(statement, currentInitializer == null ? ((JotMarker) (currentStatement)) : ((JotMarker) (currentInitializer)));
      }

    } catch (Exception _ex) {
    }
    return literal;
  }

  /**
   * Returns the text of the next method statement, skipping code blocks that have no statements,
   * and records it in currentStatement; statementIndex then points at the following statement.
   */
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
   * Yields the next piece of source to scan: field initializers until fieldsExhausted, then method
   * statements, then a recursive call into the next class. currentInitializer is cleared for
   * method statements so the scanner's marker is the statement. Null ends the scan.
   */
  public String getNextStatement() {
    String statement = null;
    if (!fieldsExhausted)
      statement = nextFieldText();
    if (statement == null) {
      statement = nextStatementText();
      currentInitializer = null;
    }
    if (statement == null) {
      currentClass = getNextClass();
      if (currentClass != null)
        return getNextStatement();
    }
    return statement;
  }

  /**
   * Returns the next field initializer text of classes[classIndex], skipping fields without one,
   * then of its directly declared inner classes one class at a time, and sets currentInitializer
   * to that initializer. When none are left it resets the inner-class index and innerStarted, sets
   * fieldsExhausted and clears fields, which lets getNextMethod walk the same innerClasses from
   * index 0.
   */
  String nextFieldText() {
    if (fields == null && !fieldsExhausted) {
      fields = classes[classIndex].getDeclaredFields();
      fieldIndex = 0;
    }
    if (fields != null && fieldIndex < fields.length) {
      JotFieldDeclaration declaration = (JotFieldDeclaration) fields[fieldIndex++];
      currentInitializer = declaration.getInitializer();
      while (currentInitializer == null && fieldIndex < fields.length) {
        declaration = (JotFieldDeclaration) fields[fieldIndex++];
        currentInitializer = declaration.getInitializer();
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
        JotFieldDeclaration innerDeclaration = (JotFieldDeclaration) fields[fieldIndex++];
        currentInitializer = innerDeclaration.getInitializer();
        while (currentInitializer == null && fieldIndex < fields.length) {
          innerDeclaration = (JotFieldDeclaration) fields[fieldIndex++];
          currentInitializer = innerDeclaration.getInitializer();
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
   * Returns the key already used for this text, or builds one from the trimmed text. For Hello,
   * world! the comma becomes '_', the following space is shifted out and the '!' becomes '_',
   * giving Hello_world_. Past 20 characters the key is cut before the last '_' seen after index 1,
   * or at 20 when there is none. An empty result uses a default string and a lone '_' becomes KEY.
   * Exceptions are swallowed and return whatever key was set, null if none.
   */
  String generateKey(String text) {
    String key = (String) keysByText.get(text);
    try {
      if (key == null) {
        StringBuffer buffer = new StringBuffer(text.trim());
        int i = 0;
        int j = buffer.length();
        int j1 = j;
        int k = 0;
        if (j1 > 20)
          j1 = 20;
        // turn runs of characters that are no ASCII identifier parts into a single '_' and keep the key short
        for (; i < j; i++) {
          char c = buffer.charAt(i);
          if (!Character.isJavaIdentifierPart(c) || !isAscii(c)) {
            if (k == i - 1) {
              for (int l1 = k + 1; l1 < j - 1; l1++)
                buffer.setCharAt(l1, buffer.charAt(l1 + 1));

              j--;
              i = k;
            } else {
              buffer.setCharAt(i, '_');
              k = i;
            }
          }
          if (i > 20)
            j = k > 1 ? k : 20;
        }

        buffer.setLength(j);
        if (j == 0)
          key = ResStrings.getResString(5);
        else if (j == 1 && buffer.charAt(0) == '_')
          key = "KEY";
        else
          key = new String(buffer);
        // Uniqueness is checked against textsByKey: with Hello_world_ taken, Hello_world_1 is
        // tried next, then Hello_world_2.
        int j2 = 1;
        String unique = key;
        for (; textsByKey.containsKey(unique); j2++)
          unique = key + "" + j2;

        key = unique;
      }
    } catch (Exception _ex) {
    }
    return key;
  }

  /**
   * Single-character literals get numbered keys such as single_char_3 unless their text already
   * has a key; loadResources moves the counter past the bundle's highest such number, so numbering
   * continues after it.
   */
  String singleCharKey(String text) {
    String key = (String) keysByText.get(text);
    if (key == null)
      key = "single_char_" + singleCharCounter++;
    return key;
  }

  /**
   * Builds a key from the setter call on the line: for jButton1.setText("OK") it takes jButton1
   * before the first .set and Text after it, giving jButton1_Text, while a target of this gives
   * just the property. An existing key for the text is reused. A line without .set falls back to
   * generateKey, a taken key gets 1, 2, ... appended, and any Throwable gives null.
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

        String target = line.substring(i + 1, k);
        String property = line.substring(k + 4, j);
        if (target.equals("this"))
          key = property;
        else
          key = target + "_" + property;
        String baseKey = key;
        int i1 = 1;
        for (; textsByKey.containsKey(key); i1++)
          key = baseKey + i1;

      } catch (Throwable _ex) {
        return null;
      }
    }
    return key;
  }

  /**
   * True only for a non-null string whose characters all lie in 0 to 127; an empty string passes.
   */
  private static boolean isAscii(String text) {
    if (text == null)
      return false;
    for (int i = 0; i < text.length(); i++)
      if (!isAscii(text.charAt(i)))
        return false;

    return true;
  }

  private static boolean isAscii(char c) {
    return c <= '\177';
  }

  /**
   * Rebuilds both lookup maps from the existing bundle's key/value pairs; with no bundle they stay
   * empty. When two keys share a text, keysByText keeps the later key. A key single_char_N raises
   * singleCharCounter to N + 1 when N is at least the counter, so single_char_3 and single_char_7
   * leave it at 8; a non-numeric suffix is ignored.
   */
  void loadResources() {
    keysByText.clear();
    textsByKey.clear();
    resource = openResource();
    if (resource == null)
      return;
    String contents[][] = resource.getContents();
    for (int i = 0; i < contents.length; i++) {
      keysByText.put(contents[i][1], contents[i][0]);
      textsByKey.put(contents[i][0], contents[i][1]);
      String key = contents[i][0];
      if (key.startsWith("single_char_")) {
        String number = key.substring("single_char_".length());
        try {
          Integer value = new Integer(number);
          if (value.intValue() >= singleCharCounter)
            singleCharCounter = value.intValue() + 1;
        } catch (NumberFormatException _ex) {
        }
      }
    }

  }

  /**
   * Chooses a key by the wizard's key method: 1 generates it from the text, 2 from the setter call
   * on the literal's source line, and 3 numbers it with prefixString and keyCounter, skipping
   * taken keys (prefix txt gives txt1, txt2, ...). Single-character literals use singleCharKey
   * whatever the method, and any other method value gives null.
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
          String context = getStatementContext(scanner.source, scanner.stringStart, true);
          key = keyFromSetter(context, text);
          break;

        case 3:
          for (key = prefixString + keyCounter++; textsByKey.containsKey(key); key = prefixString + keyCounter++);
          break;
      }
    }
    return key;
  }

  /**
   * Reads a line's marker after the first slash pair on the line. RES plus a space gives the
   * comma-separated keys, cut at any later comment, and NORES gives the single entry NORES. For
   * //RES  a, b // note the result is [a, b]. Other comments, an empty key list or no comment give
   * null.
   */
  private String[] parseResKeys(String line) {
    int i = line.indexOf("//");
    if (i != -1) {
      String comment = line.substring(i + 2);
      String keyList;
      if (comment.startsWith("RES ")) {
        keyList = comment.substring(4).trim();
        i = keyList.indexOf("//");
        if (i != -1)
          keyList = keyList.substring(0, i).trim();
        i = keyList.indexOf("/*");
        if (i != -1)
          keyList = keyList.substring(0, i).trim();
        Vector keys = new Vector();
        do {
          if (keyList.length() == 0)
            break;
          i = keyList.indexOf(',');
          if (i == -1) {
            keys.add(keyList);
            break;
          }
          keys.add(keyList.substring(0, i));
          keyList = keyList.substring(i + 1).trim();
        } while (true);
        if (keys.size() == 0)
          return (String[]) null;
        String keyArray[] = new String[keys.size()];
        keyArray = (String[]) keys.toArray(keyArray);
        return keyArray;
      }
      if (comment.startsWith("NORES"))
        return new String[] { "NORES" };
    }
    return (String[]) null;
  }

  /**
   * True when the row's text has at least one letter; assignKeys uses it so that texts such as ":"
   * or "123" start unchecked.
   */
  private boolean hasLetters(Object row[]) {
    String text = (String) row[2];
    for (int i = 0; i < text.length(); i++)
      if (Character.isLetter(text.charAt(i)))
        return true;

    return false;
  }

  /**
   * Sets up the rows found on one source line. Each literal not already in a getString call is
   * checked only if it has letters, gets a fresh key, and is entered in both maps. When markers
   * are used and not ignored, the line's marker overrides this. NORES alone unchecks and marks
   * every row. A key list is matched to rows by position: NORES unchecks that row and any other
   * entry becomes its key. Rows covered by the list get slot 8 set, and rows beyond it are left
   * alone.
   */
  private void assignKeys(Vector lineRows) {
    for (int i = 0; i < lineRows.size(); i++) {
      Object row[] = (Object[]) lineRows.elementAt(i);
      if (!((Boolean) row[6]).booleanValue())
        row[0] = new Boolean(hasLetters(row));
      if (!((Boolean) row[6]).booleanValue()) {
        row[1] = makeKey((JavaStringScanner) row[4], (String) row[2]);
        keysByText.put(row[2], row[1]);
        textsByKey.put(row[1], row[2]);
      }
    }

    if (!wizard.isUseResMark())
      return;
    if (wizard.isIgnoreResMark())
      return;
    Object firstRow[] = (Object[]) lineRows.elementAt(0);
    LineInfo lines[] = lineSource.getLineInfo();
    int j = ((Integer) firstRow[7]).intValue();
    int k = lineSource.getLineNumber(j);
    LineInfo line = lines[k];
    String lineText = line.text;
    String keys[] = parseResKeys(lineText);
    if (keys != null)
      if (keys.length == 1 && keys[0].equals("NORES"))
        for (int l = 0; l < lineRows.size(); l++) {
          Object row[] = (Object[]) lineRows.elementAt(l);
          row[0] = new Boolean(false);
          row[8] = new Boolean(true);
        }

      else
        for (int i1 = 0; i1 < lineRows.size(); i1++) {
          Object row[] = (Object[]) lineRows.elementAt(i1);
          if (i1 < keys.length) {
            if (keys[i1].equals("NORES"))
              row[0] = new Boolean(false);
            else {
              row[1] = keys[i1];
              keysByText.put(row[2], row[1]);
              textsByKey.put(row[1], row[2]);
            }
            row[8] = new Boolean(true);
          }
        }

  }

  /**
   * Splits rows into runs that share a line number and gives each run to assignKeys. Line numbers
   * come from lineSource, which must be the SourceLines of the file the rows came from, and rows
   * of one line must be adjacent, as they are in scan order.
   */
  private void processLines(Vector rows) {
    Vector lineRows = new Vector();
    for (int i = 0; i < rows.size(); i++) {
      lineRows.setSize(0);
      Object row[] = (Object[]) rows.elementAt(i);
      lineRows.add(row);
      for (int j = i + 1; j < rows.size(); j++) {
        Object nextRow[] = (Object[]) rows.elementAt(j);
        if (lineSource.getLineNumber(((Integer) row[7]).intValue()) != lineSource.getLineNumber(((Integer) nextRow[7]).intValue()))
          break;
        lineRows.add(nextRow);
        i++;
      }

      assignKeys(lineRows);
    }

  }

  /**
   * Returns the source line around offset, from just after the previous newline to one character
   * before the next newline, or to the end of the source when no newline follows. If the next
   * newline is at index 20, the result ends before index 19. Index errors return null.
   */
  public String getStatementContext(String source, int offset, boolean flag) {
    try {
      int j = source.substring(0, offset).lastIndexOf('\n') + 1;
      int end = source.substring(offset).indexOf('\n');
      if (end == -1)
        end = source.length();
      else
        end += offset - 1;
      return source.substring(j, end);
    } catch (Exception _ex) {
      return null;
    }
  }

  /**
   * Makes sure the class has a ResourceBundle field for resourceName and leaves its name in
   * bundleVarName for rewriteLine. A field whose type ends in ResourceBundle and whose
   * initializer's first constant equals resourceName is reused; a missing constant, or one of two
   * characters or fewer, is read as Res. Otherwise a field named res is added next to the first
   * declared field, or res2 when res and res1 are already taken. It gets a getBundle(resourceName)
   * initializer, and java.util.ResourceBundle is imported.
   */
  void ensureBundleField(JotClassSource classSource) {
    JotFieldDeclaration declarations[] = (JotFieldDeclaration[]) classSource.getDeclaredFields();
    bundleVarName = "res";
    boolean taken = false;
    for (int i = 0; i < declarations.length; i++) {
      if (declarations[i].getType().getName().endsWith("ResourceBundle")) {
        JotExpression initializer = declarations[i].getInitializer();
        if (initializer != null) {
          String initText = initializer.getText();
          JavaStringScanner initScanner = new JavaStringScanner(initText, initializer);
          String bundle = initScanner.getNextConstant(null);
          if (bundle == null || bundle.length() <= 2)
            bundle = "Res";
          if (resourceName.equals(bundle)) {
            bundleVarName = declarations[i].getName();
            return;
          }
        }
      }
      if (declarations[i].getName().equals(bundleVarName))
        taken = true;
    }

    String varName = bundleVarName;
    int j = 0;
    while (taken) {
      j++;
      varName = bundleVarName + j;
      taken = false;
      for (int k = 0; k < declarations.length; k++) {
        if (!declarations[k].getName().equals(varName))
          continue;
        taken = true;
        break;
      }
    }

    bundleVarName = varName;
    JotFieldDeclaration firstField = null;
    if (declarations.length > 0)
      firstField = declarations[0];
    JotClassSource jotclasssource1 = classSource;
    JotVariableDeclaration bundleField = jotclasssource1.addField(firstField, true, "ResourceBundle", bundleVarName);
    bundleField.setInitializer("ResourceBundle.getBundle(\"" + resourceName + "\")");
    bundleField.setModifiers(8);
    sourceFile.addImport("java.util.ResourceBundle");
  }

  public void sendMsg(String message) {
    statusLabel.setText(message);
  }

  /**
   * True for a non-empty name that starts with a Java identifier start character and continues
   * with identifier parts.
   */
  boolean isIdentifier(String name) {
    if (name.length() == 0)
      return false;
    if (!Character.isJavaIdentifierStart(name.charAt(0)))
      return false;
    for (int i = 1; i < name.length(); i++)
      if (!Character.isJavaIdentifierPart(name.charAt(i)))
        return false;

    return true;
  }

  /**
   * Looks up the wizard's bundle with false as the last argument; execute treats a null result as
   * no bundle yet and creates one.
   */
  public JbResource openResource() {
    return JbResource.getInstance(project, wizard.getResName(), false);
  }

  public JbResource getResource() {
    return JbResource.getInstance(project, wizard.getResName());
  }

  /**
   * Starts a new scan every time the page is shown. The first activation builds the table; later
   * ones reset the scan cursor and both maps, and add or remove the source-file column, which is
   * absent when the table has three columns. The resource name and key prefix are read from the
   * wizard before the old rows are cleared and the ScanThread starts.
   */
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
    ScanThread scanThread = new ScanThread();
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
    scanThread.start();
    table.requestFocus();
    super.activated(wizardhost);
  }

  /**
   * Builds the button row, and above a one-line status label a scroll pane that takes all spare
   * space. The filter button is added only when markers are used, since only then can rows carry a
   * marker. Exceptions are ignored.
   */
  private void layoutUi() {
    try {

      selectAllButton.setText(ResStrings.getResString(49));
      selectAllButton.setMnemonic(ResStrings.getResString(50).charAt(0));
      selectAllButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            selectAll();
          }
        });
      deselectAllButton.setText(ResStrings.getResString(62));
      deselectAllButton.setMnemonic(ResStrings.getResString(63).charAt(0));
      deselectAllButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            deselectAll();
          }
        });
      filterButton.setText(filterOffText);
      filterButton.setMnemonic(filterOffMnemonic);
      filterButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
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
      // Anchor 17 is WEST; fill 1 (BOTH) lets the scroll pane grow both ways, while the status
      // panel below uses fill 2 (HORIZONTAL) and only widens.
      tablePanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 10, 0, 10), 0, 0));
      tablePanel.add(statusPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(4, 0, 4, 10), 0, 0));
      statusPanel.add(statusLabel);
    } catch (Exception _ex) {
    }
  }

  /**
   * Rewinds the statement cursor to the start and gives the scan fresh key and text maps.
   */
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

  /**
   * Creates four visible columns (checkbox, key, value, source file) and ten model identifiers
   * matching the row slots, so the model keeps the hidden slots 4 to 9. Because columns are not
   * created from the model, setDataVector never shows those slots. The source-file column is left
   * out in single-file mode, and clicking a header sorts by that column.
   */
  private void buildColumns() {
    resetScanState();
    TableColumn columns[] = new TableColumn[4];
    columns[0] = new TableColumn();
    columns[0].setPreferredWidth(14);
    columns[0].setMaxWidth(14);
    columns[0].setMinWidth(14);
    columns[0].setHeaderValue(" ");
    columns[0].setModelIndex(0);
    columns[0].setCellRenderer(new BooleanTableCellRenderer());
    columns[0].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columnIdentifiers.add("resourceFlag");
    columns[1] = new TableColumn();
    columns[1].setPreferredWidth(150);
    columns[1].setHeaderValue(ResStrings.getResString(8));
    columns[1].setModelIndex(1);
    columns[1].setCellEditor(keyEditor);
    columns[1].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columnIdentifiers.add(columns[1].getHeaderValue());
    columns[2] = new TableColumn();
    columns[2].setPreferredWidth(350);
    columns[2].setHeaderValue(ResStrings.getResString(10));
    columns[2].setModelIndex(2);
    columns[2].setCellEditor(valueEditor);
    columns[2].setCellRenderer(new ValueCellRenderer());
    columns[2].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columnIdentifiers.add(columns[2].getHeaderValue());
    columns[3] = new TableColumn();
    columns[3].setPreferredWidth(350);
    columns[3].setHeaderValue(ResStrings.getResString(11));
    columns[3].setModelIndex(3);
    columns[3].setCellEditor(null);
    columns[3].setHeaderRenderer(new ResourceTableHeaderRenderer());
    columns[3].setCellRenderer(new SourceFileCellRenderer());
    columnIdentifiers.add(columns[3].getHeaderValue());
    sourceFileColumn = columns[3];
    columnIdentifiers.add("Context");
    columnIdentifiers.add("JotClass");
    columnIdentifiers.add("Resourced");
    columnIdentifiers.add("StartPos");
    columnIdentifiers.add("ResMarked");
    columnIdentifiers.add("StringID");
    tableModel.setColumnIdentifiers(columnIdentifiers);
    TableColumnModel columnModel = new DefaultTableColumnModel();
    columnModel.addColumn(columns[0]);
    columnModel.addColumn(columns[1]);
    columnModel.addColumn(columns[2]);
    if (!wizard.isSingleFile())
      columnModel.addColumn(columns[3]);
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().addMouseListener(new MouseAdapter() {

        public void mouseClicked(MouseEvent e) {
          // 0x10 is the first-button mask, so only left clicks sort. The view column index is used
          // as the model index, which holds because columns cannot be reordered and the source
          // column comes last.
          if ((e.getModifiers() & 0x10) != 0) {
            int i = table.getTableHeader().columnAtPoint(e.getPoint());
            reorderModel(i);
          }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
      });
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    table.setColumnModel(columnModel);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.setDefaultRenderer(booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass, new BooleanTableCellRenderer());
    table.setDefaultRenderer(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, new DefaultTableCellRenderer());
    table.setAutoCreateColumnsFromModel(false);
    table.setModel(tableModel);
    table.getSelectionModel().addListSelectionListener(this);
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    layoutUi();
  }

  /**
   * Creates the widgets and a JTable with custom checkbox and editing behaviour, sets the initial
   * scan and sort state, and keeps the project, host and wizard; the columns are built on the
   * first activation.
   */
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

        protected void processMouseEvent(MouseEvent e) {
          // On a mouse press (id 501) in column 0, the row's checkbox flips. When that row is part
          // of the selection, every selected row gets the same new value and the event stops here
          // so the selection stays as it is; otherwise only that row flips and normal handling
          // continues.
          if (e.getID() == 501) {
            int i = table.rowAtPoint(e.getPoint());
            if (table.columnAtPoint(e.getPoint()) == 0) {
              Boolean checked = new Boolean(!((Boolean) tableModel.getValueAt(i, 0)).booleanValue());
              if (table.isRowSelected(i)) {
                int selectedRows[] = table.getSelectedRows();
                for (int j = 0; j < selectedRows.length; j++)
                  tableModel.setValueAt(checked, selectedRows[j], 0);

                return;
              }
              tableModel.setValueAt(checked, i, 0);
            }
          }
          super.processMouseEvent(e);
        }

        // Commits cell edits while keeping textsByKey and keysByText in step. A new key already
        // used for a different text is refused with an error dialog, and the edit stays open;
        // otherwise the key is set and the map entry moves to it. A new text that already has
        // another key makes the row take that key, so equal texts share one key; otherwise the
        // text entry moves to the new text.
        public void editingStopped(ChangeEvent e) {
          CellEditor editor = getCellEditor();
          if (editor == keyEditor) {
            String oldKey = (String) getValueAt(editingRow, 1);
            String newKey = (String) editor.getCellEditorValue();
            String keyText = (String) textsByKey.get(newKey);
            if (keyText != null && !keyText.equals(getValueAt(editingRow, 2))) {
              JOptionPane.showMessageDialog(host.getDialogParent(), MessageFormat.format(ResStrings.getResString(13), newKey, keyText), ResStrings.getResString(14), JOptionPane.ERROR_MESSAGE);
              return;
            }
            setValueAt(newKey, editingRow, editingColumn);
            textsByKey.remove(oldKey);
            textsByKey.put(newKey, getValueAt(editingRow, 2));
            removeEditor();
            return;
          }
          if (editor == valueEditor) {
            String oldText = (String) getValueAt(editingRow, 2);
            String newText = (String) editor.getCellEditorValue();
            String textKey = (String) keysByText.get(newText);
            if (textKey != null && !textKey.equals(getValueAt(editingRow, 1))) {
              setValueAt(newText, editingRow, editingColumn);
              setValueAt(textKey, editingRow, 1);
            } else {
              setValueAt(newText, editingRow, editingColumn);
              keysByText.remove(oldText);
              keysByText.put(newText, getValueAt(editingRow, 1));
              removeEditor();
            }
          } else if (editor != null) {
            Object value = editor.getCellEditorValue();
            setValueAt(value, editingRow, editingColumn);
            removeEditor();
          }
        }

        // View column 3 and beyond, the source file, has no editor.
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
    // -1 means no column is sorted, so no header shows an arrow.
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
  /**
   * Every row, including those hidden by the filter; toggleFilter snapshots it when filtering
   * starts and restores it, with edits merged by id, when filtering stops.
   */
  Vector allRows;
  boolean sortAscending;
  /**
   * Column last sorted by reorderModel, -1 for none; the header renderer draws its arrow there,
   * pointing up when sortAscending is set.
   */
  int sortColumn;
  EditorPane editorPane;
  /**
   * SourceLines of currentUrl, shared by key assignment, selection, rewriting and writing.
   */
  SourceLines lineSource;
  /**
   * SourceLines of each scanned file that can take resources, keyed by Url; valueChanged and
   * processFile read lines from it after the scan.
   */
  Hashtable linesByUrl;
  /**
   * Set when the progress dialog reports a cancel; it ends the literal loop in scanFile.
   */
  boolean canceled;
  Vector columnIdentifiers;
  /**
   * Next number for single_char_ keys; starts at 1 and is raised by loadResources.
   */
  int singleCharCounter;
  private static final String SINGLE_CHAR_PREFIX = "single_char_";
  /**
   * Next number for prefix keys, reset to 1 at each scan.
   */
  int keyCounter;
  static final char filterOnMnemonic;
  static final String filterOnText;
  static final char filterOffMnemonic;
  static final String filterOffText;
  static String defaultText = ResStrings.getResString(31);
  String prefixString;
  static final String RES_PREFIX = "RES ";
  static final String NORES_TOKEN = "NORES";
  /**
   * True once the inner-class walk of the current class has begun, so innerClassIndex is not reset
   * again mid-walk.
   */
  boolean innerStarted;
  /**
   * True once every field initializer of the current class and its inner classes has been
   * returned; getNextStatement then turns to method statements.
   */
  boolean fieldsExhausted;
  /**
   * Bundle field name of the class being scanned, from findBundleName; getString calls on any
   * other qualifier are skipped.
   */
  String bundleFieldName;
  JbResource resource;
  /**
   * Key to text, mirrored by keysByText; filled from the bundle and by key assignment and kept in
   * step by the table editors. generateKey, keyFromSetter and the prefix method check it for taken
   * keys.
   */
  Hashtable textsByKey;
  /**
   * Text to key, so a text seen again reuses its key.
   */
  Hashtable keysByText;
  String resourceName;
  /**
   * Field name that rewritten lines call getString on, set by ensureBundleField for the class
   * being written.
   */
  String bundleVarName;
  int innerClassIndex;
  int statementIndex;
  int methodIndex;
  /**
   * Index into classes of the top-level class being scanned; scanFile stores it in slot 5, so
   * literals inside inner classes carry their enclosing class's index.
   */
  int classIndex;
  int fieldIndex;
  JotStatement currentStatement;
  JotPackages packages;
  /**
   * File being scanned or written; selecting a row also changes it.
   */
  Url currentUrl;
  JotSourceFile sourceFile;
  JotCodeBlock codeBlock;
  JotClass currentClass;
  JotStatement statements[];
  JotMethod methods[];
  JotClass innerClasses[];
  JotClass classes[];
  JotField fields[];
  /**
   * Initializer the current text came from, or null for a method statement; it picks the marker of
   * the next scanner.
   */
  JotExpression currentInitializer;
  /**
   * Scanner over the current statement text; scanFile clones it into slot 4 because this one keeps
   * advancing.
   */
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

  /**
   * Runs the scan off the event thread and hands progress updates and new rows to the event thread
   * through invokeLater.
   */
  class ScanThread extends Thread {

    /**
     * Scans the current file from its first class, making one row per literal until the literals
     * run out or the scan is cancelled. Starting at classIndex 0 with cleared fields relies on run
     * having already set classes, currentClass and bundleFieldName for class 0. Exceptions end the
     * file's scan.
     */
    public void scanFile() {
      try {
        fieldsExhausted = false;
        fields = null;
        classIndex = 0;
        String statement = getNextStatement();
        scanner = new JavaStringScanner(statement, currentInitializer == null ? ((JotMarker) (currentStatement)) : ((JotMarker) (currentInitializer)));
        while (!canceled) {
          String literal = nextStringLiteral();
          if (literal == null)
            break;
          // row: flag, key, text, url, scanner, class index, resourced, start position, res-marked, id
          Object row[] = new Object[10];
          row[0] = new Boolean(true);
          // A literal inside a getString call is the key itself: it is kept only when the call is
          // made on bundleFieldName, and its text comes from textsByKey, which is null when the
          // bundle lacks that key.
          if (scanner.isResourced()) {
            if (!matchesQualifier(scanner.stringStart))
              continue;
            row[1] = literal;
            row[2] = textsByKey.get(literal);
          } else {
            row[1] = null;
            // Plain literals are unescaped into their text; an empty literal, or one that fails to
            // unescape, keeps its source form.
            if (literal.length() == 0) {
              row[2] = literal;
            } else {
              try {
                row[2] = FastStringBuffer.sourceToText(literal).toString();
              } catch (Exception _ex) {
                row[2] = literal;
              }
            }
          }
          row[3] = sourceFile.getUrl();
          row[4] = scanner.clone();
          row[5] = new Integer(classIndex);
          row[6] = new Boolean(scanner.isResourced());
          // Slot 7 is the literal's offset in the file: the marker's start plus the literal's
          // offset within the statement text.
          row[7] = new Integer(scanner.marker.getStartPosition() + scanner.stringStart);
          row[8] = new Boolean(false);
          // count is never reset within one ScanThread, so the ids in slot 9 stay unique across
          // all files of a scan.
          row[9] = new Integer(count++);
          results.add(row);
        }
        // Rows are grouped and keyed while lineSource still belongs to this file; results is then
        // emptied for the next file and a copy is posted to the model.
        if (results.size() == 0)
          return;
        processLines(results);
        final Object rows[] = new Object[results.size()];
        results.copyInto(rows);
        results.setSize(0);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              for (int i = 0; i < rows.length; i++)
                tableModel.addRow((Object[]) rows[i]);
            }
          });
      } catch (Exception _ex) {
      }
    }

    /**
     * Each progress change is posted to the event thread, because this code runs on the scan
     * thread.
     */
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

    /**
     * Loads the existing bundle keys, then scans the active file in single-file mode, or else the
     * wizard's file list, one file at a time. A file is skipped when SourceLines rejects it, when
     * it has no classes, or when its first class extends a type whose name ends in ResourceBundle.
     * Each file's Jot model is reread before scanning, and the progress dialog is closed at the
     * end.
     */
    public void run() {
      loadResources();
      keyCounter = 1;
      packages = project.getJotPackages();
      Url urls[] = null;
      if (wizard.isSingleFile())
        urls = (new Url[] {
          ((JavaFileNode) host.getBrowser().getActiveNode()).getUrl()
        });
      else
        urls = wizard.getResFileList();
      packages.releaseAll();
      if (urls != null) {
        setProgressRange(urls.length);
        for (int i = 0; i < urls.length; i++) {
          updateProgress(i);
          currentUrl = urls[i];
          sourceFile = (JotSourceFile) packages.getFile(currentUrl);
          packages.checkReread(sourceFile);
          lineSource = new SourceLines(sourceFile);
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

  /**
   * Draws each header with a gray line border and left alignment, adding an up or down arrow on
   * sortColumn according to sortAscending. In column 0 the text sits right of the arrow with no
   * gap; in the other columns it sits to the left.
   */
  class ResourceTableHeaderRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (column == sortColumn) {
        ImageIcon icon;
        if (sortAscending)
          icon = new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "upArrow.gif"));
        else
          icon = new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "downArrow.gif"));
        setIcon(icon);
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
