package com.borland.jbuilder.enterprise.ejb.emt.writer;

import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.FileExistsException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

/**
 * Interface that defines a simple writer
 */
public interface EmtWriter {


  /**
   * Test whether the expected EJB that will be generated does not already exist.
   * This test is applied against the bean.
   */
  public void testWriteBean(JBProject project, EmtEnterpriseJavaBean bean) throws EmtException, FileExistsException;



  /**
   * Tests which files of the project would be replaced, without writing the output.
   */
  public void testWrite(JBProject project) throws EmtException, FileExistsException;



  /**
   * The writer should do whatever is necessary to generate the code for the bean.
   */
  public EjbFileList writeBean(JBProject project, EmtEnterpriseJavaBean bean) throws EmtException;



  /**
   * Generate the code for the project for all beans.
   */
  public EjbFileList[] write(JBProject project) throws EmtException;


  /**
   * When true, the writer may rename instead of failing on existing files; the shown code only
   * stores and reads this flag.
   */
  public boolean getForceRename();

  /**
   * Set this before calling testWrite or write, since the flag is read by the writer
   * implementation.
   */
  public void setForceRename(boolean forceRename) ;


  /**
   * Initializes the writer with the emt.
   */
  public void initialize(Emt emt);
}
