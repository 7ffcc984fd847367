/*
 * Adds a schema-resolver action that writes the SQL DDL for one selected schema connection to a
 * file the user picks. Running the action constructs the wizard. Its constructor asks for a target
 * URL, confirms overwriting an existing file, and then calls finish. finish resolves that
 * connection's tree to strings and writes them out. initOpenTool registers the action and records
 * whether EJB support is available.
 */
package com.borland.jbuilder.wizard.schemaresolver.jdbc;

import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.SchemaPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.SchemaResolverManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.jdbc.JdbcSchemaResolver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.AbstractList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class SqlTotalityResolverWizard {

  /**
   * Only the constructor's prompt sets this, and finish writes to it, so finish runs only after a
   * non-null choice.
   */
  private Url targetUrl = null;
  private Browser browser;

  /**
   * The mnemonic is the first character of resource string 5.
   */
  public static final BrowserAction WIZARD_NewSqlTotalityResolverWizard = new JBuilderBrowserAction(0,
          ResourceLookup.getResourceString(3), //Name
          ResourceLookup.getResourceString(5).charAt(0), 
          ResourceLookup.getResourceString(4)) { //Description
    public void actionPerformed(Browser browser) {
      // The constructor does all the work, including writing the file, so the instance is not
      // kept.
      new SqlTotalityResolverWizard(browser);

    }

    public void update(Browser browser) {
      // Returns early so none of the checks below can disable the action in that case.
      if (EbuUtil.runningInDdEditor()) {
        setEnabled(true);
        return;
      }

      super.update(browser);

      if (isEnabled()) {

        if (isEnabled() && !EjbEnablement.isBorlandAppServerPresent())
          setEnabled(false);

        SchemaNode[] selectedNodes = SchemaPanel.getSelectedNodes(browser);

        if (selectedNodes == null)
          setEnabled(false);
        else if (selectedNodes.length > 1)
          setEnabled(false);
        else if (!(selectedNodes[0] instanceof SchemaConnectionNode))
          setEnabled(false);

      }
    }

  };

  protected void finish() {
    SchemaNode[] selectedNodes = SchemaPanel.getSelectedNodes(browser);

    // Only the first selected node is used; it becomes the root of a fresh tree, so the resolver
    // sees just that connection.
    if (selectedNodes != null && selectedNodes.length > 0 && selectedNodes[0] instanceof SchemaConnectionNode) {
      SchemaTree tempSchemaTree = new SchemaTree();
      tempSchemaTree.setRoot(selectedNodes[0]);
      JdbcSchemaResolver tempSchemaResolver = new JdbcSchemaResolver();
      AbstractList list = tempSchemaResolver.resolveSchemaToStrings(tempSchemaTree);
      StringBuffer buffer = new StringBuffer();
      // Strings are joined with no separator, so any line breaks must already be in the resolver's
      // output.
      for (Iterator i = list.iterator(); i.hasNext(); ) {
        buffer.append((String) i.next());
      }

      // getBytes() encodes with the platform default charset.
      byte[] _temp = buffer.toString().getBytes();

      try {
        File genFile = targetUrl.getFileObject();
        FileOutputStream out = new FileOutputStream(genFile);
        out.write(_temp);
        out.close();
      } catch (Exception e) {
        // Any failure opening or writing the file is printed and then shown in an error dialog
        // titled with resource string 2.
        e.printStackTrace();
        JOptionPane.showMessageDialog(browser, e.toString(),
                                      ResourceLookup.getResourceString(2),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  protected SqlTotalityResolverWizard(Browser browser) {
    this.browser = browser;
    targetUrl = UrlChooser.promptForUrl(browser,
        browser.getProjectView().getActiveUserProject().getProjectPath()
        , ResourceLookup.getResourceString(2) //Save DDL File
                                        );

    // A null URL ends the wizard without writing anything.
    if (targetUrl == null) {
      return;
    } else {

      if (VFS.exists(targetUrl)) {
        // Only an explicit Yes goes on; No, Cancel or closing the dialog all return without
        // writing.
        if (JOptionPane.showConfirmDialog(browser,
                                          Strings.format(ResourceLookup.getResourceString(0) //File exists: \"{0}\".  Do you wish to overwrite it?
          ,
                                                         targetUrl.getFile()),
                                          ResourceLookup.getResourceString(1),
                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE) !=  JOptionPane.YES_OPTION) {
          return;
        }
      }

    }

    finish();
  }

  /**
   * Set by initOpenTool: true when running in that editor mode or when enterprise features are
   * enabled, and false if the EJB API class cannot be loaded.
   */
  private static boolean ejbAvailable = false;

  public static void initOpenTool(byte major, byte minor) {
    // Registration comes before the probe, so the action is registered even when the EJB classes
    // are absent.
    SchemaResolverManager.registerSchemaResolverAction(WIZARD_NewSqlTotalityResolverWizard);
    try {
      Class.forName("javax.ejb.SessionBean");
      if(EbuUtil.runningInDdEditor()){
          ejbAvailable=true;
      }
      else{
        ejbAvailable = JBuilderInfo.isEnterpriseEnabled();
      }
    } catch (ClassNotFoundException e) {
      ejbAvailable = false;
    }
  }
}
