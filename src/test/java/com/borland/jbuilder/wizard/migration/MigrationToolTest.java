package com.borland.jbuilder.wizard.migration;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ui.UiTestSupport;

import java.io.File;

import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * The Package Migration tool of the Tools menu: a pair typed in its table renames the references
 * in the project's sources, and its status dialog tells the run done.
 */
public class MigrationToolTest extends TestCase
{
  private JBProject project;

  public MigrationToolTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  /** The method foo() renamed to a new name typed without parentheses, "bar". */
  public void testMethodRenamedToANameWithoutParentheses() throws Exception
  {
    project = WizardDriver.project("migration");
    String text = "package a;\n\npublic class A {\n  void foo() {\n  }\n\n  void b() {\n    foo();\n  }\n}\n";
    File a = WizardDriver.write(new File(project.getUrl().getFileObject().getParentFile(), "src/a/A.java"), text);
    WizardDriver d = new WizardDriver("Package Migration...");
    final MigrationWizardPage1 page = (MigrationWizardPage1)d.start();
    // Add opens the new row's old name for typing; then its new name; then the other tab
    UiTestSupport.click(page, "  Add  ");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextComponent)page.pairsTable.getEditorComponent()).setText("foo()");
        page.pairsTable.editCellAt(0, 1);
        ((JTextComponent)page.pairsTable.getEditorComponent()).setText("bar");
        page.tabs.setSelectedIndex(1);
      }
    });
    WizardDriver.set(page, "File types:", "*.java");
    // the status dialog of the run is closed by the driver, which keeps its messages
    d.messagesAllowed = true;
    d.finish();
    assertTrue(d.messages.toString(), d.messages.toString().indexOf(" Done ") > 0);
    assertEquals(text.replaceAll("foo", "bar"), WizardDriver.read(a));
  }
}
