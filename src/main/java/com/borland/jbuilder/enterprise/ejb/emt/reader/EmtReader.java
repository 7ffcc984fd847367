/*
 * Contract for readers that build an EmtEnterpriseJavaBean model from a file list, a descriptor
 * bean element, or a directory and bean name; initialize hands the reader its Emt instance.
 */
package com.borland.jbuilder.enterprise.ejb.emt.reader;

import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;

public interface EmtReader {
  public EmtEnterpriseJavaBean read(EjbFileList fileNames) throws EmtException;
  public EmtEnterpriseJavaBean read(IEnterpriseBean enterpriseBean)throws EmtException;
  public EmtEnterpriseJavaBean read(String ejbDirectory, String ejbName)throws EmtException;
  public boolean ddWins();
  public void ddWins(boolean wins);
  void initialize(Emt emt);
}
