/*
 * Parses a Java class file into a JotClass, decoding only what it must up front. The constructor
 * reads the whole stream into one byte array, and parse walks the header, records where each
 * constant-pool entry starts, reads the class name, superclass and interfaces, notes where the
 * field and method tables begin while skipping them, and reads the SourceFile and InnerClasses
 * attributes. Constants are decoded on demand and cached in constantPool. Fields and methods are
 * read on first request by moving the shared readPosition cursor back to the saved table offset.
 * Member queries join this class's members with those of its superclass, and newInstance and
 * isAssignableFrom load the real class through the package manager.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.jbuilder.node.JBPackages;
import com.borland.primetime.util.Streams;
import com.borland.primetime.util.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ClsClass implements ClassBytesSource, JotClass {
  private Object[] userData;

  /**
   * Decoded constants by pool index, filled on demand by readConstant and readNameConstant; a null
   * slot means the entry is not decoded yet or could not be decoded.
   */
  private ConstantPoolEntry[] constantPool;
  /**
   * Byte offset of each pool entry's tag byte within bytes; slot 0 and the second slot of each
   * long or double stay 0, which readConstant treats as no entry.
   */
  private int[] constantOffsets;
  /**
   * Positions of the two-byte field and method counts, set by parse; 0 means the table has already
   * been read, so loadFields and loadMethods each read their table at most once.
   */
  private int methodsOffset, fieldsOffset =0;

  /**
   * constructors holds only the public constructors, declaredConstructors all of them, and
   * declaredMethods every other method; loadMethods fills all three together.
   */
  private ClsMethod[] constructors, declaredConstructors, declaredMethods;
  /**
   * Superclass methods followed by declared ones, built by the first getMethods call and returned
   * unchanged after that.
   */
  private JotMethod[] allMethodsCache;
  private ClsFieldInfo[] fields;
  private ClsIdentifier[] interfaces;
  private int modifiers;
  private ClsIdentifier superclass;
  private ClsIdentifier type;
  private Name name;
  /**
   * Cursor into bytes that readChar and readInt advance; parse moves it forward, and the lazy
   * loaders move it to a saved offset without restoring it.
   */
  private int readPosition;
  private byte[] bytes;
  private ClsFile file;
  JotPackages packages;
  /** Loads classes through the packages, so a field's value can be read at run time. */
  final ClassLoader classLoader = new ClassLoader() {
    // ClassLoader.loadClass calls this only after the parent loader, by default the system class
    // loader, has failed to find the class.
    protected Class findClass(String className) throws ClassNotFoundException {
      return packages.loadClass(className);
    }
  };
  /**
   * Attribute names that decoded pool entries are compared against, by their index field or by
   * identity, to pick out the attributes this class reads.
   */
  private static final Name deprecatedName = Name.fromString("Deprecated");

  private static final Name exceptionsName = Name.fromString("Exceptions");
  private static final Name constantValueName = Name.fromString("ConstantValue");
  private static final Name sourceFileName = Name.fromString("SourceFile");
  private static final Name innerClassesName = Name.fromString("InnerClasses");
  private static final int maxMinorVersion = 0;
  private static final int minorVersion = 3, majorVersion = 45,
  maxMajorVersion = 46,
  magicNumber = 0xCAFEBABE;
  /**
   * Resolved declared inner classes in innerClassNames order; null until loadInnerClasses runs,
   * and an entry stays null where resolution failed.
   */
  private JotClass[] declaredInnerClassesCache;
  /**
   * Names of the inner classes whose outer class is this one, as found by
   * readInnerClassesAttribute; null when there are none.
   */
  private String[] innerClassNames;
  private static final boolean verifyFlag = true;
  private static final String label = "ClsClass";

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.cls.ClassBytesSource#getBuffer()
   */
  public byte[] getBuffer() {
    return bytes;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return name.toString() +  "(cls)";
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getUserData(java.lang.Object)
   */
  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData,key);
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#addUserData(java.lang.Object, java.lang.Object)
   */
  public void addUserData(Object key, Object data) {
    // add returns the array to keep, so the field must be reassigned with its result.
    userData = UserDataCollector.add(userData,key,data);
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#newInstance()
   */
    public Object newInstance() throws InstantiationException,
    IllegalAccessException {
      // Loads the real class through the package manager and runs its no-argument constructor; a
      // class that cannot be found or defined is reported as an InstantiationException.
      try {
        Class c = packages.loadClass(name.toString());
        return c.newInstance();
      }
      catch (ClassNotFoundException ex) {
        throw new InstantiationException();
      }
      catch (NoClassDefFoundError ex2) {
        throw new InstantiationException();
      }
    }

    /*
     * (non-Javadoc)
     * @see com.borland.jbuilder.jot.JotClass#isAssignableFrom(com.borland.jbuilder.jot.JotClass)
     */
      public boolean isAssignableFrom(JotClass from) {
        // Only another ClsClass can match. Each side loads its real class through its own package
        // manager and java.lang.Class decides; a class that fails to load gives false.
        if (from.isPrimitive() || from.isArray()) {
          return false;
        }
        if (from instanceof ClsClass) {
          try {
            Class c = packages.loadClass(getName());
            Class cfrom = ( (ClsClass) from).packages.loadClass(from.
                getName());
            return c.isAssignableFrom(cfrom);
          }
          catch (java.lang.ClassNotFoundException cnfe) {
            return false;
          }
          catch (java.lang.NoClassDefFoundError ncdfe) {
            return false;
          }
        }
        else {
          return false;
        }
      }

      /*
       * (non-Javadoc)
       * @see com.borland.jbuilder.jot.JotClass#isInstance(java.lang.Object)
       */
        public boolean isInstance(Object obj) {
          return false;
        }

        /*
         * (non-Javadoc)
         * @see com.borland.jbuilder.jot.JotClass#getDeclaredInnerClassNames()
         */
          public String[] getDeclaredInnerClassNames() {
            // Returns an empty array rather than null when readInnerClassesAttribute found no
            // matching entries.
            return innerClassNames != null ? innerClassNames : new String[] {};
          }

          /*
           * (non-Javadoc)
           * @see com.borland.jbuilder.jot.JotClass#getInnerClasses()
           */
            public JotClass[] getInnerClasses() {
              // Puts the result of the superclass's getInnerClasses first and this class's
              // declared inner classes after it; with no superclass, or one that does not resolve
              // to a JotClass, only the declared ones are returned.
              JotType superType = this.getSuperclass();

              if(superType == null) {
                return (this.getDeclaredInnerClasses());
              }
              else {
                JotClass superClass = superType.getJotClass();

                if(superClass == null) {
                  return (this.getDeclaredInnerClasses());
                }
                else {
                  JotClass[] result = superClass.getInnerClasses();

                  // The cache is filled by getDeclaredInnerClasses, which is called here first.
                  if(this.getDeclaredInnerClasses() == null || this.declaredInnerClassesCache.length == 0) {
                    return (result);
                  }
                  else {
                    // Example: two inherited inner classes and one declared one give three
                    // entries, the inherited ones at 0 and 1 and the declared one at 2.
                    JotClass[] myInnerClasses = new JotClass[this.declaredInnerClassesCache.length + result.length];

                    System.arraycopy(result, 0, myInnerClasses, 0, result.length);
                    System.arraycopy(this.declaredInnerClassesCache, 0, myInnerClasses,
                        result.length, this.declaredInnerClassesCache.length);
                    return(myInnerClasses);
                  }
                }
              }
            }

            /*
             * (non-Javadoc)
             * @see com.borland.jbuilder.jot.JotClass#getDeclaredInnerClasses()
             */
            public JotClass[] getDeclaredInnerClasses() {
              // The cache is non-null after the first load even when it is empty, so loading
              // happens once.
              if (this.declaredInnerClassesCache == null) {
                loadInnerClasses();
              }
              return (declaredInnerClassesCache);
            }

            private void loadInnerClasses() {
              int len = this.innerClassNames == null ? 0 : innerClassNames.length;

              // Allocated before any name is resolved, so later calls see a non-null cache and do
              // not retry entries that failed.
              this.declaredInnerClassesCache = new JotClass[len];

              for (int i = 0; i < len; i++) {
                 try {
                   // Only a JBPackages resolves names here; with any other package manager every
                   // entry stays null.
                   if (this.packages instanceof JBPackages) {
                      this.declaredInnerClassesCache[i] = ((JBPackages)this.packages).getClass(innerClassNames[i], 0);
                    }
                  }
                  catch (Exception ex2) {
                    ex2.printStackTrace(System.err);
                  }
                  catch (Throwable tr) {
                    tr.printStackTrace();
                  }
               }
            }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getConstructor(com.borland.jbuilder.jot.JotClass[])
   */
  public JotConstructor getConstructor(JotClass[] arglist) {
    // Searches only the public constructors, matching on exact parameter count and on equals for
    // each parameter type in order; returns null when none matches.
    ClsMethod m;
    loadMethods();
   for (int i = 0; i < constructors.length; i++) {
     m = constructors[i];
      JotClass[] c = m.getParameterTypes();
      if (c.length == arglist.length) {
        boolean same = true;
        for (int j = 0; j < c.length; j++) {
          if (!c[j].equals(arglist[j])){
            same = false;
            break;
          }
        }
        if (same) {
          return m;
        }
      }
    }
    return null;

  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getConstructors()
   */
  public JotConstructor[] getConstructors() {
    loadMethods();
    return constructors;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredConstructor(com.borland.jbuilder.jot.JotClass[])
   */
  public JotConstructor getDeclaredConstructor(JotClass[] arglist) {
    // Same matching as getConstructor, but over all declared constructors, whatever their access.
    ClsMethod m;
    loadMethods();
    for (int i = 0; i < declaredConstructors.length; i++) {
      m = declaredConstructors[i];
      JotClass[] c = m.getParameterTypes();
      if (c.length == arglist.length) {
        boolean same = true;
        for (int j = 0; j < c.length; j++) {
          if (!c[j].equals(arglist[j])){
            same = false;
            break;
          }
        }
        if (same) {
          return m;
        }
      }
    }
    return null;

  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredConstructors()
   */
  public JotConstructor[] getDeclaredConstructors() {
    loadMethods();
    return declaredConstructors;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getMethod(java.lang.String, com.borland.jbuilder.jot.JotClass[])
   */
  public JotMethod getMethod(String name, JotClass[] arglist) {
    // Declared methods are searched first, and only on a miss does the search move to the
    // superclass's getMethod, so a declared method hides a superclass method with the same name
    // and parameters.
    loadMethods();

    JotMethod jm = getDeclaredMethod(name, arglist);

    if (jm == null) {
      JotType superClass = getSuperclass();

      if (superClass != null && superClass.getJotClass() != null) {
        jm = superClass.getJotClass().getMethod(name, arglist);
      }
    }

    return (jm);
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getMethods(java.lang.String)
   */
  public JotMethod[] getMethods(String name) {
    // Filters the combined getMethods list by name, so inherited overloads come before declared
    // ones, and an overridden method shows up once from each class.
    loadMethods();
    List methodsList = new ArrayList();
    JotMethod[] allMethods = getMethods();
    for (int i = 0; i < allMethods.length; i++) {
      if (allMethods[i].getName().equals(name)) {
        methodsList.add(allMethods[i]);
      }
    }
    JotMethod[] methods = new JotMethod[methodsList.size()];
    return (JotMethod[])methodsList.toArray(methods);
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getMethods()
   */
  public JotMethod[] getMethods() {
    if (allMethodsCache != null) {
      return (allMethodsCache);
    }
    loadMethods();
    JotType superClass = getSuperclass();
    if (superClass != null && superClass.getJotClass() != null) {
      JotMethod[] jm = superClass.getJotClass().getMethods();
      // No override filtering is done. Example: 4 superclass methods and 2 declared give 6
      // entries, the superclass ones at 0 to 3.
      allMethodsCache = new JotMethod[jm.length+declaredMethods.length];
      for (int i=0;i<jm.length;i++) {
        allMethodsCache[i] = jm[i];
      }
      for (int i=0;i<declaredMethods.length;i++) {
        allMethodsCache[jm.length+i] = declaredMethods[i];
      }
      return allMethodsCache;
    }
    // With no resolvable superclass the declared array itself is cached and returned.
    allMethodsCache = declaredMethods;
    return declaredMethods;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredMethod(java.lang.String, com.borland.jbuilder.jot.JotClass[])
   */
  public JotMethod getDeclaredMethod(String name, JotClass[] arglist) {
    ClsMethod m;
    loadMethods();

    // The name must match first; the parameter types are then compared as in getConstructor,
    // except that a null array or entry on either side counts as a mismatch.
    for (int i = 0; i < declaredMethods.length; i++) {
      m = declaredMethods[i];
      if (m.getName().equals(name)) {
        JotClass[] c = m.getParameterTypes();

        if (c.length == arglist.length) {
          boolean same = true;

          for (int j = 0; j < c.length; j++) {
            try {
              if (c == null || c[j] == null || arglist == null ||
                  arglist[j] == null || !c[j].equals(arglist[j])) {
                same = false;
                break;
              }
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          if (same) {
            return m;
          }
        }
      }
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredMethods(java.lang.String)
   */
  public JotMethod[] getDeclaredMethods(String name) {
    loadMethods();
    List methodsList = new ArrayList();
    for (int i = 0; i < declaredMethods.length; i++) {
      if (declaredMethods[i].getName().equals(name)) {
        methodsList.add(declaredMethods[i]);
      }
    }
    JotMethod[] methods = new JotMethod[methodsList.size()];
    return (JotMethod[])methodsList.toArray(methods);
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredMethods()
   */
  public JotMethod[] getDeclaredMethods() {
    loadMethods();
    return declaredMethods;
  }

  /**
   * Read in method array if not already loaded.
   */
  private void loadMethods() {
    // Two passes: the first reads every entry and counts constructors and public constructors, and
    // the second sizes the three arrays exactly and fills them in table order. Example: 5 entries,
    // 2 of them constructors and 1 of those public, give 3 declared methods, 2 declared
    // constructors and 1 public constructor.
    if (methodsOffset != 0) {
      try {
        // Jumps back to the method count that parse saved; readMethod then reads the entries one
        // after another from there.
        readPosition = methodsOffset;
        char l = readChar();
        ClsMethod[] allm = new ClsMethod[l];
        int consct = 0;
        int constrct = 0;
        for (int i = 0; i < l; i++) {
          allm[i] = readMethod();
          if (allm[i].isConstructor()) {
            consct++;
            // public
            if ((allm[i].getModifiers() & 0x0001) != 0) {
              constrct++;
            }
          }
        }

        declaredMethods = new ClsMethod[l - consct];
        declaredConstructors = new ClsMethod[consct];
        constructors = new ClsMethod[constrct];
        int mc = 0;
        int cc = 0;
        int pcc = 0;
        for (int i = 0; i < l; i++) {
          if (allm[i].isConstructor()) {
            declaredConstructors[cc++] = allm[i];
            if ( (allm[i].getModifiers() & 0x0001) != 0) {
              constructors[pcc++] = allm[i];
            }
          }
          else {
            declaredMethods[mc++] = allm[i];
          }
        }

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // Cleared even after a failure, so a table that fails to read is not read again on every
      // call.
      methodsOffset = 0;
    }
    // Keeps declaredMethods non-null so callers can loop over it without checking.
    if (declaredMethods == null) {
      declaredMethods = new ClsMethod[0];
    }
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getField(java.lang.String)
   */
  public JotField getField(String name) {
    // Declared fields are searched first; on a miss the lookup goes to the superclass's getField
    // and continues up the chain until a class with no superclass.
    loadFields();
    for (int i=0;i<fields.length;i++) {
      if (fields[i].getName().equals(name)) {
        return fields[i];
      }
    }
    JotType superclass = getSuperclass();
    if (superclass!=null) {
      return superclass.getJotClass().getField(name);
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getFields()
   */
  public JotField[] getFields() {
    loadFields();
    JotType superclass = getSuperclass();
    if (superclass!=null) {
      // Superclass fields come first and declared ones after them, so a field hidden by a
      // same-named declared field appears from both classes.
      JotField[] jf = superclass.getJotClass().getFields();
      JotField[] lf = new JotField[jf.length+fields.length];
      for (int i=0;i<jf.length;i++) {
        lf[i] = jf[i];
      }
      for (int i=0;i<fields.length;i++) {
        lf[jf.length+i] = fields[i];
      }
      return lf;
    }
    return fields;
  }

  /**
   * Read in field array if not already loaded.
   */
  private void loadFields() {
    // If an entry fails to read, the exception is swallowed and the array keeps its full length,
    // with the later slots left null.
    if (fieldsOffset != 0) {
      try {
        readPosition = fieldsOffset;
        char l = readChar();
        fields = new ClsFieldInfo[l];
        for (int i = 0; i < l; i++) {
          fields[i] = readField();
        }
      }
      catch (Exception ex) {
      }
      // Cleared whether or not reading succeeded, so the table is read at most once.
      fieldsOffset = 0;
    }
    if (fields == null) {
      fields = new ClsFieldInfo[0];
    }
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredField(java.lang.String)
   */
  public JotField getDeclaredField(String name) {
    loadFields();
    for (int i=0;i<fields.length;i++) {
      if (fields[i].getName().equals(name)) {
        return fields[i];
      }
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getDeclaredFields()
   */
  public JotField[] getDeclaredFields() {
    loadFields();
    return fields;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getInterfaces()
   */
  public JotType[] getInterfaces() {
    return interfaces;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getSuperclass()
   */
  public JotType getSuperclass() {
    return superclass;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getModifiers()
   */
  public int getModifiers() {
    return modifiers;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getType()
   */
  public JotType getType() {
    return type;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getName()
   */
  public String getName() {
    // name is null when the class index in the header is 0, because readOptionalName returns null
    // for that index.
    return name == null ? "???" : name.toString();
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getComponentType()
   */
  public JotClass getComponentType() {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#isArray()
   */
  public boolean isArray() {
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#isPrimitive()
   */
  public boolean isPrimitive() {
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#isInterface()
   */
  public boolean isInterface() {
    // interface flag
    return (modifiers & 0x0200) !=0;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getFile()
   */
  public JotFile getFile() {
    return file;
  }

  /**
   * Looks up a class source by name through the package manager.
   * @param className Name of the class.
   * @return JotClassSource the class source found.
   */
  JotClassSource lookupClassSource(String className) {
    // The package manager's result is cast, so this lookup must yield a JotClassSource or null, or
    // a ClassCastException follows.
    return (JotClassSource) packages.getClass(className, 2);
  }

  /**
   * Return a class by its name. If the name is this class's own name returns
   * this class. Otherwise asks the package manager.
   * @param className Name of the class.
   * @return JotClass corresponding to name.
   */
  JotClass lookupClass(String className) {
    long startTime = System.currentTimeMillis();
    JotClass jc;
    // A null name is passed on to the package manager; only a name equal to this class's own name
    // returns this without a lookup.
    if (className == null || !className.equals(name.toString())) {
      jc = packages.getClass(className, 1);
    }
    else {
      jc = this;
    }
    return jc;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getShortName()
   */
  public String getShortName() {
    // Keeps the part of the name after the last dot that lastPos reports; for example
    // java.util.List gives List.
    return name.subName(name.lastPos((byte) '.') + 1,
                                name.len).toString();
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotClass#getPackageName()
   */
  public String getPackageName() {
    // Keeps the part before the last dot and reports an empty result as null.
    Name pkg = name.subName(0, name.lastPos((byte) '.'));
    return pkg.len > 0 ? pkg.toString() : null;
  }

  /*
   * Reads a UTF8 constant as a name with slashes turned into dots.
   */
  private final Name readNameConstant(int index) {
    // Shares the constantPool cache with readConstant, so whichever reads an index first decides
    // whether the cached Name has dots or slashes. A cached entry is returned as it is, and an
    // entry that is not UTF8 is not decoded and gives null.
    if (constantPool[index] != null){
      return (Name) constantPool[index];
    }
    int offset = constantOffsets[index];
    if (bytes[offset] == 1) {
      // A UTF8 entry is a tag byte, a two-byte length and then len bytes, which gives the +1 and
      // +3 offsets.
      char len = readCharAt(offset + 1);
      byte[] b1 = convertSlashes(bytes,offset + 3,len);
      constantPool[index] = Name.fromUTF(b1,0, len);
      return (Name) constantPool[index];
    }
    return (Name) constantPool[index];
  }

  /**
   * Copies len bytes from start into a new array and turns each '/' into '.', so java/lang/Object
   * becomes java.lang.Object; the source array is not changed.
   */
  private final static byte[] convertSlashes(byte[] bytes,int start,int len){
    byte[] b2 = new byte[len];
    for (int i=0;i<len;i++){
      int val = bytes[start+i];
      if (val == '/') {
        b2[i] = '.';
      }
      else {
        b2[i] = (byte)val;
      }
    }
    return b2;
  }
  /**
   * Read a constant from the constant pool.
   * @param index int index of the constant to read.
   * @return ConstantPoolEntry constant that has been read.
   * @exception ClsFileError Raised on read error.
   */
  private final ConstantPoolEntry readConstant(int index) throws ClsFileError {

    // Decodes the entry at index from its recorded offset and caches it, reading referenced
    // entries first where the entry points to others. Any exception, including the ClsFileError
    // that fileError raises for tags it does not accept, is caught at the end and printed, and the
    // cached slot is returned, null if nothing was stored.
    try {
      if (constantPool[index] != null){
        return constantPool[index];
      }
      int offset = constantOffsets[index];
      // Offset 0 marks index 0 and the unused slot after a long or double.
      if (offset == 0) {
        return null;
      }

      byte typeId = bytes[offset];

      switch (typeId) {
        case 1: //CONSTANT_Utf8
          char len = readCharAt(offset + 1);
          constantPool[index] = Name.fromUTF(bytes,
                                       offset + 3, len);
          break;
        case 3: //CONSTANT_Integer
          constantPool[index] = IntegerConstant.of(readIntAt(offset + 1));
          break;
        case 4: // CONSTANT_Float
          constantPool[index] = FloatConstant.of(readFloatAt(offset + 1));
          break;
        case 5: // CONSTANT_Long
          constantPool[index] = LongConstant.of(readLongAt(offset + 1));
          break;
        case 6: // CONSTANT_Double
          constantPool[index] = DoubleConstant.forValue(readDoubleAt(offset + 1));
          break;
        case 7: // CONSTANT_Class
          // A class reference gets its name from readNameConstant, with slashes turned into dots.
          constantPool[index] = new ClassRefConstant(readNameConstant(readCharAt(offset + 1)));
          break;
        case 8: // CONSTANT_String
          // A string constant wraps the Name of the UTF8 entry it points to, read through
          // readConstant, so slashes are kept unless readNameConstant cached that index first.
          Name sc = (Name)readConstant(readCharAt(offset + 1));
          constantPool[index] = StringConstant.create(sc,this);
          break;
        case 2: //CONSTANT_Unicode
          // fileError always throws, so control never falls through into the next case.
          fileError(ClsMessages.getMessage(3));
        case 12: //CONSTANT_NameAndType
          try {
          // The member name is read through readConstant, and the descriptor through
          // readNameConstant, so class names inside the descriptor are dotted.
          constantPool[index] = new NameAndTypeConstant(
                  (Name)readConstant(readCharAt(offset + 1)), readNameConstant(readCharAt(offset + 3)));
          } catch (Exception ex2) {
            ex2.printStackTrace();
          }
          break;

        case 9: //CONSTANT_Fieldref
          try {
          MemberRefConstant fr = (MemberRefConstant)readConstant(readCharAt(offset +
                                   1));
          NameAndTypeConstant nt = (NameAndTypeConstant)readConstant(readCharAt(offset + 3));
          break;
          }
          catch (Exception exx) {
            exx.printStackTrace();
            fileError(Strings.format(ClsMessages.getMessage(8), new String[]{"CONSTANT_Fieldref"}));
          }

        case 10: //CONSTANT_Methodref
        case 11: //CONSTANT_InterfaceMethodref
          // Method and interface-method references are rejected with a ClsFileError, which the
          // handler at the end of this method then prints.
          fileError(Strings.format(ClsMessages.getMessage(8), new String[]{"CONSTANT_Methodref/InterfaceMethodref"}));

        default:
          fileError(Strings.format(ClsMessages.getMessage(0), new String[]{Byte.toString(typeId)}));
      }

      return constantPool[index];
    }
    catch (Exception ex) {
      System.err.println(ClsMessages.getMessage(5));
      ex.printStackTrace(System.err);
      return constantPool[index];
    }
  }

  /**
   * Read a method and return as a ClsMethod identifier.
   * @return ClsMethod a ClsMethod object created from class reader.
   * @exception ClsFileError Raised on read error in class.
   */
  private final ClsMethod readMethod() throws ClsFileError {
    // Reads one method entry at the cursor: access flags, name index, descriptor index and
    // attribute count, then each attribute's name index and four-byte length. Only the Exceptions
    // attribute is decoded, into one ClsIdentifier per thrown class. Every other attribute is
    // skipped by its length, which leaves the cursor at the next entry.
    int mod = readChar();
    Name name = (Name) readConstant(readChar());
    // The descriptor is read with slashes turned into dots; for example (Ljava/lang/String;)V
    // becomes (Ljava.lang.String;)V.
    Name desc = readNameAt(readChar());
    char numatt = readChar();
    ClsIdentifier[] values = null;
    for (int i = 0; i < numatt; i++) {
      Name attn = (Name) readConstant(readChar());
      int atlen = readInt();
      // The two-byte count and two bytes per class read in this branch make up the whole
      // attribute, so no skip by atlen is needed.
      if (attn.index == exceptionsName.index) {
        int len = readChar();
        values = new ClsIdentifier[len];
        for (int j = 0; j < len; j++) {
          values[j] = new ClsIdentifier(
              ( (ClassRefConstant) readConstant(readChar())).getName(), this);
        }
      }
      else {
        this.readPosition += atlen;
      }
    }

    return new ClsMethod(this, name.toString(), desc.toString(), mod, values);
  }

  /**
   * Skips over one method entry.
   * @exception ClsFileError
   */
  private final void skipMethodAttributes() throws ClsFileError {
    // Skips the access flags and the name and descriptor indexes, two bytes each.
    readPosition +=6;
    char numatt = readChar();
    int index = exceptionsName.index;
    for (int i = 0; i < numatt; i++) {
      Name attn = (Name) readConstant(readChar());
      int atlen = readInt();
      if (attn.index == index) {
        int len = readChar();
        // An Exceptions attribute is a two-byte count plus two bytes per class, so the count read
        // above and this skip cover all of it.
        this.readPosition += len*2;
      }
      else {
        this.readPosition += atlen;
      }
    }
  }

  /**
   * Reads a field entry.
   * @return ClsFieldInfo The field read.
   * @exception ClsFileError Raised on error reading class.
   */
  private final ClsFieldInfo readField() throws ClsFileError {
    // Reads an entry laid out like a method entry. Only the ConstantValue attribute is kept, and
    // the descriptor is turned into a type with JotNames.signatureToType.
    int mod = readChar();
    Name name = (Name) readConstant(readChar());
    Name desc = readNameAt(readChar());
    char numatt = readChar();
    ConstantValueAttribute ca = null;
    for (int i = 0; i < numatt; i++) {
      Name attn = (Name) readConstant(readChar());

      int atlen = readInt();
      //check field attributes
      if (attn.index == constantValueName.index) {
        //the attribute holds the index of the constant value
        ca = (ConstantValueAttribute) (readConstant(readChar()));
      }
      else {
          this.readPosition += atlen;
      }
    }
    return new ClsFieldInfo(this,name,JotNames.signatureToType(desc.toString()),mod,ca);
  }

  /**
   * Skips over one field entry.
   * @exception ClsFileError Raised on error reading class.
   */
  private final void skipFieldAttributes() throws ClsFileError {
    // Skips the access flags and the name and descriptor indexes, the same six bytes as for a
    // method.
    this.readPosition +=6;
    char numatt = readChar();
    int constantValueNameIndex = constantValueName.index;
    for (int i = 0; i < numatt; i++) {
      Name attn = (Name) readConstant(readChar());
      int atlen = readInt();
      //check field attributes
      if (attn.index == constantValueNameIndex) {
        //skip the constant value index
        this.readPosition += 2;
      }
      else {
        this.readPosition += atlen;
      }
    }
  }

  private final Name readNameAt(int index) throws ClsFileError {
    return readNameConstant(index);
  }

  private final Name readOptionalName() throws ClsFileError {
    // Index 0 means no class, as for the superclass of java.lang.Object, and gives null; any other
    // index must refer to a class reference.
    char index = readChar();
    if (index != 0){
      return ((ClassRefConstant) (readConstant(index))).getName();
    }
    return null;
  }

  private final double readDoubleAt(int offset) throws ClsFileError {
    return Double.longBitsToDouble(readLongAt(offset));
  }

  private final float readFloatAt(int offset) throws ClsFileError {
    return Float.intBitsToFloat(readIntAt(offset));
  }

  private final long readLongAt(int offset) throws ClsFileError {
    // The low word is masked so that its sign bit does not spread into the high word. Example:
    // high 0x00000001 and low 0xFFFFFFFF give 0x1FFFFFFFF; unmasked, the low word would add -1 and
    // give 0xFFFFFFFF.
    return (((long) readIntAt(offset)) << 32) + (readIntAt(offset + 4) & 0xFFFFFFFFL);
  }

  private final int readIntAt(int offset) {
    // Big-endian: bytes 00 00 01 00 give 256. Each byte is masked with 0xFF so that values from
    // 0x80 up are not sign-extended.
    int res = ( (bytes[offset] & 0xFF) << 24 |
               (bytes[offset + 1] & 0xFF) << 16 |
               (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF));
    return res;
  }

  private final char readCharAt(int index) {
    // Unsigned big-endian 16-bit value: bytes 01 02 give 258, and FF FF gives 65535, not -1.
    return (char) ( (bytes[index] & 0xFF) << 8 | (bytes[index + 1] & 0xFF));
  }

  private final int readInt() {
    // Reads four big-endian bytes at the cursor and moves the cursor forward by 4.
    return (bytes[readPosition++] & 0xFF) << 24
        | (bytes[readPosition++] & 0xFF) << 16
        | (bytes[readPosition++] & 0xFF) << 8
        | (bytes[readPosition++] & 0xFF);
  }

  private final char readChar() {
    return (char) ( (bytes[readPosition++] & 0xFF) << 8 |
                   (bytes[readPosition++] & 0xFF));
  }

  private void readConstantPool() throws ClsFileError {
    // The stored count is one more than the number of usable slots, and slot 0 is never used, so
    // the loop starts at 1. Only each entry's tag offset is recorded and its body skipped by its
    // fixed or stated size; decoding waits for readConstant.
    constantOffsets = new int[readChar()];
    constantPool = new ConstantPoolEntry[constantOffsets.length];
    byte typeid;
    for (int i = 1; i < constantOffsets.length; i++) {
      constantOffsets[i] = readPosition;
      typeid = bytes[readPosition++];
      switch (typeid) {
        case 1:
        case 2:
          char len = readChar();
          // UTF8 entries carry their own two-byte length, which is followed by that many bytes.
          readPosition += len;
          break;
        case 3:
        case 4:
          readPosition +=4;
          break;
        case 5:
        case 6:
          readPosition += 8;
          // Longs and doubles take two pool slots, so the index skips one. Example: with a long at
          // index 2, the next entry is at index 4 and offset slot 3 stays 0.
          i++;
          break;
        case 7:
        case 8:
        case 16: // the method type, module and package entries of newer class files
        case 19:
        case 20:
          readPosition += 2;
          break;
        case 9:
        case 10:
        case 11:
        case 12:
        case 17: // the dynamic and invokedynamic entries
        case 18:
          readPosition += 4;
          break;
        case 15: // a method handle
          readPosition += 3;
          break;
        default:
          // An unknown tag stops parsing, because the size of its body, and so the offset of every
          // later entry, cannot be known.
          fileError(Strings.format(ClsMessages.getMessage(1),
                                   new String[]{String.valueOf(typeid),
                                   String.valueOf(readPosition - 1)}));
      }
    }
  }

  /**
   * Keeps the inner-class reference of each entry whose outer class is this class; reading
   * stops at the first bad entry, and the entries kept before it are still used.
   */
  void readInnerClassesAttribute(InputStream is) throws ClsFileError {
    // Each entry is four two-byte values: inner class, outer class, simple name and access flags.
    // They are read at the cursor where parse left it, just after the attribute length.
    char len = readChar();
    int innerCount = 0;
    ClassRefConstant crs;
    Name nm;
    // Sized for every entry; only the first innerCount slots are filled.
    ClassRefConstant[] internalInnerClasses = new ClassRefConstant[len];

    try {
      for (int i = 0; i < len; i++) {
        crs = (ClassRefConstant)readConstant(readChar());
        ClassRefConstant innerCrs = (ClassRefConstant)readConstant(readChar());
        nm = (Name)readConstant(readChar());
        // access flags
        readChar();
        // An entry with no outer class has a null innerCrs and is skipped.
        if (innerCrs != null && this.name.toString().equals(innerCrs.getName().toString()))
          internalInnerClasses[innerCount++] = crs;
      }
    }
    catch (Exception e) {
        e.printStackTrace(System.err);

    }
    // When no entry matched, innerClassNames stays null.
    if (innerCount > 0) {
      this.innerClassNames = new String[innerCount];
      for (int i = 0; i < innerCount; i++) {
        this.innerClassNames[i] = internalInnerClasses[i].getName().toString();
      }
    }


  }

  /**
   * Always throws a ClsFileError with the given message.
   */
  protected void fileError(String message) throws ClsFileError {
    throw new ClsFileError(message);
  }

  /**
   * Reads the structures in the order the class file stores them, so each step depends on the
   * cursor that the step before it left.
   */
  void parse(InputStream is) throws IOException, ClsFileError {
    try {
      // The stream is read to its end, since available() may report fewer bytes than remain.
      bytes = Streams.read(is);

      //read header
      int magic = readInt();
      // The ClsFileError raised here is caught by the Throwable handler at the end of this method
      // and replaced by one with the generic read message.
      if (magic != magicNumber) {
        fileError(ClsMessages.getMessage(2));
      }
      // minor and major version, not checked
      readChar();
      readChar();

      // read constant pool
      readConstantPool();

      // read class access flags
      modifiers = readChar();
      boolean isInterface = (modifiers & 0x0200) != 0;

      // read this class
      name = readOptionalName();

      type = new ClsIdentifier(name, this, this);

      // read superclass
      Name superName = readOptionalName();
        if (superName != null) {
          superclass = new ClsIdentifier(superName, this);
        }

      // read interfaces
      char len = readChar();
      interfaces = new ClsIdentifier[len];
      for (int i = 0; i < len; i++) {
        interfaces[i] = new ClsIdentifier(this.readOptionalName(), this);
      }

      // read fields
      char l = readChar();
      // Points back at the two-byte count just read, so loadFields can read the count again; for
      // example, a count read at offset 120 leaves readPosition at 122 and fieldsOffset at 120.
      fieldsOffset = this.readPosition-2;
      for (int i = 0; i < l; i++) {
        // The entries are skipped now rather than built, which moves the cursor on to the method
        // table.
        this.skipFieldAttributes();
      }

      // read methods
      l = readChar();
      // Saved the same way as fieldsOffset, for loadMethods.
      methodsOffset = this.readPosition-2;
      for (int i = 0; i < l; i++) {
        this.skipMethodAttributes();
      }

      // class attributes
      int classAttributeCount = readChar();
      for (int i = 0; i < classAttributeCount; i++) {
        // A failing attribute is ignored and the loop moves on from wherever the cursor was left.
        try {
          // This local name hides the field of the same name, and the comparisons below use
          // identity, so they match only when readConstant returns the very Name objects held in
          // the static fields.
          Name name = (Name) readConstant(readChar());
          int attributeLen = readInt();
          //check class attributes
          if (name == sourceFileName && file != null) {
            // Without a ClsFile, a SourceFile attribute falls to the last branch and is skipped by
            // its length.
            file.sourceFileName = (Name) readConstant(readChar());
          } else if (name == innerClassesName) {
            // This branch does not skip attributeLen, because readInnerClassesAttribute moves the
            // cursor itself.
            this.readInnerClassesAttribute(is);
          }else {
            readPosition += attributeLen;
          }
        }
        catch (Exception ex) {
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException ex2) {
      // A read past the end of bytes lands here and becomes a ClsFileError.
      fileError(ClsMessages.getMessage(4));
    }
    catch (Throwable tr) {
      // Every other failure, a ClsFileError from inside the body included, is replaced by a
      // ClsFileError with the same generic message.
      fileError(ClsMessages.getMessage(4));
    }
  }

  public ClsClass(JotPackages packages, ClsFile file, InputStream is) throws
  IOException, ClsFileError {
    // Both fields are set before parsing, because parse writes the SourceFile attribute into file.
    this.packages = packages;
    this.file = file;
    parse(is);
  }

  public ClsClass(JotPackages packages, InputStream is) throws IOException,
  ClsFileError {
    // Without a ClsFile, parse skips the SourceFile attribute and getFile returns null.
    this.packages = packages;
    parse(is);
  }
}
