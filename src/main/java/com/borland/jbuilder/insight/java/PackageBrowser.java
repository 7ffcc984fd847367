/*
 * Replaces the identifier around the caret with a class the user picks from a package tree popup,
 * adding an import when one is needed. `invoke` finds the word bounds, shows the popup and derives
 * the package name and class name from the selected `TreePath`. It then calls
 * `addImportIfMissing`, which parses the current document, checks its package and import
 * declarations, and may insert an import line. Depending on the result, `invoke` inserts the
 * simple name, the fully qualified name or shows an error, all inside one undo group.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.MakeAST;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Proj;
import com.borland.jbuilder.editor.JSPEditorKit;
import com.borland.jbuilder.jot.src.JotParser;
import com.borland.jbuilder.jot.src.JotScanner;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPane;

import javax.swing.JOptionPane;
import javax.swing.text.Document;
import javax.swing.text.Segment;
import javax.swing.tree.TreePath;

public class PackageBrowser implements JavaInsightConstants {

  private JBProject project;
  private PackagePopup popup;
  private int wordStart;
  private EditorPane editor;

  /**
   * Lazily loaded `Proj` class, used as the lock around parsing, because the parse sets the static
   * `Proj.cur` and `Report` state.
   */
  static Class projClass;

  private static String timingsKey = "PackageBrowser:Timings";
  private static String traceTag = "PackageBrowser";

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Modifies the editor contents to add an import statement for the given class.
   * @return <code>true</code> if the class can be referenced by its simple name
   */
  private boolean addImportIfMissing(String packageName, String classOrPackageName) throws Exception {
    String longName = packageName + '.' + classOrPackageName;
    String packageWildCard = packageName + ".*";
    boolean needsImport = true;
    int importLocation = 0;
    boolean blankLineNeeded = false;

    // JSP documents are not parsed, so the caller falls back to the fully qualified name.
    if (editor.getEditorKit() instanceof JSPEditorKit)
      return false;

    char[] source;
    int offset;
    int end;

    try {
      Segment segment = new Segment();
      Document document = editor.getDocument();
      document.getText(0, document.getLength(), segment);
      source = segment.array;       // get a handle to the raw character array
      offset = segment.offset;
      end = offset + segment.count;
    } catch (Exception e) {
      return false;
    }

    com.borland.compiler.frontend.AST[] ASTs = null;

    // The parser setup and the scan of declarations run under the `Proj` class lock, so parses
    // that use the same static state never overlap.
    synchronized((projClass == null) ? projClass = (loadClass("com.borland.compiler.symtab.Proj"))  : projClass) {
      Proj.cur               = new Proj(new StdClassFile());
      // The log only counts warnings and errors and discards all messages, so parse problems stay
      // silent.
      Report.init(new Log() {
        private int warningCount, errorCount;

        public int  nwarnings()                                                         { return warningCount; }
        public int  nerrors()                                                           { return errorCount; }
        public void println(String s)                                                   {                      }
        public void print(String s)                                                     {                      }
        public void printInfo    (Storage posinfo, int maxpos, ErrorInfo errorInfo)     {                      }
        public void printWarning( Storage posinfo, int maxpos, ErrorInfo errorInfo)     { warningCount++; }
        public void printError   ( Storage posinfo, int maxpos, ErrorInfo errorInfo)    { errorCount++; }
      });

      // create an ast from the source
      JotScanner scanner = new JotScanner(source, offset, end);
      JotParser parser = new JotParser(scanner, new MakeAST());
      ASTs = parser.compilationUnit().shrink();

      try {
        for(int i=0; i < ASTs.length; i++) {
          AST ast = ASTs[i];
          // A matching package means no import is needed. Otherwise the import goes after the
          // package line with a blank line, and `needsImport` becomes false so an unnamed-package
          // class is reported as unusable.
          if (ast instanceof com.borland.compiler.frontend.Package) {
            if (JavaInsightUtils.getName(ast).equals(packageName)) {
              // same package, no import needed
              return true;
            } else {
              // keep track of where we should put the import if nothing more specific comes along
              importLocation = ast.pos;
              blankLineNeeded = true;
              needsImport = false;
            }
          }

          if (ast instanceof Import) {
            String existingImport = JavaInsightUtils.getName(ast);
            // An exact import or a wildcard for the package already covers the class. An import of
            // a different class with the same simple name blocks it, so the caller writes the
            // qualified name instead.
            if (existingImport.equals(longName) || existingImport.equals(packageWildCard)) {
              return true;
            } else if (classOrPackageName.equals(existingImport.substring(existingImport.lastIndexOf('.') + 1))) {
              // another class with the same simple name is already imported
              return false;
            }
            // Each import moves the insertion point below itself, so the new import ends up after
            // the last existing one, without a blank line.
            importLocation = ast.pos;
            blankLineNeeded = false;
          }
        }
      } finally {
        // Clears the log in the `finally` block, so it also happens on the early returns inside
        // the loop.
        Report.init(null);
      }

      // class in the <unnamed> package: usable only if this file has no package statement
      if (packageName.length() == 0) {
        // A class in the unnamed package can be used only when this file has no package statement.
        return needsImport;
      }

      String importStatement = "import " + longName + ";\n";

      if (blankLineNeeded) importStatement = '\n' + importStatement;

      int originalCaretPos = editor.getCaretPosition();
      // The import is inserted at column 1 of the line after the line holding `importLocation`.
      int insertionPos = editor.calcCaretPosition(editor.getLineNumber(importLocation) + 1, 1);
      editor.insertAt(insertionPos, importStatement);

      // keep the caret on the same text if the import was inserted before it
      if (insertionPos <= originalCaretPos) {
        originalCaretPos += importStatement.length();
      }
      editor.setCaretPosition(originalCaretPos);

      return true;              // success
    }
  }

  public Object invoke(EditorPane e) {
    editor = e;
    // Figure out what to search on
    try {
      int caretPos = e.getCaretPosition();
      int currentLine = e.getLineNumber(caretPos);

      int lineStart = e.calcCaretPosition(currentLine, 1);
      int lineIndex = caretPos - lineStart;
      int wordEnd = lineIndex;
      int wordStart = lineIndex;

      String lineText = e.getTextLine(currentLine);
      char[] lineChars = lineText.toCharArray();
      // Scans left and then right from the caret over Java identifier characters to find the
      // partial word to replace.
      while (wordStart > 0) {
        if (Character.isJavaIdentifierPart(lineChars[wordStart - 1])) {
          wordStart--;
        } else {
          break;
        }
      }

      while (wordEnd < lineChars.length) {
        if (Character.isJavaIdentifierPart(lineChars[wordEnd])) {
          wordEnd++;
        } else {
          break;
        }
      }

      this.wordStart = wordStart + lineStart;
      int wordEndPos = wordEnd + lineStart;

      // Init the popup
      if (popup == null) {
        // The popup is created once and reused, with the first tree row selected.
        popup = new PackagePopup(e, InsightResources.getResourceString(13), project);
        popup.setTreeSelectionRow(0);
      }

      popup.setVisible(true);

      // We bail if the document is not editable
      if (!e.isEditable()) {
        e.getToolkit().beep();
        return null;
      }

      // The selected path is expected as root, package parts, then the class node.
      TreePath path = popup.getResult();
      if (path != null && path.getPathCount() > 0) {
        // We have somthing
        Document doc = e.getDocument();
        e.startUndoGroup();

        // remove the word around the caret
        doc.remove(this.wordStart, wordEndPos - this.wordStart);


        String className = path.getPathComponent(path.getPathCount() - 1).toString();
        if (className.endsWith(".class")) {
          // Strips the six-character ".class" suffix and turns '$' into '.' for nested classes.
          className = className.substring(0, className.length() - 6);
        }
        className = className.replace('$', '.');

        String packageName = "";

        // Index 0 is skipped as the root and the last component is the class. For example,
        // root/java/util/Map$Entry.class gives package "java.util" and class "Map.Entry".
        for (int i = 1; i < path.getPathCount() - 1; i++) {
          packageName = (packageName == "") ? path.getPathComponent(i).toString() : packageName + '.' + path.getPathComponent(i);
        }

        String topClassName = className;
        // Only the top-level class name is checked for an import, since importing "Map" makes
        // "Map.Entry" usable.
        int topLevelClass = topClassName.indexOf('.');
        if (topLevelClass != -1) {
          topClassName = topClassName.substring(0, topLevelClass);
        }

        if (addImportIfMissing(packageName, topClassName)) {
          doc.insertString(e.getCaretPosition(), className, null);
        } else {
          // An unnamed-package class cannot be written in qualified form, so an error dialog is
          // shown instead.
          if (packageName == "") {
            JOptionPane.showMessageDialog(e, InsightResources.getResourceString(18), InsightResources.getResourceString(19), JOptionPane.ERROR_MESSAGE);
          } else {
            doc.insertString(e.getCaretPosition(), packageName + '.' + className, null);
          }
        }
        e.endUndoGroup();
      }
    } catch (Exception ex) {
      // Any failure is printed, and `invoke` always returns null.
      ex.printStackTrace();
    }

    return null;
  }

  public PackageBrowser(JBProject proj) {
    project = proj;
  }
}
