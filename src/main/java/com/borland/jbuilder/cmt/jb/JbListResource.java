package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotInitializer;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.lang.reflect.Modifier;

/**
 * Resource bundle backed by a ListResourceBundle subclass in project source. contents caches the
 * key/value pairs parsed from its static array initializer.
 */
public class JbListResource extends JbResource {

  private JotFieldDeclaration contentsField;

  private JotClassSource classSource;

  private static final String TYPE_ID = "JbResource/List";

  // timestamp of the source file when contents were last read
  private long timestamp;

  /**
   * A wrapper around Class.forName that rethrows a missing class as
   * NoClassDefFoundError.
   */
  static Class classFor(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException exc) {
      throw new NoClassDefFoundError(exc.getMessage());
    }
  }

  static Class cachedStringClass;

  /**
   * Rows are sized by the number of initializer values. Any exception, such as more pairs than
   * rows, returns null. Rows never filled stay null.
   */
  private static Object[][] parseContents(JotInitializer initializer) {
    try {
      String[][] temp = new String[initializer.getValues().length][2];

      int counter = 0;

      String text = initializer.getText();

      // parse the pairs here until we reach the end
      //   all the strings are in the from found in the source
      //   quotes are intact
      int pos = text.indexOf("{") + 1;
      int end = text.lastIndexOf("}");

      if((pos == -1) || (end == -1))
        return temp;

      String body = text.substring(pos, end).trim();

      // test for end comma
      if(body.indexOf(",", body.lastIndexOf("}")) == -1)
        body += ","; // temper the scanner into behaving

      StringConstantScanner ssc = new StringConstantScanner(body);

      // scan for available fields
      String target = ssc.getNextConstant(null);

      // Constants alternate key then value, and each is converted from its source form to plain
      // text.
      while(target != null) {
        String value = ssc.getNextConstant(null);

        target = FastStringBuffer.sourceToText(target).toString();
        value = FastStringBuffer.sourceToText(value).toString();

        temp[counter][0] = target;
        temp[counter++][1] = value;

        target = ssc.getNextConstant(null);
      }

      return temp;
    } catch(Exception exc) {
      return null;
    }
  }

  /**
   * Creates a new ListResourceBundle given a project in question and a fully qualified name.
   *
   * @param project the project the resource bundle is created in.
   * @param qualifiedName the fully qualified name of the resource.
   * @return the CmtResource or <code>null</code> if the resource could not be created.
   */
  public static JbResource createNewResource(JBProject project,
                                             String qualifiedName) {
    // A name with no dot, or only a leading dot, goes into the default package. For example,
    // "com.example.Messages" gives package "com.example" and class "Messages".
    String packageName = "";
    String className = qualifiedName;

    int lastPeriod = qualifiedName.lastIndexOf('.');

    // find package and class names
    if(lastPeriod > 0) {
      packageName = qualifiedName.substring(0,
        lastPeriod);
      className = qualifiedName.substring(lastPeriod + 1);
    }

    // we have a package name. Does the directory exist?
    // find the source directory
    String sourceDir = ProjectUtil.getBasePath(project, null);
    // For example, the base path plus "com/example/" with the platform separator, ending in a
    // separator so the class name can be appended.
    sourceDir += File.separator +

      ((packageName.length() == 0) ? "" : packageName.replace('.',
      File.separatorChar) + File.separator);

    File dir = new File(sourceDir);

    // Returns null when the package directory is missing and cannot be created.
    if(!dir.isDirectory() && !dir.mkdirs())
      return null; // Failed to create directory

    // first, create a source file of the right name and package

    // start with the .java name
    try {
      String name = sourceDir + className;
      Url filename = project.getPaths().getDefaultSourcePath().getRelativeUrl(name + ".java");

      project.getNode(filename);

      JotSourceFile file = (JotSourceFile)((JBPackages)project.getJotPackages()).getFile(filename);

      // Generates a public class extending ListResourceBundle. It holds a static final contents
      // array initialized empty and a getContents method returning it.
      JotClassSource mySuperCls = file.addClass(null, false, className, false);

      if(packageName != null && packageName.length() > 0) {
        // the class file to add requires a package declaration.
        file.setPackage(packageName);
      }

      // Add the import statement for the java.util classes
      file.addImport("java.util.*");

      mySuperCls.setModifiers(Modifier.PUBLIC);

      // extend ListResourceBundle
      mySuperCls.setSuperclass("java.util.ListResourceBundle");

      JotVariableDeclaration field = mySuperCls.addField(null, false,
        "Object[][]", "contents");
      field.setInitializer("new String[0][0]");
      field.setModifiers(Modifier.FINAL | Modifier.STATIC);

      JotMethodSource method = mySuperCls.addMethod(null, false,
        "Object[][]", "getContents");
      method.setModifiers(Modifier.PUBLIC);

      method.getCodeBlock().addReturnStatement(null, false, "contents");

      // Write it to disk
      project.getComponents().getPackages().commit(file);

      JbListResource newBundle = new JbListResource(project, qualifiedName);

      newBundle.classSource = mySuperCls;

      // The new bundle is accepted only if lookup finds the committed class again.
      if(!newBundle.findResourceImpl()) {
        return null;
      }

      return newBundle;
    } // end of try
    catch(Throwable t) {
      // creation failed; fall through
    }

    return null;
  }

  /**
   * Update the initializer that is the contents array to match the content
   * data.
   */
  private void updateInitializer() {
    // getContents may reread the source first. The field is created if none was found.
    String[][] data = getContents();

    if(data == null)
      return; // contents could not be read; keep the existing initializer

    if(contentsField == null) {
      contentsField = classSource.addField(null, false, "Object[][]",
                                           "contents");
      contentsField.setModifiers(Modifier.FINAL | Modifier.STATIC);
    }

    // create the initializer text for the contents.
    FastStringBuffer buf = new FastStringBuffer("new String[][]{");

    // Each row becomes "{ key, value }" in source form, with commas between rows and none after
    // the last.
    for(int i = 0; i < data.length; i++) {
      buf.append("\n\t{ " + StringEditor.textToSource(data[i][0]) + ", " +
                 StringEditor.textToSource(data[i][1]) +
                 " }");

      if(i < data.length - 1) // Add comma separator unless this is the last one.
        buf.append(",");
    }

    buf.append("}");

    contentsField.setInitializer(buf.toString());
  }

  /**
   * Writes the contents back into the source and commits the source file.
   */
  protected void commitImpl() {
    // Attaches the file's node to the project before the file is written.
    getProject().getNode(classSource.getFile().getUrl()).setParent(
      getProject());
    CmtComponents comps = getComponents();

    updateInitializer();
    comps.getPackages().commit((JotSourceFile)classSource.getFile());
    // The modified flag is cleared only after a successful commit.
    setModified(false); // we are commited
  }

  /**
   * Get the array of strings associated with this bundle. May be <code>null</code>
   * if this source can't be parsed correctly. Members of the array are of the form
   * key string followed by resource string.
   *
   * @return the strings of the pairs in the resource bundle. May be <code>null</code>.
   */
  public String[][] getContents() {
    // The cache is dropped when the packages report a reread, or when the file timestamp differs
    // from the one last seen.
    CmtComponents comps = getComponents();

    if((comps != null) && (classSource != null) &&
       comps.getPackages().checkReread((JotSourceFile)classSource.getFile())) {
      contents = null; // sources have changed. Rebuild cache
    } else if((classSource != null) &&
              (classSource.getFile() instanceof JotSourceFile)) {
      if(timestamp != ((JotSourceFile)classSource.getFile()).getTimestamp()) {
        timestamp = ((JotSourceFile)classSource.getFile()).getTimestamp();
        contents = null; // other sources have changed. Rebuild cache
      }
    }

    if(contents != null)
      return contents;

    if(classSource == null)
      return null;

    JotFile file = classSource.getFile();

    // After rereading, the class is looked up again, since the old class source may describe stale
    // text.
    if(file instanceof JotSourceFile) {
      // check file time stamp
      timestamp = ((JotSourceFile)file).getTimestamp();
      ((JotSourceFile)file).reRead(); // re read in case changed

      JotClassSource newClassSource = (JotClassSource)file.getClass(classSource.
        getName());

      if(newClassSource != null)
        classSource = newClassSource;
    }

    // find our declared field

    JotField[] fields = classSource.getDeclaredFields(); // get up field information

    // The first static array-typed field declaration is taken as contents. A failed parse leaves
    // contents null, so the next call parses again.
    for(int i = 0; i < fields.length; i++) {
      // a resource bundle should have a static array field holding the pairs.
      JotType fieldType = fields[i].getType();
      JotClass fieldClass = (fieldType == null) ? null
        : fieldType.getJotClass();

      if(((fieldType != null) && (fieldClass != null) &&
          fieldClass.isArray()) &&
         Modifier.isStatic(fields[i].getModifiers()) &&
         fields[i] instanceof JotFieldDeclaration) {
        contentsField = (JotFieldDeclaration)fields[i]; // we found it!
        setModified(false);

        // find initializer

        JotInitializer ji = null;
        JotExpression exp = contentsField.getInitializer();

        if((exp != null))
          ji = ((exp != null) && (exp instanceof JotInitializer)) ?
            (JotInitializer)exp : null;

        if(ji != null) {
          Class stringClass = (cachedStringClass == null) ?
            (cachedStringClass = JbListResource.classFor("java.lang.String")) :
            cachedStringClass;

          contents = (String[][])parseContents(ji);

          return contents;
        }
      }
    }

    // Make this a zero length array
    return contents = new String[0][0];
  } // end of getContents()

  public String toString() {
    return "ListResourceBundle:" + getBundleName();
  }

  /**
   * Tries the qualified name first, then the same name under the project base path.
   */
  protected boolean findResourceImpl() {
    JBProject project = getProject();
    String bundleName = getBundleName();

    if((project != null)) {
      // find that class in the current project.
      CmtComponents comps = project.getComponents();

      if(comps == null)
        return false;

      JotClass propsSource = comps.getPackages().getClass(bundleName, 2);

      // check to see if the fully qualified name is found. If not, look in the project's base directory
      if((propsSource == null) || !(propsSource instanceof JotClassSource)) {
        // try looking in home directory of this project.
        String homeDir = ProjectUtil.getBasePath(project, null);

        if(homeDir != null) {
          String qualified = homeDir + File.separatorChar +
            bundleName.replace('.', File.separatorChar);

          propsSource = comps.getPackages().getClass(qualified, 2);
        } else
          propsSource = null;
      }

      // check that it is a subclass of java.util.ListResourceBundle.
      if((propsSource != null)) {
        JotType superClass = propsSource.getSuperclass();

        // endsWith matches both the simple and the qualified superclass name.
        if((superClass != null) &&
           superClass.getName().endsWith("ListResourceBundle")) {
          // found it!
          classSource = (JotClassSource)propsSource;

          return (classSource != null);
        }
      }
    }

    return false; // we were not able to find the class in question.
  }

  protected JbListResource(JBProject js, String qualifiedName) {
    super(js, qualifiedName);
  }
}
