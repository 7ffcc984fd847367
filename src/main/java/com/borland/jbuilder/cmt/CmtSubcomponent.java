package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;

import java.awt.Container;
import java.awt.Dialog;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Interface providing access to the data associated with the object captured for
 * a given subcomponent element.
 */
public interface CmtSubcomponent {
    /**
     * Local scope, just used for a method.
     */
    public final static int METHOD_SCOPE = 2;

    /**
     * Field scope
     */
    public final static int CLASS_SCOPE = 1;

    /**
     * Live instance viewed as an AWT container.
     */
    public Container getAsContainer ();

    /**
     * Assignment given as source text or as a parsed jot assignment.
     */
    public void setAssignment (String assignment);

    public void setAssignment (JotAssignment assignment);

    public JotAssignment getAssignment ();

    /**
     * Source expression used to initialize the declaration.
     */
    public void setInitializer (String initializer);

    public JotExpression getInitializer ();

    /**
     * Set the customizer dialog of this subcomponent.
     */
    public void setCustomizerDialog (Dialog customizerDialog);

    public Dialog getCustomizerDialog ();

    /**
     * Marks the subcomponent to be written out as a serialized bean.
     */
    public boolean isNeedsSerialize ();

    public void setNeedsSerialize (boolean newValue);

    /**
     * Serialize the object this subcomponent represents as a serialized bean.
     */
    public void serialize ()
    throws NotSerializableException, IOException;

    /**
     * Serialize the object this subcomponent represents as a serialized bean
     * to the specified outputstream.
     */
    public void serialize (OutputStream out)
    throws NotSerializableException, IOException;


    /**
     * Copy this subcomponent into the given component.
     */
    public CmtSubcomponent copy (CmtComponentSource newComponent, HashMap subcomponentMap, boolean alwaysDeep);

    /**
     * Release the subcomponent and its backing objects.
     */
    public void release ();

    /**
     * Release the live instance of the subcomponent.
     */
    public void releaseLiveInstance ();

    /**
     * Live object created for this subcomponent in the designer.
     */
    public void setLiveInstance (Object value);

    public Object getLiveInstance ();

    /**
     * The flag controls whether problems creating the instance are reported.
     */
    public Object getLiveInstance (boolean reportProblems);

    //################################
    //#       events
    //################################

    /**
     * Return the event state with the given name.
     */
    public CmtEventState getEventState (String kind);

    /**
     * All event states, and the one picked by the component's default event index.
     */
    public CmtEventState[] getEventStates ();

    public CmtEventState getDefaultEventState ();

    /**
     * Convenience methods for property change notification.
     */
    public void firePropertyChange (final String kind, final Object oldValue, final Object newValue);
    /**
     * Listeners notified through firePropertyChange.
     */
    public void removePropertyChangeListener (PropertyChangeListener listener);
    public void addPropertyChangeListener (PropertyChangeListener listener);

    //################################
    //#       properties
    //################################

    public void removePropertyState (CmtPropertyState property);

    /**
     * Adds a property state to this subcomponent's list.
     */
    public void addPropertyState (CmtPropertyState property);

    /**
     * Default, chosen by the component's default property index.
     */
    public CmtPropertyState getDefaultPropertyState ();

    /**
     * Return the property state with a propertyName matching the specified string
     * or null if no such property state.
     */
    public CmtPropertyState getPropertyState (String featureName);

    /**
     * All property states of this subcomponent.
     */
    public CmtPropertyState[] getPropertyStates ();

    /**
     * Set the scope, METHOD_SCOPE or CLASS_SCOPE.
     */
    public void setScope (int intScope);

    /**
     * METHOD_SCOPE for a local variable, CLASS_SCOPE for a field.
     */
    public int getScope ();

    /**
     * Return any init method for this object.
     */
    public CmtMethodSource getInitMethod ();

    /**
     * return the component which owns this subcomponent
     */
    public CmtComponentSource getOuterComponent ();

    /**
     * Return the method calls on this subcomponent
     */
    public CmtMethodCall[] getMethodCalls ();

    /**
     * Three types can differ: the component type, the live class used at design time, and the
     * declared class.
     */
    public JotClass getComponentType ();

    /**
     * Return component state associated with this subcomponent.
     */
    public CmtComponent getComponent();

    /**
     * Sets the live class by class name.
     */
    public void setLiveClass (String newName);

    public JotClass getLiveClass ();

    /**
     * Return the type obtained from declaration or initializer statement.
     * <p>
     * See also {@link #getComponentType()} and {@link #getLiveClass()}.
     */
    public JotClass getDeclaredClass ();

    /**
     * Name as written in source, which can differ from getName.
     */
    public String getSourceName ();

    public String getName ();

}
