/*
 * Registers a property group that offers the application page only for archive nodes in a JBuilder
 * project whose archiver is an ApplicationArchiver. The chosen main class is stored as
 * manifestMainClass under the "archiving" category. getMainClass reads that property and, when it
 * is unset, falls back to the class stored in the project's run configuration.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;

public class ApplicationPropertyGroup
   implements PropertyGroup
{
   public ApplicationPropertyGroup()
   {
   }

   /**
    * Declares no additional properties.
    */
   public void initializeProperties()
   {
   }

   /**
    * Overrides PropertyGroup to test whether it affects aNode
    * and return a PropertyPageFactory if so, null otherwise.
    * @param aNode A Node
    * @return The PropertyPageFactory provided by the group for aNode, or null
    * if the group doesn't apply.
    */
   public PropertyPageFactory getPageFactory(final Object aNode)
   {
      if (aNode instanceof ArchiveNode)
      {
         final ArchiveNode archiveNode = (ArchiveNode) aNode;

         try
         {
            // getArchiver instantiates the class named in the node's properties and may throw. Any
            // exception here means no page is offered, rather than an error being raised.
            if (archiveNode.getProject() instanceof JBProject &&
                archiveNode.getArchiver() instanceof ApplicationArchiver)
               return new PropertyPageFactory(ArchiveStrings.getString(12), ArchiveStrings.getString(10))
               {
                  public PropertyPage createPropertyPage()
                  {
                     return new ApplicationPropertyPage(archiveNode);
                  }
               };
         }
         catch (Exception aexc) { /* ignore */ }
      }
      return null;
   }

   /**
    * Node setting first, run configuration second; the result can still be null when neither
    * source names a class.
    */
   public static String getMainClass(Node aNode)
   {
      String mainClass = MANIFEST_MAIN_CLASS.getValue(aNode);
      if (mainClass == null)
      {
         // Uses run configuration 0 of the node's project. Its stored properties are read in
         // before its map is queried for the class.
         RunConfiguration config =
            new RunConfiguration(aNode.getProject(), 0);
         config.readProperties();
         mainClass = ApplicationRunner.CLASS.getValue(config.getMap());
      }
      return mainClass;
   }

   public static final String CATEGORY = "archiving";

   /**
    * Unset (null) means "use the default", which is what getMainClass checks for.
    */
   public static final NodeProperty MANIFEST_MAIN_CLASS = new NodeProperty(
      CATEGORY, "manifestMainClass");

   public static void initOpenTool(byte major, byte minor)
   {
      PropertyManager.registerPropertyGroup(new ApplicationPropertyGroup());
   }
}
