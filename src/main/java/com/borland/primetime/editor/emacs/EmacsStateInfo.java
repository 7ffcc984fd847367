/*
 * Keeps one editor's Emacs mark as a Swing Position, which moves as text is inserted or removed
 * before it. getEmacsMark reports the caret's own mark while a selection exists, else the stored
 * position. setEmacsMark passes on BadLocationException for an offset outside the document.
 */
package com.borland.primetime.editor.emacs;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.ModalKeymap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Position;

public class EmacsStateInfo extends ModalKeymap.ModeStateInfo {

  public int getEmacsMark() {
    Caret caret = editor.getCaret();
    // Dot and mark differ only while text is selected, and then the selection's anchor wins over
    // the stored mark.
    if (caret.getDot() != caret.getMark()) {
      return caret.getMark();
    }
    else {
      return (emacsMark.getOffset());
    }
  }

  public void setEmacsMark(int offset) throws javax.swing.text.BadLocationException {
    emacsMark = editor.getDocument().createPosition(offset);
  }

  public EmacsStateInfo(EditorPane editor) {
    super(editor);
    try {
      emacsMark = editor.getDocument().createPosition(0);
    }
    catch (javax.swing.text.BadLocationException ex) {
      // can't fail
    }
  }
  protected Position emacsMark;

  public static final int EMACS_CONTROL_C = 3;
  public static final int EMACS_CONTROL_X = 2;
  public static final int EMACS_ESCAPE = 1;
  public static final int EMACS_DEFAULT = 0;
}
