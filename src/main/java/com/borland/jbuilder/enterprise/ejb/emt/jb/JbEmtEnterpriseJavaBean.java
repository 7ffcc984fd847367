/*
 * Models one enterprise bean as an editable tree node. It keeps the bean's class names, packages,
 * source file URLs, parent classes and import lists for the bean, remote, home, local, local home
 * and primary key types. Each name and package has an original copy, which sync() resets to the
 * current values. Child fields, business methods and EJB methods are kept in lists, and removed
 * ones are parked in matching removed lists until sync(). Switching between local, remote or both
 * views copies component flags from the existing interface to its counterpart before it clears the
 * old side. Most setters call the subclass fire() only when a value really changes, and the
 * descriptor accessors delegate to the attached IEnterpriseBean.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICommonDescriptor;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMethodPerm;
import com.borland.enterprise.xml.api.ISecurityRoleRef;
import com.borland.enterprise.xml.api.enum_.EnumTransactionType;
import com.borland.jbuilder.enterprise.ejb.emt.DeploymentDescriptorError;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBeanComponent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtParseException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply fire(), which every effective change here ends with, and updateInformation(),
 * which setName calls to push a new name into the attached descriptor.
 */
public abstract class JbEmtEnterpriseJavaBean extends JbEmtNode implements EmtEnterpriseJavaBean {

  /**
   * Name passed at construction; updateClassNames later resets it to the current node name.
   */
  protected String ddName;

  // <transaction-type>
  // Use EnumTransactionType.BEAN and EnumTransactionType.CONTAINER
  protected String transactionType;

  /**
   * Text forms of the transaction enum; the constructor starts every bean with the container
   * value.
   */
  public static String TRANSACTION_BEAN = EnumTransactionType.BEAN.getText();
  public static String TRANSACTION_CONTAINER = EnumTransactionType.CONTAINER.getText();

  /**
   * Both JNDI names are rebuilt from the bean name by setJndiDefaults whenever the name or the
   * interface mode changes.
   */
  protected String jndiLocalHomeName;
  protected String jndiHomeName;
  /**
   * Package snapshot taken by syncPackages; the package setters never touch these, so each pair
   * shows what has moved since the last sync().
   */
  protected String originalPkPkg;
  protected String originalLocalHomePkg;
  protected String originalLocalPkg ;
  protected String originalHomePkg;
  protected String originalRemotePkg;
  protected String originalBeanPkg;
  /**
   * Current packages; the constructor sets all six to the same package, and setters ignore null or
   * empty values.
   */
  protected String pkPkg;
  protected String localHomePkg;
  protected String localPkg ;
  protected String homePkg;
  protected String remotePkg;
  protected String beanPkg;

  /**
   * Class-name snapshot taken by syncClassNames; rebuildClassAndPackages also sets one of these
   * when it fills in a missing default name.
   */
  protected String originalPkClass;
  protected String originalLocalHomeClass;
  protected String originalLocalClass;
  protected String originalHomeClass;
  protected String originalRemoteClass;
  protected String originalBeanClass;

  /**
   * Current class names, derived from the bean name by updateClassNames and filled in for newly
   * enabled interfaces by rebuildClassAndPackages.
   */
  protected String pkClass;
  protected String localHomeClass;
  protected String localClass;
  protected String homeClass;
  protected String remoteClass;
  protected String beanClass;

  /**
   * Source file locations, filled from an EjbFileList by setFileUrls or one at a time by the URL
   * setters.
   */
  protected Url pkFileUrl;
  protected Url localHomeFileUrl;
  protected Url localFileUrl;
  protected Url homeFileUrl;
  protected Url remoteFileUrl;
  protected Url beanFileUrl;

  /**
   * Interface flags change in pairs through the hasX(boolean) setters: local with local home, and
   * remote with home.
   */
  protected boolean hasLocalHomeInterface;
  protected boolean hasLocalInterface;
  protected boolean hasRemoteInterface;
  protected boolean hasHomeInterface;

  /**
   * Import lists, reached by the PK to BEAN constants through getImports, setImports and
   * addImport; the constructor creates all six empty.
   */
  protected ArrayList pkImports;
  protected ArrayList localHomeImports;
  protected ArrayList localImports;
  protected ArrayList homeImports;
  protected ArrayList remoteImports;
  protected ArrayList beanImports;

  /**
   * Stored from the constructor and only returned by getBeanType; the shorter constructors pass
   * 4096.
   */
  protected int beanType;

  /**
   * Fields removed since the last sync(); sync() sets this list back to null.
   */
  protected ArrayList removedEjbFields;
  protected ArrayList ejbFields;
  /**
   * Held for callers through getParentNode and setParentNode; nothing else in this class reads it.
   */
  protected Node parentNode;

  /**
   * Removed business methods wait here until sync() clears them, whether they came from
   * removeBusinessMethod or addRemovedBusinessMethod.
   */
  protected ArrayList removedBusinessMethods;
  protected ArrayList businessMethods;

  protected ArrayList removedEjbMethods;
  protected ArrayList ejbMethods;

  /**
   * Descriptor that the delegating accessors read and write; it may be null, and setName only
   * calls updateInformation when it is set.
   */
  protected IEnterpriseBean iEnterpriseBean;

  /**
   * Both error lists are created on the first add and reset to null by clearErrors, so their
   * getters may return null.
   */
  protected ArrayList parsingErrors;
  protected ArrayList ddErrors;

  /**
   * Original parent classes, set equal to the current ones by the constructor and changed only
   * through their own setters.
   */
  protected String originalLocalHomeParentClass;
  protected String originalLocalParentClass;
  protected String originalHomeParentClass;
  protected String originalRemoteParentClass;
  protected String originalBeanParentClass;

  /**
   * Parent types of the generated interfaces; the constructor starts them at the standard
   * javax.ejb object and home types and leaves the bean's own parent null.
   */
  protected String localHomeParentClass;
  protected String localParentClass;
  protected String homeParentClass;
  protected String remoteParentClass;
  protected String beanParentClass;

  /**
   * Interface selectors. All six index the import lists, while removeComponents and
   * copyInterfaceToCorresponsingInterface act only on LOCAL_HOME, LOCAL, REMOTE and HOME.
   */
  public static final int PK=6;
  public static final int LOCAL_HOME=5;
  public static final int LOCAL=4;
  public static final int REMOTE=3;
  public static final int HOME=2;
  public static final int BEAN=1;

  /**
   * Set once a copy between interfaces has changed at least one component, and cleared by sync().
   */
  protected boolean interfaceSwitched;

  /**
   * Flag with its own getter and setter; the setter fires only when the value changes.
   */
  protected boolean inUnstableState;

  /**
   * The descriptor delegates below need an attached descriptor; with none they throw
   * NullPointerException. The interface accessors need a bean with a home, not a message-driven
   * one.
   */
  public void setUseCallerIdentity(boolean newValue) {
    iEnterpriseBean.setUseCallerIdentity(newValue);
  }

  public boolean isUseCallerIdentity() {
    return iEnterpriseBean.isUseCallerIdentity();
  }

  public void setRunAs(String newValue, String newValue1) {
    iEnterpriseBean.setRunAs(newValue, newValue1);
  }

  public String getRunAsRoleName() {
    return iEnterpriseBean.getRunAsRoleName();
  }

  public String getRunAsDescription() {
    return iEnterpriseBean.getRunAsDescription();
  }

  public boolean isRunAs() {
    return iEnterpriseBean.isRunAs();
  }

