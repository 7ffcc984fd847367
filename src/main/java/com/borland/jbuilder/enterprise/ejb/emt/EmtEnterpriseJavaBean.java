/*
 * Declares one enterprise bean in the Emt model. For each of the bean, remote, home, local, local
 * home and primary key roles it tracks the class name, package and source Url, and it tracks a
 * parent class for every role except the primary key. It also holds the bean's fields, EJB methods
 * and business methods, kept as live lists beside separate removed lists. Package and class values
 * each have a getOriginal counterpart beside the current one. As an EmtNode the bean sits in the
 * Emt tree and receives EmtEvent callbacks. getIEnterpriseBean ties it to the
 * deployment-descriptor object from the xml api.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public interface EmtEnterpriseJavaBean extends EmtNode
{
	/**
	 * Holds the text "Emt", which matches the name of the type EmtFactory creates. EmtField,
	 * EmtMethod and EmtEntityField declare the same constant, each naming another interface of
	 * this package.
	 */
	public static final String REQUIRED_PARENT = "Emt";

	/**
	 * Parse problems and deployment-descriptor problems go into two separate lists, read through
	 * getParsingErrors and getDdErrors. clearErrors takes no argument, so it cannot pick one of
	 * them.
	 */
	public void addParsingError( EmtParseException ex );

	/**
	 * Returned lists are raw ArrayLists, so callers must cast each element. Elements added through
	 * addParsingError are EmtParseException instances.
	 */
	public ArrayList getParsingErrors();

	public boolean manageEjbCreate();

	public void clearErrors();

	public void addDdError( DeploymentDescriptorError error );

	public ArrayList getDdErrors();

	public void updateInformation();

	public void updateClassNames();

	/**
	 * Recording a removed business method and dropping one from the live list are two distinct
	 * calls, addRemovedBusinessMethod and removeBusinessMethod.
	 */
	public void addRemovedBusinessMethod( EmtBusinessMethod bm );

	public void removeBusinessMethod( EmtBusinessMethod bm );

	/**
	 * The whole signature is passed as text: parameterList and exceptions are single Strings and
	 * modifiers is one int. A failed add surfaces as EmtException.
	 */
	public EmtBusinessMethod addBusinessMethod( String name, String returnType, String parameterList, String exceptions, int modifiers ) throws EmtException;

	public EmtBusinessMethod getBusinessMethod( String name );

	public ArrayList getRemovedBusinessMethods();

	public ArrayList getBusinessMethods();

	public void removeEjbMethod( EmtEjbMethod method );

	public EmtEjbMethod addEjbMethod( String name, String returnType, String parameterList, String exceptions, int modifiers ) throws EmtException;

	/**
	 * Lookup is by name alone, with no parameter types.
	 */
	public EmtEjbMethod getOriginalEjbMethod( String name );

	public EmtEjbMethod getEjbMethod( String name );

	public EmtField getField( String name );

	public void removeField( EmtField emtField );

	/**
	 * Argument order is type first, then name.
	 */
	public EmtField addField( String type, String name ) throws EmtException;

	public Node getParentNode();

	public void setParentNode( Node parentNode );

	public ArrayList getRemovedEjbMethods();

	public ArrayList getEjbMethods();

	public ArrayList getRemovedFields();

	public ArrayList getFields();

	/**
	 * These three take no argument and return nothing, so despite the has prefix they set a
	 * combination of interfaces rather than report it. The boolean overloads below set one
	 * interface each, and the no-argument forms read it.
	 */
	public void hasBothLocalAndRemoteInterfaces();

	public void hasOnlyRemoteInterface();

	public void hasOnlyLocalInterface();

	public void hasLocalHomeInterface( boolean b );

	public void hasLocalInterface( boolean b );

	public void hasRemoteInterface( boolean b );

	public void hasHomeInterface( boolean b );

	public boolean hasLocalHomeInterface();

	public boolean hasLocalInterface();

	public boolean hasRemoteInterface();

	public boolean hasHomeInterface();

	public void setTransactionType( String transactionType );

	public String getTransactionType();

	public void setJndiLocalHomeName( String jndiLocalHomeName );

	public String getJndiLocalHomeName();

	public void setJndiHomeName( String jndiHomeName );

	public String getJndiHomeName();

	public void syncClassNames();

	public void syncPackages();

	public void sync();

	public void setDdName( String ddName );

	public String getDdName();

	/**
	 * whichClass is one int selector shared by getImports, setImports and addImport.
	 */
	public ArrayList getImports( int whichClass );

	public void setImports( int whichClass, ArrayList imports );

	public void addImport( int whichClass, String value );

	public int getBeanType();

	/**
	 * Each getOriginal package or class getter pairs with a current getter below. Only the current
	 * values have setters.
	 */
	public String getOriginalPkPkg();

	public String getOriginalLocalHomePkg();

	public String getOriginalLocalPkg();

	public String getOriginalHomePkg();

	public String getOriginalRemotePkg();

	public String getOriginalBeanPkg();

	public void setPkPkg( String pkPkg );

	public void setLocalHomePkg( String localHomePkg );

	public void setLocalPkg( String localPkg );

	public void setHomePkg( String homePkg );

	public void setRemotePkg( String remotePkg );

	public void setBeanPkg( String beanPkg );

	public String getPkPkg();

	public String getLocalHomePkg();

	public String getLocalPkg();

	public String getHomePkg();

	public String getRemotePkg();

	public String getBeanPkg();

	public String getOriginalPkClass();

	public String getOriginalLocalHomeClass();

	public String getOriginalLocalClass();

	public String getOriginalHomeClass();

	public String getOriginalRemoteClass();

	public String getOriginalBeanClass();

	public void setPkClass( String pkClass );

	public void setLocalHomeClass( String localHomeClass );

	public void setLocalClass( String localClass );

	public void setHomeClass( String homeClass );

	public void setRemoteClass( String remoteClass );

	public void setBeanClass( String beanClass );

	public String getPkClass();

	public String getLocalHomeClass();

	public String getLocalClass();

	public String getHomeClass();

	public String getRemoteClass();

	public String getBeanClass();

	public IEnterpriseBean getIEnterpriseBean();

	public void setIEnterpriseBean( IEnterpriseBean iEnterpriseBean );

	public void setPkFileUrl( Url pkFileUrl );

	public void setLocalHomeFileUrl( Url localHomeFileUrl );

	public void setLocalFileUrl( Url localFileUrl );

	public void setHomeFileUrl( Url homeFileUrl );

	public void setRemoteFileUrl( Url remoteFileUrl );

	public void setBeanFileUrl( Url beanFileUrl );

	public Url getPkFileUrl();

	public Url getLocalHomeFileUrl();

	public Url getLocalFileUrl();

	public Url getHomeFileUrl();

	public Url getRemoteFileUrl();

	public Url getBeanFileUrl();

	/**
	 * Unlike packages and class names, the original parent classes do have setters.
	 */
	public void setOriginalLocalHomeParentClass( String originalLocalHomeParentClass );

	public void setOriginalLocalParentClass( String originalLocalParentClass );

	public void setOriginalHomeParentClass( String originalHomeParentClass );

	public void setOriginalRemoteParentClass( String originalRemoteParentClass );

	public void setOriginalBeanParentClass( String originalBeanParentClass );

	public String getOriginalLocalHomeParentClass();

	public String getOriginalLocalParentClass();

	public String getOriginalHomeParentClass();

	public String getOriginalRemoteParentClass();

	public String getOriginalBeanParentClass();

	public void setLocalHomeParentClass( String lhParent );

	public void setLocalParentClass( String lParent );

	public void setHomeParentClass( String hParent );

	public void setRemoteParentClass( String rParent );

	public void setBeanParentClass( String bParent );

	public String getLocalHomeParentClass();

	public String getLocalParentClass();

	public String getHomeParentClass();

	public String getRemoteParentClass();

	public String getBeanParentClass();

	public boolean interfaceSwitched();

	/**
	 * Follows the same overload pattern: no argument reads the flag, and a boolean argument sets
	 * it.
	 */
	public boolean inUnstableState();

	public void inUnstableState( boolean b );
}
