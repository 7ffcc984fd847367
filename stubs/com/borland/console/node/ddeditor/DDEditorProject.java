/*
 * Stand-in for DDEditorProject of the maker's management console (com.borland.console), which can't be had:
 * a project of the stand-alone descriptor editor, opened on an archive. Inside the IDE no node is
 * one, so the code that asks for it takes its other branch.
 */
package com.borland.console.node.ddeditor;

import com.borland.enterprise.module.IModule;

public interface DDEditorProject
{
  IModule getModule();

  String getDisplayName();
}
