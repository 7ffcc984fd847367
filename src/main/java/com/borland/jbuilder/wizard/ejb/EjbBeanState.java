/*
 * A mutable holder for the answers shared by the wizard pages and EjbBeanGenerator: names, class
 * names, the JNDI name, the group and remote nodes, the bean type code and the chosen CMP getters.
 * Besides plain accessors, it derives candidate CMP field names from the remote interface's getter
 * methods and tells entity type codes from session ones. saveChanges() stores the type code and
 * the header choice in global properties.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalIntegerProperty;

import java.util.Vector;

public class EjbBeanState
{

  private String beanName;
  private String beanBaseClass;

  private FileNode ejbGroupNode;
  private boolean synchronous;
  private String remoteClass;
  /**
   * Never null: it starts empty, and setGetters replaces null with an empty array.
   */
  private String [] getters = new String[0];
  private JavaFileNode remoteNode;
  private String primaryKeyClass;
  private String homeClass;
  private String beanClass;
  private String jndiName;
  private boolean generateHeaders;
  /**
   * The type code read by isEntity and EjbBeanGenerator: 0 stateless and 1 stateful session, 2
   * BMP, 4 CMP 1.1 and 5 CMP 2.0 entity. It defaults to 0.
   */
  private int beanType;

  /**
   * A global integer property under "wizards.ejbInterfaces" / "ejbType", default 0, that
   * saveChanges writes the type code to.
   */
  static final GlobalIntegerProperty ejbTypeProperty = new GlobalIntegerProperty("wizards.ejbInterfaces", "ejbType", 0);

  public EjbBeanState()
  {
       // The base class the generator receives unless setBeanBaseClass changes it.
       beanBaseClass = "java.lang.Object";
  }

  public String getBeanName()
   {
     return beanName;
   }

   /**
    *
    * @param beanName The beanName to set.
    */
   public void setBeanName(String beanName)
   {
     this.beanName = beanName;
   }

   /**
    *
    * @return Returns the beanBaseClass.
    */
   public String getBeanBaseClass()
   {
     return beanBaseClass;
   }

   /**
    *
    * @param beanBaseClass The beanBaseClass to set.
    */
   public void setBeanBaseClass(String beanBaseClass)
   {
     this.beanBaseClass = beanBaseClass;
   }

   /**
    *
    * @param ejbGroupNode The ejbGroupNode to set.
    */
   public void setEjbGroupNode(FileNode ejbGroupNode)
   {
     this.ejbGroupNode = ejbGroupNode;
   }

   /**
    *
    * @return Returns the ejbGroupNode.
    */
   public FileNode getEjbGroupNode()
   {
     return ejbGroupNode;
   }
   public boolean isSynchronous()
   {
     return synchronous;
   }
   public void setSynchronous(boolean synchronous)
   {
     this.synchronous = synchronous;
   }
   public String getRemoteClass()
   {
     return remoteClass;
   }
   public void setRemoteClass(String remoteClass)
   {
     this.remoteClass = remoteClass;
   }
   public String[] getGetters()
   {
     return getters;
   }
   public void setGetters(String[] getters)
   {
       if(getters==null){
          this.getters=new String[0];
       }else{

           this.getters = getters;
        }
   }
   /**
    * Requires remoteNode to be set and to belong to a JBProject. The source file is fetched again
    * when the Jot packages report that it needs rereading. Each method of the file's public class
    * whose name starts with "get", is longer than "get" and has no parameters becomes a property
    * name, except getClass, getPrimaryKey, getHandle and getEJBHome. If no public class is found,
    * the result is an empty array.
    */
   public String[] getPotentialGetters()
  {
    Vector returnVector = new Vector();

    JotPackages jp = ( (JBProject) getRemoteNode().getProject()).
        getJotPackages();

    JotSourceFile file = jp.getSourceFile(getRemoteNode().getUrl());
    if (jp.checkReread(file))
    {
      file = (JotSourceFile) jp.getFile(getRemoteNode().getUrl());
    }
    JotClass jc = EJBInterfaceGenerator.getPublicClass(file);

    if (jc != null)
    {
      JotMethod[] methods = jc.getMethods();
      for (int i = 0; i < methods.length; i++)
      {
        JotMethod m = methods[i];
        String methodName = m.getName();
        if ( (methodName.startsWith("get") &&
                      methodName.length() > 3) &&
                     (m.getParameters().length == 0))
        {
          if (!methodName.equals("getClass") &&
                        !methodName.equals("getPrimaryKey") &&
                        !methodName.equals("getHandle") &&
                        !methodName.equals("getEJBHome"))
          {
            // Drops "get" and lowercases the next character, e.g. "getOrderDate" becomes
            // "orderDate" and "getURL" becomes "uRL".
            methodName = methodName.substring(3, 4).toLowerCase() +
                methodName.substring(4);
            returnVector.addElement(methodName);
          }
        }
      }
    }
    String[] potentialGetters = new String[returnVector.size()];
    returnVector.toArray(potentialGetters);
    return potentialGetters;
  }
   public JavaFileNode getRemoteNode()
   {
     return remoteNode;
   }
   public void setRemoteNode(JavaFileNode remoteNode)
   {
     this.remoteNode = remoteNode;
   }
   public String getPrimaryKeyClass()
   {
     return primaryKeyClass;
   }
   public void setPrimaryKeyClass(String primaryKeyClass)
   {
     this.primaryKeyClass = primaryKeyClass;
   }
   public String getHomeClass()
   {
     return homeClass;
   }
   public void setHomeClass(String homeClass)
   {
    this.homeClass=homeClass;
   }
   public String getBeanClass()
   {
     return beanClass;
   }
   public void setBeanClass(String beanClass)
   {
     this.beanClass=beanClass;
   }
   public String getJndiName()
   {
       return jndiName;
   }
   public void setJndiName(String jndiName)
   {
      this.jndiName=jndiName;
   }
   public boolean isGenerateHeaders()
   {
     return generateHeaders;
   }
   public void setGenerateHeaders(boolean generateHeaders)
   {
      this.generateHeaders=generateHeaders;
   }

  /**
   * Persists the bean type code and the header choice; the header property belongs to
   * EJBInterfacesWizard.
   */
  public void saveChanges()
  {
    ejbTypeProperty.setInteger(getBeanType());
    EJBInterfacesWizard.generateHeadersProperty.setBoolean(isGenerateHeaders());
  }
  public boolean isEntity(){
    // BMP, CMP 1.1 and CMP 2.0 entity bean types
    return getBeanType()==2 ||
            getBeanType()==4 ||
            getBeanType()==5;
  }
  public void setBeanType(int beanType)
  {
     this.beanType=beanType;
  }

  public int getBeanType()
  {
      return beanType;
  }
}
