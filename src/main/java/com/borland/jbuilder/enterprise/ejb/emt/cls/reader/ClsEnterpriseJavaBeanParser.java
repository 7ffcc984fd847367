/*
 * Fills an EmtEnterpriseJavaBean model from compiled class data and checks it against deployment
 * descriptor data. parse reads the declared fields and methods of the bean class and, for entity
 * and session beans, of its home, remote, local and local-home interfaces. It sorts each method by
 * name prefix into EJB callbacks, entity fields, finders/selects and business methods, creates or
 * refreshes the matching model members, and marks which interface kinds expose them. The ddWins
 * flag decides whether descriptor class names overwrite the model or are recorded as mismatch
 * errors. Subclasses can extend parse, for example to apply descriptor data afterwards.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.enterprise.module.reflection.IClass;
import com.borland.enterprise.module.reflection.IField;
import com.borland.enterprise.module.reflection.IMethod;
import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbMethodParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.jbuilder.enterprise.ejb.emt.DeploymentDescriptorError;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBeanComponent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanParser;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;

abstract public class ClsEnterpriseJavaBeanParser implements EnterpriseJavaBeanParser {
  /**
   * Kind codes passed to the update and surface methods to say which class a member came from; in
   * this class PK is used only by getPkgForKind.
   */
  public static final int BEAN = 1;
  public static final int HOME = 2;
  public static final int REMOTE = 3;
  public static final int LOCAL = 4;
  public static final int LOCAL_HOME = 5;
  public static final int PK = 6;

  /**
   * The model being filled; it is used without null checks, so it must be set through the
   * constructor or setBean before any other call.
   */
  protected EmtEnterpriseJavaBean bean = null;
  /**
   * When true, class names from the deployment descriptor replace those in the model; when false,
   * each difference becomes a DeploymentDescriptorError on the bean.
   */
  protected boolean ddWins = false;

  /**
   * Maps a kind code to the matching package name held by the bean; an unknown kind yields null.
   */
  private String getPkgForKind(int kind) {
    String pkg = null;

    switch(kind) {
      case BEAN:pkg = bean.getBeanPkg();break;
      case HOME:pkg = bean.getHomePkg();break;
      case REMOTE:pkg = bean.getRemotePkg();break;
      case LOCAL:pkg = bean.getLocalPkg();break;
      case LOCAL_HOME:pkg = bean.getLocalHomePkg();break;
      case PK:pkg = bean.getPkPkg();break;
      default:break;
    }

    return pkg;
  }
  /**
   * Copies trans-attribute values from container-transaction entries onto this bean's EJB methods,
   * ignoring entries whose ejb-name is not the bean's descriptor name. A method name of "*"
   * applies the attribute to every EJB method already in the model; any other name is looked up
   * and skipped if absent. Later entries overwrite earlier ones, so descriptor order decides the
   * final attribute.
   */
  private void applyTransactionAttributes() {
    Collection containerTransList = bean.getIEnterpriseBean().getContainerTransList();

    if (containerTransList != null) {
      Iterator containerTransIter = containerTransList.iterator();

      while(containerTransIter.hasNext()) {
        IContainerTrans containerEntry = (IContainerTrans)containerTransIter.next();
        String transAttribute = containerEntry.getTransAttribute();
        // The cast relies on each container-transaction entry also being a method-list parent.
        IEjbMethodParent methodParent = (IEjbMethodParent)containerEntry;
        Collection methodList = methodParent.getMethodList();

        if (methodList != null) {
          Iterator methodIter = methodList.iterator();

          while(methodIter.hasNext()) {
            IEjbMethod methodEntry = (IEjbMethod)methodIter.next();
            String methodName = ((IQueryMethod)methodEntry).getMethodName();

            // updateFromDeploymentDescriptor calls this method before it sets the ddName, so the
            // name already stored in the model is the one matched here.
            if (methodEntry.getEjbName().equals(bean.getDdName())) {
              EmtEjbMethod method = null;

              if (methodName.equals("*")) {
                AbstractList ejbMethods = bean.getEjbMethods();

                if (ejbMethods != null) {
                  Iterator ejbMethodIter = ejbMethods.iterator();

                  while(ejbMethodIter.hasNext()) {
                    EmtEjbMethod ejbMethodEntry = (EmtEjbMethod)ejbMethodIter.next();

                    ejbMethodEntry.setTransactionAttribute(transAttribute);
                  }
                }
              } else {
                // Lookup uses only the bare method name from the descriptor; no parameter list
                // takes part in the match.
                method = bean.getEjbMethod(((IQueryMethod)methodEntry).getMethodName());

                if (method != null) {
                  method.setTransactionAttribute(transAttribute);
                }
              }
            }
          }
        }
      }
    }
  }
  /**
   * Checks each of the four interface names from the descriptor against the model's package plus
   * class. A null descriptor name skips that check. On a difference, ddWins decides between
   * splitting the descriptor name into class and package on the model and recording a mismatch
   * error with the model name first and the descriptor name second. An exception is printed and
   * ends the remaining checks.
   */
  public void accessibleUpdateFromDeploymentDescriptor() {
    IAccessibleBean ae = null;
    IEnterpriseBean ee = bean.getIEnterpriseBean();
    String homeInterface;
    String remoteInterface;
    String localHomeInterface;
    String localInterface;

    // The cast has no type check, so the descriptor element must be an IAccessibleBean or a
    // ClassCastException escapes before the try block.
    ae = (IAccessibleBean)ee;
    homeInterface = ae.getHome();
    remoteInterface = ae.getRemote();
    localHomeInterface = ae.getLocalHome();
    localInterface = ae.getLocal();

    try {
      if (homeInterface != null) {
        // String.valueOf turns a null package into the text "null", so package null and class
        // FooHome give "null.FooHome", which does not match a descriptor name that has a real
        // package.
        String home = String.valueOf(bean.getHomePkg()) + "." + bean.getHomeClass();

        if (!homeInterface.equals(home)) {
          if (ddWins) {
            bean.setHomeClass(EmtUtil.getClass(homeInterface));
            bean.setHomePkg(EmtUtil.getPkg(homeInterface));
          } else {
            DeploymentDescriptorError ddError = null;

            ddError = new DeploymentDescriptorError(DeploymentDescriptorError.HOME_MISMATCH, home, homeInterface);

            bean.addDdError(ddError);
          }
        }
      }

      // Remote interface
      if (remoteInterface != null) {
        String remote = String.valueOf(bean.getRemotePkg()) + "." + bean.getRemoteClass();

        if (!remoteInterface.equals(remote)) {
          if (ddWins) {
            bean.setRemoteClass(EmtUtil.getClass(remoteInterface));
            bean.setRemotePkg(EmtUtil.getPkg(remoteInterface));
          } else {
            DeploymentDescriptorError ddError = null;

            ddError = new DeploymentDescriptorError(DeploymentDescriptorError.REMOTE_MISMATCH, remote, remoteInterface);

            bean.addDdError(ddError);
          }
        }
      }

      // Local interface
      if (localInterface != null) {
        String local = String.valueOf(bean.getLocalPkg()) + "." + bean.getLocalClass();

        if (!localInterface.equals(local)) {
          if (ddWins) {
            bean.setLocalClass(EmtUtil.getClass(localInterface));
            bean.setLocalPkg(EmtUtil.getPkg(localInterface));
          } else {
            DeploymentDescriptorError ddError = null;

            ddError = new DeploymentDescriptorError(DeploymentDescriptorError.LOCAL_MISMATCH, local, localInterface);

            bean.addDdError(ddError);
          }
        }
      }

      // Local home interface
      if (localHomeInterface != null) {
        String localHome = String.valueOf(bean.getLocalHomePkg()) + "." + bean.getLocalHomeClass();

        if (!localHomeInterface.equals(localHome)) {
          if (ddWins) {
            bean.setLocalHomeClass(EmtUtil.getClass(localHomeInterface));
            bean.setLocalHomePkg(EmtUtil.getPkg(localHomeInterface));
          } else {
            DeploymentDescriptorError ddError = null;

            ddError = new DeploymentDescriptorError(DeploymentDescriptorError.LOCAL_HOME_MISMATCH, localHome, localHomeInterface);

            bean.addDdError(ddError);
          }
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies descriptor data after the class scan: transaction attributes first, then the ejb-name,
   * then a check of ejb-class against bean package plus class, handled through ddWins the same way
   * as the interfaces. Exceptions in the name and class part are printed and swallowed.
   */
  protected void updateFromDeploymentDescriptor() {
    applyTransactionAttributes();

    IEnterpriseBean ee = bean.getIEnterpriseBean();
    String ejbName = ee.getEjbName();
    String ejbClass = ee.getEjbClass();

    try {
    // DD ejb-name
      if (ejbName != null) {
        // Set only when the descriptor supplies a name; otherwise the model keeps its earlier
        // name.
        bean.setDdName(ejbName);
      }

    // DD ejb-class
      if (ejbClass != null) {
        String bea = String.valueOf(bean.getBeanPkg()) + "." + bean.getBeanClass();

        if (!ejbClass.equals(bea)) {
          if (ddWins) {
            bean.setBeanClass(EmtUtil.getClass(ejbClass));
            bean.setBeanPkg(EmtUtil.getPkg(ejbClass));
          } else {
            DeploymentDescriptorError ddError = null;

            ddError = new DeploymentDescriptorError(DeploymentDescriptorError.BEAN_MISMATCH, bea, ejbClass);

            bean.addDdError(ddError);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //***** UTILITIES *****

  public String getParameterStringFromTypes(IClass[] types) {
    // Builds a parameter list from type names, calling each parameter val; types named A and B
    // give "A val, B val". A null or empty array returns null, not an empty string.
    String parmString = null;

    if (types != null) {
      for(int ii=0;ii<types.length;ii++) {
        String v = types[ii].getName() + " val";

        if (ii == 0) {
          parmString = v;
        } else {
          parmString = parmString + ", " + v;
        }
      }
    }

    return parmString;
  }

  /**
   * Drops a three-letter accessor prefix and lower-cases the next character, so getFirstName
   * becomes firstName and setId becomes id.
   */
  public String plainName(String name) {
    return (name.substring(3,4).toLowerCase() + name.substring(4));
  }
  /**
   * Marks an entity field as present in the given kind. Remote and local kinds also record whether
   * a getter or setter appears there; home, bean and local-home get only the presence flag, and PK
   * or unknown kinds change nothing.
   */
  public void surfaceBeanComponent(EmtEntityField field,int kind,boolean isGetter,boolean isSetter) {
    switch(kind) {
      case HOME: field.inHome(true);
        break;
      case BEAN: field.inBean(true);
        break;
      case REMOTE: field.inRemote(true);
        if (isGetter) {
          field.getterInRemote(true);
        }
        if (isSetter) {
          field.setterInRemote(true);
        }
        break;
      case LOCAL: field.inLocal(true);
        if (isGetter) {
          field.getterInLocal(true);
        }
        if (isSetter) {
          field.setterInLocal(true);
        }
        break;
      case LOCAL_HOME: field.inLocalHome(true);
        break;
      default:
        break;
    }
  }
  /**
   * Same presence marking for any bean component, without getter or setter detail; PK and unknown
   * kinds are ignored.
   */
  public void surfaceBeanComponent(EmtBeanComponent component,int kind) {
    switch(kind) {
      case HOME:component.inHome(true);break;
      case BEAN:component.inBean(true);break;
      case REMOTE:component.inRemote(true);break;
      case LOCAL:component.inLocal(true);break;
      case LOCAL_HOME:component.inLocalHome(true);break;
      default:break;
    }
  }
  /**
   * A prefix test only: get, getX and getaway all count, and unlike isSetter no Context suffix is
   * excluded.
   */
  protected boolean isGetter(String name) {
    boolean value = false;

    if (name.startsWith("get")) {
      value = true;
    }

    return value;
  }
  /**
   * Names starting with set count unless they end with Context, so setEntityContext and
   * setSessionContext are not taken as field setters.
   */
  protected boolean isSetter(String name) {
    boolean value = false;

    if (name.startsWith("set")) {
      if (!name.endsWith("Context")) {
        value = true;
      }
    }

    return value;
  }

  //***** METHOD UPDATES *****

  public void updateFinderMethods(IMethod methods[],int kind) {
    // Registers find* and ejbSelect* methods of an entity bean as finders keyed by name plus
    // parameter signature; the bean must be an EmtEntityBean. New finders start hidden on all four
    // client interfaces and are surfaced only for the kind scanned, so a finder seen on both home
    // and local-home ends up flagged for both. Existing finders get return type, parameters and
    // modifiers refreshed.
    if (methods != null) {
      for(int ii=0;ii<methods.length;ii++) {
        IMethod method = methods[ii];
        String methodName = method.getName();
        String type = method.getReturnType().getName();
        String exceptions = null;

        if ((exceptions != null) && (exceptions.equals(""))) {
          exceptions = null;
        }

        String parameters = getParameterStringFromTypes(method.getParameterTypes());
        int modifiers = method.getModifiers();
        boolean isFinder = methodName.startsWith("find");
        boolean isSelect = methodName.startsWith("ejbSelect");

        // Update
        if ((isFinder) || (isSelect)) {
          EmtFinderMethod finder = ((EmtEntityBean)bean).getFinder(EmtUtil.getSignature(methodName,parameters));

          if (finder == null) {
            try {
              if (isFinder) {
                finder = ((EmtEntityBean)bean).addFinder(methodName,type,exceptions,parameters,modifiers);
              } else if (isSelect) {
                // substring(3) removes only "ejb", so ejbSelectByName is stored as selectByName.
                String fixedName = EmtUtil.lowerCaseFirstChar(methodName.substring(3));

                finder = ((EmtEntityBean)bean).addSelect(fixedName,type,exceptions,parameters,modifiers);
              }

              finder.inHome(false);
              finder.inRemote(false);
              finder.inLocalHome(false);
              finder.inLocal(false);
            } catch(Exception e) {
              // A failure while adding skips this method, so surfaceBeanComponent never gets an
              // unassigned finder.
              continue;
            }
          } else {
            finder.setReturnType(type);

            if ((exceptions != null) && (!exceptions.equals(""))) {
              finder.setExceptions(exceptions);
            }

            try {
              // A rejected parameter string is ignored and the earlier parameters stay in place.
              finder.setParameters(parameters);
            } catch(Exception e1) {

            }
            finder.setModifiers(modifiers);
          }

          surfaceBeanComponent(finder,kind);
        }
      }
    }
  }
  /**
   * Treats each getter or setter on the scanned class as an entity field named by plainName, so
   * getName and setName share one field. A field first made from a setter has type void until a
   * getter supplies a real type. Matched fields are marked persisted and surfaced with their
   * getter and setter flags for the kind.
   */
  public void updateEntityFields(IMethod methods[],int kind) throws EmtException {
    if (methods != null) {
      for(int ii=0;ii<methods.length;ii++) {
        IMethod method = methods[ii];
        String methodName = method.getName();
        String type = method.getReturnType().getName();

        if ((isSetter(methodName)) || (isGetter(methodName))) {
          EmtEntityField field = null;

          field = ((EmtEntityBean)bean).getEntityField(plainName(methodName));

          if (field == null) {
            // No entity field but a hit here means the name belongs to some other component, which
            // is left untouched and skipped.
            EmtBeanComponent bf = (EmtBeanComponent) bean.getChild(plainName(methodName));

            if (bf == null) {
              field = ((EmtEntityBean)bean).addEntityField(plainName(methodName),type);
            } else {
              continue;
            }
          } else {
            if ((!type.equals("void")) && (field.getType().equals("void"))) {
              field.setType(type);
            }
          }

          if (field != null) {
            field.isPersisted(true);
            surfaceBeanComponent(field,kind,isGetter(methodName),isSetter(methodName));
          }
        }
      }
    }
  }
  /**
   * Registers methods that are not accessors, not ejb* callbacks other than ejbHome*, and not
   * create, find* or select* as business methods keyed by name plus parameters. Each is marked
   * immutable and surfaced for the kind scanned.
   */
  public void updateBusinessMethods(IMethod methods[],int kind) {
    if (methods != null) {
      for(int ii=0;ii<methods.length;ii++) {
        IMethod method = methods[ii];
        String methodName = method.getName();
        String type = method.getReturnType().getName();
        String exceptions = null;
        String parameters = getParameterStringFromTypes(method.getParameterTypes());
        int modifiers = method.getModifiers();

        boolean isAccessor = (isSetter(methodName)) || (isGetter(methodName));
        boolean isEjbHome = methodName.startsWith("ejbHome");
        // Plain ejb callbacks such as ejbCreate or ejbLoad are left to updateEjbMethods.
        boolean isEjbMethod = ((methodName.startsWith("ejb")) && (!isEjbHome));
        // Only the exact name create is excluded; names like createX still become business
        // methods.
        boolean isFinderOrCreate = (methodName.equals("create")) || (methodName.startsWith("find")) || (methodName.startsWith("select"));

        if (isEjbHome) {
          // Removes the seven-character ejbHome prefix and lower-cases the rest, so ejbHomeCount
          // becomes count.
          methodName = EmtUtil.lowerCaseFirstChar(methodName.substring(7));
        }

        if ((!isAccessor) && (!isEjbMethod) && (!isFinderOrCreate)) {
          EmtBusinessMethod find = bean.getBusinessMethod(EmtUtil.getSignature(methodName,parameters));

          if (find == null) {
            try {
              find = bean.addBusinessMethod(methodName,type,exceptions,parameters,modifiers);
              find.inHome(false);
              find.inRemote(false);
              find.inLocalHome(false);
              find.inLocal(false);
            } catch(Exception e) {
              // If adding fails, the entry is skipped, so the calls below never see a null find.
              e.printStackTrace();
              continue;
            }
          } else {
            find.setReturnType(type);

            if ((exceptions != null) && (!exceptions.equals(""))) {
              find.setExceptions(exceptions);
            }

            try {
              find.setParameters(parameters);
            } catch(Exception e1) {

            }
            find.setModifiers(modifiers);
          }

          // Applied after both branches, so an ejbHome method found again is also cleared from
          // remote and local; the surfacing below can still set one of them when kind is REMOTE or
          // LOCAL.
          if (isEjbHome) {
            find.inLocal(false);
            find.inRemote(false);
          }

          find.isImmutable(true);
          surfaceBeanComponent(find,kind);
        }
      }
    }
  }
  /**
   * Registers bean-class methods starting with ejb, other than ejbSelect* and ejbHome*, as EJB
   * methods keyed by name plus parameters, for example ejbCreate or ejbRemove. Existing entries
   * get return type and parameters refreshed, and each is surfaced as BEAN.
   */
  public void updateEjbMethods(IMethod methods[]) {
    if (methods != null) {
      for(int ii=0;ii<methods.length;ii++) {
        IMethod method = methods[ii];
        String methodName = method.getName();

        boolean isSelect = methodName.startsWith("ejbSelect");
        boolean isEjbHome = methodName.startsWith("ejbHome");
        String type = method.getReturnType().getName();
        String exceptions = null;
        String parameters = getParameterStringFromTypes(method.getParameterTypes());
        int modifiers = method.getModifiers();
        boolean isAccessor = (isSetter(methodName)) || (isGetter(methodName));
        boolean isEjbMethod = ((methodName.startsWith("ejb")) && (!isSelect) && (!isEjbHome));

        if ((!isAccessor) && (isEjbMethod)) {
          EmtMethod find = bean.getEjbMethod(EmtUtil.getSignature(methodName,parameters));

          if (find == null) {
            try {
              find = bean.addEjbMethod(methodName,type,exceptions,parameters,modifiers);
            } catch(Exception ee1) {
              ee1.printStackTrace();
              continue;
            }
          } else {
            find.setReturnType(type);

            try {
              find.setParameters(parameters);
            } catch(Exception e1) {

            }
          }
          surfaceBeanComponent(find,BEAN);
        }
      }
    }
  }

  //***** FIELD UPDATES *****

  public void updateFields(IField fields[]) throws EmtException {
    // Copies declared bean-class fields into the model by name, refreshing the type of existing
    // ones. New fields start not persisted; parse runs updateEntityFields afterwards, which marks
    // the fields it matches as persisted. Context fields are made immutable and every field is
    // surfaced as BEAN.
    if (fields != null) {
      for(int ii=0;ii<fields.length;ii++) {
        IField field = fields[ii];
        String name = field.getName();
        String type = field.getType().getName();

        EmtField find = bean.getField(name);

        if (find == null) {
          // The new field is cast to EmtEntityField, so addField must return that type here.
          find = bean.addField(name,type);

          ((EmtEntityField)find).isPersisted(false);
        } else {
          find.setType(type);
        }

        if ((find.getName().equals("entityContext")) ||
            (find.getName().equals("sessionContext")) ||
            (find.getName().equals("messageDrivenContext"))) {
          find.isImmutable(true);
        }

        surfaceBeanComponent(find,BEAN);
      }
    }
  }

  //***** ACCESSOR/MUTATOR *****

  public JBProject getProject() {
    return project;
  }

  protected JBProject project;
  public void setProject(JBProject val) {
    project = val;
  }

  public EmtEnterpriseJavaBean getBean() {
    return bean;
  }
  public void setBean(EmtEnterpriseJavaBean val) {
    bean = val;
  }

  protected void setInterface(int kind) {
    // Records that the bean has an interface of the given kind; BEAN, PK and unknown kinds are
    // ignored.
    switch(kind) {
      case HOME:bean.hasHomeInterface(true);break;
      case REMOTE:bean.hasRemoteInterface(true);break;
      case LOCAL:bean.hasLocalInterface(true);break;
      case LOCAL_HOME:bean.hasLocalHomeInterface(true);break;
      default:break;
    }
  }

  //***** UTILITIES *****

  protected IField[] getFields(IClass cls) throws EmtException {
    // A null class gives null, which each update method treats as nothing to process; getMethods
    // below works the same way.
    if (cls != null) {
      return cls.getDeclaredFields();
    } else {
      return null;
    }
  }
  protected IMethod[] getMethods(IClass cls) throws EmtException {
    if (cls != null) {
      return cls.getDeclaredMethods();
    } else {
      return null;
    }
  }

  //***** CLS/ACCESSORS

  // Get the local intf class file
  protected IClass getLocalIClass() throws EmtException {
    // Null when the bean has no descriptor element or that element is not an IAccessibleBean; the
    // other interface lookups below follow the same pattern.
    IEnterpriseBean ee = bean.getIEnterpriseBean();
    IClass cls = null;

    if ((ee != null) && (ee instanceof IAccessibleBean)) {
      cls = ((IAccessibleBean)ee).getLocalIClass();
    }

    return cls;
  }

  // Get the local-home intf class file
  protected IClass getLocalHomeIClass() throws EmtException {
    IEnterpriseBean ee = bean.getIEnterpriseBean();
    IClass cls = null;

    if ((ee != null) && (ee instanceof IAccessibleBean)) {
      cls = ((IAccessibleBean)ee).getLocalHomeIClass();
    }

    return cls;
  }

  // Get the remote intf class file
  protected IClass getRemoteIClass() throws EmtException {
    IEnterpriseBean ee = bean.getIEnterpriseBean();
    IClass cls = null;

    if ((ee != null) && (ee instanceof IAccessibleBean)) {
      cls = ((IAccessibleBean)ee).getRemoteIClass();
    }

    return cls;
  }

  // Get the home intf class file
  protected IClass getHomeIClass() throws EmtException {
    IEnterpriseBean ee = bean.getIEnterpriseBean();
    IClass cls = null;

    if ((ee != null) && (ee instanceof IAccessibleBean)) {
      cls = ((IAccessibleBean)ee).getHomeIClass();
    }

    return cls;
  }

  // Get the bean class file
  protected IClass getBeanIClass() throws EmtException {
    // Needs no IAccessibleBean check, since getBeanIClass is on IEnterpriseBean itself.
    IEnterpriseBean ee = bean.getIEnterpriseBean();
    IClass cls = null;

    if (ee != null) {
      cls = ee.getBeanIClass();
    }

    return cls;
  }

  /**
   * Runs the class scan in a fixed order and returns quietly when there is no descriptor element
   * or no bean class. Interface classes are read only for entity and session beans. EJB methods
   * and fields come first, then bean-class business methods; entity beans then get entity fields
   * from bean, remote and local, and finders from bean, home and local-home; last come business
   * methods from each interface. A missing interface class yields null and is skipped.
   */
  public void parse() throws EmtException {
    IField beanFields[] = null;
    IMethod homeMethods[] = null;
    IMethod beanMethods[] = null;
    IMethod remoteMethods[] = null;
    IMethod localHomeMethods[] = null;
    IMethod localMethods[] = null;

    if (bean.getIEnterpriseBean() == null) {
      return;
    }

    if (bean.getIEnterpriseBean().getBeanIClass() == null) {
      return ;
    }

    // Get the fields and methods
    beanFields = getFields(getBeanIClass());
    beanMethods = getMethods(getBeanIClass());

    if ((bean instanceof EmtEntityBean) || (bean instanceof EmtSessionBean)) {
      homeMethods = getMethods(getHomeIClass());
      remoteMethods = getMethods(getRemoteIClass());
      localHomeMethods = getMethods(getLocalHomeIClass());
      localMethods = getMethods(getLocalIClass());
    }

    // Update all beans

    updateEjbMethods(beanMethods);
    updateFields(beanFields);
    // Bean-class business methods are surfaced as BEAN before the interface scans flag the same
    // entries for client interfaces.
    updateBusinessMethods(beanMethods,BEAN);

    // Update entity beans
    if (bean instanceof EmtEntityBean) {
      updateEntityFields(beanMethods,BEAN);
      updateEntityFields(remoteMethods,REMOTE);
      updateEntityFields(localMethods,LOCAL);
      updateFinderMethods(beanMethods,BEAN);
      updateFinderMethods(homeMethods,HOME);
      updateFinderMethods(localHomeMethods,LOCAL_HOME);
    }

    // Update session and entity beans
    if ((bean instanceof EmtEntityBean) || (bean instanceof EmtSessionBean)) {
      updateBusinessMethods(homeMethods,HOME);
      updateBusinessMethods(remoteMethods,REMOTE);
      updateBusinessMethods(localMethods,LOCAL);
      updateBusinessMethods(localHomeMethods,LOCAL_HOME);
    }
  }

  /**
   * Parsing from a file list is not supported here; it always throws an EmtException with a
   * message from ReaderResources.
   */
  public void parse(EjbFileList fileList) throws EmtException {
    throw new EmtException(ReaderResources.getMessage(0));
  }

  /**
   * Accessor pair for ddWins; set it before calling updateFromDeploymentDescriptor or
   * accessibleUpdateFromDeploymentDescriptor, since both read it.
   */
  public boolean ddWins() {
    return ddWins;
  }

  public void ddWins(boolean val) {
    ddWins = val;
  }
  /**
   * Stores the bean and project; ddWins starts false, so descriptor differences are reported
   * rather than applied.
   */
  public ClsEnterpriseJavaBeanParser(EmtEnterpriseJavaBean _bean,JBProject _project) {
    bean = _bean;
    project = _project;
  }
}
