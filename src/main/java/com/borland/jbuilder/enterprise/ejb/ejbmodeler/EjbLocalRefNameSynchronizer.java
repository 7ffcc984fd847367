package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.xml.api.IEjbLocalRef;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.EmtNameSynchronizer;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * The node must be an EmtEnterpriseJavaBean and the target an IEjbLocalRef, or the casts in the
 * handler fail.
 */
class EjbLocalRefNameSynchronizer extends EmtNameSynchronizer {
   EjbLocalRefNameSynchronizer(EmtNode node, Object target) {
      super(node, target);
   }
   
   /**
    * Rebuilds the local reference from the model EJB. The ref name gets an "ejb/" prefix and the
    * link is the bare name.
    */
   public void emtEjbChanged(EmtEvent event) {
      ((IEjbLocalRef)this.obj).setEjbRefName("ejb/" + this.emtNode.getName());
      ((IEjbLocalRef)this.obj).setEjbLink(this.emtNode.getName());
      String typeName = "";
      // An empty package gives the bare class name with no leading dot. For example, package "a.b"
      // and class "Foo" give "a.b.Foo".
      typeName = ((EmtEnterpriseJavaBean)this.emtNode).getLocalPkg().equals("") ? ((EmtEnterpriseJavaBean)this.emtNode).getLocalClass() : ((EmtEnterpriseJavaBean)this.emtNode).getLocalPkg() + "." + ((EmtEnterpriseJavaBean)this.emtNode).getLocalClass();
      ((IEjbLocalRef)this.obj).setLocal(typeName);
      typeName = "";
      // The same rule applies to the local home: an empty package with class "FooHome" gives
      // "FooHome", and package "a.b" gives "a.b.FooHome".
      typeName = ((EmtEnterpriseJavaBean)this.emtNode).getLocalHomePkg().equals("") ? ((EmtEnterpriseJavaBean)this.emtNode).getLocalHomeClass() : ((EmtEnterpriseJavaBean)this.emtNode).getLocalHomePkg() + "." + ((EmtEnterpriseJavaBean)this.emtNode).getLocalHomeClass();
      ((IEjbLocalRef)this.obj).setLocalHome(typeName);
   }
}
