package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbMethodParent;
import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumCmrFieldType;
import com.borland.enterprise.xml.api.enum_.EnumMultiplicity;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtDataSource;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFileNotFoundException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EventSwitch;
import com.borland.jbuilder.enterprise.ejb.emt.FileExistsException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EmtReaderFactory;
import com.borland.jbuilder.enterprise.ejb.emt.writer.EmtWriter;
import com.borland.jbuilder.enterprise.ejb.emt.writer.EmtWriterFactory;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Tree root for one ejb-jar: keeps the bean and relation lists, the metadata jar and the package
 * sets in step with its child nodes, and fires events on each change.
 */
public class JbEmt extends JbEmtNode implements Emt {

   protected IEjbJar  iEjbJar;

   HashMap auxiliaryMap;
   HashMap readErrors;
   protected String  writerType;
   protected String  readerType;
   protected ArrayList  ejbRelations;
   protected ArrayList  beans;

   protected int serverType;

	/**
	 * Filled by removePackage, mostly when an entity bean moves a class to a new package;
	 * duplicates are ignored.
	 */
	private HashSet removedPackages;	// list of packages removed during EJB master list session
	/**
	 * Filled by registerPackage from registerBean and from package changes; duplicates are
	 * ignored.
	 */
	private HashSet packages;			// list of packages altered during EJB master list session

   //project used for getting paths to write files
   private JBProject project;

   /**
    * Only entity bean events are handled; for each class kind whose package changed, the new
    * package is registered and the old one marked removed.
    */
   public void emtEjbChanged(EmtEvent e) {
      // make sure we have an event from an entity bean change, if not, just leave
      if (e.getSource() instanceof EmtEntityBean) {
         EmtEnterpriseJavaBean bean = (EmtEntityBean)e.getSource();
         if (bean == null) { return; }
         // Both the old and new package must be non-null and differ, so a bean with no recorded
         // original package never marks anything removed.
         if (bean.getOriginalBeanPkg() != null && bean.getBeanPkg() != null && !bean.getOriginalBeanPkg().equals(bean.getBeanPkg())) {
            registerPackage(bean.getBeanPkg());
            removePackage(bean.getOriginalBeanPkg());
         }
         // Remote, local, local home and home packages are tracked only when the bean has that
         // interface, so a leftover package name for a missing interface is ignored.
         if (bean.getOriginalRemotePkg() != null && bean.getRemotePkg() != null && !bean.getOriginalRemotePkg().equals(bean.getRemotePkg()) && bean.hasRemoteInterface()) {
            registerPackage(bean.getRemotePkg());
            removePackage(bean.getOriginalRemotePkg());
         }
         if (bean.getOriginalLocalPkg() != null && bean.getLocalPkg() != null && !bean.getOriginalLocalPkg().equals(bean.getLocalPkg()) && bean.hasLocalInterface()) {
            registerPackage(bean.getLocalPkg());
            removePackage(bean.getOriginalLocalPkg());
         }
         if (bean.getOriginalLocalHomePkg() != null && bean.getLocalHomePkg() != null && !bean.getOriginalLocalHomePkg().equals(bean.getLocalHomePkg()) && bean.hasLocalHomeInterface()) {
            registerPackage(bean.getLocalHomePkg());
            removePackage(bean.getOriginalLocalHomePkg());
         }
         if (bean.getOriginalHomePkg() != null && bean.getHomePkg() != null && !bean.getOriginalHomePkg().equals(bean.getHomePkg()) && bean.hasHomeInterface()) {
             registerPackage(bean.getHomePkg());
             removePackage(bean.getOriginalHomePkg());
         }
         if (bean.getOriginalPkPkg() != null && bean.getPkPkg() != null && !bean.getOriginalPkPkg().equals(bean.getPkPkg())) {
            registerPackage(bean.getPkPkg());
            removePackage(bean.getOriginalPkPkg());
         }
      }
   }

   /**
    * Returns a fresh empty set when none was made, so callers may iterate without a null check,
    * but adding to that copy has no effect on this node.
    */
   public HashSet getRemovedPackages() {
   	if(removedPackages==null)
   		return new HashSet();
   	return removedPackages;
   }
   public void removePackage(String pkg) {
   	if(removedPackages==null)
   		removedPackages = new HashSet();

   	if(!removedPackages.contains(pkg))
   		removedPackages.add(pkg);
   }

