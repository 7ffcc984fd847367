/*
 * Stand-in for IXmlNode of the maker's management console (com.borland.console), which can't be had:
 * a node of the descriptor editor that stands for a part of the descriptor model.
 */
package com.borland.console.node.ddeditor;

public interface IXmlNode
{
  Object getXml();

  void setXml(Object xml);
}
