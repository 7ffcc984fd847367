package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.util.Hashtable;

/**
 * Holds the accessors made for one symbol. The static members cache these per symbol and, for
 * accessors used from another class, per using class.
 */
class MethodAccessors implements Constants {
  //
  // FunObj[] accessorTable - accessors for one symbol, indexed by
  //   access code minus 49
  //
  FunObj[] accessorTable = new FunObj[30];

  //
  // int accessCounter - serial number generator for
  //   access$ synthetic names
  //
  static private int accessCounter = 0;

  //
  // Append the type "type" to the end of the sequence arg.
  //
  private static Typ[] appendArgType(Typ type, Typ[] arg) {
    Typ r[] = new Typ[arg.length + 1];
    System.arraycopy(arg, 0, r, 0, arg.length);
    r[arg.length] = type;
    return r;
  }

  //
  // Prepend the type "type" to the beginning of the sequence arg.
  //
  private static Typ[] prependArgType(Typ type, Typ[] arg) {
    Typ r[] = new Typ[arg.length + 1];
    System.arraycopy(arg, 0, r, 1, arg.length);
    r[0] = type;
    return r;
  }

  //
  // Return the wrapper class recorded for 'f', or null if there is none.
  //
  public static ClassObj hasSignatureClass(Obj f) {
    return (ClassObj) outerClassCache.get(f);
  }

  // Caches mapping Top Level classes to wrapper classes
  private static Hashtable outerClassCache = new Hashtable();

  // Cache for accessors. Accessors made for a class other than the
  // symbol's owner are kept in a separate table per class.
  private static Hashtable funObjCache = new Hashtable();

  //
  // Method Contract: Return the wrapper class for the top level class
  //   of 'f'. If this is the first time called at this level, create
  //   the class.
  // Implementation note: Uses "outerClassCache" which caches
  //   these classes.
  //
  private static ClassObj getWrapperClass(Obj f) {
    // Retrieve a wrapper class for this top level class if it exists
    ClassObj top = f.outermostClass();
    ClassObj wrapperClass = (ClassObj) outerClassCache.get(top);

    // Created once per top-level class; later calls return the cached wrapper until resetCaches.
    if (wrapperClass == null) {
      // Create a new wrapper class
      wrapperClass = ClassObj.newClass(520,
                                       top.formSigName(),
                                       top);

      wrapperClass.flatname = top.formFlatName(wrapperClass.name);
      wrapperClass.locals = new Scope(null, wrapperClass);
      wrapperClass.pos = top.pos;
      wrapperClass.sourceName =
        Name.fromString(AstFactory.instance.topLevel.source.getName());
      wrapperClass.sourcePath =
        Name.fromString(AstFactory.instance.topLevel.source.getPath());
      wrapperClass.superclass = Proj.cur.objectClass;

      // Enter the wrapper class in the top level scope and register the class
      top.locals.enter(wrapperClass);
      Proj.cur.classes.put(wrapperClass.flatname, wrapperClass);
      outerClassCache.put(top, wrapperClass);
    }

    return wrapperClass;
  }

  //
  // Method Contract : Build a function type for an accessor for Obj sym.
  //   owner supplies the type of the leading argument for non-static
  //   symbols.
  // jCode - the access code. For symbols other than functions, codes
  //   71, 75, 76, 77 and 78 take no value argument; all others take one
  //   of the symbol's type.
  // Constructors get the wrapper class type as an extra last argument.
  //
  private static FunTyp makeAccessorType(Obj sym, Obj owner, int jCode) {
    if (sym.kind == 8) {
      FunTyp funTyp = (FunTyp) (sym.typ);
      Typ[] args;
      if (sym.name == AstFactory.initName) {
        // A constructor accessor keeps the constructor name, so the extra trailing wrapper-class
        // argument makes its argument list one longer than the constructor's own.
        args = appendArgType(getWrapperClass(sym.owner).typ, funTyp.argtyps);
      } else if ((sym.modifiers & 8) == 0) {
        //not static - leading "this" arg
        args = prependArgType(owner.typ, funTyp.argtyps);
      } else {
        args = funTyp.argtyps;
      }
      return (FunTyp.make(args, funTyp.restyp, funTyp.thrown));
    } else { //types of accessor depend on the access code
      // jInc is 1 when the accessor takes a value argument of the symbol's type.
      int jInc = jCode != 71 &&
                 jCode != 75 &&
                 jCode != 77 &&
                 jCode != 76 &&
                 jCode != 78 ? 1 : 0;
      Typ[] args;
      if ((sym.modifiers & 8) == 0) {
        args = new Typ[1 + jInc];
        args[0] = owner.typ;
      } else {
        args = new Typ[jInc];
      }
      if (jInc > 0) {
        // The value argument always goes last. Example: a non-static field with code 49 gives
        // (owner type, field type); a static field with code 77 gives no arguments.
        args[args.length - jInc] = sym.typ; //type of field accessed
      }
      return (FunTyp.make(args,
        sym.typ,
        null));
    }
  }

