package com.borland.jbuilder.runtime.servlet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the web servers (servlet engines) the IDE can run, by name; each registers its
 * ServerSetup when its open tool starts.
 */
public class ServerManager
{
  /**
   * Shared by all callers; one setup per name.
   */
  private static Map servers = new HashMap();

  public static void registerServer(String name, ServerSetup setup)
  {
    // Registering a name again replaces its earlier setup.
    servers.put(name, setup);
  }

  /**
   * Null when no server of that name is registered.
   */
  public static ServerSetup getServerSetup(String name)
  {
    return (ServerSetup)servers.get(name);
  }

  /**
   * The registered names, sorted.
   */
  public static String[] getServerNames()
  {
    String[] names = (String[])servers.keySet().toArray(new String[servers.size()]);
    Arrays.sort(names);
    return names;
  }

  /**
   * Lets each server that is not configured yet look for a default installation.
   */
  public static void attemptDefaultConfigurations()
  {
    // Servers try their default installations in sorted name order.
    String[] names = getServerNames();
    for (int i = 0; i < names.length; i++) {
      ServerSetup setup = getServerSetup(names[i]);
      if (!setup.isConfigured()) {
        setup.attemptDefaultConfiguration();
      }
    }
  }

  private ServerManager()
  {
  }
}
