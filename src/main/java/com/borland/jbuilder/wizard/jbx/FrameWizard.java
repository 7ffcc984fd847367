/*
 * Generates the source file for a new frame class whose superclass is assignable to java.awt.Frame
 * or javax.swing.JInternalFrame. generateBean saves both check-box states as global settings and
 * creates the file node. Through the project's Jot source model it writes the package, imports, a
 * public class with a public no-argument constructor, an optional static main that instantiates
 * the class, and optional header comments. It then commits and releases the model, opens the file
 * and refreshes the project tree. The superclass combo comes from a persisted history, and
 * initializeOptions must run first because it creates the two check boxes that generateBean reads.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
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

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Introspector;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class FrameWizard extends BasicClassWizard implements BeanGenerator
{
  /**
   * Caches this wizard's Class object, filled lazily in initializeOptions.
   */
  static Class wizardClass;
  JCheckBox headersCheckBox;
  JCheckBox mainCheckBox;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError that carries only the original
   * message.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Both option states are saved before generation starts, so they persist even if generation then
   * fails and only prints its exception.
   */
  public void generateBean(JBProject prj, String pkg, String cls, String superName) {
    CLASSWIZARD_MAIN.setBoolean(mainCheckBox.isSelected());
    CLASSWIZARD_HEADERS.setBoolean(headersCheckBox.isSelected());

    try {
      FileNode fnode = createNode(prj, pkg, cls + ".java");
      fnode.getBuffer();

      JotPackages jots = prj.getJotPackages();
      JotSourceFile jot = jots.getSourceFile(fnode.getUrl());

      // An empty package name means the default package, so no package statement is written.
      if (pkg.length() > 0) {
        jot.setPackage(pkg);
      }

      jot.addImport("java.awt.*");
      // The full superclass name is imported so that the short name given to setSuperclass
      // resolves, for example JFrame for "javax.swing.JFrame".
      jot.addImport(superName);

      JotClassSource jotCls = jot.addClass(null, false, cls, false);
      jotCls.setSuperclass(JotNames.getShortClassName(superName));
      jotCls.setModifiers(Modifier.PUBLIC);

      boolean useJBuilderTable = false;
      if (useJBuilderTable) {
        jotCls.addField(null, false, "Panel", "panel1").setInitializer("new Panel()");
      }

      JotMethodSource jotConstructor1 = jotCls.addConstructor(null, false);
      jotConstructor1.setModifiers(Modifier.PUBLIC);

      if (useJBuilderTable) {
        JotCodeBlock cb1 = jotConstructor1.getCodeBlock();
        cb1.addMethodCall(null, false, "super", "");
        JotTry jotTry = cb1.addTryStatement(null, false, new String[] {"Exception ex"}, false);
        JotCodeBlock cbTry = jotTry.getCodeBlock();
        cbTry.addMethodCall(null, false, "add", "panel1");
        cbTry.addMethodCall(null, false, "pack", "");

        JotCodeBlock cbCatch = jotTry.getCatches()[0].getCodeBlock();
        cbCatch.addMethodCall(null, false, "ex.printStackTrace", "");
      }

      // The generated main declares a local of the new class, named by decapitalizing the class
      // name. For example, "MyFrame" gives "MyFrame myFrame = new MyFrame();", while "URLFrame"
      // stays "URLFrame" because its first two letters are upper case.
      if (mainCheckBox.isSelected()) {
        JotMethodSource jotMethodSource = jotCls.addMethod(null, false, "void", "main");
        jotMethodSource.setModifiers(Modifier.PUBLIC | Modifier.STATIC);
        jotMethodSource.setParameterText("String[] args");

        JotCodeBlock cbMethod = jotMethodSource.getCodeBlock();
        cbMethod.addVariableDeclaration(null, false, cls,
                                        Introspector.decapitalize(cls))
                .setInitializer("new " + cls + "()");
      }

      if (headersCheckBox.isSelected()) {
        generateHeaderComments(prj, jot);
      }

      // The commit writes the changes to the file, and release then hands back the source file
      // obtained above.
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
    return WizardStrings.getString(167);
  }

  public boolean allowSuperclass(JBProject prj, String superName) {
    // Accepts a superclass only if isFrame confirms it through the project's Jot packages.
    return isFrame(prj.getJotPackages(), superName);
  }

  public void addSuperclassListItem(String superName) {
    ProjectUtil.updateHistoryList(superclassHistory, superName);
  }

  /**
   * A global superclass history stored under the key "wizards.framewizard".
   */
  private static final GlobalArrayProperty superclassHistory =
    new GlobalArrayProperty("wizards.framewizard", "superclass_history");

  /**
   * When the stored list is null or empty, it is seeded with JFrame, JInternalFrame and
   * java.awt.Frame and saved before being copied into a new array.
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
        "javax.swing.JFrame",
        "javax.swing.JInternalFrame",
        "java.awt.Frame",
        };
      superclassHistory.setValues(cList);
    }

    comboList.addAll(Arrays.asList(superclassHistory.getValues()));

    return (String[])comboList.toArray(new String[comboList.size()]);
  }

  public void help(WizardPage page, WizardHost host)
  {
    JBuilderHelp.TOPIC_DNewFrame.show(page.getPageComponent(host));
  }

  /**
   * True when cls loads and is assignable to java.awt.Frame or to javax.swing.JInternalFrame.
   * JInternalFrame is not a Frame subclass, so it needs its own check. Any exception yields false.
   */
  public static boolean isFrame(JotPackages jots, String cls)
  {
    try {
      Class clzz = jots.loadClass(cls);
      Class frame = jots.loadClass("java.awt.Frame");
      Class iframe = jots.loadClass("javax.swing.JInternalFrame");

      return frame.isAssignableFrom(clzz) || iframe.isAssignableFrom(clzz);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Builds a GridBagLayout panel with the main check box in row 0 and the headers check box in row
   * 1. Each is anchored west and stretched horizontally with weightx 1 and 5-pixel left, right and
   * bottom insets. Both initial states come from the persisted settings, and each mnemonic is the
   * first character of a localised string.
   */
  private JComponent createOptionsGroup() {
    JPanel optionsPanel = new JPanel();
    optionsPanel.setLayout(new GridBagLayout());
    mainCheckBox = new JCheckBox(WizardStrings.getString(75), CLASSWIZARD_MAIN.getBoolean());
    headersCheckBox = new JCheckBox(WizardStrings.getString(73), CLASSWIZARD_HEADERS.getBoolean());
    mainCheckBox.setMnemonic(WizardStrings.getString(76).charAt(0));
    headersCheckBox.setMnemonic(WizardStrings.getString(74).charAt(0));
    optionsPanel.add(mainCheckBox, new GridBagConstraints(0, 0, 1, 1, 1, 0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    optionsPanel.add(headersCheckBox, new GridBagConstraints(0, 1, 1, 1, 1, 0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    return optionsPanel;
  }

  /**
   * Fills the page options. The check boxes are created here, so this must precede generateBean.
   */
  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = WizardStrings.getString(69);
    options.nameLabel = WizardStrings.getString(68);
    options.optionsGroup = createOptionsGroup();
    Class clz = wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.jbx.FrameWizard")) : wizardClass;
    options.wizardImage = Images.getImage(clz, "FrameWizard.gif");
    options.pageTitle = WizardStrings.getString(72);
    options.instructions = WizardStrings.getString(71);
  }

  {
    // This instance initializer sets the wizard title for every instance before any constructor
    // body runs.
    setWizardTitle(WizardStrings.getString(70));
  }
}
