package com.borland.primetime.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * The strip left of an editor (the row header of its scroll pane) that shows the
 * icons of the GutterMarks of each line. A click on a line is passed to the
 * GutterListeners, which add or remove marks (breakpoints...). The gutter follows
 * the editor's document, font and size; added to the editor as a property change
 * listener by setEditor, it is also the change listener of the editor's viewport.
 */
public class Gutter extends JComponent
  implements PropertyChangeListener, ChangeListener, MouseListener, MouseMotionListener
{
  /**
   * Fixed width of the gutter in pixels; icons are centered in it.
   */
  private static final int WIDTH = 20;
  /**
   * Shared by every gutter and told after each gutter's own listeners.
   */
  private static ArrayList staticListeners = new ArrayList();

  private ArrayList listeners = new ArrayList();
  private EditorPane editor;
  private Document document;
  private int lineCount;

  private DocumentListener documentListener = new DocumentListener()
  {
    public void insertUpdate(DocumentEvent e)
    {
      documentChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
      documentChanged();
    }

    // Attribute changes leave the line count alone, so only a repaint is needed.
    public void changedUpdate(DocumentEvent e)
    {
      repaint();
    }
  };

  private ComponentListener editorListener = new ComponentAdapter()
  {
    public void componentResized(ComponentEvent e)
    {
      revalidate();
      repaint();
    }
  };

  /**
   * Listeners told by every gutter.
   */
  public static void addStaticGutterListener(GutterListener listener)
  {
    // A listener is kept once per list; one added here and to a gutter is told twice by that
    // gutter.
    if (!staticListeners.contains(listener))
      staticListeners.add(listener);
  }

  public static void removeStaticGutterListener(GutterListener listener)
  {
    staticListeners.remove(listener);
  }

  public void addGutterListener(GutterListener listener)
  {
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public void removeGutterListener(GutterListener listener)
  {
    listeners.remove(listener);
  }

  public Gutter()
  {
    // paintComponent never fills the background, so the component must not claim to be opaque.
    setOpaque(false);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void mousePressed(MouseEvent e)
  {
    // A popup-trigger press does not count as a click on the line; with no editor nothing is
    // fired.
    if (editor != null && !e.isPopupTrigger())
      fireLineClicked(lineAt(e.getY()), e);
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  public void mouseDragged(MouseEvent e)
  {
  }

  public void setEditor(EditorPane editor)
  {
    // Detaches from the old editor first so its property and size events no longer reach this
    // gutter.
    if (this.editor != null)
    {
      this.editor.removePropertyChangeListener(this);
      this.editor.removeComponentListener(editorListener);
    }
    // Drops the old document listener even when the new editor is null.
    setDocument(null);
    this.editor = editor;
    if (editor != null)
    {
      editor.addPropertyChangeListener(this);
      editor.addComponentListener(editorListener);
      setDocument(editor.getDocument());
    }
    revalidate();
    repaint();
  }

  public EditorPane getEditor()
  {
    return editor;
  }

  private void setDocument(Document doc)
  {
    if (document != null)
      document.removeDocumentListener(documentListener);
    document = doc;
    if (document != null)
    {
      document.addDocumentListener(documentListener);
      // The starting count lets documentChanged fire linesChanged only when the number of lines
      // differs.
      lineCount = document.getDefaultRootElement().getElementCount();
    }
  }

  /**
   * Puts the mark on the 1-based line of the editor's document.
   */
  public void addMark(int line, LineMark mark)
  {
    ((EditorDocument) editor.getDocument()).setLineMark(line - 1, mark);
    repaint();
  }

  public void removeMark(LineMark mark)
  {
    ((EditorDocument) editor.getDocument()).removeLineMark(mark);
    repaint();
  }

  /**
   * The 1-based line at the height y.
   */
  private int lineAt(int y)
  {
    // Only the row matters, so x is 0.
    return editor.getLineNumber(editor.viewToModel(new Point(0, y)));
  }

  private void documentChanged()
  {
    int count = document.getDefaultRootElement().getElementCount();
    if (count != lineCount)
    {
      lineCount = count;
      // Edits that stay within lines just repaint; listeners hear only of added or removed lines.
      fireLinesChanged();
    }
    repaint();
  }

  protected void fireLinesChanged()
  {
    Object[] all = allListeners();
    for (int i = 0; i < all.length; i++)
      ((GutterListener) all[i]).linesChanged(this);
  }

  protected void fireLineClicked(int line, MouseEvent e)
  {
    // The 1-based line becomes a 0-based index; marks not shown in this editor are left out.
    LineMark[] marks = ((EditorDocument) editor.getDocument()).getLineMarks(line - 1, editor);
    Object[] all = allListeners();
    for (int i = 0; i < all.length; i++)
      ((GutterListener) all[i]).lineClicked(this, line, e, marks);
    repaint();
  }

  private Object[] allListeners()
  {
    // A copy, so listeners may add or remove listeners while being told; instance listeners come
    // first.
    ArrayList all = new ArrayList(listeners);
    all.addAll(staticListeners);
    return all.toArray();
  }

  public Dimension getPreferredSize()
  {
    // At least as tall as the editor, whether the editor is stretched beyond its preferred height
    // or not.
    int height = editor != null ? editor.getPreferredSize().height : 0;
    if (editor != null && editor.getHeight() > height)
      height = editor.getHeight();
    return new Dimension(WIDTH, height);
  }

  /**
   * Paints, for each visible line, the icon of its gutter mark of highest display
   * priority.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (editor == null || !(editor.getDocument() instanceof EditorDocument))
      return;
    EditorDocument doc = (EditorDocument) editor.getDocument();
    Rectangle clip = g.getClipBounds();
    if (clip == null)
      clip = new Rectangle(0, 0, getWidth(), getHeight());
    Element root = doc.getDefaultRootElement();
    // Only the lines within the clip are painted; the indexes are 0-based.
    int first = root.getElementIndex(editor.viewToModel(new Point(0, clip.y)));
    int last = root.getElementIndex(editor.viewToModel(new Point(0, clip.y + clip.height)));
    for (int line = first; line <= last && line < root.getElementCount(); line++)
    {
      LineMark[] marks = doc.getLineMarks(line, editor);
      Icon icon = null;
      // Starts below every priority so any mark with an icon wins; on equal priority the earlier
      // mark stays, as the test is strict.
      int priority = Integer.MIN_VALUE;
      for (int i = 0; i < marks.length; i++)
      {
        if (marks[i] instanceof GutterMark && ((GutterMark) marks[i]).getIcon() != null &&
            marks[i].getDisplayPriority() > priority)
        {
          icon = ((GutterMark) marks[i]).getIcon();
          priority = marks[i].getDisplayPriority();
        }
      }
      if (icon == null)
        continue;
      try
      {
        // Centers the icon on the line's first row, e.g. a 16-pixel icon in the 20-pixel gutter is
        // drawn at x = 2.
        Rectangle r = editor.modelToView(root.getElement(line).getStartOffset());
        if (r != null)
          icon.paintIcon(this, g, (WIDTH - icon.getIconWidth()) / 2,
                         r.y + (r.height - icon.getIconHeight()) / 2);
      }
      catch (BadLocationException ex)
      {
        // the line went away while painting
      }
    }
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    // A new document needs its listener moved; any other property (font...) only needs a new
    // layout.
    if ("document".equals(e.getPropertyName()))
      setDocument(editor.getDocument());
    revalidate();
    repaint();
  }

  /**
   * Called when the viewport scrolls.
   */
  public void stateChanged(ChangeEvent e)
  {
    repaint();
  }
}