  public void setSecurityIdentityDescription(String newValue) {
    iEnterpriseBean.setSecurityIdentityDescription(newValue);
  }

  public String getSecurityIdentityDescription() {
    return iEnterpriseBean.getSecurityIdentityDescription();
  }

  public boolean hasSecurityIdentity() {
    return iEnterpriseBean.hasSecurityIdentity();
  }

  public void setEjbClass(String newValue) {
    iEnterpriseBean.setEjbClass(newValue);
  }

  public String getEjbClass() {
    return iEnterpriseBean.getEjbClass();
  }

  public void updateEjbName(String newValue) {
    iEnterpriseBean.updateEjbName(newValue);
  }

  public void setEjbName(String newValue) {
    iEnterpriseBean.setEjbName(newValue);
  }

  public String getEjbName() {
    return iEnterpriseBean.getEjbName();
  }

  public void removeSecurityRoleRef(ISecurityRoleRef iSecurityRoleRef) {
    iEnterpriseBean.removeSecurityRoleRef(iSecurityRoleRef);
  }

  public ISecurityRoleRef addSecurityRoleRef() {
    return iEnterpriseBean.addSecurityRoleRef();
  }

  public java.util.Collection getSecurityRoleRefList() {
    return iEnterpriseBean.getSecurityRoleRefList();
  }

  public void removeContainerTrans(IContainerTrans iContainerTrans) {
    iEnterpriseBean.removeContainerTrans(iContainerTrans);
  }

  public IContainerTrans addContainerTrans() {
    return iEnterpriseBean.addContainerTrans();
  }

  public java.util.Collection getContainerTransList() {
    return iEnterpriseBean.getContainerTransList();
  }

  public void removeMethodPerm(IMethodPerm iMethodPerm) {
    iEnterpriseBean.removeMethodPerm(iMethodPerm);
  }

  public IMethodPerm addMethodPerm() {
    return iEnterpriseBean.addMethodPerm();
  }

  public java.util.Collection getMethodPermList() {
    return iEnterpriseBean.getMethodPermList();
  }

  /**
   * The cast to IAccessibleBean throws ClassCastException when the attached descriptor does not
   * implement that interface; the same holds for the other three interface accessors below.
   */
  public void setLocal(String newValue) {
    ((IAccessibleBean)iEnterpriseBean).setLocal(newValue);
  }

  public String getLocal() {
    return ((IAccessibleBean)iEnterpriseBean).getLocal();
  }

  public void setLocalHome(String newValue) {
    ((IAccessibleBean)iEnterpriseBean).setLocalHome(newValue);
  }

  public String getLocalHome() {
    return ((IAccessibleBean)iEnterpriseBean).getLocalHome();
  }

  public void setRemote(String newValue) {
    ((IAccessibleBean)iEnterpriseBean).setRemote(newValue);
  }

  public String getRemote() {
    return ((IAccessibleBean)iEnterpriseBean).getRemote();
  }

  public void setHome(String newValue) {
    ((IAccessibleBean)iEnterpriseBean).setHome(newValue);
  }

  public String getHome() {
    return ((IAccessibleBean)iEnterpriseBean).getHome();
  }

  // ICommonDescriptor
  public void setDescription(String newValue) {
    ((ICommonDescriptor)iEnterpriseBean).setDescription(newValue);
  }

  /**
   * Reads the description through the ICommonDescriptor view of the attached descriptor.
   */
  public String getDescription() {
    return ((ICommonDescriptor)iEnterpriseBean).getDescription();
  }

