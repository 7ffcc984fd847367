/*
 * Archiver for J2EE application-client JARs. It registers with the archive wizard, places the
 * descriptors chosen on the descriptors page into META-INF ahead of the usual dependencies, and
 * reorders the properties dialog so the descriptors page follows the archive page. Both
 * construction and registration require an enterprise-enabled build.
 */
package com.borland.jbuilder.enterprise.appclient;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.archive.ApplicationArchiver;
import com.borland.jbuilder.wizard.archive.ArchiveTarget;
import com.borland.jbuilder.wizard.archive.ArchiveWizard;
import com.borland.jbuilder.wizard.archive.DependGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;

public class AcJarArchiver extends ApplicationArchiver
                           implements PropertyPageFactoryFilter{

  public AcJarArchiver()
  {
    // Creating an instance outside an enterprise-enabled build fails with IllegalStateException.
    if(!JBuilderInfo.isEnterpriseEnabled())
      throw new IllegalStateException();
  }

  static Class ownClass;
  /**
   * Turns a missing class into a NoClassDefFoundError, which is an Error, so initOpenTool needs no
   * checked-exception handling.
   */
  static Class loadClass(String name)
  {
    Class newClass;
    try {
      newClass = Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return newClass;
  }

  /**
   *  Filters the list of pages in the Archive properties dialog.
   *  Moves the descriptors page directly after the archive page.
   */
  public ArrayList filterPropertyPageFactories(ArrayList list, Object target) {
    int indexNormal = -1;
    int indexDescriptor=-1;
    //Find indexes of the archive and descriptors pages
    for(int i = 0; i < list.size(); i++){
      PropertyPageFactory normal = (PropertyPageFactory)list.get(i);

      // Index 2 in ResTable is "Archive", the archive page's name, and the loop stops once both
      // pages are found.
      if (ResTableLookup.getString(2).equals(normal.getPageName())) {
        indexNormal = i;
      }
      else if (AcDescriptorsPropertyGroup.DESCRIPTOR_PAGE_NAME.equals(normal.getPageName())) {
        indexDescriptor = i;
      }

      if(indexNormal >= 0 && indexDescriptor >= 0){
        break;
      }
    }

    //move descriptors page
    if(indexDescriptor >= 0){
      // With the archive page at 1 and descriptors at 4, removing 4 and inserting at 2 puts
      // descriptors right after archive. If no archive page is found, indexNormal is -1 and the
      // descriptors page moves to the front.
      list.add(indexNormal + 1, list.remove(indexDescriptor));
    }

    return list;
  }

   /**
    * Adds the chosen deployment descriptors under META-INF, then the
    * default depend urls.
    */
   protected void addDependUrls(Node archiveNode, DependGroup depend,
                                ArchiveTarget target)
       throws IOException {
       Url[] descriptors= AcDescriptorsPropertyGroup.getDescriptors(archiveNode);

       for(int i=0;i<descriptors.length;i++)
         depend.add("META-INF/"+descriptors[i].getName(),descriptors[i],false);

     super.addDependUrls(archiveNode, depend, target);
   }


  public static void initOpenTool(byte major, byte minor) {
       // The Class object is looked up by name once and cached in ownClass for later calls.
       if (JBuilderInfo.isEnterpriseEnabled())
       ArchiveWizard.registerArchiver(ResTableLookup.getString(16),
                                     ResTableLookup.getString(15),

                                      ownClass == null
                                      ? (ownClass = loadClass(
        "com.borland.jbuilder.enterprise.appclient.AcJarArchiver")) : ownClass);
  }
}
