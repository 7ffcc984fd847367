/*
 * Lets the resource dialogs ask their host to suggest keys, check or create resources, and move
 * strings.
 */
package com.borland.jbuilder.cmt.jb;

public interface ResourceDlgCallback {
  public String moveFromResourceToLiteral();

  public String moveToResource(String str, String resourceName);

  public String suggestResourceKey(String str, boolean literal);

  public boolean isExistingResource(String resourceName);

  public String createNewResource();
}
