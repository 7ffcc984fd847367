/*
 * Static helpers: a cached check for running outside JBuilder, and a null-to-empty-list guard for
 * collections.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml;

import com.borland.console.ConsoleApp;

import java.util.Collection;
import java.util.Collections;

public class EbuUtil {
  private static Boolean runningInDdEditorCache = null;
  private EbuUtil() {
  }

  public static boolean runningInDdEditor() {
    // Computed on first call only; an exception from the JBuilder check yields true, the same as a
    // false result from it.
    if (runningInDdEditorCache == null)
      try{
        if (ConsoleApp.isJBuilder())
              runningInDdEditorCache =  new Boolean(false);
              else
              runningInDdEditorCache = new Boolean(true);
      }
      catch(Exception e){
        runningInDdEditorCache = new Boolean(true);
      }
    return runningInDdEditorCache.booleanValue();
  }
  public static Collection unNull(Collection c) {
    if (c == null)
      return Collections.EMPTY_LIST;
    else
      return c;
  }

}
