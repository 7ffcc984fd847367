package com.borland.jbuilder.designer;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.jbuilder.xml.database.TestDatabase;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Container;
import java.beans.PropertyEditor;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import junit.framework.TestCase;

/**
 * The data module designer: a QueryDataSet added from the palette to a data module in the
 * component tree and given a query on an H2 database, its columns shown in the column designer,
 * and a column's caption changed there, which declares the column in jbInit(); a QueryDataSet
 * whose query on PostgreSQL stands in the source, its columns shown in the column designer; and
 * a Database and a QueryDataSet added from the palette to a data module of the Data Module
 * wizard, which then makes.
 */
public class DataModuleDesignerTest extends TestCase
{
  static final String DB = "jdbc:h2:mem:dmdesigner;DB_CLOSE_DELAY=-1";

  static final String MODULE = "package test1;\n\nimport com.borland.dx.dataset.*;\nimport com.borland.dx.sql.dataset.*;\n\n"
      + "public class DataModule1 implements DataModule {\n  Database database1 = new Database();\n\n"
      + "  public DataModule1() {\n    try {\n      jbInit();\n    }\n    catch(Exception e) {\n      e.printStackTrace();\n    }\n  }\n\n"
      + "  private void jbInit() throws Exception {\n"
      + "    database1.setConnection(new com.borland.dx.sql.dataset.ConnectionDescriptor(\"" + DB + "\", \"sa\", \"\", false, \"org.h2.Driver\"));\n"
      + "  }\n\n  public Database getDatabase1() {\n    return database1;\n  }\n}\n";

  public DataModuleDesignerTest(String name)
  {
    super(name);
  }

