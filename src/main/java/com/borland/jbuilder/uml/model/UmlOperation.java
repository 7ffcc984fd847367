package com.borland.jbuilder.uml.model;

import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.repository.MemberEntry;
import com.borland.jbuilder.uml.ui.UmlComponent;

/**
*
* A class method of the source Java program. UmlOperation inherits much of
* its functionality from UmlMember.
*
* @see UmlMember
*/

public class UmlOperation extends UmlMember
{
	/**
	 * Operations are of type OPERATION.
	 */
	public int getType() {
		return UmlType.OPERATION;
	}
	/**
	 * Tool tip text: name, parameter types and return type.
	 * @return String
	 */
	public String getToolTipText() {
		
		// Nested names use '$' in binary form; replacing it shows "Outer.Inner" instead.
		String methodLabel = getName().replace('$','.')
			+ getParameterListText()
			+ " : "+getTypeName(true);
		return methodLabel;
	}

	private String getParameterListText()
	{
		String paramList[] = this.parameterTypeList;
		StringBuffer buffy = new StringBuffer();
		buffy.append('(');
		// Builds "(A, B)" from the parameter types, shortened; no parameters gives "()".
		for (int i = 0; i < paramList.length; i++) {
			String paramName = paramList[i];
			if (i > 0)
				buffy.append(", ");
				buffy.append(UmlComponent.shorten(paramName));
		}
		buffy.append(')');
		return buffy.toString();
	}
	/**
	 * Runs from both constructors after super(), so the name, flags and node are already set when
	 * filtering.
	 */
	private void registerOperation() {
		// constructors, static initializers, erroneous and '$' names, and private
		// operations outside source files are not added to the class
		if (!(getName().equals("<init>") ||
				  getName().equals("<clinit>") ||
				    getName().equals("<error>") ||
			  getName().indexOf('$') != -1 ||
					  ((isVisibilityPrivate() && !(getMyNode() instanceof JavaFileNode))
					  
					  ))) {
			// Only operations that pass the filter become visible in the owning class; filtered
			// ones still exist as objects.
			umlClass.addOperation(this);
		}
	}
	public UmlOperation(UmlModel umlModel, UmlMetaClass umc, MemberEntry memb) {
		super(umlModel, umc, memb);
		registerOperation();
	}
	/**
	* Constructor
	* @param umlModel UmlModel
	* @param umc UmlMetaClass
	* @param method Method
	* @param entry MemberEntry
	*/
	public UmlOperation(UmlModel umlModel, UmlMetaClass umc, SourceInfo.Method method,
					  MemberEntry entry) {
		super(umlModel, umc, method, entry);
		registerOperation();
	}
	private String typeName;
}
