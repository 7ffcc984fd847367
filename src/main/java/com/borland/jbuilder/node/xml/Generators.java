/*
 * Adds right-click actions to the project view when the IDE starts, but only where the pro edition
 * is enabled. The provider checks the current selection and returns null unless exactly one DTD or
 * XML Schema file is selected in a JBuilder project. Otherwise it builds an action group. That
 * group holds a Java bean generation action in the enterprise edition and, for DTD files only, an
 * XML generation action.
 */
package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.DTDFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.XSDFileNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;

import javax.swing.Action;

public class Generators
{

  /**
   * The provider is registered only when the pro edition is enabled, so otherwise the project view
   * shows none of these actions.
   */
  public static void initOpenTool(byte b, byte b1)
  {
    if (JBuilderInfo.isProEnabled())
      ProjectView.registerContextActionProvider(contextActionProvider);
  }

  private Generators()
  {
  }

  // Offers Java bean generation for DTD and XML Schema files, and XML generation for DTD files
  private static ContextActionProvider contextActionProvider = new ContextActionProvider()
  {
    public Action getContextAction(Browser browser, Node aNode[])
    {
      ActionGroup actiongroup = null;
      // Because && binds tighter than ||, this rejects a null or multi-node selection, a node that
      // is neither DTD nor XSD, or a project that is not a JBProject, and returns null.
      if(aNode == null || aNode.length != 1 || !(aNode[0] instanceof DTDFileNode) && !(aNode[0] instanceof XSDFileNode) || !(aNode[0].getProject() instanceof JBProject))
        return actiongroup;
      FileNode filenode = (FileNode)aNode[0];
      String s;
      if(filenode instanceof DTDFileNode)
        s = ResourceStrings.getResource(9);
      else
        s = ResourceStrings.getResource(10);
      actiongroup = new ActionGroup();
      // For an XSD node without the enterprise edition, the group comes back empty rather than
      // null.
      if(JBuilderInfo.isEnterpriseEnabled())
        actiongroup.add(new DatabindingAction(ResourceStrings.getResource(11), ResourceStrings.getResource(12).charAt(0), s, BrowserIcons.ICON_FILEJAVA));
      if(filenode instanceof DTDFileNode)
      {
        String s1 = ResourceStrings.getResource(13);
        actiongroup.add(new XmlGenerationAction(ResourceStrings.getResource(14), ResourceStrings.getResource(15).charAt(0), s1, BrowserIcons.ICON_XML_GENERATE));
      }
      return actiongroup;
    }

  };
}
