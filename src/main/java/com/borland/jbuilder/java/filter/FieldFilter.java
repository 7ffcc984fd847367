/*
 * Picks out reads and writes of one field, identified by its name, type and owning class rather
 * than by a single symbol object.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

public class FieldFilter extends AbstractVarFilter {

  /**
   * The type is compared through its class flat name and the owner through its name and type flat
   * name, so separately loaded symbols for the same field still match; every comparison uses ==.
   */
  protected boolean fieldMatches(Obj obj) {
    if(obj == null)
      return false;
    if(obj.name != fieldName)
      return false;
    if(obj.typ.obj.flatname != fieldType.obj.flatname)
      return false;
    if(obj.owner != null && obj.owner.name == ownerName &&
      obj.owner.typ.obj.flatname == ownerType.obj.flatname)
      return true;
    return false;
  }

  /**
   * fieldTypeStr is a type descriptor such as "I" or "Ljava/lang/String;", and ownerClassName a
   * dotted class name.
   */
  public FieldFilter(String ownerClassName, String fieldNameStr, String fieldTypeStr) {
    this.fieldName = Name.fromString(fieldNameStr);
    this.fieldType = FilterHelper.parseTypeString(fieldTypeStr);
    Obj owner = FilterHelper.lookupClass(ownerClassName);
    this.ownerName = owner.name;
    this.ownerType = owner.typ;
  }

  public FieldFilter(VarObj fieldObj) {
    this(fieldObj.name, fieldObj.typ, fieldObj.owner);
  }

  public FieldFilter(Name fieldName, Typ fieldType, Obj owner) {
    this.fieldName = fieldName;
    this.fieldType = fieldType;
    this.ownerName = owner.name;
    this.ownerType = owner.typ;
  }

  private Name fieldName;
  private Typ fieldType;

  private Name ownerName;
  private Typ ownerType;
}
