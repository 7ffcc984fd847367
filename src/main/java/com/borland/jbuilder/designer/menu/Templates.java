/*
 * Holds the menu designer's templates as an ordered vector plus a name-keyed map that addElement
 * and remove keep in step. Add, delete, replace and insert requests all go to one TemplateDialog,
 * opened in the matching mode. The constructor reads the templates from a file, and saveTemplates
 * writes each one back to that same file in vector order.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Strings;

import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Vector;

/**
 * Template collection for MenuDesigner
 **/

public class Templates extends Vector implements MenuDesignerOptions {
  HashMap templatesByName = new HashMap();
  String fileName;
  TemplateDialog editor;

  static final int REPLACE_MODE = 3;
  static final int DELETE_MODE = 2;
  static final int ADD_MODE = 1;
  static final int INSERT_MODE= 0;

  public void addTemplate(MenuBindable currentItem, boolean canRemove) {
    editor.show(ADD_MODE, currentItem, canRemove);
  }

  public void deleteTemplate() {
    editor.show(DELETE_MODE, null, false);
  }

  public void replaceAll() {
    editor.show(REPLACE_MODE, null, true);
  }

  public void insertTemplate(boolean canMerge) {
    editor.show(INSERT_MODE, null, canMerge);
  }

  void saveTemplates() {
    try {
      DataOutputStream out = new DataOutputStream(new FileOutputStream(fileName));
      java.io.PrintWriter ps = new java.io.PrintWriter(out);

      for (int i = 0; i < size(); i++)
        ((Template)elementAt(i)).save(ps);
      ps.close();
      // PrintWriter swallows IOExceptions, so checking its error flag after close is the only way
      // a failed write shows up; even then the failure is only printed.
      if (ps.checkError())
        throw new java.io.IOException(fileName);
    }
    catch (Exception e) {
      System.err.println(e.getMessage());
    }
  }

  /**
   * @return Template referenced by its label
   **/

  public Template getTemplate(String label) {
    return (Template)templatesByName.get(label);
  }

  /**
   * Deletes given element from vector. Overrides Vector.remove().
   **/

  public Object remove(int i) {
    Template t=(Template)elementAt(i);
    templatesByName.remove(t.name);
    super.removeElementAt(i);
    return t;
  }

  /**
   * A second template with the same name replaces the first in the map, but both stay in the
   * vector.
   */
  public void addElement(Template element) {
    super.addElement(element);
    templatesByName.put(element.name,element);
  }

  /**
   * Loads the templates from the given file.
   **/

  public Templates(Frame frame, MenuDesignerCommands cmds, String fileName) {
    this.fileName=fileName;
    editor=new TemplateDialog(this, frame, cmds);
    MenuDesignerContainer mdc=editor.getContainer();
    Template t;

    try {
      FileReader f=new FileReader(fileName);
      StreamTokenizer st=new StreamTokenizer(f);
      st.commentChar('#');
      // Each entry must be the keyword word token (resource 67) followed by a quoted name.
      // Anything else aborts the load with a message carrying the line number, and the templates
      // read so far are kept. Reading stops quietly at the first token that is not a word, such as
      // end of file.
      while (st.nextToken()==st.TT_WORD) {
        if (st.sval.equals(ResourceStrings.getString(67))) {
          if (st.nextToken()=='"') {
            t=new Template(st.sval, st,mdc);
            addElement(t);
          }
          else
            throw new Exception(Strings.format(ResourceStrings.getString(53), new Integer[] { new Integer(st.lineno()) }));

        }
        else {
          throw new Exception(Strings.format(ResourceStrings.getString(48), new Integer[] { new Integer(st.lineno()) }));
        }
      }
      f.close();
    } catch (Exception e) {
      System.err.println(e.getMessage());
      };
    }
}
