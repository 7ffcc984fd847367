/*
 * Runs the writer step for a bean model. It takes the beans held by an Emt instance, picks a
 * generator class for each bean from its numeric bean type, and uses that generator to update the
 * deployment descriptor, generate source files, or check for rename conflicts. initialize must be
 * called before any bean method, because those methods read the emt field. initialize also resets
 * forceRename to false, and checkBean and writeBean pass the flag to each generator before calling
 * generate. write and testWrite loop over every bean in the model, delegating to writeBean and
 * testWriteBean.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanGenerator;
import com.borland.jbuilder.enterprise.ejb.emt.FileExistsException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.emt.writer.EmtWriter;
import com.borland.jbuilder.node.JBProject;

import java.util.ArrayList;
import java.util.Iterator;

public class JbEmtWriter implements EmtWriter {
  /**
   * Supplies the descriptor object and the bean list; it is set only by initialize.
   */
  private Emt emt;
  /**
   * Handed to each generator before generate runs; initialize sets it to false.
   */
  private boolean forceRename;

  /* (non-javadoc)
     @see EmtWriter#updateDD(com.borland.jbuilder.node.JBProject project,EmtEnterpriseJavaBean bean)
   */
  public IEjbJar updateDD(JBProject project,
                          EmtEnterpriseJavaBean bean) throws
      EmtException {
    EnterpriseJavaBeanGenerator generator = null;
    // Each generator is built over the descriptor object returned by the model, together with the
    // bean and the project.
    IEjbJar iEjbJar = emt.getIEjbJar();

    // The numeric bean type selects one of six generator classes. An unknown code throws an
    // EmtException built from message 3, so the call after the switch never runs with a null
    // generator.
    switch (bean.getBeanType()) {
      case 4608:
        generator = new JbSessionBeanGenerator(bean, project, iEjbJar);
        break;
      case 4385:
        generator = new JbCmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4386:
        generator = new JbBmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4417:
        generator = new JbCmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 4418:
        generator = new JbBmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 5120:
        generator = new JbMessageDrivenBeanGenerator(bean, project, iEjbJar);
        break;
      default:
        throw new EmtException(WriterMessages.getMessage(3));
    }
    // The chosen generator does the descriptor work and its result is returned unchanged;
    // forceRename is not passed on this path.
    return generator.updateDD();
  }

  /* (non-javadoc)
     @see EmtWriter#checkBean(com.borland.jbuilder.node.JBProject project,EmtEnterpriseJavaBean bean)
   */
  public EjbFileList checkBean(JBProject project,
                               EmtEnterpriseJavaBean bean) throws
      EmtException {
    EnterpriseJavaBeanGenerator generator = null;
    IEjbJar iEjbJar = emt.getIEjbJar();

    // Same type-to-generator selection as updateDD, with the same exception for an unknown type
    // code.
    switch (bean.getBeanType()) {
      case 4608:
        generator = new JbSessionBeanGenerator(bean, project, iEjbJar);
        break;
      case 4385:
        generator = new JbCmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4386:
        generator = new JbBmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4417:
        generator = new JbCmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 4418:
        generator = new JbBmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 5120:
        generator = new JbMessageDrivenBeanGenerator(bean, project, iEjbJar);
        break;
      default:
        throw new EmtException(WriterMessages.getMessage(3));
    }
    // Must come before generate so the generator sees the current rename setting.
    generator.setForceRename(forceRename);
    return generator.generate();
  }

  /* (non-javadoc)
     @see EmtWriter#writeBean(com.borland.jbuilder.node.JBProject project,EmtEnterpriseJavaBean bean)
   */
  public EjbFileList writeBean(JBProject project,
                               EmtEnterpriseJavaBean bean) throws
      EmtException {
    EnterpriseJavaBeanGenerator generator = null;
    IEjbJar iEjbJar = emt.getIEjbJar();

    switch (bean.getBeanType()) {
      case 4608:
        generator = new JbSessionBeanGenerator(bean, project, iEjbJar);
        break;
      case 4385:
        generator = new JbCmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4386:
        generator = new JbBmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4417:
        generator = new JbCmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 4418:
        generator = new JbBmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 5120:
        generator = new JbMessageDrivenBeanGenerator(bean, project, iEjbJar);
        break;
      default:
        throw new EmtException(WriterMessages.getMessage(3));
    }
    generator.setForceRename(forceRename);
    // Returns the generated file list for this one bean only.
    return generator.generate();
  }

  /**
   * @throws EmtException
   * @throws FileExistsException
   */
  public void testWriteBean(JBProject project,
                            EmtEnterpriseJavaBean bean) throws
      EmtException, FileExistsException {
    EnterpriseJavaBeanGenerator generator = null;
    IEjbJar iEjbJar = emt.getIEjbJar();
    switch (bean.getBeanType()) {
      case 4608:
        generator = new JbSessionBeanGenerator(bean, project, iEjbJar);
        break;
      case 4385:
        generator = new JbCmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4386:
        generator = new JbBmpEntityBean11Generator(bean, project, iEjbJar);
        break;
      case 4417:
        generator = new JbCmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 4418:
        generator = new JbBmpEntityBean20Generator(bean, project, iEjbJar);
        break;
      case 5120:
        generator = new JbMessageDrivenBeanGenerator(bean, project, iEjbJar);
        break;
      default:
        throw new EmtException(WriterMessages.getMessage(3));
    }
    // Only the rename check runs and no files are generated; a FileExistsException from the check
    // propagates to the caller.
    generator.checkRename();
  }

  public void testWrite(JBProject project) throws
      EmtException, FileExistsException {
    // Beans are checked in model order, and the first exception stops the loop, so later beans are
    // not checked.
    for (Iterator i = emt.getEnterpriseJavaBeans().iterator(); i.hasNext(); ) {
      EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean) i.next();
      testWriteBean(project, bean);
    }
  }

  /* (non-javadoc)
     @see EmtWriter#write(com.borland.jbuilder.node.JBProject project)
   */
  public EjbFileList[] write(JBProject project) throws EmtException {
    // Collects one file list per bean in model order; an exception from any bean aborts the whole
    // write and nothing is returned.
    ArrayList l = new ArrayList();
    for (Iterator i = emt.getEnterpriseJavaBeans().iterator(); i.hasNext(); ) {
      EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean) i.next();
      l.add(writeBean(project, bean));
    }
    // Copies the list into a typed array sized to the bean count; a model with no beans yields an
    // empty array.
    return (EjbFileList[]) l.toArray(new EjbFileList[l.size()]);
  }

  /* (non-javadoc)
     @see EmtWriter#getForceRename()
   */
  public boolean getForceRename() {
    return forceRename;
  }

  /* (non-javadoc)
     @see EmtWriter#setForceRename(boolean forceRename)
   */
  public void setForceRename(boolean forceRename) {
    this.forceRename = forceRename;
  }

  /* (non-javadoc)
     @see EmtWriter#initialize(Emt emt)
   */
  public void initialize(Emt emt) {
    this.emt = emt;
    // Calling initialize again clears a forceRename value set earlier.
    forceRename = false;
  }
}
