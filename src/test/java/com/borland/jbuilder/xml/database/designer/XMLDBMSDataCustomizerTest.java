package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.xml.database.TestDatabase;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSData;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSTable;

import java.beans.Customizer;
import java.beans.Introspector;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import junit.framework.TestCase;

/**
 * XML-DBMS: an XML document stored in PostgreSQL through a map file and retrieved from it again,
 * by the XMLDBMSTable bean as its customizer (named by its bean info) transfers it.
 */
public class XMLDBMSDataCustomizerTest extends TestCase
{
  public XMLDBMSDataCustomizerTest(String name)
  {
    super(name);
  }

  /**
   * Order maps to Orders: its number attribute and customer element become columns. Each Item
   * becomes a row of Items that is linked to its order. The generated candidate key OrdersPK in
   * the parent table is copied into Items.OrdersFK.
   */
  private static final String MAP =
      "<?xml version=\"1.0\"?><XMLToDBMS Version=\"1.0\"><Maps>" +
      "<ClassMap><ElementType Name=\"Order\"/><ToClassTable><Table Name=\"Orders\"/></ToClassTable>" +
      "<PropertyMap><Attribute Name=\"number\"/><ToColumn><Column Name=\"number\"/></ToColumn></PropertyMap>" +
      "<PropertyMap><ElementType Name=\"customer\"/><ToColumn><Column Name=\"customer\"/></ToColumn></PropertyMap>" +
      "<RelatedClass KeyInParentTable=\"Candidate\"><ElementType Name=\"Item\"/>" +
      "<CandidateKey Generate=\"Yes\"><Column Name=\"OrdersPK\"/></CandidateKey>" +
      "<ForeignKey><Column Name=\"OrdersFK\"/></ForeignKey></RelatedClass></ClassMap>" +
      "<ClassMap><ElementType Name=\"Item\"/><ToClassTable><Table Name=\"Items\"/></ToClassTable>" +
      "<PropertyMap><ElementType Name=\"part\"/><ToColumn><Column Name=\"part\"/></ToColumn></PropertyMap></ClassMap>" +
      "</Maps></XMLToDBMS>";

  /** Transfer in the bean's customizer, named by its bean info. */
  public static void transfer(final XMLDBMSData data) throws Exception
  {
    final Customizer customizer = (Customizer)Introspector.getBeanInfo(data.getClass()).getBeanDescriptor()
        .getCustomizerClass().newInstance();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        customizer.setObject(data);
        AbstractButton transfer = IdeTestSupport.findButton((JComponent)customizer, Messages.getMessage(68));
        assertTrue(transfer.isEnabled());
        transfer.doClick();
      }
    });
  }

  public void testDocumentIsStoredAndRetrieved() throws Exception
  {
    IdeTestSupport.start();
    // The table and column names must match the map exactly.
    TestDatabase.create("xmldbms", new String[] {
      "CREATE TABLE Orders (OrdersPK INTEGER NOT NULL, number VARCHAR(255), customer VARCHAR(255), PRIMARY KEY (OrdersPK))",
      "CREATE TABLE Items (ItemsPK INTEGER NOT NULL, OrdersFK INTEGER, part VARCHAR(255), PRIMARY KEY (ItemsPK))"});
    File dir = ProjectTestSupport.newDir("xmldbms");
    File map = ProjectTestSupport.write(dir, "orders.map", MAP);
    File in = ProjectTestSupport.write(dir, "in.xml",
        "<Order number=\"A-7\"><customer>Ann</customer><Item><part>bolt</part></Item><Item><part>nut</part></Item></Order>");

    XMLDBMSTable table = new XMLDBMSTable();
    table.setDriver(TestDatabase.DRIVER);
    table.setUrl(TestDatabase.url("xmldbms"));
    table.setUserName(TestDatabase.USER);
    table.setPassword(TestDatabase.PASSWORD);
    table.setMapFileName(map.getPath());
    table.setXmlFileName(in.getPath());
    table.setTableName("Orders");
    // The query below finds both items under OrdersFK 1, and the same key then reads the order
    // back.
    table.setKeys(new String[] {"1"});
    table.setMode(1);
    transfer(table);
    Connection c = DriverManager.getConnection(TestDatabase.url("xmldbms"), TestDatabase.USER, TestDatabase.PASSWORD);
    // Sorted by part so the two items are checked in a fixed order, whatever order they were
    // inserted in.
    ResultSet rs = c.createStatement().executeQuery("select part from Items where OrdersFK = 1 order by part");
    assertTrue(rs.next());
    assertEquals("bolt", rs.getString(1));
    assertTrue(rs.next());
    assertEquals("nut", rs.getString(1));
    c.close();

    File out = new File(dir, "out.xml");
    table.setXmlFileName(out.getPath());
    table.setMode(0);
    transfer(table);
    // Whitespace between tags is removed so indented output compares with the one-line input.
    String xml = ProjectTestSupport.read(out).replaceAll(">\\s+<", "><");
    assertTrue(xml, xml.indexOf("<Order number=\"A-7\"><customer>Ann</customer><Item><part>bolt</part></Item><Item><part>nut</part></Item></Order>") >= 0);
  }
}
