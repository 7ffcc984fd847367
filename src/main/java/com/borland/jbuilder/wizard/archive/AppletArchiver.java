/*
 * Supplies the applet archiver. Its defaults run the base Archiver defaults, rename a lightweight
 * root node, mark the target as compressed and set the default library type. initOpenTool
 * registers the class with ArchiveWizard under two resource strings, loading the Class object once
 * and caching it in a static field.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;

public class AppletArchiver
   extends Archiver
{
   /**
    * Cached Class object for this archiver, filled on the first initOpenTool call.
    */
   private static Class appletArchiverClass;

   protected void setArchiverDefaults(Node aNode)
   {
      super.setArchiverDefaults(aNode);

      // Only lightweight nodes are renamed; other node types keep their name.
      if (aNode instanceof LightweightNode)
      {
         LightweightNode rootNode = (LightweightNode) aNode;
         rootNode.setName(ArchiveStrings.getString(42));
      }

      ArchivePropertyGroup.TARGET_COMPRESSED.setBoolean(aNode, true, false);
      DependencyPropertyGroup.setDefaultLibraryType(aNode, 2, false);
   }

   public static void initOpenTool(byte major, byte minor)
   {
      ArchiveWizard.registerArchiver(ArchiveStrings.getString(5), ArchiveStrings.getString(4),
         appletArchiverClass == null ?
         (appletArchiverClass =
          loadClass("com.borland.jbuilder.wizard.archive.AppletArchiver")) :
         appletArchiverClass);
   }

   private static Class loadClass(String aname)
   {
      try
      {
         return Class.forName(aname);
      }
      catch (ClassNotFoundException e)
      {
         // Turns the checked exception into an unchecked error, so initOpenTool need not declare
         // or catch it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
