/*
 * Builds and refreshes an enterprise bean model from the Java sources of a bean class and its
 * home, remote, local and local-home interfaces, which are parsed through the project's Jot
 * packages. parse(EjbFileList) seeds URLs and packages and records superclasses and imports. It
 * then reads the bean class to add or refresh EJB methods, fields, business methods, entity
 * fields, finders and selects, and scans each interface to flag where those components appear. The
 * int kind codes pick which file a step concerns, and the *Missing flags gathered on the way steer
 * the final interface reconciliation. The descriptor methods compare descriptor names and
 * transaction attributes with the model, and ddWins chooses whether to override the model or
 * record errors.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbMethodParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.jbuilder.enterprise.ejb.emt.DeploymentDescriptorError;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBeanComponent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtParseException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanParser;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

abstract public class JbEnterpriseJavaBeanParser
        implements EnterpriseJavaBeanParser {

    /**
     * When true, descriptor values that differ from the model replace the model's class and
     * package names. When false, each difference is recorded on the bean as a
     * DeploymentDescriptorError instead. It starts false, so the sources win by default.
     */
    protected boolean ddWins = false;
    protected String fileName;
    protected JBProject project;
    protected EmtEnterpriseJavaBean bean;

    /**
     * Set by parse when an interface the bean claims to have yields no declared methods and its
     * file does not exist. Together the four flags decide whether the bean is cut back to only
     * remote or only local interfaces. The constructor sets them false and parse never clears
     * them, so one parser instance carries them across repeated parse calls.
     */
    protected boolean homeInterfaceMissing;
    protected boolean localHomeInterfaceMissing;
    protected boolean remoteInterfaceMissing;
    protected boolean localInterfaceMissing;


    /**
     * Kind codes passed as nodeKind or kind throughout, saying which source file a step concerns.
     * The same codes key the imports recorded with bean.addImport. PK has no case in
     * surfaceBeanComponent, setInterface or the switch in getJotClassSource, so those calls do
     * nothing for it.
     */
    public static final int PK = 6;
    public static final int LOCAL_HOME = 5;
    public static final int LOCAL = 4;
    public static final int REMOTE = 3;
    public static final int HOME = 2;
    public static final int BEAN = 1;

    /**
     * Parameter names of the bean's ejbCreate method, filled by getEjbCreateFields and read by
     * isInEjbCreate. It stays null until getEjbCreateFields has run, and until then isInEjbCreate
     * answers false.
     */
    protected HashSet ejbCreateFields;

    /**
     * Declared methods and fields cached per source file by parse; the method arrays are what the
     * update and surface passes iterate over.
     */
    protected JotMethod localHomeJotMethods[];
    protected JotField localHomeJotFields[];
    protected JotMethod localJotMethods[];
    protected JotField localJotFields[];
    protected JotMethod beanJotMethods[];
    protected JotField beanJotFields[];
    protected JotMethod remoteJotMethods[];
    protected JotField remoteJotFields[];
    protected JotMethod homeJotMethods[];
    protected JotField homeJotFields[];

    /**
     * Maps a kind code to the package the model currently holds for that file; an unknown kind
     * returns null.
     */
    private String getPackageForKind(int nodeKind) {
        String pkg = null;
        switch (nodeKind) {
        case BEAN:
            pkg = bean.getBeanPkg();
            break;
        case HOME:
            pkg = bean.getHomePkg();
            break;
        case REMOTE:
            pkg = bean.getRemotePkg();
            break;
        case LOCAL:
            pkg = bean.getLocalPkg();
            break;
        case LOCAL_HOME:
            pkg = bean.getLocalHomePkg();
            break;
        case PK:
            pkg = bean.getPkPkg();
            break;
        }
        return pkg;
    }


    /**
     * Copies transaction attributes from the descriptor's container-transaction entries onto the
     * model's EJB methods, skipping entries that name a different bean. Entries are applied in
     * list order, so when two entries cover the same method, the later attribute is the one that
     * stays. A null transaction list ends the method, and a null method list skips that entry.
     */
    private void applyContainerTransactions(){
        Collection containerTransactions = bean.getIEnterpriseBean().getContainerTransList();
        if(containerTransactions == null){
            return; //all done
        }
        for(Iterator i = containerTransactions.iterator(); i.hasNext();){
            IContainerTrans transaction = (IContainerTrans)i.next();
            String transactionAttribute = transaction.getTransAttribute();
            Collection methodList = ((IEjbMethodParent)transaction).getMethodList();
            if(methodList != null){
                for(Iterator j = methodList.iterator(); j.hasNext();){
                    IEjbMethod ejbMethod = (IEjbMethod)j.next();
                    String unqualifiedName = ((IQueryMethod)ejbMethod).getMethodName();
                    // An entry belongs to this bean when its ejb-name equals the model's bean
                    // name.
                    if(ejbMethod.getEjbName().equals(bean.getName())){
                        //if this is for this bean
                        if(unqualifiedName.equals("*")){
                            // A method name of "*" applies the attribute to every entry in
                            // bean.getEjbMethods(); a null list changes nothing.
                            AbstractList eMethods = bean.getEjbMethods();
                            if(eMethods != null){
                                for(Iterator eMethodIterator = eMethods.iterator(); eMethodIterator.hasNext();){
                                    EmtEjbMethod eMethod = (EmtEjbMethod)eMethodIterator.next();
                                    eMethod.setTransactionAttribute(transactionAttribute);
                                }
                            }
                        }
                        else{
                            // For a named method, EmtUtil joins the descriptor's parameters into a
                            // signature, and only an EJB method with exactly that signature
                            // receives the attribute. An unmatched signature is ignored silently.
                            String parameterString = EmtUtil.getParameterString(((IQueryMethod)ejbMethod).getMethodParamList());
                            String signature = EmtUtil.getSignature(((IQueryMethod)ejbMethod).getMethodName(), parameterString);
                            EmtEjbMethod eMethod = bean.getEjbMethod(signature);
                            if(eMethod != null){
                                eMethod.setTransactionAttribute(transactionAttribute);
                            }

                        }
                    }
                }
            }
        }
    }


