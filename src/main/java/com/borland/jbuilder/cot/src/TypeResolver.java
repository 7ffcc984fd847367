/*
 * Resolves IDL type names from a marker's position within one source file and its includes.
 * resolveType tries built-in forms first, then fully scoped names, then qualified names through
 * findContainer, then unqualified names found by walking out through enclosing scopes, and finally
 * file-global names. findScoped and findHint add lookup of interface members and of operation
 * arguments on top of resolveType.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotArray;
import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotFixed;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotPrimitive;
import com.borland.jbuilder.cot.CotScoped;
import com.borland.jbuilder.cot.CotSequence;
import com.borland.jbuilder.cot.CotSourceElement;
import com.borland.jbuilder.cot.CotString;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotWString;

/** Resolves type names within a source file **/

final class TypeResolver {

  SrcFile file;

  /**
  * Get type from this file, or else by searching the included files.
  * The type must be fully qualified.
  */

  private CotType findType(String scopedName) {
    // The file's own types are checked before its included files, which are searched from index 0.
    CotType type = file.getType(scopedName);
    if ((type == null) && (file.files != null))
      type = file.files.getType(file.getIncludes(), scopedName, 0);
    return type;
  } // end of findType

  /**
   * Find type to which a name resolves by locating a type in its scope.
   */

  CotContainer findContainer(CotMarker marker, String scopedName) {
    CotSourceElement cur = marker.getParent();

    // With a name, each enclosing scope is asked for the extracted type name, and the first
    // container whose scoped name ends with the full name is returned.
    if ((scopedName != null) && !scopedName.equals("")) {
      String typeName = CotNames.getTypeName(scopedName);
      while (cur != null) {
        CotScoped type = null;

        if (cur instanceof CotInterface)
          type = ((CotInterface)cur).getType(typeName);
        else if (cur instanceof CotContainer)
          type = ((CotContainer)cur).getDeclaredType(typeName);

        if ((type instanceof CotContainer) &&
            type.getScopedName().endsWith(scopedName))
          return (CotContainer)type;

        cur = cur.getParent();
      }
    } else {
      // With an empty or null name, the nearest enclosing container is returned.
      while (cur != null) {
        if (cur instanceof CotContainer)
          return (CotContainer)cur;
        cur = cur.getParent();
      }
    }

    return null;
  } // end of findContainer

  CotHintContainer findHint(CotMarker marker, String scopedName) {
    // The name is split at its first dot into a scope part and a member part, for example
    // "M::I::op.x" gives "M::I::op" and "x".
    int dotIx = scopedName.indexOf('.');
    String head = (dotIx >= 0) ? scopedName.substring(0, dotIx) : scopedName;
    String tail = (dotIx >= 0) ? scopedName.substring(dotIx+1) : null;

    CotScoped scoped = null;
    // An empty scope part means the nearest enclosing type.
    if (head.equals(""))
      for (CotSourceElement here = marker.getParent(); here != null; here = here.getParent()) {
        if (here instanceof CotType) {
          scoped = (CotScoped)here;
          break;
        }
      }
    else
      scoped = findScoped(marker, head);

    if ((dotIx >= 0) && (scoped != null)) {
      // A type gives its member, and an operation gives its argument, by the member part of the
      // name.
      if (scoped instanceof CotType)
        return ((CotType)scoped).getMember(tail);
      else if (scoped instanceof CotOperation)
        return ((CotOperation)scoped).getArgument(tail);
    }

    // Without a dot, or when the scope is neither a type nor an operation, the scope itself is
    // returned as the hint container.
    return (CotHintContainer)scoped;
  }

  /** Find a type using scoping rules. **/
  CotScoped findScoped(CotMarker marker, String name) {
    // First try full name

    CotType scop = resolveType(marker, name);
    // The full name is first tried as a type before it is treated as a scope plus a member.
    if (scop != null)
      return scop;

    // Try scoped name

    String scopeName = CotNames.getScope(name);

    // An empty scope means the nearest enclosing interface.
    if (scopeName.equals(""))
      for (CotSourceElement here = marker.getParent(); here != null; here = here.getParent()) {
        if (here instanceof CotInterface) {
          scop = (CotType)here;
          break;
        }
      }
    else
      scop = resolveType(marker, scopeName);

    // Members are looked up only in interfaces; any other scope gives null.
    if ((scop != null) && scop.isInterface())
      return (CotScoped)scop.getMember(CotNames.getTypeName(name));
    else
      return null;
  }

  /**
  * Resolve a name to type by the rules of name resolution, which are
  * more complicated that simply finding a type. Does not resolve
  * contained names.
  */

  CotType resolveType(CotMarker marker, String name) {
    String[] subType = new String[1];
    int[] size = new int[1];
    CotType type;

    // Array and sequence names are resolved by their element type, so an unknown element type
    // falls through to the later checks.
    if (CotArray.parse(name, subType, size)) {
      type = resolveType(marker, subType[0]);
      if (type != null)
        return new CotArray(type, size[0]);
    }

    if (CotSequence.parse(name, subType, size)) {
      type = resolveType(marker, subType[0]);
      if (type != null)
        return new CotSequence(type, size[0]);
    }

    CotString cs = CotString.forName(name);
    if (cs != null)
      return cs;

    CotWString cws = CotWString.forName(name);
    if (cws != null)
      return cws;

    CotFixed cf = CotFixed.forName(name);
    if (cf != null)
      return cf;

    if ((type = CotPrimitive.forName(name)) != null)
      return type;

    // Fully scoped names skip the local scope search.
    if (CotNames.isFullyScoped(name))
      return findType(name);

    // Scoped name within file and its includes

    int pos = name.lastIndexOf("::");
    // A qualified name resolves its qualifier to a container, then looks up the last part there,
    // for example "I::T" gives "T" within "I".
    if (pos >= 0) {
      CotContainer namespace = findContainer(marker, name.substring(0, pos));
      if (namespace instanceof CotInterface)
        return ((CotInterface)namespace).getType(name.substring(pos+2));
      else if (namespace != null)
        return namespace.getDeclaredType(name.substring(pos+2));
    } else {
      // Unqualified name
      for (CotSourceElement cur = marker.getParent(); cur != null; cur = cur.getParent()) {
        // Interfaces use getType while other containers use getDeclaredType, and the nearest scope
        // that knows the name wins.
        if (cur instanceof CotInterface)
          type = ((CotInterface)cur).getType(name);
        else if (cur instanceof CotContainer)
          type = ((CotContainer)cur).getDeclaredType(name);

        if (type != null)
          return type;
      }
    }

    // If no scope matched, the name is looked up as a file-global name prefixed with "::" among
    // the includes.
    if (file.files != null)			// File global name
      return file.files.getType(file.getIncludes(), "::" + name, 0);

    return null;
  }

  TypeResolver(SrcFile file) {
    this.file = file;
  }

}
