/*
 * Shows one watch descriptor and its variable under a root node with the inspect icon, and expands
 * down to that watch. With inspector rendering on, rows are drawn by one static
 * DefaultTreeCellRenderer in tooltip colors, which is rebuilt on any UIManager property change. A
 * popup-trigger mouse event pauses the tracker's expression popup so it stays open while its menu
 * is used.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ExpressionTree extends ThreadTree
{
    WatchDescriptor descriptor;
    Variable variable = null;
    boolean useInspectorRenderer;

    /**
     * One renderer shared by all instances; each call reconfigures it before returning it.
     */
    protected static DefaultTreeCellRenderer inspectorDefaultTreeCellRenderer = new DefaultTreeCellRenderer();

    // looks a little funny if we don't update
    static {
      // Replaces the shared renderer on any look-and-feel property change so new instances pick up
      // current UI defaults.
      UIManager.addPropertyChangeListener(
                    new PropertyChangeListener() {
                     public void propertyChange(PropertyChangeEvent evt) {
                         inspectorDefaultTreeCellRenderer = new DefaultTreeCellRenderer();
                     } } );
    };

    public boolean needToUpdateNodesThroughTree()
    {
       return true;
    }

    /**
     * After normal popup handling, a popup trigger pauses the dismiss timer of the tracker's
     * expression popup, if one exists.
     */
    protected void checkPopup (MouseEvent e)
    {
       super.checkPopup(e);
       if (e.isPopupTrigger()) {
         ExpressionPopup ep = tracker.getExpressionPopup(); 
         if (ep!=null)
           ep.setPauseTimer(true);
       }
    }

    /**
     * Old values are gray; a selected row uses the tooltip background as text color, matching the
     * inverted selection background set in getTreeCellRendererComponent.
     */
    private void applyRendererColors(boolean selected, boolean old)
    {
        if (old)
            inspectorDefaultTreeCellRenderer.setForeground(Color.gray);
        else
        {
            if (selected)
                inspectorDefaultTreeCellRenderer.setForeground(UIManager.getColor("ToolTip.background"));
            else
                inspectorDefaultTreeCellRenderer.setForeground(UIManager.getColor("ToolTip.foreground"));
        }
        inspectorDefaultTreeCellRenderer.setBackground(UIManager.getColor("ToolTip.background"));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        if (!useInspectorRenderer)
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // DebugTreeNode rows show getDisplayText and the node's icon; bit 1 of getStyle marks a
        // value as old, so style 3 renders gray.
        if (value instanceof DebugTreeNode)
        {
            DebugTreeNode dtn = (DebugTreeNode)value;

            inspectorDefaultTreeCellRenderer.getTreeCellRendererComponent(tree, dtn.getDisplayText(), sel, expanded, leaf, row, hasFocus);
            inspectorDefaultTreeCellRenderer.setIcon(dtn.getIcon());
            applyRendererColors(sel, (dtn.getStyle() & 1) != 0);
        }
        else
        {
            inspectorDefaultTreeCellRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            applyRendererColors(sel, false);
        }
        // Selection background is the tooltip foreground, giving an inverted highlight.
        inspectorDefaultTreeCellRenderer.setBackgroundNonSelectionColor(UIManager.getColor("ToolTip.background"));
        inspectorDefaultTreeCellRenderer.setBackgroundSelectionColor(UIManager.getColor("ToolTip.foreground"));
        return inspectorDefaultTreeCellRenderer;
    }

    private void expandRoot()
    {
      this.rebuild();
      
      // also expand the root node
      TreeModel model = this.getModel();
      Object root = model.getRoot();
        
      TreePath path = new TreePath(root);
      // Assumes the root has a child; the root's createNodes returns exactly one
      // WrapperWatchTreeNode.
      Object firstChild = model.getChild(root, 0);
      path = path.pathByAddingChild(firstChild);
      this.expandPath(path);
    }

    private void setupRootNode()
    {
        setRootNode(new DebugTreeNode() {
            public Icon getIcon()
            {
                return BrowserIcons.ICON_INSPECT;
            }
            public TreeNode [] createNodes() {
                // Reads descriptor and variable when called, so the constructors assign them
                // before expandRoot.
                return new TreeNode [] { new WrapperWatchTreeNode (descriptor, variable, tracker.getDebugJavaProcess()) };
            }
        });
    }

    // show the given watch descriptor with its value
    public ExpressionTree(DebugJavaProcessTracker jpt, WatchDescriptor d, Variable v, boolean renderUsingInspector )
    {
        super(jpt, null);
        setupRootNode();
        this.descriptor = d;
        this.variable = v;
        useInspectorRenderer = renderUsingInspector;
        expandRoot();
    }

    // show a watch descriptor built from the given expression
    public ExpressionTree(DebugJavaProcessTracker jpt, String expr, Variable v, boolean renderUsingInspector )
    {
        super(jpt, null);
        setupRootNode();
        // The descriptor is built from the expression text alone, with no class, method or thread
        // context.
        this.descriptor = new WatchDescriptor(expr, null);
        this.variable = v;
        useInspectorRenderer = renderUsingInspector;
        expandRoot();
    }

}
