package com.borland.jbuilder;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextView;
import com.borland.primetime.viewer.TextViewerComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class IdeStartTest extends TestCase
{
  public IdeStartTest(String name)
  {
    super(name);
  }

  public void testTextFileOpensInAnEditor() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File f = new File(System.getProperty("user.home"), "hello.txt");
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write("hello editor\n");
    w.close();
    final Url url = new Url(f);
    // Swing components are touched only on the event thread.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, null, false);
      }
    });
    final Node node = browser.getActiveNode();
    assertEquals(url, ((com.borland.primetime.node.FileNode)node).getUrl());
    assertEquals("com.borland.primetime.viewer.TextNodeViewer", browser.getActiveViewer(node).getClass().getName());

    // The view shows the file's text and, below it, its name and the caret's place; a split view
    // shows the same text, and an edit in one marks both views modified.
    final TextViewerComponent views = (TextViewerComponent)browser.getActiveViewer(node).getViewerComponent();
    final EditorPane editor = views.getEditor();
    assertEquals("hello editor\n", editor.getText());
    assertTrue(views.isShowing());
    // Status labels in order: file name, modified state (empty while unchanged), insert mode, and
    // line:column.
    assertEquals(Arrays.asList(new String[] {"hello.txt", "", "Insert", "1:1"}), labels(views.getMainView()));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        TextView.ACTION_SplitVertical.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null));
        // Offset 6 is just after "hello "; inserting "big " leaves the caret at offset 10, shown
        // as column 11.
        editor.setCaretPosition(6);
        editor.replaceSelection("big ");
      }
    });
    EditorPane[] editors = views.getEditors();
    assertEquals(2, editors.length);
    // Both panes share one document, so an edit in either shows in both.
    assertSame(editors[0].getDocument(), editors[1].getDocument());
    assertEquals("hello big editor\n", editors[1].getText());
    assertEquals("Modified", labels(views.getMainView()).get(1));
    assertEquals("1:11", labels(views.getMainView()).get(3));
    // The second pane's own status bar also reads Modified.
    assertEquals("Modified", labels((TextView)SwingUtilities.getAncestorOfClass(TextView.class, editors[1])).get(1));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          ((com.borland.primetime.node.UrlNode)node).revert();
          browser.closeNode(node);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  static List labels(TextView view)
  {
    Component[] c = view.getStatus().getComponents();
    List texts = new ArrayList();
    for (int i = 0; i < c.length; i++)
      texts.add(((JLabel)c[i]).getText());
    return texts;
  }
}
