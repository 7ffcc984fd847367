package com.borland.primetime.insight.template;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * Code templates typed into an editor with Ctrl+J, the template popup, and the insight the
 * editor of a file gets.
 */
public class TemplateTest extends TestCase
{
  public TemplateTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeFiles.closeAll();
  }

  EditorPane editor;

  void key(int id, int key, char c, int modifiers) throws Exception
  {
    IdeFiles.key(editor, id, key, c, modifiers);
  }

  void ctrlJ() throws Exception
  {
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_J, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_MASK);
    IdeFiles.flush();
  }

  void open(String name, String text, int caret) throws Exception
  {
    com.borland.primetime.editor.KeymapTest.useKeymap("CUA");
    editor = IdeFiles.editor(IdeFiles.open(name, text));
    IdeFiles.text(editor, null, caret);
  }

  public void testCtrlJExpandsTheTemplateAtTheCaret() throws Exception
  {
    open("expand.txt", "    ifb\n", 7);
    ctrlJ();
    int indent = EditorManager.getBlockIndent();
    String inner = "    " + "        ".substring(0, indent);
    // Each line of the template, the last too, takes the indent of the line it is typed on.
    assertEquals("    if () {\n" + inner + "\n    }\n    \n", editor.getText());
    assertEquals(8, editor.getCaretPosition());
    // One undo takes the whole expansion back.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        editor.undo(false);
      }
    });
    assertEquals("    ifb\n", editor.getText());

    // The drop target listener's methods take the events that the listener declares.
    IdeFiles.text(editor, "adddrop\n", 7);
    ctrlJ();
    assertTrue(editor.getText(), editor.getText().indexOf("public void dropActionChanged(DropTargetDragEvent e)") >= 0);
  }

  public void testThePopupOffersTheTemplatesOfAPrefix() throws Exception
  {
    open("popup.txt", "whi\n", 3);
    ctrlJ();
    TemplatePopup popup = (TemplatePopup)IdeFiles.waitForWindow(TemplatePopup.class);
    IdeFiles.flush();
    assertEquals("whileb", popup.getSelectedItem().getTemplateName());
    // Typing goes on in the editor and moves the selection; Enter expands it.
    IdeFiles.type(editor, "les");
    assertEquals("whiles", popup.getSelectedItem().getTemplateName());
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(!popup.isShowing());
    assertTrue(editor.getText(), editor.getText().startsWith("while ()\n"));
    assertEquals(7, editor.getCaretPosition());

    // Escape closes the popup and leaves the text.
    IdeFiles.text(editor, "zz\n", 2);
    ctrlJ();
    popup = (TemplatePopup)IdeFiles.waitForWindow(TemplatePopup.class);
    key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(!popup.isShowing());
    assertEquals("zz\n", editor.getText());
    assertTrue(editor.isPopupEnabled());
  }

  public void testDescriptionWithACommaKeptWhenSaved() throws Exception
  {
    IdeTestSupport.browser();
    String[] saved = TemplatePropertyGroup.TEMPLATES.getValues();
    final TemplatePropertyPage[] page = new TemplatePropertyPage[1];
    try {
      // a template added on the Templates page of the editor options, its description holding a comma
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          page[0] = (TemplatePropertyPage)new TemplatePropertyGroup().getPageFactory(EditorManager.EDITOR_TOPIC).createPropertyPage();
          page[0].readProperties();
        }
      });
      UiTestSupport.later(new Runnable() {
        public void run() {
          IdeTestSupport.findButton(page[0], "Add...").doClick();
        }
      });
      final Window dialog = UiTestSupport.waitForWindow(TemplateDialog.class);
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((JTextComponent)UiTestSupport.labeled(dialog, "Template name:")).setText("tail");
          ((JTextComponent)UiTestSupport.labeled(dialog, "Description:")).setText("head, tail");
        }
      });
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          page[0].writeProperties();
        }
      });
      CodeTemplate[] templates = TemplateManager.getTemplates();
      CodeTemplate tail = null;
      for (int i = 0; i < templates.length; i++)
        if (templates[i].getTemplateName().equals("tail"))
          tail = templates[i];
      assertEquals("head, tail", tail.getDescription());
      assertEquals("", tail.getExpandedString());
    }
    finally {
      TemplatePropertyGroup.TEMPLATES.setValues(saved);
      TemplatePropertyGroup.readProperties();
    }
  }

  public void testEditorsGetTheInsightOfTheirFileType() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    FileNode java = (FileNode)IdeFiles.open("Insight.java", "public class Insight {\n}\n");
    FileNode text = (FileNode)IdeFiles.open("insight.txt", "text\n");
    TextNodeViewer javaViewer = (TextNodeViewer)browser.getViewerOfType(java, TextNodeViewer.class);
    TextNodeViewer textViewer = (TextNodeViewer)browser.getViewerOfType(text, TextNodeViewer.class);
    Insight javaInsight = javaViewer.getInsight(java);
    Insight textInsight = textViewer.getInsight(text);
    assertEquals("com.borland.jbuilder.insight.java.JavaInsight", javaInsight.getClass().getName());
    assertTrue(textInsight != javaInsight);
    assertEquals(null, textInsight.invoke(textViewer.getEditor(), 0, 0, null));
  }
}
