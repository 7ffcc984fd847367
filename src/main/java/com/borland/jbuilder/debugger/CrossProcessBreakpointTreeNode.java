/*
 * A method breakpoint that stops when execution enters a class or one of its methods, built on a
 * JDI method-entry request filtered by class name. The handler attached to the request reports a
 * hit only while the current tracker's action is 4 and the entered method's class, name and
 * argument types match. In every other case it calls pendingResume on the process. An empty method
 * name makes any method of the class match. createFromString rebuilds a breakpoint from saved
 * tokens.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.util.Strings;
import com.sun.jdi.Method;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.request.MethodEntryRequest;

public class CrossProcessBreakpointTreeNode extends MethodBreakpointTreeNode {

	public String toString() {
		return String.valueOf(String.valueOf(super.toString())).concat(String.valueOf(String.valueOf(DebugResources.getResourceString(132))));
	}

	public static void createFromString(String[] tokens, BreakpointTreeModel areaTree) {

		// Tokens 1 to 3 hold the class, the method name and the argument types, so at least
		// getMinTokenCount tokens must follow token 0.
		if (tokens.length - 1 < getMinTokenCount()) {
			return;
		}

		String className = tokens[1];
		String methodName = tokens[2];
		String argumentTypeNames = tokens[3];

		// An empty class name produces no breakpoint at all.
		if (!className.equals("")) {

			CrossProcessBreakpointTreeNode breakpoint = areaTree.createCrossProcessBreakpoint(null, className, methodName, argumentTypeNames);
			breakpoint.setCommonProperties(tokens, getMinTokenCount());
		}
	}

	protected static int getMinTokenCount() {
		return MethodBreakpointTreeNode.getMinSaveItemCount();
	}

	public void connect(VirtualMachine vm) {

		if (vm == null || isBreakpointDisabledForCurrentConfiguration()) {
			return;
		}

		// The pass count is reset before the new request is created, so hits are counted from this
		// connection onward.
		resetPassCount(vm);

		MethodEntryRequest request = vm.eventRequestManager().createMethodEntryRequest();

		String className = fixedInnerClassName(getClassName(), vm);
		request.addClassFilter(className);

		// The handler is stored on the request under DebugEventDelegate.KEY, where it can be
		// looked up again when the request's events arrive.
		request.putProperty(DebugEventDelegate.KEY, new DebugEventDelegate() {

			private final CrossProcessBreakpointTreeNode owner = CrossProcessBreakpointTreeNode.this;

			public void handleDebugEvent(DebugJavaProcess debugJavaProcess, Event event) {

				DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
				// Matching happens only while the tracker's action is 4. Without a current tracker
				// the event is always resumed.
				boolean isStepping = tracker != null && tracker.getAction() == 4;
				boolean isOurProcess = isStepping;
				Method method;
				String className;

				if (isOurProcess) {

					method = ((MethodEntryEvent) event).method();
					className = method.declaringType().name();

					if (owner.equalsClassName(className)) {

						// An empty method name means entering any method of the class counts as a
						// hit.
						if (owner.getMethodName().equals("")) {

							debugJavaProcess.handleBreakpointOccurred(owner, owner.describeTarget(className));

						} else {

							// Both the method name and the argument type list must match exactly.
							// An overload with other argument types is resumed.
							if (owner.getMethodName().equals(method.name()) && owner.getArgumentTypeNames().equals(method.argumentTypeNames())) {

								debugJavaProcess.handleBreakpointOccurred(owner, owner.describeTarget(className));

							} else {
								debugJavaProcess.pendingResume();
							}
						}

					} else {
						debugJavaProcess.pendingResume();
					}

				} else {
					debugJavaProcess.pendingResume();
				}
			}
		});

		request.setEnabled(isEnabled());
		addEventRequest(request);
	}

	protected int getType() {
		return 4;
	}

	protected boolean hasMethodName() {
		return true;
	}

	protected String describeTarget(String className) {
		// When no method is named, the message names only the class through resource 131;
		// otherwise the message is formatted by the parent class.
		return getMethodName().equals("") ? Strings.format(DebugResources.getResourceString(131), className) : super.formatMessage(className);
	}

	public CrossProcessBreakpointTreeNode(String className, String methodName, String argumentTypeNames, BreakpointTreeModel model) {
		super(methodName, className, argumentTypeNames, model);
	}
}
