/*
 * Runs the two EJB code-generation wizards from a Java source open in the IDE. In interfaces mode
 * the bean class must implement javax.ejb.EntityBean or SessionBean, and the wizard shows group,
 * interfaces and methods pages over an EJBInterfaceOptions. In bean mode the source must be an
 * interface extending javax.ejb.EJBObject, and the wizard shows group, type and bean-options pages
 * over an EjbBeanState. invokeWizard parses the active node and picks the path, checkPage passes
 * the chosen group node into that state, and finish generates the code. The same menu actions and
 * group are shown only when initOpenTool found EJB support and a Java file is active.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.TypeCheck;
import com.borland.jbuilder.wizard.ejbclient.UseEjbTestClientWizard;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class EJBInterfacesWizard extends BasicWizard {
  /**
   * Cache for this class's Class object, filled on first use by the static initializer through
   * loadClass.
   */
  static Class wizardClass;
  /**
   * Fixed at construction: true for the interfaces wizard, false for the bean wizard, and it picks
   * the caption, help topic and path in invokeWizard.
   */
  private boolean interfacesOnly;
  /**
   * Starts true and is cleared only when invokeWizard takes the bean path, so finish uses it to
   * choose between the interface generator and EjbBeanGenerator.
   */
  private boolean generateInterfaces;
  private EJBInterfacesPage interfacesPage;
  private EJBMethodsPage methodsPage;
  private EjbGroupPage groupPage;
  private EJBInterfaceOptions options = new EJBInterfaceOptions();
  private JotSourceFile sourceFile;
  private JotPackages packages;
  private EjbBeanOptionsPage beanOptionsPage;
  private EjbTypePage typePage;
  private JavaFileNode sourceNode;
  /**
   * Last group node copied into options, so checkPage redoes the descriptor lookup only when the
   * group page's selection changes.
   */
  private Node groupNode = null;
  /**
   * Stays null on the interfaces path, so a non-null value in checkPage and finish means the bean
   * path.
   */
  private EjbBeanState beanState = null;
  public static final Icon ICON_EJBINTERFACESWIZARD;
  /**
   * Remembers the "generate headers" checkbox across runs; the methods page reads it for its
   * initial state and finish writes it back.
   */
  static final GlobalBooleanProperty generateHeadersProperty = new GlobalBooleanProperty("wizards.ebjInterfaces", "generateHeaders", false);
  /**
   * Set once by initOpenTool and read by every menu action's update to hide the wizards.
   */
  private static boolean ejbEnabled = false;

  /**
   * On the bean path, checking the group page stores its node in the bean state. Every other
   * check, on either path, compares the group page's node with the last one seen; when it differs,
   * the node goes into options and, if the group already has a descriptor for this source, the
   * bean type is taken from it (container-managed or not for entities, stateful or not for
   * sessions).
   */
  protected void checkPage(WizardPage page) throws VetoException {
    super.checkPage(page);
    if (page == this.groupPage && this.beanState != null) {
      this.beanState.setEjbGroupNode((FileNode)this.groupPage.getGroupNode());
    }
    else {
      if (this.groupNode != this.groupPage.getGroupNode()) {
        this.groupNode = this.groupPage.getGroupNode();
        this.options.setGroupFileNode((FileNode)this.groupPage.getGroupNode());
        EjbReference ejbDescriptor = EjbGrpUtils.getEjbDescriptor((EJBGRPFileNode)this.groupNode, this.sourceNode);
        if (ejbDescriptor != null) {
          if (this.options.isEntity()) {
            this.options.setBeanType(ejbDescriptor.isContainerManaged() ? 4 : 2);
          }
          else {
            this.options.setBeanType(ejbDescriptor.isStatefulSession() ? 1 : 0);
          }
        }

      }
    }
  }

  /**
   * Runs one of two generators, then refreshes the chosen group node's deployment descriptor
   * buffers in both cases; the cast requires the group page to hold an EJBGRPFileNode.
   */
  protected void finish() throws VetoException {
    if (this.generateInterfaces) {
      // Saves the checkbox before generating so the next run of the methods page starts with the
      // same choice.
      generateHeadersProperty.setBoolean(this.methodsPage.generateHeadersCheckBox.isSelected());
      EJBInterfaceGenerator.generateEjbInterfaces(this.options, new EjbNodes(), this.methodsPage.generateHeadersCheckBox.isSelected(), false, true);

      // Descriptor generation runs after the interfaces exist; an exception here is dropped, so
      // finish still goes on to refresh the group node.
      try {
        EJBDescriptor.generateEjbDescriptorWithParser(this.options, true);
      }
      catch (Exception ex) {
      }
    }
    else {
      // Sets the group node again here, since the user may finish without the group page being
      // checked after the last change.
      this.beanState.setEjbGroupNode((FileNode)this.groupPage.getGroupNode());
      EjbBeanGenerator generator = new EjbBeanGenerator();
      generator.setEjbBeanState(this.beanState);
      generator.generate();
    }
    ((EJBGRPFileNode)this.groupPage.getGroupNode()).refreshDdeBufferManager();
  }

  /**
   * Lets the parsed source file go once the wizard has ended.
   */
  public void wizardCompleted() {
    if (this.packages != null && this.sourceFile != null) {
      this.packages.release(this.sourceFile);
    }

  }

  /**
   * Returns the first page, or null after showing an error when no page can be shown: a non-Java
   * active node, no public class, an unsuitable class, or any exception. The source is re-read if
   * the parser reports it out of date, and the finally block releases it on every path, including
   * a successful start.
   */
  public WizardPage invokeWizard(WizardHost host) {
    String caption = this.interfacesOnly ? ResourceLookup.getMessage(76) : ResourceLookup.getMessage(11);
    Node node = host.getBrowser().getActiveNode();
    if (node instanceof JavaFileNode) {
      JotPackages packages = null;
      try {
        JavaFileNode source = (JavaFileNode)node;
        this.sourceNode = source;
        EjbReference ejbRef = EjbGrpUtils.getEjbDescriptor(source);
        packages = ((JBProject)source.getProject()).getJotPackages();
        this.sourceFile = packages.getSourceFile(source.getUrl());
        if (packages.checkReread(this.sourceFile)) {
          this.sourceFile = (JotSourceFile)packages.getFile(source.getUrl());
        }

        JotClassSource classSource = EJBInterfaceGenerator.getPublicClass(this.sourceFile);
        // Without a public class there is nothing to generate from, so the wizard quietly declines
        // to open.
        if (classSource == null) {
          return null;
        }
        else {
          ArrayList interfaceList = new ArrayList();
          // Fills interfaceList with the names of the interfaces the public class has, which the
          // two loops below test.
          TypeCheck.getInterfaces(source, this.sourceFile, classSource, interfaceList);
          if (!this.interfacesOnly) {
            if (classSource.isInterface()) {
              for(int found = 0; found < interfaceList.size(); ++found) {
                // Bean path: accepted only when the interface extends javax.ejb.EJBObject and the
                // source either has no descriptor yet or has an EJB 1.1 one; the first match sets
                // up the state and pages and starts the wizard.
                if (((String)interfaceList.get(found)).equals("javax.ejb.EJBObject") && (ejbRef == null || ejbRef.getBeanDescriptorType() == DescriptorList.PAIR_EJB_1_1)) {
                  this.generateInterfaces = false;
                  this.beanState = new EjbBeanState();
                  this.beanState.setRemoteNode(source);
                  this.beanState.setRemoteClass(classSource.getName());
                  this.groupPage = new EjbGroupPage(DescriptorList.PAIR_EJB_1_1);
                  this.typePage = new EjbTypePage();
                  this.typePage.setEjbBeanState(this.beanState);
                  this.beanOptionsPage = new EjbBeanOptionsPage();
                  this.beanOptionsPage.setEjbBeanState(this.beanState);
                  this.addWizardPage(this.groupPage);
                  this.addWizardPage(this.typePage);
                  this.addWizardPage(this.beanOptionsPage);
                  return super.invokeWizard(host);
                }
              }
            }

            // Reached when the class is not an interface or no listed interface qualified.
            JOptionPane.showMessageDialog(host.getDialogParent(), ResourceLookup.getMessage(10), caption, JOptionPane.ERROR_MESSAGE);
            return null;
          }
          else {
            int k;
            // Interfaces path: the first EntityBean or SessionBean that passes the same descriptor
            // test builds a fresh options object and the three pages; one that fails the test
            // leaves the loop to try the next name.
            for(k = 0; k < interfaceList.size(); ++k) {
              String beanInterface = (String)interfaceList.get(k);
              if (beanInterface.equals("javax.ejb.EntityBean") || beanInterface.equals("javax.ejb.SessionBean")) {
                if (ejbRef == null || ejbRef.getBeanDescriptorType() == DescriptorList.PAIR_EJB_1_1) {
                  this.groupPage = new EjbGroupPage(DescriptorList.PAIR_EJB_1_1);
                  this.interfacesPage = new EJBInterfacesPage(2);
                  this.methodsPage = new EJBMethodsPage();
                  // A fresh options object replaces the field's initial one, so no state from an
                  // earlier setup carries over.
                  this.options = new EJBInterfaceOptions();
                  if (beanInterface.equals("javax.ejb.EntityBean")) {
                    this.options.setBeanType(4);
                    // The primary key class is taken from the return type of the first ejbCreate
                    // found, expanded to a full name; with no ejbCreate, no key is set.
                    JotMethod[] methods = classSource.getMethods("ejbCreate");
                    if (methods.length > 0) {
                      String primaryKey = methods[0].getReturnType().getName();
                      primaryKey = EJBInterfaceGenerator.getFullType(packages, this.sourceNode, primaryKey);
                      PrimaryKeyDesc primaryKeyDesc = new PrimaryKeyDesc();
                      primaryKeyDesc.setClassName(primaryKey);
                      this.options.setPrimaryKeyDesc(primaryKeyDesc);
                    }
                  }
                  else {
                    this.options.setBeanType(1);
                  }

                  this.options.setBeanClassName(classSource.getName());
                  this.options.setBeanName(JotNames.getShortClassName(classSource.getName()));
                  this.options.setNode(source);
                  this.options.setSrcFile(this.sourceFile);
                  JotMethod[] exposeMethods = EJBInterfaceGenerator.getExposeMethods(classSource);
                  this.options.setExposeMethods(exposeMethods);
                  String[] pubFields = EJBInterfaceGenerator.getPublicMembers(classSource);
                  this.options.setPublicMembers(pubFields);
                  // Every exposed method starts selected; the methods page lets the user clear
                  // them.
                  boolean[] selected = new boolean[exposeMethods.length];

                  for(int i = 0; i < selected.length; ++i) {
                    selected[i] = true;
                  }

                  this.options.setSelectedMethods(selected);
                  this.interfacesPage.setOptions(this.options);
                  this.methodsPage.setOptions(this.options);
                  this.addWizardPage(this.groupPage);
                  this.addWizardPage(this.interfacesPage);
                  this.addWizardPage(this.methodsPage);
                  WizardPage interfacesPage = super.invokeWizard(host);
                  return interfacesPage;
                }
              }
            }

            JOptionPane.showMessageDialog(host.getDialogParent(), ResourceLookup.getMessage(77), caption, JOptionPane.ERROR_MESSAGE);
            return null;
          }
        }
      }
      catch (Exception ex) {
        // Parse errors get a fixed message; any other exception is shown as its own text.
        JOptionPane.showMessageDialog(host.getDialogParent(), ex instanceof JotParseException ? ResourceLookup.getMessage(110) : ex.toString(), caption, JOptionPane.ERROR_MESSAGE);
        return null;
      }
      finally {
        if (packages != null && this.sourceFile != null) {
          packages.release(this.sourceFile);
        }

      }
    }

    return null;
  }

  /**
   * Picks the help topic by wizard mode, not by page.
   */
  public void help(WizardPage page, WizardHost host) {
    if (this.interfacesOnly) {
      JBuilderHelp.TOPIC_WEJBInterfaces.show(page.getPageComponent(host));
    }
    else {
      JBuilderHelp.TOPIC_WEJBBeanGenerator.show(page.getPageComponent(host));
    }
  }

  /**
   * Only the marker constructor below calls this, so new wizards come only from the two actions.
   */
  private EJBInterfacesWizard(boolean type) {
    this.beanState = null;
    this.generateInterfaces = true;
    this.groupNode = null;
    this.interfacesOnly = type;
    if (type) {
      this.setWizardTitle(ResourceLookup.getMessage(41));
    }
    else {
      this.setWizardTitle(ResourceLookup.getMessage(39));
    }

  }

  /**
   * Registers the action group whatever the outcome, then enables EJB support only when enterprise
   * features and the application server are present and javax.ejb.SessionBean can be loaded; a
   * missing class leaves it disabled.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    EJBInterfacesWizard.EjbWizardsActionGroup group = new EJBInterfacesWizard.EjbWizardsActionGroup();
    WizardManager.GROUP_Wizards.add(group);

    try {
      if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent()) {
        Class.forName("javax.ejb.SessionBean");
        ejbEnabled = true;
      }
      else {
        ejbEnabled = false;
      }
    }
    catch (ClassNotFoundException ex) {
      ejbEnabled = false;
    }

  }

  /**
   * The marker parameter only tells this package-visible constructor apart from the private one;
   * callers pass null.
   */
  EJBInterfacesWizard(boolean type, EJBInterfacesWizard.ConstructorMarker marker) {
    this(type);
  }

  static boolean isEjbEnabled() {
    return ejbEnabled;
  }

  /**
   * Turns a missing class into an error, so the static initializer fails instead of getting a null
   * class.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static {
    // Loads the wizard icon through this class, setting wizardClass on first use.
    Icon icon = Icons.getIcon(wizardClass == null ? (wizardClass = loadClass("com.borland.jbuilder.wizard.ejb.EJBInterfacesWizard")) : wizardClass, "EnterpriseJavaBeanWizard.gif");
    ICON_EJBINTERFACESWIZARD = icon;
  }

  interface ConstructorMarker {
  }

  public static final class EJBGenerateInterfacesWizardAction extends JBuilderWizardAction {
    protected Wizard createWizard() {
      return new EJBInterfacesWizard(true, (EJBInterfacesWizard.ConstructorMarker)null);
    }

    /**
     * The action stays enabled only if the base update left it enabled, EJB support exists and the
     * active node is a Java file; without EJB support it is also marked unconfigured.
     */
    public void update(Object model) {
      super.update(model);
      if (this.isEnabled()) {
        if (!EJBInterfacesWizard.isEjbEnabled()) {
          this.setEnabled(false);
          this.setConfigured(false);
        }
        else {
          Browser browser = Browser.findBrowser(model);
          if (browser != null) {
            this.setEnabled(browser.getActiveNode() instanceof JavaFileNode);
          }
          else {
            this.setEnabled(false);
          }

        }
      }
    }

    public EJBGenerateInterfacesWizardAction() {
      super(2, ResourceLookup.getMessage(42), ResourceLookup.getMessage(43).charAt(0), ResourceLookup.getMessage(40), BrowserIcons.ICON_BLANK, null, false, null);
    }
  }

  public static final class EJBGenerateBeanWizardAction extends JBuilderWizardAction {
    protected Wizard createWizard() {
      return new EJBInterfacesWizard(false, (EJBInterfacesWizard.ConstructorMarker)null);
    }

    /**
     * The same gating as the interfaces action, applied to the bean wizard.
     */
    public void update(Object model) {
      super.update(model);
      if (this.isEnabled()) {
        if (!EJBInterfacesWizard.isEjbEnabled()) {
          this.setEnabled(false);
          this.setConfigured(false);
        }
        else {
          Browser browser = Browser.findBrowser(model);
          if (browser != null) {
            this.setEnabled(browser.getActiveNode() instanceof JavaFileNode);
          }
          else {
            this.setEnabled(false);
          }

        }
      }
    }

    public EJBGenerateBeanWizardAction() {
      super(2, ResourceLookup.getMessage(36), ResourceLookup.getMessage(37).charAt(0), ResourceLookup.getMessage(38), BrowserIcons.ICON_BLANK, null, false, null);
    }
  }

  public static final class EjbWizardsActionGroup extends ActionGroup {
    /**
     * The same gating on the whole group, so its submenu follows the same rules as its items.
     */
    public void update(Object model) {
      super.update(model);
      if (this.isEnabled()) {
        if (!EJBInterfacesWizard.isEjbEnabled()) {
          this.setEnabled(false);
          this.setConfigured(false);
        }
        else {
          Browser browser = Browser.findBrowser(model);
          if (browser != null) {
            this.setEnabled(browser.getActiveNode() instanceof JavaFileNode);
          }
          else {
            this.setEnabled(false);
          }

        }
      }
    }

    public int getVersion() {
      return 2;
    }

    /**
     * Puts the interfaces and bean wizards and the EJB test client wizard into one submenu.
     */
    public EjbWizardsActionGroup() {
      super(ResourceLookup.getMessage(55), ResourceLookup.getMessage(56).charAt(0), ResourceLookup.getMessage(57), null, true);
      this.add(new EJBInterfacesWizard.EJBGenerateInterfacesWizardAction());
      this.add(new EJBInterfacesWizard.EJBGenerateBeanWizardAction());
      this.add(UseEjbTestClientWizard.WIZARD_UseEjbTestClient);
    }
  }
}
