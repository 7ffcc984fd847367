package com.borland.jbuilder.jot;

/**
 * An interface that represents a field declaration (which is a scoped variable declaration).
 * in OpenTools.
 */
public interface JotFieldDeclaration extends JotVariableDeclaration, JotField {

}
