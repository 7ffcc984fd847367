/*
 * JavaBeans metadata for FrameProxy: eleven properties, nine listener event sets and per-kind
 * icons. Listener and bean Class objects are looked up by name on first use and cached in static
 * fields, and a missing class surfaces as NoClassDefFoundError. Both descriptor arrays are built
 * afresh on each call. If any named accessor or add/remove method cannot be resolved on
 * FrameProxy, the IntrospectionException is printed and null is returned, which the Introspector
 * treats as no explicit descriptors, falling back to reflection.
 */
package com.borland.jbuilder.designer.dt;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FrameProxyBeanInfo extends SimpleBeanInfo {
	/**
	 * Static caches; a null entry means the class has not been looked up yet, and later calls
	 * reuse the stored Class.
	 */
	static Class keyListenerClass;
	static Class mouseListenerClass;
	static Class mouseMotionListenerClass;
	static Class inputMethodListenerClass;
	static Class frameProxyClass;
	static Class propertyChangeListenerClass;
	static Class containerListenerClass;
	static Class windowListenerClass;
	static Class componentListenerClass;
	static Class focusListenerClass;
	/**
	 * These names start as null, and while a name is null getIcon returns null for its kind.
	 */
	String mono32IconName;
	String mono16IconName;
	String color32IconName;
	String color16IconName;
	/**
	 * Set per instance but through the shared frameProxyClass cache, so later instances reuse the
	 * class an earlier lookup stored.
	 */
	Class beanClass = frameProxyClass == null ? (frameProxyClass = classForName("com.borland.jbuilder.designer.dt.FrameProxy")) : frameProxyClass;

	/**
	 * Wrapping the checked exception in an Error lets field initialisers and the descriptor
	 * methods call this without catching it; the Error keeps only the original message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Picks the name for the requested kind and loads it with SimpleBeanInfo.loadImage, a resource
	 * lookup relative to this class; unknown kinds give null.
	 */
	public java.awt.Image getIcon(int iconKind) {
	switch(iconKind) {
		case BeanInfo.ICON_COLOR_16x16: return color16IconName != null ? loadImage(color16IconName) : null ;
		case BeanInfo.ICON_COLOR_32x32: return color32IconName != null ? loadImage(color32IconName) : null ;
		case BeanInfo.ICON_MONO_16x16: return mono16IconName != null ? loadImage(mono16IconName) : null ;
		case BeanInfo.ICON_MONO_32x32: return mono32IconName != null ? loadImage(mono32IconName) : null ;
		default: return null ;
	}
	}

	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// One slot per listener type, filled in the order window, container, component, focus,
			// key, input method, mouse, mouse motion, property change.
			EventSetDescriptor[] eventSets = new EventSetDescriptor[9];
			Class cls;
			cls = windowListenerClass == null ? (windowListenerClass = classForName("java.awt.event.WindowListener")) : windowListenerClass;
			// Each descriptor gives the event set name, the listener interface, the listener
			// methods it reports and the add/remove method names resolved on FrameProxy; for this
			// set those are FrameProxy's window-listener methods, which keep no listener.
			eventSets[0] = new EventSetDescriptor(beanClass, "window", cls, new String[] {
				"windowActivated",
				"windowClosed",
				"windowClosing",
				"windowDeactivated",
				"windowDeiconified",
				"windowIconified",
				"windowOpened"
			}, "addWindowListener", "removeWindowListener");
			cls = containerListenerClass == null ? (containerListenerClass = classForName("java.awt.event.ContainerListener")) : containerListenerClass;
			eventSets[1] = new EventSetDescriptor(beanClass, "container", cls, new String[] {
				"componentAdded",
				"componentRemoved"
			}, "addContainerListener", "removeContainerListener");
			cls = componentListenerClass == null ? (componentListenerClass = classForName("java.awt.event.ComponentListener")) : componentListenerClass;
			eventSets[2] = new EventSetDescriptor(beanClass, "component", cls, new String[] {
				"componentHidden",
				"componentMoved",
				"componentResized",
				"componentShown"
			}, "addComponentListener", "removeComponentListener");
			cls = focusListenerClass == null ? (focusListenerClass = classForName("java.awt.event.FocusListener")) : focusListenerClass;
			eventSets[3] = new EventSetDescriptor(beanClass, "focus", cls, new String[] {
				"focusGained",
				"focusLost"
			}, "addFocusListener", "removeFocusListener");
			cls = keyListenerClass == null ? (keyListenerClass = classForName("java.awt.event.KeyListener")) : keyListenerClass;
			eventSets[4] = new EventSetDescriptor(beanClass, "key", cls, new String[] {
				"keyPressed",
				"keyReleased",
				"keyTyped"
			}, "addKeyListener", "removeKeyListener");
			cls = inputMethodListenerClass == null ? (inputMethodListenerClass = classForName("java.awt.event.InputMethodListener")) : inputMethodListenerClass;
			eventSets[5] = new EventSetDescriptor(beanClass, "inputMethod", cls, new String[] {
				"caretPositionChanged",
				"inputMethodTextChanged"
			}, "addInputMethodListener", "removeInputMethodListener");
			cls = mouseListenerClass == null ? (mouseListenerClass = classForName("java.awt.event.MouseListener")) : mouseListenerClass;
			eventSets[6] = new EventSetDescriptor(beanClass, "mouse", cls, new String[] {
				"mouseClicked",
				"mouseEntered",
				"mouseExited",
				"mousePressed",
				"mouseReleased"
			}, "addMouseListener", "removeMouseListener");
			cls = mouseMotionListenerClass == null ? (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")) : mouseMotionListenerClass;
			eventSets[7] = new EventSetDescriptor(beanClass, "mouseMotion", cls, new String[] {
				"mouseDragged",
				"mouseMoved"
			}, "addMouseMotionListener", "removeMouseMotionListener");
			cls = propertyChangeListenerClass == null ? (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")) : propertyChangeListenerClass;
			eventSets[8] = new EventSetDescriptor(beanClass, "propertyChange", cls, new String[] {
				"propertyChange"
			}, "addPropertyChangeListener", "removePropertyChangeListener");
			return eventSets;
		} catch (java.beans.IntrospectionException e) {
			// A failure on any set discards the descriptors already built.
			e.printStackTrace();
			return null ;
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Read and write method names are resolved on FrameProxy, and the property type comes
			// from the read method, e.g. int for state through getState.
			PropertyDescriptor pd_background = new PropertyDescriptor("background", beanClass, "getBackground", "setBackground");
			PropertyDescriptor pd_enabled = new PropertyDescriptor("enabled", beanClass, "isEnabled", "setEnabled");
			PropertyDescriptor pd_font = new PropertyDescriptor("font", beanClass, "getFont", "setFont");
			PropertyDescriptor pd_foreground = new PropertyDescriptor("foreground", beanClass, "getForeground", "setForeground");
			PropertyDescriptor pd_iconImageUrl = new PropertyDescriptor("iconImageUrl", beanClass, "getIconImageUrl", "setIconImageUrl");
			PropertyDescriptor pd_layout = new PropertyDescriptor("layout", beanClass, "getLayout", "setLayout");
			// Because the getter is getTheMenuBar, the property type is MenuBar, and the write
			// method must be a setMenuBar taking a MenuBar.
			PropertyDescriptor pd_menuBar = new PropertyDescriptor("menuBar", beanClass, "getTheMenuBar", "setMenuBar");
			PropertyDescriptor pd_resizable = new PropertyDescriptor("resizable", beanClass, "isResizable", "setResizable");
			PropertyDescriptor pd_state = new PropertyDescriptor("state", beanClass, "getState", "setState");
			PropertyDescriptor pd_title = new PropertyDescriptor("title", beanClass, "getTitle", "setTitle");
			PropertyDescriptor pd_visible = new PropertyDescriptor("visible", beanClass, "isVisible", "setVisible");
			// Listed alphabetically by property name.
			return new PropertyDescriptor[] { pd_background, pd_enabled, pd_font, pd_foreground, pd_iconImageUrl, pd_layout, pd_menuBar, pd_resizable, pd_state, pd_title, pd_visible };
		} catch (java.beans.IntrospectionException e) {
			e.printStackTrace();
			return null ;
		}
	}
}
