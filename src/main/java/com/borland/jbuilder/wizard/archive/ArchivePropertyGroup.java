package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Holds the archiving node properties and supplies the general archive property page.
 */
public class ArchivePropertyGroup
   implements PropertyGroup
{
   public ArchivePropertyGroup()
   {
      super();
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
         return new PropertyPageFactory(ArchiveStrings.getString(19), ArchiveStrings.getString(18))
         {
            public PropertyPage createPropertyPage()
            {
               return new ArchivePropertyPage(archiveNode);
            }
         };
      }
      return null;
   }

   /**
    * The property category used for all archiving properties.
    */
   public final static String CATEGORY = "archiving";

   /**
    * The class of the archiver used by an archive node
    */
   public final static NodeProperty ARCHIVER_CLASS =
      new NodeProperty(CATEGORY, "archiverClass",
                       (ArchivePropertyGroup.archiverClass == null ?
                        (ArchivePropertyGroup.archiverClass =
                         classForName(
                           "com.borland.jbuilder.wizard.archive.Archiver")) :
                        ArchivePropertyGroup.archiverClass).getName());

   /** The path of the output file for an archive node */
   public final static NodeProperty TARGET_PATH =
      new NodeProperty(CATEGORY, "targetPath");

   /** The kind of target to create */
   public final static NodeProperty TARGET_TYPE =
      new NodeProperty(CATEGORY, "targetType", "file");

   /** Whether the target archive is compressed */
   public final static NodeBooleanProperty TARGET_COMPRESSED =
      new NodeBooleanProperty(CATEGORY, "targetCompressed", false);

   /** The paths of other target files */
   public final static NodeArrayProperty MISC_TARGET_PATH =
      new NodeArrayProperty(CATEGORY, "miscTargetPath");

   /** true if this archive's build is tied to the build of the project. */
   public final static NodeBooleanProperty BUILD_WITH_PROJECT =
      new NodeBooleanProperty(CATEGORY, "buildWithProject", true);

   /**
    * Registers this property group.
    */
   public static void initOpenTool(byte major, byte minor)
   {
      PropertyManager.registerPropertyGroup(new ArchivePropertyGroup());
   }

   /**
    * Read inside the ARCHIVER_CLASS initializer, where it is still null, so the lookup always runs
    * then.
    */
   private static Class archiverClass;

   private static Class classForName(String aname)
   {
      try
      {
         return Class.forName(aname);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
