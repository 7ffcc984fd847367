/*
 * Keeps a WeblogicRdbmsBean's ejb name text in step with an EmtNode's name. obj must be a
 * WeblogicRdbmsBean, or the cast in emtEjbChanged fails.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

class WeblogicEjbNameSynchronizer extends EmtNameSynchronizer
{
  public void emtEjbChanged(EmtEvent event)
  {
    ( (WeblogicRdbmsBean) obj).setEjbNameText(emtNode.getName());
  }
  
  WeblogicEjbNameSynchronizer(EmtNode node, Object obj)
  {
    super(node, obj);
  }
}
