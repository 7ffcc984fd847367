package com.borland.jbuilder.node;

import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.dm.DMFile;
import com.borland.jbuilder.cot.src.SrcFile;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches parsed files by Url and the Url each scoped type name was found in, so repeated lookups
 * skip the search and the parsing.
 */
class TypeManager {
  private CotFiles    files;
  private Project     project;

  private Map         typeUrls;
  private Map         fileCache = new HashMap();

  // Static type file extensions
  private static final String [] extensions =
      {
  		  "",
      "idl",
      "java"
      };
  public static final String   JAVA_EXT = "java";
  public static final String   IDL_EXT = "idl";

  public static final int      JAVA_TYPE = 2;
  public static final int      IDL_TYPE = 1;
  public static final int      UNKNOWN_TYPE = 0;

  private static final String   managerName = "TypeManager";

  /**
   * getUrl is used to extract the url that holds the type declaration from an
   * object. The objects scoped name should be passed as an argument. We will
   * check if we have cached the file, then we will look through the project
   * files for the first typename that matches the provided scoped name.
   * @param name  Name of interface/component to get file for
   * @return Url that files the type if successfull, null otherwise
   */
  public Url getUrl(String name, int type)
  {
    // A cached Url is returned whatever type is asked for; the type argument is never used in this
    // method.
    Url u = (Url)typeUrls.get(name);
    if( u != null ) {
      return u;
    }
    CotFile file;

    // Searches only file set 0, in iterator order; the first file that declares the name wins and
    // is cached.
    for(Iterator i = files.getFileSet(0).iterator();i.hasNext();) {
      u = (Url)i.next();
      if( (file=getFile(u)) != null) {
        if(file.getType(name) != null) {
          typeUrls.put(name, u);
          return u;
        }
      }
    } // for files
    return null;
  }

  /**
   * Returns the file defined by the provided URL. We pull it from cache, or
   * parse it if we have not looked at it yet. Use whatever extension
   * is associated with the file. Check for cached parse of the file first.
   *
   * @param u URL to get the file for
   * @return The file represented by URL, or null if invalid.
   */
  public CotFile getFile(Url u)
  {
    CotFile file = (CotFile)fileCache.get(u);
    if( file != null ) {
      return file;
    }
    try {
      // Only idl and java files are parsed; any other extension gives null and is not cached, so
      // it is tried again on every call.
      switch(typeFromExt(u.getFileExtension()))
      {
        case IDL_TYPE:
          InputStream is = VFS.getInputStream(u);
          file = new SrcFile(files, u, is);
          break;

        case JAVA_TYPE:
          file = new DMFile(files, u);
          break;

        default:
          return null;
      }
    } catch( IOException ioe ) {
      return null;
    }

    // Only files that parsed without an IOException are cached.
    fileCache.put(u, file);

    return file;
  }

  /**
   * Returns the type associated with the name/URL pair. This is to allow
   * getType to use caching intelligence and only return the valid type object
   * for the file that the name is reachable within, and not some other file.
   *
   * @param u  The file to retrieve a type from
   * @param name  The name of the type to retrieve
   * @return The type for name defined in URL or null.
   */
  public CotType getType(Url u, String name)
  {
    CotType ret = null;
    CotFile file = getFile(u);

    if( file != null ) {
      ret = file.getType(name);
      // Only puts if the URL is really correct.
      if( ret != null ) {
        // Caches name to Url only once the type is really found in this file.
        typeUrls.put(name, u);
      }
    }

    return ret;
  }

  /** Unload everything from memory. */
  public void releaseAll()
  {
    fileCache.clear();
    typeUrls.clear();
  }

  /**
   * Flush just one file. Note that the types reachable in that file must be
   * removed from the map so it does not contain references to reachable types
   * in the old file.
   *
   * @param file  File to release
   */
  public void release(CotFile file)
  {
    // Type names are removed from the name cache before the file itself is dropped, so no name
    // keeps pointing at the released file.
    CotType [] types = file.getTypes();

    for( int i = 0; i < types.length; i++ ) {
      String name;
      if( (name=types[i].getScopedName()) != null) {
        typeUrls.remove(name);
      }
    }
    fileCache.remove(file.getUrl());
  }

  /**
   * Get's the CotSourceFile object for the specified type.
   *
   * @param name Name of type to return file for.
   * @return CotSourceFile for this type.
   */
  public CotSourceFile getSourceFile(String name)
  {
    Url  u = getUrl(name, IDL_TYPE);
    // The cast assumes the file found is a CotSourceFile; a file of another kind would throw
    // ClassCastException.
    return((u != null) ? ((CotSourceFile)getFile(u)) : null);
  }

  /**
   * Get's the CotFile object for the specified type.
   *
   * @param name  Name of file to obtain type from
   * @return CotFile for the specified type, or null
   */
  public CotFile getFile(String name)
  {
    Url u;
    if( (u=getUrl(name, IDL_TYPE)) == null ) {
      u = getUrl(name, JAVA_TYPE);
    }
    return((u != null) ? (getFile(u)) : null);
  }

  /**
   * Gets a typedef type by name. Calls getUrl and getType.
   * @param scopedName Fully scoped name of the type
   * @return The types representing the name, null if illegal name, or type not declared
   */
  public CotTypeDef getTypeDef(String scopedName)
  {
    Url u = getUrl(scopedName, IDL_TYPE);
    CotType type = null;

    if( u != null ) {
      type = getType(u, scopedName);
    }

    // Throws ClassCastException if the type found is not a CotTypeDef.
    return (CotTypeDef)type;
  }

  /**
   * This is the type returned by types declarations. Calles getUrl and getType.
   * @param scopedName Fully scoped name of type to find
   * @return The type if it exists, null if illegal or not declared.
   */
  public CotType getType(String scopedName)
  {
    Url u;

    if( (u=getUrl(scopedName, IDL_TYPE)) == null ) {
      u = getUrl(scopedName, JAVA_TYPE);
    }

    return((u != null) ? (getType(u, scopedName)) : null);
  }

  /**
   * getTypeFromExt examines the extension and returns the type of the file.
   * Will check the extension passed as the first argument to see if the
   * extension matches any of the valid types. If it does, the type is returned.
   *
   * @param ext Extension type to search a match for
   * @return the type that matches the extension, unknows otherwise.
   */
  public static final int typeFromExt(String ext)
  {
    // Matching ignores case, so "IDL" gives IDL_TYPE; a null extension throws
    // NullPointerException.
    ext = ext.toLowerCase();

    for(int i = 0, j = extensions.length; i < j; i++) {
      if(ext.equals(extensions[i]))
        return i;
    }
    return UNKNOWN_TYPE;
  }

  /**
   * getExtFromType returns the extension that represents the type passed.
   * Will search the valid type array and return the extension.
   *
   * @param type Type of extension to lookup
   * @return Name of extension that matches type.
   */
  public static final String extFromType(int type)
  {
    // Index 0 is excluded, so UNKNOWN_TYPE and any out-of-range value give "".
    if(type > 0 && type < extensions.length)
      return extensions[type];
    else
      return "";
  }

  public void dump(PrintStream ps)
  {
    ps.println("Includepath:");
  }

  public TypeManager(CotFiles files)
  {
    typeUrls = new HashMap();
    this.files = files;
    this.project   = files.getProject();
  }
}
