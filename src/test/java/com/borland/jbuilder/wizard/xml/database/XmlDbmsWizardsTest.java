package com.borland.jbuilder.wizard.xml.database;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.jbuilder.xml.database.TestDatabase;
import com.borland.jbuilder.xml.database.designer.XMLDBMSDataCustomizerTest;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSTable;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The XML-DBMS wizard of the object gallery on a DTD selected in the project: the map document
 * and the SQL script it writes, the SQL script wizard's script from that map, and a transfer
 * through the map into the tables the script makes in PostgreSQL and back, which keeps every
 * value of the document (a book's authors, which a DTD lets repeat, too).
 */
public class XmlDbmsWizardsTest extends TestCase
{
  /**
   * Schema for the wizard's URL and for the transfer; TestDatabase.create drops it first, so each
   * run starts with no tables.
   */
  private static final String SCHEMA = "xmldbmswizard";

  private JBProject project;

  public XmlDbmsWizardsTest(String name)
  {
    super(name);
  }

  /**
   * Closes the project even when the test fails.
   */
  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testMapAndScriptOfADtdKeepEveryValue() throws Exception
  {
    project = WizardDriver.project("xmldbms");
    File dir = project.getUrl().getFileObject().getParentFile();
    final File dtd = WizardDriver.write(new File(dir, "books.dtd"),
        "<!ELEMENT library (book*)>\n<!ELEMENT book (title, author+)>\n<!ATTLIST book isbn CDATA #REQUIRED>\n"
        + "<!ELEMENT title (#PCDATA)>\n<!ELEMENT author (#PCDATA)>\n");
    // the DTD added to the project and selected in its pane
    new WizardDriver().step(new WizardDriver.Step() {
      public void run() throws Exception {
        Node node = project.getNode(new Url(dtd));
        // The node is put under the project before it is selected, so the project pane can show
        // and select it; the wizard's next page takes the DTD from that selection.
        node.setParent(project);
        WizardDriver.browser().getProjectView().setSelectedNode(node);
      }
    });

    WizardDriver d = new WizardDriver("XML/XML-DBMS");
    WizardPage p = d.start();
    WizardDriver.set(p, "Driver: ", TestDatabase.DRIVER);
    WizardDriver.set(p, "URL: ", TestDatabase.url(SCHEMA));
    WizardDriver.set(p, "User name: ", TestDatabase.USER);
    WizardDriver.set(p, "Password: ", TestDatabase.PASSWORD);
    // the next page names the selected DTD, and the map and script beside it
    d.next();
    d.finish();
    File map = new File(dir, "books.map");
    String script = WizardDriver.read(new File(dir, "books.sql"));
    // Because author+ may repeat, author gets a table of its own with its own key and a bookFK
    // column, rather than a column of book.
    assertTrue(script, script.indexOf("CREATE TABLE author (authorPK INTEGER NOT NULL, bookFK INTEGER, author VARCHAR(255), PRIMARY KEY (authorPK));") >= 0);

    // the SQL script wizard writes the same script from the map
    d = new WizardDriver("XML/XMLDBMS SQL script Generator");
    p = d.start();
    WizardDriver.set(p, "MAP file:", map.getPath());
    WizardDriver.set(p, "SQL Script file:", "again.sql");
    WizardDriver.set(p, "JDBC Driver:", TestDatabase.DRIVER);
    WizardDriver.set(p, "JDBC URL:", TestDatabase.url(SCHEMA));
    WizardDriver.set(p, "User Name:", TestDatabase.USER);
    WizardDriver.set(p, "Password:", TestDatabase.PASSWORD);
    d.finish();
    assertEquals(script, WizardDriver.read(new File(dir, "again.sql")));

    // the script run in the database, a document stored through the map and read back
    TestDatabase.create(SCHEMA, script.split(";\\s*"));
    File in = WizardDriver.write(new File(dir, "in.xml"), "<library><book isbn=\"1-55860-563-0\"><title>Readings in Database Systems</title>"
        + "<author>Stonebraker</author><author>Hellerstein</author></book></library>");
    XMLDBMSTable table = new XMLDBMSTable();
    table.setDriver(TestDatabase.DRIVER);
    table.setUrl(TestDatabase.url(SCHEMA));
    table.setUserName(TestDatabase.USER);
    table.setPassword(TestDatabase.PASSWORD);
    table.setMapFileName(map.getPath());
    table.setXmlFileName(in.getPath());
    table.setTableName("library");
    table.setKeys(new String[] {"1"});
    // Mode 1 stores in.xml into the tables; mode 0 below reads the same key back into out.xml.
    table.setMode(1);
    XMLDBMSDataCustomizerTest.transfer(table);
    File out = new File(dir, "out.xml");
    table.setXmlFileName(out.getPath());
    table.setMode(0);
    XMLDBMSDataCustomizerTest.transfer(table);
    // Whitespace between tags is removed so indented output compares with the one-line input.
    String xml = WizardDriver.read(out).replaceAll(">\\s+<", "><");
    assertTrue(xml, xml.indexOf("<library><book isbn=\"1-55860-563-0\"><title>Readings in Database Systems</title>"
        + "<author>Stonebraker</author><author>Hellerstein</author></book></library>") >= 0);
  }
}
