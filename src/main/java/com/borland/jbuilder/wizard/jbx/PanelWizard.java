/*
 * Generates a new panel class as Java source in a project. The class extends the chosen
 * superclass, holds a BorderLayout field, and calls jbInit from its constructor. The superclass
 * must be assignable to java.awt.Component. Names passed to addSuperclassListItem go into a
 * persistent history that fills the superclass list. initializeOptions must run before
 * generateBean, since it creates the header check box that generation reads.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.util.Images;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class PanelWizard extends BasicClassWizard implements BeanGenerator {

  JCheckBox headerCheckBox;
  /**
   * Static, so every PanelWizard instance reads and updates the same stored history.
   */
  private static final GlobalArrayProperty superclassHistory = new
      GlobalArrayProperty("wizards.panelwizard",
                          "superclass_history");

  public void generateBean(JBProject project, String pkg, String className,
                           String superclassName) {

    // Saves the check box state first so the next wizard opens with the same header choice.
    BasicClassWizard.CLASSWIZARD_HEADERS.setBoolean(headerCheckBox.isSelected());

    try {
      FileNode newBean = BasicClassWizard.createNode(project,
          pkg,
          className + ".java");
      newBean.getBuffer();

      // Package.
      JotPackages packages = project.getJotPackages();
      JotSourceFile sourceFile = packages.getSourceFile(newBean.getUrl());
      // An empty package name leaves the file in the default package with no package statement.
      if (pkg.length() > 0) {
        sourceFile.setPackage(pkg);
      }
      // java.awt.* covers the generated BorderLayout field; the superclass is imported by full
      // name because the class names it by its short name.
      sourceFile.addImport("java.awt.*");
      sourceFile.addImport(superclassName);

      // Class.
      JotClassSource classSource = sourceFile.addClass(null, false,
          className,
          false);
      classSource.setSuperclass(JotNames.getShortClassName(superclassName));
      classSource.setModifiers(1);

      // Fields.
      classSource.addField(null, false,
          "BorderLayout",
          "borderLayout1").setInitializer("new BorderLayout()");

      // Constructor.
      JotMethodSource constructor = classSource.addConstructor(null,
          false);
      constructor.setModifiers(1);
      // Builds the constructor body as try { jbInit(); } catch (Exception ex) {
      // ex.printStackTrace(); }; the single exception type yields exactly one catch, which index 0
      // below relies on.
      JotTry tryInitialize = constructor.getCodeBlock().addTryStatement(null,
          false,
          new String[] {"Exception ex"},
          false);
      tryInitialize.getCodeBlock().addMethodCall(null, false, "jbInit",
          "");
      tryInitialize.getCatches()[0].getCodeBlock().addMethodCall(null, false,
          "ex.printStackTrace",
          "");

      // jbInit method.
      JotMethodSource jbInit = classSource.addMethod(null, false, "void",
          "jbInit");
      jbInit.addThrowSpecifier(null, false, "Exception");
      jbInit.getCodeBlock().addMethodCall(null, false,
          "this.setLayout",
          "borderLayout1");

      // Header comments.
      if (headerCheckBox.isSelected()) {
        // Header comments are added before commit so they are part of the committed source.
        generateHeaderComments(project, sourceFile);
      }

      packages.commit(sourceFile);
      packages.release(sourceFile);

      browser.setActiveNode(newBean, true);
      wizardHost.getBrowser().getProjectView().refreshTree();
    }
    catch (Exception ex) {
      // Any failure while creating or generating is only printed; the method returns normally and
      // the caller is not told.
      ex.printStackTrace();
    }
  }

  /**
   * For example, javax.swing.JPanel is accepted while java.lang.String is rejected.
   */
  public boolean allowSuperclass(JBProject project, String className) {
    return isComponent(project.getJotPackages(), className);
  }

  public String getSuperclassErrorMessage() {
    return WizardStrings.getString(165);
  }

  public void addSuperclassListItem(String className) {
    ProjectUtil.updateHistoryList(superclassHistory, className);
  }

  public String[] getSuperclassList() {
    ArrayList superclassList = new ArrayList();
    boolean updateList = false;
    // A missing or empty history is seeded and written back, so the first call returns
    // {javax.swing.JPanel, java.awt.Panel}.
    if (superclassHistory.getValues() == null) {
      updateList = true;
    }
    else if (superclassHistory.getValues().length == 0) {
      updateList = true;
    }
    if (updateList) {
      superclassHistory.setValues(new String[] {
                                  "javax.swing.JPanel", "java.awt.Panel"});
    }
    superclassList.addAll(Arrays.asList(superclassHistory.getValues()));
    return (String[]) superclassList.toArray(new String[superclassList.size()]);
  }

  public void help(WizardPage page, WizardHost wizardHost) {
    JBuilderHelp.TOPIC_DNewPanel.show(page.getPageComponent(wizardHost));
  }

  /**
   * Returns true if the class is assignable to java.awt.Component
   */
  public static boolean isComponent(JotPackages jotPackages, String className) {
    // Any load failure, such as an unknown class name, yields false instead of an exception.
    try {
      Class classToTest = jotPackages.loadClass(className);
      Class componentClass = jotPackages.loadClass("java.awt.Component");
      return componentClass.isAssignableFrom(classToTest);
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Must run before generateBean, which dereferences headerCheckBox; the box starts from the
   * stored CLASSWIZARD_HEADERS value.
   */
  private JComponent createOptionsGroup() {
    headerCheckBox = new JCheckBox(WizardStrings.getString(73),
                                   CLASSWIZARD_HEADERS.getBoolean());
    headerCheckBox.setMnemonic(WizardStrings.getString(74).charAt(0));
    return headerCheckBox;
  }

  /**
   * Initializes the panel wizard options.
   */
  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = WizardStrings.getString(139);
    options.nameLabel = WizardStrings.getString(138);
    options.optionsGroup = createOptionsGroup();
    options.pageTitle = WizardStrings.getString(142);
    options.instructions = WizardStrings.getString(141);
    options.wizardImage = Images.getImage(PanelWizard.class, "PanelWizard.gif");
  }

  /**
   * PanelWizard constructor
   */
  public PanelWizard() {
    setWizardTitle(WizardStrings.getString(140));
  }
}
