/*
 * Builds a new plain Java class source file from an options page and keeps a persistent history of
 * superclass names. The options can implement an interface, add a default constructor, add a main
 * method and add stubs for inherited abstract methods. initializeOptions builds the page and the
 * check-box panel that generateBean and saveSettings later read, so it must run first.
 * generateBean stores the box states, creates the file node, shapes the class through the
 * project's Jot source model, then commits, releases and opens the file. If the Jot model reports
 * the chosen supertype as an interface, the class implements it; otherwise the supertype becomes
 * the superclass.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.method.MethodWizard;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.util.Images;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is the Java class wizard.  It lets the user create a Java class.
 */
public class ClassWizard extends BasicClassWizard implements BeanGenerator {

  /**
   * Created in createOptionsPanel and null until then; generateBean and saveSettings read them.
   */
  JCheckBox headerCommentsBox;
  JCheckBox abstractBox;
  JCheckBox mainBox;
  JCheckBox defaultCtorBox;
  JCheckBox publicBox;
  /**
   * Global list of earlier superclass names, kept under a different key from the bean wizard's
   * list and seeded by getSuperclassList when empty.
   */
  private static final GlobalArrayProperty superclassHistory = new GlobalArrayProperty(
      "wizards.classwizard", "superclass_history");
  private static final String wizardPropertyName = "wizards.classwizard";
  static Class wizardClass;    // cached class reference used to load the wizard image


  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * Generates the source file of the new class.
   */
  public void generateBean(JBProject p, String packageName, String fileName, String superclassName) {
    // Called before the try block, so the box states are stored even if generation fails.
    saveSettings();
    try {
      FileNode fileNode = createNode(p, packageName, fileName + ".java");

      fileNode.getBuffer();
      JotPackages jp = p.getJotPackages();
      JotSourceFile jsf = jp.getSourceFile(fileNode.getUrl());
      boolean isInterface = isInterface(jp, superclassName);

      // An empty name means the default package, so no package clause is written.
      if (packageName.length() > 0)
        jsf.setPackage(packageName);
      // java.lang types need no import; any other name is imported, for example
      // "java.io.Serializable" even though it will be implemented rather than extended.
      if (!superclassName.startsWith("java.lang."))
        jsf.addImport(superclassName);

      // The generated type is always a class here, even when the supertype is an interface.
      JotClassSource jcs = jsf.addClass(null, false, fileName, false);
      // For an interface supertype no superclass is set; the interface is implemented near the end
      // instead, and the class is made public regardless of the public box.
      if (!superclassName.equals("java.lang.Object") && !isInterface) {
        jcs.setSuperclass(JotNames.getShortClassName(superclassName));
      }
      if (publicBox.isSelected() || isInterface) {
        jcs.setModifiers(java.lang.reflect.Modifier.PUBLIC);
      }
      if (defaultCtorBox.isSelected()) {
        JotMethodSource jms = jcs.addConstructor(null, false);
        jms.setModifiers(java.lang.reflect.Modifier.PUBLIC);
      }
      // Stub generation has its own try, so a failure there is printed and the remaining members
      // are still added; it runs after setSuperclass, once the class names its superclass.
      if (abstractBox.isSelected()) {
        try {
          MethodWizard.generateAbstractStubs(jcs, true);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      if (mainBox.isSelected()) {
        JotMethodSource jms = jcs.addMethod(null, false, "void", "main");
        jms.setModifiers(java.lang.reflect.Modifier.PUBLIC | java.lang.reflect.Modifier.STATIC);
        jms.setParameterText("String[] args");
        JotCodeBlock jcb = jms.getCodeBlock();
        if (defaultCtorBox.isSelected()) {
          // Same naming as the bean wizard: "MyClass" gives local variable "myClass1" initialized
          // with new MyClass(); without the default constructor box, main stays empty.
          jcb.addVariableDeclaration(null, false, fileName, Introspector.decapitalize(fileName) + "1")
              .setInitializer("new " + fileName + "()");
        }
      }
      if (isInterface) {
        // The interface is implemented only after the constructor, stubs and main have been added.
        com.borland.jbuilder.wizard.iface.InterfaceWizard.implementClass(jcs, superclassName, jp, true);
      }
      if (headerCommentsBox.isSelected()) {
        generateHeaderComments(p, jsf);
      }
      // Commit writes the edits before the source is released; then the node is opened and the
      // project tree refreshed.
      jp.commit(jsf);
      jp.release(jsf);
      browser.setActiveNode(fileNode, true);
      wizardHost.getBrowser().getProjectView().refreshTree();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void saveSettings() {
    CLASSWIZARD_PUBLIC.setBoolean(publicBox.isSelected());
    CLASSWIZARD_DEFAULT_CTOR.setBoolean(defaultCtorBox.isSelected());
    CLASSWIZARD_MAIN.setBoolean(mainBox.isSelected());
    CLASSWIZARD_ABSTRACT.setBoolean(abstractBox.isSelected());
    CLASSWIZARD_HEADERS.setBoolean(headerCommentsBox.isSelected());
  }
  
  public void addSuperclassListItem(String newClass) {
    ProjectUtil.updateHistoryList(superclassHistory, newClass);
  }

  /**
   * gets the superclass list
   */
  public String[] getSuperclassList() {
    ArrayList dropListSelections = new ArrayList();
    boolean nullProp = false;
    if (superclassHistory.getValues() == null)
      nullProp = true;
    else if (superclassHistory.getValues().length == 0)
      nullProp = true;

    // Null and empty history both trigger seeding with three defaults, written back to the global
    // property so later calls return them too.
    if (nullProp) {
      superclassHistory.setValues(new String[] {
          "java.lang.Object",
          "javax.swing.JComponent",
          "java.awt.Component",
      });
    }

    // The result is a fresh array in stored order.
    dropListSelections.addAll(Arrays.asList(superclassHistory.getValues()));

    String[] revert = new String[dropListSelections.size()];
    return (String[]) dropListSelections.toArray(revert);
  }

  public void help(WizardPage wizardPage, WizardHost wizardHost) {
    JBuilderHelp.TOPIC_DNewJavaFile.show(wizardPage.getPageComponent(wizardHost));
  }

  private JComponent createOptionsPanel() {
    JPanel out = new JPanel(new GridBagLayout());
    // All five boxes start from stored settings, which saveSettings updates at each generation.
    publicBox = new JCheckBox(WizardStrings.getString(150), CLASSWIZARD_PUBLIC.getBoolean());
    defaultCtorBox = new JCheckBox(WizardStrings.getString(48), CLASSWIZARD_DEFAULT_CTOR.getBoolean());
    mainBox = new JCheckBox(WizardStrings.getString(75), CLASSWIZARD_MAIN.getBoolean());
    abstractBox = new JCheckBox(WizardStrings.getString(0), CLASSWIZARD_ABSTRACT.getBoolean());
    headerCommentsBox = new JCheckBox(WizardStrings.getString(73), CLASSWIZARD_HEADERS.getBoolean());
    publicBox.setMnemonic(WizardStrings.getString(151).charAt(0));
    defaultCtorBox.setMnemonic(WizardStrings.getString(49).charAt(0));
    mainBox.setMnemonic(WizardStrings.getString(76).charAt(0));
    abstractBox.setMnemonic(WizardStrings.getString(1).charAt(0));
    headerCommentsBox.setMnemonic(WizardStrings.getString(74).charAt(0));
    out.add(publicBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 2, 2), 0, 0));
    out.add(defaultCtorBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 4), 0, 0));
    out.add(mainBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 2, 2), 0, 0));
    out.add(abstractBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 4), 0, 0));
    // The header box takes the left column of the third row.
    out.add(headerCommentsBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 2, 2), 0, 0));
    return out;
  }

  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = WizardStrings.getString(38);
    options.nameLabel = WizardStrings.getString(31);
    // The beans-only check is hidden and off for plain classes.
    options.showAllowBeansOnlyCheck = false;
    options.allowBeansOnlyState = false;
    options.optionsGroup = createOptionsPanel();
    // The Class object is loaded once by name and cached, then used with the file name to look up
    // the page image.
    options.wizardImage = Images.getImage(wizardClass == null ? (wizardClass = loadClass("com.borland.jbuilder.wizard.jbx.ClassWizard")) : wizardClass,  "ClassWizard.gif");
    options.pageTitle = WizardStrings.getString(41);
    options.instructions = WizardStrings.getString(40);
  }

  /**
   * The constructor for the wizard.
   */
  public ClassWizard() {
    setWizardTitle(WizardStrings.getString(39));
  }

}
