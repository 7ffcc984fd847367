package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotAlias;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotType;
import com.borland.primetime.node.Node;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * IdlObject wraps the com.borland.jbuilder.cot
 * interface and provides access to the cot objects. The cot interface
 * is very tedious to use so this class abstracts the object information
 * and provides access to cot objects like other corba objects in the
 * template design language.
 *
 * Hint interfaces that can add hints to IdlObjects in a jade source
 * file are also provided
 *
 */
abstract public class IdlObject {

  public static int nLongestName = 0;

  /**
   * returns cached tag value from either the running or compiled code templates
   * this value only valid if called between code template calls to PEInterface
   */
  abstract public String getObjectValue();
  /**
   * returns string denoting type of object, e.g. "import", "idl", "interface"
   */
  abstract public String getObjectType();
  /**
   * returns name of corba object e.g. "CORBA" for module definition
   * this can be different from value e.g. value is typedef type name
   * while name is the new name of the typedef
   */
  abstract public String getObjectName();
  /**
   * separator used in saved hint properties
   */
  static final String TAB = "\t";
  /**
   * holds user defined value for objects varies by object type, default is -1
   */
  int appGenType = -1;
  /**
   * holds boolean state of visibility.  if set to false objects will not be
   * genereated.  default state is true.
   */
  boolean appGenVisible;
  /**
   * object description field customizable during IdlObject wrapping process
   * usually takes default name by IdlObject.getObjectName() but can be varied
   * according to enumeration order, Attr (...), etc.
   */
  String objectDescription;
  /**
   * idl source code for this object built on first call
   */
  String idlSource;
  /**
   * holds reference to raw cot objects
   */
  Object reference;
  /**
   * holds PE specific CotObject
   */
  CotObjectInterface cotObjectInterface;
  /**
   * optimization of container package name lookup
   */
  String cachedPackageName;
  /**
   * optimization of container package name lookup
   */
  String packageNameCache;
  /**
   * child objects of this object
   */
  IdlObjectEnumeration children;
  /**
   * container of this object
   */
  IdlObject container;
  /**
   * cache for object lookup by full name -- cleared before use
   */
  private static Hashtable objectCache = new Hashtable();


  /** reset cache when for faster hint defintion */
  public static void resetCache() {
    objectCache.clear();
  }

  /**
   * append all children modules to enumeration -- used to append
   * all "modules" as children to the global module
   */
  public void appendModuleChildren(IdlObjectEnumeration en) {
    IdlObjectEnumeration modules = getContaineeByType("module");
    if (modules != null) {
      while (modules.hasMoreElements()) {
        en.addElement(modules.nextElement());
      }
    }
  }

  private void loadHints() {
    if (cotObjectInterface != null) {
      if (cotObjectInterface.getObject() instanceof CotHintContainer) {
        CotHint[] h = ((CotHintContainer)cotObjectInterface.getObject()).getHints();
        for (int i = 0; i < h.length; i++) {
          CotHint cotH = h[i];
          CotObjectInterface coi = new CotObjectInterface(cotH);
          IdlHint hint = new IdlHint(this, coi);
          hint.setOriginal(true);
          children.addElement(hint);
        }
      }
    }
  }

  /** get the IdlHint object by name */
  public IdlObject getHintObject(String name) {
    IdlObjectEnumeration h = getContaineeByType("hint");
    if (h != null) {
      while (h.hasMoreElements()) {
        IdlObject o = h.nextElement();
        if (o.getObjectName().equals(name)) {
          return o;
        }
      }
    }
    return null;
  }

  /**
   * hint lookup back up to module/IDL level and return first hint value with
   * a matching key.
   */
  public String getHintValueFromHierarchy(String keyName) {
    // Walks up through the containers until a value is found or the root is passed; the nearest
    // definition wins, and null means no level had the key.
    String hintValue = getHintValue(keyName);
    if (hintValue == null) {
      IdlObject niece = this;
      while (hintValue == null) {
        niece = niece.getContainer();
        if (niece == null) break;
        hintValue = niece.getHintValue(keyName);
      }
    }
    return hintValue;
  }

