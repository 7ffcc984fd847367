package com.borland.jbuilder.enterprise.ejb.emt.cls.writer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanGenerator;
import com.borland.jbuilder.enterprise.ejb.emt.FileExistsException;
import com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbBmpEntityBean11Generator;
import com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbBmpEntityBean20Generator;
import com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbCmpEntityBean11Generator;
import com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbCmpEntityBean20Generator;
import com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbMessageDrivenBeanGenerator;
import com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbSessionBeanGenerator;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.emt.writer.EmtWriter;
import com.borland.jbuilder.node.JBProject;

import java.util.Iterator;

/**
 * Updates the deployment descriptors for the enterprise beans of an Emt
 * object.
 *
 */
public class ClsEmtWriter
    implements EmtWriter
{

  //	Emt that is written
  private Emt emt;

  /**
   * Does nothing.
   *
   * @param prj the project
   * @param jBean the enterprise javabean
   */
  public void testWriteBean(JBProject prj, EmtEnterpriseJavaBean jBean)
      throws EmtException, FileExistsException
  {
  }

  /**
   * Does nothing.
   *
   * @param prj the project
   */
  public void testWrite(JBProject prj) throws EmtException, FileExistsException
  {
  }

  /**
   * Using the Emt to obtain the IEjbJar object. Then updates the EJB
   * specification xml file based on the Java objects.
   */
  public IEjbJar updateDD(JBProject prj, EmtEnterpriseJavaBean ejb) throws
      EmtException
  {
    // initialize must have been called first, or the emt lookup on the next line fails on null.
    EnterpriseJavaBeanGenerator gen = null;
    IEjbJar ejbJar = emt.getIEjbJar();

    // Each known bean type gets its own generator, marked stand-alone before the descriptor is
    // updated.
    switch (ejb.getBeanType())
    {
      // CMP 1.1 entity bean
      case 4385:
      {
        gen = new JbCmpEntityBean11Generator(ejb, prj, ejbJar);
        gen.setStandAlone(true);
        break;
      }
      // BMP 1.1 entity bean
      case 4386:
      {
        gen = new JbBmpEntityBean11Generator(ejb, prj, ejbJar);
        gen.setStandAlone(true);
        break;
      }
      // CMP 2.0 entity bean
      case 4417:
        gen = new JbCmpEntityBean20Generator(ejb, prj, ejbJar);
        gen.setStandAlone(true);
        break;
      // BMP 2.0 entity bean
      case 4418:
        gen = new JbBmpEntityBean20Generator(ejb, prj, ejbJar);
        gen.setStandAlone(true);
        break;
      // session bean
      case 4608:
        gen = new JbSessionBeanGenerator(ejb, prj, ejbJar);
        gen.setStandAlone(true);
        break;
      // message driven bean
      case 5120:
        gen = new JbMessageDrivenBeanGenerator(ejb, prj, ejbJar);
        gen.setStandAlone(true);
        break;
      // An unknown bean type fails with message 0 and nothing is written for this bean.
      default:

        throw new EmtException(WriterResources.getMessage(0));
    }

    // Returns the updated jar from the generator; gen is never null here because the default case
    // throws.
    return gen.updateDD();
  }

  /**
   * Updates the deployment descriptors for the requested bean.
   *
   * @param prj the project
   * @param ejb the enterprise javabean to write
   * @return always null
   */
  public EjbFileList writeBean(JBProject prj, EmtEnterpriseJavaBean ejb)
      throws EmtException
  {
    // The updated jar is discarded; callers only see failures, which arrive as EmtException.
    updateDD(prj, ejb);

    return null;
  }

  /**
   * Updates the deployment descriptors for all of the specified enterprise
   * beans.
   *
   * @param prj the project
   * @return always null
   */
  public EjbFileList[] write(JBProject prj) throws EmtException
  {
    // A failing bean stops the loop, and beans updated earlier keep their changes.
    Iterator itr = emt.getEnterpriseJavaBeans().iterator();
    while (itr.hasNext())
    {
      EmtEnterpriseJavaBean ejb = (EmtEnterpriseJavaBean) itr.next();

      updateDD(prj, ejb);
    }
    return null;
  }

  /**
   * Whether or not we should rename a cls repo in a certain case and save the
   * preexisting data from being overwritten.
   *
   * @return always false
   */
  public boolean getForceRename()
  {
    return false;
  }

  /**
   * Ignored; renaming is never forced.
   *
   * @param willRename should the cls repository rename preexisting data to avoid
   *   it being overwritten by newly created data
   */
  public void setForceRename(boolean willRename)
  {
  }

  /**
   * Sets the emt object to be written.
   *
   * @param aEmt an Emt object
   */
  public void initialize(Emt aEmt)
  {
    emt = aEmt;
  }
}
