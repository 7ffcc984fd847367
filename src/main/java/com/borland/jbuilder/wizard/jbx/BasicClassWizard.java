package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.lang.reflect.Modifier;

/**
 * Base class for single-page class wizards. The constructor calls initializeOptions and then
 * createPage.
 */
public abstract class BasicClassWizard extends BasicWizard implements BeanGenerator {
  /**
   * True for the public checkbox.
   */
  public static final GlobalBooleanProperty CLASSWIZARD_PUBLIC =
      new GlobalBooleanProperty("wizards.basicclass", "gen_public", true);
  /**
   * True for the default constructor checkbox.
   */
  public static final GlobalBooleanProperty CLASSWIZARD_DEFAULT_CTOR =
      new GlobalBooleanProperty("wizards.basicclass", "gen_def_ctor", true);
  /**
   * True for the main() checkbox.
   */
  public static final GlobalBooleanProperty CLASSWIZARD_MAIN =
      new GlobalBooleanProperty("wizards.basicclass", "gen_main", false);
  /**
   * True for the abstract checkbox.
   */
  public static final GlobalBooleanProperty CLASSWIZARD_ABSTRACT =
      new GlobalBooleanProperty("wizards.basicclass", "gen_abstract", true);
  /**
   * True for the header comments checkbox.
   */
  public static final GlobalBooleanProperty CLASSWIZARD_HEADERS =
      new GlobalBooleanProperty("wizards.basicclass", "gen_headers", true);

  /**
   * Property group name shared by the wizard's persisted options.
   */
  private static final String PROPERTY_GROUP = "wizards.basicclass";

  /**
   * This wizard's only page.
   */
  protected BasicClassWizardPage page;
  /**
   * Set in invokeWizard; null until then.
   */
  protected Browser browser;
  /**
   * Must be set by the subclass in initializeOptions, because createPage hands it to the page.
   */
  protected BeanOptions options;

  /**
   * Generate the optional header comments in the generated source file.
   *
   * @param project the Project to decide which optional header comments to generate
   * @param sf      the source file to place header comments on
   */
  public static void generateHeaderComments(Project project,
                                            JotSourceFile sf) {
    ProjectUtil.generateHeaderComments(project, sf);
  }

