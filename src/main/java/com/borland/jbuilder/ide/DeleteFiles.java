/*
 * Provides the project view's delete and remove actions and the context-menu logic that offers
 * them. ACTION_ProjectNodeDelete saves, closes and deletes the selected file nodes from disk. Like
 * ACTION_ProjectViewRemove, it then hands the selection to deleteNodes, which deletes generated
 * files for URL nodes and deletes and detaches the JAR children of the selected nodes.
 * initOpenTool registers a context provider that picks one of three action groups according to
 * what the selection holds. The static block builds the delete action and the groups, relying on
 * ACTION_ProjectViewRemove being set earlier in textual order.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DeleteFiles
{
  public static ActionGroup ACTION_ProjectViewGroupDeleteRemove;
  public static ActionGroup ACTION_ProjectViewGroupRemove;
  public static ActionGroup ACTION_ProjectViewGroupDelete;
  public static BrowserAction ACTION_ProjectNodeDelete;
  /**
   * This field initializer runs before the static block below, so the groups built there receive a
   * non-null remove action.
   */
  public static BrowserAction ACTION_ProjectViewRemove = new BrowserAction(ResourceStrings.getString(71), ResourceStrings.getString(70).charAt(0), ResourceStrings.getString(69))
  {
    public void actionPerformed(Browser browser)
    {
      DeleteFiles.deleteNodes(browser, browser.getProjectView().getSelectedNodes());
    }
    public void update(Browser browser)
    {
      // Enabled only when the project view exists and at least one selected node has display
      // children; the loop stops at the first match.
      boolean enabled = false;
      ProjectView projectView = browser.getProjectView();
      if (projectView != null)
      {
        Node selectedNodes[] = projectView.getSelectedNodes();
        for (int i = 0; !enabled && i < selectedNodes.length; i++)
          enabled = selectedNodes[i].hasDisplayChildren();
      }
      setEnabled(enabled);
    }
  };
  /**
   * Entry point for both actions; it delegates directly to deleteNodeFiles.
   */
  static void deleteNodes(Browser browser, Node nodes[])
  {
    deleteNodeFiles(browser, nodes);
  }
  private static void deleteNodeFiles(final Browser browser, Node nodes[])
  {
    // A null selection does nothing, not even the deferred refresh.
    if (nodes == null)
      return;
    final ArrayList nodesToRefresh = new ArrayList();
    ArrayList urlNodes = new ArrayList();
    for (int i = 0; i < nodes.length; i++)
    {
      Node node = nodes[i];
      if (node instanceof UrlNode)
        urlNodes.add(node);
    }

    // Only the UrlNode members of the selection go to ExternalBuildTask, in selection order; when
    // there are none, an empty array is passed.
    UrlNode urlNodeArray[] = (UrlNode[])urlNodes.toArray(new UrlNode[urlNodes.size()]);
    ExternalBuildTask.deleteAllGeneratedFiles(urlNodeArray);
    ExternalBuildTask.informChildrenChanged(urlNodeArray);
    // remove the archive children of the nodes and remember their parents
    for (int j = 0; j < nodes.length; j++)
    {
      Node node = nodes[j];
      // Projects are skipped, so their JAR children are never deleted here.
      if (node instanceof Project)
        continue;
      Node children[] = node.getDisplayChildren();
      for (int k = 0; k < children.length; k++)
      {
        if (!(children[k] instanceof JarFileNode))
          continue;
        JarFileNode jarNode = (JarFileNode)  children[k];
        // A parent with several JAR children is recorded once, so it gets one children-changed
        // event.
        if (!nodesToRefresh.contains(node))
          nodesToRefresh.add(node);
        // Close and delete failures are swallowed so that one archive does not stop the rest. The
        // node is detached with setParent(null) even when its file could not be deleted.
        try
        {
          browser.closeNode(jarNode);
        }
        catch (Exception e) { }
        try
        {
          VFS.delete(jarNode.getUrl());
        }
        catch (IOException e) { }
        jarNode.setParent(null);
      }

    }

    // Parent notifications are posted with invokeLater, so they run on the event thread after the
    // current event and after all JAR children have been detached.
    SwingUtilities.invokeLater(new Runnable()
    {
      private final ArrayList parents;
      {
        parents = nodesToRefresh;
      }
      public void run()
      {
        for (int l = 0; l < parents.size(); l++)
        {
          Node node = (Node)parents.get(l);
          // The event is fired on each parent's own project, so parents from different projects
          // are each notified in their project.
          node.getProject().fireChildrenChanged(node);
        }
      }
    });
  }
  public static void initOpenTool(byte first, byte second)
  {
    ProjectView.registerContextActionProvider(new ContextActionProvider()
    {
      public Action getContextAction(Browser browser, Node nodes[])
      {
        // hasFiles is set by any FileNode, and hasChildren by any FileNode or ArchiveNode with
        // display children. A single file with a JAR child sets both and gets the combined group.
        // A null selection, or one that sets neither flag, gets null and no action.
        if (nodes != null)
        {
          boolean hasFiles = false;
          boolean hasChildren = false;
          for (int k = 0; k < nodes.length; k++)
            if (nodes[k] instanceof FileNode)
            {
              hasFiles = true;
              if (nodes[k].hasDisplayChildren())
                hasChildren = true;
            }
            else if ((nodes[k] instanceof ArchiveNode) && nodes[k].hasDisplayChildren())
              hasChildren = true;
          if (hasFiles && hasChildren)
            return DeleteFiles.ACTION_ProjectViewGroupDeleteRemove;
          if (hasFiles)
            return DeleteFiles.ACTION_ProjectViewGroupDelete;
          if (hasChildren)
            return DeleteFiles.ACTION_ProjectViewGroupRemove;
        }
        return null;
      }
    });
  }
  static
  {
    ACTION_ProjectNodeDelete = new BrowserAction(ResourceStrings.getString(18), ResourceStrings.getString(21).charAt(0), ResourceStrings.getString(20), BrowserIcons.ICON_BLANK)
    {
      public void actionPerformed(Browser browser)
      {
        Node selectedNodes[] = browser.getProjectView().getSelectedNodes();
        // Several selected nodes get a generic confirmation; exactly one FileNode gets a
        // confirmation that names it.
        if (selectedNodes.length > 1)
        {
          // Anything but OK returns before deleteNodes.
          switch (JOptionPane.showConfirmDialog(browser, ResourceStrings.getString(27), ResourceStrings.getString(25), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
          {
            default:
              return;

            case JOptionPane.OK_OPTION:
              // Modified, writable FileNodes are saved before closing. A failed save is reported
              // in the status view and the loop moves on to the next node.
              for (int i = 0; i < selectedNodes.length; i++)
              {
                Node node = selectedNodes[i];
                try
                {
                  if (node instanceof FileNode)
                  {
                    FileNode fileNode = (FileNode)node;
                    if (!fileNode.isReadOnly() && fileNode.isModified())
                      fileNode.save();
                  }
                }
                catch (Exception e)
                {
                  browser.getStatusView().setText(Strings.format(ResourceStrings.getString(13), node.getDisplayName(), e.toString()), BrowserPropertyGroup.getErrorTextForegroundColor());
                }
              }

              // All nodes are closed in one call before any file is deleted; failures while
              // closing are ignored.
              try
              {
                browser.closeNodes(selectedNodes);
              }
              catch (Exception e) { }
              // Each FileNode's URL is added to the VCS delete list before its file is deleted.
              // Every selected node, file or not, is detached with setParent(null), and read-only
              // state is checked only in the save step above.
              for (int j = 0; j < selectedNodes.length; j++)
              {
                Node node = selectedNodes[j];
                try
                {
                  if (node instanceof FileNode)
                  {
                    VCSDeleteNotifier.addToDeleteList(browser.getActiveProject(), ((FileNode)node).getUrl());
                    VFS.delete(((FileNode)node).getUrl());
                  }
                  node.setParent(null);
                }
                catch (Exception e)
                {
                  browser.getStatusView().setText(Strings.format(ResourceStrings.getString(12), node.getDisplayName(), e.toString()), BrowserPropertyGroup.getErrorTextForegroundColor());
                }
              }

              browser.getProjectView().refreshTree();
              break;
          }
        }
        else
        if (selectedNodes.length == 1 && (selectedNodes[0] instanceof FileNode))
        {
          Node node = selectedNodes[0];
          switch (JOptionPane.showConfirmDialog(browser, Strings.format(ResourceStrings.getString(26), node.getDisplayName()), ResourceStrings.getString(25), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
          {
            default:
              return;

            case JOptionPane.OK_OPTION:
              // A read-only file is left in place and only the tree is refreshed. For a writable
              // file the order is: save if modified, close, register with VCS, delete, detach. The
              // first failure skips the remaining steps and is reported in the status view.
              try
              {
                if (node instanceof FileNode)
                {
                  FileNode fileNode = (FileNode)node;
                  if (!fileNode.isReadOnly())
                  {
                    if (fileNode.isModified())
                      fileNode.save();
                    browser.closeNode(fileNode);
                    VCSDeleteNotifier.addToDeleteList(browser.getActiveProject(), fileNode.getUrl());
                    VFS.delete(fileNode.getUrl());
                    fileNode.setParent(null);
                  }
                }
              }
              catch (Exception e)
              {
                browser.getStatusView().setText(Strings.format(ResourceStrings.getString(12), node.getDisplayName(), e.toString()), BrowserPropertyGroup.getErrorTextForegroundColor());
              }
              browser.getProjectView().refreshTree();
              break;
          }
        }
        else
        {
          // Covers no selection and a single non-file node.
          JOptionPane.showMessageDialog(browser, ResourceStrings.getString(57), ResourceStrings.getString(6), JOptionPane.INFORMATION_MESSAGE);
        }
        // Reached after OK in either branch and after the information message, since the cancel
        // paths return earlier. It also deletes JAR children of the selection and generated files
        // for URL nodes.
        DeleteFiles.deleteNodes(browser, selectedNodes);
      }
      public void update(Browser browser)
      {
        // Enabled when any selected node is a writable FileNode that is not a Project.
        Node selectedNodes[] = browser.getProjectView().getSelectedNodes();
        boolean enabled = false;
        for (int i = 0; i < selectedNodes.length; i++)
        {
          if ((selectedNodes[i] instanceof Project) || !(selectedNodes[i] instanceof FileNode) || ((FileNode)selectedNodes[i]).isReadOnly())
            continue;
          enabled = true;
          break;
        }

        setEnabled(enabled);
        // The short text names the node when exactly one FileNode that is not a Project is
        // selected. It uses the single-item text for one other node and the plural text for zero
        // or several nodes.
        setShortText(selectedNodes.length == 1 && (selectedNodes[0] instanceof FileNode) && !(selectedNodes[0] instanceof Project) ? Strings.format(ResourceStrings.getString(24), selectedNodes[0].getDisplayName()) : selectedNodes.length == 1 ? ResourceStrings.getString(19) : ResourceStrings.getString(17));
      }
    };
    // The files-only group holds delete, the children-only group holds remove, and the combined
    // group holds both, delete first.
    ACTION_ProjectViewGroupDelete = new ActionGroup();
    ACTION_ProjectViewGroupDelete.add(ACTION_ProjectNodeDelete);
    ACTION_ProjectViewGroupRemove = new ActionGroup();
    ACTION_ProjectViewGroupRemove.add(ACTION_ProjectViewRemove);
    ACTION_ProjectViewGroupDeleteRemove = new ActionGroup();
    ACTION_ProjectViewGroupDeleteRemove.add(ACTION_ProjectNodeDelete);
    ACTION_ProjectViewGroupDeleteRemove.add(ACTION_ProjectViewRemove);
  }
}