  //
  // Method Contract: Make a new (Name) accessor synthetic name for
  //   ClassObj cls that is not yet defined in its scope.
  // Implementation note: Uses "accessCounter"
  //
  static Name newAccessName(ClassObj cls) {
    // accessCounter is shared by all classes, so numbers keep rising across classes until reset.
    // Names already defined in cls's scope are skipped.
    while (true) {
      String accessName = "access$".concat(String.valueOf(accessCounter++));
      Name n = Name.fromString(accessName);

      if (cls.locals.lookup(n).scope == null) {
        return (n);
      }
    }
  }

  //
  // Method contract: Build a new FunObj for the accessor to sym, owned
  //   by z. Constructor accessors keep the constructor name; all other
  //   accessors get a fresh access$N name.
  //
  static private FunObj newAccessorFunObj(Obj sym, Obj z, int jCode) {
    if (sym.name == AstFactory.initName) {
      return new FunObj(262144, AstFactory.initName,
        makeAccessorType(sym, z, jCode),
        z);
    } else {
      return new FunObj(262152,
        newAccessName((ClassObj) sym.owner),
        makeAccessorType(sym, z, jCode),
        z);
    }
  }

  //
  // Method Contract: Fetch the accessor for access code jCode.
  //   Generate a new one if necessary.
  //
  private FunObj getAccessor(Obj sym, Obj owner, int jCode) {
    // jCode must lie in 49..78 to fit the 30 slots. The first call for a code fixes the accessor,
    // and later calls return it even for a different sym or owner.
    if (accessorTable[jCode - 49] == null) {
      accessorTable[jCode - 49] = newAccessorFunObj(sym, owner, jCode);
      return accessorTable[jCode - 49];
    } else
      return accessorTable[jCode - 49];
  }

  //
  // Method Contract: Reset the access counter. Subsequent generations
  //   of accessor names should restart at zero.
  //
  static void resetAccessCounter() {
    accessCounter = 0;
  }

  //
  // Method Contract: Reset the generation counter and flush the cache.
  //
  static void resetCaches() {
    funObjCache = new Hashtable();
    outerClassCache = new Hashtable();
    accessCounter = 0;
  }

  // Method Contract: Return the cached accessor for sym, or null.
  //   The type of a constructor accessor is rebuilt.
  static Object findCachedAccessor(Obj sym) {
    Object result = funObjCache.get(sym);

    if (result == null) return null;
    // Rebuilt on every hit, with code 71 and the owner as leading type. Building it may create the
    // wrapper class.
    if (sym.name == AstFactory.initName) {
      ((FunObj) result).typ = makeAccessorType(sym, sym.owner, 71);
    }
    return result;
  }

  //
  // Method Contract: Get an accessor to sym for use from owner.
  //   jCode - the access code.
  static FunObj getAccessorFunObj(Obj sym, Obj owner, int jCode) {
    // If sym is owned by owner, use the main cache.
    // If not, use the table for owner found in the main cache.
    Hashtable cacheTable = funObjCache;
    // Accessors used from outside sym's owner go in a table per using class. That table is created
    // on first use and stored in funObjCache under that class.
    if (sym.owner != owner) {
      cacheTable = (Hashtable) cacheTable.get(owner);
      if (cacheTable == null) {
        cacheTable = new Hashtable(17);
        funObjCache.put(owner, cacheTable);
      }
    }
    // One accessor per access code
    if (sym.kind == 4) {
      MethodAccessors cachedMethodAccessors = (MethodAccessors)
        cacheTable.get(sym);

      if (cachedMethodAccessors == null) {
        cachedMethodAccessors = new MethodAccessors();
        cacheTable.put(sym, cachedMethodAccessors);
      }
      return cachedMethodAccessors.getAccessor(sym, owner, jCode);
    } else { // one accessor per symbol
      FunObj cachedAccessor = (FunObj)
        cacheTable.get(sym);

      if (cachedAccessor == null) {
        // Every other symbol gets a single accessor built with code 71, whatever jCode was passed.
        cachedAccessor = newAccessorFunObj(sym, owner, 71);
        cacheTable.put(sym, cachedAccessor);
      }
      return cachedAccessor;
    }
  }

  /**
   * Passes sym's own owner, so the result always comes from the main cache.
   */
  static FunObj getAccessorFor(Obj sym, int jCode) {
    return getAccessorFunObj(sym, sym.owner, jCode);
  }
}
