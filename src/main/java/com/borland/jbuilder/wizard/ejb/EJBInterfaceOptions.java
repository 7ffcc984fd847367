/*
 * Holds the wizard's choices for EJB interface generation as mutable fields behind plain setters
 * and getters. These include the bean type code, the home, remote and bean class names, the bean's
 * source file and node, the methods that can be exposed with their parallel selection flags, and
 * the primary key description. EJBInterfaceGenerator reads these to decide which files and methods
 * to write. The constructor sets the array fields to empty arrays, so their getters return
 * non-null values unless a caller sets null.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.FileNode;

public class EJBInterfaceOptions
{
  public final static String CATEGORY = "ejb";
  /**
   * Bean type codes stored in beanType. MESSAGE_DRIVEN counts as neither a session bean nor an
   * entity bean below.
   */
  public final static int STATELESS_SESSION = 0;
  public final static int STATEFUL_SESSION = 1;
  public final static int BMP_ENTITY = 2;
  public final static int CMP_10_ENTITY = 3;
  public final static int CMP_11_ENTITY = 4;
  public final static int CMP_20_ENTITY = 5;
  public final static int MESSAGE_DRIVEN = 6;

  public boolean isSession()
  {
    return getBeanType() == STATELESS_SESSION
        || getBeanType() == STATEFUL_SESSION;

  }

  /**
   * True for bean-managed beans and all three container-managed entity codes. The generator uses
   * this to decide whether to add finder methods to the home interface.
   */
  public boolean isEntity()
  {
    return getBeanType() == BMP_ENTITY
        || getBeanType() == CMP_11_ENTITY
        || getBeanType() == CMP_20_ENTITY
        || getBeanType() == CMP_10_ENTITY;
  }

  public void setGroupFileNode(FileNode groupFileNode0)
  {
    this.groupFileNode = groupFileNode0;
  }

  public FileNode getGroupFileNode()
  {
    return groupFileNode;
  }

  private String[] publicMembers;

  public void setPublicMembers(String[] publicMembers0)
  {
    this.publicMembers = publicMembers0;
  }

  public String[] getPublicMembers()
  {
    return publicMembers;
  }

  /**
   * Parallel to exposeMethods: the flag at index i decides whether method i goes into the remote
   * interface.
   */
  private boolean[] selectedMethods;

  public void setSelectedMethods(boolean[] selectedMethods0)
  {
    this.selectedMethods = selectedMethods0;
  }

  public boolean[] getSelectedMethods()
  {
    return selectedMethods;
  }

  private JotMethod[] exposeMethods;

  public void setExposeMethods(JotMethod[] exposeMethods0)
  {
    this.exposeMethods = exposeMethods0;
  }

  public JotMethod[] getExposeMethods()
  {
    return exposeMethods;
  }

  private JotSourceFile srcFile;

  public void setSrcFile(JotSourceFile srcFile0)
  {
    this.srcFile = srcFile0;
  }

  public JotSourceFile getSrcFile()
  {
    return srcFile;
  }

  private String dataSourceJndiName;
  private boolean associateDataSourceJndiName;
  private FileNode groupFileNode;

  public void setDataSourceJndiName(String dataSourceJndiName0)
  {
    this.dataSourceJndiName = dataSourceJndiName0;
  }

  public String getDataSourceJndiName()
  {
    return dataSourceJndiName;
  }

  public void setAssociateDataSourceJndiName(boolean associateDataSourceJndiName0)
  {
    this.associateDataSourceJndiName = associateDataSourceJndiName0;
  }

  public boolean isAssociateDataSourceJndiName()
  {
    return associateDataSourceJndiName;
  }

  private JavaFileNode node;

  public void setNode(JavaFileNode node)
  {
    this.node = node;
  }

  public JavaFileNode getNode()
  {
    return node;
  }

  private String poolName = null;

  public void setPoolName(String poolName0)
  {
    this.poolName = poolName0;
  }

  public String getPoolName()
  {
    return poolName;
  }

  /**
   * When this is null, no default findByPrimaryKey is generated.
   */
  private PrimaryKeyDesc primaryKeyDesc;

  public void setPrimaryKeyDesc(PrimaryKeyDesc primaryKeyDesc0)
  {
    this.primaryKeyDesc = primaryKeyDesc0;
  }

  public PrimaryKeyDesc getPrimaryKeyDesc()
  {
    return primaryKeyDesc;
  }

  private String jndiName;

  public void setJndiName(String jndiName0)
  {
    this.jndiName = jndiName0;
  }

  public String getJndiName()
  {
    return jndiName;
  }

  /**
   * A fully qualified name split at its last dot. When it is null, the remote interface is
   * skipped.
   */
  private String remoteClassName;

  public void setRemoteClassName(String remoteClassName0)
  {
    this.remoteClassName = remoteClassName0;
  }

  public String getRemoteClassName()
  {
    return remoteClassName;
  }

  private String homeClassName;

  public void setHomeClassName(String homeClassName0)
  {
    this.homeClassName = homeClassName0;
  }

  public String getHomeClassName()
  {
    return homeClassName;
  }

  private String beanName;

  public void setBeanName(String beanName0)
  {
    this.beanName = beanName0;
  }

  public String getBeanName()
  {
    return beanName;
  }

  private String beanClassName;

  public void setBeanClassName(String beanClassName0)
  {
    this.beanClassName = beanClassName0;
  }

  public String getBeanClassName()
  {
    return beanClassName;
  }

  /**
   * Defaults to 0, which is STATELESS_SESSION, until set.
   */
  private int beanType;

  public void setBeanType(int beanType0)
  {
    this.beanType = beanType0;
  }

  public int getBeanType()
  {
    return beanType;
  }

  /**
   * Starts with empty arrays so that generator loops over these fields run zero times instead of
   * failing.
   */
  public EJBInterfaceOptions()
  {
    this.associateDataSourceJndiName = false;
    this.dataSourceJndiName = null;
    this.exposeMethods = new JotMethod[0];
    this.selectedMethods = new boolean[0];
    this.groupFileNode = null;
    this.publicMembers = new String[0];
  }

}
