package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.HistoryPropertyGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.Document;

/**
 * The component of a text viewer: one TextView on the document, or several
 * after splits, each in a JSplitPane with its neighbour. The view that had the
 * focus last is the one actions and getEditor work on.
 */
public class TextViewerComponent extends JPanel
{
  private AbstractTextNodeViewer viewer;
  private Document document;
  /**
   * The views are kept in on-screen order. Index 0 is the main view, and the list is empty only
   * after release.
   */
  private ArrayList views = new ArrayList();
  private TextView focusedView;
  private boolean active;
  private boolean modified;
  private boolean readOnly;

  public TextViewerComponent(AbstractTextNodeViewer viewer, Document document)
  {
    super(new BorderLayout());
    this.viewer = viewer;
    this.document = document;
    TextView view = new TextView(this, viewer, document);
    views.add(view);
    focusedView = view;
    add(view, BorderLayout.CENTER);
    // This restores the caret saved in the history for the file.
    setEditorState(HistoryPropertyGroup.getEditorState(viewer.getFileNode()));
  }

  public TextView getMainView()
  {
    return (TextView) views.get(0);
  }

  public TextView getFocusedView()
  {
    return focusedView;
  }

  public EditorPane getEditor()
  {
    return focusedView.getEditor();
  }

  public EditorPane[] getEditors()
  {
    EditorPane[] editors = new EditorPane[views.size()];
    for (int i = 0; i < editors.length; i++)
      editors[i] = ((TextView) views.get(i)).getEditor();
    return editors;
  }

  int getViewCount()
  {
    return views.size();
  }

  void viewFocused(TextView view)
  {
    focusedView = view;
  }

  /**
   * The caret position of the main view as "line:column", kept with the open
   * files of the project.
   */
  public String getEditorState()
  {
    EditorPane editor = getMainView().getEditor();
    int dot = editor.getCaretPosition();
    return editor.getLineNumber(dot) + ":" + editor.getColumnNumber(dot);
  }

  /**
   * Puts the caret where getEditorState found it.
   */
  void setEditorState(String state)
  {
    if (state == null)
      return;
    int colon = state.indexOf(':');
    try
    {
      int line = Integer.parseInt(state.substring(0, colon));
      int column = Integer.parseInt(state.substring(colon + 1));
      getMainView().getEditor().setCaretPosition(getMainView().getEditor().calcCaretPosition(line, column));
    }
    catch (Exception ex)
    {
      // a state of another form is left alone
    }
  }

  void activate(boolean requestFocus)
  {
    active = true;
    if (requestFocus)
      focusedView.getEditor().requestFocus();
  }

  void deactivate()
  {
    active = false;
  }

  /**
   * Splits the view in two; the new view shows the same document at the same
   * place.
   */
  void split(TextView view, boolean vertical)
  {
    TextView added = new TextView(this, viewer, document);
    // A new view does not pass through updateViews, so it takes the current modified and read-only
    // state here.
    added.updateView(modified, readOnly);
    added.getEditor().setCaretPosition(view.getEditor().getCaretPosition());
    // The new view is inserted right after its source, so nextView moves to it next.
    views.add(views.indexOf(view) + 1, added);
    Container parent = view.getParent();
    JSplitPane split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    split.setResizeWeight(0.5);
    // The split takes the view's slot first. Adding the view to the split earlier would take it
    // out of parent, and replace could no longer find its slot.
    replace(parent, view, split);
    split.setLeftComponent(view);
    split.setRightComponent(added);
    // Insight is attached to the new editor only while the component is active.
    if (active)
      viewer.activateInsight(added.getEditor());
    // The layout runs before the proportional divider is set, because setDividerLocation(double)
    // works from the split's current size.
    revalidate();
    split.setDividerLocation(0.5);
    added.getEditor().requestFocus();
  }

  /**
   * Closes the view; its neighbour takes its place.
   */
  void closeView(TextView view)
  {
    if (views.size() < 2)
      return;
    Container parent = view.getParent();
    if (parent instanceof JSplitPane)
    {
      JSplitPane split = (JSplitPane) parent;
      Component other = split.getLeftComponent() == view ? split.getRightComponent() : split.getLeftComponent();
      // The neighbour leaves the split before it moves up into the split's place.
      split.remove(other);
      replace(split.getParent(), split, other);
    }
    views.remove(view);
    viewer.releaseInsight(view.getEditor());
    view.release();
    // If the closed view had the focus, the main view takes it over.
    if (focusedView == view)
      focusedView = (TextView) views.get(0);
    revalidate();
    repaint();
    focusedView.getEditor().requestFocus();
  }

  void closeOtherViews(TextView view)
  {
    Object[] all = views.toArray();
    for (int i = 0; i < all.length; i++)
    {
      if (all[i] != view)
      {
        views.remove(all[i]);
        viewer.releaseInsight(((TextView) all[i]).getEditor());
        ((TextView) all[i]).release();
      }
    }
    // removeAll also drops every nested split pane; only the kept view is added back.
    removeAll();
    add(view, BorderLayout.CENTER);
    focusedView = view;
    revalidate();
    repaint();
    view.getEditor().requestFocus();
  }

  void nextView(TextView view)
  {
    // The index wraps around: with three views, the view at index 2 moves to index 0.
    int index = (views.indexOf(view) + 1) % views.size();
    ((TextView) views.get(index)).getEditor().requestFocus();
  }

  /**
   * Puts component in the place of old inside parent.
   */
  private void replace(Container parent, Component old, Component component)
  {
    // A parent that is not a split pane is this component, where the view sits at CENTER.
    if (parent instanceof JSplitPane)
    {
      JSplitPane split = (JSplitPane) parent;
      if (split.getLeftComponent() == old)
        split.setLeftComponent(component);
      else
        split.setRightComponent(component);
    }
    else
    {
      parent.remove(old);
      parent.add(component, BorderLayout.CENTER);
    }
  }

  void setDocument(Document document)
  {
    this.document = document;
    for (int i = 0; i < views.size(); i++)
      ((TextView) views.get(i)).setDocument(document);
  }

  void updateViews(boolean modified, boolean readOnly)
  {
    this.modified = modified;
    this.readOnly = readOnly;
    for (int i = 0; i < views.size(); i++)
      ((TextView) views.get(i)).updateView(modified, readOnly);
  }

  void nodeChanged()
  {
    for (int i = 0; i < views.size(); i++)
      ((TextView) views.get(i)).nodeChanged();
  }

  void release()
  {
    for (int i = 0; i < views.size(); i++)
      ((TextView) views.get(i)).release();
    views.clear();
    removeAll();
  }
}
