package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotSourceFile;

import javax.swing.tree.DefaultTreeModel;

/**
 * Interface representing a source file.  Provides the information required for
 * generating code in the source code.
 */
public interface CmtComponentSource extends CmtComponent {

	/** 
	 * Standard name for method used to set the JBuilder UI owner. 
	 */
	String JBOWNER_METHOD_NAME = "setModule";

	/** 
	 * Parameter types of the init method (none).
	 */
	JotClass[] INIT_METHOD_PARAMS = new JotClass[0];

	/** 
	 * VisualAge for Java design time initialize method name.
	 */
	String VA_INIT_METHOD_NAME = "initialize";

	/** 
	 * The "real" java init method name.
	 */
	String INIT_METHOD_NAME = "jbInit";


	/**
	 * Sends a SUBCOMPONENT_CHANGED notification to this component's listeners.
	 */
	public void fireSubcomponentChanged  (CmtSubcomponent cmtSubcomponent);
	/**
	 * Sends a COMPONENT_CHANGED notification to this component's listeners.
	 */
	public void fireComponentChanged ();

	public CmtSubcomponent getSubcomponent (String name);

	public CmtSubcomponent[] getSubcomponents ();

	/**
	 * Remembers the model node last opened in a designer, so the view can return to it.
	 */
	public CmtModelNode getLastDesignedNode ();
	public void setLastDesignedNode (CmtModelNode node);

	/**
	 * Returns whether the source had to be read again.
	 */
	public boolean checkReread ();

	/**
	 * Writes pending changes back to source; the flag also asks for subcomponent code to be
	 * reformatted.
	 */
	public void commit (boolean reformatSubcomponents);


	public String getName ();

	/**
	 * Jot file underlying this component.  If <code>isReadOnly</code> false,
	 * corresponds to the source file for this component
	 */
	public JotSourceFile getSourceFile ();

	/**
	 * Remove a listener from the component to be notified of component changes.
	 */
	public void removeComponentSourceListener (CmtComponentListener listener);

	/**
	 * Add a listener to the component to be notified of component changes.
	 */
	public void addComponentSourceListener (CmtComponentListener listener);

	/**
	 * Model for tree with model details.
	 */
	public DefaultTreeModel getModelTree ();

	/**
	 * Array of <code>CmtModel</code> instances defined for this componentSource.
	 */
	public CmtModel[] getModels ();

	/**
	 * Array of <code>CmtModel</code> instances that contain the given subcomponent.
	 */
	public CmtModel[] getModels (CmtSubcomponent subcomponent);

	/**
	 * Array of <code>CmtModel</code> instances that satisfy the model name.
	 */
	public CmtModel[] getModels (String name);

	/**
	 * Find first model with given subcomponent in model.  If subcomponent null, find first model.
	 */
	public CmtModel getModel (String name, CmtSubcomponent subcomponent);

	/**
	 * Remove a model from this component.
	 */
	public void removeModel (CmtModel model);

	/**
	 * Add a model to this component after the given model.
	 */
	public void addModel (CmtModel model, CmtModel afterModel);

	/**
	 * Rename a subcomponent.
	 */
	public void renameSubcomponent (CmtSubcomponent subcomponent, String newName)
		throws IllegalArgumentException;

	/**
	 * Remove a subcomponent.
	 */
	public void removeSubcomponent (CmtSubcomponent subcomponent);

	/**
	 * Add a subcomponent with the given name, type and scope.
	 */
	public CmtSubcomponent addSubcomponent (String name, String type, int scope);

 	/**
  	 * Remove the method from its component.
 	 */
	public void removeMethod (CmtMethod method);

	/**
	 * Add a method with the given name and return type.
 	 */
	public CmtMethodSource addMethod (String name, String returnType);

	/**
	 * Get reference to init method on component.
	 */
	public CmtMethodSource getInitMethod (String userText);


	/**
  	 * Remove the property from its component.
	 */
	public void removeProperty (CmtProperty property);

	/**
	 * Create a property with the specified name and type.
	 */
	public CmtPropertySource addProperty (String name, String type);


}
