/*
 * Node tags used by the source tree in addition to those from JotTags, covering class bodies,
 * whitespace, clause lists, declaration lists and identifiers.
 */
package com.borland.jbuilder.jot.src;

import com.borland.jbuilder.jot.JotTags;

interface SrcTokenTags extends JotTags {
  int
    J_ClassBody = 49,

    J_Whitespace = 60,
    J_Stuff = 56,

    // aggregate children
    J_Superclass = 57, 
    J_Parameters = 55,
    J_Modifiers = 54,
    J_Implements = 52,
    J_InterfaceExtends = 53,
    J_Throws = 58,

    // var decl fields
    J_VariableDeclarationList = 262203,

    // field decl fields
    J_FieldDeclarationList = 262194,

    J_Identifier = 2097203;
}
