/*
 * Turns a cached set of EJB deployment descriptors into a generated set and, when asked, writes
 * changes back into the EJB group file. convert first calls createInterfaceFromDescriptors, which
 * finds the generic descriptor, records the newest timestamp in descriptorDate and parses the
 * descriptors into iEjbJar and descriptorPair. It then seeds a list with the generic descriptor
 * and lets the subclass's generate append the rest. needToUpdate compares those results with the
 * cached dds using descriptorDate, which decides between merging them into the group file and
 * returning the cached copies. Static helpers resolve a bean's DataSource by JNDI name and list
 * the callable methods of a source interface.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.module.IModule;
import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IResourceRef;
import com.borland.enterprise.xml.api.IResourceRefParent;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceGenerator;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractDescriptorConversion{

  protected EJBGRPFileNode ejbGrpNode;
  /**
   * Cached descriptors passed to the constructor; they are both the input of
   * createInterfaceFromDescriptors and the reference that needToUpdate and convert look names up
   * in.
   */
  protected DeploymentDescriptor[] dds;
  protected DeploymentDescriptor ddGeneric;
  protected DescriptorPair descriptorPair;
  protected IEjbJar iEjbJar;
  /**
   * Largest timestamp among the filtered cached descriptors, reset to 0 on each
   * createInterfaceFromDescriptors call.
   */
  protected long descriptorDate;
  /**
   * May be null, in which case messages go to the console instead.
   */
  protected BuildReport report;


  // returns the JNDI name of the bean's DataSource resource reference, or null
  public static String
         getBeanDataSourceName(
                     IAccessibleBean bean)
  {
    String jndiName = null;

    // The bean must also implement IResourceRefParent, or this cast throws ClassCastException.
    Collection refCol = ((IResourceRefParent)bean).getResourceRefList();

    if ((refCol == null) || refCol.isEmpty())
      return jndiName;

    Iterator refIt = refCol.iterator();
    // Only refs of type javax.sql.DataSource count; one whose JNDI name is null is passed over, so
    // the result is the first non-null name, or null if there is none.
    while (refIt.hasNext()) {
      IResourceRef ref = (IResourceRef)refIt.next();

      if ("javax.sql.DataSource".equals(ref.getResType())) {
        jndiName = ref.getJndiName();
        if (jndiName != null)
          break;
      }
    }
    return jndiName;
  }


  public static IJdbc1Datasource
         getBeanDataSource(
         IAccessibleBean bean,
         IEjbJar ejbJar) {

    IJdbc1Datasource ds = null;
    String jndiName = getBeanDataSourceName( bean );

    try {
      // Without a JNDI name or a jar there is nothing to match, so null is returned.
      if ((jndiName != null) && (ejbJar != null)){
        Collection col = ejbJar.getDatasourceList();
        if (col != null) {
          Iterator it = col.iterator();
          while (it.hasNext()) {
            IJdbc1Datasource curDs = (IJdbc1Datasource)it.next();
            // Matches by exact JNDI name against the jar's datasource list; any exception is
            // printed and yields null.
            if (jndiName.equals(curDs.getJndiName())) {
              ds = curDs;
              break;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return ds;
  }

  protected static JotMethod[] getJotMethods(JavaFileNode  interfaceNode){
    if(interfaceNode != null) {
      try{
        JBProject projectNode = (JBProject)interfaceNode.getProject();
        JotPackages jotPkgs = projectNode.getJotPackages();
        JotSourceFile jsrcFile =  jotPkgs.getSourceFile(interfaceNode.getUrl());
        // When checkReread reports the cached source is stale, the file is fetched again so the
        // class seen below is current.
        if (jotPkgs.checkReread(jsrcFile))
          jsrcFile = (JotSourceFile)jotPkgs.getFile(interfaceNode.getUrl());

        JotClassSource publicMainClass =
         EJBInterfaceGenerator.getPublicClass(jsrcFile);
        return getAccessibleMethods(publicMainClass);

      }catch(Exception ex){
        ex.printStackTrace();
      }
    }
    // Reached when the node is null or any step above failed, so callers always get an array,
    // never null.
    return new JotMethod[0];
  }

  private static JotMethod[]
           getAccessibleMethods(JotClassSource publicMainClass) {
    ArrayList accessibleMethodsList = new ArrayList();
    if (publicMainClass != null) {
      boolean checkSuper =
        !publicMainClass.isInterface(); // Classes include inherited methods; interfaces use only declared ones.
      JotMethod[] candidateMethods = checkSuper ? publicMainClass.getMethods() : publicMainClass.getDeclaredMethods();
      for (int mi = 0; mi < candidateMethods.length; mi++) {
        int mods = candidateMethods[mi].getModifiers();
        // Drops private, protected and static members; package-private and public instance methods
        // stay, e.g. a public static helper on the interface is skipped.
        if ((mods & (Modifier.PRIVATE | Modifier.PROTECTED | Modifier.STATIC)) != 0)
          continue;
        accessibleMethodsList.add(candidateMethods[mi]);
      }
    }
    return (JotMethod[])accessibleMethodsList.toArray(new JotMethod[accessibleMethodsList.size()]);
  }

  protected static JavaFileNode
                getEjbNode(
                JBProject prjNode, String jndiName)
  {
    return EjbGrpUtils.getEjbNode(prjNode, jndiName);
  }

    protected void addWarningMessage(String msg) {
        if (report != null) {
            // Without a build report the message only reaches standard output; addErrorMessage
            // uses standard error in the same case.
            report.addBuildWarning(new BuildMessage(msg, 1));
        } else {
            System.out.println(msg);
        }
    }

    protected void addErrorMessage(String msg) {
        if (report != null) {
            report.addBuildError(new BuildMessage(msg, 2));
        } else {
            System.err.println(msg);
        }
    }

    /**
     * Search for the descriptor with ddName in the specified set,
     * @param descriptors the set of deployment descriptors to look for the desired one in it.
     * @param ddName the name of the desired deployment descriptor.
     * @return the deployment descriptor with ddName. Return null if not found.
     */
    protected DeploymentDescriptor findDescriptor(DeploymentDescriptor[] descriptors, String ddName) {
        DeploymentDescriptor result = null;
        // Returns the first descriptor with this name; ddName must be non-null because equals is
        // called on it.
        for (int i = 0; i < descriptors.length; i++) {
            if (ddName.equals(descriptors[i].getName())) {
                result = descriptors[i];
                break;
            }
        }
        return result;
    }

    protected void updateEjbModule(DeploymentDescriptor[] descriptors) throws Exception {
        // Without a group node the call does nothing; otherwise the descriptors are merged with
        // the file's current entries by name and the merged bytes replace its buffer.
        if (ejbGrpNode != null) {
            try {
                Url url = ejbGrpNode.getUrl();
                byte[] bytes = EjbGrpUtils.mergeWithGroupFile(url, descriptors);
                EjbGrpUtils.replaceGroupFile(url, bytes);
            } catch (IOException ioEx) {
                // Only the message of the IOException is kept in the AssertionException.
                throw new AssertionException(ioEx.getMessage());
            }
        }
    }

    protected String getGenericDDName() {
        return "ejb-jar.xml";
    }

    /**
     * @param ddCol the deployment descriptors to check.
     * @return true if any non-generic descriptor in the specified set is missing
     * from the local cache or older than the newest known descriptor date.
     */
    protected boolean needToUpdate(DeploymentDescriptor[] ddCol) {
        boolean modified = false;
        String ejbUriName = getGenericDDName();
        for (int i = 0; i < ddCol.length; i++) {
            DeploymentDescriptor dd = ddCol[i];
            // The generic descriptor is skipped since convert always puts the cached one in the
            // list.
            if (!dd.getName().equals(ejbUriName)) {
                AbstractDeploymentDescriptor found = findDescriptor(dds, dd.getName());
                // Example: cached timestamps 100 for the generic and 80 for a vendor file give
                // descriptorDate 100; the vendor entry is found with 80 < 100, so an update is
                // needed. A generated name missing from the cache also forces one.
                if ((found == null) || (descriptorDate > found.getTimestamp())) {
                    modified = true;
                    break;
                }
            }
        }
        return modified;
    }

    protected boolean createInterfaceFromDescriptors(boolean addMessages) {
        // Reset first so that a failed call leaves no state from an earlier conversion.
        ddGeneric = null;
        descriptorDate = 0;
        iEjbJar = null;
        DeploymentDescriptor[] descriptors = EjbGrpUtils.filterDescriptors(dds);
        for (int i = 0; i < descriptors.length; i++) {
            DeploymentDescriptor dd = descriptors[i];
            if (dd.getName().equals(getGenericDDName())) {
                ddGeneric = dd;
            }
            // Keeps the largest timestamp seen, which needToUpdate later compares against.
            if (dd.getTimestamp() > descriptorDate) {
                descriptorDate = dd.getTimestamp();
            }
        }
        if (ddGeneric == null) {
            if (addMessages) {
                // Missing generic descriptor; reported with its name when messages are wanted.
                addErrorMessage(Strings.format(ResourceMessages.getMessage(101), getGenericDDName()));
            }
            return false;
        } else {
            // Parses the filtered descriptors; a null result means they could not be read as an
            // EJB jar.
            iEjbJar = EjbGrpUtils.getEjbJarDescriptor(descriptors);
            if (iEjbJar == null) {
                if (addMessages) {
                    addErrorMessage(ResourceMessages.getMessage(84));
                }
                return false;
            }
            IModule iModule = ((IRootXmlObject) iEjbJar).getIModule();
            // The descriptor pair comes from the module of the parsed jar, so it matches what
            // iEjbJar was read from.
            descriptorPair = iModule.getDescriptorPair();
            return true;
        }
    }

    protected JBProject getProject() {
        JBProject result = null;
        if (ejbGrpNode != null) {
            result = (JBProject) ejbGrpNode.getProject();
        }
        return result;
    }

  /**
   * @return the property names to be surfaced; the base implementation returns null.
   */
  public static EjbPropertyElement[] getPropertyNamesToSurface(EjbReference ejbRef){
    return null;
  }

  protected abstract void generate( ArrayList deploymentDescriptors) throws Exception;

  public abstract void verifyDeploymentDescriptors(MessageView msgView, MessageCategory category) throws Exception;


  /**
   * Generates the deployment descriptors from the cached set of descriptors.
   * @param checkChanges if true, the group file is updated when the generated descriptors
   * are newer than the cached ones; otherwise the matching cached descriptors are returned.
   * @param addMessages if true, errors are reported as build messages.
   * @return the resulting descriptors, or null if the cached descriptors could not be read.
   */
  public DeploymentDescriptor[] convert(boolean checkChanges, boolean addMessages) throws Exception {
    if (!createInterfaceFromDescriptors(addMessages)) {
        return null;
    }

    ArrayList deploymentDescriptors = new ArrayList();
    // The generic descriptor goes in first, so the generated set always begins with it before
    // generate appends its own.
    deploymentDescriptors.add(ddGeneric);
    generate(deploymentDescriptors);
    DeploymentDescriptor[] ddArray =
              (DeploymentDescriptor[])deploymentDescriptors.toArray(new DeploymentDescriptor[deploymentDescriptors.size()]);

    if(checkChanges) {
      // Changed or missing descriptors are merged into the group file, and the generated array
      // itself is returned.
      if (needToUpdate(ddArray) )//checks all known ejb resources for pending changes
        updateEjbModule(ddArray);
      else{
        // return the cached descriptors ("dds") matching the generated names
        ArrayList modifiedDescriptors = new ArrayList();
        for(int i = 0,
                l = ddArray.length;
                i< l; i++
        ){
           // Nothing changed, so the cached copy of each generated name is returned instead; names
           // absent from the cache are dropped.
           DeploymentDescriptor dCurrent = findDescriptor(dds, ddArray[i].getName());
           if(dCurrent != null)
              modifiedDescriptors.add(dCurrent);
        }//end for
        ddArray = (DeploymentDescriptor[])modifiedDescriptors.toArray(new DeploymentDescriptor[modifiedDescriptors.size()]);
      }
      // Server-specific patching runs only on the checkChanges path, after either branch has
      // chosen the final array.
      patchForAppServer(ddArray);
    }
    return ddArray;
  }

  /**
   * Subclasses may override this to adjust the final descriptors for a particular server.
   */
  protected void patchForAppServer(DeploymentDescriptor[] dds) {
      // default implementation does nothing
  }

  /**
   * findDescriptor reads dds.length, so dds must be non-null before convert runs.
   */
  public AbstractDescriptorConversion(DeploymentDescriptor[] dds, EJBGRPFileNode ejbGrpNode, BuildReport report) {
    this.dds = dds;
    this.ejbGrpNode = ejbGrpNode;
    this.report = report;
  }
}//end class
