package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.xml.database.TestDatabase;
import com.borland.jbuilder.xml.database.template.XData;
import com.borland.jbuilder.xml.database.template.XQuery;
import com.borland.jbuilder.xml.database.template.XTable;
import com.borland.primetime.ui.UiTestSupport;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.Introspector;
import java.io.File;
import java.util.HashMap;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JComponent;

import junit.framework.TestCase;

/**
 * XML from database queries: the XTable and XQuery beans as their customizer (the one their bean
 * infos name for the designer) runs them with Execute, to XML and through a stylesheet to HTML,
 * against PostgreSQL.
 */
public class XDataCustomizerTest extends TestCase
{
  public XDataCustomizerTest(String name)
  {
    super(name);
  }

  private File dir;

  protected void setUp() throws Exception
  {
    // Runs before each test, so every test sees these three rows. Row 2 has an ampersand to escape
    // and a null city.
    TestDatabase.create("xdata", new String[] {
      "create table customer (id integer primary key, name varchar(40), city varchar(40))",
      "insert into customer values (1, 'Ann', 'Oslo'), (2, 'Bob & Co', null), (3, 'Cy', 'Oslo')"});
    dir = ProjectTestSupport.newDir("xdata");
  }

  /**
   * Settings every bean in these tests shares; output goes to this test's directory.
   */
  private XData connect(XData data, String output)
  {
    data.setDriver(TestDatabase.DRIVER);
    data.setUrl(TestDatabase.url("xdata"));
    data.setUserName(TestDatabase.USER);
    data.setPassword(TestDatabase.PASSWORD);
    data.setDocumentElement("customers");
    data.setRowElement("customer");
    data.setOutputFileName(new File(dir, output).getPath());
    return data;
  }

