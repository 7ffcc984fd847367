/*
 * Contract for reading an EmtEnterpriseJavaBean in a JBProject, either from a given EjbFileList
 * or, through the no-argument parse, without one.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

public interface EnterpriseJavaBeanParser {

  public JBProject getProject();


  public void setProject(JBProject project);


  public EmtEnterpriseJavaBean getBean();


  public void setBean(EmtEnterpriseJavaBean bean);


  public void parse(EjbFileList fileList) throws EmtException;

  public void parse() throws EmtException;


}
