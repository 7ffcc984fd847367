/*
 * Generates the source file for a new dialog class in a project, using a Swing-style or an
 * AWT-style template depending on the chosen superclass. generateBean saves the headers option as
 * a global setting. It then sends the exact superclass java.awt.Dialog to generateAwtDialog and
 * every other superclass to generateBeanX. Each generator creates the file node and builds
 * package, imports, fields, constructors and methods through the project's Jot source model,
 * optionally adds header comments, commits and releases the model, and opens the file. The
 * superclass combo is fed from a persisted history, and allowSuperclass accepts only types
 * assignable to java.awt.Dialog. initializeOptions must run before generation, because it creates
 * the headers check box that both generators read.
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

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class DialogWizard extends BasicClassWizard implements BeanGenerator
{
  /**
   * Caches this wizard's Class object, filled lazily in initializeOptions so classForName runs at
   * most once while the cache is set.
   */
  static Class wizardClass;
  JCheckBox headersCheckBox;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps only the original
   * message, so callers handle no checked exception.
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
   * Template for every Dialog subclass except java.awt.Dialog itself, such as javax.swing.JDialog.
   * It emits fields panel1 and borderLayout1, a public (Frame, String, boolean) constructor that
   * calls super and then runs jbInit and pack inside a try that prints any exception, a public
   * no-argument constructor, and a jbInit that lays out panel1 and adds it to the content pane. An
   * exception during generation is printed, and the method returns without opening the file.
   */
  public void generateBeanX(JBProject prj, String pkg, String cls, String superName) {
    try {
      FileNode fnode = createNode(prj, pkg, cls + ".java");
      // Called only for its effect on the node; the returned buffer is discarded before the source
      // model is looked up by the node's URL.
      fnode.getBuffer();

      JotPackages jots = prj.getJotPackages();
      JotSourceFile jot = jots.getSourceFile(fnode.getUrl());

      // An empty package name means the default package, so no package statement is written.
      if (pkg.length() > 0) {
        jot.setPackage(pkg);
      }

      jot.addImport("java.awt.*");
      // The full superclass name is imported so that the short name set as the superclass
      // resolves; for example, "javax.swing.JDialog" is imported and the class extends JDialog.
      jot.addImport(superName);
      jot.addImport("javax.swing.*");

      JotClassSource jotCls = jot.addClass(null, false, cls, false);
      jotCls.setSuperclass(JotNames.getShortClassName(superName));
      jotCls.setModifiers(Modifier.PUBLIC);

      jotCls.addField(null, false, "JPanel", "panel1").setInitializer("new JPanel()");

      jotCls.addField(null, false, "BorderLayout", "borderLayout1").setInitializer("new BorderLayout()");

      JotMethodSource jotConstructor = jotCls.addConstructor(null, false);
      jotConstructor.setParameterText("Frame frame, String title, boolean modal");
      jotConstructor.setModifiers(Modifier.PUBLIC);
      JotCodeBlock cb = jotConstructor.getCodeBlock();

      cb.addMethodCall(null, false, "super", "frame, title, modal");

      // The generated try has exactly one catch clause, for Exception ex, which is why
      // getCatches()[0] below is the clause to fill.
      JotTry jotTry = cb.addTryStatement(null, false, new String[] {"Exception ex"}, false);
      JotCodeBlock cbTry = jotTry.getCodeBlock();

      cbTry.addMethodCall(null, false, "jbInit", "");
      cbTry.addMethodCall(null, false, "pack", "");

      JotCodeBlock cbCatch = jotTry.getCatches()[0].getCodeBlock();
      cbCatch.addMethodCall(null, false, "ex.printStackTrace", "");

      JotMethodSource jotConstructor1 = jotCls.addConstructor(null, false);
      jotConstructor1.setModifiers(Modifier.PUBLIC);
      JotCodeBlock cb1 = jotConstructor1.getCodeBlock();
      // Emitted as a plain statement, this(null, "", false), so the no-argument constructor passes
      // a null owner frame, an empty title and non-modal.
      cb1.addStatement(null, false, "this(null, \"\", false)");

      JotMethodSource jotMethodSource = jotCls.addMethod(null, false, "void", "jbInit");
      jotMethodSource.addThrowSpecifier(null, false, "Exception");
      JotCodeBlock cbMethod = jotMethodSource.getCodeBlock();
      cbMethod.addMethodCall(null, false, "panel1.setLayout", "borderLayout1");
      // java.awt.Dialog has no getContentPane, and generateBean sends that exact superclass to
      // generateAwtDialog, which adds panel1 directly instead.
      cbMethod.addMethodCall(null, false, "getContentPane().add", "panel1");

      // Header comments are added after the class body is complete and before the commit.
      if (headersCheckBox.isSelected()) {
        generateHeaderComments(prj, jot);
      }

      // The commit writes the model's changes to the file, and release then hands back the source
      // file obtained from getSourceFile above.
      jots.commit(jot);
      jots.release(jot);

      // Open the document
      browser.setActiveNode(fnode, true);
      // Refreshes the project tree so that the new file appears in it.
      wizardHost.getBrowser().getProjectView().refreshTree();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * AWT template. The main constructor enables window events, calls jbInit, adds panel1 straight
   * to the dialog and packs. Three public convenience constructors, (Frame), (Frame, boolean) and
   * (Frame, String), delegate to it with title "" and modal false where those are not given. Any
   * generation exception is printed.
   */
  public void generateAwtDialog(JBProject prj, String pkg, String cls, String superName) {
    try {
      FileNode fnode = createNode(prj, pkg, cls + ".java");
      fnode.getBuffer();

      JotPackages jots = prj.getJotPackages();
      JotSourceFile jot = jots.getSourceFile(fnode.getUrl());

      if (pkg.length() > 0) {
        jot.setPackage(pkg);
      }

      jot.addImport("java.awt.*");
      jot.addImport("java.awt.event.*");
      jot.addImport(superName);

      JotClassSource jotCls = jot.addClass(null, false, cls, false);
      jotCls.setSuperclass(JotNames.getShortClassName(superName));
      jotCls.setModifiers(Modifier.PUBLIC);

      jotCls.addField(null, false, "Panel", "panel1").setInitializer("new Panel()");

      jotCls.addField(null, false, "BorderLayout", "borderLayout1").setInitializer("new BorderLayout()");

      JotMethodSource jotConstructor = jotCls.addConstructor(null, false);
      jotConstructor.setParameterText("Frame frame, String title, boolean modal");
      jotConstructor.setModifiers(Modifier.PUBLIC);
      JotCodeBlock cb = jotConstructor.getCodeBlock();

      cb.addMethodCall(null, false, "super", "frame, title, modal");
      // The WINDOW_EVENT_MASK makes AWT deliver window events to the generated processWindowEvent,
      // which is how closing the window reaches cancel().
      cb.addMethodCall(null, false, "enableEvents", "AWTEvent.WINDOW_EVENT_MASK");

      JotTry jotTry = cb.addTryStatement(null, false, new String[] {"Exception ex"}, false);
      JotCodeBlock cbTry = jotTry.getCodeBlock();

      cbTry.addMethodCall(null, false, "jbInit", "");
      cbTry.addMethodCall(null, false, "add", "panel1");
      cbTry.addMethodCall(null, false, "pack", "");

      JotCodeBlock cbCatch = jotTry.getCatches()[0].getCodeBlock();
      cbCatch.addMethodCall(null, false, "ex.printStackTrace", "");

      JotMethodSource jotConstructor1 = jotCls.addConstructor(null, false);
      jotConstructor1.setParameterText("Frame frame");
      jotConstructor1.setModifiers(Modifier.PUBLIC);
      JotCodeBlock cb1 = jotConstructor1.getCodeBlock();
      cb1.addMethodCall(null, false, "this", "frame, \"\", false");

      JotMethodSource jotConstructor2 = jotCls.addConstructor(null, false);
      jotConstructor2.setParameterText("Frame frame, boolean modal");
      jotConstructor2.setModifiers(Modifier.PUBLIC);
      JotCodeBlock cb2 = jotConstructor2.getCodeBlock();
      cb2.addMethodCall(null, false, "this", "frame, \"\", modal");

      JotMethodSource jotConstructor3 = jotCls.addConstructor(null, false);
      jotConstructor3.setParameterText("Frame frame, String title");
      jotConstructor3.setModifiers(Modifier.PUBLIC);
      JotCodeBlock cb3 = jotConstructor3.getCodeBlock();
      cb3.addMethodCall(null, false, "this", "frame, title, false");

      JotMethodSource jotMethodSource = jotCls.addMethod(null, false, "void", "jbInit");
      jotMethodSource.addThrowSpecifier(null, false, "Exception");
      JotCodeBlock cbMethod = jotMethodSource.getCodeBlock();
      cbMethod.addMethodCall(null, false, "panel1.setLayout", "borderLayout1");

      JotMethodSource jotMethodSource1 = jotCls.addMethod(null, false,
          "void", "processWindowEvent");
      jotMethodSource1.setParameterText("WindowEvent e");
      jotMethodSource1.setModifiers(Modifier.PROTECTED);
      JotCodeBlock cbMethod1 = jotMethodSource1.getCodeBlock();
      // cancel() goes inside the if body for WINDOW_CLOSING. super.processWindowEvent is added to
      // the method body after the if, so it runs for every event, including a close.
      JotCodeBlock cbIfCancel = cbMethod1.addIfStatement(null, false,
          "e.getID() == WindowEvent.WINDOW_CLOSING").getCodeBlock();
      cbIfCancel.addMethodCall(null, false, "cancel", "");
      cbMethod1.addMethodCall(null, false, "super.processWindowEvent", "e");

      JotMethodSource jotMethodSource2 = jotCls.addMethod(null, false,
          "void", "cancel");
      JotCodeBlock cbMethod2 = jotMethodSource2.getCodeBlock();
      cbMethod2.addMethodCall(null, false, "dispose", "");

      if (headersCheckBox.isSelected()) {
        generateHeaderComments(prj, jot);
      }

      jots.commit(jot);
      jots.release(jot);

      // Open the document
      browser.setActiveNode(fnode, true);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The headers check box is the only option here; its initial state comes from the persisted
   * CLASSWIZARD_HEADERS value. Its mnemonic is the first character of a localised string, so
   * charAt(0) needs that string to be non-empty.
   */
  private JComponent createOptionsGroup() {
    headersCheckBox = new JCheckBox(WizardStrings.getString(73), CLASSWIZARD_HEADERS.getBoolean());
    headersCheckBox.setMnemonic(WizardStrings.getString(74).charAt(0));
    return headersCheckBox;
  }

  /**
   * Persists the check box state before generating, so the next run starts with the same choice.
   * Only the exact string "java.awt.Dialog" picks the AWT template; a subclass of Dialog goes to
   * generateBeanX.
   */
  public void generateBean(JBProject prj, String pkg, String cls, String superName) {
    CLASSWIZARD_HEADERS.setBoolean(headersCheckBox.isSelected());

    if (superName.equals("java.awt.Dialog")) {
      generateAwtDialog(prj, pkg, cls, superName);
    } else {
      generateBeanX(prj, pkg, cls, superName);
    }
  }

  public String getSuperclassErrorMessage()
  {
    return WizardStrings.getString(166);
  }

  public boolean allowSuperclass(JBProject prj, String superName) {
    return isDialog(prj.getJotPackages(), superName);
  }

  /**
   * A global history of superclasses used before, stored under the key "wizards.dialogwizard" and
   * shared by all projects.
   */
  private static final GlobalArrayProperty superclassHistory =
    new GlobalArrayProperty("wizards.dialogwizard", "superclass_history");

  public void addSuperclassListItem(String superName) {
    ProjectUtil.updateHistoryList(superclassHistory, superName);
  }

  /**
   * When the stored list is null or empty, it is first seeded with JDialog and java.awt.Dialog and
   * saved, so the combo always has entries on first use. The values are copied into a new array on
   * each call.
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
        "javax.swing.JDialog",
        "java.awt.Dialog",
        };
      superclassHistory.setValues(cList);
    }

    comboList.addAll(Arrays.asList(superclassHistory.getValues()));

    return (String[])comboList.toArray(new String[comboList.size()]);
  }

  public void help(WizardPage page, WizardHost host)
  {
    JBuilderHelp.TOPIC_DNewDialog.show(page.getPageComponent(host));
  }

  /**
   * True when cls loads and is java.awt.Dialog or a subclass of it, because isAssignableFrom also
   * accepts the class itself. Any exception, such as an unloadable name, yields false instead of
   * propagating.
   */
  public static boolean isDialog(JotPackages jots, String cls)
  {
    try {
      Class clzz = jots.loadClass(cls);
      Class dialog = jots.loadClass("java.awt.Dialog");

      return dialog.isAssignableFrom(clzz);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Fills the BeanOptions used to build the wizard page. createOptionsGroup runs here, so
   * headersCheckBox exists only after this call.
   */
  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = WizardStrings.getString(51);
    options.nameLabel = WizardStrings.getString(50);
    options.optionsGroup = createOptionsGroup();
    // The cached Class is used to locate the DialogWizard.gif image resource relative to this
    // wizard class.
    Class clz = wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.jbx.DialogWizard")) : wizardClass;
    options.wizardImage = Images.getImage(clz, "DialogWizard.gif");
    options.pageTitle = WizardStrings.getString(57);
    options.instructions = WizardStrings.getString(55);
  }

  {
    // This instance initializer runs for every instance before any constructor body, so the title
    // is always set.
    setWizardTitle(WizardStrings.getString(53));
  }
}
