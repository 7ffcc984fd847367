/*
 * Drives a wizard that generates an Enterprise JavaBean. A static initializer loads icons and
 * builds a menu action that is enabled only when initOpenTool has found EJB support and the active
 * project is a JBProject. Radio buttons on the options panel map the chosen bean kind to a numeric
 * bean type stored in a shared EJBInterfaceOptions, which the group and interfaces pages also
 * fill. At generation time the instance generateBean copies page fields into those options and
 * builds a primary key description. The static generateBean then picks the matching generator,
 * configures it and runs it.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.DeltaIcon;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.ejb.generator.EjbGenerator;
import com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory;
import com.borland.jbuilder.wizard.ejb.generator.EntityBeanGenerator;
import com.borland.jbuilder.wizard.ejb.generator.EntityBeanGeneratorFactory;
import com.borland.jbuilder.wizard.ejb.generator.SessionBeanGeneratorFactory;
import com.borland.jbuilder.wizard.ejb.generator.StatefulSessionBeanGenerator;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jbuilder.wizard.jbx.BeanGenerator;
import com.borland.jbuilder.wizard.jbx.BeanOptions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class EJBWizard extends BasicClassWizard implements ItemListener, BeanGenerator {
  /**
   * Page that supplies the EJB group node; checkPage, generateBean and finish all read that node
   * from it.
   */
  EjbGroupPage groupPage;
  /**
   * Created in createOptionsPanel rather than createPage; its panel fields supply the home,
   * remote, JNDI and bean names at generation time.
   */
  EJBInterfacesPage interfacesPage;

  /**
   * Options object shared by the interfaces page and this wizard; it carries the bean type code
   * set by itemStateChanged, and the group node, names and primary key set by checkPage and
   * generateBean.
   */
  private EJBInterfaceOptions interfaceOptions;

  /**
   * JTextField used to display the primary key class.
   */
  JTextField classNameField;

  /**
   * JLabel for the classNameField.
   */
  JLabel classNameLabel;

  /**
   * JCheckBox whose state is passed to the stateful session bean
   * generator as its synchronous setting.
   */
  JCheckBox allowBeansOnlyCheck;

  /**
   * JRadioButtons used to choose which CMP entity bean version to generate.
   */
  JRadioButton cmp20Radio;
  /**
   * Only one of the three CMP buttons is shown for a given server compliance level; see
   * invokeWizard.
   */
  JRadioButton cmp10Radio;
  JRadioButton cmp11Radio;

  /**
   * JRadioButton used to keep track of whether to generate
   * a BMP entity bean or not.
   */
  JRadioButton bmpRadio;

  /**
   * JRadioButton used to keep track of whether to generate
   * a stateless or stateful session bean.
   */
  JRadioButton statelessRadio;
  /**
   * Selecting this button enables allowBeansOnlyCheck, and it is the only choice that does.
   */
  JRadioButton statefulRadio;

  /**
   * Built once in the static initializer and registered with the WizardManager by initOpenTool.
   */
  private static WizardAction wizardAction;

  /**
   * Both icons are loaded from resources next to this class; the large one is wrapped in a
   * DeltaIcon for the group page.
   */
  public static final Icon ICON_EJBWIZARDLARGE;
  public static final Icon ICON_EJBWIZARD;

  /**
   * Written only by initOpenTool and read by the action's update; until initOpenTool runs it stays
   * false, so the action is disabled.
   */
  private static boolean borlandServerPresent = false;

  /**
   * Global flag, false by default, that is read when generating and passed to the generator's
   * setGenerateHeaders.
   */
  static final GlobalBooleanProperty generateHeadersProperty = new GlobalBooleanProperty("wizards.ebj", "generateHeaders", false);

  /**
   * Persistent history of superclass names offered in the wizard; getEjbSuperclassList seeds it
   * with java.lang.Object when it is empty.
   */
  private static final GlobalArrayProperty superclassHistoryProperty =
      new GlobalArrayProperty("wizards.ejb", "superclass_history");

  /**
   * Cached Class reference filled lazily by the static initializer so classForName runs only on
   * first use.
   */
  static Class ejbWizardClass;

  static {
    // The first use of the conditional assigns ejbWizardClass, and the second icon lookup then
    // reuses the cached value.
    ICON_EJBWIZARD =
        Icons.getIcon(ejbWizardClass == null ? ejbWizardClass = classForName("com.borland.jbuilder.wizard.ejb.EJBWizard") :
                      ejbWizardClass,
                      "EnterpriseJavaBeanWizard.gif");
    ICON_EJBWIZARDLARGE =
        Icons.getIcon(ejbWizardClass == null ? ejbWizardClass = classForName("com.borland.jbuilder.wizard.ejb.EJBWizard") :
                      ejbWizardClass,
                      "EJBWizardLarge.gif");

    // Menu action whose text, mnemonic and description come from ResourceLookup; it creates a new
    // EJBWizard each time it is invoked.
    wizardAction =
        new JBuilderWizardAction(2,
                                 ResourceLookup.getMessage(49),
                                 ResourceLookup.getMessage(53).charAt(0),
                                 ResourceLookup.getMessage(51),
                                 BrowserIcons.ICON_BLANK, ICON_EJBWIZARD, true,
                                 ResourceLookup.getMessage(63)) {
          protected Wizard createWizard() {
            return new EJBWizard();
          }

          // Narrows the enablement decided by the superclass. It never enables an action the
          // superclass disabled; it only turns it off when EJB support is absent or the active
          // project is not a JBProject.
          public void update(Object object) {
            super.update(object);
            if (isEnabled()) {
              if (!EJBWizard.isBorlandServerPresent()) {
                // Without EJB support, disable the action and mark it unconfigured
                setEnabled(false);
                setConfigured(false);
              } else {
                Browser browser = Browser.findBrowser(object);
                Project activeProject = browser.getProjectView().getActiveUserProject();
                setEnabled(activeProject != null && activeProject instanceof JBProject);
              }
            }
          }
        };
  }

  static boolean isBorlandServerPresent() {
    return borlandServerPresent;
  }

  // Resolves a class by name for the cached class reference.
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // A missing class here is treated as a linkage failure, so the error surfaces from the
      // static initializer rather than being returned as null.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Determine what event has occurred.  Adjust the state of the dialog based on certain changes.
   * @param e ItemEvent
   */
  public void itemStateChanged(ItemEvent e) {
    // Deselection events from the ButtonGroup are ignored, so each change of choice is handled
    // once, on the newly selected button.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      Object source = e.getSource();
      if (source == statelessRadio || source == statefulRadio) {
        if (source == statefulRadio) {
          allowBeansOnlyCheck.setEnabled(true);
        }
        else {
          allowBeansOnlyCheck.setEnabled(false);
        }
        // Session beans have no primary key, so the key class controls are disabled for both
        // session kinds.
        classNameLabel.setEnabled(false);
        classNameField.setEnabled(false);
        // Session type codes: 1 when stateful is selected, else 0; these match the cases in the
        // static generateBean.
        interfaceOptions.setBeanType(statefulRadio.isSelected() ? 1 : 0);
      }
      else if (source == bmpRadio || source == cmp11Radio || source == cmp10Radio || source == cmp20Radio) {
        // Entity beans do not use the stateful setting, so the check is cleared as well as
        // disabled; otherwise a stale true would reach the generator.
        allowBeansOnlyCheck.setSelected(false);
        allowBeansOnlyCheck.setEnabled(false);
        classNameLabel.setEnabled(true);
        classNameField.setEnabled(true);
        // Entity type codes: BMP 2, CMP 1.0 3, CMP 1.1 4, CMP 2.0 5, matching the switch in the
        // static generateBean.
        if (bmpRadio.isSelected()) {
          interfaceOptions.setBeanType(2);
        }
        else if (cmp10Radio.isSelected()) {
          interfaceOptions.setBeanType(3);
        }
        else if (cmp11Radio.isSelected()) {
          interfaceOptions.setBeanType(4);
        }
        else if (cmp20Radio.isSelected()) {
          interfaceOptions.setBeanType(5);
        }
      }
    }
  }

  /**
   * Called with the package and class names from the wizard; it fills interfaceOptions from the
   * pages before handing off to the static generateBean, whose result is discarded here.
   */
  public void generateBean(JBProject project, String packageName,
                           String beanClass, String superClass) {
    interfaceOptions.setGroupFileNode((FileNode)groupPage.getGroupNode());

    String jnd = interfacesPage.panel.homeClassField.getText();
    interfaceOptions.setHomeClassName(jnd);
    String jnr = interfacesPage.panel.remoteClassField.getText();
    interfaceOptions.setRemoteClassName(jnr);
    String jni = interfacesPage.panel.jndiNameField.getText();
    interfaceOptions.setJndiName(jni);

    String className = classNameField.getText();
    // Only a bare, non-primitive name is qualified with the package. For example, "OrderKey" in
    // package "com.acme" becomes "com.acme.OrderKey", while "int" and the default
    // "java.lang.String" stay as typed; with an empty or null package the bare name is kept.
    if (!JotNames.isPrimitive(className) && className.indexOf('.') == -1) {
      // user entered a non-primitive, non-qualified class name.
      if (packageName != null && packageName.length() > 0) {
        className = packageName + "." + className;
      }
    }

    PrimaryKeyDesc pkd = new PrimaryKeyDesc();
    pkd.setClassName(className);
    // The key description always holds one field named "key". For a primitive class such as "int"
    // the field type is int; for any class name, such as "com.acme.OrderKey", the field type is
    // String.
    pkd.addKey(JotNames.isPrimitive(className) ? className : "String", "key");
    interfaceOptions.setPrimaryKeyDesc(pkd);

    String beanClassName = beanClass;
    // The bean class is qualified the same way; with an empty package it stays unqualified.
    if (packageName != null && packageName.length() > 0) {
      beanClassName = packageName + "." + beanClassName;
    }
    String beanName = interfacesPage.panel.beanNameField.getText();
    interfaceOptions.setBeanName(beanName);

    String _beanName = interfacesPage.panel.beanNameField.getText();
    interfaceOptions.setBeanName(_beanName);

    // The home and remote names are passed as null here because the static method takes them from
    // interfaceOptions, where they were just stored.
    generateBean(project, wizardHost.getBrowser(),
                 beanClassName, superClass,
                 null, null,
                 allowBeansOnlyCheck.isSelected(),
                 pkd,
                 interfaceOptions,
                 generateHeadersProperty.getBoolean());
  }


  /**
   * Returns the nodes produced by the chosen generator, or null when the bean type has no
   * generator or any step throws.
   */
  public static EjbNodes generateBean(JBProject project, Browser browser,
                                      String beanClass, String superClass,
                                      String remoteClassName,
                                      String homeClassName,
                                      boolean isAllowBeansOnly,
                                      PrimaryKeyDesc primaryKeyDesc,
                                      EJBInterfaceOptions options,
                                      boolean generateHeaders) {

    try {

      EjbGenerator gen = null;
      SessionBeanGeneratorFactory sfactory = null;
      EntityBeanGeneratorFactory efactory = null;

      // The type code comes from options, not from the radio buttons, so callers without a UI can
      // drive generation by setting the bean type directly.
      int genType = options.getBeanType();

      switch (genType) {
        case 0:
          sfactory = com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory.getStatelessSessionBeanGeneratorFactory();
          if (sfactory != null) {
            gen = sfactory.getSessionBeanGenerator();
          }
          break;

        case 1:
          sfactory = com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory.getStatefulSessionBeanGeneratorFactory();
          if (sfactory != null) {
            // Only the stateful generator receives the check box state, as its synchronous
            // setting.
            gen = sfactory.getSessionBeanGenerator();
            ((StatefulSessionBeanGenerator)gen).setSynchronous(isAllowBeansOnly);
          }
          break;

        case 2:
          efactory = com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory.
              getBmpEntityBeanGeneratorFactory();
          if (efactory != null) {
            gen = efactory.getEntityBeanGenerator();
          }
          break;

        case 3:
          efactory = com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory.
              getCmp10EntityBeanGeneratorFactory();
          if (efactory != null) {
            gen = efactory.getEntityBeanGenerator();
          }
          break;

        case 4:
          efactory = com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory.
              getCmp11EntityBeanGeneratorFactory();
          if (efactory != null) {
            gen = efactory.getEntityBeanGenerator();
          }
          break;

        case 5:
          efactory = com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory.
              getCmp20EntityBeanGeneratorFactory();
          if (efactory != null) {
            gen = efactory.getEntityBeanGenerator();
          }
          break;

      }
      // Reached when the type code is outside 0 to 5 or when the matching factory is unavailable.
      if (gen == null) {
        // no generator has been found
        return null;
      }

      // Entity generators also need the primary key and whether the project's application server
      // supports pool names; session generators skip this.
      if (options.isEntity()) {
        ( (EntityBeanGenerator)gen).setPrimaryKeyDesc(primaryKeyDesc);
        ( (EntityBeanGenerator)gen).setSupportsPoolNames(
            com.borland.jbuilder.enterprise.ejb.AppServerManager.getAppServer(project).
            supportsPoolNames());
      }

      // Every name comes from options except the bean class and superclass, which come from the
      // parameters.
      gen.setGenerateHeaders(generateHeaders);
      gen.setBeanBaseClass(superClass);
      gen.setBeanClassName(beanClass);
      gen.setBeanName(options.getBeanName());
      gen.setHomeClassName(options.getHomeClassName());
      gen.setJndiName(options.getJndiName());
      gen.setProject(project);
      gen.setRemoteClassName(options.getRemoteClassName());
      gen.setEjbGroup(options.getGroupFileNode());

      return gen.generate(options);

    }
    catch (Exception ex) {
      // Any failure during lookup, configuration or generation is printed and turned into a null
      // result instead of propagating.
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Checks the primary key class only for BMP and CMP 1.1. A primitive type is allowed only when
   * the server supports primitive keys, and any other entry must be a valid class name. On error
   * it selects the text, focuses the field, shows a dialog and returns false.
   */
  public boolean validateOptions(WizardHost wizardHost) {

    String cn = classNameField.getText();
    if (bmpRadio.isSelected() || cmp11Radio.isSelected()) {
      boolean supportsPrimitive =
          AppServerManager.getAppServer(wizardHost.getBrowser().getActiveProject()).supportsPrimitivePrimaryKeys();
      String err = null;
      if (JotNames.isPrimitive(cn) && !supportsPrimitive) {
        err = ResourceLookup.getMessage(105);
      }
      else if (!JotNames.isPrimitive(cn) && !JotNames.isValidClassName(cn)) {
        err = ResourceLookup.getMessage(83);
      }
      if (err != null) {
        classNameField.selectAll();
        classNameField.requestFocus();
        JOptionPane.showMessageDialog(wizardHost.getDialogParent(), err,
                                      ResourceLookup.getMessage(65),
                                      JOptionPane.ERROR_MESSAGE);

        return false;
      }

    }

    return true;
  }

  public String getFilename(String baseClassName) {
    // Adds a "Bean" suffix only when missing: "Order" gives "OrderBean.java", and "OrderBean"
    // gives "OrderBean.java".
    return !baseClassName.endsWith("Bean") ? baseClassName + "Bean.java" :
        baseClassName + ".java";
  }

  public String suggestName(JBProject project, String packageName,
                            String baseClassName) {

    // Numbering starts at 1 and rises until no such file exists. For example, if
    // "Enterprise1Bean.java" exists but "Enterprise2Bean.java" does not, the result is
    // "Enterprise2Bean". The result always carries a number.
    int i = 1;
    while (nodeExists(project, packageName,
                      baseClassName + i + "Bean.java")) {
      ++i;
    }
    return baseClassName + i + "Bean";

  }

  /**
   * Instance hooks for the superclass history delegate to the static helpers, so every wizard
   * instance shares one global list.
   */
  public void addSuperclassListItem(String className) {
    addEjbSuperclassListItem(className);
  }

  public String[] getSuperclassList() {
    return getEjbSuperclassList();
  }

  protected void finish() throws VetoException {
    super.finish();
    // The cast requires the group page to return an EJBGRPFileNode. Refreshing runs after
    // super.finish so it picks up what generation added to the group.
    EJBGRPFileNode gnode = (EJBGRPFileNode)groupPage.getGroupNode();
    gnode.refreshDdeBufferManager();
  }

  public void help(WizardPage wizardPage, WizardHost wizardHost) {
    JBuilderHelp.TOPIC_DNewEJB.show(wizardPage.getPageComponent(wizardHost));
  }

  /**
   * Add an item to the superclassList.
   * @param className the className to add to the list.
   */
  public static void addEjbSuperclassListItem(String className) {
    // The history rules for ordering and duplicates are those of ProjectUtil.updateHistoryList.
    com.borland.jbuilder.wizard.common.ProjectUtil.updateHistoryList(
        superclassHistoryProperty, className);
  }

  /**
   * Returns the list of superclasses
   * @return String[]
   */
  public static String[] getEjbSuperclassList() {
    ArrayList itemList = new ArrayList();
    boolean seedEntries = false;
    // Seeding covers both a null and an empty history and writes java.lang.Object back to the
    // global property, so the seed persists.
    if (superclassHistoryProperty.getValues() == null)
      seedEntries = true;
    else if (superclassHistoryProperty.getValues().length == 0)
      seedEntries = true;
    if (seedEntries) {
      superclassHistoryProperty.setValues(new String[] {
                                          "java.lang.Object"});
    }
    itemList.addAll(Arrays.asList(superclassHistoryProperty.getValues()));
    // Returns a new array copied from the property values.
    return (String[]) itemList.toArray(new String[itemList.size()]);
  }

  /**
   * This method composes the options needed by the Bean wizard.
   * @return A component that provides options to the Bean wizard.
   */
  private JComponent createOptionsPanel() {

    JPanel topPanel = new JPanel(new GridBagLayout());
    // interfacesPage and interfaceOptions are created here, so the constructor and createPage
    // depend on this method having run before they use them.
    interfacesPage = new EJBInterfacesPage(1);
    interfacesPage.setLargeIcon(null);
    interfacesPage.setPageStyle(1);
    interfacesPage.setSmallIcon(Icons.getIcon(Images.getImage(this.getClass(),
        "EnterpriseJavaBeanWizard.gif")));

    interfaceOptions = new EJBInterfaceOptions();
    interfacesPage.setOptions(interfaceOptions);

    ButtonGroup bg = new ButtonGroup();
    // Both session buttons start selected, but ButtonGroup.add deselects a selected button when
    // the group already has a selection, so stateless ends up the selected one.
    statelessRadio = new JRadioButton(ResourceLookup.getMessage(132),
                                      true);
    statefulRadio = new JRadioButton(ResourceLookup.getMessage(126),
                                     true);
    cmp11Radio = new JRadioButton(ResourceLookup.getMessage(21),
                                  false);
    cmp10Radio = new JRadioButton(ResourceLookup.getMessage(20),
                                  false);
    cmp20Radio = new JRadioButton(ResourceLookup.getMessage(22),
                                  false);
    bmpRadio = new JRadioButton(ResourceLookup.getMessage(4),
                                false);
    allowBeansOnlyCheck = new JCheckBox(ResourceLookup.getMessage(120));

    classNameLabel = new JLabel(ResourceLookup.getMessage(111));
    classNameField = new JTextField("java.lang.String");

    bg.add(statelessRadio);
    bg.add(statefulRadio);
    bg.add(bmpRadio);
    bg.add(cmp11Radio);
    bg.add(cmp10Radio);
    bg.add(cmp20Radio);

    statelessRadio.setMnemonic(ResourceLookup.getMessage(133).
                               charAt(0));
    statefulRadio.setMnemonic(ResourceLookup.getMessage(127).
                              charAt(0));
    bmpRadio.setMnemonic(ResourceLookup.getMessage(17).
                         charAt(0));
    cmp11Radio.setMnemonic(ResourceLookup.getMessage(26).
                           charAt(0));
    cmp10Radio.setMnemonic(ResourceLookup.getMessage(25).charAt(0));
    cmp20Radio.setMnemonic(ResourceLookup.getMessage(29).charAt(0));
    allowBeansOnlyCheck.setMnemonic(ResourceLookup.getMessage(121).
                                    charAt(0));
    classNameLabel.setDisplayedMnemonic(ResourceLookup.getMessage(114).
                                        charAt(0));

    classNameLabel.setLabelFor(classNameField);

    // Rows 0 to 7 hold stateless, stateful, the stateful check (indented 24), BMP, CMP 1.0, CMP
    // 1.1, CMP 2.0, and the indented primary key panel.
    topPanel.add(statelessRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));
    topPanel.add(statefulRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));
    topPanel.add(allowBeansOnlyCheck, new GridBagConstraints(0, 2, 2, 1, 1.0,
        0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 24, 0, 0), 0, 0));
    topPanel.add(bmpRadio, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));
    topPanel.add(cmp10Radio, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));
    topPanel.add(cmp11Radio, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));
    topPanel.add(cmp20Radio, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));

    JPanel classNamePanel = new JPanel();
    classNamePanel.setLayout(new GridBagLayout());
    topPanel.add(classNamePanel, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 24, 4, 4),
        0, 0));

    classNamePanel.add(classNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    classNamePanel.add(classNameField, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));

    statefulRadio.addItemListener(this);
    statelessRadio.addItemListener(this);
    bmpRadio.addItemListener(this);
    cmp10Radio.addItemListener(this);
    cmp11Radio.addItemListener(this);
    cmp20Radio.addItemListener(this);
    // Listeners were added after stateless was already selected, so this may fire no event; the
    // bean type is therefore set to 0 explicitly to match the stateless default.
    statelessRadio.setSelected(true);
    interfaceOptions.setBeanType(0);

    // Default the class name bit to disabled:
    classNameLabel.setEnabled(false);
    classNameField.setEnabled(false);

    return topPanel;
  }

  protected void initializeOptions() {
    // Configures the base class wizard page. The base allow-beans-only check is hidden because
    // this wizard shows its own in optionsGroup.
    options = new BeanOptions();

    options.rootName = ResourceLookup.getMessage(47);
    options.nameLabel = ResourceLookup.getMessage(46);

    // do not show the allow-beans-only check box.
    options.showAllowBeansOnlyCheck = false;
    options.allowBeansOnlyState = true;
    options.optionsGroup = createOptionsPanel();

    options.wizardImage = Images.getImage(this.getClass(),
                                          "EnterpriseJavaBeanWizard.gif");
    options.pageTitle = ResourceLookup.getMessage(48);

    options.instructions = ResourceLookup.getMessage(52);
  }

  protected void checkPage(WizardPage page) throws VetoException {
    super.checkPage(page);
    // When the group page is accepted, its node is stored in interfaceOptions so later pages see
    // the chosen group before generateBean sets it again.
    if (page == this.groupPage) {
      interfaceOptions.setGroupFileNode((FileNode)this.groupPage.getGroupNode());
    }
  }

  protected void createPage() {
    // The group page uses the EJB 1.1 descriptor pair.
    this.groupPage = new EjbGroupPage(
        new DeltaIcon(ICON_EJBWIZARDLARGE, 60), DescriptorList.PAIR_EJB_1_1);
    groupPage.getPreferredSize();
    addWizardPage(groupPage);

    // Uses options and interfaceOptions, so initializeOptions must have run first, or null options
    // are passed to the page.
    page = new EjbWizardPage1(this, options, interfaceOptions, this);
    addWizardPage(page);
  }

  public WizardPage invokeWizard(WizardHost host) {

    // Show only the CMP entity bean types that the app server's EJB
    // compliance level and the available generators support.
    int compliance =
        AppServerManager.getAppServer(host.getBrowser().getActiveProject()).getEjbCompliance();
    // All three CMP buttons start hidden. Compliance 1 shows CMP 1.0, 2 or more shows CMP 1.1, and
    // 3 also shows CMP 2.0, each only if its factory exists; for example, compliance 3 with both
    // factories shows CMP 1.1 and 2.0. BMP and session choices stay visible.
    cmp11Radio.setEnabled(false);
    cmp11Radio.setVisible(false);
    cmp20Radio.setEnabled(false);
    cmp20Radio.setVisible(false);
    cmp10Radio.setEnabled(false);
    cmp10Radio.setVisible(false);
    if (compliance == 1 && EjbGeneratorFactory
        .getCmp10EntityBeanGeneratorFactory() != null) {
      cmp10Radio.setEnabled(true);
      cmp10Radio.setVisible(true);
    }
    if (compliance >= 2 && EjbGeneratorFactory
        .getCmp11EntityBeanGeneratorFactory() != null) {
      cmp11Radio.setEnabled(true);
      cmp11Radio.setVisible(true);
    }
    if (compliance == 3 && EjbGeneratorFactory
        .getCmp20EntityBeanGeneratorFactory() != null) {
      cmp20Radio.setEnabled(true);
      cmp20Radio.setVisible(true);
    }
    return super.invokeWizard(host);
  }

  public EJBWizard() {
    super();
    setWizardTitle(ResourceLookup.getMessage(50));
    // interfacesPage must already have been created by createOptionsPanel through
    // initializeOptions; otherwise null would be added as a page.
    addWizardPage(interfacesPage);
  }

  public static void initOpenTool(byte bParam, byte majorVersion) {
    // The action is registered whether or not EJB support is found; update then disables it when
    // borlandServerPresent is false.
    WizardManager.registerWizardAction(wizardAction);
    try {
      // If the EJB API class cannot be loaded, the flag stays false without asking EjbEnablement.
      Class.forName("javax.ejb.SessionBean");
      borlandServerPresent = com.borland.jbuilder.enterprise.ejb.EjbEnablement.isBorlandAppServerPresent();
    }
    catch (ClassNotFoundException ex) {
      borlandServerPresent = false;
    }
  }

}
