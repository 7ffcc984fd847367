package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyPageFactory;

/**
 * When IDE component developers build components for a particular JDK type
 * they should
 * register a JDKType using JDKTypeManager.registerJDKType(type). This will
 * require a special
 * properties pane if necessary and possibly changes to the JDKPathSet. Components
 * or libraries should never be added to the JDKPathSet outside of the
 * fixupPathSet method.
 **/

public interface JDKType {
  /**
   * These are the values for getKind.
   */
  public final static int MICRO_EDITION = 2;
  public final static int STANDARD_EDITION = 1;
  /**
   * These are levels for getMatchLevel. A type must score above NO_MATCH to be chosen.
   */
  public final static int MATCH = 500;
  public final static int BASIC_MATCH = 250;
  public final static int NO_MATCH =  0;
  public int getMatchLevel(JDKPathSet jdk);
  /**
   * This is the only place where libraries should be added to a JDK pathset.
   */
  public void fixupPathSet(JDKPathSet jdk);
  public PropertyPageFactory getPageFactory(Object resource);
  public int getKind();
}
