/*
 * Supplies the application archiver. Its only default beyond the base ones is renaming a
 * lightweight root node. addManifestEntries adds a Main-Class attribute taken from
 * ApplicationPropertyGroup. initOpenTool registers the class with ArchiveWizard, loading the Class
 * object once and caching it.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;

import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class ApplicationArchiver
   extends Archiver
{
   private static Class applicationArchiverClass;

   /**
    * Sets Main-Class in the manifest's main attributes to the node's own setting, or else to the
    * class in the project's run configuration; depend is not read.
    */
   public void addManifestEntries(Node aNode, DependGroup depend,
                                  Manifest manifest) throws IOException
   {
      String mainClass = ApplicationPropertyGroup.getMainClass(aNode);
      // When neither source names a class, no Main-Class attribute is written at all.
      if (mainClass != null)
         manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
   }

   protected void setArchiverDefaults(Node aNode)
   {
      super.setArchiverDefaults(aNode);

      // Compression and library type stay as the base defaults leave them.
      if (aNode instanceof LightweightNode)
      {
         LightweightNode rootNode = (LightweightNode) aNode;
         rootNode.setName(ArchiveStrings.getString(44));
      }
   }

   public static void initOpenTool(byte major, byte minor)
   {
      ArchiveWizard.registerArchiver(ArchiveStrings.getString(9), ArchiveStrings.getString(8),
         applicationArchiverClass == null ?
         (applicationArchiverClass =
          loadClass("com.borland.jbuilder.wizard.archive.ApplicationArchiver")) :
         applicationArchiverClass);
   }

   private static Class loadClass(String aname)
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
