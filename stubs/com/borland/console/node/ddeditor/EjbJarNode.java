/*
 * Stand-in for EjbJarNode of the maker's management console (com.borland.console), which can't be had:
 * the descriptor editor node of an EJB module, whose children are the nodes of its beans.
 */
package com.borland.console.node.ddeditor;

import com.borland.console.node.common.StandardFolderNode;
import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;

public class EjbJarNode extends StandardFolderNode implements IModuleNode, VirtualNode, IXmlNode
{
  private IModule module;
  private Node actualNode;

  public EjbJarNode(Project project, Node parent, String name, EjbModule module)
  {
    super(project, parent, name);
    this.module = module;
  }

  public IModule getModule()
  {
    return module;
  }

  public void setModule(IModule module)
  {
    this.module = module;
    clearCache();
  }

  public Object getXml()
  {
    return module == null ? null : module.getXmlRoot(false);
  }

  public void setXml(Object xml)
  {
  }

  public void setActualNode(Node node)
  {
    actualNode = node;
  }

  public Node getActualNode()
  {
    return actualNode;
  }

  public String getDisplayName()
  {
    return actualNode != null ? actualNode.getDisplayName() : super.getDisplayName();
  }

  /**
   * One node for each bean of the module, of the bean's kind, below this node: the actual node
   * (the module's file node) shows them among its display children, beside its own children.
   */
  protected Node[] createChildren()
  {
    ArrayList nodes = new ArrayList();
    Object root = getXml();
    if (root instanceof IEjbJar) {
      for (Iterator i = ((IEjbJar) root).getEjbList().iterator(); i.hasNext(); ) {
        IEnterpriseBean bean = (IEnterpriseBean) i.next();
        if (bean instanceof IEntityBean)
          nodes.add(new EntityBeanNode(getProject(), this, bean));
        else if (bean instanceof IMessageDrivenBean)
          nodes.add(new MessageDrivenBeanNode(getProject(), this, bean));
        else
          nodes.add(new SessionBeanNode(getProject(), this, bean));
      }
    }
    return (Node[]) nodes.toArray(new Node[nodes.size()]);
  }
}
