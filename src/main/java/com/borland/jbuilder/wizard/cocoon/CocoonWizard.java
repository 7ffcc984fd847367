/*
 * Registers a wizard action that creates a Cocoon web application in the active project, first
 * offering the new-project wizard when no project is open. invokeWizard resolves the project, adds
 * one CocoonWizardPage1 and hands control to the base wizard. When the user finishes, finish looks
 * up the framework registered under "cocoon.xml" and builds a "cocoon" directory URL under the
 * project path plus a sibling "cocoon.war" URL. It then creates the web context using the page's
 * WAR choice and the default Cocoon extensions, and enables the framework on the project. The page
 * must exist, set by invokeWizard, before finish reads it.
 */
package com.borland.jbuilder.wizard.cocoon;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.Cocoon;
import com.borland.jbuilder.runtime.servlet.ServletFramework;
import com.borland.jbuilder.runtime.servlet.ServletFrameworkManager;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.jbuilder.wizard.webapp.WebAppWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

public class CocoonWizard extends BasicWizard
{
  private WizardHost host;
  private CocoonWizardPage1 page;
  private Project project;

  /**
   * Action registered by initOpenTool. Its label, description and extra text come from resource
   * entries 1, 8 and 17, and its mnemonic is the first character of entry 5. Its icon is loaded
   * relative to this class, which is resolved once and cached in wizardClass. Every invocation
   * builds a fresh wizard through createWizard.
   */
  public static final WizardAction WIZARD_Cocoon = new JBuilderWizardAction(1, StringResources.getString(1), StringResources.getString(5).charAt(0), StringResources.getString(8), BrowserIcons.ICON_BLANK, Icons.getIcon((CocoonWizard.wizardClass == null) ? (CocoonWizard.wizardClass = loadClass("com.borland.jbuilder.wizard.cocoon.CocoonWizard")) : CocoonWizard.wizardClass, "CocoonWizard.gif"), true, StringResources.getString(17))
  {
    protected Wizard createWizard() {
      return new CocoonWizard();
    }
  };

  // Cached class used to locate the wizard's icon resource.
  static Class wizardClass;

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can run
   * inside a static field initializer.
   */
  static Class loadClass(String className) { try { return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private String getFrameworkDirName()
  {
    return "cocoon";
  }

  /**
   * Vetoes with entry 18 when no Cocoon framework is registered. The directory is the project path
   * plus "cocoon", and home resolves "cocoon.war" against that directory's parent. For example, a
   * project path of /work/app gives /work/app/cocoon and /work/app/cocoon.war. If building either
   * URL throws, the trace is printed and the remaining null values are passed on to createContext.
   */
  protected void finish()
    throws VetoException
  {
    ServletFramework sf = ServletFrameworkManager.getFramework("cocoon.xml");
    if (sf == null) throw new VetoException(StringResources.getString(18));
    Url path = null;
    Url home = null;
    try {
      File dir = new File(this.project.getProjectPath().getFileObject(), getFrameworkDirName());
      path = new Url(new File(dir.getAbsolutePath()));
      home = path.getParent().getRelativeUrl(getFrameworkDirName() + ".war");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    WebAppWizard.createContext(this.project, getFrameworkDirName(), path, home, this.page.isGenerateWarSelected(), Cocoon.DEFAULT_EXTENSIONS);
    sf.enableFramework((JBProject)this.project, true);
  }

  public WizardPage invokeWizard(WizardHost host)
  {
    setWizardTitle(StringResources.getString(7));
    // With no active project, the project wizard dialog is shown and the active project is read
    // again afterwards. Returning null when there is still none ends the wizard without adding a
    // page.
    this.project = host.getBrowser().getProjectView().getActiveUserProject();
    if (this.project == null)
    {
      new WizardDialog(host.getBrowser(), new ProjectWizard()).show();
      this.project = host.getBrowser().getProjectView().getActiveUserProject();
    }
    if (this.project == null) return null;
    // The page is kept in a field so finish can read its WAR checkbox, and it is added before
    // delegating to the base wizard.
    this.page = new CocoonWizardPage1(host);
    addWizardPage(this.page);
    this.host = host;
    return super.invokeWizard(host);
  }

  public void help(WizardPage currentPage, WizardHost hostComponent)
  {
    JBuilderHelp.TOPIC_WCocoonWizard.show(currentPage.getPageComponent(hostComponent));
  }

  /**
   * OpenTools entry point. The version arguments are ignored, and the only work done is
   * registering the action.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    WizardManager.registerWizardAction(WIZARD_Cocoon);
  }

  /**
   * Private, so instances come only from the action's createWizard.
   */
  private CocoonWizard()
  {
  }
}