  /** find hint by name and return hint value */
  public String getHintValue(String name) {
    IdlObjectEnumeration h = getContaineeByType("hint");
    if (h != null) {
      while (h.hasMoreElements()) {
        IdlObject o = h.nextElement();
        if (o.getObjectName().equals(name)) {
          return o.getObjectValue();
        }
      }
    }
    return null;
  }


  /** remove all hints by name */
  public void removeHint(String name) {
    if (name == null || name.length() == 0) return ;
    IdlObjectEnumeration h = getContaineeByType("hint");
    if (h == null) return ;
    boolean found = false;
    while (h.hasMoreElements()) {
      IdlObject o = h.nextElement();
      if (o.getObjectName().equals(name)) {
        found = true;
        if (TemplateLanguage.bPassThroughHints) {
          if (cotObjectInterface != null) {
            if (cotObjectInterface.getObject() instanceof CotHintContainer) {
              // The hint's own cot object is removed from the cot container only when hints pass
              // through, so the cot model and the wrapper children stay in step.
              CotHint thish = (CotHint)o.cotObjectInterface.getObject();
              ((CotHintContainer)cotObjectInterface.getObject()).removeHint(thish);
            }
          }
        }
        // Removing through the enumeration's current element ends this pass; the recursive call
        // below then removes any further hints with the same name, so every match goes, one per
        // pass.
        children.removeElement(h.currentElement());
        break;
      }
    }
    if (found) {
      // Recurses on a fresh lookup because the enumeration h is a copy taken before the removal;
      // stops once a pass finds no match.
      removeHint(name);
    }
  }

  /**
   * add a hint by name, value pair--if CotObject is jade objectdef call
   * its addHint method--otherwise create an IdlHint object and place as a child;
   */
  public IdlHint addHint(String name, String value) {
    IdlHint hint = null;
    if (name == null || value == null) return hint;
    if (cotObjectInterface != null && cotObjectInterface.getObject() instanceof CotHintContainer) {
      // Any existing hint of this name is removed first, so a name holds at most one hint after
      // the add.
      removeHint(name);
      if (TemplateLanguage.bPassThroughHints) {
        try {
          // The cot container may refuse the add with IllegalAccessException; the catch below
          // still adds a plain IdlHint so the caller always gets a hint back.
          CotHint h = ((CotHintContainer)cotObjectInterface.getObject()).addHint(null, false, name, value);
          CotObjectInterface coi = new CotObjectInterface(h);
          hint = new IdlHint(this, coi);
          children.addElement(hint);
        } catch(IllegalAccessException e) {
          e.printStackTrace();
          hint = new IdlHint(this, name, value);
          children.addElement(hint);
        }
      } else {
        hint = new IdlHint(this, name, value);
        children.addElement(hint);
      }
    }
    else {
      removeHint(name);
      hint = new IdlHint(this, name, value);
      children.addElement(hint);
    }
    return hint;
  }

  /**
   * search for children matching an array of string objects -- this lookup
   * will only find children at the level directly beneath this object
   */
  public IdlObjectEnumeration getContaineeByTypeArray(String[] name) {
    if (children == null) return null;
    IdlObjectEnumeration retV = new IdlObjectEnumeration();
    for (int i = 0, n = children.size(); i < n; i++) {
      IdlObject child = children.elementAt(i);
      for (int j = 0; j < name.length; j++) {
        String matchStr = name[j];
        if (matchStr.equals(child.getObjectType())) {
          retV.addElement(child);
          break;
        }
      }
    }
    // An empty result is returned as null rather than an empty enumeration, so callers must check
    // for null before iterating.
    if (retV.size() == 0) retV = null;
    return retV;
  }

