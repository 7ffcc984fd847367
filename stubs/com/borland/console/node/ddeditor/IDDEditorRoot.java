/*
 * Stand-in for IDDEditorRoot of the maker's management console (com.borland.console), which can't be had:
 * a project node whose descriptors the descriptor editor shows below it.
 */
package com.borland.console.node.ddeditor;

public interface IDDEditorRoot extends IXmlNode, IModuleNode
{
  VirtualNode getDelegate();
}
