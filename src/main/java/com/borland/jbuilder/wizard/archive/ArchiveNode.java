/*
 * Project tree node for one archive. Its archiver is not stored; getArchiver builds a new one from
 * the archiverClass property on every call. Wizard completion, defaults and archive writing each
 * delegate to that fresh instance, and so does page filtering when the archiver implements the
 * filter. If the archiver cannot be created, these calls do nothing, except writeArchive, which
 * rethrows the failure as IOException. Display children are the existing target and misc target
 * files, resolved against the project path.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.fourthpass.runtimejb.ClassResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ArchiveNode
   extends LightweightNode
   implements PropertyPageFactoryFilter
{
   private static Class archiveNodeClass;


   public ArrayList filterPropertyPageFactories(ArrayList proposed,
                                                Object element)
   {
      try
      {
         Archiver archiver = getArchiver();
         // Archivers that do not filter leave the proposed factory list unchanged.
         if (archiver instanceof PropertyPageFactoryFilter)
            return ((PropertyPageFactoryFilter) archiver).
               filterPropertyPageFactories(proposed, element);
      }
      catch (ClassNotFoundException aexc)
      {
         // ignore
      }

      return proposed;
   }

   public Icon getDisplayIcon()
   {
      return BrowserIcons.ICON_DEPLOYMENT_WIZARD;
   }

   public boolean isUserRenamable()
   {
      return true;
   }

   public Node[] getDisplayChildren()
   {
      Url projectPath = getProject().getProjectPath();
      // A project without a path shows no children.
      if (projectPath != null)
      {
         List list = new ArrayList();

         String url = ArchivePropertyGroup.TARGET_PATH.getValue(this);
         if (url != null)
         {
            // Stored target paths are relative to the project path. Files not yet on disk are left
            // out, so the node shows nothing before its first build.
            Url exFile = projectPath.getRelativeUrl(url);
            if (VFS.exists(exFile))
               list.add(getProject().getNode(exFile));
         }

         String[] urls = ArchivePropertyGroup.MISC_TARGET_PATH.getValues(this);
         for (int i = 0; i < urls.length; i++)
         {
            Url exFile = projectPath.getRelativeUrl(urls[i]);
            if (VFS.exists(exFile))
               list.add(getProject().getNode(exFile));
         }

         if (list.size() > 0)
            return (Node[]) list.toArray(new Node[list.size()]);
      }

      return EMPTY_ARRAY;
   }

   public void wizardFinished()
   {
      try
      {
         getArchiver().wizardFinished(this);
      }
      catch (ClassNotFoundException aexc)
      {
      }
   }

   public void writeArchive()
      throws IOException
   {
      try
      {
         getArchiver().write(this);
         // Children are re-announced after writing so the tree picks up the newly written files.
         getProject().fireChildrenChanged(this);
      }
      catch (ClassNotFoundException exception)
      {
         // Converts the checked exception so that callers such as the build task only need to
         // handle IOException.
         throw new IOException(exception.getMessage());
      }
   }

   public Archiver getArchiver()
      throws ClassNotFoundException
   {
      String className = ArchivePropertyGroup.ARCHIVER_CLASS.getValue(this);
      try
      {
         // Any exception from loading, instantiating or casting becomes a ClassNotFoundException
         // with a formatted message. Each call returns a new instance, so state kept in an
         // archiver does not carry over between calls.
         return (Archiver) ClassResolver.forName(className).newInstance();
      }
      catch (Exception exception)
      {
         throw new
            ClassNotFoundException(Strings.format(ArchiveStrings.getString(85), className));
      }
   }

   public void setArchiverDefaults()
   {
      try
      {
         getArchiver().setArchiverDefaults(this);
      }
      catch (ClassNotFoundException aexc)
      {
      }
   }

   public ArchiveNode(Project project, Node parent, String name)
   {
      super(project, parent, name);
   }

   public static void initOpenTool(byte major, byte minor)
   {
      // The "Archive" node type is registered only when pro features are enabled.
      if (JBuilderInfo.isProEnabled())
         LightweightNode.registerLightweightNodeClass("Archive",
            archiveNodeClass == null ?
            (archiveNodeClass =
             classForName("com.borland.jbuilder.wizard.archive.ArchiveNode")) :
            archiveNodeClass);
   }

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
