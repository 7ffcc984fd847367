package com.borland.primetime.help;

import java.awt.Component;
import java.util.HashMap;

/**
 * Finds and shows help: topics registered for a context class (a view, a wizard page...) are
 * found for that class or any subclass of it; the default topic is shown when nothing else is
 * found.
 */
public class HelpManager {
  /**
   * Keyed by class; every use locks the map itself.
   */
  private static final HashMap contexts = new HashMap();
  /**
   * Not locked; while null, showing a null topic does nothing.
   */
  private static HelpTopic defaultHelpTopic;

  public static void registerHelpContext(Class context, HelpTopic topic) {
    synchronized (contexts) {
      // Registering the same class again replaces its topic.
      contexts.put(context, topic);
    }
  }

  /**
   * The topic registered for the class or the nearest superclass (or interface) that has one, or
   * null.
   */
  public static HelpTopic findHelpTopic(Class context) {
    synchronized (contexts) {
      // Order for each class: the class itself, then its direct interfaces, then its superclass.
      // So a topic on a class wins over one on its interface, and interfaces of interfaces are
      // never looked at.
      for (Class c = context; c != null; c = c.getSuperclass()) {
        HelpTopic topic = (HelpTopic)contexts.get(c);
        if (topic != null) {
          return topic;
        }
        Class[] interfaces = c.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
          topic = (HelpTopic)contexts.get(interfaces[i]);
          if (topic != null) {
            return topic;
          }
        }
      }
    }
    return null;
  }

  public static void setDefaultHelpTopic(HelpTopic topic) {
    defaultHelpTopic = topic;
  }

  /**
   * Shows the topic, or the default topic when it is null.
   */
  public static void showHelp(HelpTopic topic, Component owner) {
    if (topic == null) {
      topic = defaultHelpTopic;
    }
    if (topic != null) {
      topic.show(owner);
    }
  }

  /**
   * Shows the topic registered for the context class, or the default topic.
   */
  public static void showHelp(Class context, Component owner) {
    showHelp(context != null ? findHelpTopic(context) : null, owner);
  }

  /**
   * Shows the topic registered for the component or the nearest of its parents that has one, or
   * the default topic.
   */
  public static void showHelp(Component context) {
    // Walks up the parents, but the topic is always shown with the original component as owner.
    for (Component c = context; c != null; c = c.getParent()) {
      HelpTopic topic = findHelpTopic(c.getClass());
      if (topic != null) {
        topic.show(context);
        return;
      }
    }
    showHelp((HelpTopic)null, context);
  }
}
