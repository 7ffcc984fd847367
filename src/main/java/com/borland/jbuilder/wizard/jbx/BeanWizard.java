/*
 * Builds a new JavaBean source file from the choices on an options page, and keeps a persistent
 * history of superclass names for the page's drop list. initializeOptions builds the page
 * description, including the check-box panel from createOptionsPanel. generateBean later reads
 * those boxes, so the panel must exist before generation runs. generateBean creates the file node
 * and shapes the class through the project's Jot source model. It follows each box and whether the
 * superclass is a container or an interface, then commits, releases and opens the file. Most box
 * states are written back to stored settings at the start of generation.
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
import com.borland.jbuilder.jot.JotVariableDeclaration;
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
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is the Java bean wizard.  It lets the user create a java bean.
 */
public class BeanWizard extends BasicClassWizard implements BeanGenerator {

  /**
   * The five boxes are created in createOptionsPanel and read by generateBean and saveSettings;
   * they are null until the panel is built.
   */
  JCheckBox headerCommentsBox;
  JCheckBox sampleBox;
  JCheckBox mainBox;
  JCheckBox defaultCtorBox;
  JCheckBox publicBox;
  /**
   * Global list of previously used superclass names, seeded with defaults by getSuperclassList
   * when empty and extended through addSuperclassListItem.
   */
  private static final GlobalArrayProperty superclassHistory = new GlobalArrayProperty(
      "wizards.beanwizard", "superclass_history");
  static Class wizardClass;    // cached class reference used to load the wizard image


  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrowing as an Error lets callers use this inside an expression without handling a
      // checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * Generates the source file of the new bean.
   */
  public void generateBean(JBProject p, String packageName, String fileName, String superclassName) {
    // Runs before the try block, so the box states are stored even if generation later fails.
    saveSettings();
    try {
      FileNode fileNode = createNode(p, packageName, fileName + ".java");

      // The buffer is fetched before the Jot model is asked for the file; the returned value is
      // not used here.
      fileNode.getBuffer();
      JotPackages jp = p.getJotPackages();
      JotSourceFile jsf = jp.getSourceFile(fileNode.getUrl());
      boolean isContainer = isContainer(jp, superclassName);
      boolean isInterface = isInterface(jp, superclassName);

      // An empty package name means the default package, so no package clause is written.
      if (packageName.length() > 0)
        jsf.setPackage(packageName);
      if (isContainer)
        jsf.addImport("java.awt.*");
      // Types in java.lang are implicitly imported; for example "javax.swing.JPanel" gets an
      // import while "java.lang.Object" does not.
      if (!superclassName.startsWith("java.lang."))
        jsf.addImport(superclassName);

      // When the chosen supertype is an interface, the generated type is itself declared as an
      // interface, and the supertype is attached through addInterface rather than as a superclass.
      JotClassSource jcs = jsf.addClass(null, false, fileName, isInterface);
      // java.lang.Object is left implicit; other names are written in short form, such as
      // "JPanel", which the import above makes resolvable.
      if (!superclassName.equals("java.lang.Object")) {
        if (!isInterface)
          jcs.setSuperclass(JotNames.getShortClassName(superclassName));
        else
          jcs.addInterface(null, false, JotNames.getShortClassName(superclassName));
      }
      if (publicBox.isSelected())
        jcs.setModifiers(java.lang.reflect.Modifier.PUBLIC);

      // An interface gets no fields, constructor or methods from the boxes; only header comments
      // may still be added.
      if (!isInterface) {
        if (isContainer) {
          // The layout field is added for every container, even when no constructor is generated
          // to use it.
          JotVariableDeclaration jvd = jcs.addField(null, false, "BorderLayout", "borderLayout1");
          jvd.setInitializer("new BorderLayout()");
        }
        if (sampleBox.isSelected()) {
          JotVariableDeclaration jvd = jcs.addField(null, false, "String", "sample");
          jvd.setInitializer(WizardStrings.getString(156));
          jvd.setModifiers(java.lang.reflect.Modifier.PRIVATE);
        }
        if (defaultCtorBox.isSelected()) {
          JotMethodSource jms = jcs.addConstructor(null, false);
          jms.setModifiers(java.lang.reflect.Modifier.PUBLIC);
          if (isContainer) {
            // The constructor wraps jbInit in a try/catch for Exception because jbInit is declared
            // to throw Exception; the catch prints the stack trace.
            JotTry jt = jms.getCodeBlock().addTryStatement(null, false, new String[] {"Exception ex"}, false);
            jt.getCodeBlock().addMethodCall(null, false, "jbInit", "");
            jt.getCatches()[0].getCodeBlock().addMethodCall(null, false, "ex.printStackTrace", "");
            jms = jcs.addMethod(null, false, "void", "jbInit");
            jms.addThrowSpecifier(null, false, "Exception");
            jms.setModifiers(java.lang.reflect.Modifier.PRIVATE);
            // jbInit installs the borderLayout1 field, so it depends on the container branch above
            // having declared that field.
            jms.getCodeBlock().addMethodCall(null, false, "this.setLayout", "borderLayout1");
          }
        }
        // The sample property gets a public getter and setter paired with the private field added
        // earlier.
        if (sampleBox.isSelected()) {
          JotMethodSource jms = jcs.addMethod(null, false, "String", "getSample");
          jms.setModifiers(java.lang.reflect.Modifier.PUBLIC);
          jms.getCodeBlock().addReturnStatement(null, false, "sample");

          jms = jcs.addMethod(null, false, "void", "setSample");
          jms.setParameterText("String newSample");
          jms.setModifiers(java.lang.reflect.Modifier.PUBLIC);
          jms.getCodeBlock().addStatement(null, false, "sample = newSample");
        }
        if (mainBox.isSelected()) {
          JotMethodSource jms = jcs.addMethod(null, false, "void", "main");
          jms.setModifiers(java.lang.reflect.Modifier.PUBLIC | java.lang.reflect.Modifier.STATIC);
          jms.setParameterText("String[] args");
          JotCodeBlock jcb = jms.getCodeBlock();
          if (defaultCtorBox.isSelected()) {
            // The local variable name is the decapitalized class name plus "1": "MyBean" gives
            // "myBean1", while "URLBean" gives "URLBean1" because Introspector keeps names whose
            // first two letters are upper case. Without the default constructor box, main is left
            // empty.
            jcb.addVariableDeclaration(null, false, fileName, Introspector.decapitalize(fileName) + "1")
                .setInitializer("new " + fileName + "()");
          }
        }
      }
      if (headerCommentsBox.isSelected()) {
        generateHeaderComments(p, jsf);
      }
      // Edits are committed to the file before the Jot source is released; the node is then opened
      // in the browser and the project tree refreshed.
      jp.commit(jsf);
      jp.release(jsf);
      browser.setActiveNode(fileNode, true);
      wizardHost.getBrowser().getProjectView().refreshTree();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void saveSettings() {
    // The sample box is not stored; the public flag is written here, but createOptionsPanel in
    // this class always starts the public box checked.
    CLASSWIZARD_PUBLIC.setBoolean(publicBox.isSelected());
    CLASSWIZARD_DEFAULT_CTOR.setBoolean(defaultCtorBox.isSelected());
    CLASSWIZARD_MAIN.setBoolean(mainBox.isSelected());
    CLASSWIZARD_HEADERS.setBoolean(headerCommentsBox.isSelected());
  }
  
  /**
   * adds an entry to the bean wizard's superclass history list.
   */
  public void addSuperclassListItem(String newClass) {
    ProjectUtil.updateHistoryList(superclassHistory, newClass);
  }

  /**
   * gets the superclass list
   */
  public String[] getSuperclassList() {
    ArrayList dropListSelections = new ArrayList();
    boolean nullProp = false;
    // A missing and an empty history are treated alike; the defaults are written back into the
    // global property, so later calls see them as stored history.
    if (superclassHistory.getValues() == null)
      nullProp = true;
    else if (superclassHistory.getValues().length == 0)
      nullProp = true;

    if (nullProp) {
      superclassHistory.setValues(new String[] {
          "javax.swing.JPanel",
          "javax.swing.JComponent",
          "java.awt.Panel",
          "java.lang.Object",
      });
    }

    // The returned array is a new copy in stored history order.
    dropListSelections.addAll(Arrays.asList(superclassHistory.getValues()));

    String[] revert = new String[dropListSelections.size()];
    return (String[]) dropListSelections.toArray(revert);
  }

  public void help(WizardPage wizardPage, WizardHost wizardHost) {
    JBuilderHelp.TOPIC_DNewJavaBean.show(wizardPage.getPageComponent(wizardHost));
  }

  /**
   * creates the options panel for the wizard page
   */
  private JComponent createOptionsPanel() {
    JPanel out = new JPanel(new GridBagLayout());
    // The public box always starts checked and the sample box unchecked; the other three start
    // from stored settings. Each mnemonic is the first character of its resource string.
    publicBox = new JCheckBox(WizardStrings.getString(150), true);
    sampleBox = new JCheckBox(WizardStrings.getString(77), false);
    defaultCtorBox = new JCheckBox(WizardStrings.getString(48), CLASSWIZARD_DEFAULT_CTOR.getBoolean());
    mainBox = new JCheckBox(WizardStrings.getString(75), CLASSWIZARD_MAIN.getBoolean());
    headerCommentsBox = new JCheckBox(WizardStrings.getString(73), CLASSWIZARD_HEADERS.getBoolean());

    publicBox.setMnemonic(WizardStrings.getString(151).charAt(0));
    defaultCtorBox.setMnemonic(WizardStrings.getString(49).charAt(0));
    mainBox.setMnemonic(WizardStrings.getString(76).charAt(0));
    sampleBox.setMnemonic(WizardStrings.getString(78).charAt(0));
    headerCommentsBox.setMnemonic(WizardStrings.getString(74).charAt(0));

    // Boxes fill two columns; the header box sits at grid row 3 with row 2 empty, and
    // GridBagLayout gives an empty row no height, so it appears directly under the second row.
    out.add(publicBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 2, 2), 0, 0));
    out.add(defaultCtorBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 4), 0, 0));
    out.add(mainBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 2, 2), 0, 0));
    out.add(sampleBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 4), 0, 0));
    out.add(headerCommentsBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 4, 2, 2), 0, 0));
    return out;
  }

  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = WizardStrings.getString(102);
    options.nameLabel = WizardStrings.getString(25);
    // Unlike the class wizard, this page shows the beans-only check and starts it switched on.
    options.showAllowBeansOnlyCheck = true;
    options.allowBeansOnlyState = true;
    options.optionsGroup = createOptionsPanel();
    // The Class object is loaded once by name and cached in wizardClass, then used with the file
    // name to look up the page image.
    options.wizardImage = Images.getImage(wizardClass == null ? (wizardClass = loadClass("com.borland.jbuilder.wizard.jbx.BeanWizard")) : wizardClass,  "BeanWizard.gif");
    options.pageTitle = WizardStrings.getString(108);
    options.instructions = WizardStrings.getString(106);
  }

  /**
   * The constructor for the wizard.
   */
  public BeanWizard() {
    setWizardTitle(WizardStrings.getString(104));
  }

}
