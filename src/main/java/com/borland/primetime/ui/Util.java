package com.borland.primetime.ui;

import com.fourthpass.runtimejb.MethodLookup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Static helper methods for working with Swing components, containers and windows.
 */
public class Util {
    
    /** Finds the nearest JDialog among the parents of a component.
     * @param c a component to start going up the parent tree from.
     * @return the first JDialog ancestor, or <code>null</code> if there isn't one.
     */
    public static JDialog getJDialogAncestor(Component c) {
        // The search starts from the parent, so c itself is never returned even if it is a
        // JDialog.
        Component cur = c.getParent();
        while (cur != null) {
            if (cur instanceof JDialog) return (JDialog) cur;
            cur = cur.getParent();
        }
        return null;
    }
    
    /**
     * Finds a button whose text is <code>name</code> in a container or any of its sub-containers.
     *
     * @param parent the container with the button
     * @param name the title of the button you are searching for
     * @return the button found or <code>null</code>
     */
    public static JButton findButtonNamed(Container parent, String name) {
        JButton b = null;
        
        // This is a depth-first search in child order, so the first matching button found wins. A
        // JButton is never searched into.
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JButton) {
                b = (JButton)components[i];
                // The match is exact and case-sensitive. A null name never matches.
                if (b.getText() != null && b.getText().equals(name)) {
                    return b;
                }
            } else if (components[i] instanceof Container) {
                b = findButtonNamed((Container)components[i], name);
                if (b != null) {
                    return b;
                }
            }
        }
        // it's not here.
        return null;
    }
    
    /**
     * dumpComponentHierarchy uses <code>System.out.print</code> to dump out the complete
     * hierarchy of a <code>Component</code>.
     *
     * @param comp the component to start from.
     */
    public static void dumpComponentHierarchy(Component comp) {
        while (comp != null) {
            System.out.print(comp.getClass().getName() + " <-\n  ");
            comp = comp.getParent();
        }
        System.out.println("<null>");
    }
    
    /**
     * setFocusCycleRoot calls <code>setFocusCycleRoot(boolean)</code> on the specified Container
     * through reflection, if the VM provides that method.  Any failure is ignored.
     *
     * @param container the Container to change the focus cycle behavior for
     * @param enable whether to enable a focus cycle root for this container
     */
    public static void setFocusCycleRoot(Container container, boolean enable) {
        // Reflection lets this compile and run on VMs that lack the method. If the method is
        // missing, the lookup result or invoke fails and the error is swallowed.
        try {
            Method method = MethodLookup.findMethod
            (container.getClass(),
             "setFocusCycleRoot", new Class[] { boolean.class });
            
            method.invoke(container, new Object[] { new Boolean(enable) });
        } catch (Exception e) {
            // ignored, the container is left unchanged
        }
    }
    
    /**
     * setFocusableWindowState calls <code>setFocusableWindowState(boolean)</code> on the
     * specified window through reflection, if the VM provides that method.  Any failure is ignored.
     *
     * @param window the window to call the method on
     * @param enable whether to enable this window being in a focused state
     */
    public static void setFocusableWindowState(Window window, boolean enable) {
        // Reflection lets this compile and run on VMs that lack the method. Any failure is
        // swallowed.
        try {
            Method method = MethodLookup.findMethod
            (window.getClass(),
             "setFocusableWindowState", new Class[] { boolean.class });
            
            method.invoke(window, new Object[] { new Boolean( enable) });
        } catch (Exception e) {
            // ignored, the window is left unchanged
        }
    }
    
    /**
     * Searches a window, then its owned windows recursively, for the focus owner. Hidden windows
     * are skipped, but their owned windows are still searched.
     */
    private static Component findFocusedComponent(Window wnd) {
        Component focusedComponent = null;
        
        if (wnd.isVisible())
            // get the focused component...
            focusedComponent = SwingUtilities.findFocusOwner(wnd);
            
        // if there was no focus owner among the window's children, then check
        // the owned windows.
        if (focusedComponent == null) {
            Window[] windows = wnd.getOwnedWindows();
            for (int i = 0; focusedComponent == null && i < windows.length; i++) {
                focusedComponent = findFocusedComponent(windows[i]);
            }
        }
        
        return focusedComponent;
    }
    
    /**
     * Returns the first focus owner found across all frames, or null if none has focus.
     */
    public static Component getApplicationFocus() {
        Component focusOwner = null;
        
        Frame[] frames = Frame.getFrames();
        for (int i = 0; focusOwner == null && i < frames.length; i++) {
            focusOwner = findFocusedComponent(frames[i]);
        }
        
        return focusOwner;
    }
    
    private Util() {
    }
}
