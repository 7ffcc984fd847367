package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.JbEjbModelerViewer;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.jdbc.JdbcSchemaProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * Schema import into the EJB designer: the tables of a JDBC database read by the JDBC schema
 * provider and added to the designer's schema tree, as the JDBC provider wizard's finish does with
 * the designer tab open in the browser; the designer keeps the schema in the module.
 */
public class SchemaImportTest extends TestCase
{
  public SchemaImportTest(String name)
  {
    super(name);
  }

  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database while the JVM runs, so the provider's own
   * connection sees the table created through db.
   */
  private static final String URL = "jdbc:h2:mem:schemaimport;DB_CLOSE_DELAY=-1";
  private Connection db;

  protected void tearDown() throws Exception
  {
    if (db != null) {
      // SHUTDOWN drops the database. Without it the next test's CREATE TABLE EMPLOYEE on the same
      // URL fails because the table exists.
      db.createStatement().execute("SHUTDOWN");
      db.close();
    }
    EnterpriseTestSupport.cleanUp();
  }

  /** The table of that name in the designer's schema tree, or null. */
  private static SchemaTableNode table(AbstractEjbModelerManager mgr, String name)
  {
    // Searches every data source depth-first and returns the first match. Names compare ignoring
    // case.
    Enumeration e = ((SchemaNode)mgr.getSchemaTree().getRoot()).depthFirstEnumeration();
    while (e.hasMoreElements()) {
      Object n = e.nextElement();
      if (n instanceof SchemaTableNode && name.equalsIgnoreCase(((SchemaTableNode)n).getName()))
        return (SchemaTableNode)n;
    }
    return null;
  }

  private static String columns(SchemaTableNode table)
  {
    ArrayList l = table.listColumns();
    String s = "";
    for (int i = 0; i < l.size(); i++)
      s += ((SchemaNode)l.get(i)).getName() + " ";
    // Names are joined by single spaces and upper-cased, e.g. columns ID and Name give "ID NAME".
    return s.trim().toUpperCase();
  }

  /** What the JDBC provider wizard's finish does with the data source chosen: its schema, named. */
  private static SchemaNode schema(String name) throws Exception
  {
    JdbcSchemaProvider provider = new JdbcSchemaProvider();
    provider.setDriver("org.h2.Driver");
    provider.setUrl(URL);
    provider.setUsername("sa");
    // The same user and empty password as moduleWithTable's connection.
    provider.setPassword("");
    provider.setSqlSchema("PUBLIC");
    provider.includeViews(false);
    SchemaNode base = (SchemaNode)provider.provideSchema().getRoot();
    base.setName(name);
    return base;
  }

  /** An EJB module of the project named, and the database's EMPLOYEE table. */
  private EJBGRPFileNode moduleWithTable(String name) throws Exception
  {
    Class.forName("org.h2.Driver");
    db = DriverManager.getConnection(URL, "sa", "");
    db.createStatement().execute("CREATE TABLE EMPLOYEE (ID INT PRIMARY KEY, NAME VARCHAR(40))");
    return EjbModuleTest.module(name, AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
  }

  public void testTableImportedIntoDesignerIsKeptInModule() throws Exception
  {
    final EJBGRPFileNode group = moduleWithTable("schemaimport");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          JbEjbModelerViewer viewer = EjbDesignerTest.open(group);
          AbstractEjbModelerManager mgr = viewer.getEjbModelerManager();
          ((SchemaNode)mgr.getSchemaTree().getRoot()).add(schema("EmployeeDataSource"));
          mgr.updateSchemaPanel();
          // Marks the module changed, so the save below writes the schema.
          mgr.setBufferModified();
          mgr.refreshDdeNodes();
          SchemaTableNode table = table(mgr, "EMPLOYEE");
          assertNotNull("the table is in the schema tree", table);
          assertEquals("ID NAME", columns(table));
          // Saved, then closed and reopened below, so the second check reads the schema from the
          // module, not from the open designer.
          group.save();
          EjbDesignerTest.close(group);

          // opened again, the designer reads the schema back from the module
          viewer = EjbDesignerTest.open(group);
          table = table(viewer.getEjbModelerManager(), "EMPLOYEE");
          assertNotNull("the table is kept in the module", table);
          assertEquals("ID NAME", columns(table));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        finally {
          try {
            // Closes the designer also when an assertion fails; on success close has already run
            // once.
            EjbDesignerTest.close(group);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      }
    });
  }

  /** The same table in two data sources keeps an entry of its own in each, also after a rename. */
  public void testSameTableInTwoDataSourcesKeepsBoth() throws Exception
  {
    final EJBGRPFileNode group = moduleWithTable("schematwice");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          AbstractEjbModelerManager mgr = EjbDesignerTest.open(group).getEjbModelerManager();
          SchemaNode base = null;
          for (int i = 0; i < 2; i++)
            ((SchemaNode)mgr.getSchemaTree().getRoot()).add(base = schema("DataSource" + i));
          mgr.updateSchemaPanel();
          // One entry per data source, although both name the same table.
          assertEquals("[EMPLOYEE, EMPLOYEE]", mgr.getTableNameList().toString());
          // renamed in the schema tree, as its in-place editor does
          mgr.getSchemaPanel().getJSchemaTree().getModel().valueForPathChanged(new TreePath(base.getPath()), "Renamed");
          // The rename neither merges nor drops either entry.
          assertEquals("[EMPLOYEE, EMPLOYEE]", mgr.getTableNameList().toString());
          EjbDesignerTest.close(group);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }
}
