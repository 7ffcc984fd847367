/*
 * Models one property assignment in component source: a JbMethodCall that calls the setter, the
 * CmtValue for its argument, and optionally a JbResourceCall when that argument is read from a
 * resource bundle. When a resource call is present, getValue and setValueSource read and write the
 * bundle entry rather than the argument text. setResourceCall rewrites the call's argument into a
 * getString lookup on the bundle variable, with the key turned into source by
 * StringEditor.textToSource.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.primetime.util.FastStringBuffer;

/** 
 * Implementation of a property change for JBuilder projects.
 * Wraps a JbMethodCall that sets the property.
 */

public class JbPropertySetting implements CmtPropertySetting {
	static final String SETTING_TYPE = "JbPropSet";
	
	/**
	 * Replaces all arguments of the call and repoints valueSource at the new one. Passing null
	 * only clears the resource call and leaves the argument as it was.
	 */
	public void setResourceCall(JbResourceCall resourceCall) {
		this.resourceCall = resourceCall;
		
		// the resource call replaces the value source
		if (resourceCall != null) {
			String value = resourceCall.getVarName()
						  + ".getString("
						  + StringEditor.textToSource(resourceCall.getKeyName())
						  + ")";
			methodCall.removeArguments();
			this.valueSource = methodCall.addArgument(null, false, value);

		}
	}
	
	public JbResourceCall getResourceCall() {
		return resourceCall;
	}
	
	/**
	 * Returns the source text of the set method call, or an empty
	 * string if there is none.
	 */
	public String toString() {
		if (methodCall != null && methodCall.methodCall != null) {
			return methodCall.methodCall.getText();
		}
		else {
			return "";
		}
	}

	/**
	 * With a resource call, the value is first converted from source text when at least two
	 * characters long; for int or char properties only index 1 is then kept, so "abc" stores "b".
	 * Without one, the argument text is replaced. Any Throwable is swallowed.
	 */
	public void setValueSource(String value) {
		try {
			if (resourceCall != null) {

				if (value != null && value.length() >= 2) 
				{
					value = FastStringBuffer.sourceToText(value).toString();
				}
				
				if (property.getType().getName().equals("int")
					|| property.getType().getName().equals("char"))
				{
					if (value != null && value.length() > 1) {
						value = value.substring(1,2);
					}
				}
					
				resourceCall.setValue(value);
				resourceCall.commit();
			}
			else {
				methodCall.removeArguments();
				this.valueSource = methodCall.addArgument(null, false, value);
			}

		}
		catch (Throwable t) {
		}
	}
	
	public String getValueSource() {
		if (valueSource != null) {
			return valueSource.getText();
		}
		else {
			return null;
		}
	}
	
	public Object getValue() {
		if  (resourceCall != null) {
			String value = resourceCall.getValue();
			
			// An int property yields the code of the first character, so a value of "A" gives 65.
			if (property.getType().getName().equals("int")) {
				return new Integer(value.charAt(0));
			} else if (property.getType().getName().equals("char")) {
				return new Character(value.charAt(0));
			} else {
				return value;
			}
		}

		if (property == null) {
			System.err.println("PropertySetting.getValue() - cmtProperty variable is null");
		}
		JotClass jotClass = property.getType();
		if (jotClass != null && valueSource != null) {
		}
		if (valueSource == null) {
			System.err.println("PropertySetting.getValue() - cmtValue variable is null");
		}
		return valueSource.getValue(jotClass);
	}
	
	/**
	 * methodCall and actualCall are both set to mc. More than one argument builds a
	 * multi-parameter value from the raw call arguments, which needs subcomponent and property set
	 * first. A call with no arguments leaves valueSource unchanged.
	 */
	public void setMethodCall(JbMethodCall mc) throws Exception {
			this.methodCall = mc;
			actualCall = mc;
			if (actualCall != null) {
			CmtValue[] args = actualCall.getArguments();
			if (args != null && args.length > 0) {
				
				if (args.length > 1) {
					// Several arguments form one multi-parameter value
					CmtComponentSource com = subcomponent.getOuterComponent();
					valueSource = new JbMultiParameterPropertyValue(com, actualCall.getJotMethodCall().getArguments(), (CmtMethodSource) mc.getMethod(), property.getType());
				}
				else {
					valueSource = args[0];
				}
			}
			}
	}
	
	public CmtMethodCall getActualCall() {
		return actualCall;
	}

	public CmtMethodCall getMethodCall() {
		return methodCall;
	}

	public CmtProperty getProperty() {
		return property;
	}
	
	public CmtSubcomponent getSubcomponent() {
		return subcomponent;
	}
	
	public JbPropertySetting(JbSubcomponent subcomponent, CmtProperty property, JbMethodCall mc)
		throws Exception
	{
		this(subcomponent, property);
		
		// Must come before the resource checks below, which read actualCall.
		setMethodCall(mc);
		
		if (property == null || property.getType() == null)
			return;
			
			// For a String property, the first argument itself is checked for a resource lookup.
			if (property.getType().getName().equals("java.lang.String")) {
				// see if there is a resource
				JotExpression[] args = actualCall.methodCall.getArguments();
				CmtComponentSource com = subcomponent.getOuterComponent();
				if (args.length > 0) {
					resourceCall = JbResourceCall.getResourceCall(
						com,
						args[0]
					);
				}
			}
			else if (property.getType().getName().equals("int")
				|| property.getType().getName().equals("char")
				)
			{
				// For int or char, the lookup sits in the nested call inside the first argument's
				// method call, so both levels must be present.
				JotExpression[] args = 
					actualCall.methodCall.getArguments();
				if (args.length > 0) {
					JotMethodCall jmc = args[0].getMethodCall();
					if (jmc != null) {
						jmc = jmc.getNestedMethodCall();	
						if (jmc != null) {
							
							resourceCall = JbResourceCall.getResourceCall(
								subcomponent.getOuterComponent(),
								jmc
							);
						}
					}
				}
			}
		
	}

	/**
	 * Leaves the method call unset, so toString returns an empty string and getValueSource returns
	 * null until setMethodCall is called.
	 */
	public JbPropertySetting(JbSubcomponent subcomponent, CmtProperty property)
		
	{
		this.subcomponent = subcomponent;
		this.property = property;
	}
	CmtProperty property;
	JbSubcomponent subcomponent;
	JbMethodCall actualCall;
	JbMethodCall methodCall;
	CmtValue valueSource;
	JbResourceCall resourceCall;
}
