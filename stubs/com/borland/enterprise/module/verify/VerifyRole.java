/*
 * Stand-in for VerifyRole of the maker's module library (com.borland.enterprise.module), which can't be had:
 * whose checks a verification runs.
 */
package com.borland.enterprise.module.verify;

public class VerifyRole
{
  public static final VerifyRole DEVELOPER = new VerifyRole("Developer");
  public static final VerifyRole ASSEMBLER = new VerifyRole("Assembler");
  public static final VerifyRole DEPLOYER = new VerifyRole("Deployer");

  private final String name;

  private VerifyRole(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}
