package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodSource;

/**
 * Editable method source whose body is a sequence of method calls and property settings.
 */
public interface CmtMethodSource extends CmtMethod {

  public CmtSubcomponent getSubcomponent ();

  /**
   * Return top level code block for method.
   */
  public JotCodeBlock getCodeBlock ();

  /**
   * Return the local subcomponent for the local variable with the given name.
   */
  public CmtSubcomponent getLocalVar (String name);

  /**
   * Remove a method call.
   */
  public void removeMethodCall (CmtMethodCall methodCall);

  /**
   * Move a method call relative to the anchor method call.
   */
  public CmtMethodCall moveMethodCall (CmtMethodCall mc, boolean first, boolean addBefore, CmtMethodCall anchor);

  /**
   * Inserts parsed statement text at the position given by the anchor and flags, and ties it to
   * the subcomponent.
   */
  public CmtMethodCall addMethodCall (CmtMethodCall anchorStatement, boolean first, boolean addBefore, CmtSubcomponent subcomponent, String statement);

  /**
   * Adds statement text for the subcomponent at the default position.
   */
  public CmtMethodCall addMethodCall (CmtSubcomponent subcomponent, String statement);

  /**
   * Calls on the given subcomponent that have the given method name.
   */
  public CmtMethodCall[] getMethodCalls (CmtSubcomponent subcomponent, String name);

  public CmtMethodCall[] getMethodCalls ();


  /**
   * Property settings are method calls that assign a property value; removing one takes its call
   * out of the method body.
   */
  public void removePropertySetting (CmtPropertySetting setting);

  public CmtPropertySetting addPropertySetting (CmtSubcomponent subcomponent, CmtProperty property, String value);

  /**
   * Return the property setting for the given subcomponent and property.
   */
  public CmtPropertySetting getPropertySetting (CmtSubcomponent subcomponent, String property);

  /**
   * Return all the property settings for this subcomponent.
   */
  public CmtPropertySetting[] getPropertySettings (CmtSubcomponent subcomponent);

  /**
   * return all the CmtPropertySettings for this method source
   */
  public CmtPropertySetting[] getPropertySettings ();

  /**
   * Renames the method in source.
   */
  public void setName (String name);

  public JotMethodSource getJotMethodSource ();
}
