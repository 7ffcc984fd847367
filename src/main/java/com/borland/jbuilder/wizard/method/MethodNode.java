package com.borland.jbuilder.wizard.method;

import com.borland.jbuilder.jot.JotMethod;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Leaf node for one inherited method; key is its signature, the same for every class declaring it.
 */
class MethodNode extends DefaultMutableTreeNode {
   String key;
   JotMethod method;

   MethodNode(String key, JotMethod method) {
      // The false argument disallows children, so a method node is always a leaf labelled by its
      // signature.
      super(key, false);
      this.key = key;
      this.method = method;
   }
}
