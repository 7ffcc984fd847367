/*
 * Tree node that presents the layout of the wrapped ModelNode as a designable model node tagged
 * "Layout". Every query is answered from that ModelNode: its layout subcomponent, its model, and
 * its layout property value for the label.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;

import javax.swing.tree.DefaultMutableTreeNode;

public class LayoutModelNode extends DefaultMutableTreeNode implements CmtModelNode
{
  final static String layoutTag = "Layout";
  ModelNode modelNode;

  LayoutModelNode(ModelNode modelNode)
  {
    super();
    this.modelNode = modelNode;
  }


  public String toString()
  {
    // A layout subcomponent's name wins. Otherwise the label is the layout property's value as a
    // short class name in angle brackets, so a java.awt.FlowLayout value reads "<FlowLayout>". No
    // value, or a state that is not a JbPropertyState, reads "<null>".
    if (modelNode.layoutSubcomponent != null)
    {
      return modelNode.layoutSubcomponent.getName();
    }

    Object value = null;

    if (modelNode.layoutState instanceof JbPropertyState)
    {
      value = ((JbPropertyState)modelNode.layoutState).getValue();
    }

    if (value == null)
    {
      return "<null>";
    }
    else
    {
      String shortName = value.getClass().getName();
      shortName = shortName.substring(shortName.lastIndexOf('.') + 1);
      return "<" + shortName + ">";
    }
  }


  public boolean isDesignable()
  {
    return true;
  }


  public String getTag()
  {
    return layoutTag;
  }


  public CmtSubcomponent getSubcomponent()
  {
    // Null when the layout has no subcomponent of its own.
    return modelNode.layoutSubcomponent;
  }


  public CmtModel getCmtModel()
  {
    return modelNode.getCmtModel();
  }
}
