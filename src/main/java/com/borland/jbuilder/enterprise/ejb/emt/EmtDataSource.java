/*
 * Declares connection settings for a bean data source: driver class name, URL, user name, password
 * and JNDI name, each with a setter and a getter.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public interface EmtDataSource extends EmtNode {
   void setDriverClassName(String driverClassName);

   String getDriverClassName();

   void setPassword(String password);

   String getPassword();

   void setUserName(String userName);

   String getUserName();

   void setUrl(String url);

   String getUrl();

   void setJndiName(String jndiName);

   String getJndiName();
}
