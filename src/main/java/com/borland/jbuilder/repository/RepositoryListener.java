/*
 * Callbacks a Repository sends around loads and after changes, passing a null project when the
 * repository was built without one.
 */
package com.borland.jbuilder.repository;

import com.borland.jbuilder.node.JBProject;

public interface RepositoryListener
{
  void repositoryChanged(Repository repository, JBProject project);

  void repositoryLoadFinish(Repository repository, JBProject project);

  void repositoryLoadStart(Repository repository, JBProject project);
}