  /**
   * search for children matching a specific string -- this lookup
   * will only find children at the level directly beneath this object
   */
  public IdlObjectEnumeration getContaineeByType(String name) {
    if (children == null) return null;
    IdlObjectEnumeration retV;
    // "*" returns a copy of all children; any other name is an exact match on getObjectType().
    if (name.equals("*")) {
      retV = new IdlObjectEnumeration(children);
      return retV;
    }
    retV = new IdlObjectEnumeration();
    for (int i = 0, n = children.size(); i < n; i++) {
      IdlObject child = children.elementAt(i);
      if (name.equals(child.getObjectType())) {
        retV.addElement(child);
      }
    }
    // As above, no match gives null, not an empty enumeration.
    if (retV.size() == 0) retV = null;
    return retV;
  }

  /**
   * move this wrapper to a new parent wrapper and clear the cached
   * package name
   */
  public void changeParent(IdlObject niece) {
    // Assumes a current container; a root object with a null container throws here.
    container.removeChild(this);
    niece.addChild(this);
    container = niece;
    // The package name depends on the container chain, so it must be rebuilt after the move.
    packageNameCache = null;
  }

  /**
   * get IdlObject's container
   */
  public IdlObject getContainer() {
    return container;
  }

  /**
   * find a child reference index -- this lookup will only find children
   * at the level directly beneath this object
   */
  public int findChildIndex(IdlObject child) {
    return children.indexOf(child);
  }

  /**
   * return the enumeration of child objectdef
   */
  public IdlObjectEnumeration getChildren() {
    return new IdlObjectEnumeration(children);
  }

  /**
   * get the number of children
   */
  public int size() {
    if (children != null) return children.size();
    return 0;
  }

  /**
   * get resolved name for structures, interfaces and enums
   * returns the name prefixed with the names of its declaring types
   */
  protected String getResolvedName(CotType ty) {
    if (ty.isStruct() || ty.isInterface() || ty.isEnum()) {
      String resolvedName = ty.getName();
      CotType par = ty;
      while (true) {
        par = par.getDeclaringType();
        if (par == null) {
          break;
        }
        String parName = par.getName();
        String javaName = (String)TemplateLanguage.javaNames.get(parName);
        if (javaName != null) parName = javaName;
        resolvedName = parName + "." + resolvedName;
      }
      return resolvedName;
    }
    else {
      return null;
    }
  }

  public void doPackageToPackage(String oldScope, String newScope, boolean doRecurse) { }

  /**
   * replaces oldScope with newScope in this object's value; when doRecurse
   * is set, values nested under oldScope are rescoped as well
   */
  protected String valueToValue(String oldScope, String newScope, boolean doRecurse) {
    String value = getObjectValue();
    if (doRecurse) { 
      if (value.equals(oldScope)) {
        value = newScope;
      }
      else if (value.startsWith(oldScope + ".")) {
        // With recursion, a value like "A.B.C" under old scope "A.B" and new scope "X" becomes
        // "X.C"; the "." guard keeps "A.BC" from matching.
        value = newScope + value.substring(oldScope.length());
      }
    }
    else {
      if (value.equals(oldScope)) {
        value = newScope;
      }
    }
    return value;
  }

  /**
   * called by subclasses to resolve thier PackageNames after
   * cot resolve process is complete
   */
  public void doResolve() {
    packageNameCache = null;
  }

  /** find the closest IdlObject corresponding to a cot object */
  public IdlObject findWrapper(Object o) {
    IdlObject parent = this;
    while (parent != null) {
      // Climbs to the nearest module or idl wrapper so the search covers the whole enclosing
      // scope, not just this subtree.
      if (parent instanceof IdlModule || parent instanceof IdlIdl) break;
      parent = parent.getContainer();
    }
    // Throws if no module or idl ancestor exists, since parent is then null.
    return parent.getWrapper(o);
  }

  /**
   * given a CotObject find the corresponding IdlObjectImpl object
   */
  public IdlObject getWrapper(Object o) {
    if (o == null) return null;
    Object target = getCotObject();
    if (target == o) {
      return this;
    }
    if (children != null) {
      IdlObjectEnumeration en = getChildren();
      while (en.hasMoreElements()) {
        IdlObject child = en.nextElement();
        // Depth-first search by identity; the first wrapper whose cot object is the same reference
        // wins.
        IdlObject result = child.getWrapper(o);
        if (result != null) return result;
      }
    }
    return null;
  }

