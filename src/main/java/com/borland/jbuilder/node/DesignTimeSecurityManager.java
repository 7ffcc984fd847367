package com.borland.jbuilder.node;

import com.borland.jbuilder.cmt.jb.JbSubcomponent;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.Permission;

/**
 * Security manager for design-time use: it permits every check except exit at design time, and
 * closes windows opened during design-time instantiation.
 */
class DesignTimeSecurityManager extends SecurityManager
                                implements WindowListener
{
  /**
   * A window marked in checkTopLevelWindow is disposed as soon as it is activated.
   */
  public void windowActivated(WindowEvent e)
  {
      ((java.awt.Window)e.getComponent()).dispose();
  }

  /**
   * Detaching on close keeps the manager from being referenced by disposed windows.
   */
  public void windowClosed(WindowEvent e)
  {
      ((java.awt.Window)e.getComponent()).removeWindowListener(this);
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }

  /*  Methods overriden from SecurityManager  */

  // From java.lang.SecurityManager
  public void checkSecurityAccess (String target)
  {
  }

  // From java.lang.SecurityManager
  public void checkMemberAccess (Class clazz, int which)
  {
  }

  // From java.lang.SecurityManager
  public void checkSetFactory ()
  {
  }

  // From java.lang.SecurityManager
  public void checkPackageDefinition (String pkg)
  {
  }

  // From java.lang.SecurityManager
  public void checkPackageAccess (String pkg)
  {
  }

  // From java.lang.SecurityManager
  public void checkPermission (Permission perm, Object context)
  {
  }

  // From java.lang.SecurityManager
  public void checkPermission (Permission perm)
  {
  }

  // From java.lang.SecurityManager
  public void checkAwtEventQueueAccess()
  {
  }

  // From java.lang.SecurityManager
  public void checkSystemClipboardAccess ()
  {
  }

  // From java.lang.SecurityManager
  public void checkPrintJobAccess ()
  {
  }

  // From java.lang.SecurityManager
  public boolean checkTopLevelWindow (Object window)
  {
      // register a window listener so we can dispose the window immediately
      // after is has been shown
      if (JbSubcomponent.isDesignTimeInstantiation()) {
          ((java.awt.Window)window).addWindowListener(this);
      }

      // Always reports windows as allowed; suppression happens through the listener instead.
      return true;
  }

  // From java.lang.SecurityManager
  public void checkPropertyAccess (String key, String def)
  {
  }

  // From java.lang.SecurityManager
  public void checkPropertyAccess (String key)
  {
  }

  // From java.lang.SecurityManager
  public void checkPropertiesAccess ()
  {
  }

  // From java.lang.SecurityManager
  public void checkMulticast (InetAddress maddr, byte ttl)
  {
  }

  // From java.lang.SecurityManager
  public void checkMulticast (InetAddress maddr)
  {
  }

  // From java.lang.SecurityManager
  public void checkAccept (String host, int port)
  {
  }

  // From java.lang.SecurityManager
  public void checkListen (int port)
  {
  }

  // From java.lang.SecurityManager
  public void checkConnect (String host, int port, Object context)
  {
  }

  // From java.lang.SecurityManager
  public void checkConnect (String host, int port)
  {
  }

  // From java.lang.SecurityManager
  public void checkDelete (String file)
  {
  }

  // From java.lang.SecurityManager
  public void checkWrite (String file)
  {
  }

  // From java.lang.SecurityManager
  public void checkWrite (FileDescriptor fd)
  {
  }

  // From java.lang.SecurityManager
  public void checkRead (String file, Object context)
  {
  }

  // From java.lang.SecurityManager
  public void checkRead (String file)
  {
  }

  // From java.lang.SecurityManager
  public void checkRead (FileDescriptor fd)
  {
  }

  // From java.lang.SecurityManager
  public void checkLink (String lib)
  {
  }

  // From java.lang.SecurityManager
  public void checkExec (String cmd)
  {
  }

  // From java.lang.SecurityManager
  public void checkExit (int status)
  {
      // Only exit is refused, and only at design time, so a component cannot shut down the host
      // during design.
      if (Beans.isDesignTime()) {
          throw new SecurityException(ResourceTable.lookupString(50));
      }
  }

  // From java.lang.SecurityManager
  public void checkAccess (ThreadGroup g)
  {
  }

  // From java.lang.SecurityManager
  public void checkAccess (Thread thread)
  {
  }

  // From java.lang.SecurityManager
  public void checkCreateClassLoader()
  {
  }



}
