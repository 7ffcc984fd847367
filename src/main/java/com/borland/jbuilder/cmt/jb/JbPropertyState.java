/*
 * Links one property of a designed component's live instance to its setting in the generated
 * source. Live reads and writes go through a replaceable accessor, which is this object by default
 * and calls the property's getter and setter by reflection. For layout and background, when the
 * subcomponent has a separate container, those calls go to that container. Each write is also
 * saved as Java initialization text in a JbPropertySetting, made by the property's shared
 * PropertyEditor while it is bound to this state; a null setting means the property is at its
 * default. The first live value read is kept as the default baseline, and the class also serves as
 * the ResourceDlg callback that moves string values between literals and bundle keys.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyAccessor;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.awt.IllegalComponentStateException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JbPropertyState implements ResourceDlgCallback, CmtPropertyAccessor, CmtPropertyState {

    static final String resourceBundleName = "JbPropStateResource";

    static final String stateName = "JbPropState";

    /**
     * Shared by every instance and computed once: the initialization string a plain
     * JbPropertyEditor returns. When an editor returns this same text, the code treats it as
     * giving no value-specific source and uses the value's own text instead.
     */
    private static String cachedInitString = null;

    JbSubcomponent subcomponent;

    protected JbProperty property;

    JbPropertySetting propertySetting;

    /**
     * All live reads and writes go through this accessor, so replacing it through
     * setPropertyAccessor changes how every read and write reaches the component.
     */
    CmtPropertyAccessor accessor;

    Object defaultValue;

    /**
     * Kept apart from defaultValue so that a captured null default can be told apart from a
     * default not yet captured.
     */
    boolean defaultCaptured = false;

    public JbPropertyState(JbSubcomponent subcomponent,
                           JbProperty property,
                           JbPropertySetting propertySetting) {
        super();
        this.subcomponent = subcomponent;
        this.property = property;
        this.accessor = this;
        this.propertySetting = propertySetting;
    }

    /**
     * Looks up any setting already recorded for this property name; when the subcomponent has no
     * init method, the setting stays null and the state counts as default.
     */
    public JbPropertyState(JbSubcomponent subcomponent,
                           JbProperty property) {
        super();
        this.subcomponent = subcomponent;
        this.property = property;
        this.accessor = this;

        if (subcomponent.initMethod != null)
            this.propertySetting =
                    (JbPropertySetting) subcomponent.initMethod.getPropertySetting(subcomponent, property.getName());
    }

    public CmtSubcomponent getSubcomponent() {
        return subcomponent;
    }

    public CmtProperty getProperty() {
        return property;
    }

    /**
     * Reads the live value and, on the first successful read, keeps it as the default. The stored
     * setting is used only for exceptions that reach this method; the default accessor catches its
     * own failures and returns null.
     */
    public Object getValue() {
        // optimised for the success path, the read success path
        if (property.isReadable()) {
            try {
                Object target = getLiveValue(subcomponent);
                if (!defaultCaptured)
                    setDefaultValue(target);
                return target;
            } catch (Throwable tc) {
                // getter threw, but maybe a value is held in propertySetting
                if (propertySetting != null) {
                    try {
                        // try to get this value
                        return propertySetting.getValue();
                    } catch (Throwable ti2) {
                    }

                }
            }
        }
        return null;
    }

    public void setValue(Object value)
            throws PropertyVetoException {
        setValue(value, true);
    }

    /**
     * A property that is not writable is ignored without error, while a read-only source file
     * raises a veto. With live set, a value equal to the captured default calls reset, which
     * removes the source setting instead of writing one.
     */
    public void setValue(Object value, boolean live)
            throws PropertyVetoException {
        if (!property.isWritable())
            return;
        if (isReadOnly()) {
            throw new PropertyVetoException(
                    ResourceStrings.getString(35),
                    new PropertyChangeEvent(subcomponent, property.getName(), null, null));
        }
        // Locking on the component keeps writes from other property states of the same component
        // from interleaving with this one.
        synchronized (subcomponent.component) {
            Object oldvalue = null;
            if (live) {
                try {
                    if (isDefault(subcomponent, value)) {
                        reset();
                        return;
                    }
                    oldvalue = getLiveValue(subcomponent);
                    setLiveValue(subcomponent, value);
                } catch (Throwable tignore) {
                    if (tignore instanceof CmtPropertyChangeException)
                        throw ((CmtPropertyChangeException) tignore);
                    else if (tignore instanceof PropertyVetoException)
                        throw ((PropertyVetoException) tignore);
                    // any other failure leaves the setting untouched
                    return;
                }
            }
            // The editor belongs to the property and is shared, so it is locked while this state
            // loads a value into it and reads the text back.
            PropertyEditor pe = getTransducer();
            String textval = null;
            synchronized (pe) {
                try {
                    pe.setValue(value);
                    textval = pe.getJavaInitializationString();
                    // When the editor gives only the generic string, the value's toString is used
                    // instead, and String values get quotes. For example, hello becomes "hello",
                    // while text that already holds a quote stays as it is.
                    if (textval != null &&
                            textval.equals(getInitString()) &&
                            property.getType() != null) {
                        textval = value.toString();
                        // patch up for strings special case
                        if (property.getType().getName().equals("java.lang.String") &&
                                textval.indexOf('"') < 0) {
                            textval = "\"" + textval + "\"";
                        }
                    }
                } catch (Throwable tignore) {
                }

                // Null or empty source text leaves any existing setting unchanged.
                if (textval != null && textval.length() > 0) {
                    if (propertySetting == null) {
                        this.propertySetting =
                                (JbPropertySetting) subcomponent.addPropertySetting(property, textval);
                    } else {
                        propertySetting.setValueSource(textval);
                    }
                }
            } // sync
            // The test is by identity, so an equal but distinct object still fires an event, and a
            // write that is not live fires none.
            if (live && value != oldvalue) {
                firePropertyChange(oldvalue, value);
            }
        } // sync
    }

    /**
     * Parses the text with the shared editor, pushes the result to the live component, then
     * records the editor's initialization string, or the raw text when only the generic string
     * comes back. Any failure removes the existing setting, so the state reports default
     * afterwards. The change event fires after both locks are released.
     */
    public void setValueText(String value) {
        if (property.isWritable()) {
            Object oldvalue = null;
            Object newvalue = null;
            synchronized (subcomponent.component) {
                PropertyEditor pe = getTransducer();
                synchronized (pe) {
                    try {
                        oldvalue = getLiveValue(subcomponent);
                        pe.setAsText(value);
                        setLiveValue(subcomponent, pe.getValue());
                        String textval = pe.getJavaInitializationString();
                        if (textval != null &&
                                textval.equals(getInitString())) {
                            textval = value;
                        }
                        if (propertySetting == null) {
                            this.propertySetting =
                                    (JbPropertySetting)subcomponent.addPropertySetting(property,textval);
                        } else {
                            propertySetting.setValueSource(textval);
                        }
                        newvalue = getLiveValue(subcomponent);
                    } catch (Throwable ign) {
                        if (propertySetting != null) {
                            subcomponent.initMethod.removePropertySetting(propertySetting);
                            this.propertySetting = null;
                        }
                    } finally {
                        releaseTransducer(pe);
                    }
                } // sync
            }
            if (newvalue != oldvalue)
                firePropertyChange(oldvalue, newvalue);
        }
    }

    /**
     * Loads the live value into the shared editor only for the moment it takes to read its text,
     * then puts back the editor's earlier value so other users of the editor still see theirs.
     * That earlier value is put back only when it was not null.
     */
    public String getValueText() {
        if (property.isReadable()) {
            PropertyEditor pe = getTransducer();
            synchronized (pe) {
                try {
                    Object savedVal = pe.getValue();
                    Object liveVal = getLiveValue(subcomponent);
                    if (liveVal != savedVal) {
                        pe.setValue(liveVal);
                    }
                    String text = pe.getAsText();
                    if (savedVal != null &&
                            liveVal != savedVal)
                        pe.setValue(savedVal);
                    return text;
                } catch (Throwable ign) {
                    // If the live read or formatting fails, the value parsed from the stored
                    // setting is shown instead, again putting back the editor's earlier value.
                    if (propertySetting != null) {
                        try {
                            Object savedVal = pe.getValue();
                            pe.setValue(propertySetting.getValue());
                            String text = pe.getAsText();
                            if (savedVal != null)
                                pe.setValue(savedVal);
                            return text;
                        } catch (Throwable ign2) {
                        }
                    }
                    releaseTransducer(pe);
                }
            }
        }
        return null;
    }

    /**
     * A stored setting returns its own source unchanged. With no setting, source is derived from
     * the live value for display only and is not recorded.
     */
    public String getValueSource() {
        if (property.isReadable()) {
            if (propertySetting != null)
                return propertySetting.getValueSource();
            else {
                PropertyEditor pe = getTransducer();
                synchronized (pe) {
                    String text = null;
                    try {
                        Object liveVal = getLiveValue(subcomponent);
                        pe.setValue(liveVal);
                        text = pe.getJavaInitializationString();
                        if (text != null &&
                                text.equals(getInitString())) {
                            text = liveVal.toString();
                        }
                    } catch (Throwable ign2) {
                    } finally {
                        releaseTransducer(pe);
                    }
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * The source text is written first, and reapplySetting then parses it and pushes it to the
     * live component. Failures are absorbed, and an event fires only if the live object afterwards
     * differs by identity.
     */
    public void setValueSource(String source) {
        if (property.isWritable()) {
            Object oldvalue = null;
            Object newvalue = null;
            synchronized (subcomponent.component) {
                try {
                    oldvalue = getLiveValue(subcomponent);
                    if (propertySetting == null) {
                        propertySetting =
                                (JbPropertySetting) subcomponent.addPropertySetting(property, source);
                    } else {
                        propertySetting.setValueSource(source);
                    }
                    reapplySetting();
                    newvalue = getLiveValue(subcomponent);
                } catch (Throwable ign) {
                }
            } // sync
            if (newvalue != oldvalue)
                firePropertyChange(oldvalue, newvalue);
        }
    }

    /**
     * Default means only that no source setting exists; the live value is not compared with the
     * captured default.
     */
    public boolean isDefault() {
        return (this.propertySetting == null) ? true : false;
    }

    /**
     * Puts the captured default back into the component without a designer message, then removes
     * the source setting. If no default was ever captured, the live value stays as it is and only
     * the setting goes. The event carries the values read before and after.
     */
    public void reset() {
        if (property.isWritable()) {
            Object oldvalue = getValue();
            if (defaultCaptured) {
                try {
                    // failures are not reported to the designer here
                    applyValue(subcomponent, defaultValue, false);
                } catch (Throwable ign) {
                }
            }
            if (propertySetting != null) {
                subcomponent.initMethod.removePropertySetting(propertySetting);
                propertySetting = null;
            }
            firePropertyChange(oldvalue, getValue());
        }
    }

    /**
     * Captures the default on demand. A failed read returns null without marking it captured, so a
     * later call tries again.
     */
    public Object getDefaultValue(Object subcomp) {
        if (!defaultCaptured) {
            try {
                defaultValue = getLiveValue(subcomp);
                defaultCaptured = true;
            } catch (Throwable ignore) {
                return null;
            }
        }
        return defaultValue;
    }

    public void setDefaultValue(Object defValue) {
        this.defaultValue = defValue;
        this.defaultCaptured = true;
    }

    public CmtPropertySetting getPropertySetting() {
        return propertySetting;
    }

    /**
     * Also registers the setting with the init method's cache when one exists.
     */
    public void setPropertySetting(JbPropertySetting setting) {
        propertySetting = setting;
        if (subcomponent.initMethod != null)
            subcomponent.initMethod.cachePropertySetting(propertySetting);
    }

    // detach this state from the shared editor
    protected void releaseTransducer(PropertyEditor pe) {
        if (pe instanceof CmtPropertyEditor)
            ((CmtPropertyEditor) pe).setPropertyState(null);
    }

    /**
     * Returns the property's shared editor and binds this state to it when it is a
     * CmtPropertyEditor, so the editor can reach this state while formatting or parsing.
     */
    protected PropertyEditor getTransducer() {
        PropertyEditor pe = property.getTransducer();
        if (pe instanceof CmtPropertyEditor)
            ((CmtPropertyEditor) pe).setPropertyState(this);
        return pe;
    }

    protected void firePropertyChange(Object oldvalue, Object newvalue) {
        subcomponent.firePropertyChange(
                property.getName(), oldvalue, newvalue);
    }

    /**
     * The old value is null so that listeners always get a change to act on, even when the value
     * has not moved.
     */
    public void triggerPropertyChange() {
        firePropertyChange(null, getValue());
    }

    private String getInitString() {
        if (cachedInitString == null) {
            JbPropertyEditor pe = new JbPropertyEditor();
            cachedInitString = pe.getJavaInitializationString();
        }
        return cachedInitString;
    }

    /**
     * Picks the same target as getLiveValue, so the default is captured from the object that
     * actually holds the value.
     */
    protected boolean isDefault(CmtSubcomponent subcomp, Object value) {
        return isDefault(isUsesContainerDelegate() ? subcomp.getAsContainer() : subcomp.getLiveInstance(), value);
    }

    /**
     * Compares by identity first, then by equals, so a new Integer 0 matches a captured Integer 0.
     */
    protected boolean isDefault(Object subcomp, Object value) {
        if (!defaultCaptured)
            getDefaultValue(subcomp);
        return value == defaultValue ||
                (value != null && value.equals(defaultValue));
    }

    /**
     * Names matched without regard to case by isUsesContainerDelegate.
     */
    private static String[] containerDelegateProperties = {
            "layout",
            "background"
    };

    /**
     * True only when the subcomponent has a container that is a different object from its live
     * instance and the property is layout or background in any case. For example, Layout on such a
     * component is read from and written to the container.
     */
    public boolean isUsesContainerDelegate() {
        boolean _result = false;
        if (subcomponent == null ||
                getProperty() == null)
            return false;
        if (subcomponent.getAsContainer() == null ||
                subcomponent.getAsContainer() == subcomponent.getLiveInstance()) {
            return _result;
        }
        for (int i = 0; i < containerDelegateProperties.length; i++) {
            if (containerDelegateProperties[i].equalsIgnoreCase(getProperty().getName())) {
                _result = true;
                break;
            }
        }
        return _result;
    }

    // the live value for a component/property pair
    public Object getLiveValue(CmtSubcomponent subcomp) throws Exception {
        return getLiveValue(isUsesContainerDelegate() ? subcomp.getAsContainer() : subcomp.getLiveInstance());
    }

    /**
     * Every live read passes through the current accessor, whether this object or a replacement.
     */
    public Object getLiveValue(Object target) throws Exception {
        return accessor.getPropertyValue(this, target);
    }

    // the live value for a component/property pair
    public void setLiveValue(CmtSubcomponent subcomp, Object newvalue) throws Exception {
        applyValue(subcomp, newvalue, true /* user requested --> should notify */);
    }

    // applies the value to the container delegate or the live instance
    void applyValue(CmtSubcomponent subcomp, Object value, boolean notify) throws Exception {
        applyValue(isUsesContainerDelegate() ? subcomp.getAsContainer() : subcomp.getLiveInstance(), value, notify);
    }

    /**
     * Captures the default before the first write, so the baseline is the value the component had
     * before the designer changed it.
     */
    void applyValue(Object target, Object value, boolean notify) throws Exception {
        if (!defaultCaptured)
            getDefaultValue(target);
        try {
            accessor.setPropertyValue(this, target, value);
        } catch (Exception re) {
            // A reflective InvocationTargetException is unwrapped to the setter's own exception
            // for both the message and the rethrow.
            Throwable root = null;
            if (re instanceof InvocationTargetException) {
                root = ((InvocationTargetException) re).getTargetException();
            }
            if (root == null)
                root = re;
            String message = root.toString();
            if (message == null || message.length() == 0)
                message = re.toString();
            // The failure is posted to the designer only when notify is set; reset passes false so
            // its failures stay quiet.
            if (message != null && message.length() > 0 && notify)
                DesignerViewer.addDesignerMessage(
                        Strings.format(ResourceStrings.getString(52),
                                new String[]{property.getName(), message, getSubcomponent().getName()}),
                        root);
            // A root cause that is not an Exception, such as an Error thrown by the setter, leads
            // to the original wrapped exception being thrown.
            if (root instanceof Exception)
                throw (Exception) root;
            // otherwise rethrow the original exception
            throw re;
        }
    }

    /**
     * Parses the stored setting and pushes it to the live component; a parsed null is not pushed,
     * and failures are absorbed here.
     */
    void reapplySetting() {
        try {
            if (propertySetting != null) {
                Object setIt = propertySetting.getValue();
                if (setIt != null)
                    setLiveValue(subcomponent, setIt);
            }
        } catch (Throwable tt) {
            String textVal = propertySetting.getValueSource();
            Object objToShow = null;
            Object objVal = null;
            if (textVal != null)
                objVal = propertySetting.getValue();
            if (objToShow != null)
                objVal.toString();
        }
    }

    /**
     * The state argument is not used; the default accessor always works on this state's own
     * property.
     */
    public void setPropertyValue(CmtPropertyState state, Object subcomponent, Object value)
            throws Exception {
        setPropertyValue(subcomponent, value);
    }

    /**
     * Exceptions from the reflective call reach applyValue, which unwraps and reports them.
     */
    public void setPropertyValue(Object subcomponent, Object value)
            throws Exception {
        Method liveSetter = property.getLiveSetter();
        liveSetter.invoke(subcomponent, value);
    }

    public Object getPropertyValue(CmtPropertyState state, Object subcomponent)
            throws Exception {
        return getPropertyValue(subcomponent);
    }

    /**
     * Returns null for a null target, for a property with no getter, and for any exception, so a
     * failure cannot be told apart from a null value. IllegalComponentStateException is dropped
     * without output, while every other failure is written to standard error.
     */
    public Object getPropertyValue(Object subcomponent)
            throws Exception {
        if (subcomponent == null)
            return null;
        try {
            Method liveGetter = property.getLiveGetter();
            if (liveGetter == null)
                return null;
            return liveGetter.invoke(subcomponent);
        } catch (InvocationTargetException ite) {
            Throwable root = ite.getTargetException();
            if (!(root instanceof IllegalComponentStateException)) {
                System.err.println(root.toString() + " during JbPropertyState.getPropertyValue "
                        + property.getName()
                        + " of "
                        + this.subcomponent.getName());
            }
        } catch (IllegalArgumentException te) {
            System.err.println(te.toString() + " during JbPropertyState.getPropertyValue "
                    + property.getName()
                    + " for "
                    + this.subcomponent.getName());
            System.err.println("expected type " + property.getLiveGetter().getClass().getName()
                    + "; found "
                    + (subcomponent == null ? "null" : subcomponent.getClass().getName()));
        } catch (Exception ex) {
            System.err.println(ex.toString() + " during JbPropertyState.getPropertyValue "
                    + property.getName()
                    + " for "
                    + this.subcomponent.getName()
                    + " using method "
                    + property.getLiveGetter()
            );
        }
        return null;
    }

    public void setPropertyAccessor(CmtPropertyAccessor accessor) {
        this.accessor = accessor;
    }

    public CmtPropertyAccessor getPropertyAccessor() {
        return accessor;
    }

    /**
     * Restores this object as its own accessor after a replacement.
     */
    public void resetPropertyAccessor() {
        this.accessor = this;
    }

    public String toString() {
        return "JbPropertyState[property=" + property.getName() + ",value=" + getValue() + "]";
    }

    public boolean isPseudoPropertyState() {
        return false;
    }

    /**
     * A component with no source file is treated as editable.
     */
    public boolean isReadOnly() {
        JotSourceFile sf = subcomponent.component.getSourceFile();
        return (sf == null) ? false : sf.isReadOnly();
    }

    /**
     * Null when the property is at its default, since only a stored setting carries a method call.
     */
    public JbMethodCall getSetterMethod() {
        return (propertySetting == null ? null : propertySetting.methodCall);
    }

    public String[] getResourceList() {
        JbComponent comp = (JbComponent) subcomponent.getOuterComponent();
        return comp.getResourceList();
    }

    public boolean isExistingResource(String name) {
        JbComponent comp = (JbComponent) subcomponent.getOuterComponent();
        JbResource res = comp.getResource(subcomponent.getOuterComponent().getManager().getProject(), name, false);
        return (res != null);
    }

    /**
     * Bundles are named after the designed file's package, and a numeric suffix is added when the
     * name is taken. For example, if pkg.Res and pkg.Res2 exist, the loop settles on pkg.Res3.
     */
    public String createNewResource() {
        String defName = "Res";
        // The bundle belongs to the designed file (the outer component), not to the component's
        // class, for example test1.Res for a button of test1.Frame1.
        String packageName = subcomponent.outerComponent.getFile().getPackage();
        if (packageName != null && packageName.length() != 0)
            defName = packageName + "." + defName;
        if (JbResource.getInstance(subcomponent.component.getManager().getProject(), defName, false, this) != null) {
            int count = 2;
            while (JbResource.getInstance(null, defName + count, false, this) != null)
                count++;
            defName += count;
        }
        JbComponent comp = subcomponent.outerComponent;
        // After creating the bundle, getResourceVar is called so the outer component holds a
        // variable for it, and the bundle name is returned to the dialog.
        JbResource newres = JbResource.createInstance(comp.getManager().getProject(), defName, true, this);
        if (newres != null) {
            String resName = newres.getBundleName();
            comp.getResourceVar(newres);
            return resName;
        }
        return null;
    }

    /**
     * Opens the resource dialog only for a property that has a stored setting, since the move
     * methods change that setting.
     */
    public void doResource() {
        if (propertySetting != null) {
            JbResourceCall resCall = propertySetting.getResourceCall();
            ResourceDlg dlg = new ResourceDlg(Browser.getActiveBrowser(), true);
            // The designed file's package and bundles, as in createNewResource.
            String packageName = subcomponent.outerComponent.getFile().getPackage();
            String defName = "Res";
            if (packageName != null &&
                    packageName.length() != 0)
                defName = packageName + "." + defName;
            // If the outer component lists no bundles, the package's default Res bundle is
            // offered, but only if it already exists.
            String[] resNames = subcomponent.outerComponent.getResourceList();
            if (resNames == null) {
                JbResource res = JbResource.getInstance(subcomponent.component.getManager().getProject(), defName, false, this);
                if (res != null) {
                    resNames = new String[]{res.getBundleName()};
                    dlg.setResources(resNames);
                }
            } else {
                dlg.setResources(resNames);
            }
            // A value that already comes from a bundle opens with its bundle and key selected and
            // marked as resourced.
            if (resCall != null &&
                    resCall.getBundleName() != null) {
                dlg.selectResource(resCall.getBundleName());
                dlg.setKeyText(resCall.getKeyName());
                dlg.setAlreadyResourced(true);
            }
            dlg.setCallback(this);
            dlg.setVisible(true);
        }
    }

    /**
     * Returns null when the bundle cannot be found. In value mode the key comes from the displayed
     * text, and in name mode from component and property. For example, button1 and text give
     * button1_text, while the component named this gives just text; the bundle then makes the key
     * unique.
     */
    public String suggestResourceKey(String resName, boolean namemode) {
        JbComponent comp = (JbComponent) subcomponent.getOuterComponent();
        JbResource res = comp.getResource(subcomponent.component.getManager().getProject(), resName, false);
        if (res == null)
            return null;
        else if (!namemode) {
            return res.uniqueKey(toValidJavaIdentifier(getValueText()));
        } else {
            String keyName = getSubcomponent().getName();
            keyName = (keyName.equals("this") ?
                    getProperty().getName() : keyName + '_' + getProperty().getName());
            return res.uniqueKey(keyName);
        }
    }

    /**
     * Keeps the length of the input, lowercases a valid first character or replaces it with an
     * underscore, and turns every other invalid character into an underscore. For example, Hello
     * World! becomes hello_World_, and an empty string comes back empty.
     */
    public static String toValidJavaIdentifier(String name) {
        StringBuffer sb = new StringBuffer(name);
        int i = 0;
        if (name.length() > 0) {
            sb.setCharAt(i++, Character.isJavaIdentifierStart(name.charAt(0)) ?
                    Character.toLowerCase(name.charAt(0)) : '_');
        }
        for (; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i)))
                sb.setCharAt(i, '_');
        }
        return sb.toString();
    }

    /**
     * Listening actions from real time with ResourceDlg
     **/
    public String moveToResource(String resname, String keyname) {
        JbComponent comp = (JbComponent) subcomponent.getOuterComponent();
        JbResource res = comp.getResourceFromMap(resname);
        if (res == null)
            return Strings.format(ResourceStrings.getString(38),
                    resname);
        else if (res.keyExists(keyname))
            return Strings.format(ResourceStrings.getString(44),
                    keyname, resname);
        res.setValue(keyname, (String) getValue());
        res.commit();
        String sVar = comp.getResourceVar(res);
        String src = sVar + ".getString(" + StringEditor.textToSource(keyname) + ")";
        JbResourceCall resCall = propertySetting.getResourceCall();
        // Replaces the setting's resource call, which links the property to the key through the
        // component's bundle variable; the source is then set to the literal form of the value and
        // the component is saved.
        resCall = new JbResourceCall(comp, res, keyname, sVar);
        propertySetting.setResourceCall(resCall);
        propertySetting.setValueSource(StringEditor.textToSource((String) getValue()));
        comp.commit(true);
        // for the ResourceDlg :
        return null;
    }

    /**
     * Listening actions from real time with ResourceDlg
     **/
    public String moveFromResourceToLiteral() {
        JbComponent comp = (JbComponent) subcomponent.getOuterComponent();
        JbResourceCall resCall = propertySetting.getResourceCall();
        if (resCall != null) {
            JbResource res = resCall.resource;
            if (res != null) {
                res.remove(resCall.getKey());
                res.commit();
            }
        }
        propertySetting.setResourceCall(null);
        // The value is written as an escaped Java string literal.
        propertySetting.setValueSource(StringEditor.textToSource(String.valueOf(getValue())));
        comp.commit(true);
        // for the ResourceDlg :
        return null;
    }

}
