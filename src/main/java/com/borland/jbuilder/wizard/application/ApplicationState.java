/*
 * Holds an application wizard's choices and generates the application class from them. Frame
 * settings live in an ApplicationFrameState owned by this class. Many accessors forward to it, and
 * the setters for package, base path, verbosity and class name also push their values into it. The
 * constructor derives defaults from the project, including generated class names for the
 * application and its frame. assert_ writes the application source, has the frame state write its
 * files, registers and builds the new nodes, and points the run configuration at the class;
 * shutDown drops the references afterward.
 */
package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ApplicationState extends JotClassAsserter {
    /**
     * Set at the end of a successful assert_ to the frame's Url when there is one, otherwise to
     * the application's; null until then.
     */
    private Url bestYetUrl;
    /**
     * Url of the generated application source, computed in assert_ from getApplicationFileName.
     */
    private Url applicationUrl;
    /**
     * Owned by this state: created in the constructor, updated through the forwarding setters, and
     * shut down and cleared in shutDown.
     */
    private ApplicationFrameState frameState;
    private boolean hasHeader;
    private boolean verbose;
    private String className;
    private String packageName;
    private String basePath;
    /**
     * Set only when the project is a JBProject; while it is null, buildClass shows an error and
     * returns false.
     */
    private JBProject jbProject;
    private WizardHost host;
    private Project project;

    /**
     * Delegates to ProjectUtil; buildClass calls it only when hasHeader is true.
     */
    public static void generateHeaderComments(Project project, JotSourceFile jotSourceFile) {
        ProjectUtil.generateHeaderComments(project, jotSourceFile);
    }

    public boolean getUsesSwing() {
        return this.frameState.getUsesSwing();
    }

    public void setUsesSwing(boolean usesSwing) {
        this.frameState.setUsesSwing(usesSwing);
    }

    public Url getBestYetUrl() {
        return this.bestYetUrl;
    }

    public Url getFrameUrl() {
        return this.frameState.getUrl();
    }

    public boolean getFrameIsCentered() {
        return this.frameState.getIsCentered();
    }

    public void setFrameIsCentered(boolean centered) {
        this.frameState.setIsCentered(centered);
    }

    public boolean getFrameHasAboutBox() {
        return this.frameState.getHasAboutBox();
    }

    public void setFrameHasAboutBox(boolean hasAboutBox) {
        this.frameState.setHasAboutBox(hasAboutBox);
    }

    public boolean getFrameHasStatusBar() {
        return this.frameState.getHasStatusBar();
    }

    public void setFrameHasStatusBar(boolean hasStatusBar) {
        this.frameState.setHasStatusBar(hasStatusBar);
    }

    public boolean getFrameHasToolBar() {
        return this.frameState.getHasToolBar();
    }

    public void setFrameHasToolBar(boolean hasToolBar) {
        this.frameState.setHasToolBar(hasToolBar);
    }

    public boolean getFrameHasMenuBar() {
        return this.frameState.getHasMenuBar();
    }

    public void setFrameHasMenuBar(boolean hasMenuBar) {
        this.frameState.setHasMenuBar(hasMenuBar);
    }

    public String getFrameTitle() {
        return this.frameState.getTitle();
    }

    public void setFrameTitle(String title) {
        this.frameState.setTitle(title);
    }

    public String getFramePackageName() {
        return this.frameState.getPackageName();
    }

    public void setFramePackageName(String framePackageName) {
        this.frameState.setPackageName(framePackageName);
    }

    public String getFrameClassName() {
        return this.frameState.getClassName();
    }

    public void setFrameClassName(String frameClassName) {
        this.frameState.setClassName(frameClassName);
    }

    public String getFrameBasePath() {
        return this.frameState.getBasePath();
    }

    public void setFrameBasePath(String frameBasePath) {
        this.frameState.setBasePath(frameBasePath);
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Also copies the package to the frame state, so the frame follows the application's package
     * unless it is set separately afterwards.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        this.setFramePackageName(packageName);
    }

    public boolean getHasHeader() {
        return this.hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    /**
     * Keeps the frame state's verbosity in step; assert_ pushes it again before generating.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
        this.frameState.setVerbose(verbose);
    }

    public String getBasePath() {
        return this.basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
        this.frameState.setBasePath(basePath);
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * Rebuilds the frame's class name from the package part of the new application name and the
     * simple part of the current frame name, so the frame follows the application into its
     * package.
     */
    public void setClassName(String className) {
        this.className = className;
        this.frameState.setClassName(ClassNameUtil.buildName(ClassNameUtil.getPackageName(className), ClassNameUtil.getClassName(this.frameState.getClassName())));
    }

    /**
     * Returns true only if every stage succeeds, and the stages run in order. It resolves the
     * source file, builds the class, ensures the directory exists and lets the frame state
     * generate its files. Then it commits, files the node under the suggested parent, builds the
     * new nodes and sets the run properties. Each failure shows its own error dialog and returns
     * false.
     */
    public boolean assert_() throws Exception {
        Vector<Object> newNodes = new Vector<Object>();
        // The frame state must receive the verbosity and header settings before its own assert_
        // runs below.
        this.frameState.setVerbose(this.verbose);
        this.frameState.setHasHeader(this.hasHeader);
        String applicationFileName = this.getApplicationFileName();
        File file = new File(applicationFileName);
        this.applicationUrl = new Url(file);
        // A null source file means the Jot model could not supply the file; the user is told, and
        // nothing is generated.
        JotSourceFile jotSourceFile = ((JBProject)this.project).getJotPackages().getSourceFile(this.applicationUrl);
        if (jotSourceFile == null) {
            JOptionPane.showMessageDialog(this.host.getDialogParent(), ResourceStrings.lookup(11), file.getName(), JOptionPane.ERROR_MESSAGE, null);
            return false;
        }
        if (this.buildClass(SourceFileUtil.clearOut(jotSourceFile))) {
            if (this.verifyFilePath(file)) {
                // The frame state adds its own new nodes to newNodes. The application node is
                // added and the edit committed only if that call succeeds.
                if (this.frameState.assert_(this.project, newNodes)) {
                    Node jbNode = (JavaFileNode)this.project.getNode(this.applicationUrl);
                    jbNode.setParent(ProjectUtil.getSuggestedParent(this.project, this.packageName));
                    newNodes.add(jbNode);
                    this.commitAndRelease();
                    ProjectUtil.setDefaultPackageName(this.project, this.packageName);
                    // Prefers the frame file as the one to show afterwards, and falls back to the
                    // application file when the frame state has no Url.
                    this.bestYetUrl = this.getFrameUrl() == null ? this.applicationUrl : this.getFrameUrl();
                    if (newNodes.size() > 0) {
                        Node[] nodes = new Node[newNodes.size()];
                        newNodes.copyInto(nodes);
                        BuildActionPool.buildNodes(null, nodes, true);
                    }
                    // Run configuration 0 is pointed at ApplicationRunner with this class as the
                    // class to run, so running the project launches the new application.
                    this.project.setProperty("runtime.0", RunConfiguration.RUNNABLE_TYPE.getPropertyName(), "com.borland.jbuilder.runtime.ApplicationRunner");
                    this.project.setProperty("runtime.0", ApplicationRunner.CLASS.getPropertyName(), this.className);
                    this.host.getBrowser().getProjectView().refreshTree();
                    return true;
                }
                // When the frame state fails, the file at applicationUrl is deleted before false
                // is returned.
                VFS.delete(this.applicationUrl);
            } else {
                JOptionPane.showMessageDialog(this.host.getDialogParent(), ResourceStrings.lookup(10), ResourceStrings.lookup(24), JOptionPane.ERROR_MESSAGE, null);
            }
        } else {
            JOptionPane.showMessageDialog(this.host.getDialogParent(), ResourceStrings.lookup(9), ResourceStrings.lookup(24), JOptionPane.ERROR_MESSAGE, null);
        }
        return false;
    }

    public String getAboutBoxFileName() {
        return this.frameState.getAboutBoxFileName();
    }

    public String getFrameFileName() {
        return this.frameState.getFrameFileName();
    }

    /**
     * Builds the path from basePath, the package with dots turned into separators, the simple
     * class name and .java. For example, basePath src and package com.acme give the directory
     * src/com/acme, which getFile combines with the simple name and .java.
     */
    public String getApplicationFileName() {
        String simpleName = ClassNameUtil.getClassName(this.className);
        String directory = this.basePath;
        if (this.packageName.length() > 0) {
            // With an empty package, the directory is basePath itself.
            directory = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.basePath))).append(File.separator).append(this.packageName.replace('.', File.separatorChar))));
        }
        return ClassNameUtil.getFile(directory, simpleName, ".java");
    }

    /**
     * Returns true when the parent directory already exists or mkdirs manages to create it.
     */
    public boolean verifyFilePath(File file) {
        File parentDir = new File(file.getParent());
        return parentDir == null || parentDir.exists() || parentDir.mkdirs();
    }

    /**
     * Fills the Jot source file with the application class: package, UIManager import, a packFrame
     * field and a constructor that creates, sizes, optionally centers and shows the frame. It also
     * adds a main that sets the system look and feel and constructs the class. It returns false
     * with an error dialog if no class source comes back or the project is not a JBProject.
     */
    public boolean buildClass(JotSourceFile jotSourceFile) throws Exception {
        String simpleName = ClassNameUtil.getClassName(this.className);
        // A null or empty package leaves the generated file in the default package.
        if (this.packageName != null && this.packageName.length() > 0) {
            jotSourceFile.setPackage(this.packageName);
        }
        jotSourceFile.addImport("javax.swing.UIManager");
        JotClassSource classSource = jotSourceFile.addClass(null, false, simpleName, false);
        if (classSource != null && this.jbProject != null) {
            this.setSource(this.jbProject.getJotPackages(), classSource);
            this.assertModifiers(1);
            // packFrame is generated as false, so the generated constructor takes the validate
            // branch rather than pack.
            classSource.addField(null, true, "boolean", "packFrame = false");
            JotMethodSource constructor = this.assertConstructor(true, "", 1, ResourceStrings.lookup(19));
            if (constructor != null) {
                JotCodeBlock jotCodeBlock = constructor.getCodeBlock();
                String frameClassName = ClassNameUtil.getClassName(this.frameState.getClassName());
                // Declares the frame as a local variable typed by the frame's simple class name
                // and creates it with a no-argument constructor.
                JotVariableDeclaration jotVariableDeclaration = jotCodeBlock.addVariableDeclaration(null, false, frameClassName, String.valueOf(String.valueOf(new StringBuffer("frame = new ").append(frameClassName).append("()"))));
                jotCodeBlock.addComment(jotVariableDeclaration, false, 1, ResourceStrings.lookup(54));
                jotCodeBlock.addComment(jotVariableDeclaration, false, 1, ResourceStrings.lookup(59));
                JotIf jotIf = jotCodeBlock.addIfStatement(null, false, "packFrame", true);
                jotIf.getThen().getCodeBlock().addStatement(null, false, "frame.pack();");
                jotIf.getElse().getCodeBlock().addStatement(null, false, "frame.validate();");
                // Centering code is emitted only when the frame is centered, which the constructor
                // turns on by default. This branch also adds the java.awt.* import for Dimension
                // and Toolkit.
                if (this.frameState.getIsCentered()) {
                    jotSourceFile.addImport("java.awt.*");
                    JotStatement jotStatement = jotCodeBlock.addStatement(null, false, "Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize()");
                    jotCodeBlock.addStatement(null, false, "Dimension frameSize = frame.getSize()");
                    jotCodeBlock.addComment(jotStatement, true, 1, ResourceStrings.lookup(14));
                    // The generated code clamps the frame size to the screen before centering, so
                    // the offsets are never negative. For example, an 800x600 frame on a 1024x768
                    // screen is placed at (112, 84).
                    jotCodeBlock.addIfStatement(null, false, "frameSize.height > screenSize.height").getCodeBlock().addStatement(null, false, "frameSize.height = screenSize.height;");
                    jotCodeBlock.addIfStatement(null, false, "frameSize.width > screenSize.width").getCodeBlock().addStatement(null, false, "frameSize.width = screenSize.width;");
                    jotCodeBlock.addStatement(null, false, "frame.setLocation((screenSize.width - frameSize.width) / 2, (" + "screenSize.height - frameSize.height) / 2)");
                }
                jotCodeBlock.addMethodCall(null, false, "frame.setVisible", "true");
            }
            JotMethodSource mainMethod = this.assertMethodMain(true, ResourceStrings.lookup(46));
            if (mainMethod != null) {
                JotCodeBlock jotCodeBlock = mainMethod.getCodeBlock();
                // The look-and-feel call goes into the try's body, while the constructor call is
                // added to the method's own block outside the try; the single catch prints the
                // stack trace.
                JotTry jotTry = jotCodeBlock.addTryStatement(null, false, new String[]{"Exception e"}, false);
                jotTry.getCodeBlock().addStatement(null, false, "UIManager.setLookAndFeel(UIManager." + "getSystemLookAndFeelClassName())");
                jotCodeBlock.addStatement(null, false, String.valueOf(String.valueOf(new StringBuffer("new ").append(simpleName).append("()"))));
                jotTry.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
            }
            if (this.hasHeader) {
                ApplicationState.generateHeaderComments(this.project, jotSourceFile);
            }
            // Writes the header choice back to the shared class-wizard setting, which the
            // constructor reads as its default.
            BasicClassWizard.CLASSWIZARD_HEADERS.setBoolean(this.hasHeader);
            return true;
        }
        JOptionPane.showMessageDialog(this.host.getDialogParent(), ResourceStrings.lookup(9), ResourceStrings.lookup(24), JOptionPane.ERROR_MESSAGE, null);
        return false;
    }

    public WizardHost getHost() {
        return this.host;
    }

    /**
     * Releases the project, host and frame state references and shuts the frame state down. A
     * second call is harmless because frameState is null-checked.
     */
    public void shutDown() {
        this.project = null;
        this.host = null;
        this.jbProject = null;
        if (this.frameState != null) {
            this.frameState.shutDown();
            this.frameState = null;
        }
    }

    /**
     * With a null project it returns early and leaves every field unset, including frameState, so
     * the forwarding accessors would then throw NullPointerException.
     */
    public ApplicationState(Project project, WizardHost wizardHost) {
        super(null, null);
        if (project == null) {
            return;
        }
        // Other project types are accepted here, but jbProject stays null for them.
        if (project instanceof JBProject) {
            this.jbProject = (JBProject)project;
        }
        this.project = project;
        this.host = wizardHost;
        this.verbose = false;
        this.hasHeader = BasicClassWizard.CLASSWIZARD_HEADERS.getBoolean();
        this.frameState = new ApplicationFrameState(project, wizardHost);
        this.packageName = ProjectUtil.getPackageName(project);
        this.basePath = ProjectUtil.getBasePath(project, this.packageName);
        this.applicationUrl = null;
        String directory = this.basePath;
        if (this.packageName.length() > 0) {
            directory = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.basePath))).append(File.separator).append(this.packageName.replace('.', File.separatorChar))));
        }
        // Each default name joins a resource base name with the ID that
        // ProjectUtil.getUniqueFileNameID picks for the package directory and that base name; the
        // frame gets its own base name and ID.
        this.className = ClassNameUtil.buildName(this.packageName, String.valueOf(String.valueOf(ResourceStrings.lookup(4))).concat(String.valueOf(String.valueOf(ProjectUtil.getUniqueFileNameID(project, directory, ResourceStrings.lookup(4), ".java")))));
        this.frameState.setClassName(ClassNameUtil.buildName(this.packageName, String.valueOf(String.valueOf(ResourceStrings.lookup(26))).concat(String.valueOf(String.valueOf(ProjectUtil.getUniqueFileNameID(project, directory, ResourceStrings.lookup(26), ".java"))))));
        this.frameState.setBasePath(this.basePath);
        this.frameState.setVerbose(this.verbose);
        // Centering is on by default, so the generated constructor includes the screen-centering
        // code unless the user turns it off.
        this.setFrameIsCentered(true);
    }
}
