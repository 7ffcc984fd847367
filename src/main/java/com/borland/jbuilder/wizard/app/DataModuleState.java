package com.borland.jbuilder.wizard.app;

import com.borland.jbuilder.design.datamodeler.DataModelerConfig;
import com.borland.jbuilder.jot.JotCatch;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.lang.reflect.Modifier;

import javax.swing.JOptionPane;

/**
 * Mechanism for writing a new java source file with the JOT utilities.
 */
public class DataModuleState
    extends JotClassAsserter
{
  private String packageName;
  private String className;
  private WizardHost host;
  private Project project;
  private String filename;

  /**
   * Builds the whole data module class into an already cleared source file and returns false when
   * the class can't be built. The generated class keeps a single shared instance in the static
   * field myDM, created lazily by getDataModule().
   */
  boolean writeSource(JotSourceFile sourceFile, boolean generateHeaderComments) throws Exception {
    // With a null or empty package name, no package line is written and the class lands in the
    // default package.
    if (packageName != null && packageName.length() > 0) {
      sourceFile.setPackage(packageName);
    }
    sourceFile.addImport("com.borland.dx.dataset.*");
    JotClassSource classSource = sourceFile.addClass(null, false, className, false);
    // The field is added before the null check below, so it assumes addClass returned a class.
    classSource.addField(null, false, "private static "+ className, "myDM");
    JBProject project = (JBProject)this.project;
    if (classSource == null || project == null) {
      JOptionPane.showMessageDialog(host.getDialogParent(), ResourceStrings.lookup(11), // "Error"
                                    ResourceStrings.lookup(0), // "Can't build class"
                                    JOptionPane.ERROR_MESSAGE, null);
      return false;
    }
    // The asserter has to be bound to the new class before assertModifiers can act on it.
    setSource(project.getJotPackages(), classSource);
    assertModifiers(Modifier.PUBLIC);

    if (generateHeaderComments) {
      ProjectUtil.generateHeaderComments(this.project, sourceFile);
    }

    // add a constructor
    JotMethodSource ctorSource = classSource.addMethod(null, false, null, className);
    ctorSource.setModifiers(Modifier.PUBLIC);
    // The generated constructor wraps jbInit() in a try/catch because jbInit() is declared to
    // throw Exception.
    JotTry jt = ctorSource.getCodeBlock().addTryStatement(null, false, "Exception", "e");
    jt.getCodeBlock().addStatement(null, false, "jbInit();");
    // The catch for "Exception" is the first and only catch, added by addTryStatement.
    JotCatch jc = jt.getCatches()[0];
    jc.getCodeBlock().addStatement(null, false, "e.printStackTrace();");

    // add jbInit()
    JotMethodSource jbInitSource = classSource.addMethod(null, false, "void", "jbInit");
    jbInitSource.setModifiers(Modifier.PRIVATE);
    jbInitSource.addThrowSpecifier(null, false, "Exception");

    // add getDataModule
    JotMethodSource getDataModuleSource = classSource.addMethod(null, false, className,
                                                                "getDataModule");
    getDataModuleSource.setModifiers(Modifier.PUBLIC | Modifier.STATIC);
    JotCodeBlock cb = getDataModuleSource.getCodeBlock();
    // The generated getDataModule() creates the instance on first call and returns the same one
    // afterwards.
    JotIf ji = cb.addIfStatement(null, false, "myDM == null");
    ji.getCodeBlock().addStatement(null, false, "myDM = new " + className + "()");
    cb.addStatement(null, false, "return myDM");

    // The generated class implements DataModule, which it can name unqualified through the
    // com.borland.dx.dataset.* import added above.
    classSource.addInterface(null, false, "DataModule");

    return true;

  }

  /**
   * Puts the named class on the project's full path. Any failure, including a project that is not
   * a JBProject, is ignored, so this call never throws.
   */
  void addToClassPath(String theClass) {
    // add class to class path if not there already
    try {
      JBProject jbProject = (JBProject)project;
      jbProject.getPaths().putClassOnFullPath(theClass);
    } catch (Exception e) {}
  }

  /**
   * Creates or opens the node for filename, fills it with a freshly generated data module class,
   * commits it and returns the node. It returns null when writeSource fails and throws when the
   * user declines to overwrite or the file can't be created. When the file already holds a class
   * with this name, the user is asked first; No aborts the whole operation.
   */
  Node openDataModule(boolean generateHeaders) throws Exception {
    File aFile = new File(this.filename);
    Url url = new Url(aFile);
    JavaFileNode javaNode = (JavaFileNode)project.getNode(url);
    JotSourceFile sourceFile;

    // make sure it has a file and that the parent is set
    javaNode.setParent(ProjectUtil.getSuggestedParent(project, packageName));
    javaNode.getBuffer();
    if (javaNode == null) {
      JOptionPane.showMessageDialog(host.getDialogParent(), ResourceStrings.lookup(11), // "Error"
                                    ResourceStrings.lookup(1), // "Can't create source file"
                                    JOptionPane.ERROR_MESSAGE, null);
      throw new Exception();
    }

    // DataModeler is open
    DataModelerConfig.CONTEXT_OPEN.setValue(javaNode, String.valueOf(true));

    // turn into a source file
    sourceFile = ((JBProject)project).getJotPackages().getSourceFile(url);
    if (sourceFile == null) {
      JOptionPane.showMessageDialog(host.getDialogParent(), ResourceStrings.lookup(11), // "Error"
                                    ResourceStrings.lookup(1), // "Can't create source file"
                                    JOptionPane.ERROR_MESSAGE, null);
      // Detaches the node again so that a failed creation doesn't leave it in the project tree.
      javaNode.setParent(null);
      throw new Exception();
    }

    // make sure we can without overwriting
    if (sourceFile.getClass(className) != null &&
        JOptionPane.showConfirmDialog(host.getDialogParent(),
                                      ResourceStrings.lookup(17), // "Overwrite existing file?"
                                      ResourceStrings.lookup(12), // File already exists
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.YES_OPTION) {
      throw new Exception();
    }

    // clear out old
    sourceFile = SourceFileUtil.clearOut(sourceFile);

    // fill in source file
    if (!writeSource(sourceFile, generateHeaders)) {
      JOptionPane.showMessageDialog(host.getDialogParent(), ResourceStrings.lookup(11), // "Error"
                                    ResourceStrings.lookup(0), // "Can't build class"
                                    JOptionPane.ERROR_MESSAGE, null);
      javaNode.setParent(null);
      return null;
    }

    // commit changes
    commitAndRelease();
    host.getBrowser().getProjectView().refreshTree();

    return javaNode;
  }

  /**
   * Set the name of the package for the dialog.
   *
   * @param packageName
   */
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  /**
   * Set the name of the class for the dialog.  There is no indication here as to whether or not
   * it is a qualified name.
   *
   * @param className
   */
  public void setClassName(String className) {
    this.className = className;
  }

  /**
   * Hand me the WizardHost.
   * @param host
   */
  public void setHost(WizardHost host) {
    this.host = host;
  }

  /**
   * hand me the Project.
   *
   * @param project
   */
  public void setProject(Project project) {
    this.project = project;
  }

  /**
   * Set the filename of the resulting file.
   *
   * @param filename
   */
  public void setFilename(String filename) {
    this.filename = filename;
  }

  /**
   * Construct the state object.
   */
  public DataModuleState() {
    // Has no source or packages yet; setSource in writeSource binds them later.
    super(null, null);
  }
}
