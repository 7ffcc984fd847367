package com.borland.primetime.properties;

import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The access point for maintaining and showing properties. Routines are provided
 * to show the IDE's property dialog and to get URLs to IDE configuration files.
 */
public class PropertyManager
{
  /**
   * Becomes true once readProperties has run. From then on, registerPropertyGroup initializes each
   * new group at once, so a late group still gets its properties.
   */
  private static boolean propertiesRead = false;
  /**
   * The GlobalProperty version as of the last read or write. It starts at -1, so the first
   * writeProperties call writes unless GlobalProperty reports that same version.
   */
  private static long writtenVersion = -1L;
  private static Url cachedUrl;
  private static final String DEFAULTS_FOLDER = "defaults";
  private static Url settingsRootUrl;
  private static Url installRootUrl;
  /**
   * Registration order is kept. getCategories reports categories in this order, and
   * getPageFactories uses it to order pages that have equal display sequences.
   */
  private static ArrayList groups;

  private PropertyManager()
  {
  }

  static
  {
    groups = new ArrayList();
  }

  /**
   * Retrieve the category names of all registered property groups that
   * implement {@link PropertyGroupCategory} and report a non-null category.
   * @return a string array with the categories in registration order
   */
  public static synchronized String[] getCategories()
  {
    ArrayList list = new ArrayList();

    Iterator i = groups.iterator();
    while (i.hasNext())
    {
      PropertyGroup pg = (PropertyGroup) i.next();
      if (pg instanceof PropertyGroupCategory)
      {
        String category = ((PropertyGroupCategory)pg).getCategory();
        if (category != null)
          list.add(category);
      }
    }

    // Now we have the list as an arraylist. Convert it.
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * Queries each property group for a property page factory. Each registered
   * property page that returns a valid factory is added to the set that is
   * returned. This can be used to create a dialog populated with all the
   * property pages (see PropertyDialog). If the subject is a
   * {@link PropertyPageFactoryFilter}, it may filter the sorted list.
   * @param nodes the subject(s) of the pages
   * @return a sorted array of valid PropertyPageFactory instances
   * @see #showPropertyDialog(Component,String,Object)
   * @see #showPropertyDialog(Component,String,String)
   * @see #showPropertyDialog(Component,String)
   */
  public static synchronized PropertyPageFactory[] getPageFactories(Object nodes)
  {
    // Sorts by display sequence, then by registration order
    class OrderedFactory implements Comparable
    {
      public PropertyPageFactory factory;
      public int registrationOrder;

      public int compareTo(Object o)
      {
        OrderedFactory other = (OrderedFactory) o;
        // A lower display sequence sorts first. For equal sequences the lower registration order
        // wins, e.g. two factories at 400 with orders 0 and 3 give order 0 first.
        int result = this.factory.getDisplaySequence() - other.factory.getDisplaySequence();
        if (result == 0)
          result = registrationOrder - other.registrationOrder;
        return result;
      }

      public OrderedFactory(int registrationOrder, PropertyPageFactory factory)
      {
        this.registrationOrder = registrationOrder;
        this.factory = factory;
      }
    }

    ArrayList ppfs = new ArrayList();
    Iterator gi = groups.iterator();
    // Only groups that return a factory are counted, so the numbers follow the relative order of
    // contributing groups.
    int registrationOrder = 0;
    while (gi.hasNext())
    {
      PropertyGroup g = (PropertyGroup) gi.next();
      PropertyPageFactory ppf = g.getPageFactory(nodes);
      if (ppf != null)
        ppfs.add(new OrderedFactory(registrationOrder++, ppf));
    }
    // After sorting, each wrapper is replaced in place by its bare factory, which is what the
    // filter and the typed toArray expect.
    Collections.sort(ppfs);
    for (int i = 0; i < ppfs.size(); i++)
    {
      ppfs.set(i, ((OrderedFactory) ppfs.get(i)).factory);
    }
    // The filter gets the sorted list and its result is not sorted again. A null subject never
    // reaches it, because instanceof is false for null.
    if (nodes instanceof PropertyPageFactoryFilter)
    {
      ppfs = ((PropertyPageFactoryFilter)nodes).filterPropertyPageFactories(ppfs, nodes);
    }
    return (PropertyPageFactory[]) ppfs.toArray(new PropertyPageFactory[ppfs.size()]);
  }

  /**
   * Register the property group by adding it to the manager.
   */
  public static synchronized void registerPropertyGroup(PropertyGroup group)
  {
    // The group is added before it is initialized. If properties were already read, initialize it
    // now, because readProperties will not run its loop again for this group.
    groups.add(group);
    if (propertiesRead)
      group.initializeProperties();
  }

  /**
   * Ensure that the properties that have been changed since the last read or
   * write are written out to the persistent store.
   */
  public static synchronized void writeProperties()
  {
    // Nothing is written when no property has changed since the last read or write.
    if (GlobalProperty.getVersion() != writtenVersion)
    {
      GlobalProperty.writeProperties();
      writtenVersion = GlobalProperty.getVersion();
    }
  }

  /**
   * Ensure that the properties are read into memory and that the property group
   * objects have the opportunity to (re)cache property values.
   * @see GlobalProperty#getValue()
   * @see PropertyManager#writeProperties()
   */
  public static synchronized void readProperties()
  {
    GlobalProperty.readProperties();
    // The store was just read, so nothing is pending; the next write is skipped unless a value
    // changes.
    writtenVersion = GlobalProperty.getVersion();
    Iterator i = groups.iterator();
    while (i.hasNext())
    {
      PropertyGroup group = (PropertyGroup) i.next();
      group.initializeProperties();
    }
    // Set only after every current group is initialized. Groups registered later initialize
    // themselves in registerPropertyGroup.
    propertiesRead = true;
  }


  /**
   * This only records the settings root and does not read anything. Until it is called,
   * getSettingsUrl returns null.
   */
  public static void initializeProperties(Url settingsRootUrl)
  {
    PropertyManager.settingsRootUrl = settingsRootUrl;
  }



  /**
   * Show the property dialog.
   * @param center Where to center the dialog.
   * @param title  What title to give the dialog.
   * @param nodes  The subject(s) of the pages.
   * @param selPage The page to select when the dialog opens.
   * @return If the user pressed Ok, this will return true; false if there
   *         are no pages to show.
   */
  public static boolean showPropertyDialog(Component center, String title,
                                           Object nodes, String selPage)
  {
    PropertyPageFactory[] factories = getPageFactories(nodes);
    // With no pages, the dialog is never built and the call reports false.
    if (factories.length == 0)
      return false;
    PropertyDialog dialog = new PropertyDialog(center, title, nodes, factories, selPage);
    dialog.validate();
    dialog.setVisible(true);
    dialog.dispose();
    // The state is read after dispose, so PropertyDialog must keep it valid on a disposed dialog.
    return dialog.getState();
  }

  /**
   * Show the property dialog.
   * @param center where to center the dialog.
   * @param title what title to give the dialog.
   * @param nodes the subject(s) of the pages.
   * @return If the user pressed Ok, this will return true.
   */
  public static boolean showPropertyDialog(Component center, String title, Object nodes)
  {
    return showPropertyDialog(center, title, nodes, PropertyDialog.getLastSelectedPage());
  }

  public static boolean showPropertyDialog(Component center, String title, String selPage)
  {
    // A null subject means no PropertyPageFactoryFilter is applied.
    return showPropertyDialog(center, title, null, selPage);
  }

  public static boolean showPropertyDialog(Component center, String title)
  {
    return showPropertyDialog(center, title, null, PropertyDialog.getLastSelectedPage());
  }

  /**
   * Generate the settings {@link com.borland.primetime.vfs.Url} for a given
   * settings file name localized as needed to the current IDE language.
   * <p>
   * Settings files are stored relative to the {@link #getSettingsRootUrl()}.
   * </p>
   * <p>
   * When the IDE language is not English, the localized file name has the form
   * <em>&lt;base&gt;_&lt;language&gt;.&lt;extension&gt;</em> where
   * <ul>
   * <li> <em>&lt;language&gt;</em> is the current IDE language;
   * <li> <em>&lt;base&gt;</em> is the base name of the file without extension; and
   * <li> <em>&lt;extension&gt;</em> is the file extension.
   * </ul>
   * If the file does not exist in the settings folder, a copy from the
   * <em>defaults</em> folder of the install root is attempted, preferring the
   * localized name over the plain one.
   * </p>
   * <p>
   * <em><b>NOTE:</b> This method does not guarantee that the file exists.
   * Call {@link com.borland.primetime.vfs.VFS#exists(com.borland.primetime.vfs.Url)}
   * to determine if the file exists.</em>
   * </p>
   *
   * @param baseFileName      simple file name with no path
   * @return the settings {@link Url} for the localized file name, or null if
   * the settings root has not been initialized
   * @see com.borland.primetime.util.LocaleInfo#ENGLISH
   * @see com.borland.primetime.util.LocaleInfo#LANGUAGE
   * @see com.borland.primetime.util.LocaleInfo#ENGLISHVERSION
   * @see com.borland.primetime.vfs.VFS#exists(com.borland.primetime.vfs.Url)
   * @see #getSettingsRootUrl()
   * @see #getInstallRootUrl()
   */
  public static Url getSettingsUrl(String baseFileName)
  {
    if(settingsRootUrl==null) return null;

    // Get correct file extension
    String extension="";
    String baseName=baseFileName;
    int extensionIndex=baseFileName.lastIndexOf('.');
    // The name splits at the last dot, e.g. "a.b.cfg" gives "a.b" and ".cfg". A name starting with
    // its only dot, such as ".cfg", is treated as having no extension.
    if(extensionIndex>0)
    {
      baseName=baseFileName.substring(0,extensionIndex);
      extension=baseFileName.substring(extensionIndex);
    }
    // Build the localized file name (e.g. myFile_DEU.ext)
    String localizedFileName=baseFileName;
    if (!LocaleInfo.ENGLISH)
    {
      // A name without an extension, such as "notes", becomes "notes_" followed by the language.
      localizedFileName=baseName+"_"+LocaleInfo.LANGUAGE+extension;
    }
    // For ENGLISHVERSION the plain name is used for every file except user.properties, which takes
    // the localized name. That name equals the plain one only when ENGLISH is true.
    Url localizedUrl;
    // user.properties always uses the localized name
    if (LocaleInfo.ENGLISHVERSION && !"user.properties".equals(baseFileName))
      localizedUrl=settingsRootUrl.getRelativeUrl(baseFileName);
    else
      localizedUrl=settingsRootUrl.getRelativeUrl(localizedFileName);

    // The localized default is tried before the plain one. Either way the copy goes to the
    // settings URL chosen above.
    if(!VFS.exists(localizedUrl))
    {
      // The file wasn't in the settings folder. Try in the defaults folder
      // and copy it there before we return
      Url installRoot=getInstallRootUrl();
      if(installRoot!=null)
      {
        Url localizedDefaultUrl=installRoot.getRelativeUrl(DEFAULTS_FOLDER+"/"+localizedFileName);
        if(!VFS.exists(localizedDefaultUrl))
          localizedDefaultUrl=installRoot.getRelativeUrl(DEFAULTS_FOLDER+"/"+baseFileName);
        if(VFS.exists(localizedDefaultUrl))
        {
          try
          {
            // A failed copy is ignored, so callers must still check VFS.exists on the result.
            VFS.copy(localizedDefaultUrl, localizedUrl);
          }
          catch(IOException ex)
          {
            // Copy failed; the settings URL is returned anyway.
          }
        }
      }
    }
    // Returned whether or not anything exists at this URL.
    return localizedUrl;
  }

  /**
   * Get read/write settings root folder for user or project settings.
   * <p>
   * This is the URL passed to {@link PropertyManager#initializeProperties(Url)}.
   * </p>
   * @return the root settings {@link Url}, or null
   * if the properties have not been initialized yet.
   * @see #initializeProperties(Url)
   * @see #getInstallRootUrl()
   */
  public static Url getSettingsRootUrl()
  {
    return settingsRootUrl;
  }

  /**
   * Get the read-only installation folder for executable files, sample files,
   * and default configuration.
   * <p>
   * Uses the <em>com.borland.primetime.install</em> system property if set;
   * otherwise searches the class path for this class.
   * </p>
   *
   * @return the installation {@link Url}, or null if it could not be determined
   * @see #initializeProperties(Url)
   * @see #getSettingsRootUrl()
   */
  public static Url getInstallRootUrl()
  {
    // Only a non-null result stays cached. If the lookup fails, the system property and class path
    // are searched again on every call.
    if(installRootUrl==null)
    {
      String installRootStr = System.getProperties().getProperty("com.borland.primetime.install");
      if (installRootStr != null)
      {
        try
        {
          // A parseable install property skips the class path search entirely.
          installRootUrl=new Url(installRootStr);
          return installRootUrl;
        }
        catch (InvalidUrlException ex)
        {
          ex.printStackTrace();
          // Couldn't open installation URL. Try something else.
        }
      }
      String classPath = System.getProperties().getProperty("java.class.path");
      StringTokenizer tokens = new StringTokenizer(classPath, File.pathSeparator);
      while (tokens.hasMoreTokens())
      {
        // An entry whose canonical path cannot be resolved is skipped and the next entry is tried.
        try
        {
          File file = new File(tokens.nextToken()).getCanonicalFile();
          Url url = new Url(file);
          // Directory entries are probed directly. Archive entries are probed through the "]/"
          // form, which points inside the archive.
          Url testUrl=file.isDirectory()?
              // File is a directory. Look for the class file in it
            url.getRelativeUrl("com/borland/primetime/properties/PropertyManager.class"):
              // File is a jar/zip file. Look for the class file inside the archive
            url.getRelativeUrl("]/com/borland/primetime/properties/PropertyManager.class");
          if(VFS.exists(testUrl))
          {
            // The install root is one above the folder we found.
            installRootUrl=url.getParent();
            // The root is the parent of the entry; a parent named lib or patch, in any case, is
            // stepped over. For example, <root>/lib/x.jar gives <root>.
            String folderName=installRootUrl.getName().toLowerCase();
            if("lib".equals(folderName) || "patch".equals(folderName))
              installRootUrl=installRootUrl.getParent();
            break;
          }
        }
        catch (IOException ex)
        {
          // Couldn't determine the installation URL. Try again.
        }
      }
    }
    return installRootUrl;
  }


}
