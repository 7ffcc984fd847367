/*
 * Works like the applet archiver but reports "zip" as its default extension. Its defaults also
 * turn off the manifest on top of compression and the library type. initOpenTool registers it with
 * ArchiveWizard through a Class object that is loaded once and cached.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;

public class AppletZipArchiver
   extends Archiver
{
   /**
    * Cached Class object, set on the first initOpenTool call and reused after that.
    */
   private static Class appletZipArchiverClass;

   protected void setArchiverDefaults(Node aNode)
   {
      super.setArchiverDefaults(aNode);

      if (aNode instanceof LightweightNode)
      {
         LightweightNode rootNode = (LightweightNode) aNode;
         rootNode.setName(ArchiveStrings.getString(43));
      }

      ArchivePropertyGroup.TARGET_COMPRESSED.setBoolean(aNode, true, false);
      // This archiver is the only one here whose defaults turn off the manifest.
      ManifestPropertyGroup.INCLUDE_MANIFEST.setBoolean(aNode, false, false);
      DependencyPropertyGroup.setDefaultLibraryType(aNode, 2, false);
   }

   protected String getDefaultExtension()
   {return "zip";}

   public static void initOpenTool(byte major, byte minor)
   {
      ArchiveWizard.registerArchiver(ArchiveStrings.getString(7), ArchiveStrings.getString(6),
         appletZipArchiverClass == null ?
         (appletZipArchiverClass =
          loadClass("com.borland.jbuilder.wizard.archive.AppletZipArchiver")) :
         appletZipArchiverClass);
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
