package com.borland.primetime.build;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.AssertionException;

import java.util.ArrayList;

/**
 * Provides registry of builders for use by the build system.
 */

public final class BuilderManager {

  /**
   * List of builders
   */
  private static ArrayList builders;

  /**
   * Gets current list of builders, initializing builders if necessary.
   * 
   */
  public static Builder[] getBuilders() {
    // The first call creates the list before running the "Build" OpenTools, so registerBuilder
    // calls made during that run succeed.
    if (builders == null) {
      builders = new ArrayList();
      PrimeTime.initializeOpenTools("Build");
    }
    // Returns a copy, so callers cannot change the registry through the array.
    return (Builder[]) builders.toArray(new Builder[builders.size()]);
  }

  /**
   * Registers a new builder. This should be called from the 'Build' OpenTools
   * category.
   */
  public static void registerBuilder(Builder builder) {
    // A null list means the OpenTools loading has not begun, so registration is refused.
    if (builders == null) { // Ensure that this is only called during the
      // OpenTools call
      throw new AssertionException("Builders must be registered in the 'Build' OpenTools category");
    }
    builders.add(builder);
  }

  /**
   * BuilderManager is a static object, and can not be instantiated.
   */
  private BuilderManager() {
  }
}
