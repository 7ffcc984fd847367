package com.borland.jbuilder.design;

import java.util.ArrayList;

/**
 *  Central repository for all contributed DesignConfig objects.
 */
public class DesignConfigManager {

  /**
   * Unsynchronized and never pruned; registering the same config twice makes it appear twice.
   */
  private static ArrayList configs = new ArrayList();

  /**
   *  Returns all the contributed DesignConfig, or an empty array if none
   *  were contributed.
   *
   *  @return the design configs
   */
  public static DesignConfig[] getConfigs() {
    // Returns a fresh array each call, so callers can iterate it while others register.
    return (DesignConfig[])configs.toArray(new DesignConfig[configs.size()]);
  }

  /**
   *  Allows any piece of code to contibute a DesignConfig to all
   *  the open IDE subsystem.
   *
   *  @param config the design config
   */
  public static void registerConfig(DesignConfig config) {
    // Order of registration is the order nested pages appear in.
    configs.add(config);
  }

  /**
   *  Prevents class instantion
   */
  private DesignConfigManager() {
  }
}
