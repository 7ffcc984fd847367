/*
 * An editable container that can remove a type and add each kind of declaration: values and their
 * forward declarations, aliases, unions, structs and their forward declarations, exceptions,
 * enums, constants, interfaces and their forward declarations, and modules. Each add method takes
 * a marker and a before flag and returns the new definition. The interface also extends
 * CotPreprocessed and CotCommentable.
 */
package com.borland.jbuilder.cot;

public interface CotContainerDef extends CotPreprocessed, CotCommentable, CotContainer {
  void removeType(CotType type);

  CotValueDef addValue(CotMarker marker, boolean before, String name);

  CotValueFwdDecl addValueFwdDecl(CotMarker marker, boolean before, String name, boolean isAbstract);

  CotAliasDef addAlias(CotMarker marker, boolean before, String name, String type);

  CotUnionDef addUnion(CotMarker marker, boolean before, String name, String switchType);

  CotStructDef addStruct(CotMarker marker, boolean before, String name);

  CotEStructFwdDecl addEStructFwdDecl(CotMarker marker, boolean before, String name);

  CotExceptionDef addException(CotMarker marker, boolean before, String name);

  CotEnumDef addEnum(CotMarker marker, boolean before, String name);

  CotConstDef addConst(CotMarker marker, boolean before, String name, String type, String initializer);

  CotInterfaceDef addInterface(CotMarker marker, boolean before, String name);

  CotInterfaceFwdDecl addInterfaceFwdDecl(CotMarker marker, boolean before, String name);

  CotModuleDef addModule(CotMarker marker, boolean before, String name);
}
