package com.borland.jbuilder.repository;

import com.borland.jbuilder.node.JBProject;

/**
 * Callbacks run while the Repository's monitor is held.
 */
public interface RepositoryListener
{
  void repositoryChanged(Repository repository, JBProject jbproject);

  void repositoryLoadFinish(Repository repository, JBProject jbproject);

  void repositoryLoadStart(Repository repository, JBProject jbproject);
}
