/*
 * Declares a bean method that records whether it was, and whether it is, a home method.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public interface EmtBusinessMethod extends EmtMethod {
   String REQUIRED_PARENT = "EmtEnterpriseJavaBean";

   boolean wasHomeMethod();

   void wasHomeMethod(boolean wasHomeMethod);

   boolean isHomeMethod();
}
