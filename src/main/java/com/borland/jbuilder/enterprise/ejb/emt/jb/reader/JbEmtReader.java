/*
 * Turns an EjbFileList describing one enterprise bean into an EmtEnterpriseJavaBean model through
 * read(EjbFileList). That method checks the list's file URLs and finds the bean of the same name
 * in the Emt's ejb-jar, or adds a new descriptor entry of the right kind. It then wraps the entry
 * in a session, message-driven or entity model bean, copies package and class names onto it and
 * runs a parser chosen by the list's bean type. The Emt given to initialize is shared by all
 * reads, so initialize must be called before any read.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFileNotFoundException;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanParser;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EmtReader;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Collection;
import java.util.Iterator;

public class JbEmtReader implements EmtReader {
  /**
   * Set only by initialize; read and locateAndIdentifyEjb dereference it.
   */
  private Emt emt;
  private boolean ddWinsFlag;

  private boolean fileExists(Url url) throws EmtFileNotFoundException {
    if (VFS.exists(url)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * A missing bean class file throws EmtFileNotFoundException with message 5. Missing home, local
   * home, remote or local interface files are only cleared to null on the list, so later steps see
   * those parts as absent. Null URLs are skipped.
   */
  private void clearMissingUrls(EjbFileList ejbFileList) throws
      EmtFileNotFoundException {
    if (ejbFileList.getBeanUrl() != null) {
      if (!fileExists(ejbFileList.getBeanUrl())) {
        throw new EmtFileNotFoundException(ResourceLookup.getMessage(5));
      }
    }
    if (ejbFileList.getHomeInterfaceUrl() != null) {
      if (!fileExists(ejbFileList.getHomeInterfaceUrl())) {
        ejbFileList.setHomeInterfaceUrl(null);
      }
    }
    if (ejbFileList.getLocalHomeInterfaceUrl() != null) {
      if (!fileExists(ejbFileList.getLocalHomeInterfaceUrl())) {
        ejbFileList.setLocalHomeInterfaceUrl(null);
      }
    }
    if (ejbFileList.getRemoteInterfaceUrl() != null) {
      if (!fileExists(ejbFileList.getRemoteInterfaceUrl())) {
        ejbFileList.setRemoteInterfaceUrl(null);
      }
    }
    if (ejbFileList.getLocalInterfaceUrl() != null) {
      if (!fileExists(ejbFileList.getLocalInterfaceUrl())) {
        ejbFileList.setLocalInterfaceUrl(null);
      }
    }
  }

  /**
   * Copies each package and class name the list holds onto emtBean; a null value leaves the bean's
   * current value in place. The sync calls then run in this order: packages, class names, names.
   */
  public void setBeanInfo(EmtEnterpriseJavaBean emtBean, EjbFileList
                          ejbFileList) {
    if (ejbFileList.getRemotePkg() != null) {
      emtBean.setRemotePkg(ejbFileList.getRemotePkg());
    }
    if (ejbFileList.getLocalPkg() != null) {
      emtBean.setLocalPkg(ejbFileList.getLocalPkg());
    }
    if (ejbFileList.getHomePkg() != null) {
      emtBean.setHomePkg(ejbFileList.getHomePkg());
    }
    if (ejbFileList.getLocalHomePkg() != null) {
      emtBean.setLocalHomePkg(ejbFileList.getLocalHomePkg());
    }
    if (ejbFileList.getPkPkg() != null) {
      emtBean.setPkPkg(ejbFileList.getPkPkg());
    }

    if (ejbFileList.getRemoteInterface() != null) {
      emtBean.setRemoteClass(ejbFileList.getRemoteInterface());
    }
    if (ejbFileList.getLocalInterface() != null) {
      emtBean.setLocalClass(ejbFileList.getLocalInterface());
    }
    if (ejbFileList.getHomeInterface() != null) {
      emtBean.setHomeClass(ejbFileList.getHomeInterface());
    }
    if (ejbFileList.getLocalHomeInterface() != null) {
      emtBean.setLocalHomeClass(ejbFileList.getLocalHomeInterface());
    }
    if (ejbFileList.getPrimaryKey() != null) {
      emtBean.setPkClass(ejbFileList.getPrimaryKey());
    }
    emtBean.syncPackages();
    emtBean.syncClassNames();
    emtBean.syncNames();
  }

  public EmtEnterpriseJavaBean read(EjbFileList ejbFileList) throws
      EmtException {

    // Runs before clearMissingUrls, which then checks whichever URLs the list holds.
    ejbFileList.intializeLocalUrls();

    clearMissingUrls(ejbFileList);

    EnterpriseJavaBeanParser ejbParser = null;

    IEnterpriseBean bean = null;
    JbEmtEnterpriseJavaBean emtBean = null;
    IEjbJar ejbJar = emt.getIEjbJar();
    // Looks for a descriptor bean whose ejb name equals the list's name exactly: the first match
    // wins, null entries are skipped, and a null bean list means no match. The list's name must
    // not be null, since equals is called on it.
    Collection beans = ejbJar.getEjbList();
    if (beans != null) {
      for (Iterator i = beans.iterator(); i.hasNext(); ) {
        IEnterpriseBean b = (IEnterpriseBean) i.next();
        if (b != null) {
          if (ejbFileList.getName().equals(b.getEjbName())) {
            bean = b;
            break;
          }
        }
      }
    }
    // Any code not handled here throws EmtException with message 3. A matched entry of another
    // kind fails the cast; for example, an existing entity entry read with code 4608 throws
    // ClassCastException.
    switch (ejbFileList.getBeanType()) {
      case 4608:

        // A new entry is added only when none matched, so re-reading a bean reuses its descriptor
        // entry.
        if (bean == null) { // a new bean
          bean = emt.getIEjbJar().addSessionBean();
        }
        emtBean = new JbEmtSessionBean(ejbFileList.getName(),
                                       ejbFileList.getBeanPkg(),
                                       4608,
                                       false,
                                       (ISessionBean) bean);
        // The parent must be the Emt, because JbEntityBeanParser.findCmrFields casts getParent()
        // to Emt to reach the ejb-jar.
        emtBean.setParent(emt);
        setBeanInfo(emtBean, ejbFileList);
        ejbParser = new JbSessionBeanParser(emtBean, emt.getProject());
        break;
      case 5120:
        if (bean == null) {
          bean = emt.getIEjbJar().addMessageDrivenBean();
        }
        emtBean = new JbEmtMessageDrivenBean(ejbFileList.getName(),
                                             ejbFileList.getBeanPkg(),
                                             false,
                                             (IMessageDrivenBean) bean);

        emtBean.setParent(emt);
        setBeanInfo(emtBean, ejbFileList);
        ejbParser = new JbMessageDrivenBeanParser(emtBean, emt.getProject());
        break;
      // Both codes build the same entity model with the code passed in. The code then picks the
      // parser: 4385 gives JbCmpEntityBean11Parser, and 4386 gives JbBmpEntityBean11Parser.
      case 4385:
      case 4386:
        if (bean == null) {
          bean = emt.getIEjbJar().addEntityBean();
        }
        emtBean = new JbEmtEntityBean(ejbFileList.getName(),
                                      ejbFileList.getBeanPkg(), null,
                                      ejbFileList.getBeanType(),
                                      false,
                                      (IEntityBean) bean);
        emtBean.setParent(emt);
        setBeanInfo(emtBean, ejbFileList);
        ejbParser = (ejbFileList.getBeanType() ==
                     4385)
            ? new JbCmpEntityBean11Parser(emtBean, emt.getProject()) :
            new JbBmpEntityBean11Parser(emtBean, emt.getProject());

        break;
      // Same as the previous pair: 4417 chooses JbCmpEntityBean20Parser, and 4418 chooses
      // JbBmpEntityBean20Parser.
      case 4417:
      case 4418:
        if (bean == null) { // a new bean
          bean = emt.getIEjbJar().addEntityBean();
        }
        emtBean = new JbEmtEntityBean(ejbFileList.getName(),
                                      ejbFileList.getBeanPkg(), null,
                                      ejbFileList.getBeanType(),
                                      false,
                                      (IEntityBean) bean);
        emtBean.setParent(emt);
        setBeanInfo(emtBean, ejbFileList);
        ejbParser = (ejbFileList.getBeanType() ==
                     4417)
            ? new JbCmpEntityBean20Parser(emtBean, emt.getProject()) :
            new JbBmpEntityBean20Parser(emtBean, emt.getProject());

        break;

      default:
        throw new EmtException(ResourceLookup.getMessage(3));
    }
    if (ejbParser == null) {
      throw new EmtException(ResourceLookup.getMessage(2));
    }
    // Parsing comes last, after the model bean has its parent, descriptor entry and names. The
    // returned object is the same emtBean the parser filled.
    ejbParser.parse(ejbFileList);
    return emtBean;
  }

  /**
   * Builds a fresh list for the Emt's project holding only the given name and bean package. Bean
   * type and file URLs are left as a new EjbFileList has them.
   */
  protected EjbFileList locateAndIdentifyEjb(String ejbName, String ejbPackage) throws
      EmtException {
    EjbFileList ejbFileList = new EjbFileList(emt.getProject());
    ejbFileList.setName(ejbName);
    ejbFileList.setBeanPkg(ejbPackage);
    return ejbFileList;
  }

  public EmtEnterpriseJavaBean read(String name, String pkg) throws
      EmtException {
    return read(locateAndIdentifyEjb(name, pkg));
  }

  /**
   * Every call throws EmtException with message 0; this reader does not read straight from a
   * descriptor bean.
   */
  public EmtEnterpriseJavaBean read(IEnterpriseBean bean) throws
      EmtException {
    throw new EmtException(ResourceLookup.getMessage(0));
  }

  public boolean ddWins() {
    return ddWinsFlag;
  }

  public void ddWins(boolean b) {
    this.ddWinsFlag = b;
  }

  /**
   * Initializes with the <CODE>Emt</CODE> passed in
   *
   */
  public void initialize(Emt emt) {
    this.emt = emt;
  }

}