  /**
   * Tells whether every ejbCreate parameter names a field of this bean with the same type.
   * Parameters become a name-to-type map; a missing type is compared as an empty string. For
   * example, ejbCreate(String id, int qty) with fields id:String and qty:int gives true, but
   * qty:long gives false, and so does any parameter without a matching field. A null method gives
   * false, while an ejbCreate with no parameters gives true because the loop has nothing to
   * reject.
   */
  protected boolean ejbCreateParametersAreCmp(EmtEjbMethod ejbCreate) {
    if (ejbCreate!=null) {
      HashMap paramNameTypeMap=(HashMap)EmtUtil.createParamNameTypeMap(ejbCreate.getParameters());
      // toArray always returns an array, so the null check never fails and the loop decides the
      // result.
      String[] paramNames=(String[])paramNameTypeMap.keySet().toArray(new String[0]);
      if (paramNames!=null) {
        for (int i=0;i<paramNames.length;i++) {
          String paramName=paramNames[i];
          String paramType=(String)paramNameTypeMap.get(paramName);
          if (paramType==null) paramType="";
          EmtField field=getField(paramName);
          if (field==null) return false;
          if (!field.getType().equals(paramType)) return false;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true only when exactly one EJB method is named "ejbCreate" and its parameters all map
   * onto bean fields. Two overloads of ejbCreate make the count 2 and give false even if both
   * match. addEjbMethod does not reject duplicates, so a repeated ejbCreate also counts twice.
   */
  public boolean manageEjbCreate() {
    ArrayList ejbMethods=getEjbMethods();
    int count=0;
    EmtEjbMethod ejbCreate=null;
    if (ejbMethods!=null) {
      for (int i=0; i<ejbMethods.size();i++) {
        EmtEjbMethod off = (EmtEjbMethod)ejbMethods.get(i);
        if (off.getMethodName().equals("ejbCreate")) {
          ejbCreate=off;
          count++;
        }
      }
    }
    // The count must be exactly one; zero matches leave ejbCreate null and give false.
    if (count==1 && ejbCreate!=null && ejbCreateParametersAreCmp(ejbCreate)) {
      return true;
    }
    return false;
  }

  /**
   * Drops both lists rather than emptying them, so getParsingErrors and getDdErrors return null
   * until the next error is added.
   */
  public void clearErrors() {
    parsingErrors=null;
    ddErrors=null;
  }

  public void addParsingError(EmtParseException e) {
    if (parsingErrors==null) parsingErrors=new ArrayList();
    // Duplicates are detected with equals, so an equal exception reported twice is stored once.
    if (parsingErrors.contains(e)) return;
    parsingErrors.add(e);
  }

  /**
   * Returns the live list or null; unlike the method and field getters it never substitutes an
   * empty list.
   */
  public ArrayList getParsingErrors() {
    return parsingErrors;
  }

  public void addDdError(DeploymentDescriptorError e) {
    if (ddErrors==null) ddErrors=new ArrayList();
    // Same lazy creation and equals-based duplicate check as parsing errors.
    if (ddErrors.contains(e)) return;
    ddErrors.add(e);
  }

  public ArrayList getDdErrors() {
    return ddErrors;
  }

  /**
   * Change notification called by nearly every setter once a value differs, and by the
   * interface-mode methods after they finish.
   */
  public abstract void fire();

  /**
   * Called by setName after the class names are re-derived, and only when a descriptor is
   * attached.
   */
  public abstract void updateInformation();

  /**
   * Derives every class name from the bean name. With name "Order", an entity bean gets OrderBean,
   * remote home OrderRemoteHome, local Order, local home OrderHome and remote OrderRemote, while a
   * session bean gets OrderHome, OrderLocal, OrderLocalHome and Order. Every type gets OrderPK.
   * Each setter fires only on change, so one call can fire several times.
   */
  public void updateClassNames() {
    setBeanClass(getName()+"Bean");
    // Keeps the descriptor name in step with the node name without firing.
    ddName=name;
    if (this instanceof EmtEntityBean) {
      setHomeClass(getName()+"RemoteHome");
      setLocalClass(getName());
      setLocalHomeClass(getName()+"Home");
      setRemoteClass(getName()+"Remote");
    } else if (this instanceof EmtSessionBean) {
      setHomeClass(getName()+"Home");
      setLocalClass(getName()+"Local");
      setLocalHomeClass(getName()+"LocalHome");
      setRemoteClass(getName());
    } else {
      setHomeClass(null);
      setLocalClass(null);
      setLocalHomeClass(null);
      setRemoteClass(null);
    }
    setPkClass(getName()+"PK");

    // Every interface and PK package follows the bean package; the setters ignore a null bean
    // package, so those packages then keep their old values.
    setLocalPkg(getBeanPkg());
    setRemotePkg(getBeanPkg());
    setHomePkg(getBeanPkg());
    setLocalHomePkg(getBeanPkg());
    setPkPkg(getBeanPkg());
  }

  /**
   * Derives the names and then snapshots them, so right after this the current and original names
   * and packages match and the removed lists are empty; the constructor depends on this.
   */
  public void initializeClassNames() {
    updateClassNames();
    sync();
  }

  /**
   * Records a method as removed without taking it out of businessMethods or the children; a home
   * method is marked as having been one, as removeBusinessMethod does.
   */
  public void addRemovedBusinessMethod(EmtBusinessMethod method) {
    if (removedBusinessMethods==null) removedBusinessMethods=new ArrayList(2);
    removedBusinessMethods.add(method);
    if (method.isHomeMethod()) method.wasHomeMethod(true);
  }

  /**
   * Takes the method out of the list and the child nodes when present, but records it as removed
   * and fires even when it was not found. businessMethods must already exist, since indexOf is
   * called on it directly.
   */
  public void removeBusinessMethod(EmtBusinessMethod method) {
    int i=businessMethods.indexOf(method);
    if (i!=-1) {
      businessMethods.remove(i);
      removeChild(method);
      if (method.isHomeMethod()) method.wasHomeMethod(true);
    }
    if (removedBusinessMethods==null) removedBusinessMethods=new ArrayList(2);
    removedBusinessMethods.add(method);
    // Removal fires code 1162 and addition fires 1161, so listeners can tell the two apart.
    fire(1162);
  }

  /**
   * Builds a business method and rejects it with an EmtException when an equal one, by the method
   * class's equals, is already listed. Otherwise it is appended, made a child, has syncNames
   * called after attachment, and fires.
   */
  public EmtBusinessMethod addBusinessMethod(String methodName,
                                             String returnType,
                                             String signature,
                                             String throws_,
                                             int flags)
                                             throws EmtException{
    JbEmtBusinessMethod bm = new JbEmtBusinessMethod(methodName,returnType,signature,throws_,flags);
    if (businessMethods==null) businessMethods=new ArrayList(2);
    if (businessMethods.indexOf(bm)>-1)
      throw new EmtException(ResMessages.getMessage(7));
    businessMethods.add(bm);
    addChild(bm);
    bm.syncNames();
    fire(1161);
    return bm;
  }

  /**
   * Linear search that returns the first method whose current name matches, or null.
   */
  public EmtBusinessMethod getBusinessMethod(String bmName) {
    if (businessMethods!=null) {
      int i;
      EmtBusinessMethod bm=null;
      for (i=0;i<businessMethods.size();i++) {
        bm=(EmtBusinessMethod)businessMethods.get(i);
        if (bm.getName().equals(bmName)) {
          return bm;
        }
      }
    }
    return null;
  }

  /**
   * May return null, unlike getRemovedEjbMethods, which substitutes an empty list.
   */
  public ArrayList getRemovedBusinessMethods() {
    return removedBusinessMethods;
  }

  /**
   * With no methods yet this returns a new empty list, so anything added to that result is not
   * kept by the bean.
   */
  public ArrayList getBusinessMethods() {
    if (businessMethods==null) return new ArrayList();
    return businessMethods;
  }

  /**
   * Mirrors removeBusinessMethod: removes from the list and the children if present, always
   * records the method as removed, and fires code 1131. ejbMethods must already exist.
   */
  public void removeEjbMethod(EmtEjbMethod ejbMethod) {
    int i=ejbMethods.indexOf(ejbMethod);
    if (i!=-1) {
      ejbMethods.remove(i);
      removeChild(ejbMethod);
    }
    if (removedEjbMethods==null) removedEjbMethods=new ArrayList(2);
    removedEjbMethods.add(ejbMethod);
    fire(1131);
  }

  /**
   * Unlike addBusinessMethod there is no duplicate check, so the same method can be added twice;
   * it is attached as a child, has syncNames called, and fires code 1130.
   */
  public EmtEjbMethod addEjbMethod(String methodName,
                                   String returnType,
                                   String signature,
                                   String throws_,
                                   int flags)
                                   throws EmtException{
    JbEmtEjbMethod dm = new JbEmtEjbMethod(methodName,returnType,signature,throws_,flags);
    if (ejbMethods==null) ejbMethods=new ArrayList(2);
    ejbMethods.add(dm);
    addChild(dm);
    dm.syncNames();
    fire(1130);
    return dm;
  }

  /**
   * Matches on the value of getOriginalName rather than the current name, so a method can be found
   * by the name it had before a rename.
   */
  public EmtEjbMethod getOriginalEjbMethod(String name) {
    if (ejbMethods!=null) {
      int i;
      EmtEjbMethod dm=null;
      for (i=0;i<ejbMethods.size();i++) {
        dm=(EmtEjbMethod)ejbMethods.get(i);
        if ((dm.getOriginalName()).equals(name)) {
          return dm;
        }
      }
    }
    return null;
  }

  /**
   * First method whose current name matches, or null.
   */
  public EmtEjbMethod getEjbMethod(String name) {
    if (ejbMethods!=null) {
      int i;
      EmtEjbMethod dm=null;
      for (i=0;i<ejbMethods.size();i++) {
        dm=(EmtEjbMethod)ejbMethods.get(i);
        if ((dm.getName()).equals(name)) {
          return dm;
        }
      }
    }
    return null;
  }

  public Node getParentNode() {
    return parentNode;
  }

  public void setParentNode(Node parentNode) {
    this.parentNode=parentNode;
  }

  /**
   * Returns a new empty list when nothing has been removed since the last sync().
   */
  public ArrayList getRemovedEjbMethods() {
    if (removedEjbMethods==null) return new ArrayList();
    return removedEjbMethods;
  }

  /**
   * A new empty list stands in for a missing one, so callers can loop without a null check but
   * cannot add through the result.
   */
  public ArrayList getEjbMethods() {
    if (ejbMethods==null) return new ArrayList();
    return ejbMethods;
  }

  public ArrayList getRemovedFields() {
    if (removedEjbFields==null) return new ArrayList();
    return removedEjbFields;
  }

  /**
   * Same substitution as getEjbMethods: with no fields an unattached empty list comes back.
   */
  public ArrayList getFields() {
    if (ejbFields==null) return new ArrayList();
    return ejbFields;
  }

  /**
   * Returns the first field with this exact name, or null; ejbCreateParametersAreCmp uses it to
   * match parameters.
   */
  public EmtField getField(String fieldName) {
    if (ejbFields!=null) {
      int i;
      EmtField field=null;
      for (i=0;i<ejbFields.size();i++) {
        field=(EmtField)ejbFields.get(i);
        if (field.getName().equals(fieldName)) {
          return field;
        }
      }
    }
    return null;
  }

  /**
   * Ignores null, otherwise removes the field from the list and the children, records it as
   * removed, lets an entity bean update its parameters, and fires code 1142. ejbFields must
   * already exist.
   */
  public void removeField(EmtField ejbField) {
    if (ejbField==null) return;
    int i=ejbFields.indexOf(ejbField);
    if (i!=-1) {
      ejbFields.remove(i);
    }
    if (removedEjbFields==null) removedEjbFields=new ArrayList(2);
    removedEjbFields.add(ejbField);
    removeChild(ejbField);
    if (this instanceof EmtEntityBean) ((EmtEntityBean)this).updateParams();
    ejbFields.remove(ejbField);
    fire(1142);
  }

  /**
   * Creates a field and, for session and message-driven beans, marks it as a plain field that is
   * not persisted. When an equal field is already listed, that existing field is returned and
   * nothing is added or fired.
   */
  public EmtField addField(String name,String type,boolean isPk)
  throws EmtException{
    if (ejbFields==null) ejbFields=new ArrayList(2);
    EmtEntityField field=null;
    field=new JbEmtEntityField(name,type,isPk);
    if ((this instanceof EmtSessionBean) || (this instanceof EmtMessageDrivenBean)) {
      field.isPersisted(false);
      field.isPlainField(true);
    }
    // Equality comes from the field class's equals, so the new field's isPk value is dropped when
    // an equal field exists.
    if (!ejbFields.contains(field)) {
      ejbFields.add(field);
      try {
        // A failure while attaching the child is printed and ignored; the field stays in the list
        // and setup goes on.
        addChild(field);
      } catch (Exception te) {
        te.printStackTrace();
      }
      // The bean listens to the field, then the field's names are synced and a change fires.
      field.addListener(this);
      field.syncNames();
      fire(1141);
    } else {
      field=(EmtEntityField)ejbFields.get(ejbFields.indexOf(field));
    }
    return field;
  }

  /**
   * Adds a field that is not part of the primary key.
   */
  public EmtField addField(String name,String type)
  throws EmtException{
    return addField(name,type,false);
  }

  /**
   * Fills in a default class name for each enabled interface that has none, using the same
   * patterns as updateClassNames, and sets the original name to match. Only entity and session
   * beans get names. Fields are assigned directly, so nothing fires; callers fire afterwards.
   */
  protected void rebuildClassAndPackages(){
    if (hasLocalInterface()) {
      if (localClass==null) {
        if (this instanceof EmtEntityBean) {
          localClass=name;
          originalLocalClass=localClass;
        } else if (this instanceof EmtSessionBean) {
          localClass=name+"Local";
          originalLocalClass=localClass;
        }
      }
    }
    if (hasRemoteInterface()) {
      if (remoteClass==null) {
        if (this instanceof EmtEntityBean) {
          remoteClass=name+"Remote";
          originalRemoteClass=remoteClass;
        } else if (this instanceof EmtSessionBean) {
          remoteClass=name;
          originalRemoteClass=remoteClass;
        }
      }
    }
    if (hasLocalHomeInterface()) {
      if (localHomeClass==null) {
        if (this instanceof EmtEntityBean) {
          localHomeClass=name+"Home";
          originalLocalHomeClass=localHomeClass;
        } else if (this instanceof EmtSessionBean) {
          localHomeClass=name+"LocalHome";
          originalLocalHomeClass=localHomeClass;
        }
      }
    }
    if (hasHomeInterface()) {
      if (homeClass==null) {
        if (this instanceof EmtEntityBean) {
          homeClass=name+"RemoteHome";
          originalHomeClass=homeClass;
        } else if (this instanceof EmtSessionBean) {
          homeClass=name+"Home";
          originalHomeClass=homeClass;
        }
      }
    }
    // Interface packages still unset fall back to the bean package; the PK package is left alone
    // here.
    if (localPkg ==null) localPkg =beanPkg;
    if (localHomePkg ==null) localHomePkg =beanPkg;
    if (remotePkg ==null) remotePkg =beanPkg;
    if (homePkg==null) homePkg=beanPkg;
  }

  /**
   * Removes one interface from every child component that is currently in it. Matching components
   * are collected first and updated in a second pass. Each one has events disabled during the
   * change and fires once afterwards. Passing BEAN or PK matches nothing.
   */
  protected void removeComponents(int requestedInterface) {
    if (children!=null) {
      ArrayList actualChildrenWithInterface=new ArrayList();
      EmtNode child=null;
      for (int i=0;i<children.size();i++) {
        child=(EmtNode)children.get(i);
        // Children that are not bean components, and components outside the requested interface,
        // are left alone.
        if (child instanceof EmtBeanComponent) {
          if (requestedInterface==LOCAL_HOME && ((EmtBeanComponent)child).inLocalHome()) {
            actualChildrenWithInterface.add(child);
          } else if (requestedInterface==HOME && ((EmtBeanComponent)child).inHome()) {
            actualChildrenWithInterface.add(child);
          } else if (requestedInterface==LOCAL && ((EmtBeanComponent)child).inLocal()) {
            actualChildrenWithInterface.add(child);
          } else if (requestedInterface==REMOTE && ((EmtBeanComponent)child).inRemote()) {
            actualChildrenWithInterface.add(child);
          }
        }
      }
      for (int i=0;i<actualChildrenWithInterface.size();i++) {
        EmtBeanComponent component=(EmtBeanComponent)actualChildrenWithInterface.get(i);
        component.disableEvents(true);
        if (requestedInterface==LOCAL_HOME) {
          // An immutable component is unlocked only around the flag change and locked again, so it
          // stays immutable.
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inLocalHome(false);
            component.isImmutable(true);
          } else {
            component.inLocalHome(false);
          }
        }
        if (requestedInterface==LOCAL) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inLocal(false);
            // For entity fields, leaving the local view also drops the local getter and setter.
            if (component instanceof EmtEntityField) {
                ((EmtEntityField)component).setterInLocal(false);
                ((EmtEntityField)component).getterInLocal(false);
            }
            component.isImmutable(true);
          } else {
            component.inLocal(false);
            if (component instanceof EmtEntityField) {
              ((EmtEntityField)component).setterInLocal(false);
              ((EmtEntityField)component).getterInLocal(false);
            }

          }
        }
        // Leaving the remote view drops the remote getter and setter of entity fields too.
        if (requestedInterface==REMOTE) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inRemote(false);
            if (component instanceof EmtEntityField) {
              ((EmtEntityField)component).setterInRemote(false);
              ((EmtEntityField)component).getterInRemote(false);
            }
            component.isImmutable(true);
          } else {
            component.inRemote(false);
            if (component instanceof EmtEntityField) {
              ((EmtEntityField)component).setterInRemote(false);
              ((EmtEntityField)component).getterInRemote(false);
            }
          }
        }
        if (requestedInterface==HOME) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inHome(false);
            component.isImmutable(true);
          } else {
            component.inHome(false);
          }
        }
        // Events come back on before the single fire, so each component reports its final state
        // once.
        component.disableEvents(false);
        component.fire();
      }
    }
  }

  /**
   * Makes the counterpart interface match the given one: REMOTE to LOCAL, LOCAL to REMOTE, HOME to
   * LOCAL_HOME and LOCAL_HOME to HOME. The source's imports are appended to the target list. Each
   * component in the source is also added to the target, and the source flags stay as they were.
   * The import lists of both sides must exist, which the constructor ensures.
   */
  protected void copyInterfaceToCorresponsingInterface(int fromInterface) {
    if (fromInterface==REMOTE) {
      for (int i=0;i<remoteImports.size();i++) {
        localImports.add(remoteImports.get(i));
      }
    }
    if (fromInterface==HOME) {
      for (int i=0;i<homeImports.size();i++) {
        localHomeImports.add(homeImports.get(i));
      }
    }
    if (fromInterface==LOCAL) {
      for (int i=0;i<localImports.size();i++) {
        remoteImports.add(localImports.get(i));
      }
    }
    if (fromInterface==LOCAL_HOME) {
      for (int i=0;i<localHomeImports.size();i++) {
        homeImports.add(localHomeImports.get(i));
      }
    }
    // Components are collected before any flag changes, as in removeComponents.
    if (children!=null) {
      ArrayList actualChildrenWithInterface=new ArrayList();
      EmtNode child=null;
      for (int i=0;i<children.size();i++) {
        child=(EmtNode)children.get(i);
        if (child instanceof EmtBeanComponent) {
          if (fromInterface==LOCAL_HOME && ((EmtBeanComponent)child).inLocalHome()) {
            actualChildrenWithInterface.add(child);
          } else if (fromInterface==HOME && ((EmtBeanComponent)child).inHome()) {
            actualChildrenWithInterface.add(child);
          } else if (fromInterface==LOCAL && ((EmtBeanComponent)child).inLocal()) {
            actualChildrenWithInterface.add(child);
          } else if (fromInterface==REMOTE && ((EmtBeanComponent)child).inRemote()) {
            actualChildrenWithInterface.add(child);
          }
        }
      }
      for (int i=0;i<actualChildrenWithInterface.size();i++) {
        EmtBeanComponent component=(EmtBeanComponent)actualChildrenWithInterface.get(i);
        component.disableEvents(true);
        if (fromInterface==LOCAL_HOME) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inHome(true);
            component.isImmutable(true);
          } else {
            component.inHome(true);
          }
        }
        // Entity fields take their remote getter and setter from the local ones. A field with a
        // local setter but no local getter ends up with a remote setter and no remote getter.
        if (fromInterface==LOCAL) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inRemote(true);
            if (component instanceof EmtEntityField) {
              if (((EmtEntityField)component).setterInLocal()) {
                ((EmtEntityField)component).setterInRemote(true);
              } else {
                ((EmtEntityField)component).setterInRemote(false);
              }
              if (((EmtEntityField)component).getterInLocal()) {
                ((EmtEntityField)component).getterInRemote(true);
              } else {
                ((EmtEntityField)component).getterInRemote(false);
              }
            }
            component.isImmutable(true);
          } else {
            component.inRemote(true);
            if (component instanceof EmtEntityField) {
              if (((EmtEntityField)component).setterInLocal()) {
                ((EmtEntityField)component).setterInRemote(true);
              } else {
                ((EmtEntityField)component).setterInRemote(false);
              }
              if (((EmtEntityField)component).getterInLocal()) {
                ((EmtEntityField)component).getterInRemote(true);
              } else {
                ((EmtEntityField)component).getterInRemote(false);
              }
            }
          }
        }
        // Going from remote to local mirrors the remote getter and setter into the local view the
        // same way.
        if (fromInterface==REMOTE) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inLocal(true);
            if (component instanceof EmtEntityField) {
              if (((EmtEntityField)component).setterInRemote()) {
                ((EmtEntityField)component).setterInLocal(true);
              } else {
                ((EmtEntityField)component).setterInLocal(false);
              }
              if (((EmtEntityField)component).getterInRemote()) {
                ((EmtEntityField)component).getterInLocal(true);
              } else {
                ((EmtEntityField)component).getterInLocal(false);
              }
            }
            component.isImmutable(true);
          } else {
            component.inLocal(true);
            if (component instanceof EmtEntityField) {
              if (((EmtEntityField)component).setterInRemote()) {
                ((EmtEntityField)component).setterInLocal(true);
              } else {
                ((EmtEntityField)component).setterInLocal(false);
              }
              if (((EmtEntityField)component).getterInRemote()) {
                ((EmtEntityField)component).getterInLocal(true);
              } else {
                ((EmtEntityField)component).getterInLocal(false);
              }
            }
          }
        }
        if (fromInterface==HOME) {
          if (component.isImmutable()) {
            component.isImmutable(false);
            component.inLocalHome(true);
            component.isImmutable(true);
          } else {
            component.inLocalHome(true);
          }
        }
        component.disableEvents(false);
        // The flag is set only when at least one component was copied; a source interface with no
        // components leaves it unchanged.
        interfaceSwitched=true;
        component.fire();
      }
    }
  }

  /**
   * These four wrappers, and the four copy wrappers after them, only fix which interface constant
   * is passed.
   */
  protected void removeRemoteComponents() {
    removeComponents(REMOTE);
  }

  protected void removeHomeComponents() {
    removeComponents(HOME);
  }

  protected void removeLocalHomeComponents() {
    removeComponents(LOCAL_HOME);
  }

  protected void removeLocalComponents() {
    removeComponents(LOCAL);
  }

  protected void copyLocalHomeToHome() {
    copyInterfaceToCorresponsingInterface(LOCAL_HOME);
  }

  protected void copyHomeToLocalHome() {
    copyInterfaceToCorresponsingInterface(HOME);
  }

  protected void copyLocalToRemote() {
    copyInterfaceToCorresponsingInterface(LOCAL);
  }

  protected void copyRemoteToLocal() {
    copyInterfaceToCorresponsingInterface(REMOTE);
  }

  /**
   * Turns on all four interfaces. For each pair where only one side exists, it first copies that
   * side to the other. A bean with only local and local home interfaces, for example, copies local
   * home to home and local to remote. Default names are then filled in, the JNDI names are reset
   * and a change fires.
   */
  public void hasBothLocalAndRemoteInterfaces() {
    if (hasLocalHomeInterface() && !hasHomeInterface()) {
      copyLocalHomeToHome();
    } else if (hasHomeInterface() && !hasLocalHomeInterface()) {
      copyHomeToLocalHome();
    }
    if (hasLocalInterface() && !hasRemoteInterface()) {
      copyLocalToRemote();
    } else if (hasRemoteInterface() && !hasLocalInterface()) {
      copyRemoteToLocal();
    }
    hasLocalInterface=true;
    hasRemoteInterface=true;
    hasLocalHomeInterface=true;
    hasHomeInterface=true;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  /**
   * Switches to remote and home only. The local side is copied across before its components are
   * stripped, because the copy selects components by their local flags and would find none once
   * those are cleared.
   */
  public void hasOnlyRemoteInterface() {
    if (hasLocalHomeInterface() && !hasHomeInterface()) {
      copyLocalHomeToHome();
    }
    removeLocalHomeComponents();
    if (hasLocalInterface() && !hasRemoteInterface()) {
      copyLocalToRemote();
    }
    // Local flags are cleared on components even when the remote side already existed, so nothing
    // stays in the local view.
    removeLocalComponents();
    hasLocalInterface=false;
    hasRemoteInterface=true;
    hasLocalHomeInterface=false;
    hasHomeInterface=true;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  /**
   * Mirror of hasOnlyRemoteInterface: the remote side is copied to the local side first, then the
   * remote and home flags are stripped from components.
   */
  public void hasOnlyLocalInterface() {
    if (hasHomeInterface() && !hasLocalHomeInterface()) {
      copyHomeToLocalHome();
    }
    removeHomeComponents();
    if (hasRemoteInterface() && !hasLocalInterface()) {
      copyRemoteToLocal();
    }
    removeRemoteComponents();
    hasLocalInterface=true;
    hasRemoteInterface=false;
    hasLocalHomeInterface=true;
    hasHomeInterface=false;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  /**
   * Sets the local home and local flags together and returns early when both already equal the
   * value. Turning them on copies home to local home, but not remote to local. Turning them off
   * does not clear component flags, unlike hasOnlyRemoteInterface.
   */
  public void hasLocalHomeInterface(boolean value) {
    if (hasLocalInterface==value && hasLocalHomeInterface==value) return;
    if (value && hasHomeInterface() && !hasLocalHomeInterface()) {
      copyHomeToLocalHome();
    }
    hasLocalHomeInterface=value;
    hasLocalInterface=value;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  /**
   * Same pairing as hasLocalHomeInterface, except that turning on copies the remote view to the
   * local view.
   */
  public void hasLocalInterface(boolean value) {
    if (hasLocalInterface==value && hasLocalHomeInterface==value) return;
    if (value && hasRemoteInterface() && !hasLocalInterface()) {
      copyRemoteToLocal();
    }
    hasLocalInterface=value;
    hasLocalHomeInterface=value;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  /**
   * Sets remote and home together; turning them on copies local components into the remote view if
   * remote was off.
   */
  public void hasRemoteInterface(boolean value) {
    if (hasRemoteInterface==value && hasHomeInterface==value) return;
    if (value && hasLocalInterface() && !hasRemoteInterface()) {
      copyLocalToRemote();
    }
    hasRemoteInterface=value;
    hasHomeInterface=value;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  /**
   * Sets home and remote together; turning them on copies the local home view into home if home
   * was off.
   */
  public void hasHomeInterface(boolean value) {
    if (hasHomeInterface==value && hasRemoteInterface==value) return;
    if (value && hasLocalHomeInterface() && !hasHomeInterface()) {
      copyLocalHomeToHome();
    }
    hasHomeInterface=value;
    hasRemoteInterface=value;
    rebuildClassAndPackages();
    setJndiDefaults();
    fire();
  }

  public boolean hasLocalHomeInterface() {
    return hasLocalHomeInterface;
  }

  public boolean hasLocalInterface() {
    return hasLocalInterface;
  }

  public boolean hasRemoteInterface() {
    return hasRemoteInterface;
  }

  public boolean hasHomeInterface() {
    return hasHomeInterface;
  }

  /**
   * Makes each original class name equal the current one, so later renames are measured from here.
   */
  public void syncClassNames() {
    originalBeanClass=beanClass;
    originalRemoteClass=remoteClass;
    originalHomeClass=homeClass;
    originalLocalClass=localClass;
    originalLocalHomeClass=localHomeClass;
    originalPkClass=pkClass;
  }

  /**
   * Makes each original package equal the current package.
   */
  public void syncPackages() {
    originalBeanPkg=beanPkg;
    originalRemotePkg=remotePkg;
    originalHomePkg=homePkg;
    originalLocalPkg =localPkg;
    originalLocalHomePkg =localHomePkg;
    originalPkPkg=pkPkg;
  }

  /**
   * Accepts the current state as the new baseline: both snapshots are taken, interfaceSwitched is
   * cleared, and all three removed lists become null.
   */
  public void sync() {
    syncPackages();
    syncClassNames();
    interfaceSwitched=false;
    removedBusinessMethods=null;
    removedEjbFields=null;
    removedEjbMethods=null;
  }

  /**
   * Entity bean "Order" gets home name "OrderRemote" and local home name "Order"; any other bean
   * gets "Order" and "OrderLocal". Each setter fires only when its value changes.
   */
  protected void setJndiDefaults() {
    if (this instanceof EmtEntityBean) {
      setJndiHomeName(getName()+"Remote");
      setJndiLocalHomeName(getName());
    } else {
      setJndiHomeName(getName());
      setJndiLocalHomeName(getName()+"Local");
    }
  }

  /**
   * Accepts every name here; setName does not call it.
   */
  protected void validateName(String name)
  throws InvalidNameException{
  }


  /**
   * Ignores null, empty and unchanged names, and also a name equal to originalName. Any other name
   * is stored through the superclass, then class names are re-derived, the descriptor is updated
   * if attached, the JNDI names are reset and a change fires.
   */
  public void setName(String name)
  throws InvalidNameException{
    if (name==null) return;
    if (getName()!=null && name.equals(getName())) return;
    if (name.equals("")) return;
    // originalName belongs to the superclass; the current name is left as it is when the new name
    // matches it.
    if (!name.equals(originalName)) {
      super.setName(name);
      updateClassNames();
      if (iEnterpriseBean!=null) {
        updateInformation();
      }
      setJndiDefaults();
      fire();
    }
  }

  public int getBeanType(){
    return beanType;
  }

  /**
   * Copies all six URLs straight from the list without firing, including any null entries.
   */
  public void setFileUrls(EjbFileList fileList) {
    beanFileUrl=fileList.getBeanUrl();
    remoteFileUrl=fileList.getRemoteInterfaceUrl();
    homeFileUrl=fileList.getHomeInterfaceUrl();
    localFileUrl=fileList.getLocalInterfaceUrl();
    localHomeFileUrl=fileList.getLocalHomeInterfaceUrl();
    pkFileUrl=fileList.getPrimaryKeyUrl();
  }

  /**
   * Null is ignored; any other text is accepted without checking it against the two transaction
   * constants, and fires only when it differs.
   */
  public void setTransactionType(String transactionType) {
    if (transactionType==null) return;
    if (!transactionType.equals(this.transactionType)) {
      this.transactionType=transactionType;
      fire();
    }
  }

  public String getTransactionType() {
    return transactionType;
  }

  /**
   * Null clears the name without firing; other values fire only when they differ. The JNDI, URL
   * and parent-class setters all follow this pattern.
   */
  public void setJndiLocalHomeName(String jndiLocalHomeName){
    if (jndiLocalHomeName==null) {
      this.jndiLocalHomeName=null;
      return;
    }
    if (!jndiLocalHomeName.equals(this.jndiLocalHomeName)) {
      this.jndiLocalHomeName=jndiLocalHomeName;
      fire();
    }
  }

  public String getJndiLocalHomeName(){
    return jndiLocalHomeName;
  }

  public void setJndiHomeName(String jndiHomeName){
    if (jndiHomeName==null) {
      this.jndiHomeName=null;
      return;
    }
    if (!jndiHomeName.equals(this.jndiHomeName)) {
      this.jndiHomeName=jndiHomeName;
      fire();
    }
  }

  public String getJndiHomeName(){
    return jndiHomeName;
  }

  public String getOriginalPkPkg() {
    return originalPkPkg;
  }

  public String getOriginalLocalHomePkg() {
    return originalLocalHomePkg;
  }
  public String getOriginalLocalPkg() {
    return originalLocalPkg;
  }
  public String getOriginalHomePkg() {
    return originalHomePkg;
  }
  public String getOriginalRemotePkg() {
    return originalRemotePkg;
  }
  public String getOriginalBeanPkg() {
    return originalBeanPkg;
  }

  /**
   * Unlike the JNDI setters, null or empty input is ignored rather than clearing the package; the
   * class-name setters below behave the same way.
   */
  public void setPkPkg(String pk) {
    if (pk==null || pk.equals("")) return;
    if (!pk.equals(pkPkg)) {
      pkPkg=pk;
      fire();
    }
  }

  public void setLocalHomePkg (String localHome) {
    if (localHome==null || localHome.equals("")) return;
    if (!localHome.equals(localHomePkg)) {
      localHomePkg=localHome;
      fire();
    }
  }

  public void setLocalPkg (String local) {
    if (local==null || local.equals("")) return;
    if (!local.equals(localPkg)) {
      localPkg=local;
      fire();
    }
  }

  public void setHomePkg (String home) {
    if (home==null || home.equals("")) return;
    if (!home.equals(homePkg)) {
      homePkg=home;
      fire();
    }
  }

  public void setRemotePkg (String remote) {
    if (remote==null || remote.equals("")) return;
    if (!remote.equals(remotePkg)) {
      remotePkg=remote;
      fire();
    }
  }

  public void setBeanPkg (String bean) {
    if (bean==null || bean.equals("")) return;
    if (!bean.equals(beanPkg)) {
      beanPkg=bean;
      fire();
    }
  }

  public String getPkPkg() {
    return pkPkg;
  }
  public String getLocalHomePkg () {
    return localHomePkg;
  }
  public String getLocalPkg () {
    return localPkg;
  }
  public String getHomePkg () {
    return homePkg;
  }
  public String getRemotePkg () {
    return remotePkg;
  }
  public String getBeanPkg () {
    return beanPkg;
  }

  public String getOriginalPkClass() {
    return originalPkClass;
  }

  public String getOriginalLocalHomeClass() {
    return originalLocalHomeClass;
  }
  public String getOriginalLocalClass() {
    return originalLocalClass;
  }
  public String getOriginalHomeClass() {
    return originalHomeClass;
  }
  public String getOriginalRemoteClass() {
    return originalRemoteClass;
  }
  public String getOriginalBeanClass() {
    return originalBeanClass;
  }

  /**
   * Null or empty names are ignored, so a class name can be replaced but never cleared through
   * these setters.
   */
  public void setPkClass(String className) {
    if (className==null || className.equals("")) return;
    if (!className.equals(pkClass)) {
      pkClass=className;
      fire();
    }
  }

  public void setLocalHomeClass(String className) {
    if (className==null || className.equals("")) return;
    if (!className.equals(localHomeClass)) {
      localHomeClass=className;
      fire();
    }
  }

  public void setLocalClass(String className) {
    if (className==null || className.equals("")) return;
    if (!className.equals(localClass)) {
      localClass=className;
      fire();
    }
  }

  public void setHomeClass(String className) {
    if (className==null || className.equals("")) return;
    if (!className.equals(homeClass)) {
      homeClass=className;
      fire();
    }
  }

  public void setRemoteClass(String className) {
    if (className==null || className.equals("")) return;
    if (!className.equals(remoteClass)) {
      remoteClass=className;
      fire();
    }
  }

  public void setBeanClass(String className) {
    if (className==null || className.equals("")) return;
    if (!className.equals(beanClass)) {
      beanClass=className;
      fire();
    }
  }

  public String getPkClass() {
    return pkClass;
  }
  public String getLocalHomeClass() {
    return localHomeClass;
  }
  public String getLocalClass() {
    return localClass;
  }
  public String getHomeClass() {
    return homeClass;
  }
  public String getRemoteClass() {
    return remoteClass;
  }
  public String getBeanClass() {
    return beanClass;
  }

  /**
   * Comparison uses Url.equals; a null URL clears the field silently.
   */
  public void setPkFileUrl(Url url) {
    if (url==null) {
      pkFileUrl=null;
      return;
    }
    if (!url.equals(pkFileUrl)) {
      pkFileUrl=url;
      fire();
    }
  }

  public void setLocalHomeFileUrl(Url url) {
    if (url==null) {
      localHomeFileUrl=null;
      return;
    }
    if (!url.equals(localHomeFileUrl)) {
      localHomeFileUrl=url;
      fire();
    }
  }

  public void setLocalFileUrl(Url url) {
    if (url==null) {
      localFileUrl=null;
      return;
    }
    if (!url.equals(localFileUrl)) {
      localFileUrl=url;
      fire();
    }
  }

  public void setHomeFileUrl(Url url) {
    if (url==null) {
      homeFileUrl=null;
      return;
    }
    if (!url.equals(homeFileUrl)) {
      homeFileUrl=url;
      fire();
    }
  }

  public void setRemoteFileUrl(Url url) {
    if (url==null) {
      remoteFileUrl=null;
      return;
    }
    if (!url.equals(remoteFileUrl)) {
      remoteFileUrl=url;
      fire();
    }
  }

  public void setBeanFileUrl(Url url) {
    if (url==null) {
      beanFileUrl=null;
      return;
    }
    if (!url.equals(beanFileUrl)) {
      beanFileUrl=url;
      fire();
    }
  }

  public Url getPkFileUrl() {
    return pkFileUrl;
  }
  public Url getLocalHomeFileUrl() {
    return localHomeFileUrl;
  }
  public Url getLocalFileUrl() {
    return localFileUrl;
  }
  public Url getHomeFileUrl() {
    return homeFileUrl;
  }
  public Url getRemoteFileUrl() {
    return remoteFileUrl;
  }
  public Url getBeanFileUrl() {
    return beanFileUrl;
  }

  public IEnterpriseBean getIEnterpriseBean() {
    return iEnterpriseBean;
  }

  /**
   * Swaps the descriptor without firing; the delegating accessors and setName use the new one from
   * then on.
   */
  public void setIEnterpriseBean(IEnterpriseBean iEnterpriseBean) {
    this.iEnterpriseBean=iEnterpriseBean;
  }

  /**
   * Original parent classes fire on change, unlike the snapshot methods, which assign without
   * firing.
   */
  public void setOriginalLocalHomeParentClass(String originalParentClass) {
    if (originalParentClass==null) {
      this.originalLocalHomeParentClass=null;
      return;
    }
    if (!originalParentClass.equals(this.originalLocalHomeParentClass)) {
      this.originalLocalHomeParentClass=originalParentClass;
      fire();
    }
  }

  public void setOriginalLocalParentClass(String originalParentClass) {
    if (originalParentClass==null) {
      this.originalLocalParentClass=null;
      return;
    }
    if (!originalParentClass.equals(this.originalLocalParentClass)) {
      this.originalLocalParentClass=originalParentClass;
      fire();
    }
  }

  public void setOriginalHomeParentClass(String originalParentClass) {
    if (originalParentClass==null) {
      this.originalHomeParentClass=null;
      return;
    }
    if (!originalParentClass.equals(this.originalHomeParentClass)) {
      this.originalHomeParentClass=originalParentClass;
      fire();
    }
  }

  public void setOriginalRemoteParentClass(String originalParentClass) {
    if (originalParentClass==null) {
      this.originalRemoteParentClass=null;
      return;
    }
    if (!originalParentClass.equals(this.originalRemoteParentClass)) {
      this.originalRemoteParentClass=originalParentClass;
      fire();
    }
  }

  public void setOriginalBeanParentClass(String originalParentClass) {
    if (originalParentClass==null) {
      this.originalBeanParentClass=null;
      return;
    }
    if (!originalParentClass.equals(this.originalBeanParentClass)) {
      this.originalBeanParentClass=originalParentClass;
      fire();
    }
  }

  public String getOriginalLocalHomeParentClass() {
    return originalLocalHomeParentClass;
  }

  public String getOriginalLocalParentClass() {
    return originalLocalParentClass;
  }

  public String getOriginalHomeParentClass() {
    return originalHomeParentClass;
  }

  public String getOriginalRemoteParentClass() {
    return originalRemoteParentClass;
  }

  public String getOriginalBeanParentClass() {
    return originalBeanParentClass;
  }

  /**
   * Null clears the parent class without firing; a new non-null value fires.
   */
  public void setLocalHomeParentClass(String parentClass) {
    if (parentClass==null) {
      this.localHomeParentClass=null;
      return;
    }
    if (!parentClass.equals(this.localHomeParentClass)) {
      this.localHomeParentClass=parentClass;
      fire();
    }
  }

  public void setLocalParentClass(String parentClass) {
    if (parentClass==null) {
      this.localParentClass=null;
      return;
    }
    if (!parentClass.equals(this.localParentClass)) {
      this.localParentClass=parentClass;
      fire();
    }
  }

  public void setHomeParentClass(String parentClass) {
    if (parentClass==null) {
      this.homeParentClass=null;
      return;
    }
    if (!parentClass.equals(this.homeParentClass)) {
      this.homeParentClass=parentClass;
      fire();
    }
  }

  public void setRemoteParentClass(String parentClass) {
    if (parentClass==null) {
      this.remoteParentClass=null;
      return;
    }
    if (!parentClass.equals(this.remoteParentClass)) {
      this.remoteParentClass=parentClass;
      fire();
    }
  }

  public void setBeanParentClass(String parentClass) {
    if (parentClass==null) {
      this.beanParentClass=null;
      return;
    }
    if (!parentClass.equals(this.beanParentClass)) {
      this.beanParentClass=parentClass;
      fire();
    }
  }

  public String getLocalHomeParentClass() {
    return localHomeParentClass;
  }

  public String getLocalParentClass() {
    return localParentClass;
  }

  public String getHomeParentClass() {
    return homeParentClass;
  }

  public String getRemoteParentClass() {
    return remoteParentClass;
  }

  public String getBeanParentClass() {
    return beanParentClass;
  }

  /**
   * Returns the live list for a known selector, so changes to it affect the bean. An unknown
   * selector gets a new empty list, and a list cleared by setImports(type, null) comes back as
   * null.
   */
  public ArrayList getImports(int type) {
    switch(type) {
      case PK:
        return pkImports;
      case LOCAL_HOME:
        return localHomeImports;
      case LOCAL:
        return localImports;
      case REMOTE:
        return remoteImports;
      case HOME:
        return homeImports;
      case BEAN:
        return beanImports;
    }
    return new ArrayList();
  }

  /**
   * Stores the given list reference itself, without firing; unknown selectors are ignored.
   */
  public void setImports(int type, ArrayList importsArray) {
    switch(type) {
      case PK:
        pkImports=importsArray;
        break;
      case LOCAL_HOME:
        localHomeImports=importsArray;
        break;
      case LOCAL:
        localImports=importsArray;
        break;
      case REMOTE:
        remoteImports=importsArray;
        break;
      case HOME:
        homeImports=importsArray;
        break;
      case BEAN:
        beanImports=importsArray;
        break;
    }
  }

  /**
   * Appends to the live list with no duplicate check and no fire; unknown selectors are ignored.
   */
  public void addImport(int type, String importName) {
    switch(type) {
      case PK:
        pkImports.add(importName);
        break;
      case LOCAL_HOME:
        localHomeImports.add(importName);
        break;
      case LOCAL:
        localImports.add(importName);
        break;
      case REMOTE:
        remoteImports.add(importName);
        break;
      case HOME:
        homeImports.add(importName);
        break;
      case BEAN:
        beanImports.add(importName);
        break;
    }
  }

  /**
   * Fires only when the name differs from the stored one.
   */
  public void setDdName(String ddName){
    if (!ddName.equals(this.ddName)) {
      this.ddName=ddName;
      fire();
    }
  }

  public String getDdName(){
    return ddName;
  }

  /**
   * Reports whether a copy between interfaces has changed a component since the last sync().
   */
  public boolean interfaceSwitched() {
    return interfaceSwitched;
  }

  public boolean inUnstableState(){
    return inUnstableState;
  }

  /**
   * Fires only when the flag actually changes.
   */
  public void inUnstableState(boolean inUnstableState){
    if (inUnstableState==this.inUnstableState) return;
    this.inUnstableState=inUnstableState;
    fire();
  }


  /**
   * Builds a bean whose six packages and their originals all start at classPkg.
   * initializeClassNames then derives names and snapshots them, and the JNDI names are set. These
   * calls run setters that invoke the subclass fire() before the subclass constructor body has
   * run.
   */
  public JbEmtEnterpriseJavaBean(String ddName,
                                 EmtNode parent,
                                 String classPkg,
                                 int beanType,
                                 IEnterpriseBean iEnterpriseBean)
  throws EmtException {
    super(ddName,parent);
    // Import lists are created before anything else, so copies between interfaces can append to
    // them.
    remoteImports=new ArrayList();
    homeImports=new ArrayList();
    localImports=new ArrayList();
    localHomeImports=new ArrayList();
    pkImports=new ArrayList();
    beanImports=new ArrayList();
    inUnstableState=false;
    interfaceSwitched=false;
    beanPkg=classPkg;
    remotePkg=classPkg;
    homePkg=classPkg;
    localPkg=classPkg;
    localHomePkg=classPkg;
    pkPkg=classPkg;
    originalBeanPkg=classPkg;
    originalRemotePkg=classPkg;
    originalHomePkg=classPkg;
    originalLocalPkg=classPkg;
    originalLocalHomePkg=classPkg;
    originalPkPkg=classPkg;
    ejbMethods=null;
    businessMethods=null;
    parentNode=null;
    this.beanType=beanType;
    this.iEnterpriseBean=iEnterpriseBean;
    this.ddName=ddName;
    ddErrors=null;
    parsingErrors=null;
    // Every bean starts with container-managed transactions.
    transactionType=TRANSACTION_CONTAINER;
    initializeClassNames();
    setJndiDefaults();
    beanParentClass=null;
    originalBeanParentClass=null;
    // Parent classes are set after initializeClassNames, by direct assignment, so they do not
    // fire, and each original matches its current value.
    remoteParentClass="javax.ejb.EJBObject";
    originalRemoteParentClass=remoteParentClass;
    homeParentClass="javax.ejb.EJBHome";
    originalHomeParentClass=homeParentClass;
    localParentClass="javax.ejb.EJBLocalObject";
    originalLocalParentClass=localParentClass;
    localHomeParentClass="javax.ejb.EJBLocalHome";
    originalLocalHomeParentClass=localHomeParentClass;
  }

  /**
   * Delegates with a null package and bean type 4096; package setters ignore null, so the packages
   * stay null until set explicitly.
   */
  public JbEmtEnterpriseJavaBean(String ddName,
                                 EmtNode parent,
                                 IEnterpriseBean iEnterpriseBean)
  throws EmtException {
    this(ddName,parent,null,4096,iEnterpriseBean);
  }

  /**
   * Builds a bean with no parent node.
   */
  public JbEmtEnterpriseJavaBean(String ddName,IEnterpriseBean iEnterpriseBean)
  throws EmtException {
    this(ddName,null,iEnterpriseBean);
  }

  /**
   * Builds a bean with no name and no parent, passing null through to the main constructor.
   */
  public JbEmtEnterpriseJavaBean(IEnterpriseBean iEnterpriseBean)
  throws EmtException {
    this(null,iEnterpriseBean);
  }

}
