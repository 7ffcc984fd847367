/*
 * Shows a tree of methods for one class, with nodes built by MethodStubGenerator under a fresh
 * root on each setClass call. The stubGenerator field keeps that generator so the wizard page can
 * ask it for abstract methods. getSelectedNodes narrows the selection to MethodNode entries. The
 * nested renderer labels each node with its user object and picks a method, interface or default
 * icon.
 */
package com.borland.jbuilder.wizard.method;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.node.java.JavaStructureIcons;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.Icons;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MethodBrowserTree extends SearchTree {
   private static String placeholder = "";
   MethodStubGenerator stubGenerator;

   /**
    * Returns an empty list when nothing is selected; selected nodes that are not MethodNode
    * instances, such as the root, are dropped.
    */
   public ArrayList getSelectedNodes() {
      ArrayList nodes = new ArrayList();
      TreePath[] paths = this.getSelectionPaths();
      if (paths != null) {
         for(int i = 0; i < paths.length; ++i) {
            Object last = paths[i].getLastPathComponent();
            if (last instanceof MethodNode) {
               nodes.add(last);
            }
         }
      }

      return nodes;
   }

   public void updateUI() {
      super.updateUI();
      this.setCellRenderer(new MethodBrowserTree.MethodWizardNodeRenderer());
   }

   public void setClass(JotClass jotClass) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(MethodStrings.getString(9));
      // The generator fills root with the class's nodes and is kept for later abstract-method
      // queries.
      this.stubGenerator = new MethodStubGenerator(root, jotClass);
      this.setModel(new DefaultTreeModel(root));
      this.setRootVisible(true);
      this.setLargeModel(true);
      this.setCellRenderer(new MethodBrowserTree.MethodWizardNodeRenderer());
   }

   class MethodWizardNodeRenderer extends DefaultTreeCellRenderer {
      private Icon blankIcon;

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
         super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
         this.setText(node.getUserObject().toString());
         Icon icon = BrowserIcons.ICON_OBJECTS;
         if (value instanceof MethodNode) {
            icon = JavaStructureIcons.ICONS_METHOD[3];
         }

         // Interface class nodes get the interface icon; all other non-method nodes keep the
         // default objects icon.
         if (value instanceof ClassNode && ((ClassNode)value).jotClass.isInterface()) {
            icon = JavaStructureIcons.ICONS_INTERFACE[3];
         }

         // Falls back to the blank image when the chosen icon constant is null.
         this.setIcon(icon == null ? this.blankIcon : icon);
         return this;
      }

      MethodWizardNodeRenderer() {
         this.blankIcon = Icons.getIcon(this.getClass(), "image/blank.gif");
      }
   }
}
