/*
 * Generates the source file for a new interface, or for a class when the chosen base type is not
 * an interface. generateBean saves the headers option and creates the file node. With no base type
 * it always emits an interface; otherwise it emits an interface only if isInterface reports the
 * base type as one. A base type is imported unless it is in java.lang and is added by its short
 * name through addInterface. createPage swaps in InterfaceWizardPage, which maps the NONE entry to
 * an empty base name before calling generateBean.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.util.Images;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class InterfaceWizard extends BasicClassWizard implements BeanGenerator
{
  static Class wizardClass;
  JCheckBox headersCheckBox;

  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public void generateBean(JBProject prj, String pkg, String cls, String superName) {
    CLASSWIZARD_HEADERS.setBoolean(headersCheckBox.isSelected());

    try {
      FileNode fnode = createNode(prj, pkg, cls + ".java");
      fnode.getBuffer();

      JotPackages jots = prj.getJotPackages();
      JotSourceFile jot = jots.getSourceFile(fnode.getUrl());

      // An empty superName means NONE was chosen on the page, so an interface with no supertype is
      // produced. For a named base type, addClass receives the result of isInterface.
      boolean isInterface = true;
      if (superName.length() > 0) {
        isInterface = isInterface(jots, superName);
      }

      if (pkg.length() > 0) {
        jot.setPackage(pkg);
      }

      // java.lang types need no import, so a base type such as java.lang.Runnable is referred to
      // by its short name with no import line.
      if (superName.length() > 0 && !superName.startsWith("java.lang.")) {
        jot.addImport(superName);
      }

      JotClassSource jotCls = jot.addClass(null, false, cls, isInterface);
      if (superName.length() > 0) {
        // Only the short name is written; it resolves through the import added above or through
        // java.lang.
        jotCls.addInterface(null, false, JotNames.getShortClassName(superName));
      }
      jotCls.setModifiers(Modifier.PUBLIC);

      if (headersCheckBox.isSelected()) {
        generateHeaderComments(prj, jot);
      }

      jots.commit(jot);
      jots.release(jot);

      // Open the document
      browser.setActiveNode(fnode, true);
      wizardHost.getBrowser().getProjectView().refreshTree();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getSuperclassErrorMessage()
  {
    return WizardStrings.getString(168);
  }

  public boolean allowSuperclass(JBProject prj, String superName) {
    return isInterface(prj.getJotPackages(), superName);
  }

  public void addSuperclassListItem(String superName)
  {
    ProjectUtil.updateHistoryList(superclassHistory, superName);
  }
  
  /**
   * A localised label for the no-base-type entry. The page compares it by equals with the combo
   * text, so the seeded list and the page must use this same string.
   */
  public static final String NONE = WizardStrings.getString(111);

  /**
   * A global base-type history stored under the key "wizards.ifacewizard".
   */
  private static final GlobalArrayProperty superclassHistory =
    new GlobalArrayProperty("wizards.ifacewizard", "superclass_history");

  /**
   * When the stored list is null or empty, it is seeded with NONE first and then several
   * java.beans interfaces and org.omg.CORBA.Object, saved, and copied into a new array.
   */
  public String[] getSuperclassList()
  {
    ArrayList comboList = new ArrayList();
    boolean createDefaultList = false;
    if (superclassHistory.getValues() == null) {
      createDefaultList = true;
    } else if (superclassHistory.getValues().length == 0) {
      createDefaultList = true;
    }

    if (createDefaultList) {
      String[] cList = new String[] {
        NONE,
        "java.beans.BeanInfo",
        "java.beans.Customizer",
        "java.beans.PropertyChangeListener",
        "java.beans.PropertyEditor",
        "java.beans.VetoableChangeListener",
        "java.beans.Visibility",
        "org.omg.CORBA.Object",
        };
      superclassHistory.setValues(cList);
    }

    comboList.addAll(Arrays.asList(superclassHistory.getValues()));

    return (String[])comboList.toArray(new String[comboList.size()]);
  }

  public void help(WizardPage page, WizardHost host)
  {
    JBuilderHelp.TOPIC_DNewInterface.show(page.getPageComponent(host));
  }

  private JComponent createOptionsGroup() {
    headersCheckBox = new JCheckBox(WizardStrings.getString(73), CLASSWIZARD_HEADERS.getBoolean());
    headersCheckBox.setMnemonic(WizardStrings.getString(74).charAt(0));
    return headersCheckBox;
  }

  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = WizardStrings.getString(90);
    options.nameLabel = WizardStrings.getString(88);
    options.optionsGroup = createOptionsGroup();
    options.allowBeansOnlyState = false;
    Class clz = wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.jbx.InterfaceWizard")) : wizardClass;
    options.wizardImage = Images.getImage(clz, "InterfaceWizard.gif");
    options.pageTitle = WizardStrings.getString(96);
    options.instructions = WizardStrings.getString(94);
  }

  /**
   * Replaces the standard page with InterfaceWizardPage, which understands the NONE entry, and
   * registers it with the wizard.
   */
  protected void createPage() {
    page = new InterfaceWizardPage(this, options);
    addWizardPage(page);
  }

  {
    setWizardTitle(WizardStrings.getString(92));
  }
}