//for use with session beans and entity beans that have remote, home, local
//or local-home interfaces, or any combination thereof
    public void accessibleUpdateFromDeploymentDescriptor(){
        //if ddWins is true the deployment descritor wins, otherwise the javabean sources win
        IEnterpriseBean beanInterface = bean.getIEnterpriseBean();
        // The four interface names are read from the descriptor. A null entry means the descriptor
        // does not name that interface, and the matching check below leaves the model untouched.
        String homeUrl = ((IAccessibleBean)beanInterface).getHome();
        String remoteUrl = ((IAccessibleBean)beanInterface).getRemote();
        String localHomeUrl = ((IAccessibleBean)beanInterface).getLocalHome();
        String localUrl = ((IAccessibleBean)beanInterface).getLocal();
        try {
            // A mismatch is found by comparing the descriptor name with the model's package and
            // class joined by a dot. For example, a model home with package app and class FooHome
            // gives app.FooHome, so a descriptor value of app.ejb.FooHome counts as a mismatch.
            if (homeUrl != null && !homeUrl.equals(bean.getHomePkg() + "." + bean.getHomeClass())) {
                // With ddWins, EmtUtil splits the descriptor name into class and package and both
                // are written to the model. Otherwise the error records the model's name first and
                // the descriptor's name second.
                if (ddWins) {
                    bean.setHomeClass(EmtUtil.getClass(homeUrl));
                    bean.setHomePkg(EmtUtil.getPkg(homeUrl));
                }
                else{
                    DeploymentDescriptorError err = new DeploymentDescriptorError(DeploymentDescriptorError.HOME_MISMATCH,
                            bean.getHomePkg() + "." + bean.getHomeClass(), homeUrl);
                    bean.addDdError(err);
                }
            }
            if (remoteUrl != null && !remoteUrl.equals(bean.getRemotePkg() + "." + bean.getRemoteClass())) {
                if (ddWins) {
                    bean.setRemoteClass(EmtUtil.getClass(remoteUrl));
                    bean.setRemotePkg(EmtUtil.getPkg(remoteUrl));
                }
                else{
                    DeploymentDescriptorError err = new DeploymentDescriptorError(DeploymentDescriptorError.REMOTE_MISMATCH,
                            bean.getRemotePkg() + "." + bean.getRemoteClass(), remoteUrl);
                    bean.addDdError(err);
                }
            }
            if (localUrl != null && !localUrl.equals(bean.getLocalPkg() + "." + bean.getLocalClass())) {
                if (ddWins) {
                    bean.setLocalClass(EmtUtil.getClass(localUrl));
                    bean.setLocalPkg(EmtUtil.getPkg(localUrl));
                }
                else{
                    DeploymentDescriptorError err = new DeploymentDescriptorError(DeploymentDescriptorError.LOCAL_MISMATCH,
                            bean.getLocalPkg() + "." + bean.getLocalClass(), localUrl);
                    bean.addDdError(err);
                }
            }
            if (localHomeUrl != null && !localHomeUrl.equals(bean.getLocalHomePkg() + "." + bean.getLocalHomeClass())) {
                if (ddWins) {
                    bean.setLocalHomeClass(EmtUtil.getClass(localHomeUrl));
                    bean.setLocalHomePkg(EmtUtil.getPkg(localHomeUrl));
                }
                else{
                    DeploymentDescriptorError err = new DeploymentDescriptorError(DeploymentDescriptorError.LOCAL_HOME_MISMATCH,
                            bean.getLocalHomePkg() + "." + bean.getLocalHomeClass(), localHomeUrl);
                    bean.addDdError(err);
                }
            }
        } catch(Exception ex) {
            // An exception from any check stops the remaining checks; it is printed and not passed
            // to the caller.
            ex.printStackTrace();
        }

    }

    /**
     * Brings the bean-class entry of the descriptor into line with the model, after first applying
     * the container transactions. Whenever the descriptor has an ejb-name, it becomes the model's
     * ddName. The ejb-class name is compared with the model's bean package and class, then either
     * adopted or recorded as a BEAN_MISMATCH according to ddWins.
     */
    protected void updateFromDeploymentDescriptor() {
        // not managing primary key here
        applyContainerTransactions();
        //if ddWins is true the deployment descritor wins, otherwise the javabean sources win
        IEnterpriseBean beanInterface = bean.getIEnterpriseBean();
        // beanClass receives the descriptor's ejb-name and beanName receives its ejb-class; the
        // code below uses them in that sense.
        String beanClass = beanInterface.getEjbName();
        String beanName = beanInterface.getEjbClass();
        try {
            if (beanClass != null) {
                bean.setDdName(beanClass);
            }
            //udpate bean here
            if (beanName != null && !beanName.equals(bean.getBeanPkg() + "." + bean.getBeanClass())) {
                if (ddWins) {
                    bean.setBeanClass(EmtUtil.getClass(beanName));
                    bean.setBeanPkg(EmtUtil.getPkg(beanName));
                }
                else{
                    DeploymentDescriptorError err = new DeploymentDescriptorError(DeploymentDescriptorError.BEAN_MISMATCH,
                            bean.getBeanPkg() + "." + bean.getBeanClass(), beanName);
                    bean.addDdError(err);
                }
            }

        } catch(Exception ex) {
            // Failures are printed and swallowed, so a partly applied update is possible when a
            // setter throws.
            ex.printStackTrace();
        }
    }

    /**
     * Records on an entity field that it appears in the file of the given kind, plus getter and
     * setter flags where they apply. Only BEAN, LOCAL and REMOTE track getter and setter roles.
     * HOME and LOCAL_HOME set just their presence flag, and PK or any other kind leaves the field
     * unchanged.
     */
    public void surfaceBeanComponent(EmtEntityField eBean, int nodeKind, boolean isGetter, boolean isSetter) {
        switch(nodeKind){
            case BEAN:
                eBean.inBean(true);
                if(isGetter){
                    eBean.getterInBean(true);
                }
                if(isSetter){
                    eBean.setterInBean(true);
                }
                break;
            case HOME:
                eBean.inHome(true);
                break;
            case LOCAL_HOME:
                eBean.inLocalHome(true);
                break;
            case LOCAL:
                eBean.inLocal(true);
                if(isGetter){
                    eBean.getterInLocal(true);
                }
                if(isSetter){
                    eBean.setterInLocal(true);
                }
                break;
            case REMOTE:
                eBean.inRemote(true);
                if(isGetter){
                    eBean.getterInRemote(true);
                }
                if(isSetter){
                    eBean.setterInRemote(true);
                }
            break;
        }

    }

    /**
     * Marks a component as present in the file of the given kind. When the component is immutable,
     * the immutable mark is cleared, the presence flag is set, and the mark is set again, so the
     * component ends up immutable as before. PK and unknown kinds change nothing.
     */
    public void surfaceBeanComponent(EmtBeanComponent eBean, int nodeKind) {
        switch(nodeKind){
            case BEAN:
                if(!eBean.isImmutable()){
                    eBean.inBean(true);
                }
                else{
                    eBean.isImmutable(false);
                    eBean.inBean(true);
                    eBean.isImmutable(true);
                }
                break;
            case HOME:
                if(!eBean.isImmutable()){
                    eBean.inHome(true);
                }
                else{
                    eBean.isImmutable(false);
                    eBean.inHome(true);
                    eBean.isImmutable(true);
                }
                break;
            case LOCAL_HOME:
                if(!eBean.isImmutable()){
                    eBean.inLocalHome(true);
                }
                else{
                    eBean.isImmutable(false);
                    eBean.inLocalHome(true);
                    eBean.isImmutable(true);
                }
                break;
            case LOCAL:
                if(!eBean.isImmutable()){
                    eBean.inLocal(true);
                }
                else{
                    eBean.isImmutable(false);
                    eBean.inLocal(true);
                    eBean.isImmutable(true);
                }
                break;
            case REMOTE:
                if(!eBean.isImmutable()){
                    eBean.inRemote(true);
                }
                else{
                    eBean.isImmutable(false);
                    eBean.inRemote(true);
                    eBean.isImmutable(true);
                }
                break;
        }
    }



    /**
     * Turns Jot parameters into a declaration list of type and name pairs joined by ", ", which
     * EmtUtil.getSignature then uses to look components up. For example, the parameters int id and
     * String name give "int id, String name". An empty array gives the empty string, and any
     * element that is not a JotParameter makes the whole result null.
     */
    protected String getParameterStringFromJotArray(Object parameters[]){
        String paramList = null;
        Object p = null;
        int i = 0;
        for ( i = 0; i < parameters.length; i++) {
            p = parameters[i];
            if(paramList == null){
                if(p instanceof JotParameter){
                    paramList = ((JotParameter)p).getType().getName() + " " + ((JotParameter)p).getName();
                }
                else{
                    return null;
                }
            }
            else{
                if(p instanceof JotParameter){
                    paramList += ", " + ((JotParameter)p).getType().getName() + " " + ((JotParameter)p).getName();
                }
                else{
                    return null;
                }

            }
        }
        // Returning the empty string here separates a method with no parameters from the null
        // returned above for an element that is not a parameter.
        if(paramList == null){
            paramList = new String();
        }
        return paramList;
    }

    /**
     * Joins the names of declared exception types with ", ", leaving out any type named
     * RemoteException. For example, RemoteException followed by FinderException gives
     * "FinderException": a skipped first entry leaves the list null, so the next kept name starts
     * it without a leading comma. No exceptions, or only RemoteException, gives the empty string,
     * and an element that is not a JotType gives null.
     */
    protected String getStringFromJotArray(Object exceptions[]){

        String exceptionList = null;
        Object t = null;
        int i = 0;
        for ( i = 0; i < exceptions.length; i++) {
            t = exceptions[i];
            if(exceptionList == null){
                if(t instanceof JotType){
                    String val = ((JotType)t).getName();
                    if(!val.equals("RemoteException")){
                        exceptionList = val;
                    }
                }
                else{
                    return null;
                }
            }
            else{
                if(t instanceof JotType){
                    String val = ((JotType)t).getName();
                    if(!val.equals("RemoteException")){
                        exceptionList += ", " + val;
                    }
                }
                else{
                    return null;
                }

            }
        }
        if(exceptionList == null){
            exceptionList = new String();
        }
        return exceptionList;
    }

    /**
     * Derives a property name from an accessor name by dropping the first three characters and
     * lowercasing the fourth, so getFirstName and setFirstName both give firstName. The name must
     * have at least four characters, or substring throws StringIndexOutOfBoundsException.
     */
    public String plainName(String namedX){
        String name = namedX.substring(3,4).toLowerCase();
        name += namedX.substring(4);
        return name;
    }

    /**
     * Decides whether a method counts as a property getter, and the name must start with get. For
     * an entity bean, or for any bean when reading the bean class, the method must also be
     * abstract. Otherwise, for example on a session bean's interface, it counts when the name is
     * longer than three characters and the model already has a field named by the derived
     * property, so getCount matches only if a field count exists.
     */
    protected boolean isGetter(String methodName, int modifiers, int nodeKind){
        if(methodName != null){
            if(methodName.startsWith("get")){
                // This test uses or, so getters on an entity bean's interfaces must also be
                // abstract. isSetter uses and, so setters on an entity bean's interfaces fall
                // through to the field lookup instead.
                if((bean instanceof EmtEntityBean) || nodeKind == BEAN){
                    if(Modifier.isAbstract(modifiers)){
                        return true;
                    }
                }
                else{
                    // The length check keeps substring from throwing on a bare get.
                    if(methodName.length() > 3){
                        String fieldName = methodName.substring(3,4).toLowerCase();
                        fieldName += methodName.substring(4);
                        if(bean.getField(fieldName) != null){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Reads the name and modifiers from a Jot method; a null method is not a getter.
     */
    protected boolean isGetter(JotMethod method, int nodeKind){
        if(method != null){
            return isGetter(method.getName(), method.getModifiers(), nodeKind);
        }
        return false;
    }

/* should surface isGetter and isSetter on the first pass over fields,
    then use them again here */
    protected boolean isSetter(String methodName, int modifiers, int nodeKind){
        // Decides whether a method counts as a property setter. Names starting with set and ending
        // in Context, such as setSessionContext, are excluded first, so container context setters
        // are not treated as properties. An entity bean read from its bean class needs an abstract
        // method. In every other case the method counts when the derived property names an
        // existing model field.
        if(methodName != null){
            if(methodName.startsWith("set")){
                if(methodName.endsWith("Context")){

                    return false;
                }
                else if((bean instanceof EmtEntityBean) && nodeKind == BEAN){
                    if(Modifier.isAbstract(modifiers)){
                        return true;
                    }
                }
                else{
                    if(methodName.length() > 3){
                        String fieldName = methodName.substring(3,4).toLowerCase();
                        fieldName += methodName.substring(4);
                        if(bean.getField(fieldName) != null){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the name and modifiers from a Jot method; a null method is not a setter.
     */
    protected boolean isSetter(JotMethod method, int nodeKind){
        if(method != null){
            return isSetter(method.getName(), method.getModifiers(), nodeKind);
        }
        return false;
    }

    /**
     * Scans an interface's methods and flags matching model components as present in that file,
     * without adding anything to the model. Each method falls into one branch, tried in order:
     * getter or setter, then create, then find, then business method. Lookups use signatures built
     * from the method name and its parameter string, so a component is flagged only when both its
     * name and its parameter list match the declaration.
     */
    public void surfaceMethods(JotMethod jotMethods[], int nodeKind){
        if(jotMethods != null){
            JotMethod theMethod = null;
            int i = 0;
            for ( i = 0; i < jotMethods.length; i++) {
                // Every element is cast to JotMethodSource, so any other Jot method type would
                // throw ClassCastException here.
                theMethod = (JotMethodSource)jotMethods[i];
                String methodName = theMethod.getName();
                String params = getParameterStringFromJotArray(theMethod.getParameters());
                boolean isCreate = methodName.equals("create");
                boolean isFinder = methodName.startsWith("find");
                if(isSetter(theMethod, nodeKind) || isGetter(theMethod, nodeKind)){
                      // The property name is taken from the accessor name, and the field found is
                      // cast to EmtEntityField before its presence and accessor flags are set.
                      String beanName = plainName(methodName);
                   //go get field for bean that has same name
                    EmtEntityField b = (EmtEntityField)bean.getField(beanName);
                    if(b != null){
                        surfaceBeanComponent(b, nodeKind, isGetter(theMethod, nodeKind), isSetter(theMethod, nodeKind));
                    }

                }
                else if(isCreate){
                    EmtEjbMethod e = null;
                    // An interface create method is looked up under the bean-side name that
                    // EmtUtil.ejbName derives from it, with the same parameters.
                    e = bean.getEjbMethod(EmtUtil.getSignature(EmtUtil.ejbName(methodName), params));
                    if(e != null){
                        surfaceBeanComponent(e,nodeKind);
                    }
                }
                else if(isFinder){
                    // Finders are looked up only on entity beans, so a find method on another kind
                    // of bean flags nothing.
                    if(bean instanceof EmtEntityBean){
                        EmtFinderMethod finder = ((EmtEntityBean)bean).getFinder(EmtUtil.getSignature(methodName, params));
                        if(finder != null){
                            surfaceBeanComponent(finder,nodeKind);
                        }
                    }
                }
                else{
                    // Anything else is treated as a business method; if no model business method
                    // has that signature, the method is ignored.
                    EmtBusinessMethod b = null;
                    b = bean.getBusinessMethod(EmtUtil.getSignature(methodName, params));

                    if(b != null){
                        surfaceBeanComponent(b,nodeKind);
                    }
                }
            }
        }
    }

    /**
     * Adds or refreshes finder and select methods of an entity bean. Finders come from interfaces
     * (names starting with find on a kind other than BEAN) and selects come from the bean class
     * (names starting with ejbSelect on BEAN). A missing one is created with every presence flag
     * cleared. An existing one has its return type, exceptions and parameters refreshed. Either
     * way the body text is stored and the component is flagged as present in this file.
     */
    public void updateFinderMethods(JotMethod[] jotMethods, int nodeKind){
        if(jotMethods != null){
            for (int i = 0; i < jotMethods.length; i++) {
                JotMethodSource theMethod = (JotMethodSource)jotMethods[i];
                String exceptions = null;
                String methodName = theMethod.getName();
                String type = theMethod.getReturnType().getName();
                // Throws clauses are read only from the bean class; on interfaces, exceptions stay
                // null.
                if(nodeKind == BEAN){
                    exceptions = getStringFromJotArray(theMethod.getThrowSpecifiers());
                }
                // An empty exception list becomes null, so no empty throws clause reaches the
                // model.
                if(exceptions != null && exceptions.equals("")){
                    exceptions = null;
                }
                String params = getParameterStringFromJotArray(theMethod.getParameters());
                int modifiers = theMethod.getModifiers();
                boolean isFinder = methodName.startsWith("find") && (nodeKind != BEAN);
                boolean isSelect = methodName.startsWith("ejbSelect") && (nodeKind == BEAN);
                if(isFinder || isSelect){
                    // The cast to EmtEntityBean requires an entity bean, which is the only case
                    // where parse calls this method.
                    EmtFinderMethod finder = ((EmtEntityBean)bean).getFinder(EmtUtil.getSignature(methodName, params));
                    if(finder == null){
                        try{
                            if(isFinder){
                                // New components start with every presence flag false, so only
                                // surfaceBeanComponent below, and later scans of other files, turn
                                // them on.
                                finder = ((EmtEntityBean)bean).addFinder(methodName, type, exceptions, params, modifiers);
                            }
                            else if(isSelect){
                                // The select name drops the ejb prefix and lowercases the next
                                // character, so ejbSelectAll becomes selectAll.
                                String pureName = EmtUtil.lowerCaseFirstChar(methodName.substring(3));
                                finder = ((EmtEntityBean)bean).addSelect(pureName , type, exceptions, params, modifiers);
                            }
                            finder.inBean(false);
                            finder.inHome(false);
                            finder.inRemote(false);
                            finder.inLocalHome(false);
                            finder.inLocal(false);
                        }
                        catch(Exception ex){
                            // If the model refuses the addition, the method is skipped and nothing
                            // is flagged.
                            continue;
                        }
                    }
                    else{
                        // For an existing finder, the parsed source overwrites the return type,
                        // and it overwrites the exceptions only when the source lists some.
                        finder.setReturnType(type);
                        if(exceptions != null && !exceptions.equals("")){
                            finder.setExceptions(exceptions);
                        }
                        try{
                            finder.setParameters(params);
                        }
                        catch(Exception ex){
                           finder.setModifiers(modifiers);
                        }
                    }
                    // The body is kept as the text of each top-level statement, in source order.
                    JotStatement statements[] = theMethod.getStatements();
                    ArrayList statementList = new ArrayList(2);
                    for (int t = 0; t < statements.length; t++) {
                        statementList.add(statements[t].getText());
                    }
                    finder.setMethodBody(statementList);
                    surfaceBeanComponent(finder,nodeKind);
                }
            }
        }
    }

    /**
     * True when the field's name is one of the ejbCreate parameter names; for example, a parameter
     * named id marks the field id. Returns false until getEjbCreateFields has built the set.
     */
    protected boolean isInEjbCreate(EmtEntityField field){
        if(ejbCreateFields != null && ejbCreateFields.contains(field.getName())){
            return true;
        }
        return false;
    }



    /**
     * Adds or refreshes container-managed entity fields from abstract accessors, marking each as
     * persisted, noting whether it is an ejbCreate parameter, and flagging where it appears. New
     * entity fields are created only when reading the bean class; other kinds update fields that
     * already exist. It must run after getEjbCreateFields so the ejbCreate flag matches the
     * current create method.
     */
    public void updateEntityFields(JotMethod jotMethods[], int nodeKind) throws EmtException{
        // entity fields are backed by abstract get<FieldName>/set<FieldName> methods
        if(jotMethods != null){
            for (int i = 0; i < jotMethods.length; i++) {
                JotMethodSource theMethod = (JotMethodSource)jotMethods[i];
                String methodName = theMethod.getName();
                String type = theMethod.getReturnType().getName();
                if((isSetter(theMethod, nodeKind) || isGetter(theMethod, nodeKind)) && Modifier.isAbstract(theMethod.getModifiers())){
                    // The field name comes from the accessor, so getName and setName both refer to
                    // the field name.
                    EmtEntityField entityField = ((EmtEntityBean)bean).getEntityField(plainName(methodName));

                    if(entityField == null){
                        // If a different model child already uses the name, no entity field is
                        // created and the accessor is skipped.
                        if(bean.getChild(plainName(methodName)) != null){
                            continue;
                        }

                        if(nodeKind == BEAN){
                            // The type is the accessor's return type, so a field first met through
                            // its setter is created with type void; the branch below corrects this
                            // when the getter is reached. New fields start with no local or remote
                            // accessor flags.
                            entityField = ((EmtEntityBean)bean).addEntityField(plainName(methodName), type);
                            entityField.isPersisted(true); //should only be on true if a getter
                            entityField.setterInLocal(false);
                            entityField.setterInRemote(false);
                            entityField.getterInLocal(false);
                            entityField.getterInRemote(false);
                        }
                    }
                    //we can never be secure about which comes first in the beanCode
                    else if(!type.equals("void")){
                        // The order of accessors in the source is not fixed, so a void type left
                        // by a setter is replaced by the getter's return type, and syncNames is
                        // then called on the field. For example, setPrice(double) followed by
                        // getPrice() leaves price typed double.
                        if(entityField.getType().equals("void")){
                            entityField.setType(type);
                            entityField.syncNames();
                        }
                    }
                    // The ejbCreate flag is rewritten on every pass, so removing a parameter from
                    // ejbCreate clears the flag on the next parse.
                    if(isInEjbCreate(entityField)){
                        entityField.isInEjbCreate(true);
                    }
                    else{
                        entityField.isInEjbCreate(false);
                    }
                    if(entityField != null){
                        entityField.isPersisted(true);
                        surfaceBeanComponent(entityField, nodeKind, isGetter(theMethod, nodeKind), isSetter(theMethod, nodeKind));
                    }
                }
            }
        }
    }

    /**
     * Adds or refreshes business methods and flags where they appear. Private methods, accessors,
     * methods starting with ejb (other than ejbHome), and create, find and select methods are left
     * out. New business methods are added only when reading the bean class; interface passes
     * update and flag the ones already in the model. For beans that are not entity beans,
     * accessors instead flag the matching plain field.
     */
    public void updateBusinessMethods(JotMethod[] jotMethods, int nodeKind) {
        if (jotMethods != null) {
            for (int i = 0; i < jotMethods.length; i++) {
                JotMethodSource theMethod = (JotMethodSource) jotMethods[i];
                String exceptions = null;
                String methodName = theMethod.getName();
                String type = theMethod.getReturnType().getName();
                if (nodeKind == BEAN) {
                    exceptions = getStringFromJotArray(theMethod.getThrowSpecifiers());
                }
                if (exceptions != null && exceptions.equals("")) {
                    exceptions = null;
                }
                String params = getParameterStringFromJotArray(theMethod.getParameters());
                int modifiers = theMethod.getModifiers();
                // Private methods are skipped entirely, including the field-flagging branch below.
                if (!Modifier.isPrivate(modifiers)){

                    boolean isNotFieldName = (!isSetter(theMethod, nodeKind) && !isGetter(theMethod, nodeKind));
                    boolean isHome = methodName.startsWith("ejbHome");
                    boolean isEjbMethod = (methodName.startsWith("ejb") && !isHome);
                    boolean isCreate = (methodName.equals("create"));
                    boolean isFinder = (methodName.startsWith("find"));
                    boolean isSelect = (methodName.startsWith("select"));
                    boolean isCreateOrFinder = (isCreate || isFinder || isSelect);
                    // ejbHome methods are renamed to their interface form before lookup.
                    // ejbHomeCountAll loses its seven-character prefix and becomes countAll, so
                    // the bean method and the home interface method share one signature.
                    if (isHome) {
                        if(nodeKind == BEAN || nodeKind == HOME || nodeKind == LOCAL_HOME){
                            methodName = methodName.substring(7);
                            methodName = EmtUtil.lowerCaseFirstChar(methodName);
                        }
                    }
//else is important
                    if (isNotFieldName && !isEjbMethod && !isCreateOrFinder) {
                        // isEjbMethod excludes ejbHome names, so a renamed home method passes this
                        // test and is handled as a business method.
                        EmtBusinessMethod businessMethod;
                        businessMethod = bean.getBusinessMethod(EmtUtil.getSignature(methodName, params));
                        if (businessMethod == null) {
                            try {
                                if(nodeKind == BEAN){
                                    businessMethod = bean.addBusinessMethod(methodName, type, exceptions, params, modifiers);
                                    businessMethod.inBean(false);
                                    businessMethod.inHome(false);
                                    businessMethod.inRemote(false);
                                    businessMethod.inLocalHome(false);
                                    businessMethod.inLocal(false);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Interface passes add nothing, so an unknown signature leaves
                            // businessMethod null and the method is skipped.
                            if (businessMethod == null) {
                                continue;
                            }
                        } else {
                            // For an existing method, the parsed source overwrites the return type
                            // and parameters, and it overwrites the exceptions only when the bean
                            // class lists some; an exception from setParameters is ignored.
                            businessMethod.setReturnType(type);
                            if (exceptions != null && !exceptions.equals("")) {
                                businessMethod.setExceptions(exceptions);
                            }
                            try {
                                businessMethod.setParameters(params);
                            } catch (Exception ex1) {
                            }
                        }
                        JotStatement statements[] = theMethod.getStatements();
                        ArrayList statementList = new ArrayList(2);
                        for (int t = 0; t < statements.length; t++) {
                            statementList.add(statements[t].getText());
                        }
                        businessMethod.setMethodBody(statementList);

                        // Context setters and unsetters and onMessage are marked immutable; the
                        // two-argument surfaceBeanComponent lifts that mark only while it sets the
                        // presence flag.
                        if ((businessMethod.getMethodName().startsWith("set") && businessMethod.getMethodName().endsWith("Context")) ||
                            (businessMethod.getMethodName().startsWith("unset") && businessMethod.getMethodName().endsWith("Context")) ||
                            (businessMethod.getMethodName().equals("onMessage"))) {
                            businessMethod.isImmutable(true);
                        }

                        surfaceBeanComponent(businessMethod, nodeKind);

                    }
                    else if (!(bean instanceof EmtEntityBean) && (isSetter(theMethod, nodeKind) || isGetter(theMethod, nodeKind))) {
                        // For a bean that is not an entity bean, an accessor flags the model field
                        // named by its property with its presence and its getter or setter role;
                        // an unknown field flags nothing.
                        EmtEntityField field = (EmtEntityField) bean.getField(plainName(methodName));
                        if (field != null) {
                            surfaceBeanComponent(field, nodeKind,
                                                 isGetter(theMethod, nodeKind),
                                                 isSetter(theMethod, nodeKind));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds or refreshes the bean's EJB methods: names starting with ejb that are not ejbSelect,
     * not ejbHome and not accessors, such as ejbCreate or ejbRemove. New ones are added only from
     * the bean class, with every presence flag cleared; on other kinds an unknown signature is
     * skipped. parse calls this first on the bean class so that getEjbCreateFields can find
     * ejbCreate.
     */
    public void updateEjbMethods(JotMethod jotMethods[], int nodeKind){
        if(jotMethods != null){
            for (int i = 0; i < jotMethods.length; i++) {
                JotMethodSource theMethod = (JotMethodSource)jotMethods[i];
                String exceptions = null;
                String methodName = theMethod.getName();
                boolean isEjbSelect = methodName.startsWith("ejbSelect");
                boolean isHome = methodName.startsWith("ejbHome");
                String type = theMethod.getReturnType().getName();
                if(nodeKind == BEAN){
                    exceptions = getStringFromJotArray(theMethod.getThrowSpecifiers());
                }
                if(exceptions != null && exceptions.equals("")){
                    exceptions = null;
                }
                String params = getParameterStringFromJotArray(theMethod.getParameters());
                int modifiers = theMethod.getModifiers();
                // Here isEjbMethod only means the method is not an accessor; the prefix test is in
                // isFoundEjb.
                boolean isEjbMethod = (!isSetter(theMethod, nodeKind) && !isGetter(theMethod, nodeKind));
                boolean isFoundEjb = (methodName.startsWith("ejb") && !isEjbSelect && !isHome);
                if(isEjbMethod && isFoundEjb){
                    EmtEjbMethod ejbMethod = null;
                    ejbMethod = bean.getEjbMethod(EmtUtil.getSignature(methodName, params));
                    if(ejbMethod == null){
                        try{
                            if(nodeKind == BEAN){
                                ejbMethod = bean.addEjbMethod(methodName, type, exceptions, params, modifiers);
                                ejbMethod.inBean(false);
                                ejbMethod.inHome(false);
                                ejbMethod.inRemote(false);
                                ejbMethod.inLocalHome(false);
                                ejbMethod.inLocal(false);
                            }
                            else{
                                continue;
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            continue;
                        }
                    }
                    else{
                        // An existing method takes its return type and parameters from the source,
                        // and its exceptions only when some are listed; an exception from
                        // setParameters is ignored.
                        ejbMethod.setReturnType(type);
                        if(exceptions != null && !exceptions.equals("")){
                            ejbMethod.setExceptions(exceptions);
                        }
                        try{
                            ejbMethod.setParameters(params);
                        }
                        catch(Exception e){

                        }
                    }
                    JotStatement statements[] = theMethod.getStatements();
                    ArrayList statementList = new ArrayList(2);
                    for (int t = 0; t < statements.length; t++) {
                        statementList.add(statements[t].getText());
                    }
                    // Stores the body as statement texts and flags the method as present for this
                    // kind.
                    ejbMethod.setMethodBody(statementList);
                    surfaceBeanComponent(ejbMethod,nodeKind);
                }
            }
        }
    }

    /**
     * Adds or refreshes plain fields from declared fields. On the bean class, a field the model
     * lacks is added as not persisted, which keeps it apart from entity fields backed by abstract
     * accessors. A known field has its type replaced. Modifiers are copied, the three context
     * fields are made immutable, and the field is flagged as present in this file.
     */
    public void updateFields(JotField jotFields[], int nodeKind) throws EmtException{
        if(jotFields != null){
            for (int i = 0; i < jotFields.length; i++) {
                JotField theField = jotFields[i];
                String name = theField.getName();
                String type = theField.getType().getName();
                int modifiers = theField.getModifiers();

                EmtEntityField field = null;
                field = (EmtEntityField)bean.getField(name);
                if(field == null){
                    if(nodeKind == BEAN){
                        field = (EmtEntityField)bean.addField(name, type);
                        field.isPersisted(false);
                    }
                }
                else{
                    field.setType(type);
                }
                field.setModifiers(modifiers);
                // Fields named entityContext, sessionContext and messageDrivenContext are locked
                // as immutable.
                if(field.getName().equals("entityContext") || field.getName().equals("sessionContext") || field.getName().equals("messageDrivenContext")){
                    field.isImmutable(true);
                }
                // This calls the two-argument overload, so immutability is honoured and no getter
                // or setter flags are touched.
                surfaceBeanComponent(field, nodeKind);

            }
        }
    }

    /**
     * Resolves a project file node for a class in the package the model holds for the given kind.
     * Any failure becomes an EmtException carrying a resource message, and the original cause is
     * not attached.
     */
    public FileNode getFileNode(String className, int Node_kind) throws EmtException{
        try{
            return EmtUtil.createNode(project, getPackageForKind(Node_kind), className);
        }
        catch(Exception ex){
            throw new EmtException(ResourceLookup.getMessage(1));
        }
    }

    public JBProject getProject(){
        return project;
    }
    public void setProject(JBProject aProject){
        this.project = aProject;
    }

    public EmtEnterpriseJavaBean getBean(){
        return bean;
    }

    public void setBean(EmtEnterpriseJavaBean b){
        this.bean = b;
    }

    /**
     * Marks the bean as having the interface of the given kind; BEAN and PK leave every flag
     * unchanged.
     */
    protected void setInterface(int kind){
        switch (kind){
            case BEAN:
                break;
            case HOME:
                bean.hasHomeInterface(true);
                break;
            case REMOTE:
                bean.hasRemoteInterface(true);
                break;
            case LOCAL:
                bean.hasLocalInterface(true);
                break;
            case LOCAL_HOME:
                bean.hasLocalHomeInterface(true);
                break;
        }
    }

    /**
     * Returns the declared superclass of the named class in the file at url. It returns null when
     * url or name is null or when the class is not found. Finding the class also marks the
     * interface for kind as present, and parse errors propagate as EmtException.
     */
    protected JotType getSuperClass(Url url, String name, int kind) throws EmtException{
        if(url == null || name == null){
            return null;
        }
        FileNode node = project.getNode(url);
        JotClass theClass = (JotClass)getJotClassSource(node, name, kind);
        if(theClass != null){
            setInterface(kind);
            return theClass.getSuperclass();
        }
        return null;
    }

    /**
     * Returns the class's declared fields, or an empty array when url or name is null or the class
     * is missing, so callers can loop without a null check.
     */
    protected JotField[] getJotFields(Url url, String name, int kind) throws EmtException{
        if(url == null || name == null){
            return new JotField[0];
        }
        FileNode node = project.getNode(url);
        JotClass theClass = (JotClass)getJotClassSource(node, name, kind);
        if(theClass != null){
            setInterface(kind);
            JotField jotFields[] = theClass.getDeclaredFields();
            return jotFields;
        }
        return new JotField[0];
    }

    /**
     * Same lookup, but returning declared methods; parse treats an empty result, together with a
     * file-existence check, as the sign of a missing interface.
     */
    protected JotMethod[] getJotMethods(Url url, String name, int kind) throws EmtException{
        if(url == null || name == null){
            return new JotMethod[0];
        }
        FileNode node = project.getNode(url);
        JotClass theClass = (JotClass)getJotClassSource(node, name, kind);
        if(theClass != null){
            setInterface(kind);
            return theClass.getDeclaredMethods();
        }
        return new JotMethod[0];
    }

    // line is taken from the message text after "at line", column from the parse exception
    protected EmtParseException createNewEmtParseException(Exception ex, Url url){
        String msg =  ex.getMessage();
        int x = 0;
        int y = -1;
        if(ex instanceof JotParseException){
            x = ((JotParseException)ex).getColumn();
            try{
                y = Integer.parseInt(msg.substring(msg.lastIndexOf("at line") + 8));
            }
            catch(Exception yes){
            }
        }
        return new EmtParseException(ex.getMessage(),url, y, x);
    }

    /**
     * Locates the class named base in the parsed source for node, after asking the Jot packages to
     * re-read the file so the result reflects its current text. A found file also sets the
     * has-interface flag for nodeKind. A JotParseException is recorded on the bean as a parsing
     * error with its position before being rethrown as EmtException, and any other exception is
     * rethrown as EmtException too.
     */
    protected JotClassSource getJotClassSource(FileNode node, String base, int nodeKind) throws EmtException{
        JotSourceFile file = null;
        try{
            JotPackages emtPkg = project.getJotPackages();
            file = emtPkg.getSourceFile(node.getUrl());
            emtPkg.checkReread(file);
            if (file != null) {
                file.getPackage();
                switch(nodeKind){
                    case BEAN:
                        break;
                    case HOME:
                        bean.hasHomeInterface(true);
                        break;
                    case REMOTE:
                        bean.hasRemoteInterface(true);
                        break;
                    case LOCAL:
                        bean.hasLocalInterface(true);
                        break;
                    case LOCAL_HOME:
                        bean.hasLocalHomeInterface(true);
                        break;
                }
                // The class is cast to JotClassSource; a null from getClass is returned as null.
                return (JotClassSource)file.getClass(base);
            }
        }
        catch(JotParseException parseEx){
            EmtParseException newEx =  createNewEmtParseException(parseEx, node.getUrl());
            bean.addParsingError(newEx);
            throw new EmtException(parseEx.getMessage());

        }
        catch(Exception ex){
            throw new EmtException(ex.getMessage());
        }

        // Reached when the packages have no parsed source for the node's URL.
        return null;
    }

    /**
     * Seeds the model from the file list: the name, the packages that are present (a null one
     * keeps the model's current package), the parent node and the file URLs. Each has-interface
     * flag follows whether its URL is non-null. updateClassNames runs last so it sees every URL
     * and package just set.
     */
    protected void initializeBean(EjbFileList ejbFileList) throws EmtException{
        bean.setName(ejbFileList.getName());
        if (ejbFileList.getRemotePkg() != null) {
            bean.setRemotePkg(ejbFileList.getRemotePkg());
        }
        if (ejbFileList.getLocalPkg() != null) {
            bean.setLocalPkg(ejbFileList.getLocalPkg());
        }
        if (ejbFileList.getHomePkg() != null) {
            bean.setHomePkg(ejbFileList.getHomePkg());
        }
        if (ejbFileList.getLocalHomePkg() != null) {
            bean.setLocalHomePkg(ejbFileList.getLocalHomePkg());
        }
        if (ejbFileList.getPkPkg() != null) {
            bean.setPkPkg(ejbFileList.getPkPkg());
        }
        if (ejbFileList.getParentNode() != null) {
            bean.setParentNode(ejbFileList.getParentNode());
        }

        bean.setBeanFileUrl(ejbFileList.getBeanUrl());
        bean.setHomeFileUrl(ejbFileList.getHomeInterfaceUrl());
        if(bean.getHomeFileUrl() != null){
            bean.hasHomeInterface(true);
        }
        else{
            bean.hasHomeInterface(false);
        }

        bean.setRemoteFileUrl(ejbFileList.getRemoteInterfaceUrl());
        if(bean.getRemoteFileUrl() != null){
            bean.hasRemoteInterface(true);
        }
        else{
            bean.hasRemoteInterface(false);
        }
        bean.setLocalHomeFileUrl(ejbFileList.getLocalHomeInterfaceUrl());
        if(bean.getLocalHomeFileUrl() != null){
            bean.hasLocalHomeInterface(true);
        }
        else{
            bean.hasLocalHomeInterface(false);
        }
        bean.setLocalFileUrl(ejbFileList.getLocalInterfaceUrl());
        if(bean.getLocalFileUrl() != null){
            bean.hasLocalInterface(true);
        }
        else{
            bean.hasLocalInterface(false);
        }
        bean.setPkFileUrl(ejbFileList.getPrimaryKeyUrl());
        bean.updateClassNames();
    }

    /**
     * Builds ejbCreateFields from the parameter names of the first ejbCreate in the model's EJB
     * methods. It must follow updateEjbMethods on the bean class, which puts ejbCreate into the
     * model. With no ejbCreate, the set stays empty.
     */
    protected void getEjbCreateFields(){
        ArrayList list = null;
        ejbCreateFields = new HashSet();
        ArrayList methods = bean.getEjbMethods();
        EmtMethod method = null;
        for(int i =0 ; i < methods.size(); i++){
            method = (EmtEjbMethod)methods.get(i);
            if(method.getMethodName().equals("ejbCreate")){
                break;
            }
            // Clearing method after each non-match leaves it null at the end of the loop when no
            // ejbCreate exists; a match exits by break before this line and keeps the method.
            method = null; //need to set to null if no ejbCreate found
        }
        if(method == null){
            return;
        }
        // EmtUtil turns the parameter string into a list of names; the result must be an
        // ArrayList, or this cast throws.
        list = (ArrayList)EmtUtil.createParamNameList(method.getParameters());
        if(list.size() > 0){
            for (int s = 0; s < list.size(); s++) {
                ejbCreateFields.add(list.get(s));
            }
        }
    }






    /**
     * Reports whether an import is handled by the tool itself and so should not be recorded. That
     * covers wildcard imports of any of the bean's own packages, and of javax.ejb, java.util,
     * java.rmi or javax.jms. Only exact wildcard strings match, so java.util.* is managed while
     * java.util.List is recorded.
     */
    protected boolean managedImport(String importString){
        if (importString != null) {
            String imp = bean.getBeanPkg() + ".*";
            if(importString.equals(imp)){
                return true;
            }
            imp = bean.getRemotePkg() + ".*";
            if(importString.equals(imp)){
                return true;
            }
            imp = bean.getHomePkg() + ".*";
            if(importString.equals(imp)){
                return true;
            }
            imp = bean.getLocalPkg() + ".*";
            if(importString.equals(imp)){
                return true;
            }
            imp = bean.getLocalHomePkg() + ".*";
            if(importString.equals(imp)){
                return true;
            }
            imp = "javax.ejb.*";
            if(importString.equals(imp)){
                return true;
            }
            imp = "java.util.*";
            if(importString.equals(imp)){
                return true;
            }
            imp = "java.rmi.*";
            if(importString.equals(imp)){
                return true;
            }
            imp = "javax.jms.*";
            if(importString.equals(imp)){
                return true;
            }
        }
        return false;
    }

    /**
     * Records, for each source file, every import that managedImport does not cover, under the
     * kind code of that file. Files with a null URL or no parsed source are skipped, and the six
     * blocks differ only in URL and kind.
     */
    protected void updateImports(EjbFileList ejbFileList){
        if(ejbFileList.getBeanUrl() != null){
            FileNode fn = project.getNode(ejbFileList.getBeanUrl());
            JotPackages emtPkg = project.getJotPackages();
            JotSourceFile source = emtPkg.getSourceFile(fn.getUrl());
            if (source != null) {
                JotImport imports[] = source.getImports();
                if (imports != null) {
                    for (int i = 0; i < imports.length; i++) {
                        String importString = imports[i].getName();
                        if(!managedImport(importString)){
                            bean.addImport(BEAN, importString);
                        }
                    }
                }
            }
        }
        if(ejbFileList.getRemoteInterfaceUrl() != null){
            FileNode fn = project.getNode(ejbFileList.getRemoteInterfaceUrl());
            JotPackages emtPkg = project.getJotPackages();
            JotSourceFile source = emtPkg.getSourceFile(fn.getUrl());
            if (source != null) {
                JotImport imports[] = source.getImports();
                if (imports != null) {
                    for (int i = 0; i < imports.length; i++) {
                        String importString = imports[i].getName();
                        if(!managedImport(importString)){
                            bean.addImport(REMOTE, importString);
                        }
                    }
                }
            }
        }
        if(ejbFileList.getHomeInterfaceUrl() != null){
            FileNode fn = project.getNode(ejbFileList.getHomeInterfaceUrl());
            JotPackages emtPkg = project.getJotPackages();
            JotSourceFile source = emtPkg.getSourceFile(fn.getUrl());
            if (source != null) {
                JotImport imports[] = source.getImports();
                if (imports != null) {
                    for (int i = 0; i < imports.length; i++) {
                        String importString = imports[i].getName();
                        if(!managedImport(importString)){
                            bean.addImport(HOME, importString);
                        }
                    }
                }
            }
        }
        if(ejbFileList.getLocalInterfaceUrl() != null){
            FileNode fn = project.getNode(ejbFileList.getLocalInterfaceUrl());
            JotPackages emtPkg = project.getJotPackages();
            JotSourceFile source = emtPkg.getSourceFile(fn.getUrl());
            if (source != null) {
                JotImport imports[] = source.getImports();
                if (imports != null) {
                    for (int i = 0; i < imports.length; i++) {
                        String importString = imports[i].getName();
                        if(!managedImport(importString)){
                            bean.addImport(LOCAL, importString);
                        }
                    }
                }
            }
        }
        if(ejbFileList.getLocalHomeInterfaceUrl() != null){
            FileNode fn = project.getNode(ejbFileList.getLocalHomeInterfaceUrl());
            JotPackages emtPkg = project.getJotPackages();
            JotSourceFile source = emtPkg.getSourceFile(fn.getUrl());
            if (source != null) {
                JotImport imports[] = source.getImports();
                if (imports != null) {
                    for (int i = 0; i < imports.length; i++) {
                        String importString = imports[i].getName();
                        if(!managedImport(importString)){
                            bean.addImport(LOCAL_HOME, importString);
                        }
                    }
                }
            }
        }
        if(ejbFileList.getPrimaryKeyUrl() != null){
            FileNode fn = project.getNode(ejbFileList.getPrimaryKeyUrl());
            JotPackages emtPkg = project.getJotPackages();
            JotSourceFile source = emtPkg.getSourceFile(fn.getUrl());
            if (source != null) {
                JotImport imports[] = source.getImports();
                if (imports != null) {
                    for (int i = 0; i < imports.length; i++) {
                        String importString = imports[i].getName();
                        if(!managedImport(importString)){
                            bean.addImport(PK, importString);
                        }
                    }
                }
            }
        }

    }

    /**
     * Records the superclass of the bean class and of each interface as both the current and the
     * original parent class in the model. A superclass whose name ends in Object is ignored, which
     * covers Object as well as names such as EJBObject and EJBLocalObject. Lookup errors are
     * swallowed and leave that parent unset. Every call passes BEAN as the kind, so these lookups
     * set no has-interface flag.
     */
    protected void updateSuperClasses(EjbFileList ejbFileList){
        if(ejbFileList.getBeanUrl() != null){
            JotType beanSuperClass = null;
            try{
                beanSuperClass = getSuperClass(ejbFileList.getBeanUrl(), ejbFileList.getBean(), BEAN);
            }
            catch(Exception ex){
            }
            if(beanSuperClass != null && !beanSuperClass.getName().endsWith("Object")){

                bean.setBeanParentClass(beanSuperClass.getName());
                bean.setOriginalBeanParentClass(beanSuperClass.getName());
            }
        }
        if(ejbFileList.getRemoteInterfaceUrl() != null){
            JotType remoteSuperClass = null;
            try{
                remoteSuperClass = getSuperClass(ejbFileList.getRemoteInterfaceUrl(), ejbFileList.getRemoteInterface(), BEAN);
            }
            catch(Exception ex){
            }
            if(remoteSuperClass != null && !remoteSuperClass.getName().endsWith("Object")){

                bean.setRemoteParentClass(remoteSuperClass.getName());
                bean.setOriginalRemoteParentClass(remoteSuperClass.getName());
            }
        }
        if(ejbFileList.getHomeInterfaceUrl() != null){
            JotType homeSuperClass = null;
            try{
                homeSuperClass = getSuperClass(ejbFileList.getHomeInterfaceUrl(), ejbFileList.getHomeInterface(), BEAN);
            }
            catch(Exception ex){
            }
            if(homeSuperClass != null && !homeSuperClass.getName().endsWith("Object")){

                bean.setHomeParentClass(homeSuperClass.getName());
                bean.setOriginalHomeParentClass(homeSuperClass.getName());
            }
        }
        if(ejbFileList.getLocalInterfaceUrl() != null){
            JotType localSuperClass = null;
            try{
                localSuperClass = getSuperClass(ejbFileList.getLocalInterfaceUrl(), ejbFileList.getLocalInterface(), BEAN);
            }
            catch(Exception ex){
            }
            if(localSuperClass != null && !localSuperClass.getName().endsWith("Object")){

                bean.setLocalParentClass(localSuperClass.getName());
                bean.setOriginalLocalParentClass(localSuperClass.getName());
            }
        }
        if(ejbFileList.getLocalHomeInterfaceUrl() != null){
            JotType localHomeSuperClass = null;
            try{
                localHomeSuperClass = getSuperClass(ejbFileList.getLocalHomeInterfaceUrl(), ejbFileList.getLocalHomeInterface(), BEAN);
            }
            catch(Exception ex){
            }
            if(localHomeSuperClass != null && !localHomeSuperClass.getName().endsWith("Object")){

                bean.setLocalHomeParentClass(localHomeSuperClass.getName());
                bean.setOriginalLocalHomeParentClass(localHomeSuperClass.getName());
            }

        }
    }

    // clears descriptor entries for interfaces the bean no longer has
    protected void reconcileDD(){
        // Applies to entity and session beans: for each interface the model says the bean lacks, a
        // non-null descriptor entry is set to null.
        if((bean instanceof EmtEntityBean) || (bean instanceof EmtSessionBean)){
            IAccessibleBean ab = (IAccessibleBean)bean.getIEnterpriseBean();
            if(!bean.hasLocalInterface() && ab.getLocal() != null){
                ab.setLocal(null);
            }
            if(!bean.hasRemoteInterface() && ab.getRemote() != null){
                ab.setRemote(null);
            }
            if(!bean.hasLocalHomeInterface() && ab.getLocalHome() != null){
                ab.setLocalHome(null);
            }
            if(!bean.hasHomeInterface() && ab.getHome() != null){
                ab.setHome(null);
            }
        }
    }


    /**
     * Runs the full read in a fixed order. Bean-class data is loaded first because the interface
     * passes mostly flag components the bean class created. ejbCreate must be in the model before
     * getEjbCreateFields runs, and entity fields come later so they can read that set. A failure
     * reading the bean class or any interface returns at once and skips reconciliation.
     */
    public void parse(EjbFileList ejbFileList) throws EmtException {
        boolean reconcileInterfaces = false;
        initializeBean(ejbFileList);
        updateSuperClasses(ejbFileList);
        // Collecting imports is best effort; any failure is ignored and parsing continues.
        try{
            updateImports(ejbFileList);
        }
        catch(Exception ex){

        }
        try {
            beanJotFields = getJotFields(ejbFileList.getBeanUrl(), ejbFileList.getBean(), BEAN);
            beanJotMethods = getJotMethods(ejbFileList.getBeanUrl(), ejbFileList.getBean(), BEAN);
        }
        catch (EmtException jEx) {
            return;
        }
        updateEjbMethods(beanJotMethods, BEAN);
        getEjbCreateFields();
        // Fields are loaded before business methods because, for a session bean, isGetter and
        // isSetter look up fields in the model.
        updateFields(beanJotFields, BEAN);
        //get bean methods and update EMT
        updateBusinessMethods(beanJotMethods, BEAN);
        // Entity fields, finders and selects are read from the bean class only for entity beans;
        // on BEAN, the finder pass picks up ejbSelect methods.
        if(bean instanceof EmtEntityBean){
            updateEntityFields(beanJotMethods, BEAN);
            updateFinderMethods(beanJotMethods, BEAN);
        }
        //do home, even it is local to find finders
        if(bean.hasHomeInterface()){
            try{
                // The home interface is scanned even when the bean also has local interfaces, so
                // finders declared there are added for entity beans. The remote and local
                // interfaces get no finder pass.
                homeJotMethods = getJotMethods(ejbFileList.getHomeInterfaceUrl(), ejbFileList.getHomeInterface(), HOME);
                // An interface with no declared methods counts as missing only when its file is
                // also absent; an empty interface whose file exists is accepted.
                if(homeJotMethods == null || homeJotMethods.length < 1){
                    if(!EmtUtil.fileExists(ejbFileList.getHomeInterfaceUrl())){
                        homeInterfaceMissing = true;
                    }
                }
                else{
                    if(bean instanceof EmtEntityBean){
                        updateFinderMethods(homeJotMethods, HOME);
                    }
                    surfaceMethods(homeJotMethods, HOME);
                }
            }
            catch(EmtException jEx){
                return;
            }
        }
        if(bean.hasRemoteInterface()){
            try{
                remoteJotMethods = getJotMethods(ejbFileList.getRemoteInterfaceUrl(), ejbFileList.getRemoteInterface(), REMOTE);
                if(remoteJotMethods == null || remoteJotMethods.length < 1){
                    if(!EmtUtil.fileExists(ejbFileList.getRemoteInterfaceUrl())){
                        remoteInterfaceMissing = true;
                    }
                }
                else{
                    surfaceMethods(remoteJotMethods, REMOTE);
                }
            }
            catch(EmtException jEx){
                return;
            }
        }
        if(bean.hasLocalHomeInterface()){
            try{
                localHomeJotMethods = getJotMethods(ejbFileList.getLocalHomeInterfaceUrl(), ejbFileList.getLocalHomeInterface(), LOCAL_HOME);
                if(localHomeJotMethods == null || localHomeJotMethods.length < 1){

                    if(!EmtUtil.fileExists(ejbFileList.getLocalHomeInterfaceUrl())){
                        localHomeInterfaceMissing = true;
                    }
                }
                else{
                    if(bean instanceof EmtEntityBean){
                        updateFinderMethods(localHomeJotMethods, LOCAL_HOME);
                    }
                    surfaceMethods(localHomeJotMethods, LOCAL_HOME);
                }
            }
            catch(EmtException jEx){
                return;
            }
        }
        if(bean.hasLocalInterface()){
            try{
                localJotMethods = getJotMethods(ejbFileList.getLocalInterfaceUrl(), ejbFileList.getLocalInterface(), LOCAL);
                if(localJotMethods == null || localJotMethods.length < 1){
                   if(!EmtUtil.fileExists(ejbFileList.getLocalInterfaceUrl())){
                        localInterfaceMissing = true;
                    }
                }
                else{
                   surfaceMethods(localJotMethods, LOCAL);
                }
            }
            catch(EmtException jEx){
                return;
            }
        }

        //intelligently reconcile missing interfaces
        if(localInterfaceMissing || localHomeInterfaceMissing){
           // If a local-side interface is missing, the bean keeps only remote interfaces when
           // remote and home are both present and found; otherwise it is set to local only, and
           // reconciliation is requested. The remote side is handled the same way with the roles
           // swapped. For example, a missing local-home file with a complete remote pair gives
           // hasOnlyRemoteInterface without committing.
           if(bean.hasRemoteInterface() && !remoteInterfaceMissing && bean.hasHomeInterface() && !homeInterfaceMissing){
                bean.hasOnlyRemoteInterface();

            }
            else{
                bean.hasOnlyLocalInterface();
                reconcileInterfaces = true;
            }
        }
        else if(remoteInterfaceMissing || homeInterfaceMissing){
           if(bean.hasLocalInterface() && !localInterfaceMissing && bean.hasLocalHomeInterface() && !localHomeInterfaceMissing){
                bean.hasOnlyLocalInterface();

            }
            else{
                bean.hasOnlyRemoteInterface();
                reconcileInterfaces = true;
            }
        }
        // Only the fallback branches request this step. It clears descriptor entries for
        // interfaces that were dropped, and commits the bean to its module when the bean's parent
        // is an Emt.
        if(reconcileInterfaces){
            reconcileDD();
            EmtNode parent = bean.getParent();
            if(parent instanceof Emt){
                Emt ejbModule = (Emt)parent;
                ejbModule.commitBean(bean, true);
            }
        }
    }

    /**
     * The no-argument form always throws, so callers must pass an EjbFileList.
     */
    public void parse() throws EmtException {
        throw new EmtException(ResourceLookup.getMessage(4));
    }

    public boolean ddWins(){
        return ddWins;
    }

    /**
     * Must be set before the deployment-descriptor updates run if it is to affect them.
     */
    public void ddWins(boolean isDdWins){
        this.ddWins = isDdWins;
    }

    /**
     * Keeps the bean model and project that every other method uses; the missing-interface flags
     * start false and only parse sets them.
     */
    public JbEnterpriseJavaBeanParser(EmtEnterpriseJavaBean emtBean, JBProject project) {
        bean = emtBean;
        this.project = project;
        localInterfaceMissing = false;
        remoteInterfaceMissing = false;
        localHomeInterfaceMissing = false;
        homeInterfaceMissing = false;
    }

}
