package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The status line under a text view: file name, modified and read only marks,
 * insert or overwrite mode and the caret's line and column.
 */
public class TextViewStatus extends JPanel implements CaretListener, PropertyChangeListener
{
  private EditorPane editor;
  private JLabel fileLabel = new JLabel();
  private JLabel stateLabel = new JLabel();
  private JLabel modeLabel = new JLabel();
  private JLabel positionLabel = new JLabel();

  public TextViewStatus(EditorPane editor)
  {
    super(new FlowLayout(FlowLayout.LEFT, 8, 1));
    this.editor = editor;
    add(fileLabel);
    add(stateLabel);
    add(modeLabel);
    add(positionLabel);
    setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    editor.addCaretListener(this);
    // Insert mode is global to EditorManager, not per editor. release must remove this listener,
    // or the manager keeps the status line.
    EditorManager.addPropertyChangeListener(EditorManager.insertModeAttribute, this);
    updateMode();
    updatePosition();
  }

  public void setFilename(String name)
  {
    fileLabel.setText(name);
  }

  /**
   * Shows whether the text was modified and whether it may be changed.
   */
  public void setState(boolean modified, boolean readOnly)
  {
    // Read only wins over modified; a view that is neither shows empty text.
    stateLabel.setText(readOnly ? "Read only" : modified ? "Modified" : "");
  }

  private void updateMode()
  {
    modeLabel.setText(EditorManager.isInsertMode() ? "Insert" : "Overwrite");
  }

  private void updatePosition()
  {
    int dot = editor.getCaretPosition();
    // This is the same "line:column" form that getEditorState stores.
    positionLabel.setText(editor.getLineNumber(dot) + ":" + editor.getColumnNumber(dot));
  }

  public void caretUpdate(CaretEvent e)
  {
    updatePosition();
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    updateMode();
  }

  /**
   * Stops following the editor.
   */
  public void release()
  {
    editor.removeCaretListener(this);
    EditorManager.removePropertyChangeListener(EditorManager.insertModeAttribute, this);
  }
}
