/*
 * A lightweight node that stores a caller-supplied type string and always shows the unknown
 * browser icon. Its long display name comes from formatting resource string 13 with the node's
 * name and that type.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

public class UnknownLightweightNode extends LightweightNode
{
  private String type;

  public String getLongDisplayName()
  {
    return Strings.format(NodeStrings.lookup(13), getName(), type);
  }

  public Icon getDisplayIcon()
  {
    return BrowserIcons.ICON_UNKNOWN;
  }

  public String getType()
  {
    return type;
  }

  public UnknownLightweightNode(Project project, Node parent, String name, String type)
  {
    super(project, parent, name);
    this.type = type;
  }
}
