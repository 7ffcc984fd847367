/*
 * Stand-in for IVerifyCallback of the maker's module library (com.borland.enterprise.module), which can't be had:
 * receives the findings of a verification.
 */
package com.borland.enterprise.module.verify;

import com.borland.enterprise.module.IModule;

public interface IVerifyCallback
{
  void start(IModule module, VerifyRole role);

  void log(VerifyResult result);

  void println(String text);

  void end(IModule module, VerifyRole role);
}
