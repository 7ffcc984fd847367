/*
 * Adds a subcomponent of the user's chosen class to the Java file active in the browser and then
 * opens the designer for that file. The constructor captures the shared ApplicationState, its
 * project and the active file node. commit builds a qualified class name, checks it against the
 * file name and the file's existing subcomponents, adds the subcomponent under a unique field
 * name, and commits both the component source and the Jot source file. Each failed check shows an
 * error dialog and throws IllegalArgumentException. The component source is looked up lazily and
 * cached on the instance.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class IdlUseJavaClientObjectFinish {

    /**
     * Filled by getComponentSource. If the project has no component for the file it stays null,
     * and each later call looks it up again.
     */
    private CmtComponentSource componentSource;
    private JavaFileNode fileNode;
    private JBProject project;
    private ApplicationState state;

    public void commit() throws IllegalArgumentException {

        ////////////////////////
        // get user's choices //
        ////////////////////////

        // build qualified class name from package and class name
        String className = state.getClassName();
        String packageName = state.getPackageName();
        // A package is prefixed only when the class name has no dot: package a.b with class Srv
        // gives a.b.Srv, while x.Srv is kept as entered.
        if ((packageName != null) && (className.indexOf('.') == -1)) {
            className = packageName + "." + className;
        }
        // A file path under a source root becomes a dotted class name here, and an empty result is
        // refused.
        String classNameToUse = toQualifiedName(className);
        if (classNameToUse.length() == 0) {
            showErrorAndThrow(ResourceStrings.getString(83));
        }

        ///////////////////////////////////////////
        // verify we can generate this component //
        ///////////////////////////////////////////

        // verify that the component we create does not
        // have the same name as the client module
        if (matchesFileName(fileNode, classNameToUse) == true) {
            showErrorAndThrow(ResourceStrings.getString(2));
        }

        // showErrorAndThrow always throws, so the steps below run only when a component source
        // exists.
        if (getComponentSource() == null) {
            showErrorAndThrow(ResourceStrings.getString(4));
        }

        String fieldName = pickSubcomponentName();
        // pickSubcomponentName already numbers a taken name, so this check fails only when the
        // base name and every variant from 1 to 9998 are all taken.
        if (componentSource.getSubcomponent(fieldName) != null) {
            showErrorAndThrow(ResourceStrings.getString(98));
        }
        CmtSubcomponent cmtSubcomponent = ((JbComponent) componentSource).
            addSubcomponent(classNameToUse, fieldName, 1, true);
        if (cmtSubcomponent == null) {
            showErrorAndThrow(ResourceStrings.getString(3));
        }
        // The order is: commit the component source, add the designer node, then commit and reRead
        // the Jot file for the same URL.
        componentSource.commit(true);
        DesignerViewer.addNode(cmtSubcomponent);

        // commit Jot file
        JotPackages jotPackages = project.getJotPackages();
        JotSourceFile jotSourceFile =
            (JotSourceFile) jotPackages.getFile(fileNode.getUrl());
        jotPackages.commit(jotSourceFile);
        jotSourceFile.reRead();

        ///////////////////////////////
        // have designer preview tab //
        // automatically selected    //
        ///////////////////////////////
        Browser browser = state.getBrowser();
        DesignerViewer designerViewer = (DesignerViewer) browser .getViewerOfType
            (fileNode, com.borland.jbuilder.designer.DesignerViewer.class);
        // When no designer viewer exists for the file, nothing is opened and commit still
        // completes.
        if (designerViewer != null) {
            designerViewer.open(true);
        }
    }

    ///////////////////////////////////////////////////////////
    // show an error dialog, then throw                      //
    // IllegalArgumentException with the same message        //
    /////////////////////////////////////////////////////////

    private void showErrorAndThrow(String message) throws IllegalArgumentException {
        // The dialog is parented to the active browser and uses resource string 36 as its title;
        // the exception carries the same message.
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), message, ResourceStrings.getString(36), JOptionPane.ERROR_MESSAGE);
        throw new IllegalArgumentException(message);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // see if user is trying to add new component with same name as client Java source file //
    //////////////////////////////////////////////////////////////////////////////////////////

    private boolean matchesFileName(JavaFileNode fileNode, String classNameToUse) {
        String fileName = fileNode.getLongDisplayName();
        StringTokenizer tok = new StringTokenizer(fileName, File.separator);
        String convertedFileName = "";

        while (tok.hasMoreElements()) {
            convertedFileName += tok.nextElement();
            if (tok.hasMoreElements()) {
                convertedFileName += ".";
            }
        }

        // For example, a display name src/a/b/Srv.java becomes src.a.b.Srv.java, which ends with
        // a.b.Srv.java, so class a.b.Srv matches.
        return convertedFileName.endsWith(classNameToUse + ".java");
    }

    private String pickSubcomponentName() {
        String fieldComboText = state.getFieldName();
        String fieldName;
        // With no field name in the state the default resourceText17 is used; otherwise a file
        // path is converted in the same way as the class name.
        if (fieldComboText == null) {
            fieldName = ApplicationState.resourceText17;   // default
        } else {
            fieldName = toQualifiedName(fieldComboText);    // user-supplied
        }
        // Only the part after the last dot, then after the last backslash, then after the last
        // slash is kept: a.b.field1 gives field1, and dir/sub\name gives name.
        int lastDot = fieldName.lastIndexOf('.');
        if (lastDot >= 0) {
            fieldName = fieldName.substring(lastDot + 1);
        }
        int lastBackSlash = fieldName.lastIndexOf('\\');
        if (lastBackSlash >= 0) {
            fieldName = fieldName.substring(lastBackSlash + 1);
        }
        int lastSlash = fieldName.lastIndexOf('/');
        if (lastSlash >= 0) {
            fieldName = fieldName.substring(lastSlash + 1);
        }

        // create unique subcomponent name
        if (getComponentSource() == null) {
            // Without a component source the name cannot be checked for clashes, so the stripped
            // name is returned unchanged.
            return fieldName;
        } else if (componentSource.getSubcomponent(fieldName) != null) {
            // This tries name1, name2 and so on up to name9998 and returns the first one not in
            // use; if all are taken, the taken base name is returned and commit rejects it.
            for (int i = 1; i < 9999; i++){
                String numberedFieldName = fieldName + Integer.toString(i);
                if (componentSource.getSubcomponent(numberedFieldName) == null) {
                    return numberedFieldName;
                }
            }
        }
        return fieldName;
    }


    // get source of component to which we add extra component
    private CmtComponentSource getComponentSource() {
        if (componentSource == null) {
            // The component is looked up by the active file's URL in the project's component
            // registry.
            componentSource = (CmtComponentSource) project.getComponents().getComponent(fileNode.getUrl());
        }
        return componentSource;
    }

    /**
     * If name appears to be a file path inside of the project, convert it to a
     * fully qualified class name. Otherwise, leave it unchanged.
     */
    private String toQualifiedName(String name) {
        if (name == null) {
            return null;
        }
        if (name.endsWith(".java") || name.endsWith(".class")) {
            // Only the last extension is cut, so Foo.java becomes Foo and a.b.class becomes a.b.
            name = name.substring(0, name.lastIndexOf('.'));
        }
        Url[] sourcePath = project.getPaths().getFullSourcePath();
        for (int i = 0; i < sourcePath.length; i++) {
            String url = sourcePath[i].toString();
            // The first source root whose string form is a case-insensitive prefix of the name and
            // strictly shorter than it wins. With a root whose string form is /p/src, the name
            // /p/src/a/b/Srv and '/' as separator, the remainder /a/b/Srv becomes .a.b.Srv, and
            // dropping the leading dot gives a.b.Srv.
            if (name.length() > url.length() && name.substring(0, url.length()).equalsIgnoreCase(url)) {
                String classPath = name.substring(url.length()).replace(File.separatorChar, '.');
                if (classPath.charAt(0) == '.') {
                    return classPath.substring(1);
                }
                return classPath;
            }
        }
        // Names under no source root, including plain class names, come back with only the
        // extension removed.
        return name;
    }

    /**
     * Creates a new instance and determines the project and the active Java file node on which to operate.
     */
    public IdlUseJavaClientObjectFinish(ApplicationState state) {
        this.state   = state;
        this.project  = this.state.getProject();
        // The active node is cast to JavaFileNode, so an instance can only be created while a Java
        // file is the active node of the active browser.
        this.fileNode = (JavaFileNode) Browser.getActiveBrowser().getActiveNode();
    }
}
