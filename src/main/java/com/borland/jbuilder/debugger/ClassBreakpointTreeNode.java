package com.borland.jbuilder.debugger;

import com.borland.primetime.util.Strings;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.MethodEntryRequest;

import java.util.ArrayList;

/**
*   A breakpoint that stops when a method of a matching class is entered.
*   A class name containing '*' matches every class.
*/
public class ClassBreakpointTreeNode extends BreakpointTreeNode {
	private String className;

	public String toString() {
		return DebugResources.getResourceString(119) + getClassName()
		       + super.toString();
	}

	private String formatMessage(String className) {
		return Strings.format(DebugResources.getResourceString(111), className);
	}

	public static void createFromString(String[] fields, BreakpointTreeModel model) {
		// fields[0] holds the type, so the item count excludes it.
		int numItems = fields.length - 1;
		if (numItems >= getMinSaveItemCount()) {
			String className = fields[1];
			// Entries with an empty class name are skipped without creating a breakpoint.
			if (!className.equals("")) {
				BreakpointTreeNode classBreakpoint = model.createClassBreakpoint(null, className);
				classBreakpoint.setCommonProperties(fields, getMinSaveItemCount());
			}
		}
	}

	private static int getMinSaveItemCount() {
		return BreakpointTreeNode.getCommonMinItemCount() + 1;
	}

	public String createSaveString() {
		ArrayList saveStrings = new ArrayList();
		// 3 is the type tag written first; getBreakpointType accepts 0 through 5.
		saveStrings.add(Integer.toString(3));
		saveStrings.add(getClassName());
		addCommonSaveString(saveStrings);
		return DebugSaveTreeNode.buildSaveString(saveStrings);
	}

	/**
	*   A class breakpoint needs only a class name.
	*/
	public boolean hasAllNecessaryInfo() {
		return !getClassName().equals("");
	}

	public void reset() {
	}

	public void cleanUp(VirtualMachine vm) {
		removeEventRequest(vm);

		removePassCount(vm);
	}

	public void disconnect(VirtualMachine vm) {
		// The JDI request is deleted only if one exists; local bookkeeping is cleared either way.
		if (isConnected(vm)) {
			EventRequestManager erm = vm.eventRequestManager();
			erm.deleteEventRequest(getEventRequest(vm));
		}
		cleanUp(vm);
	}

	public void connect(VirtualMachine vm) {
		if (vm == null) {
			return;
		}

		// A breakpoint disabled for the current configuration gets no request at all.
		if (isBreakpointDisabledForCurrentConfiguration()) {
			return;
		}

		// Each process gets its own pass count.
		resetPassCount(vm);

		MethodEntryRequest request = vm.eventRequestManager().createMethodEntryRequest();
		// A wildcard name is passed to the class filter as is, and JDI accepts a leading or
		// trailing '*' pattern.
		request.addClassFilter(fixedInnerClassName(className, vm));
		request.putProperty(DebugEventDelegate.KEY, new DebugEventDelegate() {
			public void handleDebugEvent(DebugJavaProcess jp, Event e) {
				String readClassName = ((MethodEntryEvent) e).method().declaringType().name();
				// Events from classes that do not match resume the process instead of stopping.
				if (equalsClassName(readClassName)) {
					jp.handleBreakpointOccurred(ClassBreakpointTreeNode.this, formatMessage(readClassName));
				} else {
					jp.pendingResume();
				}
			}
		});
		// The request is created even for a disabled breakpoint so enabling later only toggles it.
		request.setEnabled(isEnabled());
		addEventRequest(request);

	}

	public boolean isConnected(VirtualMachine vm) {
		return getEventRequest(vm) != null;
	}

	public boolean isBreakpointEnabled() {
		return isEnabled();
	}

	public void setBreakpointEnabled(VirtualMachine vm, boolean enabled) {
		setEnabled(enabled);
		if (isConnected(vm)) {
			((MethodEntryRequest) getEventRequest(vm)).setEnabled(enabled);
		}
		updateVisualBreakpoint();
	}

	/**
	*   Delete the event request for a virtual machine (debug process),
	*   and release other objects.
	*/
	public void delete(VirtualMachine vm) {
		disconnect(vm);
	}


	//--------------------------------------------------------------------------
	// class name matching

	/**
	 * @return true if the class name contains no wildcard
	 */
	public boolean canUseInternalClassName() {
		return getClassName().indexOf('*') == -1;
	}

	/**
	 * @return true if this breakpoint applies to the given class name
	 * @param readClassName name of the class whose method was entered
	 */
	public boolean equalsClassName(String readClassName) {
		// Any '*' anywhere makes every class match, relying on the JDI filter to narrow events.
		if (getClassName().indexOf('*') == -1) {
			return getClassName().equals(readClassName);
		}
		else {
			return true;
		}
	}

	public void setClassName(String name) {
		className = name;
	}

	public String getClassName() {
		return className;
	}

	//-------------------------------------------------------------------------------
	// Constructor

	public ClassBreakpointTreeNode(String className, BreakpointTreeModel model) {
		super(model);
		this.className = className;
	}
}
