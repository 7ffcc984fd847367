/*
 * Models one method of a designed component's source so the designer can read and edit the calls
 * it makes. It wraps a parsed method, unwraps its body down to the block that holds the designer
 * statements, and scans that block into two lazily built caches, methodCalls and propertySettings.
 * Each call is tied to the subcomponent it targets. Readers rebuild the caches through
 * scanMethodCalls when they are null. Editing methods change the code block and keep the caches in
 * source order; insertMethodCall sets methodCalls to null when it cannot place an entry, so the
 * next read rescans.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtFeature;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertySource;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotExpressionStatement;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotReturn;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTags;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotVariableDeclaration;

import java.beans.MethodDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class JbMethod extends JbFeature implements CmtMethodSource {

	/**
	 * Setter names that createMethodCall routes through the component's container delegate, but
	 * only when that component reports one; isDelegatedCall checks this.
	 */
	private static String[] delegatedMethodNames = new String[]{
		"setLayout", "setBackground"
	};

	/**
	 * Maps local variable names to subcomponents; buildLocalVars fills it the first time
	 * getLocalVar needs it.
	 */
	HashMap localVars;
	/**
	 * Declaration that unwrapCodeBlock found just before a try block it descended into; it lies
	 * outside the unwrapped block, so buildLocalVars registers it separately.
	 */
	JotVariableDeclaration leadingDeclaration;
	/**
	 * Filled lazily by toString; nothing in this class resets it, so a rename through setName
	 * leaves the old text.
	 */
	String signatureCache;
	/**
	 * JbMethodCall wrappers for the non-super calls of the unwrapped block, in source order; null
	 * means not scanned yet or invalidated.
	 */
	ArrayList methodCalls;
	/**
	 * Settings found by scanMethodCalls or added by registerPropertySetting and
	 * cachePropertySetting; null until the first scan.
	 */
	ArrayList propertySettings;
	/**
	 * Result of unwrapping the method body; set once by getCodeBlock.
	 */
	JotCodeBlock codeBlockCache;
	/**
	 * Stays null when the parsed method is not a JotMethodSource; getCodeBlock then returns null
	 * and scanMethodCalls leaves both caches empty.
	 */
	JotMethodSource methodSource;
	JotMethod jotMethod;
	final static String methodsKey = "JbMethodMeths";
	final static String propsKey = "JbMethod Props";

	public JotAssignment addSubcomponentAssignment(CmtSubcomponent subcomp, String typeName) {
		// The new assignment is anchored on the first call of the unwrapped block, or on null when
		// the block has no calls.
		JotMethodCall[] api = getCodeBlock().getMethodCalls();
		JotMethodCall first = (api.length > 0) ? api[0] : null;
		return getCodeBlock().addAssignment(first, true, subcomp.getName(), typeName);
	}

	public String toString() {
		// Builds "name(T1,T2)" from the simple type names; e.g. parameters java.lang.String and
		// int give "jbInit(String,int)". lastIndexOf returns -1 for a name with no dot, so
		// substring(0) keeps it whole.
		if (signatureCache == null) {
			String signature = getName() + "(";
			JotParameter[] params = getJotMethod().getParameters();
			for (int i = 0; i < params.length; i++) {
				String theParam = params[i].getType().getName();
				if (i == 0) {
					signature += theParam.substring(theParam.lastIndexOf('.') + 1);
				}
				else {
					signature += "," + theParam.substring(theParam.lastIndexOf('.') + 1);
				}
			}
			signatureCache = signature + ")";
		}
		return signatureCache;
	}

	synchronized void scanMethodCalls() {
		// Both lists are replaced before the early return, so a method with no source still ends
		// up with empty caches rather than null ones.
		propertySettings = new ArrayList();
		methodCalls = new ArrayList();
		if (methodSource == null || getCodeBlock() == null) {
			return;
		}
		JotMethodCall[] api = getCodeBlock().getMethodCalls();
		for (int i = 0; i < api.length; i++) {
			JotMethodCall jotMethCall = api[i];
			// super calls never enter the cache; the find methods skip them for the same reason.
			if (isSuperCall(jotMethCall)) {
				continue;
			}
			JotMethodCall nested = jotMethCall;
			JotMethodCall current = jotMethCall;
			String previousName = null;
			// Walks getNestedMethodCall to the innermost call, which names the object the chain
			// starts from. Every pass ends in a break once the chain runs out, so the loop never
			// repeats for the same top-level call.
			do {
				nested = nested.getNestedMethodCall();
				if (nested != null) {
					current = nested;
					previousName = current.getMethodName();
				}
				else {
					String objectName = current.getObjectName();
					// Strips the qualifier so that "this.button1" matches the subcomponent
					// "button1".
					if (objectName != null && objectName.startsWith("this.")) {
						objectName = objectName.substring(5);
					}
					JbSubcomponent subcomp = null;
					// For a chain that starts with a bare getter, e.g. getPanel().add(b), the
					// component's no-argument method getPanel is looked up, and its returned
					// subcomponent (read from its final return statement) becomes the call's
					// target.
					if ((objectName == null || objectName.equals("this")) && (current != jotMethCall)) {
						JbMethod embeddedMethod = (JbMethod)super.component.getMethod(previousName, new JotClass[0]);
						if (embeddedMethod != null) {
							subcomp = (JbSubcomponent)embeddedMethod.getSubcomponent();
						}
					}
					if (subcomp == null)
						subcomp = (JbSubcomponent)super.component.getSubcomponent(objectName);

					String methodName = jotMethCall.getMethodName();
					jotMethCall.getArguments();
					// A wrapper is recorded even when no subcomponent was resolved, so the cache
					// mirrors every non-super call of the block.
					JbMethodCall methodCall = new JbMethodCall(this, subcomp, jotMethCall);
					methodCalls.add(methodCall);
					if (subcomp != null)
						subcomp.addMethodCall(methodCall);
					if ((methodName == null) || (subcomp == null)) {
						;
					}
					else {
						try {
							// The setter name is mapped to a property or an event set. An
							// event-set match records a setting for that set's property but does
							// not map it on the subcomponent.
							CmtFeature prop = subcomp.getComponent().getPropertyFromSetter(methodName);
							if (prop != null) {
								if (prop instanceof CmtProperty) {
									JbPropertySetting propertySetting = new JbPropertySetting(subcomp,
										(CmtProperty)prop, methodCall);
									propertySettings.add(propertySetting);
									subcomp.mapPropertySettings((CmtProperty)prop, propertySetting);
									break;
								}
								else if (prop instanceof JbEventSet) {
									JbPropertySetting propertySetting = new JbPropertySetting(subcomp,
										((JbEventSet)prop).property, methodCall);
									propertySettings.add(propertySetting);
									break;
								}
							}
							else if (methodName.startsWith("set")) {
								CmtPropertySource p = ((JbComponent)subcomp.getComponent()).addProperty(null, methodName);
								if (p != null) {
									JbPropertySetting propertySetting = new JbPropertySetting(subcomp, p, methodCall);
									subcomp.mapPropertySettings(p, propertySetting);
									propertySettings.add(propertySetting);
								}
							}
						}
						catch (Exception ignore) {
							;
						}
					}
					break;
				} // end else
			} while (true);
		}
	}

	CmtMethodCall findLastMethodCall(String name) {
		if (methodCalls == null) {
			scanMethodCalls();
		}
		// Strips any qualifier, e.g. "button1.setText" becomes "setText"; lastDot > 0 keeps a name
		// that starts with a dot unchanged.
		int lastDot = name.lastIndexOf('.');
		if (lastDot > 0) {
			name = name.substring(lastDot + 1);
		}
		// Searches from the end, matching the method name only, whatever the subcomponent;
		// addMethodCall uses this to append after the last call of that name.
		for (int i = methodCalls.size() - 1; i >= 0; i--) {
			JbMethodCall methodCall = (JbMethodCall)methodCalls.get(i);
			JotMethodCall jotMethodCall = methodCall.getJotMethodCall();
			if (isSuperCall(jotMethodCall)) {
				continue;
			}
			if (jotMethodCall.getMethodName().equals(name)) {
				return methodCall;
			}
		}
		return null;
	}

	CmtMethodCall findMethodCall(String name) {
		if (methodCalls == null) {
			scanMethodCalls();
		}
		int lastDot = name.lastIndexOf('.');
		if (lastDot > 0) {
			name = name.substring(lastDot + 1);
		}
		int max = methodCalls.size();
		// Forward counterpart of findLastMethodCall. An entry that throws is printed and skipped
		// instead of ending the search.
		for (int i = 0; i < max; i++) {
			JbMethodCall methodCall = (JbMethodCall)methodCalls.get(i);
			JotMethodCall jotMethodCall = methodCall.getJotMethodCall();
			try {
				if (isSuperCall(jotMethodCall)) {
					continue;
				}
				if (jotMethodCall.getMethodName().equals(name)) {
					return methodCall;
				}
			}
			catch (Throwable x) {
				x.printStackTrace();
			}
		}
		return null;
	}

	CmtMethodCall getLastCallOf(CmtSubcomponent subcomp) {
		// The scan is what fills each subcomponent's own call list, so it has to run before
		// subcomp.getMethodCalls is read.
		if (methodCalls == null) {
			scanMethodCalls();
		}
		CmtMethodCall[] calls = subcomp.getMethodCalls();
		int index = calls.length - 1;
		if (index >= 0) {
			// Only the subcomponent's last call is examined; if it is a setting the result is
			// null, with no search further back.
			return calls[index].isASetting() ? null : calls[index];
		}
		return null;
	}

	CmtMethodCall getFirstCallOf(CmtSubcomponent subcomp) {
		if (methodCalls == null) {
			scanMethodCalls();
		}
		CmtMethodCall[] calls = subcomp.getMethodCalls();
		// Returns the first call of the subcomponent that is not a setting, or null when every
		// call is one.
		for (int i = 0; i < calls.length; i++) {
			if (!calls[i].isASetting())
				return calls[i];
		}
		return null;
	}

	boolean isSettingMarker(JotMarker marker) {
		if (propertySettings == null)
			scanMethodCalls();
		int max = propertySettings.size();
		for (int i = 0; i < max; i++) {
			JbPropertySetting propSet = (JbPropertySetting)propertySettings.get(i);
			// Compares by identity against the wrapped source call of each setting.
			if (propSet.methodCall != null
				&& propSet.methodCall.methodCall == marker)
				return true;
		}
		return false;
	}
	boolean isSuperCall(JotMethodCall methCall) {
		String objectName = methCall.getObjectName();
		return (objectName != null && objectName.equals("super"));
	}

	JotMethodCall findLastSuperCall() {
		JotMethodCall[] calls = getCodeBlock().getMethodCalls();
		JotMethodCall last = null;
		for (int i = 0; i < calls.length; i++) {
			// Chooses by comparable location rather than array order; null when the block contains
			// no super call.
			if (isSuperCall(calls[i]) &&
				(last == null ||
				(getCodeBlock().getComparableLocation(last) < getCodeBlock().getComparableLocation(calls[i]))))
				last = calls[i];
		}
		return last;
	}

	JotMarker findSubcomponentMarker() {
		// Finds the latest-placed declaration or assignment of any subcomponent in this block.
		// Locations below zero are ignored, as is an assignment that is the declaration's own
		// initializer, since the declaration already marks that spot.
		CmtSubcomponent[] subComps = super.component.getSubcomponents();
		JotMarker last = null;
		try {
			for (int i = 0; i < subComps.length; i++) {
				JotVariableDeclaration var = ((JbSubcomponent)subComps[i]).getDeclaration();
				int pos;
				if (var != null) {
					pos = getCodeBlock().getComparableLocation(var);
					if (pos >= 0) {
						if (last == null ||
							pos > getCodeBlock().getComparableLocation(last)) {
							last = var;
						}
					}
				}
				JotAssignment assignment = ((JbSubcomponent)subComps[i]).getAssignment();
				if (assignment != null &&
					((var == null) || (assignment.getRHS() != var.getInitializer()))) {
					pos = getCodeBlock().getComparableLocation(assignment);
					if (pos >= 0) {
						if (last == null ||
							pos > getCodeBlock().getComparableLocation(last)) {
							last = assignment;
						}
					}
				}
			}
		}
		catch (Throwable x) {
			x.printStackTrace();
		}
		return last;
	}

	JotMarker getAddMarker() {
		return (JotMarker)findAddCall();
	}

	JotMarker getInsertionMarker() {
		JotMarker last = findSubcomponentMarker();
		// Falls back to the last super call; the result is null when neither is found.
		if (last == null)
			last = findLastSuperCall();
		return last;
	}

	JbMethodCall findAddCall() {
		// The first "add" call wins; a setPageProducer call is used only when there is no add
		// call.
		JbMethodCall result = (JbMethodCall)findMethodCall("add");
		if (result == null) {
			result = (JbMethodCall)findMethodCall("setPageProducer");
		}
		return result;
	}

	JbPropertySetting createPropertySetting(JbPropertySetting anchor,
		CmtSubcomponent comp,
		CmtProperty prop,
		String value) {
		JbComponent cmtComp = (JbComponent)comp.getComponent();
		JbProperty jbProp = (JbProperty)prop;
		JotMethod theMethod = jbProp.getWriteMethod();
		String methodName = theMethod.getName();
		String displayedName = comp.getSourceName() + "." + methodName;
		// The write method and names are taken from the property before this check, so the
		// property must have a write method even when there is no source.
		if (methodSource == null) {
			return null;
		}
		// Late settings are placed after the last scanned call, whatever the property order.
		if (((JbProperty)prop).isLateSetting()) {
			if (methodCalls == null) {
				scanMethodCalls();
			}
			JbMethodCall lastMethodCall = null;
			JotMethodCall lastCall = null;
			if (methodCalls.size() > 0) {
				lastMethodCall = (JbMethodCall)methodCalls.get(methodCalls.size() - 1);
				lastCall = lastMethodCall.methodCall;
			}
			JbMethodCall methodCall = createMethodCall(this, comp, lastCall, false, methodName, value);
			insertMethodCall(lastMethodCall, false, methodCall);
			return registerPropertySetting(anchor, null, false, methodCall, comp, prop);
		}
		else {
			JotCodeBlock cb = getCodeBlock();
			JbMethodCall addCall = findAddCall();
			int maxPos = -1;
			if (addCall != null) {
				// maxPos is the location of the statement that holds the add call. Only settings
				// placed before it may serve as anchors, so new settings stay ahead of the add; -1
				// means there is no such limit.
				maxPos = cb.getComparableLocation((JotMarker)addCall.methodCall.getParent());
			}
			JbPropertySetting bestSetting = null;
			JbPropertySetting second = null;

			// e.g. if indexOfProperty gives 3 but state 5 holds prop, currentProp ends at 5 and
			// the backward search covers states 4 to 0. If no state holds prop, it ends at length
			// and every state is searched.
			int currentProp = cmtComp.indexOfProperty(prop.getName());
			CmtPropertyState[] propStates = comp.getPropertyStates();
			if (currentProp < 0) {
				currentProp = propStates.length;
			}
			while (currentProp < propStates.length && propStates[currentProp].getProperty() != prop) {
				currentProp++;
			}
			// Takes the nearest earlier non-late setting of this subcomponent as the anchor, so
			// settings follow the component's property order.
			for (int i = currentProp - 1; i >= 0 && bestSetting == null; i--) {
				if (propStates[i] instanceof JbPropertyState) {
					JbPropertyState currProp = (JbPropertyState)propStates[i];
					if (currProp.propertySetting != null &&
						(!((JbProperty)currProp.getProperty()).isLateSetting())) {
						if (maxPos == -1 || cb.getComparableLocation(
							(JotMarker)currProp.propertySetting.methodCall.methodCall.getParent()) < maxPos) {
							bestSetting = currProp.propertySetting;
						}
					}
				}
			}
			if (bestSetting == null) {
				// The forward search starts at currentProp itself, so an existing setting of the
				// same property can serve as the anchor.
				for (int i = currentProp; i < propStates.length && second == null; i++) {
					if (propStates[i] instanceof JbPropertyState) {
						JbPropertyState currProp = (JbPropertyState)propStates[i];
						if (currProp.propertySetting != null &&
							(!((JbProperty)currProp.getProperty()).isLateSetting())) {
							if (maxPos == -1 || cb.getComparableLocation(
								(JotMarker)currProp.propertySetting.methodCall.methodCall.getParent()) < maxPos) {
								second = currProp.propertySetting;
							}
						}
					}
				}
			}
			JbMethodCall methodCall;
			if (bestSetting != null) {
				// The new call goes after bestSetting, both in the source and in the caches (false
				// means after here).
				methodCall = createMethodCall(this, comp, bestSetting.methodCall.methodCall, false, methodName, value);
				insertMethodCall(bestSetting.methodCall, false, methodCall);
				return registerPropertySetting(anchor, bestSetting, false, methodCall, comp, prop);
			}
			else if (second != null) {
				// With only a later setting available, the new call goes before it.
				methodCall = createMethodCall(this, comp, second.methodCall.methodCall, true, methodName, value);
				insertMethodCall(second.methodCall, true, methodCall);
				return registerPropertySetting(anchor, second, true, methodCall, comp, prop);
			}
			else if (maxPos != -1) {
				// With no neighbouring setting, the new call goes just before the add call; its
				// setting is appended to the end of propertySettings.
				methodCall = createMethodCall(this, comp, addCall.methodCall, true, methodName, value);
				insertMethodCall(addCall, true, methodCall);
				return registerPropertySetting(anchor, null, false, methodCall, comp, prop);
			}
			else {
				// skip the leading statements of tag 524290 and an initial super method call
				JotStatement firstCall = null;
				JotStatement[] statements = cb.getStatements();
				JotExpression expression;
				// firstCall ends as the last leading statement that was skipped, so the new call
				// lands after that leading run.
				for (int i = 0; i < statements.length; i++) {
					// A leading declaration is skipped like an assignment; any other statement that is
					// not an expression statement ends the scan.
					if (statements[i] instanceof JotVariableDeclaration) {
						firstCall = statements[i];
						continue;
					}
					if (!(statements[i] instanceof JotExpressionStatement)) {
						break;
					}
					expression = ((JotExpressionStatement)statements[i]).getExpression();
					int expTag = ((JotTags)expression).getTag();
					// A statement whose expression carries this tag is skipped anywhere in the
					// leading run; a super call is skipped only as the very first statement.
					if (expTag == 524290) {
						firstCall = statements[i];
						continue;
					}
					else if (i == 0 && (expTag == 524320) &&
						isSuperCall((JotMethodCall)expression)) {
						firstCall = statements[i];
						continue;
					}
					break;
				}
				JotAssignment[] assignments = cb.getAssignments();
				JotMarker getDataModuleMarker = null;
				for (int i = 0; i < assignments.length; i++) {
					if (assignments[i].getText().endsWith("getDataModule()")) {
						getDataModuleMarker = assignments[i];
						break;
					}
				}
				JotMarker getContentPaneMarker = null;
				for (int i = 0; i < assignments.length; i++) {
					if (assignments[i].getText().endsWith("getContentPane()")) {
						getContentPaneMarker = assignments[i];
						break;
					}
				}
				JotMarker lastDataAssignment = null;
				if (getDataModuleMarker == null) {
					lastDataAssignment = getContentPaneMarker;
				}
				else if (getContentPaneMarker == null) {
					lastDataAssignment = getDataModuleMarker;
				}
				else {
					// When both assignments exist, the one that starts later is used.
					lastDataAssignment = getDataModuleMarker.getStartPosition() >
						getContentPaneMarker.getStartPosition() ?
						getDataModuleMarker :
						getContentPaneMarker;
				}
				// A data or content-pane assignment takes precedence over the leading statements.
				// With no marker at all, the call goes in before a null anchor and its cache entry
				// goes to index 0; otherwise it goes after the marker and the cache entry is
				// appended.
				JotMarker insertMarker = (lastDataAssignment != null) ? lastDataAssignment : firstCall;
				methodCall = createMethodCall(this, comp, insertMarker, insertMarker == null, methodName, value);
				insertMethodCall(null, insertMarker == null, methodCall);
				return registerPropertySetting(anchor, null, false, methodCall, comp, prop);
			}
		}
	}

	JbMethodCall createMethodCall(JbMethod jbMeth,
		CmtSubcomponent comp,
		JotMarker anchor,
		boolean before,
		String methodName,
		String value) {
		JotCodeBlock cb = getCodeBlock();
		JotMethodCall methodCall;
		// Direct form: "<sourceName>.<setter>" with value as its argument text.
		if (!isDelegatedCall(comp, methodName)) {

			methodCall = cb.addMethodCall(
				anchor, before, comp.getSourceName() + "." + methodName, value);
		}
		else {
			// Delegated form: a call to the delegate getter with no argument, with "setter(value)"
			// nested on it. The wrapper holds whatever addNestedMethodCall returns.
			methodCall = cb.addMethodCall(anchor, before,
				comp.getSourceName() + "." + comp.getComponent().getContainerDelegate(),
				null)

				.addNestedMethodCall(methodName + "(" + value + ")");
		}
		// The wrapper's owner is jbMeth, but the source edit always goes into this method's block.
		return new JbMethodCall(jbMeth, comp, methodCall);
	}

	public static boolean isDelegatedCall(CmtSubcomponent comp, String methodName) {
		boolean result = false;
		// e.g. setBackground is delegated only when the component has a container delegate;
		// setForeground never is.
		if (comp.getComponent().getContainerDelegate() != null) {
			for (int n = 0; n < delegatedMethodNames.length; n++) {
				if (methodName.equals(delegatedMethodNames[n])) {
					return true;
				}
			}
		}
		return result;
	}

	JbPropertySetting registerPropertySetting(JbPropertySetting anchor, JbPropertySetting loc, boolean after,
		JbMethodCall methodCall, CmtSubcomponent comp, CmtProperty prop) {
		JbPropertySetting result;
		try {
			// A setting passed in is reused, with the new call swapped in, so callers that hold it
			// keep a valid object.
			if (anchor == null) {
				anchor = new JbPropertySetting((JbSubcomponent)comp, prop, methodCall);
			}
			else {
				anchor.setMethodCall(methodCall);
			}
			// With no loc, after puts the setting at the front and otherwise at the end.
			if (loc == null) {
				if (after) {
					propertySettings.add(0, anchor);
				}
				else {
					propertySettings.add(anchor);
				}
			}
			else {
				// With loc present, the setting goes just after loc, or just at loc's index
				// (before it) when after is true. If loc is missing, indexOf gives -1, and either
				// branch ends at index 0.
				int pos = propertySettings.indexOf(loc);
				if (!after) {
					pos++;
				}
				if (pos < 0) {
					pos = 0;
				}
				propertySettings.add(pos, anchor);
			}
			((JbSubcomponent)comp).mapPropertySettings(prop, anchor);
		}
		catch (Exception x) {
			anchor = null;
		}
		result = anchor;
		return result;
	}

	void insertMethodCall(CmtMethodCall loc, boolean after, CmtMethodCall methodCall) {
		// Nothing is cached yet; the next scan will read the call from the source.
		if (methodCalls == null)
			;
		else if (loc == null) {
			// after=true puts the call ahead of loc, or at index 0 with no loc; this matches the
			// before flag given to JotCodeBlock.addMethodCall.
			if (after) {
				methodCalls.add(0, methodCall);
			}
			else {
				methodCalls.add(methodCalls.size(), methodCall);
			}
			CmtSubcomponent comp = methodCall.getSubcomponent();
			// The subcomponent's own call list is updated only when this method is named jbInit.
			if ((comp != null)
				&& super.name.equals("jbInit"))
				((JbSubcomponent)comp).addMethodCall((JbMethodCall)methodCall);
			return;
		}
		else {
			int pos = methodCalls.indexOf(loc);
			if (pos >= 0) {
				if (!after) {
					pos++;
				}
				methodCalls.add(pos, methodCall);
				CmtSubcomponent comp = methodCall.getSubcomponent();
				if ((comp != null)
					&& super.name.equals("jbInit"))
					((JbSubcomponent)comp).addMethodCall((JbMethodCall)methodCall);
				return;
			}
		}
		// loc is not in the cache, so the cache is dropped and the next read rescans instead of
		// keeping a wrong order.
		methodCalls = null;
	}

	public CmtMethodCall moveMethodCall(CmtMethodCall lastCallOf, boolean after, boolean lastInConstructor, CmtMethodCall methodCall) {
		if (methodCalls != null) {
			// An anchor that is not in the cache is replaced by null, so addMethodCall picks the
			// anchor itself.
			int startPos = methodCalls.indexOf(lastCallOf);
			if (startPos == -1) {
				lastCallOf = null;
			}
			int pos = methodCalls.indexOf(methodCall);
			if (after) {
				// Already in place: e.g. with the anchor at index 5, the call at 4 (after) or at 6
				// (not after) is returned unchanged.
				if (startPos - pos == 1) {
					return methodCall;
				}
			}
			else {
				if (pos - startPos == 1) {
					return methodCall;
				}
			}
		}
		// have to do it the hard way...
		JbMethodCall methodCall2 = (JbMethodCall)methodCall.getNestedMethodCall();
		String methodName = methodCall.getMethodName();
		String subMethodName = (methodCall2 == null) ? null : methodCall2.getMethodName();
		// A nested call is rebuilt as "inner().outer" so the whole chain is written out again.
		if (subMethodName != null)
			methodName = subMethodName + "()." + methodCall.getMethodName();
		removeMethodCall(methodCall);
		// The source call is removed and then re-added, and the old argument texts are copied in
		// order; callers must use the returned wrapper, not the old one.
		CmtMethodCall newCall = addMethodCall(lastCallOf, after, lastInConstructor, methodCall.getSubcomponent(), methodName);
		CmtValue[] params = methodCall.getArguments();
		for (int i = 0; i < params.length; i++) {
			newCall.addArgument(null, false, params[i].getText());
		}
		return newCall;
	}

	public void removeMethodCall(CmtMethodCall methodCall) {
		// The call is removed from the source first; the cache is updated only if it exists.
		getCodeBlock().removeMethodCall(((JbMethodCall)methodCall).methodCall);
		if (methodCalls != null)
			methodCalls.remove(methodCall);
	}

	public CmtMethodCall addMethodCall(
		CmtMethodCall lastCallOf,
		boolean after,
		boolean lastInConstructor,
		CmtSubcomponent comp,
		String methodName) {
		if (methodCalls == null) {
			scanMethodCalls();
		}
		if (lastCallOf == null) {
			// With lastInConstructor, an after insert goes before the subcomponent's first
			// non-setting call; otherwise it goes after its last call. Without lastInConstructor,
			// the anchor is the first or last call with the same method name.
			if (lastInConstructor) {
				lastCallOf = after ? getFirstCallOf(comp) : getLastCallOf(comp);
			}
			else {
				lastCallOf = after ? findMethodCall(methodName) : findLastMethodCall(methodName);
			}
		}
		JotMethodCall jotMethCall = null;
		JotMarker loc = (lastCallOf != null) ? (((JbMethodCall)lastCallOf).methodCall) : null;
		// The call is added with empty argument text; callers fill in arguments afterwards, as
		// moveMethodCall does.
		jotMethCall = getCodeBlock().addMethodCall(
			loc, after, comp.getSourceName() + "." + methodName, "");
		JbMethodCall newCall = new JbMethodCall(this, comp, jotMethCall);
		insertMethodCall(lastCallOf, after, newCall);
		return newCall;
	}

	public CmtMethodCall addMethodCall(CmtSubcomponent comp, String methodName) {
		// Appends after the subcomponent's last call, or wherever the block puts a call with a
		// null anchor when there is none.
		return addMethodCall(null, false, true, comp, methodName);
	}

	public CmtMethodCall[] getMethodCalls(CmtSubcomponent comp, String methodName) {
		if (methodCalls == null)
			scanMethodCalls();
		ArrayList al = new ArrayList();
		int max = methodCalls.size();
		for (int i = 0; i < max; i++) {
			JbMethodCall methCall = (JbMethodCall)methodCalls.get(i);
			// A null comp or a null methodName means no filter on that field.
			if ((comp != null) && (methCall.getSubcomponent() != comp)) {
				continue;
			}
			if (methodName != null && !methCall.getMethodName().equals(methodName)) {
				continue;
			}

			al.add(methCall);
		}
		return (CmtMethodCall[])al.toArray(new JbMethodCall[al.size()]);
	}

	public CmtMethodCall[] getMethodCalls() {
		if (methodCalls == null)
			scanMethodCalls();
		JbMethodCall[] result = new JbMethodCall[methodCalls.size()];
		result = (JbMethodCall[])methodCalls.toArray(result);
		return result;
	}

	public void removePropertySetting(CmtPropertySetting propertySetting) {
		if (propertySettings == null)
			scanMethodCalls();
		JbPropertySetting jbSetting = (JbPropertySetting)propertySetting;
		// Removes the source call and its cached wrapper, then the cached setting.
		removeMethodCall(jbSetting.methodCall);
		propertySettings.remove(propertySetting);
	}

	public CmtPropertySetting addPropertySetting(JbPropertySetting loc,
		CmtSubcomponent comp,
		CmtProperty prop,
		String value) {
		// loc is handed on as the setting object to reuse, not as a position.
		if (propertySettings == null)
			scanMethodCalls();
		return createPropertySetting(loc, comp, prop, value);
	}

	public CmtPropertySetting addPropertySetting(CmtSubcomponent comp, CmtProperty prop, String value) {
		return addPropertySetting(null, comp, prop, value);
	}

	protected void cachePropertySetting(CmtPropertySetting setting) {
		if (propertySettings == null)
			scanMethodCalls();
		// Appends to the cache only; the source is not changed.
		propertySettings.add(setting);
	}

	public CmtPropertySetting getPropertySetting(CmtSubcomponent subcomp, String name) {
		if (propertySettings == null) {
			scanMethodCalls();
		}
		// Searches from the end, so the latest setting wins when a property is set more than once.
		for (int i = propertySettings.size() - 1; i >= 0; i--) {
			JbPropertySetting pSet = (JbPropertySetting)propertySettings.get(i);
			if (pSet.getSubcomponent() == subcomp) {
				String propName = pSet.getProperty().getName();
				if (propName.equals(name))
					return pSet;
			}
		}
		return null;
	}

	public CmtPropertySetting[] getPropertySettings(CmtSubcomponent comp) {
		if (propertySettings == null)
			scanMethodCalls();
		ArrayList al = new ArrayList();
		int max = propertySettings.size();
		for (int i = 0; i < max; i++) {
			JbPropertySetting binding = (JbPropertySetting)propertySettings.get(i);
			if ((binding.getSubcomponent() == comp)) {
				al.add(binding);
			}
		}
		return (CmtPropertySetting[])al.toArray(new JbPropertySetting[al.size()]);
	}

	public CmtPropertySetting[] getPropertySettings() {
		if (propertySettings == null)
			scanMethodCalls();
		CmtPropertySetting[] result = new JbPropertySetting[propertySettings.size()];
		result = (CmtPropertySetting[])propertySettings.toArray(result);
		return result;
	}

	public JotMethodSource getJotMethodSource() {
		return methodSource;
	}

	public JotMethod getJotMethod() {
		return jotMethod;
	}

	public void setName(String name) {
		super.setName(name);
		// The name is copied to the parsed source so both stay the same.
		if (methodSource != null)
			methodSource.setName(name);
	}

	void write(PrintStream out) throws IOException {
		super.write(out);
	}

	//
	// Local variable subcomponents support
	//

	private void buildLocalVars() {
		localVars = new HashMap();
		JotVariableDeclaration[] vars = getCodeBlock().getVariableDeclarations();
		// The leading declaration is registered first, so a block declaration with the same name
		// replaces it in the map.
		if (this.leadingDeclaration != null) {
			registerLocalVar(this.leadingDeclaration, localVars);
		}
		for (int i = 0; i < vars.length; i++) {
			registerLocalVar(vars[i], localVars);
		}
		// apply field assignments on local variables to their live instances
		JotAssignment[] assignments = getCodeBlock().getAssignments();
		for (int i = 0; i < assignments.length; i++) {
			JotExpression leftHS = assignments[i].getLHS();
			String objectName = leftHS.getVariable().getObjectName();
			if (objectName != null) {
				String memberName = leftHS.getVariable().getMemberName();
				CmtSubcomponent subComp = (CmtSubcomponent)localVars.get(objectName);
				if (subComp != null) {
					try {
						Object liveInstance = subComp.getLiveInstance();
						Field f = com.fourthpass.runtimejb.ReflectionUtil.findField(liveInstance.getClass(), memberName);
						f.set(liveInstance, JbValue.getValue(assignments[i].getRHS(), f.getType().getName(), component, null));
					}
					catch (Exception x) {
						x.printStackTrace();
					}
				}
			}
		}
	}

	private void registerLocalVar(JotVariableDeclaration var, HashMap localVars2) {
		String typeName = var.getType().getName();
		String varName = var.getName();
		JotClass type = component.getClass(typeName, 0);
		// Types that do not resolve, and primitive non-array types, are not treated as
		// subcomponents.
		if (type == null || (!type.isArray() && type.isPrimitive()))
			return;
		JbComponent comp = (JbComponent)super.component.getManager().getComponent(type);
		if (super.component != null ||
			type.isArray()) {
			localVars2.put(varName, new JbSubcomponent(super.component, comp, var, this, 2, type));
		}
	}

	public CmtSubcomponent getLocalVar(String name) {
		if (localVars == null)
			buildLocalVars();
		return (CmtSubcomponent)localVars.get(name);
	}

	public JbMethod(JbComponent c, StreamTokenizer st) throws IOException {
		// Only the base feature fields are read, and the rest of the line is skipped; jotMethod
		// and methodSource stay null, so this method has no code block.
		super(c, st);
		skipLine(st);
	}

	public JbMethod(JbComponent c, MethodDescriptor md) {
		super(c, md);
		// Takes the first source method with that name, so an overloaded name always resolves to
		// the same overload.
		jotMethod = c.sourceType.getMethods(md.getMethod().getName())[0];
		if (jotMethod instanceof JotMethodSource) {
			methodSource = (JotMethodSource)jotMethod;
		}
	}
	private JotCodeBlock unwrapCodeBlock(JotCodeBlock cb) {
		JotStatement[] statements = cb.getStatements();
		if (statements.length == 0) {
			return cb;
		}
		// a trailing return statement is not counted
		boolean lastIsReturn = ((JotTags)statements[statements.length - 1]).getTag() == 262181;
		// e.g. a body made of a try block plus a trailing return counts as one statement and is
		// unwrapped.
		int codeLen = lastIsReturn ? statements.length - 1 : statements.length;
		if (codeLen == 1) {
			JotStatement statement = statements[0];
			int tag = ((JotTags)statement).getTag();
			switch (tag) {
			case 262167: // if
				// Recurses, so a try inside an if (or any nesting of these wrappers) is peeled
				// down to the innermost block.
				return unwrapCodeBlock(((JotIf)statement).getCodeBlock());
			case 262186: // try
				return unwrapCodeBlock(((JotTry)statement).getCodeBlock());
			}
		}
		else if (codeLen == 2) {
			int tag = ((JotTags)statements[0]).getTag();
			int tag2 = ((JotTags)statements[1]).getTag();
			// variable declaration followed by a try block
			if (tag == 262190 &&
				tag2 == 262186) {
				leadingDeclaration = (JotVariableDeclaration)statements[0];
				return unwrapCodeBlock(((JotTry)statements[1]).getCodeBlock());
			}
		}
		return cb;
	}
	public JotCodeBlock getCodeBlock() {
		if (codeBlockCache != null) {
			return codeBlockCache;
		}
		if (methodSource == null) {
			return null;
		}
		// A null result is not cached, so every call repeats the check while methodSource is null.
		JotCodeBlock result = methodSource.getCodeBlock();
		result = unwrapCodeBlock(result);
		codeBlockCache = result;
		return result;
	}

	public CmtSubcomponent getSubcomponent() {
		String name;
		CmtSubcomponent result = null;
		if (methodSource == null) {
			return null;
		}
		if (methodSource.getReturnType() == null)
			return null;
		// Reads the raw body, not the unwrapped one; e.g. a final "return panel1;" gives the
		// subcomponent named "panel1". scanMethodCalls relies on this for getter-started chains.
		JotCodeBlock codeBlock = methodSource.getCodeBlock();
		if (codeBlock == null)
			return null;
		JotStatement[] statements = codeBlock.getStatements();
		if (statements[statements.length - 1] instanceof JotReturn) {
			JotReturn returnStatement = ((JotReturn)statements[statements.length - 1]);
			JotSourceElement expression = returnStatement.getExpression();
			name = expression.getText();
			result = super.component.getSubcomponent(name);
		}
		return result;
	}

	public JbMethod(JbComponent container, JotMethod theMethod) {
		super(container, theMethod.getName());
		// methodSource is set only when the parsed method carries source; otherwise getCodeBlock
		// returns null.
		jotMethod = theMethod;
		if (theMethod instanceof JotMethodSource) {
			methodSource = (JotMethodSource)theMethod;
		}
	}
}
