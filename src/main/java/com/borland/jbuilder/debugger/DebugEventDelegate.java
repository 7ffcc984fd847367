/*
 * Defines the callback an event request carries to handle its own debugger events. KEY is this
 * interface's Class object, loaded by name on first use, cached in ClassLookup, and used as the
 * property key on requests.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.event.Event;

public interface DebugEventDelegate {

	void handleDebugEvent(DebugJavaProcess debugJavaProcess, Event event);

	final static Class KEY = ClassLookup.cachedClass == null ? (ClassLookup.cachedClass = ClassLookup.loadClass("com.borland.jbuilder.debugger.DebugEventDelegate")) : ClassLookup.cachedClass;

	abstract class ClassLookup {

		static Class cachedClass;

		static Class loadClass(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException classnotfoundexception) {
				// we depend on existing class
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}

		private ClassLookup() {
		}
	}
}