  /**
   * Make a URL of a .java file located in the specified package of the default
   * source path. The URL is not necessarily currently a (existing) node in the IDE.
   *
   * @param project  The target project.
   * @param pack     The target package name.
   * @param filename The simple filename with the .java extension.
   * @return a new file URL to the specified location, or null on failure
   */
  public static Url makeFileUrl(JBProject project, String pack, String filename) {
    try {
      // Package dots become directories: pack "a.b" with "C.java" gives sourceRoot/a/b/C.java. Any
      // exception is printed and null is returned.
      String path = project.getPaths().getDefaultSourcePath().getFile();
      if (pack != null && pack.length() > 0) {
        path += '/' + pack.replace('.', '/');
      }
      path += '/' + filename;
      File f = new File(path);
      return new Url(f);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Gets the FileNode for the given package and file name and sets its parent
   * to the suggested parent node for the package. The file is not written to disk.
   *
   * @return the FileNode for the file
   */
  public static FileNode createNode(JBProject project, String pack,
                                    String filename) {
    Url url = makeFileUrl(project, pack, filename);
    FileNode fnode = project.getNode(url);
    fnode.setParent(ProjectUtil.getSuggestedParent(project, pack));
    return fnode;
  }

  /**
   * Does the file already exist?
   */
  public static boolean nodeExists(JBProject project, String pack,
                                   String filename) {
    // Checks the file on disk, not whether the project already has a node for it.
    Url url = makeFileUrl(project, pack, filename);
    return VFS.exists(url);
  }

  /**
   * @param packs JotPackages object
   * @param cls   Name of the class to check
   * @return true if the class is final, otherwise false
   */
  public static boolean isFinal(JotPackages packs, String cls) {
    // A class that cannot be found counts as not final.
    JotClass jotc = packs.getClass(cls, 1);
    if (jotc == null) {
      return false;
    }
    return java.lang.reflect.Modifier.isFinal(jotc.getModifiers());
  }

  /**
   * Check if the class is a Java Bean class - that is, a public class
   * that has a public constructor with no arguments.
   *
   * @param packs JotPackages object
   * @param cls   The name of the class to check
   * @return true if the class is a Java Bean class, otherwise false
   */
  public static boolean isJavaBean(JotPackages packs, String cls) {
    JotClass jotc = packs.getClass(cls, 1);
    if (jotc == null || jotc.isInterface() ||
        !java.lang.reflect.Modifier.isPublic(jotc.getModifiers())) {
      return false;
    }
    // An empty parameter array looks up the no-argument constructor.
    JotMethod jotm = jotc.getConstructor(new JotClass[] {});
    if (jotm == null ||
        !java.lang.reflect.Modifier.isPublic(jotm.getModifiers())) {
      return false;
    }
    return true;
  }

  /**
   * Is the class with the specified name an interface?
   *
   * @param packs JotPackages object
   * @param cls   The qualified classname to check.
   * @return true if the class is an interface, otherwise false
   */
  public static boolean isInterface(JotPackages packs, String cls) {
    JotClass jotc = packs.getClass(cls, 0);
    return (jotc != null) ? jotc.isInterface() : false;
  }

  /**
   * Verify if a class is a container (awt.Container implementor)
   *
   * @param packs JotPackages object
   * @param cls   The class to check
   * @return a boolean indicating if the class was a java.awt.Container
   */
  public static boolean isContainer(JotPackages packs, String cls) {
    // A failure to load either class counts as not a container.
    try {
      Class c = packs.loadClass(cls);
      Class c2 = packs.loadClass("java.awt.Container");
      return (c2.isAssignableFrom(c));
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Verify if a class exists in the IDE.
   *
   * @param packs JotPackages object
   * @param cls   The class to check
   * @param proj  JBProject to check, unused
   * @return a boolean indicating if the class exists
   */
  public static boolean classExists(JotPackages packs, String cls, JBProject proj) {
    // Falls back to a URL lookup when the class cannot be loaded; a class is reported only if one
    // of the two finds it.
    if(classExists(packs, cls)) {
        return(true);
    }
    Url url = packs.getUrl(cls, 2);
    if(url == null) {
        return(false);
    }
    return(true);
  }

  /**
   * Verify if a class exists in the IDE.
   *
   * @param packs JotPackages object
   * @param cls   The class to check
   * @return a boolean indicating if the class exists
   */
  public static boolean classExists(JotPackages packs, String cls) {
    // Only ClassNotFoundException counts as absent; any other exception or error reaches the
    // caller.
    boolean exists = true;
    try {
      packs.loadClass(cls);
    }
    catch (java.lang.ClassNotFoundException ex) {
      exists = false;
    }
    return exists;
  }

  /**
   * Suggests a name for a class, based on the source files already
   * present in the project's default source path. Adds an increasing
   * integer to add uniqueness to the suggested name.
   *
   * @param pack     package name
   * @param baseName base name for class -- actual class will have
   *                 a number attached to this name
   * @return the suggested name
   */
  public String suggestName(JBProject project, String pack,
                            String baseName) {
    // Numbering starts at 1 and takes the first unused number: base "Frame" gives "Frame1", or
    // "Frame2" if Frame1.java already exists in the package on disk.
    int index = 1;
    while (nodeExists(project, pack, baseName + index + ".java")) {
      index++;
    }
    return baseName + index;
  }

  /**
   * Makes sure the parent directory of the given path exists, creating it if needed.
   *
   * @return true if path will work and false if it fails
   */
  protected static boolean verifyFilePath(String filepath) {
    // A bare file name with no parent is accepted as is. Otherwise the parent must exist or be
    // created along with its missing ancestors.
    File f1 = new File(filepath);
    File f1Parent = (f1.getParent() == null) ? null : new File(f1.getParent());
    return (f1Parent == null || f1Parent.exists() || f1Parent.mkdirs());
  }

  /**
   * Subclasses implement this to create the wizard-specific bean.
   *
   * @param proj      project to be used in generation
   * @param pkg       package for bean
   * @param beanName  name of bean class
   * @param extClass  class that bean extends
   */
  abstract public void generateBean(JBProject proj, String pkg, String beanName, String extClass);

  /**
   * Subclasses implement this to validate data entered into the wizard.
   *
   * @param host the wizard host
   * @return true if validated, false otherwise
   */
  public boolean validateOptions(WizardHost host) {
    return true;
  }

  /**
   * Return an error message to be shown when the user has not made a valid
   * superclass selection. This implementation returns an empty string.
   */
  public String getSuperclassErrorMessage() {
    return "";
  }

  /**
   * Return (filename+".java")
   *
   * @return beanName.java filename
   */
  public String getFilename(String beanName) {
    return beanName + ".java";
  }

  /**
   * Decides whether the given superclass may be extended.
   * <p>This method does nothing.
   *
   * @param proj      The project to use in generation.
   * @param className Name of class to extend.
   * @return Always returns true;
   */
  public boolean allowSuperclass(JBProject proj, String className) {
    return true;
  }

  /**
   * Subclasses implement this to define a list of superclasses from which the user
   * is allowed to extend.
   */
  abstract public String[] getSuperclassList();

  /**
   * Subclasses add a superclass string to a list of superclasses
   * that the user is allowed to extend.
   *
   * @param className the className to be added
   */
  public abstract void addSuperclassListItem(String className);

  /**
   * Commits the wizard page when the user finishes the wizard.
   *
   * @throws VetoException as define in WizardPage
   */
  protected void finish() throws VetoException {
    // A VetoException from commit propagates unchanged.
    page.commit();
  }

  /**
   * Invokes the wizard and returns its first page.
   * <p>If no project can be activated, it returns null.</p>
   *
   * @param host The WizardHost instance that controls this wizard.
   * @return The wizard page or null.
   */
  public WizardPage invokeWizard(WizardHost host) {
    // The browser is recorded even when no project can be activated and null is returned.
    browser = host.getBrowser();
    if (ProjectUtil.activateProject(browser) == null) {
      return null;
    }
    return super.invokeWizard(host);
  }

  /**
   * Subclasses create the global and local options that will be
   * used by their page.
   */
  abstract protected void initializeOptions();

  /**
   * Create this wizard's page using the options.
   */
  protected void createPage() {
    page = new BasicClassWizardPage(this, options);
    this.addWizardPage(page);
  }

  /**
   * Sets the wizard title, initializes the options and creates the page.
   */
  public BasicClassWizard() {
    setWizardTitle("Basic Class Wizard");
    // Both calls run inside this constructor, before any subclass field initializers, so subclass
    // overrides must not rely on the subclass's own fields.
    initializeOptions();
    createPage();
  }
}
