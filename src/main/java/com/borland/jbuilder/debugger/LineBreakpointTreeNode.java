package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserListener;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextNodeViewer;
import com.borland.primetime.viewer.TextView;
import com.borland.primetime.viewer.TextViewerComponent;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * a node in the Breakpoints tree panel which represents a line breakpoint
 **/
public class LineBreakpointTreeNode extends BreakpointTreeNode
        implements BrowserListener {

    // cached TextNodeViewer class used to look up the text viewer of a node
    static Class textNodeViewerClass;

    /**
     * sets the line breakpoint's class name
     * @param className the class name of the breakpoint
     **/
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * return the breakpoint's class name
     * @return the class name of the breakpoint
     **/
    public String getClassName() {
        return className;
    }

    /**
     * sets the breakpoint's line
     * @param line the line in the breakpoint's class
     **/
    public void setLine(int line) {
        this.line = line;
    }

    /**
     * returns the breakpoint's line
     * @return the line of the breakpoint's class
     **/
    public int getLine() {
        return line;
    }

    /**
     * returns true if the specified line and file name are the same as the
     * ones of this breakpoint
     * @param line the specified line
     * @param name the specified file name
     * @return true if the line and file name match
     **/
    public boolean equalsFileName(int line, String name) {
        // Compares the line first; with no file Url, getFileName gives "" and matches only an
        // empty name.
        if (this.line == line && getFileName().equals(name))
            return true;
        return false;
    }

    /**
     * return true if there is a valid class that contains the line of this
     * breakpoint
     * @return true if this is contained in a valid class
     **/
    public boolean haveValidClassLine() {
        boolean result = false;
        // An empty or null class name at the line counts as invalid; with no open editor the
        // gutter passed in is null.
        String className = getModel().getClassNameFromLine(findGutter(false,
                true, null, false), getLine());
        if (className != null && !className.equals(""))
            result = true;
        return result;
    }

    /**
     * shows the properties of this breakpoint, but enables a "read-only" view.
     * In read-only, all fields except for the "enabled" checkbox are disabled.
     * @param parent the parent frame of the properties dialog
     * @param text the line of text from the source code under which the
     * breakpoint is
     **/
    public void showBreakpointPropertiesReadOnly(EditorPane parent, String text) {
        // The earlier mode is restored after the dialog; an exception from the dialog would skip
        // the restore.
        boolean oldModifiable = isCoreInfoModifiable();

        setCoreInfoModifiable(false);
        showBreakpointProperties(parent, text);
        setCoreInfoModifiable(oldModifiable);
    }

    //----------------------------------------------------------------
    // implements BrowserListener interface
    //----------------------------------------------------------------

    public void browserOpened(Browser browser) {
    }

    public void browserClosing(Browser browser) throws VetoException {
    }

    public void browserClosed(Browser browser) {
        removeBrowserListener(browser);
    }

    public void browserNodeActivated(Browser browser, Node node) {
        if (DebugInfoManager.isDebuggableTextFileNode(node)) {
            TextFileNode tfn = (TextFileNode) node;

            // Only the file part of the Url is compared, so the same file opened in another
            // project matches too; the project check below then decides whether the mark is shown
            // or hidden.
            if (tfn.getUrl().getFile().equals(getFileName())) {
                // activating the node for which we have a breakpoint
                if (getModel().getProject() == tfn.getProject()) {
                    // activating the project matching our node

                    // if the breakpoint mark is not currently applied,
                    // apply it now
                    if (getLineMark() == null)
                        applyVisualMark(true, null, false, browser);
                }
                // activating any other node, so in a different project
                else {
                    // if there is a breakpoint mark currently applied,
                    // remove it now
                    if (getLineMark() != null)
                        applyVisualMark(false, null, false, browser);
                }
            }
        }
    }

    public void browserNodeClosed(Browser browser, Node node) {
        if (DebugInfoManager.isDebuggableTextFileNode(node)) {
            TextFileNode tfn = (TextFileNode) node;
            if (tfn.getUrl().getFile().equals(getFileName())) {
                // we are closing the file to which the breakpoint refers
                if ((getModel().getProject() == tfn.getProject())
                        && getLineMark() != null
                        && !isOpenInOtherBrowser(browser, node)) {
                    applyVisualMark(false, getGutterForClosedNode(browser),
                            false, browser);
                }
            }
        }
    }

    /**
     * Checks every browser except the one closing the node.
     */
    private boolean isOpenInOtherBrowser(Browser browser, Node node) {
        boolean open = false;
        Browser[] browsers = Browser.getBrowsers();
        for (int i = 0; i < browsers.length; i++) {
            Browser b = browsers[i];
            if (b != browser) {
                if (b.isOpenNode(node))
                    open = true;
            }
        }
        return open;
    }

    public void browserDeactivated(Browser browser) {
    }

    public void browserViewerActivated(Browser browser, Node node,
            NodeViewer viewer) {
    }

    public void browserViewerDeactivating(Browser browser, Node node,
            NodeViewer viewer)
            throws VetoException {
    }

    public void browserProjectActivated(Browser browser, Project project) {
    }

    public void browserProjectClosed(Browser browser, Project project) {
        if (getModel().getProject() == project) {
            removeBrowserListener(browser);
        }
    }

    public void browserActivated(Browser browser) {
    }

    /**
     * returns this node's string representation
     * @return this node's string representation
     **/
    public String toString() {
        StringBuffer sb = new StringBuffer("");

        // Non-Java breakpoints are labeled by file and Java ones by class; invalid and unverified
        // flags are added after the line.
        if (nonJavaFile) {
            sb.append(DebugResources.getResourceString(215));
            sb.append(getFileName());
        }
        else {
            sb.append(DebugResources.getResourceString(112));
            sb.append(getClassName());
        }
        sb.append(DebugResources.getResourceString(248));
        sb.append(getLine());

        if (!isValid()) {
            sb.append(DebugResources.getResourceString(234));
        }

        if (!isVerified()) {
            sb.append(DebugResources.getResourceString(414));
        }

        sb.append(super.toString());
        return sb.toString();
    }

    /**
     * This method will get called by the "optimized" part of
     *   updateListenersOnProjectActivated, when it knows that only this one
     *   breakpoint needs to be notified about project activation
     * @param browser Browser
     * @param project Project
     */
    public void updateListenersOnProjectActivated(Browser browser,
            Project project) {
        // if this breakpoint belongs to the project and is not yet
        // listening to the browser, add it now
        if ((getModel().getProject() == project) && !isBrowserListening(browser)) {
            addBrowserListener(browser);
            browserProjectActivated(browser, project);
            browserNodeActivated(browser, browser.getActiveNode());
        }
    }

    /**
     * returns this node's popup menu
     * @param tracker tracker that owns the debug tab
     * @param tree tree in which the breakpoint is
     * @return this breakpoint's ActionGroup
     **/
    public ActionGroup getPopupActionGroup(DebugJavaProcessTracker tracker,
            DebugTree tree) {
        ActionGroup aGroup = new ActionGroup();
        // create new action into action group
        aGroup.add(new AbstractAction() {
            private final LineBreakpointTreeNode node = LineBreakpointTreeNode.this;
            {
                putValue(Action.SHORT_DESCRIPTION,
                        DebugResources.getResourceString(228));
                putValue(Action.LONG_DESCRIPTION,
                        DebugResources.getResourceString(227));
            }

            public void actionPerformed(ActionEvent evt) {
                node.goToBreakpointInFile();
            }
        });
        // add the rest of the items through our parent
        aGroup.add(super.getPopupActionGroup(tracker, tree));
        return aGroup;
    }

    public Icon getIcon() {
        Icon icon;

        // enabled?
        if (!isEnabled()) {
            icon = BrowserIcons.ICON_BREAKPOINTDISABLED;
        }
        else if (isBreakpointDisabledForCurrentConfiguration()) {
            icon = BrowserIcons.ICON_BREAKPOINT_DISABLED_FOR_PROCESS;
        }
        else // valid?
        if (!isValid()) {
            icon = BrowserIcons.ICON_BREAKPOINTINVALID;
        }
        else // verified?
        if (isVerified()) {
            icon = BrowserIcons.ICON_BREAKPOINTVERIFIED;
        }
        else {
            icon = BrowserIcons.ICON_BREAKPOINT;
        }
        return icon;
    }

    public static void createFromString(String buffer[],
            BreakpointTreeModel model) {
        // The array includes the metatag in slot 0, so its length less one is compared with the
        // minimum item count. Slot 1 is the class name, slot 2 the Url string and slot 3 the line.
        int bufferSize = buffer.length - 1; // size of the breakpoint save
                                            // object's string buffer
        final String sEmpty = "";
        final int lineNumber = 3;
        if (bufferSize >= getMinItemCount()) {
            String className = buffer[1];
            String urlStr = buffer[2];
            int line = toIntValue(buffer[lineNumber]);

            // Records with an empty class name, an empty Url or a line below 1 are skipped without
            // an error.
            if (!className.equals(sEmpty) &&
                    line > 0 &&
                    !urlStr.equals(sEmpty)) {

                LineBreakpointTreeNode node =
                        model.createLineBreakpoint(null, className, line,
                        model.getProject().getUrl().getParent().
                        getRelativeUrl(urlStr), null);

                node.setCommonProperties(buffer, getMinItemCount());
            }
        }
    }

    private static int getMinItemCount() {
        // Three own fields (class name, file name, line) come before the common ones; the metatag
        // is not counted.
        return getCommonMinItemCount() + 3;
    }

    public String createSaveString() {
        ArrayList buff = new ArrayList();
        // createFromString relies on this order: metatag, class name, relative file name, line,
        // then the common fields.
        buff.add(Integer.toString(0)); // metatag
        buff.add(getClassName()); // className
        buff.add(getRelativeFileName()); // filename
        buff.add(Integer.toString(getLine())); // line number
        addCommonSaveString(buff);

        return DebugSaveTreeNode.buildSaveString(buff);
    }

    public boolean hasAllNecessaryInfo() {
        // The line starts at -1, so a line never set fails this check. Non-Java breakpoints need a
        // file Url; Java ones need a non-empty class name.
        if (getLine() > -1) {
            if (nonJavaFile)
                return getFileUrl() != null;
            else
                return !getClassName().equals("");
        }
        return false;
    }

    /**
     * Resets the breakpoint to an unverified state
     **/
    public void reset() {
        // a reset basically gives anything a new chance to be valid, and
        // therefore should clear everything out, including "invalid" and "verified"
        setValid(true);
        setVerified(false);

        updateVisualBreakpoint();
    }

    /**
     * cleans up this breakpoint
     * basically removes all class prepare and breakpoint request objects
     * @param vm a VirtualMachine object associated with this breakpoint
     **/
    public void cleanUp(VirtualMachine vm) {
        // Only local bookkeeping is cleared here; VM requests are deleted in disconnect, which
        // calls this at the end.
        removePassCount(vm);
        removeClassPrepareRequest(vm);
        if (multipleClassLoaders) {
            removeAllEventRequests(vm);
        }
        else {
            removeEventRequest(vm);
        }
    }

    /**
     * removes all event requests and class load hooks associated with this
     * breakpoint
     * @param vm a VirtualMachine object associated with this breakpoint
     **/
    public void disconnect(VirtualMachine vm) {
        if (multipleClassLoaders) {
            ClassPrepareRequest prep = getClassPrepareRequest(vm);
            if (prep != null)
                vm.eventRequestManager().deleteEventRequest(prep);
            // In multi-loader mode the prepare request is always removed, and all breakpoint
            // requests are removed too when at least one exists.
            if (isConnected(vm)) {
                vm.eventRequestManager().deleteEventRequests(
                        getAllEventRequests(vm));
            }
        }
        else {
            // In single-loader mode a connected breakpoint holds a breakpoint request and an
            // unconnected one may still hold a pending prepare request; only the one that applies
            // is deleted in the VM.
            if (isConnected(vm)) {
                vm.eventRequestManager().deleteEventRequest(getEventRequest(vm));
            }
            else {
                ClassPrepareRequest prep = getClassPrepareRequest(vm);
                if (prep != null)
                    vm.eventRequestManager().deleteEventRequest(prep);
            }
        }
        // Clears the local references after the VM-side deletes, so isConnected reports false
        // afterwards.
        cleanUp(vm);
    }

    /**
     * connects this breakpoint to the virtual machine
     * @param vm the VirtualMachine with which we want to connect
     **/
    public void connect(VirtualMachine vm) {
        // it makes no sense for us to try to connect to a VM if we are disabled
        // for this current configuration and project!!!
        // this will prevent the bp from being used to create an EventRequest
        // until it is enabled by the user via the Configuration dialog
        if (vm == null || isBreakpointDisabledForCurrentConfiguration())
            return;

        // The pass count is reset before any request is made, so a new connection starts counting
        // from zero.
        resetPassCount(vm);

        if (nonJavaFile)
            getNonJavaHelper().nonJavaConnect(vm);
        else {
            // A prepared class already in the VM gets its breakpoint now. In single-loader mode
            // the first match ends the search and no prepare request is made; with multiple
            // loaders every matching class gets a request and a prepare request is still added for
            // classes loaded later.
            boolean needClassPrepareRequest = true;
            List classes = vm.classesByName(className);
            int numClasses = classes.size();
            if (numClasses > 0) {
                for (int i = 0; i < numClasses; i++) {
                    ReferenceType refType = (ReferenceType) classes.get(i);
                    // classesByName may return types that are not yet prepared; those are left to
                    // the class-prepare request instead.
                    if (refType.name().equals(className) &&
                            refType.isPrepared()) {
                        addBreakpointRequest(refType, getLine());
                        if (!multipleClassLoaders) {
                            needClassPrepareRequest = false;
                            break;
                        }
                    }
                }
            }
            if (needClassPrepareRequest)
                addLoadedClassRequest(vm);
        }
    }

    /**
     * returns true or false depending on whether we have active
     * event requests
     * @param vm a VirtualMachine object associated with this breakpoint
     * @return true if this has active event requests
     **/
    public boolean isConnected(VirtualMachine vm) {
        return (getEventRequest(vm) != null);
    }

    public boolean isBreakpointEnabled() {
        return isEnabled();
    }

    public void setBreakpointEnabled(VirtualMachine vm, boolean b) {
        setEnabled(b);
        // Only a connected breakpoint has VM requests to enable or disable; otherwise only the
        // flag and the mark change, and later requests take the flag from isEnabled.
        if (isConnected(vm)) {
            if (multipleClassLoaders) {
                ArrayList requests = getAllEventRequests(vm);
                for (int i = 0; i < requests.size(); i++) {
                    ((BreakpointRequest) requests.get(i)).setEnabled(b);
                }
            }
            else {
                ((BreakpointRequest) getEventRequest(vm)).setEnabled(b);
            }
        }
        updateVisualBreakpoint();
    }

    public void delete(VirtualMachine vm) {
        // Only the active browser stops listening; other browsers this node listens to keep it
        // registered.
        removeBrowserListener(Browser.getActiveBrowser());
        disconnect(vm);
    }

    // Accessor to the nonJavaHelper field
    private NonJavaLineBreakpointHelper getNonJavaHelper() {
        // Created lazily on first use and kept from then on, so a later file change does not
        // replace the Url the helper was built with.
        if (nonJavaHelper == null)
            nonJavaHelper = new NonJavaLineBreakpointHelper(this, getFileUrl(), multipleClassLoaders);
        return nonJavaHelper;
    }

    /**
     * checks if this line number changed.
     * Mainly used to find out when document edits move the line breakpoint
     * to a new location
     * @return true if the line mark of this breakpoint has been deleted
     **/
    public boolean checkLineChanged() {
        boolean deleteBreakpoint = false;

        if (lineMark != null) {
            int lineMarkPosition = lineMark.getMarkLine();

            // The gutter reports -1 once the mark's line was deleted, and the caller then removes
            // the breakpoint; any other change follows the edited line.
            if (lineMarkPosition == -1) {
                deleteBreakpoint = true; // mark has been deleted, so remove
                                         // from tree
            }
            else if (lineMarkPosition != getLine()) {
                setLine(lineMarkPosition);
            }
        }
        return deleteBreakpoint;
    }

    /**
     * sets the breakpoint core info modifiable.
     * If true, allows for modification of all fields;
     * if false, all fields except for the "enabled" checkbox are set
     * to "read-only"
     **/
    public void setCoreInfoModifiable(boolean modifiable) {
        coreInfoModifiable = modifiable;
    }

    /**
     * returns true if the breakpoint is in core info modifiable mode
     * which means that its class name, file name, and line can be change.
     **/
    public boolean isCoreInfoModifiable() {
        return coreInfoModifiable;
    }

    // breakpoint position in format "<class name>": line "line number"
    private String formatLocation() {
        return (Strings.format(DebugResources.getResourceString(247),
                getClassName(), Integer.toString(getLine())));
    }

    /**
     * Set the BreakpointMark node that is visible in an EditorPane.
     **/
    public void setLineMark(BreakpointMark mark) {
        lineMark = mark;
        updateLineMark();
    }

    /**
     * Get the BreakpointMark node that is visible in an EditorPane
     **/
    public BreakpointMark getLineMark() {
        return lineMark;
    }

    /**
     * check if the file is a Java file or not
     * @return true if this is a Java file; false otherwise
     **/
    public boolean isJava() {
        return !nonJavaFile;
    }

    /**
     * returns whether this breakpoint is verified or not
     * @return true if this breakpoint is verified
     **/
    public boolean isVerified() {
        return verified;
    }

    /**
     * verifies this breakpoint
     * @param b true if we want to flag this breakpoint as verified
     **/
    public void setVerified(boolean b) {
        verified = b;
    }

    /**
     * returns whether this breakpoint is valid or not
     * @return true if this breakpoint is valid
     **/
    public boolean isValid() {
        return valid;
    }

    /**
     * sets this breakpoint as valid or invalid
     * @param b true if we want to flag this breakpoint as valid
     **/
    public void setValid(boolean b) {
        valid = b;
    }

    /**
     * returns the name of the file containing this breakpoint
     * @return the fully qualified file name
     **/
    public String getFileName() {
        String result = "";

        if (fileUrl != null)
            result = fileUrl.getFile();
        return result;
    }

    // returns the Url of the file containing this breakpoint
    private Url getFileUrl() {
        return fileUrl;
    }

    /**
     * sets the file Url of this breakpoint; a file without the "java"
     * extension marks the breakpoint as a non-Java one
     */
    public void setUrl(Url url) {
        if (url != null) {
            fileUrl = url;

            // Only the extension decides; for example "Foo.java" is Java, while "page.jsp" makes a
            // non-Java breakpoint and hands className to the helper as its inner class name.
            if (url.getFileExtension().equals("java"))
                nonJavaFile = false;
            else {
                nonJavaFile = true;
                // The helper is created on first use with the current fileUrl, so fileUrl has to
                // be set first, as it is above.
                getNonJavaHelper().setNonJavaInnerClassName(className);
            }
        }
    }

    private void setFileFromNode(FileNode fileNode) {
        if (fileNode != null) {
            fileUrl = fileNode.getUrl();
            if (fileNode instanceof JavaFileNode)
                nonJavaFile = false;
            else {
                nonJavaFile = true;
                getNonJavaHelper().setNonJavaInnerClassName(className);
            }
        }
    }

    // Get the class name by using the URL of the current active viewer
    public String getClassNameFromUrl() {
        String className = null;
        Gutter g = findGutter(false, true, Browser.getActiveBrowser(), false);
        if (g != null)
            className = getModel().getClassNameFromLine(g, getLine());
        return className;
    }

    // Get the URL based on the class name -
    // this is a convenience call for when the LineBreakpointTreeNode was created
    // without a fileNode.
    // The className will be the correct source file, so need to peel off inner
    // class names
    public Url getUrlFromClassName() {
        // Only the text before the first '$' is used, since an inner class such as Outer$Inner is
        // found in Outer's source; for example "a.B$C" is looked up as "a.B".
        int dollar = getClassName().indexOf('$');
        String enclosingClassName;
        if (dollar >= 0)
            enclosingClassName = getClassName().substring(0, dollar);
        else
            enclosingClassName = getClassName();
        Url enclosingClassUrl = null;
        JBProject proj = getModel().getProject();
        if (proj != null) {
            enclosingClassUrl = proj.getJotPackages().getUrl(
                    enclosingClassName, 2);
        }
        return enclosingClassUrl;
    }

    // Make sure that there is a fileName associated wth this breakpoint -
    // if not, determine it from the editorPane or className
    protected void checkFileName(EditorPane editor) {
        if (getFileUrl() == null) {
            // An editor, when given, is the only source; the class name is used only when no
            // editor is passed.
            if (editor != null) {
                FileNode fnode = NodeViewMap.getNode(editor);
                if (fnode != null && DebugInfoManager.isDebuggableTextFileNode(fnode))
                    setFileFromNode(fnode);
            }
            else {
                Url url = getUrlFromClassName();
                if (url != null)
                    setUrl(url);
            }
        }
    }

    /**
     * returns this node's file name relative to the project's parent folder,
     * or an empty string if there is none
     **/
    private String getRelativeFileName() {
        // Tries to resolve the file Url first, so a breakpoint made only from a class name is
        // still saved with a path when one can be found.
        checkFileName(null);
        Url parentUrl = getModel().getProject().getUrl().getParent();
        String rel = parentUrl.getRelativePath(getFileUrl());
        // An empty string is saved when no relative path exists, which createFromString later
        // skips as incomplete.
        return (rel == null) ? "" : rel;
    }

    //----------------------------------------------------------------------
    //  Marking the breakpoint in the Editor Gutter
    //----------------------------------------------------------------------

    /**
     * Get the Url either associated with this node from a fileNode, or determine
     * it from the className.
     **/
    private Url getEffectiveUrl() {
        Url url = getFileUrl();
        if (url == null)
            url = getUrlFromClassName();
        return url;
    }

    /**
     * Opens the file that contains this breakpoint and sets the cursor at
     * the line where the breakpoint is
     **/
    public void goToBreakpointInFile() {
        Browser browser = Browser.getActiveBrowser();

        Url url = getEffectiveUrl();

        if (url != null && browser != null) {
            FileNode fNode = getModel().getProject().getNode(url);
            if (DebugInfoManager.isDebuggableTextFileNode(fNode)) {
                // associate the file node with the breakpoint if it has none yet
                if (getFileUrl() == null)
                    setFileFromNode(fNode);
                try {
                    browser.setActiveNode(fNode, true);
                    if (browser.isOpenNode(fNode)) {
                        // open the text viewer in the current file first
                        TextNodeViewer textNodeViewer = (TextNodeViewer) browser.getViewerOfType(fNode,
                                (textNodeViewerClass == null) ? textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer") : textNodeViewerClass);

                        browser.setActiveViewer(fNode, textNodeViewer, true);

                        TextViewerComponent textViewerComponent = (TextViewerComponent) textNodeViewer.getViewerComponent();

                        // The main view is fetched before moving the caret; the result is not
                        // used.
                        textViewerComponent.getMainView();
                        textNodeViewer.getEditor().gotoPosition(getLine(), 1, false, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Gutter findGutter(boolean gotoBreakpoint, boolean gotoEditor,
            Browser passedBrowser, boolean alwaysSearchDefaultProject) {

        Gutter gutter = null;
        Browser browser;
        if (passedBrowser == null)
            browser = Browser.getActiveBrowser();
        else
            browser = passedBrowser;
        Url url = getEffectiveUrl();

        if (url != null && browser != null) {
            FileNode fNode = null;

            // True only when called from getGutterForClosedNode and a different project is active.
            if (alwaysSearchDefaultProject)
                fNode = browser.getActiveProject().getNode(url);
            else
                fNode = getModel().getProject().getNode(url);
            if (DebugInfoManager.isDebuggableTextFileNode(fNode)) {
                // associate the file node with the breakpoint if it has none yet
                if (getFileUrl() == null)
                    setFileFromNode(fNode);
                try {
                    // bring the file to the front when requested so that
                    // the correct viewer is active
                    if (gotoEditor)
                        browser.setActiveNode(fNode, true);
                    if (browser.isOpenNode(fNode)) {
                        // open the text viewer in the current file first
                        TextNodeViewer textNodeViewer = (TextNodeViewer) browser.getViewerOfType(fNode,
                                (textNodeViewerClass == null) ? textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer") : textNodeViewerClass);
                        if (textNodeViewer != null) {
                            TextViewerComponent textViewerComponent = (TextViewerComponent) textNodeViewer.getViewerComponent();
                            TextView textView = textViewerComponent.getMainView();
                            // Moving the caret needs both flags; with gotoEditor false the file is
                            // not brought forward and the gutter is only looked up.
                            if (gotoBreakpoint && gotoEditor)
                                textNodeViewer.getEditor().gotoPosition(getLine(), 1, false, 2);
                            gutter = textView.getGutter();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return gutter;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, which is not caught by the catch
            // (Exception) blocks around the lookup.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Gutter getGutterForClosedNode(Browser browser) {
        Project currentActiveProject = browser.getActiveProject();

        // We know that the node that was just closed was part of the
        // open project. We need to determine how to handle the breakpoint
        // based on the active project.
        return findGutter(false, false, browser,
                (
                getModel().getProject() != currentActiveProject) &&
                (
                currentActiveProject != null));
    }

    private boolean applyVisualMark(boolean turnItOn, Gutter gutter,
            boolean forceFileToUpFront, Browser passedBrowser) {

        boolean markApplied = false;
        // If a gutter was already supplied, it is in an open editor, so
        // we simply go ahead and work with it.
        if (gutter == null)
            gutter = findGutter(turnItOn, forceFileToUpFront, passedBrowser, false);

        if (gutter != null) {
            if (turnItOn) {
                checkFileName(gutter.getEditor());
                BreakpointMark mark = new BreakpointMark(getLine(), gutter.getEditor());
                try {
                    // If adding the mark fails, lineMark stays unset and false is returned, so the
                    // caller can tell nothing was drawn.
                    gutter.addMark(getLine(), mark);
                    setLineMark(mark);
                    markApplied = true;
                }
                catch (Exception e) {
                }
            }
            else if (getLineMark() != null) {
                gutter.removeMark(getLineMark());
                setLineMark(null);
            }
            // A suspended process gets its execution point redrawn, since adding or removing a
            // mark on the current line can hide it.
            refreshExecutionPoint(gutter);
        }
        else if (!turnItOn) {
            // the gutter could not be found, so just reset the line mark
            setLineMark(null);
        }

        return markApplied;
    }

    public boolean markLine(boolean turnItOn, Gutter gutter, boolean forceFileToUpFront) {
        return applyVisualMark(turnItOn, gutter, forceFileToUpFront, null);
    }

    public void updateLineMark() {
        if (getLineMark() != null)
            getLineMark().update(isEnabled(), isValid(), isVerified());
    }

    public void clearVisualBreakpoint(Gutter gutter) {
        markLine(false, gutter, false);
    }

    // Updates the execution point in the gutter of the breakpoint's file
    // when the debugged process is suspended.
    private void refreshExecutionPoint(Gutter gutter) {
        if (gutter == null) {
            gutter = findGutter(false, false, null, false);
        }
        if (gutter != null) {
            DebugJavaProcessTracker tracker = getModel().getTracker();

            if (tracker != null && tracker.debugJavaProcessIsSuspended()) {
                tracker.checkUpdateExecutionPoint(gutter, getLine());
            }
        }
    }

    public void updateVisualBreakpoint() {

        super.updateVisualBreakpoint();
        updateLineMark();
        refreshExecutionPoint((Gutter) null);
    }

    /**
     * Skips the visual update when already verified, so repeated class loads do not repaint the
     * mark each time.
     */
    public void indicateVerifiedBreakpoint() {
        if (!isVerified()) {
            setVerified(true);
            updateVisualBreakpoint();
        }
    }

    /**
     * Only a change in validity triggers an update, and that change also counts as verification,
     * so a line proved invalid is not shown as still unverified.
     */
    public void indicateValidBreakpoint(boolean value) {
        if (value != isValid()) {
            setValid(value);
            if (!isVerified())
                setVerified(true);
            updateVisualBreakpoint();
        }
    }

    /**
     * adds an event request that we want the VM to handle
     * @param refType the class type in which the line breakpoint request is added
     * @param line the line number at which we create the breakpoint request
     **/
    public void addBreakpointRequest(ReferenceType refType, int line) {
        boolean validLine = false;
        try {
            List listLocations;
            if (nonJavaFile)
                listLocations = getNonJavaHelper().locationsOfLine(refType, line);
            else
                listLocations = refType.locationsOfLine(line);

            // An empty location list leaves validLine false, so the breakpoint is marked invalid
            // below; it stays verified if it was verified before.
            if (listLocations.size() > 0) // since this is a valid location
            // we set its valid property to true if
            // it wasn't already marked as such
            {
                // this means we found the right location, so we set the
                // verified property to true before trying to add the breakpoint
                // request
                indicateVerifiedBreakpoint();
                // Only the first location of the line gets a breakpoint request; further locations
                // for the same line are ignored.
                Location loc = (Location) listLocations.get(0);
                EventRequest request = loc.virtualMachine().eventRequestManager().createBreakpointRequest(loc);

                request.putProperty(DebugEventDelegate.KEY,
                        new DebugEventDelegate() {
                    private final LineBreakpointTreeNode node = LineBreakpointTreeNode.this;

                    public void handleDebugEvent(DebugJavaProcess process,
                            Event event) {
                        process.handleBreakpointOccurred(node,
                                locationDescriptionOf(node));
                        node.checkFileName(null);
                    }
                });

                // set the event request enabled or disabled based on this
                // breakpoint's enabled property
                request.setEnabled(isEnabled());
                addEventRequest(request);
                updateLineMark();
                validLine = true;
            }
        } catch (Exception e) {
        }
        // Runs on every path, so each attempt records validity; indicateValidBreakpoint also marks
        // the breakpoint verified when the validity changes.
        indicateValidBreakpoint(validLine);
    }

    /**
     * adds a class prepare request for the class reference type
     * @param vm a VirtualMachine object associated with this breakpoint
     **/
    public void addLoadedClassRequest(VirtualMachine vm) {
        if (nonJavaFile) {
            getNonJavaHelper().nonJavaAddLoadedClassRequest(vm);
        }
        else {
            ClassPrepareRequest prep =
                    vm.eventRequestManager().createClassPrepareRequest();

            // Add the class filter.
            prep.addClassFilter(fixedInnerClassName(className, vm));
            prep.putProperty(DebugEventDelegate.KEY, new DebugEventDelegate() {
                private final LineBreakpointTreeNode node = LineBreakpointTreeNode.this;

                public void handleDebugEvent(DebugJavaProcess process, Event event) {
                    ReferenceType ref = ((ClassPrepareEvent) event).referenceType();

                    // The prepare filter may match more than this exact name, so only an exact
                    // match gets a breakpoint request; every event still ends in pendingResume so
                    // the process is not left suspended.
                    if (ref.name().equals(classNameOf(node))) {
                        // Delete the ClassPrepareRequest, since it's done,
                        // unless multiple class loaders are supported
                        if (!supportsMultipleClassLoaders(node)) {
                            // Runs only in single-loader mode, after the first matching class is
                            // prepared; the request is deleted in the VM and forgotten locally so
                            // disconnect does not delete it a second time.
                            try {
                                VirtualMachine vm = event.request().virtualMachine();

                                vm.eventRequestManager().deleteEventRequest(
                                        event.request());
                                node.removeClassPrepareRequest(vm);
                            }
                            catch (Exception e) {
                            }
                        }
                        node.addBreakpointRequest(ref, node.getLine());
                    }
                    // Called for matching and non-matching classes alike, so the event never
                    // leaves the debugged process suspended.
                    process.pendingResume();
                }
            });
            prep.enable();
            addClassPrepareRequest(prep);
        }
    }

    static String classNameOf(LineBreakpointTreeNode node) {
        return node.className;
    }

    /**
     * Read when a class-prepare event arrives; when false the prepare request is deleted after its
     * first match, so a class later loaded by another loader gets no breakpoint.
     */
    static boolean supportsMultipleClassLoaders(LineBreakpointTreeNode node) {
        return node.multipleClassLoaders;
    }

    static String locationDescriptionOf(LineBreakpointTreeNode node) {
        return node.formatLocation();
    }

    private boolean isBrowserListening(Browser browser) {
        return listeningBrowsers.get(browser) != null;
    }

    protected void removeBrowserListener(Browser browser) {
        browser.removeBrowserListener(this);
        listeningBrowsers.remove(browser);
    }

    protected void addBrowserListener(Browser browser) {
        // A null browser falls back to the first open browser; with none open nothing is
        // registered.
        if (browser == null) {
            Browser[] browsers = Browser.getBrowsers();
            if (browsers != null && browsers.length > 0) {
                browser = browsers[0];
            }
        }
        if (browser != null) {
            browser.addBrowserListener(this);
            // The map is used only as a set of browsers; the empty-string value just marks
            // presence for isBrowserListening.
            listeningBrowsers.put(browser, "");
        }
    }

    /**
     * constructor used when a line breakpoint is created on a non-Java file
     * @param className name of the nonJava inner class, like
     * RemoteServer$BamColorListener
     * @param line requested line for this breakpoint
     * @param file non Java FileNode for this request
     * @param model the model in which this node is contained
     **/
    public LineBreakpointTreeNode(String className, int line, FileNode file,
            BreakpointTreeModel model) {
        super(model);
        this.className = className;
        this.line = line;
        // Starts as Java; setFileFromNode sets it to true for a node that is not a JavaFileNode,
        // and leaves it false when the node is null.
        this.nonJavaFile = false;
        setFileFromNode(file);
        addBrowserListener(Browser.getActiveBrowser());
    }

    public LineBreakpointTreeNode(String className, int line, Url fileUrl,
            BreakpointTreeModel model) {
        super(model);
        this.className = className;
        this.line = line;
        this.nonJavaFile = false;
        // A null url leaves fileUrl null and the breakpoint treated as Java; checkFileName can
        // fill it in later.
        setUrl(fileUrl);
        addBrowserListener(Browser.getActiveBrowser());
    }

    private int line = -1;
    private String className = ""; // if a Java breakpoint, store the class
                                   // name
    private boolean nonJavaFile; // is the breakpoint for a nonJava file?
    private NonJavaLineBreakpointHelper nonJavaHelper; // Helper for
                                                       // non-Java file
                                                       // support
    private boolean coreInfoModifiable = true; // set the core info as modifiable or not

    private boolean verified;
    private boolean valid = true; // is valid
    private BreakpointMark lineMark; // linemark, used only internally for
                                     // gutter,
                                     // needed for gutter set and remove
    private Url fileUrl; // Url of the file where this breakpoint is
    // this will only be true when the java virtual machine supports multiple
    // class loaders.
    private boolean multipleClassLoaders =
            DebugPropertyGroup.supportMultipleClassLoader();
    private HashMap listeningBrowsers = new HashMap(5);
}
