/*
 * Acts as a type definition with neutral defaults: no members, every isX test false, no component
 * type, and assignable only from itself. It supplies the version and repository id through
 * RepositoryInfo, takes its name from nameNode, and builds a scoped name from the enclosing
 * modules and interfaces. The scoped name is cached until SrcLocationCache reports a change.
 * Renaming refreshes the hint cache and fires TYPE_CHANGED.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.primetime.util.FastStringBuffer;

import java.util.Iterator;
import java.util.LinkedList;

class SrcScopedType extends SrcContainerElement implements CotTypeDef {

  String scopedNameCache = null;
  RepositoryInfo idInfo = new RepositoryInfo(this, getSrcFile().getIncludeList());
  NameIdentifier nameNode;
  SrcDirective body;

  void insertMarker(CotMarker marker, boolean preserveWhiteSpace, SrcElement element) {
    // The inserted line is indented to this element's indent level, with one blank line around it.
    insertElementLine(marker, preserveWhiteSpace, true, 1, 1, CotCodeGen.getIndentWhitespace(getIndentLevel()), "", element);
  }


  public CotMemberDef addMember(CotMarker marker, boolean preserveWhiteSpace, String typeName, String name) {
    return null;
  }

  public CotMember getMember(String name) {
    return null;
  }

  public CotMember getDeclaredMember(String name) {
    return null;
  }

  public CotMember[] getMembers() {
    return new CotMember[0];
  }

  public CotMember[] getDeclaredMembers() {
    return new CotMember[0];
  }

  public void removeMember(CotMember member) {}

  public void addBlankLine(CotMarker marker, boolean preserveWhiteSpace) {}


  public CotType getDeclaringType() {
    if (parse()) {
      SrcElement parent = this.parent;
      // Walks up the parent chain and returns the nearest ancestor that is a CotType.
      for (; parent != null; parent = parent.parent) {
        if (parent instanceof CotType) return (CotType) parent;
      }
    }
    return null;
  }

  public CotFile getDeclaringFile() {
    return getSrcFile();
  }


  public void setComponentType(String typeName) {
  }

  public CotType getComponentType() {
    return null;
  }

  public boolean isAssignableFrom(CotType other) {
    // Only the same instance counts as assignable.
    return (this == other);
  }

  public boolean isFixed() {
    return false;
  }

  public boolean isWString() {
    return false;
  }

  public boolean isString() {
    return false;
  }

  public boolean isSequence() {
    return false;
  }

  public boolean isArray() {
    return false;
  }

  public boolean isAlias() {
    return false;
  }

  public boolean isUnion() {
    return false;
  }

  public boolean isStruct() {
    return false;
  }

  public boolean isEnum() {
    return false;
  }

  public boolean isInterface() {
    return false;
  }

  public boolean isConst() {
    return false;
  }

  public boolean isException() {
    return false;
  }

  public boolean isValueBox() {
    return false;
  }

  public boolean isValue() {
    return false;
  }

  public boolean isModule() {
    return false;
  }

  public boolean isPrimitive() {
    return false;
  }

  // CotScoped interface

  public void setVersion(String version) {
    if (parse()) {
      idInfo.setVersion(version);
      getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
    }
  }

  public String getVersion() {
    if (parse()) {
      return idInfo.getVersion();
    } else {
      return null;
    }
  }

  public void setRepositoryId(String rep_id) {
    if (parse()) {
      idInfo.setRepositoryId(rep_id);
      getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
    }
  }

  public String getRepositoryId() {
    if (parse()) {
      return idInfo.getRepositoryId();
    } else {
      return null;
    }
  }

  public String getScopedName() {
    // The name is rebuilt when there is no cached value or SrcLocationCache reports a change for
    // this element or its parents. Otherwise the cached value is returned, and that also happens
    // when parse fails.
    if (parse() && ((scopedNameCache == null) || (SrcLocationCache.isModifiedWithParent(this)))) {
      LinkedList scope = new LinkedList();
      scope.addFirst(getName());
      SrcElement parent = this.parent;
      for (; parent != null; parent = parent.parent) {
        if ((parent instanceof CotModule) || (parent instanceof CotInterface)) {
          scope.addFirst(((CotType) parent).getName());
        }
      }
      FastStringBuffer sbuff = new FastStringBuffer();
      Iterator iter = scope.iterator();
      while (iter.hasNext()) {
        // Each segment is preceded by '::', so the result always starts with '::'.
        sbuff.append("::");
        sbuff.append((String) iter.next());
      }
      scopedNameCache = sbuff.toString();
    }
    return scopedNameCache;
  }

  public void setName(String scoped_name) {
    if (parse()) {
      getSrcFile().getHintCache().invalidate();
      // The hint cache is invalidated before the name node changes and updated for this type
      // afterwards.
      nameNode.setName(scoped_name);
      getSrcFile().getHintCache().update((CotHintContainer) this);
      getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
    }
  }

  public String getName() {
    if (parse()) {
      // CotNames.getTypeName is applied to the stored name, so the result may differ from what was
      // passed to setName.
      return CotNames.getTypeName(nameNode.getName());
    } else {
      return null;
    }
  }

  public String getPragmaName() {
    return getScopedName();
  }

  public boolean isForwardDeclaration() {
    return false;
  }

  public CotType getCotType() {
    return this;
  }

  public CotTypeDef getCotTypeDef() {
    return this;
  }

  SrcScopedType(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

  SrcScopedType(SrcElement parent, String text) {
    super(parent, text);
  }

  SrcScopedType(SrcElement parent) {
    super(parent);
  }

}
