/*
 * Base for EJB source generators: callers set the project, ejb group and the bean, home, remote
 * and JNDI names, can validate them with checkProperties, then call generate. generate lets the
 * subclass build the bean through generateEjb and afterwards marks the bean transactional in the
 * group's ejb-jar descriptor. The helpers add method stubs to a JotClassSource by placing each new
 * method after the one returned before it. generateInterfaces reads the bean source through the
 * project's JotPackages, records its exposable methods and public members in EJBInterfaceOptions,
 * writes the home and remote interfaces and then regenerates the descriptor. implementsInterface
 * and isInterfaceImplementedByClass test interface inheritance on loaded classes.
 */
package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.ejb.EJBDescriptor;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceGenerator;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceOptions;
import com.borland.jbuilder.wizard.ejb.EjbNodes;
import com.borland.jbuilder.wizard.method.MethodWizard;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

import java.lang.reflect.Modifier;
import java.util.HashMap;

public abstract class EjbGenerator
{
    /**
     * Subclasses write the bean and record the created nodes in the given EjbNodes; generate calls
     * it once, before marking the bean transactional.
     */
    protected abstract EjbNodes generateEjb(EjbNodes nodes, EJBInterfaceOptions eio) throws Exception;
    //Abstract methods
    abstract protected boolean isEntity();
    //members
    private JBProject project;
    /**
     * checkProperties requires this to be non-empty, and likewise beanClassName, homeClassName and
     * beanName below.
     */
    private String jndiName;
    private String beanClassName;
    private String homeClassName;
    /**
     * Required by checkProperties only while generateRemote is true.
     */
    private String remoteClassName;
    private String beanName;
    /**
     * Not checked by checkProperties, yet generatePackageAndImports calls startsWith on it, so it
     * must be set before that method runs.
     */
    private String beanBaseClass;
    /**
     * Passed to EJBInterfaceGenerator.generateEjbInterfaces when generateInterfaces writes the
     * interfaces.
     */
    private boolean generateHeaders;
    /**
     * The ejb-jar group file whose descriptor makeBeanTransactional reads and rewrites through its
     * URL; checkProperties requires it to be non-null.
     */
    private FileNode ejbGroup;
    /**
     * init sets this to true; when false, checkProperties stops requiring a remote class name and
     * generateInterfaces passes false on to interface generation.
     */
    private boolean generateRemote;
    /**
     * init does not touch this, so it starts null and keeps whatever setRemoteNode last stored.
     */
    private FileNode remoteNode;


    /**
     * Adds a stub to the bean for every method declared by the remote interface.
     */
    protected void generateRemoteMethodsInBean( JotClassSource remoteClass,
        JotClassSource beanJotClassSource, String[] properties ) throws Exception
    {
        JotMethod[] methods = remoteClass.getDeclaredMethods();
        JotMethodSource currentMethod = null;
        // One map shared by every generateMethodBody call in this pass.
        HashMap editedAttrsMethodMap = new HashMap();
        JotMarker beanEndMarker = null;

        // setup for inserting fields into beanJotClassSource
        JotField[] existingFields = beanJotClassSource.getFields();
        int fCount = existingFields.length;
        // beanEndMarker is the bean's last field if that field is a JotMarker, otherwise null; it
        // is handed on to generateMethodBody.
        if( (fCount > 0) && (existingFields[ fCount - 1] instanceof JotMarker) )
        {
            beanEndMarker = (JotMarker) existingFields[ fCount - 1];
        }
        for( int i = 0; i < methods.length; ++i )
        {
            String methodName = methods[ i].getName();
            // Each stub is added with the previously added stub as its position, so the stubs
            // follow the remote interface's declared order.
            currentMethod = beanJotClassSource.addMethod( currentMethod, false, methods[ i].getReturnType().getName(), methodName );
            currentMethod.setModifiers( Modifier.PUBLIC );
            JotParameter[] omParams = methods[ i].getParameters();
            JotParameterDeclaration prevDecl = null;
            for( int j = 0; j < omParams.length; ++j )
            {
                // Parameters are chained the same way, keeping their types, names and order.
                prevDecl = currentMethod.addParameter( prevDecl, false, omParams[ j].getType().getName(), omParams[ j].getName() );
            }

            JotType[] omThrows = methods[ i].getThrowSpecifiers();
            JotMarker nullMarker = null;
            for( int k = 0; k < omThrows.length; ++k )
            {
                // Every throws clause of the remote method is copied by type name.
                currentMethod.addThrowSpecifier( nullMarker, false, omThrows[ k].getName() );
            }
            // The body comes from generateMethodBody, which subclasses can override; the remote
            // class name is passed for the comment text.
            generateMethodBody( currentMethod, omParams, properties, editedAttrsMethodMap,
                                beanEndMarker, beanJotClassSource, remoteClass.getName() );
        }
    }

