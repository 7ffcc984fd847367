package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * Class use as a singleton to suppress events.
 *
 * DO NOT USE WITHOUT UNDERSTANDING / TRYING WITHOUT USING.
 */
public class EventSwitch {
  /**
   * The flag is static, so it is shared by every caller in the process and is not synchronized.
   */
  private static boolean suppressEvents = false;

  private static final EventSwitch sharedInstance = new EventSwitch(); // always exists!

  /** force use of instance() */
  private EventSwitch(){}

  public boolean suppressEvents() {
    return suppressEvents;
  }

  /**
   * Whoever sets this must clear it again, or events stay suppressed for everyone.
   */
  public void suppressEvents(boolean val) {
    suppressEvents = val;
  }

  public static EventSwitch instance() {
    return sharedInstance;
  }
}
