package com.borland.primetime.node;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * Container for file description information.
 * FileType info for all file types is stored in a global table.
 * Use static methods or get FileType objects.
 */
public class FileType
{
  /**
   * Read without the lock by the static getters, so ensureInitialized re-checks it under its own
   * lock; set before the open tools load so re-entrant calls don't run them twice.
   */
  private static boolean initialized = false;
  /**
   * Swing file view that draws icons and type descriptions from the global extension table; only
   * directories are traversable.
   */
  private static class TypedFileView extends FileView
  {
    public Boolean isTraversable(File file)
    {
      if (file.isDirectory())
        return Boolean.TRUE;
      else
        return Boolean.FALSE;
    }
    
    public Icon getIcon(File file)
    {
      Icon icon = null;
      if (file.isDirectory())
      {
        // A directory with no parent is a filesystem root, shown with the disk icon.
        if (file.getParentFile() == null)
          icon = BrowserIcons.ICON_DISK;
        else
          icon = BrowserIcons.ICON_FOLDER;
      }
      else
      {
        FileType type = FileType.getFileType(file);
        if (type != null)
          icon = type.getIcon();
        else
          icon = BrowserIcons.ICON_FILETEXT;
      }
      return icon;
    }
    
    public String getTypeDescription(File file)
    {
      String desc = "";
      FileType type = FileType.getFileType(file);
      if (type != null)
        desc = type.getDescription();
      return desc;
    }
    
    public String getDescription(File file)
    {
      return "";
    }
    
    /**
     * Roots such as "C:\" have an empty getName(), so the absolute path is shown instead.
     */
    public String getName(File file)
    {
      String name = file.getName();
      if (name.length() == 0)
        return file.getAbsolutePath();
      else
        return name;
    }
  }
  
  /**
   * Accepts directories always, accepts every file when the extension list is null, and otherwise
   * matches the lower-cased text after the last dot.
   */
  private static class ArrayListFileFilter extends FileFilter
  {
    private String description;
    private ArrayList extensions;
    
    public String getDescription() { return description; }
    
    public boolean accept(File file)
    {
      boolean accept = false;
      if (file.isDirectory())
      {
        accept = true;
      }
      else
      {
        if (extensions == null)
        {
          accept = true;
        }
        else
        {
          String name = file.getName();
          int ix = name.lastIndexOf('.');
          // Names without a dot never match a non-null extension list.
          if (ix != -1)
          {
            String extension = name.substring(ix + 1).toLowerCase();
            accept = extensions.contains(extension);
          }
        }
      }
      return accept;
    }

    public ArrayListFileFilter(String description, ArrayList extensions)
    {
      String extList = null;
      // Extensions are appended to the description only for short lists, e.g. "Images (*.gif;
      // *.png)"; six or more leaves the description plain.
      if ((extensions != null) && (extensions.size() < 6))
      {
        Iterator itr = extensions.iterator();
        while (itr.hasNext())
        {
          String ext = (String)itr.next();
          if (extList == null)
          {
            extList = "*.";
            extList = extList.concat(String.valueOf(ext));
          }
          else
          {
            extList = new StringBuffer(extList).append("; *.").append(ext).toString();
          }
        }
      }
      
      if (extList != null)
        description = new StringBuffer(String.valueOf(description)).append(" (").append(extList).append(')').toString();
      
      this.extensions = extensions;
      this.description = description;
    }
  }

  /**
   * Url version of ArrayListFileFilter; there is no directory case, and a null extension list
   * accepts every url.
   */
  private static class ArrayListUrlFilter implements UrlFilter
  {
    private String description;
    private ArrayList extensions;
    
    public String getDescription() { return description; }
    
    public boolean accept(Url url)
    {
      boolean accept = false;
      if (extensions == null)
      {
        accept = true;
      }
      else
      {
        // Compared lower-cased because registerFileType stores extensions in lower case.
        String extension = url.getFileExtension().toLowerCase();
        accept = extensions.contains(extension);
      }
      return accept;
    }
    
