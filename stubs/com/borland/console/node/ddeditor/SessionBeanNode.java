/*
 * Stand-in for SessionBeanNode of the maker's management console (com.borland.console), which can't be had:
 * the descriptor editor node of a session bean, named after it.
 */
package com.borland.console.node.ddeditor;

import com.borland.console.node.common.StandardNode;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

public class SessionBeanNode extends StandardNode implements IXmlNode
{
  private Object bean;

  public SessionBeanNode(Project project, Node parent, IEnterpriseBean bean)
  {
    super(project, parent, bean.getEjbName());
    this.bean = bean;
  }

  public Object getXml()
  {
    return bean;
  }

  public void setXml(Object xml)
  {
    bean = xml;
  }
}
