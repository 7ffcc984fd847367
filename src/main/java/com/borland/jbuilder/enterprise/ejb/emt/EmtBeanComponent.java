/*
 * Declares a bean part with include flags for each bean interface and the bean class, with setter
 * and getter paired by name, plus an immutable flag and fire.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public interface EmtBeanComponent extends EmtNode {
   void fire();

   void isImmutable(boolean immutable);

   boolean isImmutable();

   void inLocalHome(boolean included);

   void inLocal(boolean included);

   void inHome(boolean included);

   void inRemote(boolean included);

   void inBean(boolean included);

   boolean inLocalHome();

   boolean inLocal();

   boolean inHome();

   boolean inRemote();

   boolean inBean();
}
