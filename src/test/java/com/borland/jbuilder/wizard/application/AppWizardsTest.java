package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.jbuilder.wizard.datamodeler.DataModelerDialog;
import com.borland.jbuilder.wizard.datamodeler.DataModelerInfo;
import com.borland.jbuilder.wizard.datamodeler.DataModelerWizard;
import com.borland.jbuilder.wizard.datamodeler.PanelQueries;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.plaf.basic.ComboPopup;

import junit.framework.TestCase;

/**
 * The application, applet and data module wizards of the gallery: their classes (and the
 * applet's HTML page) are written and compile; and the data modeler (Tools, or the data module
 * wizard's Invoke Data Modeler) shows each of its queries once.
 */
public class AppWizardsTest extends TestCase
{
  private JBProject project;

  public AppWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testApplicationAppletDataModule() throws Exception
  {
    project = WizardDriver.project("apps");
    File src = project.getPaths().getDefaultSourcePath().getFileObject();

    WizardDriver d = new WizardDriver("Application");
    WizardPage p = d.start();
    WizardDriver.set(p, "Class:", "Paint");
    p = d.next();
    WizardDriver.set(p, "Class:", "PaintFrame");
    WizardDriver.set(p, "Title:", "Paint it");
    WizardDriver.set(p, "Generate menu bar", Boolean.TRUE);
    WizardDriver.set(p, "Generate toolbar", Boolean.TRUE);
    WizardDriver.set(p, "Generate status bar", Boolean.TRUE);
    WizardDriver.set(p, "Generate About dialog", Boolean.TRUE);
    d.finish();

    d = new WizardDriver("Web/Applet");
    p = d.start();
    WizardDriver.set(p, "Class:", "Clock");
    WizardDriver.set(p, "Generate standard methods", Boolean.TRUE);
    WizardDriver.set(p, "Can run standalone", Boolean.TRUE);
    p = d.next();
    // a new row of the parameter table, its cells typed
    UiTestSupport.click((Container)p, "Add Parameter");
    final JTable table = (JTable)UiTestSupport.find((Container)p, JTable.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        String[] row = {"zone", "String", "time zone", "zone", "GMT"};
        for (int i = 0; i < row.length; i++)
          table.setValueAt(row[i], 0, i);
      }
    });
    p = d.next();
    WizardDriver.set(p, "HSpace:", "3");
    WizardDriver.set(p, "VSpace:", "7");
    d.finish();

    d = new WizardDriver("Data Module");
    p = d.start();
    WizardDriver.set(p, "Class name:", "Store");
    WizardDriver.set(p, "Invoke Data Modeler", Boolean.FALSE);
    d.finish();

    WizardDriver.saveAll(project);
    String paint = WizardDriver.read(new File(src, "apps/PaintFrame.java"));
    assertTrue(paint, paint.indexOf("JMenuBar") > 0 && paint.indexOf("JToolBar") > 0);
    String clock = WizardDriver.read(new File(src, "apps/Clock.java"));
    assertTrue(clock, clock.indexOf("getParameter(\"zone\", \"GMT\")") > 0);
    File html = new File(project.getPaths().getOutPath().getFileObject(), "Clock.html");
    String page = WizardDriver.read(html);
    assertTrue(page.indexOf("<param name = \"zone\"") > 0);
    assertTrue(page, page.indexOf("hspace   = \"3\"") > 0);
    WizardDriver.make();
  }

  /** The data modeler opened from its action; no database URL is defined: the offer to add one declined. */
  static Window openDataModeler() throws Exception
  {
    final Browser browser = WizardDriver.browser();
    UiTestSupport.later(new Runnable() {
      public void run() {
        new DataModelerWizard.DataModelerAction().actionPerformed(browser);
      }
    });
    UiTestSupport.click(UiTestSupport.waitForWindowHolding(JOptionPane.class), "Do not add a new URL");
    return UiTestSupport.waitForWindow(DataModelerDialog.class);
  }

  public void testDataModelerShowsItsNewQueryOnce() throws Exception
  {
    final Window modeler = openDataModeler();
    final DataModelerInfo info = (DataModelerInfo)WizardDriver.get(modeler, "info");
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // a model without queries, its diagram rebuilt
          PanelQueries queries = info.getPanelQueries();
          queries.removeAllQueries();
          queries.rebuildDiagrammer();
        }
      });
      assertEquals(1, info.getQueryInfoList().size());
      assertEquals(1, info.getDiagramModelQueries().size());
    }
    finally {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          modeler.dispose();
        }
      });
    }
  }

  public void testDataModelerShowsTheOperatorPickedForItsWhereClause() throws Exception
  {
    final Window modeler = openDataModeler();
    final DataModelerInfo info = (DataModelerInfo)WizardDriver.get(modeler, "info");
    try {
      // the current query's Where tab, its operator list dropped down
      Object current = info.getPanelCurrentQuery();
      final Container where = (Container)WizardDriver.get(current, "wherePanel");
      final JTabbedPane tabs = (JTabbedPane)WizardDriver.get(current, "tabbedPane");
      final JComboBox operators = (JComboBox)WizardDriver.get(where, "operatorCombo");
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          tabs.setSelectedComponent(where);
          operators.showPopup();
        }
      });
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // "<" clicked in the list
          JList list = ((ComboPopup)operators.getUI().getAccessibleChild(operators, 0)).getList();
          list.setSelectedIndex(2);
          Rectangle cell = list.getCellBounds(2, 2);
          list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
          assertEquals("<", operators.getSelectedItem());
          // the combo is painted again to show it
          assertTrue(!RepaintManager.currentManager(operators).getDirtyRegion(operators).isEmpty());
        }
      });
    }
    finally {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          modeler.dispose();
        }
      });
    }
  }
}