  /** Opens the bean's customizer and clicks Execute; gives the file written. */
  private String execute(final XData data) throws Exception
  {
    IdeTestSupport.start();
    // The customizer class is taken from the bean info, the same one the designer uses.
    final Customizer customizer = (Customizer)Introspector.getBeanInfo(data.getClass()).getBeanDescriptor()
        .getCustomizerClass().newInstance();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        customizer.setObject(data);
        AbstractButton execute = IdeTestSupport.findButton((JComponent)customizer, Messages.getMessage(68));
        // doClick on a disabled button does nothing, so the button must be enabled for the click
        // to count.
        assertTrue(execute.isEnabled());
        execute.doClick();
      }
    });
    // The file is read only after the click on the event thread has returned.
    return ProjectTestSupport.read(new File(data.getOutputFileName()));
  }

  public void testTableRowsWithKeyParameterAsXml() throws Exception
  {
    XTable table = (XTable)connect(new XTable(), "city.xml");
    table.setTableName("customer");
    // The key column with default parameter Oslo selects rows 1 and 3. Row 2's null city never
    // matches, so "Bob" must not appear.
    table.setKeys(new String[] {"city"});
    HashMap params = new HashMap();
    params.put("city", "Oslo");
    table.setDefaultParams(params);
    // Format 1 writes the columns as attributes of each row element, as the asserts show.
    table.setColumnFormat(1);
    String xml = execute(table);
    assertTrue(xml, xml.indexOf("<customers>") >= 0);
    assertTrue(xml, xml.indexOf("<customer city=\"Oslo\" id=\"1\" name=\"Ann\"/>") >= 0);
    assertTrue(xml, xml.indexOf("<customer city=\"Oslo\" id=\"3\" name=\"Cy\"/>") >= 0);
    assertTrue(xml, xml.indexOf("Bob") < 0);
  }

  /** A key typed in the keys editor is kept when OK is clicked while its cell is still edited. */
  public void testKeyTypedInTheKeysEditor() throws Exception
  {
    IdeTestSupport.start();
    final XTable table = (XTable)connect(new XTable(), "keys.xml");
    table.setTableName("customer");
    table.setKeys(new String[] {"id"});
    final XDataCustomizer customizer = (XDataCustomizer)Introspector.getBeanInfo(XTable.class).getBeanDescriptor()
        .getCustomizerClass().newInstance();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        customizer.setObject(table);
        // A listener is attached while the keys are edited.
        customizer.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent e) {
          }
        });
      }
    });
    // The click is posted without waiting, so that this thread stays free to wait for the dialog
    // it opens.
    UiTestSupport.later(new Runnable() {
      public void run() {
        customizer.keysButton.doClick();
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(StringArrayEditorDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTable keys = (JTable)UiTestSupport.find(dialog, JTable.class);
        // The cell is left in edit mode with text not yet committed; the OK click must commit it
        // for the key to change.
        keys.editCellAt(0, 0);
        ((JTextField)keys.getEditorComponent()).setText("city");
      }
    });
    UiTestSupport.click(dialog, Messages.getMessage(43));
    UiTestSupport.waitForClose(dialog);
    assertEquals("city", table.getKeys()[0]);
  }

  public void testQueryWithParametersThroughAStylesheet() throws Exception
  {
    File xsl = ProjectTestSupport.write(dir, "names.xsl",
        "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">" +
        "<xsl:output method=\"html\"/><xsl:template match=\"/\"><ul><xsl:for-each select=\"customers/customer\">" +
        "<li><xsl:value-of select=\"name\"/>/<xsl:value-of select=\"city\"/></li></xsl:for-each></ul></xsl:template></xsl:stylesheet>");
    XQuery query = (XQuery)connect(new XQuery(), "names.html");
    // A quote inside a literal is no parameter; :min is.
    query.setSql("select name, city, ':x' as lit from customer where id >= :min order by id");
    HashMap params = new HashMap();
    params.put("min", "2");
    query.setDefaultParams(params);
    query.setOutputFormat(1);
    query.setXslFileName(xsl.getPath());
    // Line breaks and the whitespace before them are removed so the HTML compares as one line.
    assertEquals("<ul><li>Bob &amp; Co/</li><li>Cy/Oslo</li></ul>", execute(query).replaceAll("\\s*\n", ""));
  }

  /**
   * Text of every JTextArea in the tree, each followed by a newline. A JTextArea is itself a
   * Container, but it is matched first, so it is not searched further.
   */
  static String text(Container c)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < c.getComponentCount(); i++) {
      if (c.getComponent(i) instanceof JTextArea)
        sb.append(((JTextArea)c.getComponent(i)).getText()).append('\n');
      else if (c.getComponent(i) instanceof Container)
        sb.append(text((Container)c.getComponent(i)));
    }
    return sb.toString();
  }

  /** A failing query is shown with the database's error in the exception dialog; nothing is written. */
  public void testFailedQueryShowsTheDatabaseError() throws Exception
  {
    final XQuery query = (XQuery)connect(new XQuery(), "none.xml");
    query.setSql("select * from nosuch");
    // Execute runs on a thread of its own, so this thread can find and close the error dialog
    // while the click has not returned. Exceptions there are ignored, such as one from reading
    // output that was never written; the asserts below decide the outcome.
    new Thread("execute") {
      public void run() {
        try {
          execute(query);
        }
        catch (Exception ex) {
        }
      }
    }.start();
    XExceptionDialog dialog = null;
    // Polls every 100 ms for up to 10 seconds for a showing error dialog.
    for (long end = System.currentTimeMillis() + 10000; dialog == null; Thread.sleep(100)) {
      assertTrue("no error dialog", System.currentTimeMillis() < end);
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i] instanceof XExceptionDialog && windows[i].isShowing())
          dialog = (XExceptionDialog)windows[i];
    }
    final XExceptionDialog shown = dialog;
    final String[] message = new String[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        message[0] = text(shown);
        // A WINDOW_CLOSING event closes the dialog as its close box would, which lets the Execute
        // thread finish.
        shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
      }
    });
    assertTrue(message[0], message[0].indexOf("\"nosuch\" does not exist") >= 0);
    assertTrue(!new File(query.getOutputFileName()).exists());
  }
}
