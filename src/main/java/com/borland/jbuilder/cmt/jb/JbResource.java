package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.FastStringBuffer;

// JbResource class. This class represents a JBuilder specific implementation of a resource
// Model. The model holds all the values for a resource bundle; ie - file contents
/**
* <P>This class represents an in memory version of a resource bundle.</P>
*
* @see JbResourceCall
*/
public abstract class JbResource {
  /**
* This string array contains the keys (String[][0] and values(String[][1]) stored
* in the resource bundle.
*/
  protected String[][] contents;
  /**
* A reference to the project for which this resource applies.
*/
  private JBProject project;
  private String bundleName;
  private CmtComponents components;
  private boolean modified;
  private static final String className = "JbResource";

  /**
  * This method must be implemented by descendent classes.  It is responsible for 
  * committing any changes to key or values in the in-memory resource to the 
  * on-disk resource file.
  */
  protected abstract void commitImpl();
  
  /**
  * This method must be implemented by descendent classes.  The purpose of the
  * method is to attempt to locate a specific resource in the project
  * @returns boolean True if the resource was loaded.False if the resource was not found.
  */
  protected abstract boolean findResourceImpl();
  
  /**
  * This method must be implemented by descendent classes.  It is called to return
  * the contents field after it has been populated from the on-disk file.
  */
  public abstract String[][] getContents();

  /**
  * Returns the index (within the contents field) where a specified key is located.
  * @param String key The key to search for.
  * @return int .The index of the key in the contents.
  */
  private int indexOfKey(String key){
    // Each row's key must be non-null, since equals() is called on it; a null table counts as
    // empty and yields -1.
    String[][] contents = getContents();
    if (contents != null) {
      for (int i = 0; i < contents.length; i++)
        if (contents[i][0].equals(key))
          return i;
    }
    return -1;
  }

  /**
   * Only drops the cached table; what rebuilds it on the next access is up to getContents().
   */
  protected void reparse() {
    contents = null;
  }

  protected CmtComponents getComponents() {
    // The lookup is cached only once it succeeds; with no project this returns null and tries
    // again on the next call.
    if (components == null) {
      JBProject project =  getProject();
      if (project != null) {
        components = project.getComponents();
      }
    }
    return components;
  }

  protected JBProject getProject() {
  return project;
  }

  protected void setBundleName(String name){
    bundleName = name;
  }

  protected boolean isModified() {
  return modified;
  }

  protected void setModified(boolean state) {
    modified = state;
  }

  /**
  * The constructor is protected; calling code uses
  * one of the static factory methods (such as getInstance())
  * to obtain the resource.
  */
  protected JbResource(JBProject project, String bundlePath) {
  
    this.project = project;
    bundleName = bundlePath;
  }
  
  /**
  * Causes in-memory value changes to be written to disk in the appropriate format.
  * All calling code using these classes should call commit.
  */
  public void commit(){
    // The flag is cleared only after commitImpl() returns, so if it throws, the resource stays
    // modified and a later commit() writes again.
    if (!modified) return;
    commitImpl();
    modified = false;
  }
  
  /**
  * Changes a key in the in-memory version of the resource.  Call
  * commit() to write these changes to disk.
  * @see commit()
  */
  public boolean changeKey(String oldKey, String newKey){
    // A key that already exists is always refused, including newKey equal to oldKey, so
    // changeKey("a", "a") returns false.
    if (this.keyExists(newKey)) return false;
    int index = indexOfKey(oldKey);
    if (index < 0) return false;
    // The index was found in the array getContents() returned, and it is applied to the contents
    // field, so the two must be the same array.
    contents[index][0] = newKey;
    modified = true;

    return true;
  }
  
  /**
  * Changes or adds a value to the in-memory version of the resource.  Call
  * commit() to write these changes to disk.
  * @see commit()
  */  
  public void setValue(String key, String value) {
    // Called first so that the contents field is populated before it is searched and copied.
    getContents();
    int index = indexOfKey(key);
    
    if (index >= 0) {
      contents[index][1] = value;
    }
    else {
      //add a new key/property
      String[][] oldContents = contents;
      // Grows the table by one row, e.g. 3 rows become 4, with the new pair at index 3.
      contents = new String[oldContents.length + 1][2];
      int i;
      for (i = 0; i < oldContents.length; i++) {
        contents[i][0] = oldContents[i][0];
        contents[i][1] = oldContents[i][1];
      }
      contents[i][0] = key;
      contents[i][1] = value;
    }
    // Set even when the new value equals the old one, so commit() will still write.
    modified = true;
  }
    
  /**
  * Changes or adds a value to the in-memory version of the resource.  Unlike setValue,
  * this method handles non-escaped characters in the value.
  * Call commit() to write these changes to disk.
  * @see commit(),setValue()
  */
  public void setValueSource(String key, String value) {
    // The value is converted from source form with sourceToText before it is stored, where
    // setValue() stores it as given.
    setValue(key, FastStringBuffer.sourceToText(value).toString());
  }

  /**
  * Removes a key from the resource.  Call commit to commit the change to disk. 
  * @see commit()
  */
  public void remove(String key) {
    // Only the first row with this key is removed; an unknown key changes nothing and leaves the
    // modified flag alone.
    int index = indexOfKey(key);
    if (index >= 0) {
      String[][] oldContents = contents;
      // Copies every row except the removed one, e.g. removing index 1 of 4 rows moves rows 0, 2
      // and 3 to 0, 1 and 2.
      contents = new String[oldContents.length - 1][2];
      int dest = 0;
      for (int i = 0; i < oldContents.length; i++) {
        if (i != index) {
          contents[dest][0] = oldContents[i][0];
          contents[dest++][1] = oldContents[i][1];
        }
      }
      modified = true;
    }
  }