  /**
   * free wrappers while recursing the tree
   */
  public void freeChildren() {
    if (children != null) {
      int size = children.size();
      for (int i = 0; i < size; i++) {
        IdlObject child = children.elementAt(i);
        child.freeChildren();
      }
      // Children are freed bottom-up before this level's list is cleared.
      children.clear();
    }
  }

  /**
   * checks all children for duplicate children and removes them.
   */
  public void removeDuplicateChildren() {
    if (children != null) {
      int size = children.size();
      for (int i = 0; i < size; i++) {
        IdlObject child = children.elementAt(i);
        for (int j = i + 1; j < size; j++) {
          IdlObject child2 = children.elementAt(j);
          if (child == child2) {
            // removeElement drops the first occurrence only; restarting the scan after each
            // removal avoids stale indexes and size, and ends when no identical pair is left.
            removeChild(child);
            removeDuplicateChildren();
            return ;
          }
        }
      }
    }
  }

  /** tests if o is a child object */
  public boolean isChild(Object o) {
    if (children != null) {
      IdlObjectEnumeration en = getChildren();
      while (en.hasMoreElements()) {
        IdlObject child = en.nextElement();
        if (child.cotObjectInterface != null) {
          if (child.cotObjectInterface.getObject() == o) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /** removes a definition -- see IdlIdl.removeDefinition for usage**/
  public void removeChild(IdlObject child) {
    if (children != null) {
      children.removeElement(child);
    }
  }

  /** adds a definition -- see IdlIdl.addDefinition for usage**/
  public void addChild(IdlObject child) {
    if (children == null) {
      children = new IdlObjectEnumeration();
    }
    children.addElement(child);
    // A newly attached child and all its descendants must drop cached package names, since they
    // were computed under the old parent.
    child.clearMyPackageName();
  }

  /** clear package name for cached resolve objects -- used by inner-outer class resolution */
  protected void clearMyPackageName() {
    packageNameCache = null;
    if (children != null) {
      IdlObjectEnumeration en = getChildren();
      while (en.hasMoreElements()) {
        IdlObject child = en.nextElement();
        child.clearMyPackageName();
      }
    }
  }

  /** returns the embedded PE object */
  public Object getCotObject() {
    if (cotObjectInterface != null) {
      return cotObjectInterface.getObject();
    }
    else {
      return null;
    }
  }

  /** creates an idl representation of this object on first call */
  public String getIdlSource() {
    if (idlSource == null) {
      idlSource = SourceGenerator.getSource(this);
    }
    return idlSource;
  }

  /** stores an arbitrary reference object */
  public void setReference(Object ref) {
    this.reference = ref;
  }

  /** returns the stored reference object */
  public Object getReference() {
    return this.reference;
  }

  /** return index of this object in its current parents object hierarchy */
  public int getObjectIndex() {
    if (container != null) {
      return container.findChildIndex(this);
    }
    return -1;
  }

  /** TypeName changes to package.InnerInterface type -- this is quite a logical puzzle.
   * find the container from localTypedef and definition containers.  the localTypedef container
   * ust be an interface and the localTypedef actual container would be the interfacePackage
   * package.  the localTypedef target also has a definitino container -- if this containe is the
   * same as the target container then we need to determine whether the interfaces
   * are cotObjects.  We will know something about the state of affairs if the
   * two cots are the same or if they are different -- also if the names are
   * the same because this will also indicate the local interface not the global
   * interface -- we want to find the local interface in this case
   * reference values are not-null.  otherwise if one is the global
   * and one is not then we are still doing OK.  finally see whether
   * ref objects are in fact null -- meanining no global interface exists
   */
  public String changeLocalTypedefToFullName(CotType typeDefinition) {
    String typeName = null;
    if (this.cotObjectInterface == null) return null;
    if (typeDefinition == null) return null;
    if (typeDefinition instanceof CotAlias) {
      IdlObject local = findWrapper(typeDefinition);
      if (local != null) {
        if (!(local.getContainer() instanceof IdlIdl)) {
          // Only aliases nested below a non-idl container get a qualified name; an interface
          // container maps to its "<name>Package" scope, e.g. "M.I" plus alias "T" gives
          // "M.IPackage.T".
          typeName = local.getContainer().getObjectValue();
          if (local.getContainer() instanceof IdlInterface) {
            typeName += "Package";
          }
          typeName += ".";
          typeName += cotObjectInterface.getValue();
        }
      }
    }
    return typeName;
  }

  public static IdlObject findObjectParentByFullName(String fullName) {
    int parentIndex = fullName.lastIndexOf('.');
    // A name with no dot, or one that starts with a dot, has no parent and gives null.
    if (parentIndex > 0) {
      String fullParentName = fullName.substring(0, parentIndex);
      /** first attempt is to find parent as a module */
      IdlObject parentObject = IdlModule.findModule(fullParentName);
      /** if the parent object is a module then the object is not a local - it is global */
      if (parentObject != null) {
        String objectName = fullName.substring(parentIndex + 1);
        IdlObjectEnumeration children = parentObject.getChildren();
        while (children.hasMoreElements()) {
          IdlObject object = children.nextElement();
          if (objectName.equals(object.getObjectName())) {
            return parentObject;
          }
        }
        // The parent module exists but holds no child of that name, so the search ends here
        // without trying the Package form.
        return null;
      }
      /** look for immediate enclosure of Package reference */
      else {
        /** find the parent of the Package interface */
        int parentIndex2 = fullName.substring(0, parentIndex).lastIndexOf('.');
        if (parentIndex2 > 0) {
          /** this should end trimmed with 'Package' */
          String packageName = fullName.substring(parentIndex2 + 1, parentIndex);
          if (packageName.endsWith("Package")) {
            /** next find the parentParent */
            IdlObject parentParentObject = IdlModule.findModule(fullName.substring(0, parentIndex2));
            if (parentParentObject != null) {
              IdlObjectEnumeration en = parentParentObject.getContaineeByType("interface");
              if (en != null) {
                parentObject = null;
                while (en.hasMoreElements()) {
                  parentObject = en.nextElement();
                  if ((parentObject.getObjectName() + "Package").equals(packageName)) {
                    return parentObject;
                  }
                }
              }
            }
          }
        }
      }
    }
    return null;
  }

  /** returns the cached package name for definitions like interfaces, structures, etc. */
  public String getCachedObjectPackageName() {
    return cachedPackageName;
  }

  public void cachePackageNames() {
    // Computed only once per object; once an object has a value its subtree is not revisited, so a
    // later tree change needs the cached value cleared first.
    if (cachedPackageName == null) {
      cachedPackageName = getObjectPackageName();
      packageNameCache = null;
      if (children != null) {
        int size = children.size();
        for (int i = 0; i < size; i++) {
          IdlObject child = children.elementAt(i);
          child.cachePackageNames();
        }
      }
    }
  }

  public boolean isSingleType() {
    switch (getAppGenType()) {
      case TYPE_STRUCTURE: return true;
      case TYPE_OPERATION: return true;
      case TYPE_INTERFACE_WITH_ATTRIBUTES: return true;
    }
    return false;
  }
  public final static int TYPE_UNKNOWN = -1;
  public final static int TYPE_STRUCTURE_ARRAY = 0;
  public final static int TYPE_STRUCTURE = 1;
  public final static int TYPE_OPERATION = 2;
  public final static int TYPE_INTERFACE_WITH_ATTRIBUTES = 3;

  /**
   * holds user defined value for objects varies by object type, default is -1
   * for e.g. TYPE_STRUCTURE_ARRAY, TYPE_STRUCTURE, TYPE_OPERATION, etc.
   */
  public int getAppGenType() {
    return appGenType;
  }

  public void setAppGenType(int value) {
    appGenType = value;
  }

  /** used by sourceTransform --if "visible=false" marked object is not visible and
   * should later be removed by a compaction process
   */
  public void checkAppGenVisible() {
      String h = getHintValue("visible");
      if (h != null) {
        // Only the exact string "false" hides the object; any other hint value leaves visibility
        // unchanged.
        if (h.equals((new Boolean(false)).toString())) {
          setAppGenVisible(false);
        }
      }
  }

  /**
   * holds boolean state of visibility.  if set to false objects will not be
   * generated.  default state is true.
   */
  public boolean isAppGenVisible() {
    return appGenVisible;
  }

  public void setAppGenVisible(boolean bval) {
    appGenVisible = bval;
  }



  public static void makeHints(IdlIdl idlIdl, Node node, String baseKey) {
    // The cache is rebuilt from this tree before the lookups, so names found here always refer to
    // the current wrappers.
    resetCache();
    cacheObject(idlIdl);
    String errorPrefix = "   error -- ";
    int i = 0;
    while (true) {
      String str = node.getProperty(baseKey + String.valueOf(i));
      // Properties are read as baseKey0, baseKey1, ... until the first missing or empty one;
      // saveHints writes such an empty entry as the end marker.
      if (str == null || str.length() == 0) break;
      StringTokenizer strtok = new StringTokenizer(str, TAB, false);
      String findStr = null;
      String attrName = null;
      String attrVal = null;
      // Each entry must be exactly full name, hint name and value separated by tabs; anything else
      // is reported and skipped, and a value that holds a tab is rejected.
      if (strtok.countTokens() == 3) {
        findStr = strtok.nextToken();
        IdlObject parent = findCached(findStr);
        if (parent == null) {
          System.out.println(errorPrefix + "parent object not found " + findStr);
        }
        else {
          attrName = strtok.nextToken();
          attrVal = strtok.nextToken();
          parent.addHint(attrName, attrVal);
        }
      }
      else {
        System.out.println(errorPrefix + strtok.countTokens() + " substrings " + str);
        while (strtok.hasMoreTokens()) {
          str = strtok.nextToken();
          System.out.println("   " + str);
        }
      }
      i += 1;
    }
  }

  private static void printTree(IdlObject node, int indent) {
    // The pad has 55 spaces, so an indent above 18 throws StringIndexOutOfBoundsException.
    String padStr = "                                                       ".substring(0, indent * 3);
    System.out.println(padStr + node.getObjectName() + "  type " + node.getObjectType() + "  value " + node.getObjectValue());
    IdlObjectEnumeration en = node.getChildren();
    while (en.hasMoreElements()) {
      IdlObject child = en.nextElement();
      printTree(child, indent + 1);
    }
  }

  public static void removeAddedHint(IdlIdl idlIdl, String hintOfInterest) {
    Vector hints = new Vector();
    idlIdl.getAddedHints(hints);
    int nSize = hints.size();
    for (int i = 0; i < nSize; i++) {
      IdlHint hint = (IdlHint)hints.elementAt(i);
      if (hint.getObjectName().equals(hintOfInterest)) {
        hint.getContainer().removeHint(hintOfInterest);
      }
    }
  }

  public static void saveHints(IdlIdl idlIdl, Node node, String baseKey) {
    Vector hints = new Vector();
    idlIdl.getAddedHints(hints);
    int count = 0;
    int nSize = hints.size();
    Boolean b = new Boolean(true);
    String nameSetAll = b.toString();
    for (int i = 0; i < nSize; i++) {
      IdlHint hint = (IdlHint)hints.elementAt(i);
      // Only "text" and "htmlText" hints are saved; other added hints are not written.
      if (hint.getObjectName().equals("text") || hint.getObjectName().equals("htmlText")) {
        String attr = hint.container.getFullName() + TAB;
        attr += hint.getObjectName() + TAB;
        attr += hint.getObjectValue();
        node.setProperty(baseKey + String.valueOf(count++), attr);
      }
    }
    // Writes the empty end marker after the last entry, or removes the first entry when there is
    // none, so that older, longer lists stored under the same key stop being read.
    node.setProperty(baseKey + String.valueOf(count), count > 0 ? "" : null);
  }

  protected void getAddedHints(Vector hints) {
    // Only hints added after loading are gathered, and hints on the idl root are excluded since
    // the root's full name cannot be looked up again when the hints are read back.
    if (getObjectType().equals("hint") && getContainer().getObjectType().equals("idl") == false) {
      if (((IdlHint)this).isOriginal() == false) {
        hints.add(this);
      }
    }
    IdlObjectEnumeration en = getChildren();
    while (en.hasMoreElements()) {
      en.nextElement().getAddedHints(hints);
    }
  }

  private static IdlObject findCached(String key) {
    return (IdlObject)objectCache.get(key);
  }

  private static void cacheObject(IdlObject impl) {
    String type = impl.getObjectType();
    // These types are left out of the full-name cache, though their children are still visited.
    if (type.equals("hint") ||
        type.equals("template") ||
        type.equals("sequence") ||
        type.equals("mode")
       )
    {
      // these object types are not cached
    }
    else {
      String qualifiedName = impl.getFullName();
      objectCache.put(qualifiedName, impl);
    }
    IdlObjectEnumeration en = impl.getChildren();
    while (en.hasMoreElements()) {
      cacheObject(en.nextElement());
    }
  }

  public String getFullName() {
    String packageName = getObjectPackageName();
    // Gives "pkg.name", or just "name" when the package is empty.
    if (packageName.length() > 0) packageName += ".";
    packageName += getObjectName();
    return packageName;
  }

  public String getExceptionObjectPackageName() {
    {
      Vector v = new Vector();
      IdlObject scope = this;
      while (scope != null) {
        if (scope instanceof IdlIdl) break;
        if (scope instanceof IdlModule) {
          v.addElement(scope.getObjectName());
        }
        else if (scope instanceof IdlInterface) {
          v.addElement(scope.getObjectName() + "Package");
        }
        scope = scope.getContainer();
      }
      String ret = "";
      for (int i = v.size() - 1; i >= 0; i--) {
        if (i < v.size() - 1) {
          ret += ".";
        }
        ret += (String)v.elementAt(i);
      }
      return ret;
    }
  }

  public String getObjectPackageName() {
    // A root object with no container never caches anything and always returns "".
    if (packageNameCache == null && container != null) {
      Vector v = new Vector();
      IdlObject scope = this;
      while (scope != null) {
        if (scope instanceof IdlModule) {
          v.addElement(scope.getObjectName());
        }
        scope = scope.getContainer();
      }
      String ret = "";
      for (int i = v.size() - 1; i >= 0; i--) {
        if (i < v.size() - 1) {
          ret += ".";
        }
        ret += (String)v.elementAt(i);
      }
      if (container != null) {
        if (this instanceof IdlModule == false) {
          if (container instanceof IdlModule == false) {
            if (container instanceof IdlInterface) {
              // Types nested in an interface live in "<interfaceValue>Package"; other members of
              // an interface keep the module path built above.
              if (this instanceof IdlStructure || this instanceof IdlEnumeration || this instanceof IdlTypedef || this instanceof IdlConst) {
                ret = container.getObjectValue() + "Package";
              }
            }
            else {
              // A container that is neither a module nor an interface passes down its own package
              // name.
              ret = container.getObjectPackageName();
            }
          }
        }
      }
      packageNameCache = ret;
    }
    return (packageNameCache == null) ? "" : packageNameCache;
  }

  public void setObjectDescription(String value) {
    objectDescription = value;
  }

  public String getObjectDescription() {
    return objectDescription;
  }

  public String getObjectLocation() {
    return null;
  }

  public IdlObject(IdlObject p_container) {
    container = p_container;
    if (container != null) {
      // Inherits the container's cached package name at creation; this is not refreshed if the
      // object later moves.
      cachedPackageName = container.cachedPackageName;
    }
    children = new IdlObjectEnumeration();
    setAppGenVisible(true);
  }

  public IdlObject(IdlObject p_container, CotObjectInterface p_cotObjectInterface) {
    container = p_container;
    if (container != null) {
      cachedPackageName = container.cachedPackageName;
    }
    children = new IdlObjectEnumeration();
    cotObjectInterface = p_cotObjectInterface;
    setAppGenVisible(true);
    // Hints are loaded last, after children exists, because loadHints adds them to it.
    loadHints();
  }

}
