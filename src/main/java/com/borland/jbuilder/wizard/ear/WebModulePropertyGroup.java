package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This PropertyGroup implementation supports the property page that manages
 * the selection of web nodes and WAR files included in an EAR. It also
 * manages the storage and retrieval of the data from the nodes themselves.
 */
public class WebModulePropertyGroup
   implements PropertyGroup
{

   /**
    * Returns a PropertyPageFactory for the given target. We only handle
    * targets of the type <code>EarGrpFileNode</code>.
    *
    * @param target The target in the PropertyDialog's tree node.
    * @return The PropertyPage factory for the settings appropriate to the
    *  target object or null, if there is no appropriate set of properties.
    */
   public PropertyPageFactory getPageFactory(Object target)
   {
      if (target instanceof EarGrpFileNode)
      {
         final EarGrpFileNode node = (EarGrpFileNode)target;

         return new PropertyPageFactory(EarWizardStrings.getString(101),
                                        EarWizardStrings.getString(96)) {
            public PropertyPage createPropertyPage() {
               return new WebModulePropertyPage(node);
            }};
      }
      return null;
   }

   /**
    * Called before any project properties are loaded. It gives this
    * property group a chance to initialize any set objects such as
    * comboboxes before they are set by loaded properties.
    */
   public void initializeProperties()
   {
   }

   static void saveWarFiles(Node node,WarModule[] warFiles)
   {
      // paths and names are parallel arrays. loadWarFiles depends on index i in both referring to
      // the same WAR.
      String[] paths=new String[warFiles.length];
      String[] names=new String[warFiles.length];

      for(int i=0; i<warFiles.length; ++i)
      {
         // Paths are stored relative to the project path so the project can be moved.
         paths[i]=node.getProject().getProjectPath()
                    .getRelativePath(warFiles[i].getUrl());
         names[i]=warFiles[i].getContextName();
      }
      warFilesProperty.setValues(node,paths);
      warFileContextNamesProperty.setValues(node, names);
   }

   static WarModule[] loadWarFiles(Node node)
   {
      List warFiles=new ArrayList();
      String values[] = warFilesProperty.getValues(node);
      for(int i=0; i<values.length; ++i)
      {
         Url urlp=node.getProject().getProjectPath().getRelativeUrl(values[i]);
         // WAR files that no longer exist are dropped, but the context name is still read by the
         // original index i, so the pairing stays correct.
         if (VFS.exists(urlp))
         {
            WarModule module=new WarModule(urlp);
            // This throws if fewer context names than paths were saved.
            module.setContextName(warFileContextNamesProperty.getValues(node)[i]);
            warFiles.add(module);
         }
      }
      return (WarModule[])warFiles.toArray(new WarModule[warFiles.size()]);
   }

   static void saveWebApps(Node node,WebAppNode[] webApps)
   {
      List names=new ArrayList();
      List contextRoots=new ArrayList();

      for(int i=0; i<webApps.length; ++i)
      {
         // Only selected web apps are saved, and the name and context root lists grow together to
         // stay parallel.
         if (webApps[i].isSelected())
         {
            names.add(webApps[i].getDisplayName());
            contextRoots.add(webApps[i].getContextName());
         }
      }
      webAppNodesProperty.setValues(node,(String[])names.toArray(new String[names.size()]));
      webAppContextNamesProperty.setValues(node,(String[])contextRoots.toArray(new String[contextRoots.size()]));
   }

   static WebAppNode[] loadWebApps(Node node)
   {
      WebAppNode[] webApps=WebAppNode.getWebApps(node.getProject());
      List names=Arrays.asList(webAppNodesProperty.getValues(node));
      for(int i=0; i<webApps.length; ++i)
      {
         // Web apps are matched by display name. Renaming a node loses its selection, and with
         // duplicate names only the first saved entry is used.
         int index=names.indexOf(webApps[i].getDisplayName());
         if (index>=0)
         {
            webApps[i].setSelected(true);
            webApps[i].setContextName(webAppContextNamesProperty.getValues(node)[index]);
         }
      }
      return webApps;
   }

   public static WebContextNode[] getWebContextNodes(final Node node)
   {
      ArrayList ret = new ArrayList();
      WebAppNode[] webApps = loadWebApps(node);
      // Only selected web apps whose node is a WebContextNode are returned; an empty array is
      // returned rather than null.
      if (webApps!=null) {
         if(webApps.length>0)
         {
            for(int i=0; i<webApps.length; ++i)
            {
               if (webApps[i].isSelected())
               {
                  Node webAppNode = webApps[i].getNode();
                  if (webAppNode instanceof WebContextNode)
                     ret.add(webAppNode);
               }
            }
         }
      }
      return (WebContextNode[])ret.toArray(new WebContextNode[ret.size()]);
   }

   private WebModulePropertyGroup()
   {
   }

   public static void initOpenTool(byte majorVersion, byte minorVersion)
   {
      // The group is registered only when enterprise features are enabled.
      if (JBuilderInfo.isEnterpriseEnabled()) {
         PropertyManager.registerPropertyGroup(new WebModulePropertyGroup());
      }
   }

   private static final NodeArrayProperty webAppNodesProperty =
      new NodeArrayProperty("ear", "webAppNodes");

   private static final NodeArrayProperty webAppContextNamesProperty =
      new NodeArrayProperty("ear", "webAppContextNames");

   private static final NodeArrayProperty warFilesProperty =
      new NodeArrayProperty("ear", "warFiles");

   private static final NodeArrayProperty warFileContextNamesProperty =
      new NodeArrayProperty("ear", "warFileContextNames");
}