  /**
  * Returns the value associated with key, null if the key does not exist.
  * @returns String The value associated with the key
  */  
  public String getValue(String key) {
    // Populates the contents field before it is indexed; a missing key gives null.
    getContents();
    int index = indexOfKey(key);
    return index < 0 ? null : contents[index][1];
  }
  
  /**
  * Returns the property associated with key, null if the key does not exist.
  * This method is here for compatibility with properties files.
  */
  public String get(String key) {
    return getValue(key);
  }
  
  /**
  * Returns the property associated with the key, null if the key does not exist.
  * This method is here for compatibility with properties files.
  */  
  public String getString(String key) {
    return getValue(key);
  }
  
  /**
  * Returns a key name (suitable for entry into a resource bundle) based on the
  * desired incoming name. If the incoming name is not unique, a number will be
  * appended to yield a unique value.
  * @return String A unique key for your resource
  */
  public String uniqueKey(String key) {
    getContents();
    if (!keyExists(key))
      return key;

    // With n distinct keys, at most n-1 suffixed names besides key itself can be taken, so one of
    // suffixes 1..n is free, e.g. "name", "name1", "name2" give "name3".
    int maxKeys = contents == null ? 0 : contents.length + 1;
    int i;
    for (i = 1; i < maxKeys; i++) {
      String tmp = key + Integer.toString(i);
      if (!keyExists(tmp))
        return tmp;
    }
    // Not reached while keys are distinct; it returns the next suffix without checking it.
    return key + Integer.toString(i);  //bail
  }

  /**
  * Returns True if the supplied keyName is in use in this bundle.<BR>
  * 
  * @returns boolenan True if the keyName already exists in the bundle.
  */
  public boolean keyExists(String key) {
    return indexOfKey(key) >= 0;
  }

  /**
  * Returns True if the supplied key is in use in this bundle.<BR>
  * @param String key The key to check existance of
  * @returns boolean True the keyName already exists in the bundle.
  * @see keyExists()
  */
  public boolean contains(String key) {
    // Same search as indexOfKey(), so this always agrees with keyExists().
    String[][] contents = getContents();
    if (contents != null) {
      for (int i = 0; i < contents.length; i++)
        if (contents[i][0].equals(key))
          return true;
    }
    return false;
  }

  public boolean containsKey(String key){
    return keyExists(key);
  }

  public String getBundleName(){
    return bundleName;
  }

  /**
  * Factory method for obtaining an instance of JbResource
  * @param JBProject - An instancd of the project this will apply to.
  * @param String - The name of the Resource ex. com.xyz.Messages
  */
  public static JbResource getInstance(JBProject project, String resourcePath) {
    return getInstance(project, resourcePath, false, null);
  }


  /**
  * Factory method for obtaining an instance of JbResource
  * @param JBProject - An instancd of the project this will apply to.
  * @param String - The name of the Resource ex. com.xyz.Messages
  * @param boolean - True if a new resource should be created when no resource exists
  * @return JBResource
  */
  public static JbResource getInstance(JBProject project, String resourcePath, boolean createNew) {
    return getInstance(project, resourcePath, createNew, null);
  }


  /**
  * Factory method for obtaining an instance of JbResource
  * @param JBProject - An instancd of the project this will apply to.
  * @param String - The name of the Resource ex. com.xyz.Messages
  * @param boolean - True if an attempt to create a new resource should be made.
  * @param ResourceDlgCallback If createNew is true this is used as a callback to allow the calling code
  * from 'ask' user informaton about the creation of this resource.
  * @see ResourceDlgCallback.
  * @return JBResource
  */
  public static JbResource getInstance(JBProject project, String resourcePath, boolean createNew, ResourceDlgCallback callback) {
    // A list resource is tried before a properties file, so a bundle found as both resolves to the
    // list form.
    if (project == null) return null;
  
    //first test for list resource, then property file resource
    JbResource resource;
    resource = new JbListResource(project, resourcePath);
    if (resource.findResourceImpl())
      return resource;
    resource = new JbPropertyResource(project, resourcePath);
    if (resource.findResourceImpl())
      return resource;
  
    // Creating, and the prompt it brings, is considered only when neither kind was found.
    if (createNew)
      return createNewResource(project, resourcePath, true, callback);
    return null;
  }

  public static JbResource createInstance(JBProject project, String resourcePath, boolean createNew, ResourceDlgCallback callback){
    // Always goes through the prompt.
    return createNewResource(project, resourcePath, true, callback);
  }


  protected static JbResource createNewResource(JBProject project, String resourcePath, boolean doPrompt) {
    return createNewResource(project, resourcePath, doPrompt, null);
  }
  
  protected static JbResource createNewResource(JBProject project, String resourcePath, boolean doPrompt, ResourceDlgCallback callback){
    if (project == null) return null;
  
    if (doPrompt) {
      CreateResourceDlg dlg = new CreateResourceDlg(Browser.getActiveBrowser(), true);
      dlg.setCallback(callback);
      dlg.setBundleName(resourcePath);
      dlg.setType("ListResourceBundle");
      dlg.setVisible(true);
      // A null result returns null and creates nothing.
      resourcePath = dlg.getResult();
      if (resourcePath != null) {
        // With createNew false this call cannot prompt again; an existing bundle of the chosen
        // name is returned instead of a second one being created.
        JbResource resource =  getInstance(project, resourcePath, false, callback);
        if (resource != null)
          return resource;
        if (dlg.getBundleType().equals("ListResourceBundle"))
          return JbListResource.createNewResource(project, resourcePath);
        return JbPropertyResource.createNewResource(project, resourcePath);
      }
      return null;
    }
    // Without a prompt the new bundle is always a list resource.
    return JbListResource.createNewResource(project, resourcePath);
  }
}