  public void testQueryColumnsShownAndChangedInTheColumnDesigner() throws Exception
  {
    Connection c = DriverManager.getConnection(DB, "sa", "");
    c.createStatement().execute("create table customer (id int primary key, name varchar(40))");
    c.createStatement().execute("insert into customer values (1, 'Ann')");
    Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("datamodule");
    File file = ProjectTestSupport.write(dir, "src/test1/DataModule1.java", MODULE);
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    project.getPaths().setRequired(new String[] {"DataExpress"});
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, file);
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          try {
            steps(viewer);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
    }
    finally {
      DesignTestSupport.close(browser, project);
      c.createStatement().execute("shutdown");
      c.close();
    }
  }

  public void testColumnsOfAQueryWrittenInTheSourceShown() throws Exception
  {
    TestDatabase.create("dmsource", new String[] {"create table orders (id int primary key, customer varchar(40))"});
    String module = "package test1;\n\nimport com.borland.dx.dataset.*;\nimport com.borland.dx.sql.dataset.*;\n\n"
        + "public class DataModule1 implements DataModule {\n  Database database1 = new Database();\n"
        + "  QueryDataSet queryDataSet1 = new QueryDataSet();\n\n  public DataModule1() {\n    try {\n      jbInit();\n    }\n"
        + "    catch(Exception e) {\n      e.printStackTrace();\n    }\n  }\n\n  private void jbInit() throws Exception {\n"
        + "    database1.setConnection(new ConnectionDescriptor(\"" + TestDatabase.url("dmsource") + "\", \""
        + TestDatabase.USER + "\", \"" + TestDatabase.PASSWORD + "\", false, \"" + TestDatabase.DRIVER + "\"));\n"
        + "    queryDataSet1.setQuery(new QueryDescriptor(database1, \"select * from orders\", null, true, Load.ALL));\n  }\n}\n";
    Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("datamodule");
    File file = ProjectTestSupport.write(dir, "src/test1/DataModule1.java", module);
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    project.getPaths().setRequired(new String[] {"DataExpress"});
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, file);
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // the data set, double-clicked in the component tree, opens in the column designer
          CmtModelNode dataSet = (CmtModelNode)((TreeNode)dataAccess(viewer)).getChildAt(1);
          assertEquals("queryDataSet1", dataSet.toString());
          viewer.edit(dataSet);
          JTable grid = (JTable)DesignTestSupport.find((Container)viewer.getActiveDesignView(), JTable.class);
          assertEquals(2, grid.getRowCount());
          assertEquals("customer", grid.getValueAt(1, grid.getColumnModel().getColumnIndex("columnName")));
        }
      });
    }
    finally {
      DesignTestSupport.close(browser, project);
    }
  }

  public void testDataAccessComponentsAddedFromThePaletteAndMade() throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("dmpalette");
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    try {
      final File file = DesignTestSupport.dataModule(browser);
      final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, file);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // the Design tab shows the palette and the data module's component tree; a Database and
          // a QueryDataSet, each chosen on the palette's Data Access page, are clicked onto Data
          // Access in the tree
          Container tools = DesignTestSupport.palettePage(viewer, "Data Access");
          assertTrue(tools.isShowing());
          CmtModelNode root = dataAccess(viewer);
          DesignTestSupport.press(DesignTestSupport.findNamed(tools, "com.borland.dx.sql.dataset.Database"));
          DesignTestSupport.clickTree(viewer, root);
          DesignTestSupport.press(DesignTestSupport.findNamed(tools, "com.borland.dx.sql.dataset.QueryDataSet"));
          DesignTestSupport.clickTree(viewer, root);
          int count = ((TreeNode)root).getChildCount();
          assertEquals("database1", ((TreeNode)root).getChildAt(count - 2).toString());
          assertEquals("queryDataSet1", ((TreeNode)root).getChildAt(count - 1).toString());
          String text = DesignTestSupport.text(viewer);
          assertTrue(text, text.indexOf("  Database database1 = new Database();\n") > 0);
          assertTrue(text, text.indexOf("  QueryDataSet queryDataSet1 = new QueryDataSet();\n") > 0);
          // the inspector shows the data set just added; its columns, an array with no editor of
          // their type, get the drop-down of the module's components that fit them: none does, so
          // it offers <none> alone
          JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
          assertTrue(inspector.editCellAt(UIDesignerTest.row(inspector, "columns"), 1));
          JComboBox columns = (JComboBox)inspector.getEditorComponent();
          assertEquals(1, columns.getItemCount());
          assertEquals("<none>", columns.getItemAt(0));
          inspector.getCellEditor().cancelCellEditing();
        }
      });
      // Project > Make compiles it on the class path the IDE gave the project
      WizardDriver.saveAll(project);
      WizardDriver.make();
      assertEquals(new File(dir, "src/p/DataModule1.java"), file);
      assertTrue(new File(dir, "classes/p/DataModule1.class").isFile());
    }
    finally {
      WizardDriver.close(project);
    }
  }

  static CmtModelNode dataAccess(DesignerViewer viewer)
  {
    CmtModel[] models = viewer.getComponentSource().getModels();
    for (int i = 0; i < models.length; i++)
      if (models[i].getName().equals("Data Access"))
        return models[i].getRoot();
    return null;
  }

  void steps(DesignerViewer viewer) throws Exception
  {
    CmtModelNode root = dataAccess(viewer);
    CmtModelNode database = (CmtModelNode)((TreeNode)root).getChildAt(0);
    assertEquals("database1", database.toString());

    // a QueryDataSet chosen on the palette's Data Access page and clicked onto Data Access in the
    // component tree, and given a query on database1, as the query editor does
    DesignTestSupport.press(DesignTestSupport.findNamed(DesignTestSupport.palettePage(viewer, "Data Access"), "com.borland.dx.sql.dataset.QueryDataSet"));
    DesignTestSupport.clickTree(viewer, root);
    CmtModelNode dataSet = (CmtModelNode)((TreeNode)root).getChildAt(1);
    assertEquals("queryDataSet1", dataSet.toString());
    dataSet.getSubcomponent().getPropertyState("query").setValue(
        new QueryDescriptor((Database)database.getSubcomponent().getLiveInstance(), "select id, name from customer"));
    viewer.commit();
    String text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("  QueryDataSet queryDataSet1 = new QueryDataSet();\n") > 0);
    assertTrue(text, text.indexOf("queryDataSet1.setQuery(new com.borland.dx.sql.dataset.QueryDescriptor(database1, \"select id, name from customer\", null, true, Load.ALL));") > 0);

    // chosen in the component tree, it shows the query's columns in the tree and the column designer
    JTree tree = (JTree)DesignTestSupport.find(viewer.getStructureComponent(), JTree.class);
    tree.setSelectionPath(DesignerViewer.getTreePath((TreeNode)dataSet));
    viewer.edit(dataSet);
    JTable grid = (JTable)DesignTestSupport.find((Container)viewer.getActiveDesignView(), JTable.class);
    assertEquals(2, ((TreeNode)dataSet).getChildCount());
    assertEquals(2, grid.getRowCount());
    int caption = grid.getColumnModel().getColumnIndex("caption");
    assertEquals("ID", grid.getValueAt(0, grid.getColumnModel().getColumnIndex("columnName")));
    assertEquals("NAME", grid.getValueAt(1, grid.getColumnModel().getColumnIndex("columnName")));

    // NAME's caption typed into the grid: the column is declared, with its metadata, and passed
    // to the data set; a second change goes to the same declaration
    edit(grid, 1, caption, "Customer");
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("  Column column1 = new Column();\n") > 0);
    assertTrue(text, text.indexOf("    column1.setColumnName(\"NAME\");\n    column1.setCaption(\"Customer\");\n") > 0);
    assertTrue(text, text.indexOf("    column1.setPrecision(40);\n") > 0);
    assertTrue(text, text.indexOf("    queryDataSet1.setColumns(new Column[] {column1});\n  }") > 0);
    edit(grid, 1, caption, "Client");
    text = DesignTestSupport.text(viewer);
    assertTrue(text, text.indexOf("    column1.setCaption(\"Client\");\n") > 0);
    // the row chosen in the grid is selected in the tree, and the inspector shows the column
    grid.setRowSelectionInterval(1, 1);
    JTable inspector = (JTable)DesignTestSupport.find(viewer.getInspector().getInspector(), JTable.class);
    assertEquals("Client", ((CmtPropertyState)inspector.getValueAt(UIDesignerTest.row(inspector, "caption"), 1)).getValueText());
    assertTrue(text, text.indexOf("Customer") < 0 && text.indexOf("column2") < 0 && text.indexOf("<noname>") < 0);

    // the pick list editor of the column, given queryDataSet1 as the pick list's data set: the
    // data set keeps showing its row
    CmtPropertyState pickList = (CmtPropertyState)inspector.getValueAt(UIDesignerTest.row(inspector, "pickList"), 1);
    PropertyEditor editor = pickList.getProperty().getEditor();
    ((CmtPropertyEditor)editor).setPropertyState(pickList);
    Container panel = (Container)editor.getCustomEditor();
    editor.setValue(pickList.getValue());
    ((JComboBox)DesignTestSupport.find(panel, JComboBox.class)).setSelectedItem("queryDataSet1");
    DataSet rows = (DataSet)dataSet.getSubcomponent().getLiveInstance();
    rows.refilter();
    assertEquals(1, rows.getRowCount());
  }

  static void edit(JTable grid, int row, int column, String value)
  {
    grid.editCellAt(row, column);
    ((JTextComponent)grid.getEditorComponent()).setText(value);
    grid.getCellEditor().stopCellEditing();
  }

  public void testSortLocaleAndTypedMasterLinkWritten() throws Exception
  {
    String module = MODULE.replace("  Database database1 = new Database();\n",
        "  Database database1 = new Database();\n  QueryDataSet queryDataSet1 = new QueryDataSet();\n  QueryDataSet queryDataSet2 = new QueryDataSet();\n");
    Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("dmsort");
    File file = ProjectTestSupport.write(dir, "src/test1/DataModule1.java", module);
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    project.getPaths().setRequired(new String[] {"DataExpress"});
    final DesignerViewer viewer = DesignTestSupport.openDesign(browser, project, file);
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // a sort on a collation locale given to the data set, as the sort editor does
          CmtModelNode dataSet = (CmtModelNode)((TreeNode)dataAccess(viewer)).getChildAt(1);
          assertEquals("queryDataSet1", dataSet.toString());
          try {
            dataSet.getSubcomponent().getPropertyState("sort").setValue(
                new com.borland.dx.dataset.SortDescriptor(new String[] {"name"}, false, false, "en_US"));
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
          viewer.commit();
          String text = DesignTestSupport.text(viewer);
          assertTrue(text, text.indexOf("queryDataSet1.setSort(new com.borland.dx.dataset.SortDescriptor(") > 0);
          assertTrue(text, text.indexOf(", \"en_US\", 0));\n") > 0);
          // the master link typed as text: master, its columns, the detail's, fetch as needed and
          // cascade updates
          CmtModelNode detail = (CmtModelNode)((TreeNode)dataAccess(viewer)).getChildAt(2);
          assertEquals("queryDataSet2", detail.toString());
          detail.getSubcomponent().getPropertyState("masterLink").setValueText("queryDataSet1, id, id, true, true");
          viewer.commit();
          text = DesignTestSupport.text(viewer);
          assertTrue(text, text.indexOf("queryDataSet2.setMasterLink(new com.borland.dx.dataset.MasterLinkDescriptor(queryDataSet1, ") > 0);
          assertTrue(text, text.indexOf(", true, true, false));\n") > 0);
        }
      });
    }
    finally {
      DesignTestSupport.close(browser, project);
    }
  }
}