   /**
    * Same as getRemovedPackages: an empty set is returned when none was made.
    */
   public HashSet getPackages() {
   	if(packages==null)
   		return new HashSet();
   	return packages;
   }
   public void registerPackage(String pkg) {
   	if(packages==null)
   		packages = new HashSet();

   	if(!packages.contains(pkg))
   		packages.add(pkg);
   }

   //removes all EmtEjbRelations that reference (bean) from ejbRelations list
   protected void removeDependentRelationships(EmtEnterpriseJavaBean bean) {
      if (bean instanceof EmtEntityBean) {
         //find Relations with either Alpha or Omega side of the EmtEjbRelation that calls remove
         //  then call remove on those nodes
         EmtEjbRelation currentRelation;
         // Matches are gathered first and removed after the loop, because removeEjbRelation
         // changes ejbRelations while it is being iterated.
         ArrayList removeList = new ArrayList();
         Iterator iterator = getEjbRelations().iterator();

         while(iterator.hasNext()) {
            currentRelation = (EmtEjbRelation)(iterator.next());

            EmtEntityBean alpha = currentRelation.getBeanAlpha();
            EmtEntityBean omega = currentRelation.getBeanOmega();

            if(  (alpha != null) && alpha.equals(bean) ) {
               removeList.add(currentRelation);
            }

            // A relation from a bean to itself matches both sides and is added twice; the second
            // removal finds nothing left to remove in the list.
            if(  (omega != null) && omega.equals(bean) ) {
               removeList.add(currentRelation);
            }
         }
         int length = removeList.size();
         for (int i=0; i<length; i++) {
            removeEjbRelation((EmtEjbRelation)removeList.get(i));
         }
         // Event 1210 is fired again after the per-relation events from removeEjbRelation.
         fire(1210);
      }
   }


   //getWriterType()
   public String getWriterType() { return writerType; }
   //getReaderType()
   public String getReaderType() { return readerType; }

   /**commit files for this bean (does file save and takes all of the steps necessary
    * to make sure that what is written will agree with iEjb)
    * @param bean the bean to commit
    */
   public EjbFileList commitBean (EmtEnterpriseJavaBean bean, boolean overwrite)
         throws EmtException
   {
      //obtain a writer using WriterFactory method
      EmtWriterFactory factory = new EmtWriterFactory();
      // The writer class is chosen through writerType, so the reader and writer set in the
      // constructor or restoreEmt decide how files are written.
      EmtWriter writer = factory.createWriter(this);

      //check to see if, in fact, we SHOULD be writing
      if(!overwrite) writer.testWriteBean(project, bean);

      //commit the bean to disk
      writer.setForceRename(overwrite);
      // With overwrite, force-rename is set so existing files are replaced.
      EjbFileList returnList = writer.writeBean(project, bean);

      //refresh the project tree, so that any new files will be visible
      Browser.getActiveBrowser().getProjectView().refreshTree();

      //return the new (if available) or original "filelist" for the specified bean
      return returnList;
   }

   //commits without forcing an overwrite of existing files
   public EjbFileList commitBean (EmtEnterpriseJavaBean bean) throws EmtException {
      return commitBean(bean, false);
   }

   /**
    * Runs only the pre-write check for one bean; nothing is written.
    */
   public void testCommitBean(EmtEnterpriseJavaBean bean) throws FileExistsException, EmtException {
      //obtain a writer using WriterFactory method
      EmtWriterFactory factory = new EmtWriterFactory();
      EmtWriter writer = factory.createWriter(this);

      //check to see if, in fact, we SHOULD be writing
      writer.testWriteBean(project, bean);
   }
   /**test whether this tree can be committed
    * @throws FileExistsException this exception is thrown when testWrite()
    * finds a preexisiting file of the files that EMT wants to write to
    */
   public void testCommit() throws FileExistsException, EmtException {
        EmtWriterFactory factory = new EmtWriterFactory();
        EmtWriter writer = factory.createWriter(this);
        writer.testWrite(project);
    }