    public ArrayListUrlFilter(String description, ArrayList extensions)
    {
      String extList = null;
      // Same rule as the file filter: fewer than six extensions are listed in the description.
      if ((extensions != null) && (extensions.size() < 6))
      {
        Iterator itr = extensions.iterator();
        while (itr.hasNext())
        {
          String ext = (String)itr.next();
          if (extList == null)
          {
            extList = "*.";
            extList = extList.concat(String.valueOf(ext));
          }
          else
          {
            extList = new StringBuffer(extList).append("; *.").append(ext).toString();
          }
        }
      }
      
      if (extList != null)
        description = new StringBuffer(String.valueOf(description)).append(" (").append(extList).append(')').toString();
      
      this.extensions = extensions;
      this.description = description;
    }
  }


// Input: JFileChooser
// Add all known file types to the given file chooser.
  public static void customizeFileChooser(JFileChooser chooser)
  {
    // Gathers every registered extension for the combined filter; extensions sharing a description
    // are grouped into one filter.
    ArrayList all = new ArrayList();
    HashMap descriptionToExtensions = new HashMap();

    // 1. create a list of type-descriptions for all file-types
    ArrayList descriptions = new ArrayList();

    Map fileTypes = getFileTypes();
    Iterator itr = fileTypes.keySet().iterator();
    while (itr.hasNext())
    {
      String extension = (String)itr.next();
      FileType typeInfo = (FileType)fileTypes.get(extension);
      String description = typeInfo.getDescription();
      
      // if this is a new description add it to the description list
      // and init an extension list for it.
      ArrayList current = (ArrayList)descriptionToExtensions.get(description);
      if (current == null)
      {
        current = new ArrayList();
        descriptionToExtensions.put(description, current);
        descriptions.add(description);
      }
      
      // add extension to list and global list
      current.add(extension);
      all.add(extension);
    }
    
    // Under the Motif look and feel only the single combined filter is added.
    if ("Motif".equals(UIManager.getLookAndFeel().getID()))
    {
      // Motif gets only the single filter covering all types
      chooser.addChoosableFileFilter(new ArrayListFileFilter(NodeStrings.lookup(6), all));
    }
    else
    {
      // sort descriptions; the filters are added in reverse order
      Collections.sort(descriptions);
      
      // 2. list of extensions for each type found.
      for (int i = descriptions.size() - 1; i >= 0; i--)
      {
        String description = (String)descriptions.get(i);
        ArrayList current = (ArrayList)descriptionToExtensions.get(description);
        chooser.addChoosableFileFilter(new ArrayListFileFilter(description, current));
      }
      
      // 3. we've listed all types, now create a filter for them all          
      chooser.addChoosableFileFilter(new ArrayListFileFilter(NodeStrings.lookup(5), all));
    }
    
    // Set after the filters so the chooser shows type icons and descriptions from the same table.
    chooser.setFileView(new TypedFileView());
  }

  /**
   * Builds a filter for every extension whose description equals this type's, so "jpg", "jpe" and
   * "jpeg" share one filter.
   */
  public UrlFilter getUrlFilter()
  {
    ArrayList current = new ArrayList();
    Map fileTypes = getFileTypes();
    Iterator itr = fileTypes.keySet().iterator();
    while (itr.hasNext())
    {
      String extension = (String)itr.next();
      FileType typeInfo = (FileType)fileTypes.get(extension);
      String description = typeInfo.getDescription();
      if (this.description.equals(description))
        current.add(extension);
    }
    return new ArrayListUrlFilter(getDescription(), current);
  }
  
  // Builds the url filters for file types, project types or both:
  // a combined filter (when there is more than one description),
  // an accept-everything filter for files, then one filter per description.
  public static UrlFilter[] getUrlFilters(boolean files, boolean projects)
  {
    ArrayList all = new ArrayList();
    HashMap descriptionToExtensions = new HashMap();

    // 1. create a list of type-descriptions for all file-types
    ArrayList descriptions = new ArrayList();

    Map fileTypes = getFileTypes();
    Iterator itr = fileTypes.keySet().iterator();
    while (itr.hasNext())
    {
      String extension = (String)itr.next();
      FileType typeInfo = (FileType)fileTypes.get(extension);
      Class nodeClass = typeInfo.getNodeType();
      // Resolved on first use and cached in the static field.
      if (projectClass == null)
        projectClass = classForName("com.borland.primetime.node.Project");
      // A type counts as a project type when its node class is Project or a subclass of it.
      boolean isProject = projectClass.isAssignableFrom(nodeClass);
      if ((isProject && projects) || ((!isProject) && files))
      {
        String description = typeInfo.getDescription();
      
        // if this is a new description add it to the description list
        // and init an extension list for it.
        ArrayList current = (ArrayList)descriptionToExtensions.get(description);
        if (current == null)
        {
          current = new ArrayList();
          descriptionToExtensions.put(description, current);
          descriptions.add(description);
        }
      
        // add extension to list and global list
        current.add(extension);
        all.add(extension);
      }
    }

    ArrayList filters = new ArrayList();

    // 3. we've listed all types, now create a filter for them all
    // but not when we have only one description
    if (descriptions.size() > 1)
    {
      String title;
      if (files)
        title = NodeStrings.lookup(5);
      else
        title = NodeStrings.lookup(7);
      filters.add(new ArrayListUrlFilter(title, all));
    }

    // The accept-everything filter is offered for files only, after the combined filter and before
    // the per-description ones.
    if (files)
    {
      filters.add(new UrlFilter()
      {
        public String getDescription()
        {
          return NodeStrings.lookup(1);
        }

        public boolean accept(Url url)
        {
          return true;
        }
      });
    }
    
    // sort descriptions for display
    Collections.sort(descriptions);
      
    // 2. list of extensions for each type found.
    for (int i = 0; i < descriptions.size(); i++)
    {
      String description = (String)descriptions.get(i);
      ArrayList current = (ArrayList)descriptionToExtensions.get(description);
      filters.add(new ArrayListUrlFilter(description, current));
    }

    // Resulting order: combined filter (if any), accept-all (files only), then the descriptions
    // sorted ascending.
    UrlFilter ret[] = new UrlFilter[filters.size()];
    return (UrlFilter[])filters.toArray(ret);
  }

