package com.borland.jbuilder.editor;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.Element;
import javax.swing.text.Style;

import junit.framework.TestCase;

/**
 * The editor kits the Editor OpenTools register, and the style runs their scanners give the text.
 */
public class EditorKitsTest extends TestCase
{
  public EditorKitsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // The IDE must be started so the Editor OpenTools have registered their kits before
    // getEditorKit is called.
    IdeTestSupport.start();
  }

  private static EditorDocument document(Class kit, String text) throws Exception
  {
    EditorDocument doc = (EditorDocument)EditorManager.getEditorKit(kit).createDefaultDocument();
    doc.insertString(0, text, null);
    return doc;
  }

  /** Each run but whitespace as style'text', lines ending in '|'. */
  private static String runs(EditorDocument doc) throws Exception
  {
    StringBuffer sb = new StringBuffer();
    Element root = doc.getDefaultRootElement();
    for (int line = 0; line < root.getElementCount(); line++) {
      EditorDocument.StyledLeafElement e = (EditorDocument.StyledLeafElement)root.getElement(line);
      // The loop stops before each line's newline and never passes the document's length. A Swing
      // document's root ends one past its length, on the implied final newline.
      for (int off = e.getStartOffset(); off < Math.min(e.getEndOffset() - 1, doc.getLength()); ) {
        // The end is capped so getText never reads the implied newline past the end.
        int end = Math.min(e.getEndOfRun(off), doc.getLength());
        // A run that did not advance would loop forever; this assertion stops the loop.
        assertTrue("no run at " + off, end > off);
        Style style = e.getStyle(off);
        // Whitespace runs are left out, so the expected strings do not depend on how spaces are
        // scanned.
        if (!style.getName().equals("whitespace"))
          sb.append(style.getName()).append('\'').append(doc.getText(off, end - off)).append("' ");
        off = end;
      }
      sb.append('|');
    }
    return sb.toString();
  }

  private static String runs(Class kit, String text) throws Exception
  {
    return runs(document(kit, text));
  }

  public void testEachLanguageGetsItsStyleRuns() throws Exception
  {
    // "0x1F" is one number run, and the escaped quote stays inside its string run.
    assertEquals("comment'/** d */' reserved_word'public' reserved_word'class' identifier'A' symbol'{' |"
        + "reserved_word'int' identifier'x' symbol'=' number'0x1F' symbol'+' string''c'' symbol';' "
        + "string'\"a\\\"b\"' comment'// e' |symbol'}' |",
        runs(JavaEditorKit.class, "/** d */ public class A {\n  int x = 0x1F + 'c'; \"a\\\"b\" // e\n}"));
    assertEquals("reserved_word'function' identifier'f' symbol'()' symbol'{' reserved_word'return' "
        + "string''a'' symbol';' symbol'}' comment'// c' |",
        runs(JavaScriptEditorKit.class, "function f() { return 'a'; } // c"));
    assertEquals("comment'<!-- c -->' html_tag'<a' html_attribute'href' symbol'=' string'\"x\"' html_tag'>' "
        + "plain'text' symbol'&amp;' html_tag'</a>' |",
        runs(HTMLEditorKit.class, "<!-- c --><a href=\"x\">text &amp;</a>"));
    assertEquals("jsp_directive'<%@ page import=\"java.util.*\" %>' html_tag'<b>' jsp_scripting'<%= d %>' "
        + "html_tag'</b>' jsp_action'<jsp:include' html_attribute'page' symbol'=' string'\"x\"' jsp_action'/>' |",
        runs(JSPEditorKit.class, "<%@ page import=\"java.util.*\" %><b><%= d %></b><jsp:include page=\"x\"/>"));
    assertEquals("preprocessor'<?xml version=\"1.0\"?>' |comment'<!-- c -->' html_tag'<r' html_attribute'a' "
        + "symbol'=' string'\"1\"' html_tag'><![CDATA[' plain' x ' html_tag']]></r>' |",
        runs(XMLEditorKit.class, "<?xml version=\"1.0\"?>\n<!-- c --><r a=\"1\"><![CDATA[ x ]]></r>"));
    assertEquals("html_tag'<!ATTLIST' identifier'r' identifier'a' reserved_word'CDATA' reserved_word'#IMPLIED' "
        + "html_tag'>' comment'<!-- c -->' |",
        runs(DTDEditorKit.class, "<!ATTLIST r a CDATA #IMPLIED> <!-- c -->"));
    assertEquals("reserved_word'SELECT' identifier'a' symbol',' string''x'' reserved_word'FROM' identifier't' "
        + "reserved_word'WHERE' identifier'b' symbol'=' number'10' symbol';' comment'-- c' |",
        runs(SQLEditorKit.class, "SELECT a, 'x' FROM t WHERE b = 10; -- c"));
    assertEquals("preprocessor'#include <stdio.h>' |reserved_word'int' identifier'main' symbol'()' symbol'{' "
        + "reserved_word'return' number'0' symbol';' symbol'}' |",
        runs(CPPEditorKit.class, "#include <stdio.h>\nint main() { return 0; }"));
    assertEquals("reserved_word'module' identifier'M' symbol'{' reserved_word'interface' identifier'I' symbol'{' "
        + "reserved_word'void' identifier'f' symbol'(' reserved_word'in' reserved_word'long' identifier'x' "
        + "symbol');' symbol'};' symbol'};' |",
        runs(IDLCorbaEditorKit.class, "module M { interface I { void f(in long x); }; };"));
  }

  public void testAnEditRescansTheLinesWhoseStartStateChanged() throws Exception
  {
    EditorDocument doc = document(JavaEditorKit.class, "int a;\nint b;\n\"x\"\nint c;");
    doc.insertString(0, "/* ", null);
    assertEquals("comment'/* int a;' |comment'int b;' |comment'\"x\"' |comment'int c;' |", runs(doc));
    doc.insertString(doc.getText(0, doc.getLength()).indexOf("\"x\""), "*/", null);
    assertEquals("comment'/* int a;' |comment'int b;' |comment'*/' string'\"x\"' |reserved_word'int' "
        + "identifier'c' symbol';' |", runs(doc));
    doc.remove(0, 3);
    assertEquals("reserved_word'int' identifier'a' symbol';' |reserved_word'int' identifier'b' symbol';' |"
        + "symbol'*/' string'\"x\"' |reserved_word'int' identifier'c' symbol';' |", runs(doc));

    // Comment state and open-tag state carry over the line break: "b -->" is still comment, and
    // href is an attribute of the tag opened on the line before.
    doc = document(XMLEditorKit.class, "<!-- a\nb -->\n<r/>");
    assertEquals("comment'<!-- a' |comment'b -->' |html_tag'<r/>' |", runs(doc));
    doc = document(HTMLEditorKit.class, "<a\nhref=\"x\">t</a>");
    assertEquals("html_tag'<a' |html_attribute'href' symbol'=' string'\"x\"' html_tag'>' plain't' html_tag'</a>' |",
        runs(doc));
  }

  /** Search | Find in Path, in a folder and in the project's source, each hit listed with its line. */
  public void testFindInPathListsTheHitsOfAFolderAndOfTheProjectSource() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("find");
    ProjectTestSupport.write(dir, "src/com/acme/A.java", "package com.acme;\nclass A { // shout\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/B.java", "package com.acme;\nclass B {}\n");
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    try {
      // Round 0 searches the src folder by its path; round 1 searches the project's source.
      for (int scope = 0; scope < 2; scope++) {
        final String folder = scope == 0 ? new File(dir, "src").getPath() : null;
        IdeFiles.later(new Runnable() {
          public void run() {
            try {
              IdeFiles.clickMenu("Search", JBuilderActions.ACTION_SearchSourcePath);
            }
            catch (Exception ex) {
              throw new RuntimeException(ex);
            }
          }
        });
        final SearchPathDialog dialog = (SearchPathDialog)IdeFiles.waitForWindow(SearchPathDialog.class);
        IdeTestSupport.onEventThread(new Runnable() {
          public void run() {
            // Messages are cleared each round so the second round's list does not hold the first
            // round's hits.
            browser.getMessageView().clearMessages(SearchManager.CATEGORY_SEARCH);
            dialog.searchCombo.getEditor().setItem("shout");
            (folder != null ? dialog.pathRadio : dialog.projectRadio).setSelected(true);
            if (folder != null)
              dialog.pathCombo.getEditor().setItem(folder);
          }
        });
        IdeFiles.click(dialog, "OK");
        final MessageView view = browser.getMessageView();
        // Polls up to 100 × 50 ms = 5 s for the A.java hit.
        for (int i = 0; i < 100 && IdeFiles.message(view, SearchManager.CATEGORY_SEARCH, "A.java") == null; i++)
          Thread.sleep(50);
        final Message a = IdeFiles.message(view, SearchManager.CATEGORY_SEARCH, "A.java");
        IdeTestSupport.onEventThread(new Runnable() {
          public void run() {
            // The file's message is expanded so its hit lines are listed.
            view.expandMessage(SearchManager.CATEGORY_SEARCH, a);
          }
        });
        List found = Arrays.asList(IdeFiles.messages(view, SearchManager.CATEGORY_SEARCH));
        // B.java holds no "shout", so only A.java and its one line appear.
        assertEquals("[Search for \"shout\",  A.java,   class A { // shout]", found.toString());
      }
    }
    finally {
      // The project is closed even when an assertion fails.
      ProjectTestSupport.close(browser, project);
    }
  }
}
