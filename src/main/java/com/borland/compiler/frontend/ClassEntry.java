package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Vector;

/** An entry for a class known to the compiler.
 */
class ClassEntry {

    // public methods.......................................................................

   /** Does the class name contain "$$"?
    */
   private boolean isSynthetic() {
       // A null name string counts as not synthetic.
       return nameString != null ? nameString.indexOf("$$") != -1 : false;
   }
    
   /**
    * Clears resolution and loading state but keeps the names, storage, timestamp and source
    * reference.
    */
   void reset() {
      classObj = null;
      fromSource = false;
      resolved = false;
      loaded = false;
      members = null;
      pkg = null;
      pending = null;
      checked = false;
      depth = 0;
      fields = null;
      methods = null;
   }
   /** Is this class loaded from storage, not synthetic, and without
    *  a source reference?
    */
   boolean isReady() {
      // Ready needs storage plus a completed load, and excludes classes that also have source.
      return (storage != null && loaded) && !isSynthetic()
         && sourceRef == null;
   }

   /** Does this class need loading.
    */
   boolean needsLoad() {
      // A class with a source reference never loads from storage.
      return storage != null && !loaded
         && sourceRef == null;
   }
   
   /**
    * Returns the dotted name captured by the constructor; reset does not change it.
    */
   public String toString() { return nameString; }

   // public instance fields...............................................................

   ClassObj classObj;

   PackageEntry pkg;

   /** Is this class coming from a source?
    */
   boolean fromSource;
    /**
     * Has this class declaration been entered into the symtab?
     */
    boolean resolved;

   Name name;

   int level;
    
   int depth;

   /** Is this class fully loaded?
    */
   boolean loaded;

   int flags;

   long timestamp;

   /**
    * A non-null sourceRef makes both isReady and needsLoad false, whatever the load state.
    */
   SourceFileInfo sourceRef;

   Hashtable members;

   Storage storage;

   /** Name of this class (abbreviated).
    */
   Name simpleName;

   /** Full path and name of this class.
    */
   Name fullName;

   /** Package name of this class.
    */
   Name packageName;

   Vector pending;

   int order;

   String nameString;
   long size;

    boolean checked;
    Hashtable fields;
    Hashtable methods;

    /**
     * name_ must not be null. Its string form fixes nameString, packageName and simpleName, and
     * reset leaves all three alone.
     */
    ClassEntry(Name name_) {

        name = name_;
        nameString = name.toString();
        // The last dot splits package and simple name; with no dot the class goes in the unnamed
        // package.
        int lastdot = nameString.lastIndexOf(".");
        // For "java.util.Vector" this gives packageName "java.util" and simpleName "Vector". Only
        // dots split, so "a.B$C" gives simpleName "B$C".
        if (lastdot >= 0) {
            packageName = Name.fromString(nameString.substring(0, lastdot));
            simpleName = Name.fromString(nameString.substring(lastdot + 1));
        } else {
            packageName = JavaMaker.UnnamedPackage;
            // Without a dot the simple name is the very Name passed in, not a new one.
            simpleName = name_;
        }
    }
}
