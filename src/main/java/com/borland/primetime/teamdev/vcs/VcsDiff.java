/*
 * Shows a diff in an editor pane. The editor's document is cleared, the text from a reader is
 * loaded into it, and the entries of the inherited Diff are applied to it. Inserted lines are
 * added to the text and marked with a plus icon in the gutter; deleted lines are already in the
 * text and get a minus icon. Afterwards each mark is looked up by its index in the document and
 * stored in two maps, which each call replaces.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.jbuilder.editor.JavaScanner;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.util.Diff;
import com.borland.primetime.util.DiffEntry;
import com.borland.primetime.util.Icons;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.Style;

/**
 *  Diff that shows its result in an editor pane, marking added and deleted lines in the gutter
 */

public class VcsDiff extends Diff {
  /**
   * Class used to load the icons, resolved once by loadClass.
   */
  static Class vcsDiffClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Both icons are loaded relative to this class when the class is initialised.
   */
  private static final Icon minusIcon = Icons.getIcon(vcsDiffClass != null ? vcsDiffClass : (vcsDiffClass = loadClass("com.borland.primetime.teamdev.vcs.VcsDiff")),"images/minus.gif");
  private static final Icon plusIcon = Icons.getIcon(vcsDiffClass != null ? vcsDiffClass : (vcsDiffClass = loadClass("com.borland.primetime.teamdev.vcs.VcsDiff")),"images/plus.gif");

  // HashMap maps the lineMark index to the Mark
  public HashMap deleteGutterMarks;
  /**
   * Like deleteGutterMarks, but for the marks on inserted lines.
   */
  public HashMap addGutterMarks;

  /**
   * If clearing or reading the document fails, the error is printed and the method returns with
   * both maps empty. Otherwise each insert entry adds its lines and plus marks, and each delete
   * entry puts minus marks on lines already in the text.
   */
  public void showDiffInEditor(EditorPane pane,BufferedReader reader) {
    Vector addedLineMarks = new Vector();
    Vector deletedLineMarks = new Vector();
    addGutterMarks = new HashMap();
    deleteGutterMarks = new HashMap();

    EditorDocument doc;
    try{
      doc = (EditorDocument)pane.getDocument();
      // clear the document
      doc.remove(0,doc.getLength());
      // read the contents of the reader into the document
      EditorKit editorKit = pane.getEditorKit();
      // Merge-conflict handling in the Java scanner is switched off before the text is read in.
      if (doc.getScanner() instanceof JavaScanner)
      {
        ((JavaScanner)doc.getScanner()).setMergeConflictsEnabled(false);
      }
      editorKit.read(reader,doc,0);
    }catch(Exception e) {
      e.printStackTrace();
      return;
    }

    Style styleDelete = doc.getStyleMap().getStyle(16);
    Style styleAdd = doc.getStyleMap().getStyle(15);

    // The entries are walked from the reverse end, so the lines inserted for one entry do not move
    // the line numbers of entries earlier in the document.
    Iterator it = reverseIterator();
    int offset = 0;
       while (it.hasNext()) {
        DiffEntry df = (DiffEntry)it.next();
        Element rootElement = doc.getDefaultRootElement();
        switch(df.type) {
          // inserted lines
          case 1:
            {
              // When the insertion line is one past the last element, a newline is appended first
              // so that element exists.
              if (df.startLine == rootElement.getElementCount()) {
                try {
                  doc.insertString(doc.getLength(),"\n",null);
                }catch (Exception e) {e.printStackTrace();}
              }

              Element e = rootElement.getElement(df.startLine);

              int pos = e.getStartOffset();

              StringBuffer sb = new StringBuffer();
              for (int i=0;i<df.newLines.length;i++)
                sb.append(df.newLines[i]);
              try {
                doc.insertString(pos,sb.toString(),null);
              }catch(Exception e1) {e1.printStackTrace();}

                 for (int i=0;i<df.newLines.length;i++) {
                  GutterMark g = new GutterMark(plusIcon,styleAdd);
                  // Plus marks go on the inserted lines, starting at startLine.
                  doc.setLineMark(df.startLine+i,g);
                  addedLineMarks.addElement(g);
              }
              }break;
          // deleted lines
          case 3:
            {
                for (int i=0;i<df.count;i++) {
                 GutterMark g = new GutterMark(minusIcon,styleDelete);
                 doc.setLineMark(df.startLine+i-1,g);
                 deletedLineMarks.addElement(g);
              }
              }break;
          default:
            break;
        }
    }

    // map gutter marks to their indexes
    for (int i=0;i<addedLineMarks.size();i++) {
      GutterMark lm = (GutterMark)addedLineMarks.elementAt(i);
      int index = doc.getMarkIndex(lm);
      addGutterMarks.put(new Integer(index),lm);
    }

    for (int i=0;i<deletedLineMarks.size();i++) {
      GutterMark lm = (GutterMark)deletedLineMarks.elementAt(i);
      int index = doc.getMarkIndex(lm);
      deleteGutterMarks.put(new Integer(index),lm);
    }
  }
}