  public static void customizeUrlChooser(UrlChooser chooser, boolean files, boolean projects)
  {
    UrlFilter[] filters = getUrlFilters(files, projects);
    for (int i = 0; i < filters.length; i++)
      chooser.addUrlFilter(filters[i]);
  }

  public static void customizeUrlChooser(UrlChooser chooser)
  {
    customizeUrlChooser(chooser, true, true);
  }

// OUTPUT: String
// Returns the primary associated extension for
// a given description [or null]
  public static String getPrimaryExtension(String description)
  {
    if (!initialized)
      ensureInitialized();
    return (String)primaryExtensions.get(description);
  }  
  
// OUTPUT: Map of { Extension[String] -> FileType }
// Returns a copy of the file types of all the
// registered file extensions
  public static synchronized Map getFileTypes()
  {
    if (!initialized)
      ensureInitialized();
    // A shallow copy, so callers can iterate while registerFileType changes the table; the
    // FileType values are shared.
    return (Map)fileTypes.clone();
  }  

// INPUT: File
// OUTPUT: FileType
// Returns FileType info for the given File,
// based on file's extension
  public static synchronized FileType getFileType(File file)
  {
    if (!initialized)
      ensureInitialized();

    FileType type = null;
    String name = file.getName();
    // Only the text after the last dot counts: "a.tar.gz" is looked up as "gz"; names without a
    // dot give null.
    int ix = name.lastIndexOf('.');
    if (ix != -1)
      type = getFileType(name.substring(ix + 1));
    return type;
  }  

// INPUT: String
// OUTPUT: FileType
// Returns FileType info for the given extension
  public static synchronized FileType getFileType(String fileExtension)
  {
    if (!initialized)
      ensureInitialized();
    // Keys are stored lower-cased, so lookup is case-insensitive; a null extension throws
    // NullPointerException.
    return (FileType)fileTypes.get(fileExtension.toLowerCase());
  }

// INPUT: String, FileType  
// Adds a new file description to the global
// description table; Replaces/Overwrites all 
// previous description information for the ext.
// Pass in null for the info to remove all info
// for that particular extension.
// *The first extension registered for a description
// is stored as its primary extension.
  public static synchronized void registerFileType(String extension, FileType typeInfo)
  {
    if (typeInfo != null)
    {
      String lcExt = extension.toLowerCase();
      // Only the first registration for a description sets its primary extension; later ones don't
      // replace it, and removal leaves it in place.
      if (primaryExtensions.containsKey(typeInfo.getDescription()) == false)
        primaryExtensions.put(typeInfo.getDescription(), lcExt);
      fileTypes.put(lcExt, typeInfo);
    }
    else
    {
      // Removes only the extension's entry; a null extension throws NullPointerException.
      fileTypes.remove(extension.toLowerCase());
    }
  }

  public Icon getIcon()
  {
    // Types registered without an icon fall back to the plain text-file icon.
    return (icon == null) ? BrowserIcons.ICON_FILETEXT : icon;
  }

  public Object getKind()
  {
    return kind;
  }

  public Class getNodeType()
  {
    return nodeType;
  }

  public String getDescription()
  {
    return description;
  }
  

// Create a new type description. The kind and class should be
// what you would pass to the FileNode ctor -- don't pass
// null values. The icon is optional, pass null if neccessary.
  public FileType(String description, Class nodeType, Object kind, Icon icon)
  {
    this.description = description;
    this.nodeType = nodeType;
    this.kind = kind;
    this.icon = icon;
  }

// Create a new type description. The kind and class should be
// what you would pass to the FileNode ctor -- don't pass
// null values. The icon is optional, pass null if neccessary.
  public FileType(String description, Class nodeType, Object kind)
  {
    this(description, nodeType, kind, null);
  }
  

  
  
  
  // ******************************************
  // *** Private Implementation
  // ******************************************   
  
  private Object kind;
  private Icon icon;
  private String description;
  private Class nodeType;
  
  /**
   * Maps description to its first registered extension.
   */
  private static HashMap primaryExtensions = new HashMap();
  /**
   * Maps lower-cased extension to FileType; guarded by the class lock.
   */
  private static HashMap fileTypes = new HashMap();

  /** Lazily resolved Project class */
  static Class projectClass = null;
  static Class nodeClass = null;

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as an Error, so callers need not catch it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

// Loads the "Node" open tools once
  static synchronized void ensureInitialized()
  {
    if (!initialized)
    {
      initialized = true;
      // Loads the "Node" open tools, whose initOpenTool methods call the register methods back
      // into these tables.
      PrimeTime.initializeOpenTools("Node");
    }
  }
}
