package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/** A tree model with a leaf for each no tracing class.
 */
public class NoTracingClassesTreeModel
    extends DebugSaveTreeModel {

    private JBProject project;
    private ArrayList classes                   = new ArrayList();

    /**
     * Add node from string array.
     * @param strings an array of strings.
     */
    public void addFromArray(String[] strings) {
        if (strings != null) {
            for (int idx = 0; idx < strings.length; idx++) {
                ArrayList list = DebugSaveTreeNode.parseSaveString(strings[idx]);
                // A line that parses to no fields is skipped, and a null array adds nothing.
                if (list.size() > 0)
                    NoTracingClassTreeNode.createFromString((String[])list.toArray(new String[list.size()]), this);
            }
        }
    }

    public void setProject(JBProject project) {
        this.project = project;
    }

    public JBProject getProject() {
        return project;
    }

    /**
    * Get current list of no tracing classes.
    */
    public List getClassList() {
      // Returns the backing list itself, so changes made through it skip rebuildModel().
      return classes;
    }

    /**
    * Find a no tracing class by name.
    */
    public boolean findClass(String className) {
      boolean foundclass = false;
      boolean search = true;
      int last = classes.size();

      for (int looper=0; looper < last && search; looper++) {
        NoTracingClassTreeNode node = (NoTracingClassTreeNode)classes.get(looper);
        // Exact, case-sensitive match on the full class name; a node with a null class name throws
        // here.
        if ( node.getClassName().equals(className) ) {
          search = false;
          foundclass = true;
        }
      }

      return foundclass;
    }

    /**
     * Clear all no tracing classes.
     */
    public void clearClasses() {
        classes.clear();
        rebuildModel();
    }

    /**
     * Delete one class.
     *
     * @param node the class to delete
     */
    public void deleteClass(NoTracingClassTreeNode node) {
      // Removes the first matching node; the model is rebuilt even when nothing was removed.
      classes.remove(node);
      rebuildModel();
    }

    /**
     * Add a class for no tracing requests.
     *
     * @param className name of the class for the request.
     * @return the tree node that is added.
     */
    public NoTracingClassTreeNode addClass(String className) {
        NoTracingClassTreeNode classNode = new NoTracingClassTreeNode(className, this);
        classes.add(classNode);
        rebuildModel();
        return classNode;
    }

    /**
     * Allow the user to select classes with the package browser.
     *
     * @param component the component for the dialog
     */
    public void addClassUsingTool(Component component) {
        String className = PackageBrowserTree.browsePackageOrClass(project, component,
          DebugResources.getResourceString(349), "");
        if (className != null && !className.equals("")) {
            // The dialog is the only path here that rejects a duplicate name; addClass itself
            // accepts duplicates.
            if (!findClass(className))
                addClass(className);
            else
                JOptionPane.showMessageDialog(component, Strings.format(DebugResources.getResourceString(409), className),
                                      DebugResources.getResourceString(14), JOptionPane.INFORMATION_MESSAGE);
        }
    }


    /**
     * Creates a tree model displaying the no tracing classes of a project.
     */
    public NoTracingClassesTreeModel(JBProject project) {
      // The placeholder root only satisfies the superclass constructor; it is replaced just below.
      super(new LazyTreeNode());
      setRoot(new LazyTreeNode() {
          public TreeNode[] createNodes() {
            TreeNode[] nodes;
            // Without the Pro edition the tree shows only an error node, even when classes are
            // stored.
            if (!JBuilderInfo.isProEnabled()) {
              nodes = new TreeNode[]{new SkuErrorTreeNode((byte)1)};
            }
            else if (classes == null) {
                nodes = EMPTY_NODES;
            }
            else {
                // Sorts a copy, so the order of the classes list itself never changes; the nodes
                // must be mutually Comparable or Arrays.sort throws.
                NoTracingClassTreeNode[] elements = (NoTracingClassTreeNode[])classes.toArray(
                  new NoTracingClassTreeNode[classes.size()]
                );

                Arrays.sort(elements);

                nodes = new TreeNode[classes.size()];
                for(int looper=0; looper < nodes.length; ++ looper) {
                    nodes[looper] = elements[looper];
                }
            }
            return nodes;
        }
      });
      this.project = project;
  }
}
