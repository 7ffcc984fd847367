package com.borland.jbuilder.enterprise;

import java.util.ArrayList;

/**
 * Manager for ServerConfig objects.  Can get a list of configurations, and also
 * can register configurations.
 */
public class ServerConfigManager {
  /**
   * Shared static list with no synchronization; duplicates are kept and configs stay registered in
   * insertion order.
   */
  private static ArrayList configs = new ArrayList();
  
  /**
   * Get a list of registered configurations
   */
  public static ServerConfig[] getConfigs() {
    // Returns a fresh array, so callers cannot alter the registered list through it.
    return (ServerConfig[])configs.toArray(new ServerConfig[configs.size()]);
  }
  
  /**
   * Register a configuration.
   */
  public static void registerConfig(ServerConfig config) {
    configs.add(config);
  }
  
  private ServerConfigManager() {} // no instantiation
}
