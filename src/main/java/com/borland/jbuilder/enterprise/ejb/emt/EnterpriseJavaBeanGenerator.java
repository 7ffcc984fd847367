/*
 * Contract for a generator that works on an EmtEnterpriseJavaBean in a JBProject, returning an
 * IEjbJar from updateDD and an EjbFileList from generate.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

public interface EnterpriseJavaBeanGenerator {
  public boolean getForceRename();
  public void setForceRename(boolean val);
  public boolean isStateful();
  /**
   * Setter paired with isStateful(), despite sharing its name.
   */
  public void isStateful(boolean val);
  /**
   * Reports a conflict by throwing FileExistsException rather than returning a flag.
   */
  public void checkRename() throws FileExistsException;


  public JBProject getProject();
  public void setProject(JBProject prj);


  public EmtEnterpriseJavaBean getBean();
  public void setBean(EmtEnterpriseJavaBean bean);


  public IEjbJar updateDD() throws EmtException;


  public void setStandAlone(boolean val);


  public EjbFileList generate() throws EmtException;
}
