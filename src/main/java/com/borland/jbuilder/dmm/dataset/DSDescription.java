/*
 * Base class for the design-time descriptions of data set components. Each description ties a
 * subcomponent in the generated component source to its parent description and to the data module
 * that owns it. Names, properties and getter methods are read and written through that
 * subcomponent and its outer component source, so edits change the generated code, and renames
 * fire property change events to registered listeners. Runtime objects and other descriptions are
 * mapped back to descriptions through the data module's description manager. Static helpers add or
 * remove subcomponents, build source file locations and change the case of names used for fields
 * and getters.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethod;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.dmm.DataModuleDesc;
import com.borland.jbuilder.dmm.Description;
import com.borland.jbuilder.dmm.util.DescriptionManager;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Url;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;

public abstract class DSDescription
    implements Description
{
    DSDescription parent;
    /**
     * Set once in the constructor: the description itself when it is a DSDataModule, otherwise the
     * parent's data module, and null when there is neither.
     */
    DSDataModule dataModule;
    CmtSubcomponent subcomponent;
    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    // key/data pairs kept by UserDataCollector
    Object[] userData;

    DSDescription(DSDescription parent)
    {
        this.parent = parent;

        if(this instanceof DSDataModule) dataModule = (DSDataModule)this;
        else if(parent != null) dataModule = (DSDataModule)parent.getDataModule();
    }

    /**
     * Calls the one-argument constructor first, so the parent and data module are in place before
     * the subcomponent is stored.
     */
    DSDescription(DSDescription parent, CmtSubcomponent subcomponent)
    {
        this(parent);
        this.subcomponent = subcomponent;
    }

    public DataModuleDesc getDataModule()
    {
        return dataModule;
    }

    public Description getParent()
    {
        return parent;
    }

    public String getName()
    {
        return subcomponent.getName();
    }

    /**
     * A name starting with an upper-case letter is lowered first, so "Orders" becomes "orders".
     * The outer component then renames the field, and a "name" change with the old and new values
     * is fired only after that rename returns.
     */
    public void setName(String aName)
    {
        String oldName = getName();

        if(aName.length() > 0 && Character.isUpperCase(aName.charAt(0)))
            aName = uncapitalize(aName);

        // A rename the outer component rejects with IllegalArgumentException is dropped, so the
        // name stays as it was and no event is fired.
        try
        {
            ((JbComponent)subcomponent.getOuterComponent()).renameSubcomponent(subcomponent, aName);
            firePropertyChange("name", oldName, aName);
        }
        catch(IllegalArgumentException ex)
        {
        }
    }

    public void addUserData(Object key, Object data)
    {
        // UserDataCollector.add returns the array to keep, so the field is reassigned on every
        // call.
        userData = UserDataCollector.add(userData, key, data);
    }

    public Object getUserData(Object key)
    {
        return UserDataCollector.retrieve(userData, key);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    DescriptionManager getDescriptionManager()
    {
        return dataModule.descriptionManager;
    }

    // find Description associated with a runtime object
    DSDescription findDescription(Object runtimeObject)
    {
        // A null runtime object maps to null without asking the description manager.
        return runtimeObject != null ? (DSDescription)getDescriptionManager().getDescription(runtimeObject) : null;
    }

    // find Description associated with another Description
    DSDescription findDescription(Description desc)
    {
        // The lookup goes by name, so any description resolves to the DSDescription of the same
        // name held by the manager, while null stays null.
        return desc != null ? (DSDescription)getDescriptionManager().getDescription(desc.getName()) : (DSDescription)desc;
    }

    CmtMethodSource getInitMethod()
    {
        // A description without its own subcomponent uses the init method of its parent's
        // subcomponent.
        return subcomponent != null ? subcomponent.getInitMethod() : ((DSDescription)getParent()).subcomponent.getInitMethod();
    }

    Object getLiveInstance()
    {
        return getSubcomponent().getLiveInstance();
    }

    CmtComponentSource getOuterSource()
    {
        // Every description writes into the source of the data module's outer component rather
        // than into a source of its own.
        return dataModule.getSubcomponent().getOuterComponent();
    }

    CmtSubcomponent getSubcomponent()
    {
        return subcomponent;
    }

    void setSubcomponent(CmtSubcomponent subcomponent)
    {
        this.subcomponent = subcomponent;
    }

    CmtComponent getComponent()
    {
        return dataModule.getComponentFor(getComponentType());
    }

    JotClass getComponentType()
    {
        return subcomponent.getComponentType();
    }

    void release()
        throws IOException
    {
    }

    void addGetterToOuter()
    {
        addGetter(getOuterSource());
    }

    /**
     * Generates a getter on the given source from the current name, so a subcomponent named
     * "orders" gets getOrders(), which returns the field orders and is declared with the short
     * class name of the component type.
     */
    void addGetter(CmtComponentSource src)
    {
        String name = getName();
        String type = JotNames.getShortClassName(getComponentType().getName());
        JotMethodSource jotSrc = src.addMethod(type, getterName(name)).getJotMethodSource();

        jotSrc.setModifiers(1);

        JotCodeBlock block = jotSrc.getCodeBlock();
        block.addReturnStatement(null, false, name);
    }

    void removeGetter()
    {
        // Looks the getter up by the name getterName derives from the current name, and removes
        // nothing when no such method exists.
        CmtComponentSource src = getOuterSource();
        CmtMethod method = src.getMethod(getterName(getName()));

        if(method != null) src.removeMethod(method);
    }

    // search for a method call statement and return the code block it
    // resides in if it is contained within the specified code block.
    // child statement lists are also searched
    JotCodeBlock findMethodCall(JotCodeBlock block, String methodFullName)
    {
        // search method body
        JotMethodCall[] calls = block.getMethodCalls();

        // Calls made directly in this block are checked before any nested block, so the outermost
        // block that holds the call is returned.
        for(int i = 0; i < calls.length; i++)
        {
            if(methodFullName.equals(calls[i].getFullName())) return block;
        }

        // search all statements for nested statement lists
        JotStatement[] stmts = block.getStatements();

        // Nested statements are searched depth-first in order, the first match is returned, and
        // null means the call occurs nowhere under the block.
        for(int i = 0; i < stmts.length; i++)
        {
            JotCodeBlock stmtBlock = stmts[i].getCodeBlock();

            if(stmtBlock != null)
            {
                JotCodeBlock result = findMethodCall(stmtBlock, methodFullName);

                if(result != null) return result;
            }
        }

        return null;
    }

    Object getProperty(String name)
    {
        return getPropertyValue(subcomponent, name);
    }

    void setProperty(String name, Object val)
    {
        setProperty(name, val, true);
    }

    /**
     * A PropertyVetoException from the property state is swallowed, so callers get no sign that
     * the change was vetoed.
     */
    void setProperty(String name, Object val, boolean setDirty)
    {
        try
        {
            setPropertyValue(subcomponent, name, val, setDirty);
        }
        catch(PropertyVetoException ex)
        {
        }
    }

    Description getDescriptionProperty(String name)
    {
        // The stored value is the runtime object, which is mapped back here to its description.
        return findDescription(getProperty(name));
    }

    void setDescriptionProperty(String name, Description desc)
    {
        // a Description of another kind is replaced by the one of the same name here
        DSDescription tmp = (desc != null && !(desc instanceof DSDescription)
            ? (DSDescription)getDescriptionManager().getDescription(desc.getName()) : (DSDescription)desc);
        // The property holds the subcomponent of the description rather than the description
        // itself, and a null description clears it.
        setProperty(name, tmp != null ? tmp.subcomponent : null);
    }

    boolean getBooleanProperty(String name)
    {
        return ((Boolean)getProperty(name)).booleanValue();
    }

    void setBooleanProperty(String name, boolean val)
    {
        setProperty(name, new Boolean(val));
    }

    int getIntProperty(String name)
    {
        return ((Integer)getProperty(name)).intValue();
    }

    void setIntProperty(String name, int val)
    {
        setProperty(name, new Integer(val));
    }

    long getLongProperty(String name)
    {
        return ((Long)getProperty(name)).longValue();
    }

    void setLongProperty(String name, long val)
    {
        setProperty(name, new Long(val));
    }

    static CmtSubcomponent addSubcomponent(CmtComponentSource componentSource, String type, String name)
    {
        // Uses the same case rule as setName, but null or empty names are passed on unchanged.
        if(name != null && name.length() > 0 && Character.isUpperCase(name.charAt(0)))
            name = uncapitalize(name);

        return componentSource.addSubcomponent(type, name, 1);
    }

    static void removeSubcomponent(CmtComponentSource componentSource, CmtSubcomponent sub)
    {
        componentSource.removeSubcomponent(sub);
    }

    /**
     * Builds the location of the .java file for a fully qualified class name, under the project
     * base path for that class's package.
     */
    static Url sourceUrl(JBProject project, String type)
    {
        String packageName = JotNames.getPackageFromFullClassName(type);
        String fileName = ClassNameUtil.getFile(ProjectUtil.getBasePath(project, packageName), type, ".java");
        return new Url(new File(fileName));
    }

    static Object getPropertyValue(CmtSubcomponent sub, String propertyName)
    {
        return sub.getPropertyState(propertyName).getValue();
    }

    static void setPropertyValue(CmtSubcomponent sub, String propertyName, Object propertyValue)
        throws PropertyVetoException
    {
        setPropertyValue(sub, propertyName, propertyValue, true);
    }

    static void setPropertyValue(CmtSubcomponent sub, String propertyName, Object propertyValue, boolean setDirty)
        throws PropertyVetoException
    {
        // The setDirty flag is handed to JbPropertyState.setValue, so a value can be changed
        // without marking it dirty.
        JbPropertyState propState =
            (JbPropertyState)sub.getPropertyState(propertyName);

        propState.setValue(propertyValue, setDirty);
    }

    /**
     * Only the first character changes, so "orders" becomes "Orders".
     */
    static String capitalize(String str)
    {
        FastStringBuffer fsb = new FastStringBuffer(str);
        fsb.setCharAt(0, Character.toUpperCase(fsb.charAt(0)));
        return fsb.toString();
    }

    /**
     * Only the first character changes, so "Orders" becomes "orders".
     */
    static String uncapitalize(String str)
    {
        FastStringBuffer fsb = new FastStringBuffer(str);
        fsb.setCharAt(0, Character.toLowerCase(fsb.charAt(0)));
        return fsb.toString();
    }

    static String getterName(String propertyName)
    {
        // Combines "get" with the capitalized name, so "customer" gives "getCustomer".
        return "get" + capitalize(propertyName);
    }
}
