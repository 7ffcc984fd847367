/*
 * Turns a filled-in EjbBeanState into generated EJB source. generate() picks a bean generator from
 * EjbGeneratorFactory by the state's bean type code, copies the state's names, classes and nodes
 * onto it, and deletes any existing bean and home source files. It then builds an
 * EJBInterfaceOptions from the same state and passes it to the generator. setEjbBeanState must be
 * called before generate(). Every failure, including an unknown type code or a missing factory, is
 * printed and ends in a VetoException.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.ejb.generator.EjbGenerator;
import com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory;
import com.borland.jbuilder.wizard.ejb.generator.EntityBeanGenerator;
import com.borland.jbuilder.wizard.ejb.generator.EntityBeanGeneratorFactory;
import com.borland.jbuilder.wizard.ejb.generator.SessionBeanGenerator;
import com.borland.jbuilder.wizard.ejb.generator.SessionBeanGeneratorFactory;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Vector;

public class EjbBeanGenerator
{
  /**
   * Holds the wizard's collected answers. It stays null until setEjbBeanState is called;
   * generate() reads it at once, so the resulting NullPointerException is caught below and becomes
   * a VetoException.
   */
  private EjbBeanState beanState;


  public EjbBeanGenerator()
  {
  }

  public void generate() throws VetoException
  {
    try
    {
      EjbGenerator generator = null;
      SessionBeanGenerator sessGen = null;
      EntityBeanGenerator entityGen = null;

      // Type code 3 and any code outside 0, 1, 2, 4 and 5 fall to default. A factory getter that
      // returns null has the same effect: generator stays null and the check after the switch
      // vetoes.
      switch (beanState.getBeanType())
      {
        case 0: // stateless session bean
                   SessionBeanGeneratorFactory factoryTemp = EjbGeneratorFactory.getStatelessSessionBeanGeneratorFactory();
                   if (factoryTemp != null)
                       generator = factoryTemp.getSessionBeanGenerator();

          break;
        case 1: // stateful session bean
                    factoryTemp = EjbGeneratorFactory.getStatefulSessionBeanGeneratorFactory();
                   if (factoryTemp != null)
                   {
                       generator = factoryTemp.getSessionBeanGenerator();
                       // Only the stateful branch needs the SessionBeanGenerator view, to pass the
                       // synchronous flag; the stateless branch leaves that flag at the
                       // generator's own setting.
                       sessGen =  (SessionBeanGenerator) generator;
                       sessGen.setSynchronous(beanState.isSynchronous());
                   }
          break;
        case 5: // CMP 2.0 entity bean
            EntityBeanGeneratorFactory factoryTemp20 = EjbGeneratorFactory.getCmp20EntityBeanGeneratorFactory();
            if (factoryTemp20 != null){
                generator = factoryTemp20.getEntityBeanGenerator();
            }
          break;
        case 4: // CMP 1.1 entity bean
            EntityBeanGeneratorFactory factoryTemp11 = EjbGeneratorFactory.getCmp11EntityBeanGeneratorFactory();
            if (factoryTemp11 != null){
                generator = factoryTemp11.getEntityBeanGenerator();
            }
          break;
        case 2: // BMP entity bean
            EntityBeanGeneratorFactory factoryTempBmp = EjbGeneratorFactory.getBmpEntityBeanGeneratorFactory();
            if (factoryTempBmp != null){
                generator = factoryTempBmp.getEntityBeanGenerator();
            }
            break;
        default:

          break;
      }
      // Reached with null when the type code is unsupported or its factory is absent; thrown
      // inside the try, so the catch prints it and throws a fresh VetoException.
      if (generator == null)
      {
        throw new VetoException();
      }
      generator.setBeanBaseClass(beanState.getBeanBaseClass());
      generator.setBeanClassName(beanState.getBeanClass());
      generator.setBeanName(beanState.getBeanName());
      generator.setJndiName(beanState.getJndiName());
      generator.setGenerateHeaders(beanState.isGenerateHeaders());
      generator.setRemoteClassName(beanState.getRemoteClass());
      generator.setEjbGroup(beanState.getEjbGroupNode());
      generator.setHomeClassName(beanState.getHomeClass());
      // No remote interface is generated here; the existing remote interface node from the state
      // is handed over on the next line instead.
      generator.setGenerateRemote(false);
      generator.setRemoteNode(beanState.getRemoteNode());

      // The project comes from the EJB group node, so that node must be set and belong to a
      // JBProject, or the call or cast fails and the catch vetoes.
      JBProject project = (JBProject) beanState.getEjbGroupNode().getProject();
      generator.setProject(project);

      // The bean class name is split into package and file name, e.g. "pkg.OrderBean" gives
      // package "pkg" and file "OrderBean.java" in that project.
      Url classFileUrl = EJBInterfaceGenerator.makeFileUrl(project, JotNames.
          getPackageFromFullClassName(beanState.getBeanClass()),
          JotNames.getShortClassName(beanState.getBeanClass()) + ".java");

      // Existing bean and home sources are deleted so the generator writes fresh files;
      // EjbBeanOptionsPage.checkPage asks the user to confirm the overwrite before this point.
      if (VFS.exists(classFileUrl))
      {
        VFS.delete(classFileUrl);
      }
      Url interfaceFileUrl = EJBInterfaceGenerator.makeFileUrl(project, JotNames.
          getPackageFromFullClassName(beanState.getHomeClass()),
          JotNames.getShortClassName(beanState.getHomeClass()) + ".java");
      if (VFS.exists(interfaceFileUrl))
      {
        VFS.delete(interfaceFileUrl);
      }
      // A second description of the same bean, built from the same state fields, which is what
      // generator.generate receives.
      EJBInterfaceOptions beanOptions = new EJBInterfaceOptions();
      beanOptions.setBeanClassName(beanState.getBeanClass());
      beanOptions.setBeanName(beanState.getBeanName());
      beanOptions.setBeanType(beanState.getBeanType());
      beanOptions.setHomeClassName(beanState.getHomeClass());
      beanOptions.setRemoteClassName(beanState.getRemoteClass());
      beanOptions.setGroupFileNode(beanState.getEjbGroupNode());
      beanOptions.setJndiName(beanState.getJndiName());
      // Entity codes 2, 4 and 5 get a one-field primary key named "key". A primitive name such as
      // "int" becomes the field type; any class name, e.g. "java.lang.Long", gives a String field
      // while the descriptor keeps "java.lang.Long" as its class name.
      if(beanState.isEntity()){
          PrimaryKeyDesc primaryKeyDesc=new PrimaryKeyDesc();
          String pkClass=beanState.getPrimaryKeyClass();
          primaryKeyDesc.setClassName(pkClass);
          String primitiveType="String";
          if (JotNames.isPrimitive(pkClass))
             primitiveType=pkClass;
          primaryKeyDesc.addKey(primitiveType, "key");
          beanOptions.setPrimaryKeyDesc(primaryKeyDesc);
          // The cast holds because every entity code above obtained its generator from an
          // EntityBeanGeneratorFactory.
          entityGen = (EntityBeanGenerator) generator;
          entityGen.setPrimaryKeyDesc(primaryKeyDesc);
          Vector cmpList=new Vector();
          // These are the getter names checked on the options page; never null, because
          // EjbBeanState.setGetters swaps null for an empty array.
          String[] cmpFields=beanState.getGetters();
          entityGen.setCmpFields(cmpFields);

      }
      generator.generate(beanOptions);
    }
    catch (Exception e)
    {
      // Any failure, from a setter, a VFS delete or generation, is printed here and then reported
      // to the wizard only as a plain VetoException.
      e.printStackTrace();
      throw new VetoException();
    }
  }

  public void setEjbBeanState(EjbBeanState state)
  {
     this.beanState=state;
  }



  public EjbBeanState getEjbBeanState()
  {
      return beanState;
  }




}
