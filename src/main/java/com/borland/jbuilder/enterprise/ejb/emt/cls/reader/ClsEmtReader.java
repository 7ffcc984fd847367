/*
 * Turns one deployment descriptor bean entry into a bean model and parses it. read chooses entity,
 * session or message-driven handling from the entry's interface type. It derives class and package
 * names from the ejb class, attaches the new bean to the Emt given to initialize, and runs the
 * matching parser before returning the bean. initialize must be called before
 * read(IEnterpriseBean), since read dereferences emt for the project.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanParser;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EmtReader;

public class ClsEmtReader implements EmtReader{

    /**
     * Starts false and is only set and returned through the ddWins pair; read does not consult it.
     */
    private boolean ddWinsFlag = false;
    private Emt emt;

    /**
      Cuts the name off at "Bean" and returns the class part of the rest.
      If "Bean" does not occur after the first character, the name
      is returned unchanged.
     */
    protected String properBeanName(String beanname) {
        // A null name yields null. For "pkg.OrderBean", "Bean" is found at index 9, so "pkg.Order"
        // is passed to EmtUtil.getClass. A name starting with "Bean" has index 0 and is returned
        // as is.
        String result = null;
        if (beanname != null) {
            int si = beanname.indexOf("Bean");
            if (si > 0) {
                result = beanname.substring(0, si);
                result = EmtUtil.getClass(result);
            } else {
                result = beanname;
            }
        }
        return result;
    }

    /*
      Main method called for reading from IEnterpriseBean
     */
    public EmtEnterpriseJavaBean read(IEnterpriseBean ibean) throws
        EmtException {
        EmtEnterpriseJavaBean ejb = null;
        EnterpriseJavaBeanParser parser = null;

        if (ibean instanceof IEntityBean) {
            String classname, pkgname;
            // When the derived class name is null, the descriptor's ejb name is used instead; the
            // package always comes from the ejb class.
            classname = EmtUtil.getClass(properBeanName(ibean.getEjbClass()));
            if (classname == null) {
                classname = ibean.getEjbName();
            }
            pkgname = EmtUtil.getPkg(ibean.getEjbClass());
            JbEmtEntityBean ebean = new JbEmtEntityBean(classname, pkgname, null,
                4417,
                false, (IEntityBean) ibean);
            ebean.setParent(emt);
            ejb= ebean;
            // Every entity bean is handed to the CMP 2.0 parser.
            parser = new ClsCmpEntityBean20Parser(ejb, emt.getProject());
        } else if (ibean instanceof ISessionBean) {
            String classname, pkgname;
            classname = EmtUtil.getClass(properBeanName(ibean.getEjbClass()));
            if (classname == null) {
                classname = ibean.getEjbName();
            }
            pkgname = EmtUtil.getPkg(ibean.getEjbClass());
            JbEmtSessionBean sbean = new JbEmtSessionBean(classname, pkgname,
                4608,
                false, (ISessionBean) ibean);
            sbean.setParent(emt);
            ejb = sbean;
            parser = new ClsSessionBeanParser(sbean, emt.getProject());
        } else if (ibean instanceof IMessageDrivenBean) {
            String classname, pkgname;
            classname = EmtUtil.getClass(properBeanName(ibean.getEjbClass()));
            if (classname == null) {
                classname = ibean.getEjbName();
            }
            pkgname = EmtUtil.getPkg(ibean.getEjbClass());
            JbEmtMessageDrivenBean mbean = new JbEmtMessageDrivenBean(classname,
                pkgname, false, (IMessageDrivenBean) ibean);
            mbean.setParent(emt);
            ejb = mbean;
            parser = new ClsMessageDrivenBeanParser(mbean, emt.getProject());
        } else {
            String message = ReaderResources.getMessage(2);
            throw new EmtException(message);
        }
        if (parser == null) {
            String message = ReaderResources.getMessage(1);
            throw new EmtException(message);
        }
        // Parsing happens after setParent, because the entity parser reaches the ejb jar through
        // the bean's parent.
        parser.parse();
        return ejb;
    }

    public EmtEnterpriseJavaBean read(EjbFileList list) throws EmtException {
         return null;
    }

    public EmtEnterpriseJavaBean read(String cls, String typ) throws
        EmtException {
        return null;
    }

    public boolean ddWins() {
         return ddWinsFlag;
    }

    public void ddWins(boolean onOff) {
        ddWinsFlag = onOff;
    }

    public void initialize(Emt emt) {
         this.emt = emt;
    }
}
