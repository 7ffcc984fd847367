package com.borland.jbuilder.paths;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.vfs.Url;

/**
 * Generic callback used when installing path sets
 */
public interface GenericInstallCallback {
  /* registered help topic, if any */
  HelpTopic getHelpTopic();
  /* attempts a path set for the given url; returns the messages or names produced, if any */
  String[] attemptPathSet(PathSet paths, Url sdkUrl);
  /* retrieval of the path set */
  PathSet getPathSet();
  /**
   * The root URL is set and read through this pair of methods.
   */
  void setRootUrl(Url rootUrl);
  Url getRootUrl();
  /* name of registered callback */
  String getName();
  /**
   * The topic is a plain Object, so each implementation decides which types it accepts.
   */
  void setTopic(Object data);
}
