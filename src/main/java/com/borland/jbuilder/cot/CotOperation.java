/*
 * Read-only view of an IDL operation: its scope and member roles, its oneway flag, its arguments
 * (by array, name or first), and the exception types and contexts it declares.
 */
package com.borland.jbuilder.cot;

// ------------------------------------------------------------------
//    Operations
// ------------------------------------------------------------------

public interface CotOperation extends CotScoped, CotMember {

  boolean isOneway();

  CotArgument[] getArguments();

  CotType[] getArgumentTypes();

  CotArgument getArgument(String name);

  CotArgument getFirstArgument();

  CotTypeIdentifier[] getRaisesSpecifiers();

  CotIdentifier[] getContexts();
}
