package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * The node must be an EmtEnterpriseJavaBean and the target an IEjbRef, or the casts in the handler
 * fail.
 */
class EjbRefNameSynchronizer extends EmtNameSynchronizer {
   EjbRefNameSynchronizer(EmtNode node, Object target) {
      super(node, target);
   }
   
   /**
    * Rebuilds the remote reference from the model EJB. The ref name gets an "ejb/" prefix and the
    * link is the bare name.
    */
   public void emtEjbChanged(EmtEvent event) {
      ((IEjbRef)this.obj).setEjbRefName("ejb/" + this.emtNode.getName());
      ((IEjbRef)this.obj).setEjbLink(this.emtNode.getName());
      String typeName = "";
      // An empty package gives the bare class name with no leading dot. For example, package "a.b"
      // and class "Foo" give "a.b.Foo".
      typeName = ((EmtEnterpriseJavaBean)this.emtNode).getRemotePkg().equals("") ? ((EmtEnterpriseJavaBean)this.emtNode).getRemoteClass() : ((EmtEnterpriseJavaBean)this.emtNode).getRemotePkg() + "." + ((EmtEnterpriseJavaBean)this.emtNode).getRemoteClass();
      ((IEjbRef)this.obj).setRemote(typeName);
      typeName = "";
      // The same rule applies to the home: an empty package with class "FooHome" gives "FooHome",
      // and package "a.b" gives "a.b.FooHome".
      typeName = ((EmtEnterpriseJavaBean)this.emtNode).getHomePkg().equals("") ? ((EmtEnterpriseJavaBean)this.emtNode).getHomeClass() : ((EmtEnterpriseJavaBean)this.emtNode).getHomePkg() + "." + ((EmtEnterpriseJavaBean)this.emtNode).getHomeClass();
      ((IEjbRef)this.obj).setHome(typeName);
   }
}
