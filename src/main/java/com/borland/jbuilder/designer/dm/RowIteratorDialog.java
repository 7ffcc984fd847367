/*
 * Builds the dialog that generates or updates a Java class wrapping a data set's columns with
 * typed getters and setters, plus optional bind and navigation methods. The constructor lays out
 * the controls and fills the class-name combo from the designer column node. When the dialog
 * closes with the OK result, actionPerformed copies the checkbox states into static flags and
 * calls generateRowIteratorClass. That method locates the target source through findSourceFile,
 * creates the class if it is absent, adds accessors for each column through addAccessors and
 * commits the edited source. The packageName and sourceUrl fields are shared state that these
 * steps overwrite in turn.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.designer.ButtonDialog;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.insight.java.PackagePopup;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RowIteratorDialog extends ButtonDialog {

  DesignerViewer designerViewer;
  /**
   * Set as a side effect of findSourceFile to the resolved location of the class being generated.
   */
  Url sourceUrl;
  /**
   * First set by populateClassNames from the designed file's package, then overwritten by
   * generateRowIteratorClass when the chosen name contains a dot.
   */
  String packageName;
  DmColumnDesignerNode columnNode;
  /**
   * Static, so the user's last choices carry over to the next dialog opened in the same session;
   * actionPerformed writes them and generateRowIteratorClass and toCamelCase read them.
   */
  static boolean generateNavigation = true, generateBind = true,
      convertUnderscores = true;
  static boolean useSuperclass = false;
  JCheckBox navigationCheckBox = new JCheckBox();
  JCheckBox bindCheckBox = new JCheckBox();
  JCheckBox camelCaseCheckBox = new JCheckBox();
  JButton browseButton = new JButton();
  JCheckBox superclassCheckBox = new JCheckBox();
  JLabel packageLabel = new JLabel();
  GridBagLayout layout = new GridBagLayout();
  DefaultComboBoxModel comboModel;
  JComboBox classComboBox = new JComboBox();
  JPanel panel = new JPanel();

  // Show the Java Package chooser.
  void showPackageChooser(ActionEvent e) {
    // Blocks in show() until the popup closes, then reads the chosen tree path; a null result
    // means nothing was chosen.
    PackagePopup popup = new PackagePopup(Browser.getActiveBrowser(),
                                          ResourceStrings.getText(4),
                                          designerViewer.getProject());
    popup.show();
    TreePath tp = popup.getResult();
    if (tp != null) {
      Object element[] = tp.getPath();
      if (tp != null) {
        element = tp.getPath();
      }

// Match this tree node fully qualified path to the selected
// class name (if any)
      if (tp != null && element.length >= 2) {
        // Only a leaf counts as a class, so choosing a package node leaves the combo text
        // unchanged.
        if (((TreeNode) tp.getLastPathComponent()).isLeaf()) {
          // Skips path element 0 and joins the rest with dots, so a path root, com, acme, Order
          // becomes "com.acme.Order".
          String className = element[1].toString();
          for (int i = 2; i < element.length; i++) {
            className += "." + element[i].toString();
          }

          if (className != null && className.length() > 0) {
            // Sets the editor text rather than adding an item, and actionPerformed prefers that
            // text over the selected item.
            classComboBox.getEditor().setItem(className);
          }
        }
      }
    }
  }

  // Find the JotSourceFile for the generated class
  JotSourceFile findSourceFile(String className, String packageName) {
    try {
      JotSourceFile jotSourceFile = null;

      String relUrl;
      if (packageName != null && packageName.length() > 0) {
        // With package "com.acme" and class "Order" on a '/' separator platform this gives
        // "com/acme/Order.java"; an empty or null package gives just "Order.java".
        relUrl = packageName.replace( '.', File.separatorChar) +
            String.valueOf(File.separatorChar) + className + ".java";
      } else {
        relUrl = className + ".java";
      }

      // Resolved against the project's default source path, so the class is always looked up under
      // that root.
      sourceUrl = designerViewer.getProject().getPaths().getDefaultSourcePath().
          getRelativeUrl(relUrl);

// Look up the project node for this file
      JavaFileNode jfNode =
          (JavaFileNode) designerViewer.getProject().getNode(sourceUrl);
      if (jfNode != null) {
        jfNode.setParent(designerViewer.getProject());
        jotSourceFile = designerViewer.getProject().
            getJotPackages().getSourceFile(sourceUrl);
        if (jotSourceFile != null) {
          return jotSourceFile;
        } else {
          // Both failure branches show the same error, and they and any caught exception end with
          // a null return, which the caller treats as "generate nothing".
          JOptionPane.showMessageDialog(this,
                                        ResourceStrings.getText(3),
                                        ResourceStrings.getText(14),
                                        JOptionPane.ERROR_MESSAGE, null);
          jfNode.setParent(null);
        }
      } else {
        JOptionPane.showMessageDialog(this,
                                      ResourceStrings.getText(3),
                                      ResourceStrings.getText(14),
                                      JOptionPane.ERROR_MESSAGE, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  void initControls() throws Exception {
    // Must run before populateClassNames, which adds items through this model.
    comboModel = (DefaultComboBoxModel) classComboBox.getModel();
    // Editable so a user can type a fully qualified class name that is not in the list.
    classComboBox.setEditable(true);
    panel.setLayout(layout);
    packageLabel.setText(ResourceStrings.getText(50));
    superclassCheckBox.setText(ResourceStrings.getText(51));
    // Checkbox states start from the static flags, so they reflect the previous dialog's choices.
    superclassCheckBox.setSelected(useSuperclass);
    browseButton.setText("...");
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showPackageChooser(e);
      }
    });
    camelCaseCheckBox.setText(ResourceStrings.getText(49));
    camelCaseCheckBox.setSelected(convertUnderscores);
    bindCheckBox.setText(ResourceStrings.getText(48));
    bindCheckBox.setSelected(generateBind);
    navigationCheckBox.setText(ResourceStrings.getText(52));
    navigationCheckBox.setSelected(generateNavigation);

    // Row 0 holds the label, the combo (the only cell that grows horizontally, with 200 pixels of
    // extra width) and the browse button; rows 1 to 4 hold the checkboxes, each spanning two
    // columns.
    panel.add(classComboBox,
              new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                     , GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(6, 8, 0, 8), 200, 0));
    panel.add(packageLabel,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                     , GridBagConstraints.CENTER,
                                     GridBagConstraints.NONE,
                                     new Insets(6, 10, 0, 0), 0, 0));
    panel.add(superclassCheckBox,
              new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                     , GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(4, 10, 0, 0), 0, 0));
    panel.add(browseButton,
              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                     , GridBagConstraints.CENTER,
                                     GridBagConstraints.NONE,
                                     new Insets(6, 0, 0, 0), 0, 0));
    panel.add(camelCaseCheckBox,
              new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                     , GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 10, 4, 0), 0, 0));
    panel.add(navigationCheckBox,
              new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                                     , GridBagConstraints.SOUTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 10, 6, 0), 0, 0));
    panel.add(bindCheckBox,
              new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                     , GridBagConstraints.SOUTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 10, 0, 0), 0, 0));
  }

  // Fill the combo with the default class name and classes of the same package
  void populateClassNames() {
    // Derives a default name from the column node's text: "Orders" ends in 's' and becomes
    // "Order", while "customer" becomes "CustomerRowIterator" after capitalization; an empty name
    // throws on charAt.
    String columnName = columnNode.toString();

    String defaultClassName = "";

    if (columnName.charAt(columnName.length() - 1) == 's') {
      defaultClassName = columnName.substring(0, columnName.length() - 1);
    } else {
      defaultClassName = columnName + "RowIterator";
    }

// Capitalize the first letter
    StringBuffer b = new StringBuffer(defaultClassName);
    b.setCharAt(0, Character.toUpperCase(b.charAt(0)));
    defaultClassName = b.toString();

// Add the default selected item to the combo
    JotSourceFile jotSourceFile =
        (JotSourceFile) columnNode.getSubcomponent().getOuterComponent().
        getFile();
    // The package of the file holding the designed component, reused later when the chosen name
    // has no dot.
    packageName = jotSourceFile.getPackage();
    designerViewer.getProject();
    if (packageName != null && packageName.length() > 0) {
      // The qualified default name goes first, so it is the combo's initial selection.
      comboModel.addElement(packageName + "." + defaultClassName);

// Add classes of the same package
      Iterator it = jotSourceFile.getPackageManager().getFiles(packageName, 1);
      while (it.hasNext()) {
        JotFile f = (JotFile) it.next();
        JotClass[] classes = f.getClasses();
        for (int i = 0; i < classes.length; i++) {
          if (!classes[i].isInterface()) {
            String className = classes[i].getName();

// Skip inner classes
            int idx = className.indexOf('$');
            if (idx > 0) {
              continue;
            }

// Skip any currently defined class of the same name
            if (className.equals(defaultClassName)) {
              continue;
            }

// Scan for the Designable interface; the result is not used
            JotType interfaces[] = classes[i].getInterfaces();
            int j;
            for (j = 0; j < interfaces.length; j++) {
              if (interfaces[j].getName().equals(
                  "com.borland.dx.dataset.Designable")) {
                break;
              }
            }

            comboModel.addElement(classes[i].getName());
            // Stops at the first class listed from each file, so each file contributes at most one
            // name.
            break;
          }
        }
      }
    } else {
      comboModel.addElement(defaultClassName);
    }
  }

  /**
   * Builds the accessor suffix from a column name; "ORDER_ID" is all uppercase, so it is lowered
   * to "order_id" and becomes "OrderId", or "Order_id" when convertUnderscores is off.
   */
  String toCamelCase(String name) {
    StringBuffer b = new StringBuffer();
    StringBuffer n = new StringBuffer(name);

// If the name is all uppercase make it lowercase first
    if (name.equals(name.toUpperCase())) {
      n = new StringBuffer(name.toLowerCase());
    }

// Make the first character uppercase
    b.append(Character.toUpperCase(n.charAt(0)));

// Convert underscores in the column names into camel case
    boolean isUnderScore = false;
    // Starts at 1 because the first character was already added; an underscore is dropped and
    // marks the next character for uppercase, so "a__b" gives "AB" and a trailing underscore
    // vanishes. An empty name throws at the charAt(0) call above.
    for (int i = 1, length = name.length(); i < length; i++) {
      char c = n.charAt(i);
      if (convertUnderscores && c == '_') {
        isUnderScore = true;
        continue;
      }

      if (convertUnderscores && isUnderScore) {
        isUnderScore = false;
        c = Character.toUpperCase(c);
      }

      b.append(c);
    }
    return new String(b);
  }

  // Return getXxxx version per type
  String columnGetterCall(String column, int type) {
    // The type codes come from Column.getDataType() in generateRowIteratorClass and map to the
    // matching typed read call with the column name quoted, so for code 4 and "ORDER_ID" this
    // returns getInt("ORDER_ID").
    switch (type) {
      case 2:
        return "getByte(\"" + column + "\")";
      case 3:
        return "getShort(\"" + column + "\")";
      case 4:
        return "getInt(\"" + column + "\")";
      case 5:
        return "getLong(\"" + column + "\")";
      case 6:
        return "getFloat(\"" + column + "\")";
      case 7:
        return "getDouble(\"" + column + "\")";
      case 10:
        return "getBigDecimal(\"" + column + "\")";
      case 11:
        return "getBoolean(\"" + column + "\")";
      case 12:
        return "getInputStream(\"" + column + "\")";
      case 13:
        return "getDate(\"" + column + "\")";
      case 14:
        return "getTime(\"" + column + "\")";
      case 15:
        return "getTimestamp(\"" + column + "\")";
      case 16:
        return "getString(\"" + column + "\")";
      case 17:
        return "getObject(\"" + column + "\")";
      case 18:
        return "getByteArray(\"" + column + "\")";
      default:
        // A code not listed makes the generated getter return the literal null.
        return "null";
    }
  }

  /**
   * Uses the same codes as columnGetterCall and returns only the method name; addAccessors adds
   * the arguments.
   */
  String setterMethodName(int type) {
    switch (type) {
      case 2:
        return "setByte";
      case 3:
        return "setShort";
      case 4:
        return "setInt";
      case 5:
        return "setLong";
      case 6:
        return "setFloat";
      case 7:
        return "setDouble";
      case 10:
        return "setBigDecimal";
      case 11:
        return "setBoolean";
      case 12:
        return "setInputStream";
      case 13:
        return "setDate";
      case 14:
        return "setTime";
      case 15:
        return "setTimestamp";
      case 16:
        return "setString";
      case 17:
        return "setObject";
      case 18:
        return "setByteArray";
      default:
        return "System.err.println";
    }
  }

  /**
   * Gives the getter return type and setter parameter type; code 17 and any unlisted code fall to
   * Object, and code 13 is written fully qualified.
   */
  String javaTypeName(int type) {
    switch (type) {
      case 2:
        return "byte";
      case 3:
        return "short";
      case 4:
        return "int";
      case 5:
        return "long";
      case 6:
        return "float";
      case 7:
        return "double";
      case 10:
        return "BigDecimal";
      case 11:
        return "boolean";
      case 12:
        return "InputStream";
      case 13:
        return ("java.sql.Date");
      case 14:
        return "Time";
      case 15:
        return "Timestamp";
      case 16:
        return "String";
      case 18:
        return "byte[]";
      default:
        return "Object";
    }
  }

  /**
   * Adds one getter and one setter for a column; with addWarnings true, meaning the class already
   * existed, earlier versions are removed first so a rerun does not leave two copies.
   */
  void addAccessors(JotClassSource classSource,
                    String getSetSuffix, String columnName,
                    int columnType, boolean addWarnings) {
    JotMethodSource getterMethod;

// Add the getter method, replacing an existing one
    if (addWarnings) {
      JotMethod m = classSource.getMethod("get" + getSetSuffix, null);
      if (m != null) {
        classSource.removeMethod(m);
      }
    }

    getterMethod = classSource.
        addMethod(null, false
                  , javaTypeName(columnType), "get" + getSetSuffix);
    String val = columnGetterCall(columnName, columnType);
    // Reads the checkbox at generation time: without the superclass option, calls go through the
    // generated rowIterator field, so "ORDER_ID" of type 4 gives "int getOrderId()" returning
    // rowIterator.getInt("ORDER_ID").
    if (!superclassCheckBox.isSelected()) {
      val = "rowIterator." + val;
    }
    getterMethod.getCodeBlock().addReturnStatement(null, false
        , val);
    getterMethod.setModifiers(1);
    getterMethod.addThrowSpecifier(null, false
                                   , "DataSetException");

// Add the setter method, removing existing one-argument ones
    if (addWarnings) {
      JotMethod[] methods = classSource.getMethods("set" + getSetSuffix);
      for (int i = 0; i < methods.length; i++) {
        // Only setters with one parameter are removed, so a setter from an earlier run is
        // replaced by the new one.
        if (methods[i].getParameters().length == 1) {
          classSource.removeMethod(methods[i]);
        }
      }
    }

    JotMethodSource setterMethod =
        classSource.
        addMethod(null, false
                  , "void", "set" + getSetSuffix);
    setterMethod.addParameter(null, false
                              , javaTypeName(columnType), "value");
    // The setter body becomes a call such as rowIterator.setInt("ORDER_ID", value), passing the
    // raw column name and the setter's parameter.
    val = setterMethodName(columnType);
    if (!superclassCheckBox.isSelected()) {
      val = "rowIterator." + val;
    }
    setterMethod.getCodeBlock().
        addMethodCall(null, false
                      , val, "\"" + columnName + "\", value");
    setterMethod.addThrowSpecifier(null, false
                                   , "DataSetException");
    setterMethod.setModifiers(1);
  }

  // Create the row iterator class
  void generateRowIteratorClass(String className) {
    // Accepts a simple or qualified name, finds or creates the class in its source file, fills in
    // accessors and commits; it returns early with no changes when the source cannot be found.
    JotClassSource classSource = null;
    JotVariableDeclaration rowIteratorMember = null;

// Split the package off the class name
    int index = className.lastIndexOf('.');
    // "com.acme.Order" splits into package "com.acme" and class "Order"; a name without a dot
    // keeps the packageName field from populateClassNames, and index 0 (a leading dot) is not
    // split.
    if (index > 0) {
      packageName = className.substring(0, index);
      className = className.substring(index + 1);
    }

// Find the source file
    JotSourceFile jotSourceFile = null;
    // findSourceFile returns null when it cannot locate the file, and nothing is generated then.
    jotSourceFile = findSourceFile(className, packageName);
    if (jotSourceFile == null) {
      return;
    }

// Get the class source (if it exists)
    classSource = (JotClassSource) jotSourceFile.getClass(className);
    // Stays true only for an existing class; such a class gets fresh accessors but no new
    // superclass, field, constructor, bind or navigation methods.
    boolean addWarnings = true;

// ... otherwise if not and generating a new class then add the default class now
    if (classSource == null) {
      addWarnings = false;
      jotSourceFile.setPackage(packageName);
      classSource =
          jotSourceFile.addClass(
          jotSourceFile.addImport("com.borland.dx.dataset.*"), false,
          className, false);
      classSource.setModifiers(1);

      // With the superclass option the class extends RowIterator and inherits its methods, so the
      // field and the bind and navigation delegates are skipped.
      if (useSuperclass) {
        classSource.setSuperclass("RowIterator");
      } else {

// Add the RowIterator member var
        rowIteratorMember = classSource.addField(
            null, false, "RowIterator", "rowIterator");
        rowIteratorMember.setInitializer("new RowIterator()");

// Add the default constructor
        classSource.addConstructor(rowIteratorMember, false).setModifiers(1);

// Add bind methods if requested
        if (generateBind) {
          // Adds four bind overloads taking DataSet, ReadRow, ReadWriteRow and RowIterator, each
          // passing its argument to rowIterator.bind.
          JotMethodSource bindDataSet = classSource.
              addMethod(null, false
                        , "void", "bind");
          bindDataSet.addParameter(null, false
                                   , "DataSet", "dataset");
          bindDataSet.addThrowSpecifier(null, false
                                        , "DataSetException");
          bindDataSet.getCodeBlock().
              addMethodCall(null, false
                            , "rowIterator.bind", "dataset");

          JotMethodSource bindReadRow = classSource.
              addMethod(null, false, "void", "bind");
          bindReadRow.addParameter(null, false
                                   , "ReadRow", "readRow");
          bindReadRow.addThrowSpecifier(null, false
                                        , "DataSetException");
          bindReadRow.getCodeBlock().
              addMethodCall(null, false
                            , "rowIterator.bind", "readRow");

          JotMethodSource bindReadWriteRow = classSource.
              addMethod(null, false
                        , "void", "bind");
          bindReadWriteRow.addParameter(null, false
                                        , "ReadWriteRow", "readWriteRow");
          bindReadWriteRow.addThrowSpecifier(null, false
              , "DataSetException");
          bindReadWriteRow.getCodeBlock().
              addMethodCall(null, false
                            , "rowIterator.bind", "readWriteRow");

          JotMethodSource bindRowIterator = classSource.
              addMethod(null, false
                        , "void", "bind");
          bindRowIterator.addParameter(null, false
                                       , "RowIterator", "ri");
          bindRowIterator.addThrowSpecifier(null, false
                                            , "DataSetException");
          bindRowIterator.getCodeBlock().
              addMethodCall(null, false, "rowIterator.bind", "ri");
        }

// Add navigation if requested
        if (generateNavigation) {
          // Adds first and last delegates, and next and prior delegates that return the wrapped
          // iterator's boolean.
          JotMethodSource navMethod = classSource.
              addMethod(null, false
                        , "void", "first");
          navMethod.getCodeBlock().addMethodCall(null, false
              , "rowIterator.first"
              , null);
          navMethod.addThrowSpecifier(null, false
                                      , "DataSetException");
          navMethod.setModifiers(1);

          navMethod = classSource.addMethod(null, false
              , "void", "last");
          navMethod.addThrowSpecifier(null, false
                                      , "DataSetException");
          navMethod.getCodeBlock().addMethodCall(null, false
              , "rowIterator.last"
              , null);
          navMethod.setModifiers(1);

          navMethod = classSource.addMethod(null, false
              , "boolean", "next");
          navMethod.addThrowSpecifier(null, false
                                      , "DataSetException");
          navMethod.getCodeBlock().addReturnStatement(null, false
              , "rowIterator.next()");
          navMethod.setModifiers(1);

          navMethod = classSource.
              addMethod(null, false
                        , "boolean", "prior");
          navMethod.getCodeBlock().addReturnStatement(null, false
              , "rowIterator.prior()");
          navMethod.addThrowSpecifier(null, false
              , "DataSetException");
          navMethod.setModifiers(1);
        }
      }
    }

// Add each getter/setter grouping
    for (Enumeration e = columnNode.children(); e.hasMoreElements(); ) {
      DmColumnNode cn = (DmColumnNode) e.nextElement();
      // Columns still pending insertion have no live column yet, so they get no accessors.
      if (cn.pendingInsert) {
        continue;
      }
      Column c = (Column) cn.getSubcomponent().getLiveInstance();
      String columnName = c.getColumnName();
      // Accessors are named from the camel-cased column name, while the generated calls still use
      // the raw name.
      String getSetSuffix = toCamelCase(columnName);
      addAccessors(classSource,
                   getSetSuffix, columnName, c.getDataType(), addWarnings);
    }

// Commit the changes
    jotSourceFile.getPackageManager().commit(jotSourceFile);
  }

  /**
   * Lets the base dialog handle the button first, then reads its result to decide whether to
   * generate.
   */
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);

