package com.borland.primetime.editor;

import java.util.ArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of an EditorDocument. Edits come in steps:
 * <ul>
 * <li>a group (startUndoGroup / endUndoGroup, which may nest) is undone at once;</li>
 * <li>a segment (startUndoSegment / endUndoSegment) is one typed or deleted
 * character; segments of the same kind that follow each other at the caret form
 * one step, so a typed word is undone at once;</li>
 * <li>any other edit is a step of its own.</li>
 * </ul>
 * Each step remembers the caret (dot and mark) before and after it, so the editor
 * can show where an undo or redo takes place; -1 means unknown.
 */
public class JBUndoManager extends UndoManager
{
  /**
   * The step being filled, its group depth, and the last segment, which the next
   * segment of the same kind may continue.
   */
  private Step current;
  private int groupDepth;
  private Step lastSegment;

  /**
   * One step of the history.
   */
  static class Step extends AbstractUndoableEdit
  {
    /**
     * The edits in the order done; undo runs them back in reverse.
     */
    ArrayList edits = new ArrayList();
    int type;
    int startDot;
    int startMark;
    int endDot = -1;
    int endMark = -1;
    /**
     * Whether the step is in the history; a step is added on its first edit, so a group or segment
     * with no edits never appears.
     */
    boolean added;

    Step(int dot, int mark, int type)
    {
      startDot = dot;
      startMark = mark;
      this.type = type;
    }

    public void undo() throws CannotUndoException
    {
      super.undo();
      for (int i = edits.size() - 1; i >= 0; i--)
        ((UndoableEdit) edits.get(i)).undo();
    }

    public void redo() throws CannotRedoException
    {
      super.redo();
      for (int i = 0; i < edits.size(); i++)
        ((UndoableEdit) edits.get(i)).redo();
    }

    public void die()
    {
      for (int i = 0; i < edits.size(); i++)
        ((UndoableEdit) edits.get(i)).die();
      super.die();
    }

    public String getPresentationName()
    {
      return edits.size() > 0 ? ((UndoableEdit) edits.get(0)).getPresentationName() : "";
    }
  }

  public synchronized void undoableEditHappened(UndoableEditEvent e)
  {
    if (current != null)
    {
      // While a step is open every edit joins it.
      current.edits.add(e.getEdit());
      if (!current.added)
      {
        addEdit(current);
        current.added = true;
      }
    }
    else
    {
      // A stray edit ends the run of segments, so the next typed character starts a new step.
      lastSegment = null;
      Step step = new Step(-1, -1, 0);
      step.edits.add(e.getEdit());
      step.added = true;
      addEdit(step);
    }
  }

  /**
   * Starts a group of edits undone at once.
   */
  public synchronized void startUndoGroup(int dot, int mark)
  {
    // Only the outermost start opens a step and records the caret; nested starts just count.
    if (groupDepth++ == 0)
    {
      lastSegment = null;
      current = new Step(dot, mark, 0);
    }
  }

  public synchronized void endUndoGroup(int dot, int mark)
  {
    // An end without a start is ignored.
    if (groupDepth == 0)
      return;
    if (--groupDepth == 0)
    {
      // The outermost end records the caret after the group.
      current.endDot = dot;
      current.endMark = mark;
      current = null;
    }
  }

  /**
   * Starts the edit of one typed (type 1) or deleted (type 2) character. It joins
   * the step of the previous segment when that was of the same type, ended where
   * this one starts and is still the last step.
   */
  public synchronized void startUndoSegment(int dot, int mark, int type)
  {
    // Inside a group, segments fold into the group's step.
    if (groupDepth > 0)
      return;
    // Joining needs the same type, a caret exactly where the last segment left it, and no other
    // step added since: typing "a" moves the dot from 5 to 6, so an "b" starting at 6 joins it.
    if (lastSegment != null && lastSegment.type == type && lastSegment.endDot == dot &&
        lastSegment.endMark == mark && editToBeUndone() == lastSegment)
      current = lastSegment;
    else
      current = new Step(dot, mark, type);
  }

  public synchronized void endUndoSegment(int dot, int mark)
  {
    if (groupDepth > 0 || current == null)
      return;
    current.endDot = dot;
    current.endMark = mark;
    // A segment that made no edit is not in the history and cannot be continued.
    lastSegment = current.added ? current : null;
    current = null;
  }

  public synchronized void undo() throws CannotUndoException
  {
    // After an undo or redo the next typed character starts a new step.
    lastSegment = null;
    super.undo();
  }

  public synchronized void redo() throws CannotRedoException
  {
    lastSegment = null;
    super.redo();
  }

  public synchronized void discardAllEdits()
  {
    lastSegment = null;
    super.discardAllEdits();
  }

  private Step undoStep()
  {
    UndoableEdit edit = editToBeUndone();
    // Edits that are not Steps give no caret positions, so the getters below return -1.
    return edit instanceof Step ? (Step) edit : null;
  }

  private Step redoStep()
  {
    UndoableEdit edit = editToBeRedone();
    return edit instanceof Step ? (Step) edit : null;
  }

  /**
   * The caret before the step the next undo takes back.
   */
  public synchronized int getUndoStartPoint()
  {
    Step step = undoStep();
    return step != null ? step.startDot : -1;
  }

  public synchronized int getUndoStartMark()
  {
    Step step = undoStep();
    return step != null ? step.startMark : -1;
  }

  /**
   * The caret after the step the next undo takes back.
   */
  public synchronized int getUndoEndPoint()
  {
    Step step = undoStep();
    return step != null ? step.endDot : -1;
  }

  public synchronized int getUndoEndMark()
  {
    Step step = undoStep();
    return step != null ? step.endMark : -1;
  }

  /**
   * The caret before the step the next redo does again.
   */
  public synchronized int getRedoStartPoint()
  {
    Step step = redoStep();
    return step != null ? step.startDot : -1;
  }

  public synchronized int getRedoStartMark()
  {
    Step step = redoStep();
    return step != null ? step.startMark : -1;
  }

  /**
   * The caret after the step the next redo does again.
   */
  public synchronized int getRedoEndPoint()
  {
    Step step = redoStep();
    return step != null ? step.endDot : -1;
  }

  public synchronized int getRedoEndMark()
  {
    Step step = redoStep();
    return step != null ? step.endMark : -1;
  }
}