    /**
     * Fills a generated method with a comment and a placeholder statement.
     */
    protected void generateMethodBody(
        JotMethodSource currentMethod,
        JotParameter[] currentMethodParams,
        String[] properties,
        HashMap editedAttrsMap,
        JotMarker beanEndMarker,
        JotClassSource beanJotClassSource,
        String remoteInterfaceName ) throws Exception
    {
        // Message 13 formatted with the remote interface name becomes a comment in the body.
        String text = Strings.format(GeneratorMessages.getMessage(13), remoteInterfaceName);
        JotComment jcmt = currentMethod.getCodeBlock().addComment(null,
            false, 2, text );
        text = Strings.format(GeneratorMessages.getMessage(16), currentMethod.getName());
        // Anchored on the comment just added, so the statement built from message 16 and the
        // method name follows it.
        currentMethod.getCodeBlock().addStatement( jcmt, false, text );
    }

    /**
     * Makes the bean transactional in the ejb-jar descriptor.
     */
    protected void makeBeanTransactional()
    {
        try{
        // Reads, edits and writes back the group's descriptor; any failure, including an unset ejb
        // group, is printed and swallowed, so generate still returns its nodes.
        IEjbJar bmdl = EjbGrpUtils.getEjbJarDescriptor(getEjbGroup().getUrl());
        EJBDescriptor.makeBeanTransactional(
                bmdl,
                getBeanName());
        EjbGrpUtils.saveEjbJar(bmdl,getEjbGroup());
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final EjbNodes generate(EJBInterfaceOptions eio) throws Exception {
        EjbNodes nodes = new EjbNodes();
        // The subclass fills this EjbNodes in place; if generateEjb throws, generate leaves at
        // once and the descriptor is never marked transactional.
        generateEjb(nodes, eio);

        //do the final stuff here
        makeBeanTransactional();
        return nodes;
    }

    //setters and getters
    public String getBeanClassName() {
        return beanClassName;
    }
    public String getBeanName() {
        return beanName;
    }
    public String getHomeClassName() {
        return homeClassName;
    }
    public String getJndiName() {
        return jndiName;
    }
    public String getRemoteClassName() {
        return remoteClassName;
    }
    public JBProject getProject() {
        return project;
    }
    /**
     * Calls init so every new generator starts from the same defaults.
     */
    public EjbGenerator() {
        init();
    }
    public void setBeanClassName(String string) {
        beanClassName = string;
    }
    public void setBeanName(String string) {
        beanName = string;
    }
    public void setHomeClassName(String string) {
        homeClassName = string;
    }
    public void setJndiName(String string) {
        jndiName = string;
    }
    public void setRemoteClassName(String string) {
        remoteClassName = string;
    }
    public void setProject(JBProject project) {
        this.project = project;
    }
    public String getBeanBaseClass() {
        return beanBaseClass;
    }
    public boolean isGenerateHeaders() {
        return generateHeaders;
    }
    public void setBeanBaseClass(String string) {
        beanBaseClass = string;
    }
    public void setGenerateHeaders(boolean b) {
        generateHeaders = b;
    }
    public FileNode getEjbGroup() {
        return ejbGroup;
    }
    public void setEjbGroup(FileNode node) {
        ejbGroup = node;
    }
    /**
     * Resets the generator properties to their defaults.
     */
    public void init() {
        project = null;
        jndiName = null;
        beanClassName = null;
        homeClassName = null;
        remoteClassName = null;
        beanName = null;
        beanBaseClass = null;
        generateHeaders = false;
        ejbGroup = null;
        // The only property whose default is not null or false.
        generateRemote = true;
    }

    /**
     * Throws an exception describing the first required property that is missing.
     */
    public void checkProperties() throws Exception
    {
        // Checks run in a fixed order and the first failure throws; with beanClassName empty and
        // homeClassName null, message 1 is thrown, not 12. Null and empty strings fail alike.
        if( (beanClassName == null) || (beanClassName.length() == 0) )
        {
            throw new Exception( GeneratorMessages.getMessage( 1 ) );
        }
        else if( (homeClassName == null) || (homeClassName.length() == 0) )
        {
            throw new Exception( GeneratorMessages.getMessage( 12 ) );
        }
        else if( isGenerateRemote() && ((remoteClassName == null) || (remoteClassName.length() == 0)) )
        {
            // Reached only when generateRemote is true and the remote class name is null or empty.
            throw new Exception( GeneratorMessages.getMessage( 21 ) );
        }
        else if( (jndiName == null) || (jndiName.length() == 0) )
        {
            throw new Exception( GeneratorMessages.getMessage( 15 ) );
        }
        else if( (beanName == null) || (beanName.length() == 0) )
        {
            throw new Exception( GeneratorMessages.getMessage( 2 ) );
        }
        else if( (project == null) )
        {
            throw new Exception( GeneratorMessages.getMessage( 20 ) );
        }
        else if( (ejbGroup == null) )
        {
            throw new Exception( GeneratorMessages.getMessage( 6 ) );
        }
    }

    ////////new common methods
    /**
     * @param jotClassSource the jot class source of the bean
     * @param lastMethod the last method in the class
     * @return the last method added
     */
    public JotMethodSource generateCommonEntityAndSessionMethods(JotClassSource jotClassSource,
                                                                 JotMethodSource lastMethod,
                                                                 boolean isSession)
    {
        //create the method stubs
        JotMethodSource ejbToReturn = jotClassSource.addMethod(lastMethod,false,"void","ejbActivate");
        // ejbActivate goes after lastMethod and ejbPassivate after ejbActivate; both throw
        // RemoteException only for session beans. Returning ejbPassivate lets the caller place the
        // next stub after it.
        ejbToReturn.setModifiers(Modifier.PUBLIC);
        if(isSession)
        {
            ejbToReturn.addThrowSpecifier(null,false,remoteException);
        }
        ejbToReturn = jotClassSource.addMethod(ejbToReturn,false,"void","ejbPassivate");
        ejbToReturn.setModifiers(Modifier.PUBLIC);
        if(isSession)
        {
            ejbToReturn.addThrowSpecifier(null,false,remoteException);
        }

        //return the last method created
        return ejbToReturn;
    }
    /**
     * Adds an ejbRemove stub after the given method.
     */
    public JotMethodSource generateEjbRemoveMethod(JotClassSource jotClassSource,
                                                   JotMethodSource lastMethod,
                                                   boolean isSession)
    {
        JotMethodSource ejbToReturn = null;
        // Placed after lastMethod. RemoveException depends on isEntity() and RemoteException on
        // the isSession argument; they are tested separately, so when both are true the stub gets
        // both.
        ejbToReturn = jotClassSource.addMethod(lastMethod,false,"void","ejbRemove");
        ejbToReturn.setModifiers(Modifier.PUBLIC);
        if(isEntity())
        {
            ejbToReturn.addThrowSpecifier(null,false,"RemoveException");
        }
        if(isSession)
        {
            ejbToReturn.addThrowSpecifier(null,false,remoteException);
        }
        return ejbToReturn;
    }
    /**
     * Sets the package and adds the standard EJB imports.
     */
    public void generatePackageAndImports(JotSourceFile jsfInfile, String packageName)
    {
        // An empty packageName leaves the file without a package declaration; a null one throws
        // NullPointerException here.
        if( packageName.length() > 0 )
        {
            jsfInfile.setPackage( packageName );
        }
        jsfInfile.addImport("java.rmi.*");
        jsfInfile.addImport("javax.ejb.*");
        // Needs beanBaseClass set, since init leaves it null. Classes under java.lang. get no
        // import: java.lang.Object adds nothing, while a base class such as a.b.Base is imported.
        if( !getBeanBaseClass().startsWith( "java.lang." ) )
        {
            jsfInfile.addImport( getBeanBaseClass() );
        }
    }
    /**
     * Used to generate the remote and home interfaces
     */
    public void generateInterfaces( EjbNodes nodes, EJBInterfaceOptions eio) throws Exception {
        //make sure the classpath is up to date so the beans compile properly
        ProjectUtil.updateClasspathForEjb(this.getProject());

        // An EJB 2.0 base node, when present, is the source read for the interfaces; otherwise the
        // bean node is. Anything other than a JavaFileNode skips interface generation, but the
        // descriptor step below still runs.
        Node beanNode = (nodes.getEjb20BaseNode() != null) ? nodes.getEjb20BaseNode() : nodes.getBeanNode();
        if( beanNode instanceof JavaFileNode )
        {
            JavaFileNode omNode = (JavaFileNode) beanNode;
            eio.setNode(omNode);
            JotPackages jotPackages = getProject().getJotPackages();
            JotSourceFile om = jotPackages.getSourceFile(omNode.getUrl());
            // When checkReread reports the model stale, the file is fetched again by URL before
            // its public class is read.
            if(jotPackages.checkReread(om))
            {
                om = (JotSourceFile)jotPackages.getFile(omNode.getUrl());
            }

            JotClassSource jcs = EJBInterfaceGenerator.getPublicClass(om);
            if( jcs != null )
            {
                eio.setBeanClassName( beanClassName );
                eio.setNode( omNode );
                eio.setSrcFile( om );
                JotType[] jtNewInterfaces = jcs.getInterfaces();
                // Expose methods and public members are set inside this loop, so they are recorded
                // only when the class declares at least one interface; later passes compute the
                // same values.
                for( int i = 0; i < jtNewInterfaces.length; i++ )
                {
                    jtNewInterfaces[ i].getName();
                    JotMethod[] exposeMethods = EJBInterfaceGenerator.getExposeMethods( jcs );
                    eio.setExposeMethods( exposeMethods );
                    // get the public members such as fields into remote, home or both interfaces
                    eio.setPublicMembers(EJBInterfaceGenerator.getPublicMembers(jcs));
                    boolean[] selectedMethods = new boolean[ exposeMethods.length ];
                    // all of them get exposed initially
                    for( int k = 0; k < selectedMethods.length; ++k )
                    {
                        // Every expose method starts out selected.
                        selectedMethods[ k] = true;
                    }
                    eio.setSelectedMethods( selectedMethods );
                }

                //We've loaded the model and scanned it for public fields and methods,
                //now expose the methods as declared methods for the interfaces
                MethodWizard.generateAbstractStubs(jcs,true);

            }

            // generate both interfaces with the EJBInterfaceGenerator aggregate/expose methods
            EJBInterfaceGenerator.generateEjbInterfaces( eio, nodes, generateHeaders, true, isGenerateRemote());

            // The bean source is committed and released only after both interfaces have been
            // generated from it.
            jotPackages.commit(om);
            jotPackages.release(om);
        }
        //see if the descriptor needs to be created
        try{
            // Runs for every node type; its failures are printed and do not stop
            // generateInterfaces.
            EJBDescriptor.generateEjbDescriptorWithParser(eio,true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Tells whether the class or one of its superclasses implements the interface, directly or indirectly.
     */
    private boolean implementsInterface(Class jtTest,Class jtType)
        {
        try{


        //get the interfaces that class implements
        Class[] classArray = jtTest.getInterfaces();
        //test each interface
        for(int i = 0; i < classArray.length; i++)
        {
            // Uses identity comparison, so a class from a different class loader does not match.
            // Otherwise recurse up the interfaces this interface extends.
            if(classArray[i] == jtType || implementsInterface(classArray[i],jtType))
                {
                return true;
                }
            }
        //try the super class of this class
        if(jtTest.getSuperclass() != null){
            if(implementsInterface(jtTest.getSuperclass(), jtType))
                {
                return true;
                }
            }
        }catch(Exception e)
            {
            }
        return false;
        }
    /**
     * Loads the named class from the project and checks whether it implements the interface.
     */
    public boolean isInterfaceImplementedByClass(String className, Class jtType)
        {
        try
            {
            // The class is looked up through the project's JotPackages; an unset project, a class
            // that cannot be loaded or any other exception yields false.
            JotPackages jotPackages = getProject().getJotPackages();
            Class cls = jotPackages.loadClass(className);
            return implementsInterface(cls,jtType);
            }
        catch(Exception e)
            {
            return false;
            }
        }
    //constants
    public static String ejbCreate="ejbCreate";
    /**
     * Names written into generated code.
     */
    public static String voidString="void";
    public static String javaLangObject="java.lang.Object";
    /**
     * Used as a simple name in generated throws clauses; the java.rmi.* import that
     * generatePackageAndImports adds covers it.
     */
    public static final String remoteException="RemoteException";
    public static String createException="CreateException";

    public boolean isGenerateRemote() {
        return generateRemote;
    }

    public void setGenerateRemote(boolean generateRemote) {
        this.generateRemote = generateRemote;
    }

    public FileNode getRemoteNode() {
        return remoteNode;
    }

    public void setRemoteNode(FileNode remoteNode) {
        this.remoteNode = remoteNode;
    }

    protected abstract boolean isBaseAnEjb();
}