// If OK generate the class
    if (result.getID() == 1) {

// Get the selected item in the edit field, this will be default class name
      String className = (String) classComboBox.getEditor().getItem();
      // Typed editor text wins over the selected item when it is not empty, so names from the
      // package chooser or the keyboard are honored.
      String item = (String) classComboBox.getSelectedItem();
      if (className != null && className.length() > 0) {
        item = className;
      }
      // Flags must be stored before generation because generateRowIteratorClass and toCamelCase
      // read the static fields, not the checkboxes.
      useSuperclass = superclassCheckBox.isSelected();
      convertUnderscores = camelCaseCheckBox.isSelected();
      generateNavigation = navigationCheckBox.isSelected();
      generateBind = bindCheckBox.isSelected();
      generateRowIteratorClass(item);
    }
  }

  public RowIteratorDialog(DesignerViewer designer,
                           DmColumnDesignerNode cdn) {
    super(Browser.getActiveBrowser(), ResourceStrings.getText(53),
          null, 41);

    columnNode = cdn;
    designerViewer = designer;

    // Shows the help topic when the dialog reports the "help" action command.
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand() == "help") {
          JBuilderHelp.TOPIC_DRowIterator.show(browseButton);
        }
      }
    });

    setCenterPanel(panel);
    setButtonAlignment(2);
    try {
      // Order matters: initControls sets comboModel, which populateClassNames uses, and pack sizes
      // the dialog after the combo is filled; a failure is only printed and the dialog is still
      // built.
      initControls();
      populateClassNames();
      pack();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