   /**
    * Same order as commitBean: test unless overwriting, set force-rename, write, then refresh the
    * project tree (once the current event is done).
    */
   public EjbFileList[] commit(boolean overwrite) throws EmtException {
      //obtain a writer using WriterFactory method
      EmtWriterFactory factory = new EmtWriterFactory();
      EmtWriter writer = factory.createWriter(this);

      //check to see if, in fact, we SHOULD be writing
      if(!overwrite) writer.testWrite(project);
      //commit the EMT to disk
      writer.setForceRename(overwrite);
      EjbFileList[] returnList = writer.write(project);


      //refresh the project tree, so that any new files will be visible; later, as the commit
      //may run while the tree itself asks a module node for its children (its buffer's content)
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          Browser.getActiveBrowser().getProjectView().refreshTree();
        }
      });


      //return the new (if available) or original "filelist"
      return returnList;
   }

   //commits without forcing an overwrite of existing files
   public EjbFileList[] commit() throws EmtException {
      return commit(false);
   }



   /**delete this EmtEjbRelation (disconnects metadata and removes node too).
    *@param relation the EmtEjbRelation to delete
    */
   public void removeEjbRelation(EmtEjbRelation relation) {
      // When ejbRelations is null nothing happens, not even the metadata removal or the event.
      if (this.ejbRelations != null) {
         this.ejbRelations.remove(relation);

         IEjbRelation iRelation = relation.getIEjbRelation();
         // The relation is removed from the jar metadata as well as from the tree, so it is not
         // written out again.
         iEjbJar.removeRelationship(iRelation);//remove from metadata
         relation.cleanup();
         removeChild(relation);
         fire(1210);
      }
   }


   /**add an EmtEjbRelation between two entity beans
    * @param alphaBean the alpha side of the EmtEjbRelation
    * @param omegaBean the omega side of the EmtEjbRelation
    */
   public EmtEjbRelation addEjbRelation(EmtEntityBean alphaBean, EmtEntityBean omegaBean) throws EmtException {
      // give each EmtEjbRelation a valid/unused name.

      String name = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(EmtUtil.lowerCaseFirstChar(alphaBean.getName())))).append("-").append(EmtUtil.lowerCaseFirstChar(omegaBean.getName()))));
     // Names are made unique by adding a suffix: with "order-item" taken, the next tries are
     // "order-item0" and then "order-item1".
     String origName = name;
     int offset = -1;
     Collection relations = getEjbRelations();
     ArrayList existingRelationNames = new ArrayList();
     if (relations != null) {
        for (Iterator i = relations.iterator(); i.hasNext();) {
           existingRelationNames.add(((EmtEjbRelation)i.next()).getName());
        }
     }
     while (existingRelationNames.contains(name)) {
        offset ++;
        name = String.valueOf(String.valueOf(origName)).concat(String.valueOf(String.valueOf(offset)));
     }

      //create the relation
      EmtEjbRelation relation = new JbEmtEjbRelation(name, alphaBean, omegaBean,
                           iEjbJar.addRelationship());
      registerEjbRelation(relation);

     return relation;
   }



   /**rebuild an EmtEjbRelation from an IEjbRelation
    * @param tmpIEjbRelation the IEjbRelation to rebuild from
    */
   public void rebuildEjbRelation(IEjbRelation tmpIEjbRelation) throws EmtException {
      // Multiplicity codes: 1 is one-to-one, 2 is alpha one and omega many, 4 is alpha many and
      // omega one, 3 is many-to-many.
      int multiplicity;

      IEjbRelation rel = tmpIEjbRelation;

      // Role 0 is taken as the alpha side and role 1 as the omega side, so the role order in the
      // metadata sets the direction.
      String alphaName = rel.getEjbRelationshipRole(0).getSourceEjbName();
      String omegaName = rel.getEjbRelationshipRole(1).getSourceEjbName();

      EmtEntityBean alpha = (EmtEntityBean)getEnterpriseJavaBean(alphaName, 4417);
      EmtEntityBean omega = (EmtEntityBean)getEnterpriseJavaBean(omegaName, 4417);

         // A relation whose beans were not loaded as entity beans, for example after a read error,
         // is skipped silently.
         if(alpha==null || omega==null)
            return;

      int dependent;

      // Dependent is 2 when the omega role has a CMR field, so navigation also runs back from
      // omega; otherwise it is 1.
      if (rel.getEjbRelationshipRole(1).getCmrFieldName() != null) {
         dependent = 2;
      }else{
         dependent = 1;
      }

      String multOne = ((com.borland.enterprise.util.Enum) EnumMultiplicity.ONE).getText();
      String alphaMult = rel.getEjbRelationshipRole(0).getMultiplicity();
      String omegaMult = rel.getEjbRelationshipRole(1).getMultiplicity();

      if (alphaMult.equals(multOne)) {
         if (omegaMult.equals(multOne)) {
            multiplicity = 1;
         }else{
            multiplicity = 2;
         }
      } else {
         if (omegaMult.equals(multOne)) {
            multiplicity = 4;
         }else{
            multiplicity = 3;
         }
      }

      boolean useCollections = true;

      // Collections are kept unless alpha's CMR field type is Set; one-to-one relations always
      // keep the default.
      if (multiplicity != 1
          && rel.getEjbRelationshipRole(0).getCmrFieldType() != null
          && rel.getEjbRelationshipRole(0).getCmrFieldType().equals(((com.borland.enterprise.util.Enum) EnumCmrFieldType.SET)
                                                            .getText())) {
         useCollections = false;
      }

      EmtEjbRelation relation = (new JbEmtEjbRelation(rel.getName(), alpha, omega,
                    rel, multiplicity,
                    dependent, rel.getEjbRelationshipRole(0).isCascadeDelete(),
                    rel.getEjbRelationshipRole(1).isCascadeDelete(),useCollections));

      registerEjbRelation(relation);
   }


   public EmtEjbRelation getEjbRelation(String nameString) {
      EmtEjbRelation returnValue = null;

      if (ejbRelations != null) {
            returnValue = (EmtEjbRelation)EmtUtil
                     .getNamedObjectFromCollection(ejbRelations, nameString);
      }

     return returnValue;
   }


   /**get the collection of EmtEjbRelations
    */
   public Collection getEjbRelations() {
      Collection returnValue;

      if (ejbRelations != null) {
         returnValue = ejbRelations;
      } else {
         returnValue = new ArrayList();
      }

      return returnValue;
   }


   /**Remove a bean.
    * @param bean the bean to remove
    */
   public void removeEnterpriseJavaBean ( EmtEnterpriseJavaBean bean, boolean removeFiles) {

      // Relations go first, while the bean is still in the lists, so no relation is left pointing
      // at a removed bean.
      removeDependentRelationships(bean);// remove the EmtEjbRelations that
                                           //reference this bean
      //remove (from metadata)
      IEnterpriseBean iEnterpriseBean = bean.getIEnterpriseBean();
      if(iEnterpriseBean!=null) iEjbJar.removeEjb(iEnterpriseBean);

      Collection transes = iEjbJar.getContainerTransList();
      Collection methods;
      Iterator transIter;
      Iterator methodIter;

      if (transes != null) {
         for (transIter = transes.iterator(); transIter.hasNext();) {
            IContainerTrans element = (IContainerTrans)transIter.next();
            methods = element.getMethodList();
            if(methods!=null) {
               for (methodIter = methods.iterator(); methodIter.hasNext();) {
                  IEjbMethod iMethod = (IEjbMethod)methodIter.next();
                  // Container-transaction methods are matched only by EJB name, so every method
                  // entry for this bean is removed.
                  if (iMethod.getEjbName().equals(bean.getName())) {
                     element.removeMethod(iMethod);
                  }
               }
            }
         }
      }

      //remove the ejb containerTrans which should now be empty from the EjbJar

      transes = iEjbJar.getContainerTransList();
      if (transes != null) {
         ArrayList emptyTranses = new ArrayList();
         for (transIter = transes.iterator(); transIter.hasNext();) {
            IEjbMethodParent ejbMethodParent = (IEjbMethodParent)transIter.next();
            methods = ejbMethodParent.getMethodList();
            // Empty container-trans entries are gathered here and removed from the jar after
            // the loop.
            if(methods == null || methods.size() == 0)
               emptyTranses.add(ejbMethodParent);
         }
         for (int i=0; i<emptyTranses.size(); i++)
            iEjbJar.removeContainerTrans((IContainerTrans)emptyTranses.get(i));
      }

      if(removeFiles)
         EmtUtil.cleanupFiles(bean);

      removeChild(bean);

      //remove from the beans list
      beans.remove(bean);
      fire(1110);
   }

   public void removeEnterpriseJavaBean(EmtEnterpriseJavaBean bean)  {
      removeEnterpriseJavaBean(bean,true);
   }




   //registers a EmtEjbRelation in the EmtEjbRelation list
   protected void registerEjbRelation(EmtEjbRelation relation) {
       // A relation that is already registered is ignored, so no duplicate child is added and no
       // second event fires.
       if (!ejbRelations.contains(relation)) {
           ejbRelations.add(relation);

           try {
              // A failure to add the child node is only printed; the relation stays in the list
              // and the event still fires.
              addChild(relation);
           } catch(Exception err) {
              err.printStackTrace();
           }
           fire(1200);
       }
   }


   //registers a Enterprise Bean in the Enterprise Bean list
   protected void registerBean(EmtEnterpriseJavaBean bean) {

      // No duplicate check here, unlike registerEjbRelation; reading the same bean twice adds it
      // twice.
      beans.add(bean);

      // Bean and primary key packages are always registered; the interface packages only when that
      // interface exists.
      registerPackage(bean.getBeanPkg());
      registerPackage(bean.getPkPkg());
      if(bean.hasRemoteInterface()) {
      	registerPackage(bean.getRemotePkg());
      }
      if(bean.hasLocalInterface()) {
      	registerPackage(bean.getLocalPkg());
   	}
   	if(bean.hasHomeInterface()) {
      	registerPackage(bean.getHomePkg());
   	}
      if (bean.hasLocalHomeInterface())
         registerPackage(bean.getLocalHomePkg());



      //register bean for change event respond
      bean.addListener(this);

      try {
         addChild(bean);
      } catch(Exception err) {
         err.printStackTrace();
      }
      fire(1100);
   }

   // returns the name, or the name with a numeric suffix if a child already uses it
   private String uniqueChildName(String name) {
      // Suffixes start at 1: with "Order" taken, the next tries are "Order1" and then "Order2".
      String newName = new StringBuffer(name).toString();
      String origName = new StringBuffer(name).toString();
      int offset = 1;

      if (getChild(origName) != null) {
         while (getChild(newName) != null) {
            newName = new StringBuffer(String.valueOf(String.valueOf(origName)).concat(String.valueOf(String.valueOf(String.valueOf(offset))))).toString();
            offset ++;
         }
      } else {
         newName = name;
      }
      return newName;
   }

   /**Add a bean to an ejb-jar
    * @param name the bean name
    * @param beanPkg the fully qualified package that the bean will reside in
    * @param type the type of the bean
    * @param dataSource the data source for this bean
    * @returns the EmtEnterpriseJavaBean now part of the EmtInterface tree
    * @throws EmtException if the name is null or the type is unknown
    */
   public EmtEnterpriseJavaBean addEnterpriseJavaBean ( String name,
                                                    String beanPkg,
                                                    int type,
                                                    EmtDataSource dataSource )
      throws EmtException
   {
      // The name is made a proper class name and given a unique suffix before any metadata is
      // added.
      if(name == null)
         throw new EmtException(ResMessages.getMessage(8));

      String newName = uniqueChildName(EmtUtil.properClassName(name));
      //attach an iEnterpriseBean to the IEjbjar according to the bean type
      JbEnterpriseJavaBeanFactory beanFactory = new JbEnterpriseJavaBeanFactory();
      EmtEnterpriseJavaBean bean = null;

      // Type codes: 4608 is session, 4417 is entity, 5120 is message-driven, the same codes
      // getEnterpriseJavaBean uses.
      switch(type) {
         case 4608:
            bean = beanFactory.createEnterpriseJavaBean(newName,
                                                        beanPkg,
                                                        type,
                                                        dataSource,
                                                        //add iSessionBean to iEjbJar
                                                        // and use for iEnterpriseBean
                                                        this.iEjbJar.addSessionBean() );
         break;

         case 4417:
            //attach an iEntityBean to the IEjbjar as iEnterpriseBean for EntityBean
            bean = beanFactory.createEnterpriseJavaBean(newName,
                                                        beanPkg,
                                                        type,
                                                        dataSource,
                                                     this.iEjbJar.addEntityBean());
            ((EmtEntityBean)bean).setPersistenceType(((com.borland.enterprise.util.Enum) EnumPersistenceType.CONTAINER).getText());
            ((EmtEntityBean)bean).setCmpVersion(((com.borland.enterprise.util.Enum) EnumCmpVersion.TWO_X).getText());
            ((EmtEntityBean)bean).setReentrant(false);
         break;

         case 5120:
            //add iMessageDrivenBean to iEjbJar and use for iEnterpriseBean
            bean = beanFactory.createEnterpriseJavaBean(newName,
                                                        beanPkg,
                                                        type,
                                                        dataSource,
                                                      this.iEjbJar.addMessageDrivenBean());
         break;

         default:
         // An unknown type throws before anything is added to the jar metadata.
         throw new EmtException(ResMessages.getMessage(5));
      }
      //register the bean in the beans list
      registerBean(bean);

      return bean;
   }



   /**Read in an  EmtEnterpriseJavaBean (create the structures for the
    * enterprisejavabean and add it to the model tree)
    * @param iEnterpriseBean the IEnterprisebean to use for creation of the
    * enterprisejavabean
    */
   public EmtEnterpriseJavaBean readEnterpriseJavaBean(IEnterpriseBean iEnterpriseBean) throws EmtException {
      EmtReaderFactory factory = new EmtReaderFactory();

      EmtEnterpriseJavaBean bean = factory.createReader(this).read(iEnterpriseBean);

      registerBean(bean);

      return bean;
   }


   public EmtEnterpriseJavaBean readEnterpriseJavaBean(EjbFileList group) throws EmtException {
      EmtReaderFactory factory = new EmtReaderFactory();

      EmtEnterpriseJavaBean bean = factory.createReader(this).read(group);

      registerBean(bean);

      return bean;
   }

   public EmtEnterpriseJavaBean readEnterpriseJavaBean(String name, String packageString) throws EmtException {
      EmtReaderFactory factory = new EmtReaderFactory();

      EmtEnterpriseJavaBean bean = factory.createReader(this).read(name, packageString);

      registerBean(bean);

      return bean;
   }

   /**get a bean by name
    * @param name the name of the EmtEnterpriseJavaBean to retrieve
    * @returns a EmtEnterpriseJavaBean or subclass thereof with the specified
    * name or null if it is not found
    */
   public EmtEnterpriseJavaBean getEnterpriseJavaBean(String name, int type) {
      EmtEnterpriseJavaBean bean;

      Iterator j = beans.iterator();

      while (j.hasNext()) {
         bean = (EmtEnterpriseJavaBean)j.next();
         // The first bean with this name and the asked-for kind is returned; an unknown type code
         // always gives null.
         if (bean.getName().equals(name)) {
            switch(type) {
               case 4417:
                  if (bean instanceof EmtEntityBean) {
                     return bean;
                  }
               break;
               case 4608:
                  if (bean instanceof EmtSessionBean) {
                     return bean;
                  }
               break;
               case 5120:
                  if (bean instanceof EmtMessageDrivenBean) {
                     return bean;
                  }
               break;
               default: //do nothing
            }
         }
      }

      return null;
   }

   /**get the list of beans that reside in the ejb-jar
    * @returns a list of EmtEnterpriseJavaBeans
    */
   public ArrayList getEnterpriseJavaBeans() {
      return beans;
   }



   public int getServerType() { return serverType; }
   public void setServerType(int newServerType) {
      this.serverType = newServerType;
   }

   public void setIEjbJar(IEjbJar newIEjbJar) {
      this.iEjbJar = newIEjbJar;}

   public IEjbJar getIEjbJar() { return iEjbJar; }


   public void setProject(JBProject p) {
      project = p;
   }
   public JBProject getProject() { return project; }

   // Goes over each iEjbRelation in this and creates an EmtEjbRelation for it.
   protected void rebuildRelationships() throws EmtException {
      Collection iEjbRelations = getIEjbJar().getRelationshipList();
      if (iEjbRelations != null) {
         Iterator i = iEjbRelations.iterator();
         while (i.hasNext()) {
            rebuildEjbRelation((IEjbRelation)i.next());
         }
      }
   }

   /**
    * Read all the EnterpriseJavaBeans defined by the iEjbJar
    @see IEjbJar.getEjbList
    */
   public void readEnterpriseJavaBeans() throws EmtException {
      // A bean that fails to read is printed and skipped, so the other beans still load; relations
      // are rebuilt after all of them.
      Collection collection = iEjbJar.getEjbList();
      Iterator  iterator = (collection==null) ? null : collection.iterator();
      while (iterator!=null && iterator.hasNext()) {
         IEnterpriseBean element = (IEnterpriseBean)iterator.next();

         try {
           readEnterpriseJavaBean(element);
         } catch(EmtException err) {
           err.printStackTrace();
         }
      }
      // Relations are built here, after every bean exists, because rebuildEjbRelation looks up
      // both sides by name.
      rebuildRelationships();
   }





   /**read the beans found in the specified groups
   * @param group an array of the file lists of the beans to read
   */
   public void readEnterpriseJavaBeans(EjbFileList[] group) throws EmtException {
      for (int i=0; i<group.length; i++) {
         try {
            // Only file-not-found errors are recorded, keyed by the file list; any other
            // EmtException stops the whole read.
            readEnterpriseJavaBean(group[i]);
         }catch(EmtFileNotFoundException err) {
            // present this file as read error to user
         readErrors.put((Object)group[i], (Object)err);
         }
      }
      rebuildRelationships();
   }


   protected void parseRelationships(Collection iEjbRelations) throws EmtException {
     if (iEjbRelations != null) {
        for (Iterator i = iEjbRelations.iterator(); i.hasNext(); ) {
           rebuildEjbRelation((IEjbRelation)i.next());
        }
     }
   }

   /**
    * restore an Emt in memory using a iEjbJar.
    *
    @param newIEjbJar the iEjbJar to rebuild the EMT tree from
   *
   @throws EmtException if something goes wrong along the way
   */
   public void restoreEmt(IEjbJar newIEjbJar) throws EmtException {

      // This always switches to the class-based reader and writer, whatever the constructor set.
      iEjbJar = newIEjbJar;

      //set up the reader and writer for class based reading and writing
      readerType = "com.borland.jbuilder.enterprise.ejb.emt.cls.reader.ClsEmtReader";
      writerType = "com.borland.jbuilder.enterprise.ejb.emt.cls.writer.ClsEmtWriter";

      Collection iEjbRelations = newIEjbJar.getRelationshipList();

      // The relation list was taken before the beans were read. Relations are built by
      // readEnterpriseJavaBeans and again by parseRelationships, and duplicates are dropped only
      // if the relation classes compare equal.
      readEnterpriseJavaBeans();   //rebuilds EJB's

      //Read in the relations
      parseRelationships(iEjbRelations);

   }


   /**
    * restore an Emt using specified EjbFileList[].
    *
    * @param entourages an array of file list groups to rebuild the tree from
    * @throws EmtException if something goes wrong along the way.
   */
   public void restoreEmt(EjbFileList[] entourages) throws EmtException {

      //Get a list of the previously defined relationships
      Collection iEjbRelations = iEjbJar.getRelationshipList();

      readEnterpriseJavaBeans(entourages);

      //Read in the relations
      parseRelationships(iEjbRelations);

   }



   //sets up the structures (arrays, reader, writer, ejb jar)
   public void makeInternalStructures(String iReaderType,
                                      String iWriterType,
                                      IEjbJar iIEjbJar)
   {
      // Lists are replaced, not cleared; the package sets and read errors are kept.
      beans = new ArrayList();
      ejbRelations = new ArrayList();
      readerType = iReaderType;
      writerType = iWriterType;

      iEjbJar = iIEjbJar;
   }

   public boolean hasReadErrors() {
      if (readErrors.size() > 0) {
         return true;
      }
      return false;
   }

   public HashMap getReadErrors() {
      return readErrors;
   }


   /**
    * Every container is made here so later calls need no null checks.
    */
   public JbEmt(String   emtName,
                 JBProject p,
                 String _readerType,
                 String _writerType,
                 IEjbJar  _iEjbJar) throws EmtException {

      super(emtName,null);

      project = p;



      readerType = _readerType;
      writerType = _writerType;
      iEjbJar = _iEjbJar;

      //create emt containers
      beans = new ArrayList();
      ejbRelations = new ArrayList();
      packages = new HashSet();
      removedPackages = new HashSet();
      readErrors = new HashMap();
      auxiliaryMap = new HashMap();

   }
   //normal JBuilder constructor (calls more general constructor)
   public JbEmt(String provName, JBProject p, IEjbJar _iEjbJar) throws EmtException {
      this(provName, p, "com.borland.jbuilder.enterprise.ejb.emt.jb.reader.JbEmtReader",
                     "com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbEmtWriter",
                     _iEjbJar);
   }


   /**default constructor; creates empty containers and enables events.
      */
    public JbEmt() throws EmtException {

      beans = new ArrayList();
      ejbRelations = new ArrayList();
      packages = new HashSet();
      removedPackages = new HashSet();
      readErrors = new HashMap();
      auxiliaryMap = new HashMap();

      this.eventSwitch = EventSwitch.instance();
      eventSwitch.suppressEvents(false);

   }
}
