package com.borland.jbuilder.dmm;

import java.beans.PropertyChangeListener;

/**
 * <code>Description</code> is the JBuilder OpenTools API interface to the DMM
 * description. All description elements derive from this interface.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface Description {

/* Property name for the name of the component */
public final static String NAME_PROPERTY="name";

/**
 * User data is held under any object key, apart from the named properties.
 */
public Object getUserData(Object key);
public void addUserData(Object key, Object value);

public void removePropertyChangeListener(PropertyChangeListener l);
public void addPropertyChangeListener(PropertyChangeListener l);

/**
 * The parent is the enclosing description; getDataModule gives the module that owns it.
 */
public Description getParent();
public DataModuleDesc getDataModule();

/**
* For example: A column's name is the name of the variable.
* Not the dataset's column name, the column's
* property. Change this and on release the component in the module
* will change. For example, the variable name in the generated module/Entity.
*/
public void  setName            (String value)       ;
/**
 * The stray second semicolon is legal Java and changes nothing.
 */
public String  getName            ();                 ;
}
