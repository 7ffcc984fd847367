/*
 * Presents the folders of a jar file as a tree and keeps the open jar viewer pointed at the
 * selected folder. setNode builds a tree rooted at the node's URL, selects that URL and attaches a
 * selection listener. Selection changes are merged by DirSelectionChanger into one deferred call
 * of dirSelectionChanged on the event thread, which sends the selected URL to the JarNodeViewer
 * the active browser has for the node. findPath turns a URL back into a tree path by recursively
 * resolving its parent folders.
 */
package com.borland.jbuilder.node.jar;

import com.borland.jbuilder.viewer.JarNodeViewer;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;
import com.borland.primetime.vfs.ui.UrlExplorerPage;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JarStructure extends UrlExplorerPage
{

	static Class viewerClass;
	protected UrlExplorerPage.UrlTree urlTree;
	protected JScrollPane urlScrollPane;
	private JarStructure.DirSelectionChanger dirChanger;
	/**
	 * Set by setNode; while it is null dirSelectionChanged does nothing.
	 */
	private FileNode node;
    
    /**
     * Lets the anonymous selection listener reach the private dirChanger.
     */
    static JarStructure.DirSelectionChanger getDirChanger(JarStructure jarstructure)
    {
        return jarstructure.dirChanger;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public HelpTopic getHelpTopic()
    {
        return null;
    }

    public void okPressed()
    {
    }

    public void okPressed(boolean openDirectory)
    {
    }

    public Url getDir()
    {
        return selectedUrl();
    }

    public void setDir(Url url)
    {
        TreePath treepath = findPath(url);
        urlTree.setSelectionPath(treepath);
    }

    public void setUrl(Url url)
    {
        setDir(url);
    }

    /**
     * Needs a selection, an active browser and a node; if any is missing nothing is sent to a
     * viewer.
     */
    public void dirSelectionChanged()
    {
        Url url = selectedUrl();
        Browser browser = Browser.getActiveBrowser();
        if(url != null && browser != null && node != null)
        {
            setUrl(url);
            try
            {
                // The viewer Class is looked up once and cached; any failure here is printed and
                // swallowed, so the selection itself is kept.
                JarNodeViewer viewer = (JarNodeViewer)browser.getViewerOfType(node, (viewerClass != null ? viewerClass : (viewerClass = classForName("com.borland.jbuilder.viewer.JarNodeViewer"))));
                if(viewer != null)
                    viewer.setUrl(url);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    private boolean matches(Object treeNode, Url url)
    {
        // Nodes that are not UrlTreeNode never match.
        if(!(treeNode instanceof UrlTreeNode))
            return false;
        else
            return url.equals(((UrlTreeNode)treeNode).getUrl());
    }

    /**
     * Example: for a file "[jar]/com/x" the parent "[node file]/com" is resolved first by
     * recursion. That parent has no inner "/", so its search starts at the root. The children of
     * the resolved parent are then scanned for an exact URL match. A missing top-level entry falls
     * back to the root path. A missing nested entry returns its parent's path, or null when that
     * parent is only the root.
     */
    TreePath findPath(Url url)
    {
        TreeModel treemodel = urlTree.getModel();
        Url parentUrl = null;
        String path = url.getFile();
        int i = path.lastIndexOf("]");
        if(i > 0)
        {
            path = path.substring(i + 1);
            int j = path.lastIndexOf("/");
            if(j > 0)
            {
                path = path.substring(0, j);
                // The parent URL is rebuilt from this page's node file inside the brackets, not
                // from the bracket part of the given URL.
                parentUrl = new Url(ZipFilesystem.FILESYSTEM, url.getHost(), (new StringBuffer(String.valueOf((new StringBuffer(String.valueOf(String.valueOf('[')))).append(node.getUrl().getFile()).append(']').append(path)))).toString(), null);
            }
        }
        TreePath treepath = parentUrl == null ? new TreePath(treemodel.getRoot()) : findPath(parentUrl);
        if(treepath != null)
        {
            Object parent = treepath.getLastPathComponent();
            int k = treemodel.getChildCount(parent);
            for(int l = 0; l < k; l++)
            {
                Object child = treemodel.getChild(parent, l);
                if(matches(child, url))
                    return treepath.pathByAddingChild(child);
            }

            if(parentUrl == null)
                return new TreePath(treemodel.getRoot());
        }
        // A path of length 1 is the bare root, which is reported as not found here.
        return treepath == null ? null : treepath.getPathCount() != 1 ? treepath : null;
    }

    Url selectedUrl()
    {
        // the page's constructor shows its first folder before this tree exists
        if(urlTree == null)
            return null;
        TreePath treepath = urlTree.getSelectionPath();
        if(treepath == null)
            return null;
        // The last component is cast to UrlTreeNode, so any other node type placed in the tree
        // would throw ClassCastException.
        UrlTreeNode urltreenode = (UrlTreeNode)treepath.getLastPathComponent();
        if(urltreenode == null)
            return null;
        else
            return urltreenode.getUrl();
    }

    public void setUrlFilters(UrlFilter filters[])
    {
    }

    public void setMultiSelectionEnabled(boolean multi)
    {
        // The argument is ignored and the tree is always set to single selection.
        urlTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setNode(FileNode filenode)
    {
        node = filenode;
        UrlTreeNode urltreenode = new UrlTreeNode(filenode.getUrl(), true);
        urlTree.setModel(new DefaultTreeModel(urltreenode));
        setUrl(filenode.getUrl());
        urlTree.addTreeSelectionListener(new TreeSelectionListener() {

            private final JarStructure outer = JarStructure.this;

            public void valueChanged(TreeSelectionEvent e)
            {
                JarStructure.getDirChanger(outer).schedule();
            }

        });
    }

    /**
     * removeAll drops whatever the superclass constructor laid out, leaving only this page's
     * scroll pane in the centre.
     */
    public JarStructure()
    {
        urlTree = new UrlTree();
        urlScrollPane = new ShortScrollPane(urlTree);
        dirChanger = new DirSelectionChanger();
        removeAll();
        setLayout(new BorderLayout());
        add(urlScrollPane, "Center");
    }

    // Coalesces selection changes into a single deferred update on the event thread.
    private class DirSelectionChanger implements Runnable
    {

        /**
         * True from the moment a run is queued until that run has finished.
         */
        private boolean scheduled;

        /**
         * Any number of calls before the queued run executes lead to a single invokeLater.
         */
        public void schedule()
        {
            if(!scheduled)
            {
                scheduled = true;
                SwingUtilities.invokeLater(this);
            }
        }

        public void run()
        {
            dirSelectionChanged();
            // The flag is cleared only after dirSelectionChanged returns, so a selection event
            // raised by its own setUrl call does not queue another run.
            scheduled = false;
        }

    }

}
