/*
 * Keeps a process-wide list of Runner instances in registration order. Lookup by class name
 * returns the first exact match or null, getRunners returns a new array, and all three methods
 * synchronize on the class.
 */
package com.borland.primetime.runtime;

import java.util.ArrayList;

public class RuntimeManager
{
  private static ArrayList runners = new ArrayList();

  public static synchronized void registerRunner(Runner runner)
  {
    runners.add(runner);
  }

  public static synchronized Runner getRunner(String runnerClassName)
  {
    for(int i = 0; i < runners.size(); i++)
    {
      Runner runner = (Runner)runners.get(i);
      if(runner.getClass().getName().equals(runnerClassName))
        return runner;
    }

    return null;
  }

  public static synchronized Runner[] getRunners()
  {
    return (Runner[])runners.toArray(new Runner[runners.size()]);
  }

  private RuntimeManager()
  {
  }
}
