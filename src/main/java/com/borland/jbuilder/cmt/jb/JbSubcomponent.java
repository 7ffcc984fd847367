/*
 * Models one subcomponent of a designed class: a variable declared in the source (a field or an
 * init-method local) or, when there is no declaration, the class itself named "this". It ties that
 * variable to its component description, to the init method whose statements configure it, and to
 * a design-time object. getLiveInstance builds that object lazily on first request, by evaluating
 * the initializer or assignment expression or by instantiating the live or declared class through
 * the project class loader. It then replays each property setting through the property states.
 * Property states, event states and event adapters are cached lists that are rebuilt on demand
 * from the init method's settings, and release or detachEventStates drops them. Source edits such
 * as assignments, initializers, scope changes, renames and copies into another component all go
 * through the parsed source objects held in the fields.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtEvent;
import com.borland.jbuilder.cmt.CmtEventState;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.editors.CustomizerDialog;
import com.borland.jbuilder.jot.JotArrayClass;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotSubscript;
import com.borland.jbuilder.jot.JotTags;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBClassLoader;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.fourthpass.runtimejb.ReflectionUtil;
import com.fourthpass.runtimejb.RuntimeClassLoader;

import java.awt.Container;
import java.awt.Dialog;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Property states, event states and adapters created here keep a back-reference to this object;
 * release nulls that reference in the property states it holds.
 */
public class JbSubcomponent implements CmtSubcomponent
{
    /**
     * Component source whose class declares this subcomponent; it supplies the project, packages,
     * source class, resources and error reporting.
     */
    JbComponent outerComponent;
    /**
     * Description of the subcomponent's own type, giving properties, event sets and defaults; when
     * null, type lookups fall back to the declared type or the declaration.
     */
    JbComponent component;
    /**
     * A null declaration means this subcomponent stands for the designed class itself, which
     * getName reports as "this".
     */
    JotVariableDeclaration declaration;
    /**
     * Method whose statements hold this subcomponent's assignment, property settings and method
     * calls; addMethodCall and addPropertySetting can re-point it.
     */
    JbMethod initMethod;

    // live types
    protected Object liveInstance;
    /**
     * When set and different from the declared class, this class is instantiated instead of the
     * declared one.
     */
    JotClass liveClass;

    // internal
    private static int LIVE_FROM_FIELD = 2;
    private static int LIVE_FIELD_NOT_FOUND = 1;
    private static int LIVE_NOT_FROM_THIS = 0;

    /**
     * Read through isFromLiveThis; the constructor starts it at false.
     */
    boolean fromLiveThis;
    /**
     * Nothing in this class resets it, so after the first attempt getLiveInstance returns only the
     * cached value.
     */
    boolean instantiationAttempted; // flag that ensures that exceptions will be reported only once

    // jb types
    JotClass declaredType;
    /**
     * Property-to-setting map filled by mapPropertySettings and read when each JbPropertyState is
     * created.
     */
    HashMap propertySettings = new HashMap();
    /**
     * Calls recorded by addMethodCall; addPropertySetting uses the method of the first call as the
     * init method.
     */
    ArrayList methodCalls = new ArrayList();
    /**
     * Element assignments with a subscripted left side, replayed into an array instance by
     * getLiveInstance.
     */
    ArrayList arrayAssignments = new ArrayList();
    /**
     * The single non-array assignment; its right side takes precedence over the declaration's
     * initializer.
     */
    JotAssignment assignment;
    CustomizerDialog customizerDialog;
    boolean needsSerialize;
    /**
     * Container view of the live instance; it is reset whenever the live instance is replaced or
     * released.
     */
    Container containerCache;
    /**
     * Adapters keyed by event set, built from property settings whose write method names an event
     * set; null means rebuild on next access.
     */
    HashMap eventAdapters;
    ArrayList eventStates;
    /**
     * Lazily built list; null means it is rebuilt on next access, and a rebuild discards states
     * added through addPropertyState.
     */
    ArrayList propertyStates;
    /**
     * Scope 1 keeps the declaration as a field of the source class and scope 2 as a local variable
     * in the init method's code block, as setScope shows.
     */
    int scope;
    /**
     * resolveLiveThisInstance only reads a field from the outer subcomponent's object when that
     * subcomponent has this flag set.
     */
    boolean liveThis = false;
    /**
     * Listeners registered here receive firePropertyChange events with this subcomponent as the
     * event source.
     */
    PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Memoized by getComponentType; once non-null it is never recomputed.
     */
    JotClass componentType;
    static String cachedName = null;
    /**
     * Static, so it is shared by all subcomponents; getLiveInstance sets it to true only around
     * its direct class instantiation and clears it afterwards.
     */
    static boolean designTimeInstantiation = false;

    static final String LIVE_THIS_KEY = "JbSubLiveThis";
    static final String RESOURCE_KEY = "JbSubResource";
    static final String PROPS_KEY = "JbSubProps";
    static final String EVENTS_KEY = "JbSubEvents";
    static final String SUB_KEY = "JbSub";

    /**
     * Overrides the container that getAsContainer would derive; setLiveInstance and
     * releaseLiveInstance clear it again.
     */
    public void setAsContainer(Container container) {
        containerCache = container;
    }

    /**
     * Triggers instantiation and uses the live object when it is a Container. If the component
     * names a container delegate, that no-argument method is invoked reflectively and its result
     * is preferred when it is a Container. A reflection failure keeps the live object itself. A
     * non-Container live object leaves the cache null, so the next call tries again.
     */
    public Container getAsContainer()
    {
        if (containerCache == null) {
            getLiveInstance();
            if (liveInstance != null && component != null) {
                if (liveInstance instanceof Container) {
                    containerCache = (Container)liveInstance;
                    String containerDelegate = component.getContainerDelegate();
                    if (containerDelegate != null) {
                        try {
                            Method method = ReflectionUtil.findMethod(liveInstance.getClass(), containerDelegate, new Class[0]);
                            if (method != null) {
                                Object result = null;
                                result = method.invoke(liveInstance);
                                if (result != null && result instanceof Container)
                                    containerCache = (Container)result;
                            }
                        }
                        catch (Exception exception) {}
                    }
                }
            }
        }
        return containerCache;
    }

    // replace %% in assignments with class name
    private String replaceClassPlaceholders(String assignmentText) {
        int start = assignmentText.indexOf("%%");
        if (start >= 0) {
            // The class name is computed once, and only when at least one placeholder exists.
            String className = outerComponent.minimumClassName(getDeclaredClass().getName(), component);
            FastStringBuffer buffer = new FastStringBuffer();
            int stringOffset = 0;
            while (start >= 0) {
                buffer.append(assignmentText.substring(stringOffset, start));
                buffer.append(className);
                // Skipping both placeholder characters makes "%%%%" yield two replacements with no
                // overlapping match.
                stringOffset = start + 2;
                start = assignmentText.indexOf("%%", start + 2);
            }
            // If the text ends with "%%", there is no tail to append.
            if (stringOffset < assignmentText.length())
                buffer.append(assignmentText.substring(stringOffset));
            return buffer.toString();
        } else {
            return assignmentText;
        }
    }

    /**
     * Rewrites the existing assignment's right side, or has the init method add a new assignment
     * statement and records it through the overload below; that second path needs a non-null
     * initMethod.
     */
    public void setAssignment(String assignmentText)
    {
        if (assignment != null)
            assignment.setRValue(replaceClassPlaceholders(assignmentText));
        else {
            setAssignment(initMethod.addSubcomponentAssignment(this, replaceClassPlaceholders(assignmentText)));
        }
    }

    /**
     * The tag of the left side decides where the statement goes: the one tag value tested here
     * sends it to arrayAssignments, and any other assignment replaces the recorded one.
     */
    public void setAssignment(JotAssignment assignment)
    {
        // are we assigning an array?
        if (((JotTags)assignment.getLHS()).getTag() == 524326)
            arrayAssignments.add(assignment);
        else
            this.assignment = assignment;
    }

    public JotAssignment getAssignment() {
        return assignment;
    }

    /**
     * The assignment's right side wins over the declaration's initializer; with neither present,
     * the call does nothing.
     */
    public void setInitializer(String expressionText)
    {
        if (assignment != null)
            assignment.setRValue(expressionText);
        else if (declaration != null)
            declaration.setInitializer(expressionText);
    }

    /**
     * Uses the same precedence as setInitializer; the result is null when there is neither an
     * assignment nor a declaration.
     */
    public JotExpression getInitializer()
    {
        if (assignment != null)
            return assignment.getRHS();
        if (declaration != null)
            return declaration.getInitializer();
        else
            return null;
    }

    /**
     * The cast means only a CustomizerDialog is accepted; another Dialog type throws
     * ClassCastException.
     */
    public void setCustomizerDialog(Dialog dialog)
    {
        customizerDialog = (CustomizerDialog)dialog;
    }

    public Dialog getCustomizerDialog()
    {
        return customizerDialog;
    }

    /**
     * Replaces the cached list wholesale; passing null makes the next access rebuild it.
     */
    public void setPropertyStates(ArrayList states)
    {
        propertyStates = states;
    }

    public void setNeedsSerialize(boolean newValue)
    {
        needsSerialize = newValue;
    }

    public boolean isNeedsSerialize()
    {
        return needsSerialize;
    }

    // serialize the live instance of this component to a .ser file in the
    // projects output directory.
    public void serialize()
        throws NotSerializableException, IOException
    {
        // Fails before any dialog is shown when no live instance can be obtained.
        Object instance = getLiveInstance();
        if (instance == null)
            throw new NotSerializableException(getName());
        JBProject project = outerComponent.components.getProject();
        instance.getClass().getName();
        String name = getName();
        // The file is the subcomponent name plus ".ser", resolved against the project's output
        // path; for example, "button1" is written to "button1.ser" there.
        String serName = String.valueOf(String.valueOf(name)).concat(".ser");
        Url url = project.getPaths().getOutPath().getRelativeUrl(serName);
        String fileUrl = url.getFile();
        Strings.format(ResourceStrings.getString(50), new Object[] {
            getName()
        });
        // Option type 2 is OK_CANCEL_OPTION and a result of 0 is OK, so the file is written only
        // after the user accepts.
        boolean confirmed = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(), Strings.format(ResourceStrings.getString(51), new String[] {
            fileUrl
        }), Strings.format(ResourceStrings.getString(50), new Object[] {
            getName()
        }), 2) == 0;
        if (!confirmed) {
            // Cancelling only updates the status bar; no exception is raised.
            showStatus("", ResourceStrings.getString(1));
            return;
        }
        // Every failure is shown in the status bar first; only NotSerializableException and
        // IOException are rethrown, and other throwables end here.
        try {
            // The stream is buffered in 1024-byte blocks and is closed by serialize(OutputStream).
            serialize(new BufferedOutputStream(VFS.getOutputStream(url), 1024));
            showStatus("", Strings.format(ResourceStrings.getString(53), new Object[] {
                getName(), fileUrl
            }));
        } catch (Throwable throwable) {
            showStatus("", Strings.format(ResourceStrings.getString(21), new Object[] {
                getName(), throwable.getMessage()
            }));
            if (throwable instanceof NotSerializableException)
                throw (NotSerializableException)throwable;
            if (throwable instanceof IOException)
                throw (IOException)throwable;
        }
    }

    // write the current live instance to the given stream as a serialized object
    public void serialize(OutputStream out)
        throws NotSerializableException, IOException
    {
        // Closing the ObjectOutputStream also closes the caller's stream. needsSerialize is
        // cleared only when writeObject returns normally.
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        // When no live instance exists, writeObject writes a null reference.
        objectOut.writeObject(getLiveInstance());
        objectOut.close();
        setNeedsSerialize(false);
    }

    // initialize eventStates based on JbEventSet/JbEvent objects for this component
    synchronized void rebuildEventStates()
    {
        // Adapters are built first so that each state can be paired with its event set's adapter.
        if (eventAdapters == null)
            rebuildEventAdapters();
        // The list is reset even when component is null; the result is an empty list rather than
        // null, so later getters do not rebuild again.
        eventStates = new ArrayList();
        if (component == null)
            return;
        JbEventSet eventSets[] = (JbEventSet[])component.getEventSets();
        for (int i = 0; i < eventSets.length; i++)
        {
            JbEvent events[] = (JbEvent[])eventSets[i].getEvents();
            JbEventAdapter adapter = eventAdapters == null ? null : (JbEventAdapter)eventAdapters.get(eventSets[i]);
            for (int j = 0; j < events.length; j++)
                eventStates.add(new JbEventState(this, events[j], adapter, j));
        }
    }

    /**
     * For each property setting of this subcomponent in the init method, extractName derives an
     * event set name from the setter; each non-null name gets an adapter built from that setting.
     */
    synchronized void rebuildEventAdapters()
    {
        eventAdapters = new HashMap();
        // Without an init method the map stays empty rather than null, so callers do not keep
        // rebuilding.
        if (initMethod == null)
            return;
        CmtPropertySetting[] settings = initMethod.getPropertySettings(this);
        for (int i = 0; i < settings.length; i++)
        {
            JbPropertySetting setting = (JbPropertySetting)settings[i];
            String eventSetName = JbEventSet.extractName(outerComponent.components, setting.property.getWriteMethod(), false);
            if (eventSetName != null)
            {
                JbEventSet eventSet = component.getEventSet(eventSetName);
                // When the name lookup fails, the property name is tried with a trailing "<es>"
                // removed; for example "action<es>" becomes "action".
                if (eventSet == null)
                {
                    String propertyName = setting.property.getName();
                    if (propertyName.endsWith("<es>"))
                        propertyName = propertyName.substring(0, propertyName.length() - 4);
                    eventSet = component.getEventSet(propertyName);
                }
                // A later setting for the same event set replaces the adapter stored by an earlier
                // one.
                eventAdapters.put(eventSet, JbEventAdapter.newEventAdapter(this, eventSet, setting));
            }
        }
    }

    synchronized void rebuildPropertyStates()
    {
        propertyStates = new ArrayList();
        // The field-name state comes first, and only when the outer component resolves this name
        // to a subcomponent.
        if (outerComponent != null && outerComponent.getSubcomponent(getName()) != null)
            propertyStates.add(new FieldNamePropertyState(this));
        JotClass declaredClass = getDeclaredClass();
        // Arrays get only the field-name state, so component is not consulted for them.
        if (declaredClass != null && declaredClass.isArray())
            return;
        // Every property gets a state carrying its recorded setting, or null when it has none;
        // component must be non-null here.
        JbProperty properties[] = (JbProperty[])component.getProperties();
        for (int i = 0; i < properties.length; i++)
        {
            JbPropertyState state = newPropertyState(properties[i]);
            propertyStates.add(state);
        }
    }

    /**
     * Overridable factory, so a subclass can supply its own state type for each property.
     */
    protected JbPropertyState newPropertyState(JbProperty property) {
        return new JbPropertyState(this, property, (JbPropertySetting)propertySettings.get(property));
    }

    public String toString()
    {
        // Produces text such as "button1 (JButton): " followed by Object.toString, with "no comp"
        // in place of the class when component is null.
        return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(getName())))).append(" (").append(component != null ? JotNames.getShortClassName(component.getName()) : "no comp").append("): ").append(super.toString())));
    }

    // release references held by this component
    public void release()
    {
        // Drops the live object and the container cache before the rest of the state is released.
        releaseLiveInstance();
        if (propertyStates != null){
            // The states may still be referenced elsewhere, so their back-reference to this
            // subcomponent is cleared.
            for(int i = 0; i < propertyStates.size(); i++){
                Object state = propertyStates.get(i);
                if (state instanceof JbPropertyState)
                    ((JbPropertyState)state).subcomponent = null;
                else
                if (state instanceof FieldNamePropertyState)
                    ((FieldNamePropertyState)state).subcomponent = null;
            }
        }
        propertyStates = null;
        eventAdapters = null;
        eventStates = null;
        // The collections are emptied in place, while the null caches are rebuilt lazily on next
        // access.
        propertySettings.clear();
        methodCalls.clear();
        arrayAssignments.clear();
    }

    /**
     * instantiationAttempted stays set, so once an attempt has been made, getLiveInstance will not
     * rebuild the object after this call.
     */
    public void releaseLiveInstance()
    {
        liveInstance = null;
        containerCache = null;
    }

    // while 'this' is being instantiated, read this subcomponent's value from the
    // matching field of the live 'this' instance
    private int resolveLiveThisInstance()
    {
        if (JbComponent.isInstantiatingThis())
        {
            // The outer component's subcomponent is looked up with a null name and acts as the
            // holder of the live outer object.
            JbSubcomponent outerSub = (JbSubcomponent)getOuterComponent().getSubcomponent(null);
            Object outerObj = outerSub == null ? null : outerSub.getLiveInstance();
            if (outerObj != null && outerSub.isLiveThis())
            {
                JotClass rootClass = outerSub.component.sourceType;
                Field field = null;
                Field fields[] = null;
                try
                {
                    // The outer class is loaded by its dotted name through the outer packages, and
                    // the field is found by this subcomponent's name.
                    String clname = JotNames.typeToDotSignature(rootClass.getName());
                    Class cls = outerSub.component.components.getPackages().loadClass(clname);
                    fields = cls.getDeclaredFields();
                    for (int i = 0; i < fields.length; i++);
                    field = ReflectionUtil.findField(cls, getName());
                }
                catch (Exception exception) { }
                // A class load failure or a missing field both yield LIVE_FIELD_NOT_FOUND.
                if (field == null)
                    return LIVE_FIELD_NOT_FOUND;
                try
                {
                    // A successful read returns LIVE_FROM_FIELD even when the field holds null,
                    // and getLiveInstance then returns that null without instantiating anything.
                    liveInstance = field.get(outerObj);
                    return LIVE_FROM_FIELD;
                }
                catch (Exception ex) { }
                return LIVE_FIELD_NOT_FOUND;
            }
            return LIVE_NOT_FROM_THIS;
        }
        return LIVE_NOT_FROM_THIS;
    }

    // create and initialize the real component instance
    public Object getLiveInstance()
    {
        // Only one attempt is made per object; later calls return the cached result, which may be
        // null.
        if (liveInstance == null && !instantiationAttempted)
        {
            instantiationAttempted = true;
            if (JbComponent.isInstantiatingThis() && resolveLiveThisInstance() == LIVE_FROM_FIELD)
                return liveInstance;
            String shortMessage = "";
            Throwable cause = null;
            boolean hasInitExpression = false;
            boolean showException = true;
            try
            {
                JotExpression initializer = getInitializer();
                JotClass declaredClass = getDeclaredClass();
                java.lang.String classType = declaredClass.getName();
                // The expression cases are tried in a fixed order. A constant is evaluated against
                // the declared class name. A new expression builds an array and replays its
                // element assignments, or else is evaluated directly. A method call named
                // getBundle becomes a project resource, and any other expression is evaluated
                // against the declared type's name.
                if (initializer != null)
                {
                    hasInitExpression = true;
                    if (initializer.isConstant())
                        liveInstance = JbValue.getValue(initializer, classType, getOuterComponent(), initMethod);
                    else
                    if (initializer.getNew() != null)
                    {
                        JotNew newExpression = initializer.getNew();
                        if (getDeclaredClass().isArray())
                        {
                            liveInstance = JbValue.getValue(initializer, getDeclaredClass().getType().getName(), getOuterComponent(), initMethod);
                            for (int j = 0; j < arrayAssignments.size(); j++)
                            {
                                JotAssignment elementAssignment = (JotAssignment)arrayAssignments.get(j);
                                java.lang.Object value;
                                try
                                {
                                    // Each element value is evaluated against the live class name
                                    // and its index as an int; a failing element only prints a
                                    // message, and the remaining elements are still applied.
                                    value = JbValue.getValue(elementAssignment.getRHS(), getLiveClass().getName(), getOuterComponent(), initMethod);
                                    int index = ((Integer)JbValue.getValue(((JotSubscript)elementAssignment.getLHS()).getIndex(), "int", getOuterComponent(), initMethod)).intValue();
                                    if (classType.equals("int"))
                                        Array.setInt(liveInstance, index, ((Integer)value).intValue());
                                    else
                                        Array.set(liveInstance, index, value);
                                }
                                catch (Exception exception)
                                {
                                    System.err.println(String.valueOf(String.valueOf(ResourceStrings.getString(27))).concat(String.valueOf(String.valueOf(elementAssignment.getText()))));
                                }
                            }

                        } else
                        {
                            newExpression.getArguments();
                            liveInstance = JbValue.getValue(initializer, classType, getOuterComponent(), initMethod);
                        }
                    } else
                        if (initializer.getMethodCall() != null) {
                            if (liveInstance == null && initializer.getMethodCall().getMethodName().equals("getBundle"))
                            {
                                // The first argument of getBundle is evaluated as the bundle name;
                                // the resource is registered in the outer component's map under
                                // this subcomponent's name.
                                String bundleName = (String)JbValue.getValue(initializer.getMethodCall().getArguments()[0], "java.lang.String", getOuterComponent(), initMethod);
                                JbResource resource = outerComponent.getResource(outerComponent.components.getProject(), bundleName, false);
                                if (resource != null)
                                    outerComponent.addResourceToMap(bundleName, resource, getName());
                                // A missing resource leaves liveInstance null, so the class
                                // instantiation below still runs.
                                liveInstance = resource;
                            } else {
                                liveInstance = JbValue.getValue(initializer, classType, getOuterComponent(), initMethod);
                            }
                        } else {
                            liveInstance = JbValue.getValue(initializer, getDeclaredClass().getType().getName(), getOuterComponent(), initMethod);
                        }
                }
                if (liveInstance == null) // no initializer, or couldn't do anything with it.
                {
                    // Returns before any instantiation; because the attempt flag is already set,
                    // later calls also return null.
                    if ("javax.swing.ImageIcon".equals(classType))
                    {
                        // no design time instance is created for image icons
                        return null;
                    }
                    // The live class is used only when it is set and is not the declared class
                    // itself.
                    boolean useLiveType = liveClass != null & liveClass != declaredClass;
                    if (useLiveType)
                        classType = liveClass.getName();
                    JBClassLoader loader = ((JBPackages)outerComponent.components.getPackages()).getLoader(classType);
                    // The static flag is true while instantiation runs and is cleared after the
                    // try for every outcome.
                    designTimeInstantiation = true;
                    // When an initializer existed but evaluated to null, a failure of this
                    // fallback instantiation is not reported.
                    if (hasInitExpression)
                        showException = false;
                    liveInstance = instantiateClass(loader, classType);
                }
                // States are built after instantiation, and each JbPropertyState reapplies its
                // setting to the new object; a failing setting is skipped so the others still
                // apply.
                if (propertyStates == null)
                    rebuildPropertyStates();
                int count = propertyStates.size();
                for (int i = 0; i < count; i++)
                    try
                    {
                        CmtPropertyState state = (CmtPropertyState)propertyStates.get(i);
                        if (state instanceof JbPropertyState) {
                            ((JbPropertyState)state).reapplySetting();
                        }
                    }
                    catch (Exception ex) { }

            }
            catch (NoSuchMethodException nsmex) {
                // Each handler below turns the failure into a short message plus a cause for the
                // report at the end.
                shortMessage = nsmex.getMessage();
                cause = nsmex;
            }
            catch (ClassNotFoundException cnfex)
            {
                // Only this branch leaves cause null. The nested exception's message is used, and
                // an IllegalAccessException, nested or named in the message text, is replaced by a
                // fixed resource message.
                Throwable nested = cnfex.getException();

                if (nested != null) {
                    shortMessage = nested.getMessage();
                    if (nested instanceof IllegalAccessException) {
                        shortMessage = ResourceStrings.getString(0);
                    }
                } else {
                    shortMessage = cnfex.getMessage();
                    if (shortMessage.indexOf("IllegalAccessException") > 0) {
                        shortMessage = ResourceStrings.getString(0);
                    } else if (shortMessage.indexOf("InstantiationException") > 0) {
                        JotClass declaredClass = getDeclaredClass();
                        if (declaredClass.isInterface())
                            shortMessage = ResourceStrings.getString(3);
                        else if ((declaredClass.getModifiers() & Modifier.ABSTRACT) != 0)
                            shortMessage = ResourceStrings.getString(2);
                        else if (declaredClass.getConstructor(new JotClass[0]) == null)
                            shortMessage = ResourceStrings.getString(33);
                    }
                }
            } catch (IllegalAccessException iaex) {

                shortMessage = ResourceStrings.getString(0);
                cause = iaex;
            } catch (InstantiationException iaex) {
                shortMessage = iaex.getMessage();
                cause = iaex;
            } catch (IOException ioex) {
                cause = ioex;
                shortMessage = ioex.getMessage();
            } catch (Exception exception) {
                cause = exception;
                shortMessage = exception.getMessage();
            } catch (Throwable throwable) {
                cause = throwable;
                shortMessage = throwable.getMessage();
            }
            designTimeInstantiation = false;
            // The error is reported at most once, through the outer component's reportError,
            // formatted with the subcomponent name and the short message.
            if (liveInstance == null && showException)
            {
                String message;
                message = Strings.format(ResourceStrings.getString(28), new String[] {
                    getName(), shortMessage
                });
                addDesignerMessage(message, cause);
            }
        }
        return liveInstance;
    }

    /**
     * With reportProblems false, the method returns only the cache and never attempts
     * instantiation, so it may return null before the first attempt.
     */
    public Object getLiveInstance(boolean reportProblems)
    {
        if (reportProblems)
            return getLiveInstance();
        else
            return liveInstance;
    }

    /**
     * Leaves instantiationAttempted untouched; the container cache is cleared so that
     * getAsContainer derives a new one from this value.
     */
    public void setLiveInstance(Object value) {
        liveInstance = value;
        containerCache = null;
    }

    /**
     * A type name containing "[]" after its first character is built by instantiateArray.
     * Otherwise RuntimeClassLoader.createInstance is tried first. Only a NoSuchMethodError leads to the fallbacks.
     */
    Object instantiateClass(ClassLoader loader, java.lang.String classType)
        throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, InstantiationException, IOException
    {
        if (classType.indexOf("[]") > 0)
            return instantiateArray(loader, classType);
        // Failures of createInstance other than NoSuchMethodError propagate to the catch blocks in
        // getLiveInstance.
        try {
            if (classType.indexOf("[]") < 0)
                return RuntimeClassLoader.createInstance(loader, classType);
            else
                return loader.loadClass(classType).newInstance();
        }
        catch (NoSuchMethodError err)
        {
            // The fallback prints a warning, loads the class and tries its no-argument
            // constructor, then tries each public constructor in turn; the first one that succeeds
            // wins.
            java.lang.System.err.println(Strings.format(ResourceStrings.getString(34), new String[] {
                    classType, getName()
            }));
            Object obj1 = null;
            Object obj2 = null;
            Class cls;
            try {
                cls = loader.loadClass(classType);
            } catch (java.lang.Throwable throwable) {
                // A load failure is rethrown as a new NoSuchMethodError, which getLiveInstance
                // catches as a Throwable.
                throw new NoSuchMethodError();
            }

            try {
                return cls.newInstance();
            }
            catch (java.lang.Throwable t0)
            {
                if (cls != null)
                {
                    try
                    {
                        Object blankargs[] = null;
                        Constructor constructors[] = cls.getConstructors();
                        for (int i = 0; i < constructors.length; i++)
                        {
                            Class arg[] = constructors[i].getParameterTypes();
                            for (int j = 0; j < arg.length; j++);
                            try
                            {
                                Object args[] = new Object[arg.length];
                                // Each argument is built from its parameter class's no-argument
                                // constructor; for example, (String, ArrayList) receives new
                                // String() and new ArrayList(), while a primitive parameter such
                                // as int makes newInstance throw, so that constructor is skipped.
                                for (int j = 0; j < arg.length; j++)
                                    args[j] = arg[j].newInstance();
                                try
                                {
                                    return constructors[i].newInstance(args);
                                }
                                catch (java.lang.Throwable throwable2) { }
                            }
                            catch (java.lang.Throwable throwable1) { }
                        }
                    }
                    catch (java.lang.Throwable throwable3) { }
                }
                // When every constructor fails, the result is a NoSuchMethodException without a
                // message.
                throw new NoSuchMethodException();
            }
        }
    }

    /**
     * Builds the array from the initializer's new expression when there is one. Otherwise it loads
     * the element class named by the text before the first '[' and passes the dimension count of
     * the full type name to createArray; for example, "java.lang.String[][]" loads
     * "java.lang.String".
     */
    Object instantiateArray(ClassLoader loader, java.lang.String classType)
        throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, InstantiationException, IOException
    {
        Object array = null;
        JotExpression initializer = getInitializer();
        if (initializer != null && initializer.getNew() != null) {
            array = JbValue.createNewArray(initializer.getNew(), outerComponent);
        } else {
            int brac = classType.indexOf('[');
            String cls = brac < 0 ? classType : classType.substring(0, brac);
            Class component = loader.loadClass(cls);
            array = JbValue.createArray(null, JotArrayClass.getDimensions(classType), component, cls, outerComponent);
        }
        return array;
    }

    /**
     * Looks the setting up by property name in the init method; the call does nothing without an
     * init method or a matching setting.
     */
    public void removePropertySetting(String name)
    {
        if (initMethod != null)
        {
            CmtPropertySetting propertysetting = initMethod.getPropertySetting(this, name);
            if (propertysetting != null)
                initMethod.removePropertySetting(propertysetting);
        }
    }

    /**
     * Asks the outer component to prepare an init method, then prefers the method owning the first
     * recorded call; the setting is added to initMethod, so initMethod must be non-null at that
     * point.
     */
    public CmtPropertySetting addPropertySetting(CmtProperty property, java.lang.String valueExpression)
    {
        if (initMethod == null)
            outerComponent.prepareInitMethod();
        if (methodCalls != null && methodCalls.size() > 0)
            initMethod = (JbMethod)((JbMethodCall)methodCalls.get(0)).getMethod();
        return initMethod.addPropertySetting(null, this, property, valueExpression);
    }

    /**
     * An existing mapping for the property is replaced. For a property new to this subcomponent,
     * its setter name is registered in the component's setter map unless that name is already
     * present, so the first property for a given setter name is kept.
     */
    public void mapPropertySettings(CmtProperty property, CmtPropertySetting setting)
    {
        if (propertySettings.get(property) != null)
            propertySettings.remove(property);
        else if (((JbComponent)this.getComponent()).propertySetterMap.get(property.getWriteMethod().getName()) == null)
            ((JbComponent)this.getComponent()).propertySetterMap.put(property.getWriteMethod().getName(), property);
        propertySettings.put(property, setting);
    }

    /**
     * Returns null when there is no init method.
     */
    public CmtPropertySetting getPropertySetting(java.lang.String name)
    {
        return initMethod == null ? null : initMethod.getPropertySetting(this, name);
    }

    /**
     * The component's default event index is checked against the event array; a negative or
     * out-of-range index gives null, and otherwise the state is found by event name. component
     * must be non-null.
     */
    public CmtEventState getDefaultEventState()
    {
        int i = component.getDefaultEventIndex();
        if (i >= 0)
        {
            CmtEvent[] events = component.getEvents();
            if (i < events.length) {
                return getEventState(events[i].getName());
            }
        }
        return null;
    }

    /**
     * Linear search by event name; the first match wins.
     */
    public CmtEventState getEventState(java.lang.String name)
    {
        if (eventStates == null)
            rebuildEventStates();
        for (int i = 0; i < eventStates.size(); i++)
        {
            JbEventState state = (JbEventState)eventStates.get(i);
            if (state.event.getName().equals(name))
                return state;
        }

        return null;
    }

    /**
     * The array is created as JbEventState[], and since arrays are covariant, the cast of
     * toArray's result to CmtEventState[] succeeds.
     */
    public CmtEventState[] getEventStates()
    {
        if (eventStates == null)
            rebuildEventStates();
        JbEventState states[] = new JbEventState[eventStates.size()];
        return (CmtEventState[])eventStates.toArray(states);
    }

    public void fixupEventAdapters()
    {
        if (eventAdapters == null)
            rebuildEventAdapters();
        java.lang.Object obj;
        // The loop body fetches each adapter and the update clause calls fixupEventSets on it, so
        // every cached adapter is processed once before the component fires its change notice.
        for (Iterator iterator = eventAdapters.values().iterator(); iterator.hasNext(); ((JbEventAdapter)obj).fixupEventSets())
            obj = iterator.next();
        ((JbComponent)this.getComponent()).fireSubcomponentChanged(this);
    }

    /**
     * Removes each event's handler through its adapter, then drops both caches so the next access
     * rebuilds them from the source.
     */
    void detachEventStates()
    {
        if (eventStates == null)
            rebuildEventStates();
        for (Iterator iterator = eventStates.iterator(); iterator.hasNext();)
        {
            JbEventState state = (JbEventState)iterator.next();
            if (state.adapter != null)
                state.adapter.removeEventHandler(state.event);
        }

        eventStates = null;
        eventAdapters = null;
    }

    /**
     * Takes a snapshot in the map's iteration order, which a HashMap does not define.
     */
    public JbEventAdapter[] getEventAdapters()
    {
        if (eventAdapters == null)
            rebuildEventAdapters();
        JbEventAdapter adapters[] = new JbEventAdapter[eventAdapters.size()];
        int i = 0;
        for (Iterator iterator = eventAdapters.values().iterator(); iterator.hasNext();)
            adapters[i++] = (JbEventAdapter)iterator.next();

        return adapters;
    }

    /**
     * On first request for an event set, creates and caches an adapter that has no setting.
     */
    public JbEventAdapter getEventAdapter(JbEvent event)
    {
        if (eventAdapters == null)
            rebuildEventAdapters();
        JbEventAdapter adapter= (JbEventAdapter)eventAdapters.get(event.eventSet);
        if (adapter == null)
        {
            adapter = JbEventAdapter.newEventAdapter(this, event.eventSet, null);
            eventAdapters.put(event.eventSet, adapter);
        }
        return adapter;
    }

    public void firePropertyChange(String name, Object old, Object value)
    {
        propertyChangeSupport.firePropertyChange(name, old, value);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Works on the lazily built list; a later rebuild replaces the list and discards this change.
     */
    public void removePropertyState(CmtPropertyState property)
    {
        if (propertyStates == null)
            rebuildPropertyStates();
        propertyStates.remove(property);
    }

    /**
     * Added states last only until the next rebuild of the list.
     */
    public void addPropertyState(CmtPropertyState property)
    {
        if (propertyStates == null)
            rebuildPropertyStates();
        propertyStates.add(property);
    }

    /**
     * The default property index is checked the same way as the default event; component must be
     * non-null.
     */
    public CmtPropertyState getDefaultPropertyState()
    {
        int i = component.getDefaultPropertyIndex();
        if (i >= 0)
        {
            CmtProperty[] properties = component.getProperties();
            if (i < properties.length)
                return getPropertyState(properties[i].getName());
        }
        return null;
    }

    /**
     * The first state whose property name matches is returned, and this includes the field-name
     * state.
     */
    public CmtPropertyState getPropertyState(String name)
    {
        if (propertyStates == null)
            rebuildPropertyStates();
        for (int i = 0; i < propertyStates.size(); i++)
        {
            CmtPropertyState state = (CmtPropertyState)propertyStates.get(i);
            if (state.getProperty().getName().equals(name))
                return state;
        }

        return null;
    }

    public CmtPropertyState[] getPropertyStates()
    {
        if (propertyStates == null)
            rebuildPropertyStates();
        CmtPropertyState states[] = new CmtPropertyState[propertyStates.size()];
        return (CmtPropertyState[])propertyStates.toArray(states);
    }

    /**
     * With a declaration, the new declaration is created in the target scope with the same type
     * and name before the old one is removed from its previous scope. A scope other than 1 or 2
     * creates nothing, leaving the declaration null. Without a declaration, only the scope number
     * changes.
     */
    public void setScope(int scope)
    {
        if (scope != this.scope)
        {
            if (declaration != null)
            {
                JotVariableDeclaration newDeclaration;
                if (scope == 1)
                    newDeclaration = outerComponent.sourceClass.addField(null, false, declaration.getType().getName(), declaration.getName());
                else if (scope == 2)
                    newDeclaration = initMethod.methodSource.getCodeBlock().addVariableDeclaration(null, false, declaration.getType().getName(), declaration.getName());
                else
                    newDeclaration = null;
                // Removing a scope-1 declaration casts it to JotField, so a declaration held at
                // that scope must be a field.
                if (this.scope == 1)
                    outerComponent.sourceClass.removeField((JotField)declaration);
                else if (this.scope == 2)
                    initMethod.methodSource.getCodeBlock().removeVariableDeclaration(declaration);
                declaration = newDeclaration;
            }
            this.scope = scope;
        }
    }

    public int getScope()
    {
        return scope;
    }

    public CmtMethodSource getInitMethod()
    {
       return initMethod;
    }

    public CmtComponentSource getOuterComponent()
    {
        return outerComponent;
    }

    /**
     * The result is taken from the component's type, then the declared type, then the
     * declaration's variable type, and is memoized once found.
     */
    public JotClass getComponentType()
    {
        if (componentType == null)
            if (component != null)
                componentType = component.getType();
            else
            if (declaredType != null)
                componentType = declaredType;
            else
            if (declaration != null) {
                JotType type = declaration.getType();
                if (type != null)
                    componentType = type.getJotClass();
            }
        return componentType;
    }

    public CmtComponent getComponent()
    {
        return component;
    }

    /**
     * The result is taken from liveClass, then the component's live type, then the declaration's
     * type class; any Throwable along the way yields null.
     */
    public JotClass getLiveClass()
    {
        try
        {
            return liveClass != null ? liveClass : component != null ? component.getLiveType() : declaration != null ? declaration.getType().getJotClass() : null;
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    /**
     * Stays null when neither a declared type nor a component was given.
     */
    public JotClass getDeclaredClass()
    {
        if (declaredType == null && component != null)
            declaredType = component.getType();
        return declaredType;
    }

    /**
     * The resolved class is used at the next instantiation when it differs from the declared
     * class; an existing live instance is kept.
     */
    public void setLiveClass(java.lang.String newName)
    {
        liveClass = outerComponent.components.getPackages().getClass(newName, 1);
    }

    /**
     * "this" cannot be renamed: without a declaration the call does nothing. After a rename, the
     * outer component's subcomponent map is cleared.
     */
    public void setName(java.lang.String name)
    {
        if (declaration != null)
        {
            declaration.setName(name);
            outerComponent.clearSubcomponentMap();
        }
    }

    public java.lang.String getSourceName()
    {
        return getName();
    }

    public java.lang.String getName()
    {
        return declaration != null ? declaration.getName() : "this";
    }

    public void addImport(java.lang.String importName)
    {
        outerComponent.sourceFile.addImport(importName);
    }

    public JotVariableDeclaration getDeclaration()
    {
        return declaration;
    }

    // checks whether the subcomponents referenced by valueSource are available in the
    // target component; missing ones are added there when addSubcomponent is set
    boolean checkReferencedSubcomponent(String valueSource, HashMap declaredNames, boolean addSubcomponent, CmtComponentSource outerComponent)
    {
        boolean isOK = true;
        if (declaredNames == null)
            return isOK;
        StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(valueSource));
        boolean isNew = false;
        try
        {
            // StreamTokenizer marks the end of input with -1 and a word token with -3.
            while (tokenizer.nextToken() != -1)
                if (tokenizer.ttype == -3)
                {
                    if (tokenizer.sval.equals("new"))
                    {
                        isNew = true;
                        continue;
                    }
                    if (!isNew)
                    {
                        CmtSubcomponent referenced = this.outerComponent.getSubcomponent(tokenizer.sval);
                        if (referenced != null && declaredNames.get(tokenizer.sval) == null && outerComponent.getSubcomponent(tokenizer.sval) == null)
                            if (addSubcomponent)
                            {
                                JbSubcomponent added = (JbSubcomponent)outerComponent.addSubcomponent(referenced.getComponent().getType().getName(), referenced.getName(), referenced.getScope());
                                // Scanning stops at the first missing reference, whether it was
                                // added or rejected.
                                break;
                            }
                            else
                            {
                                isOK = false;
                                break;
                            }
                    }
                    isNew = false;
                }

        }
        catch (Exception exception)
        {
            // A tokenizer failure is printed, and the result keeps whatever value it had at that
            // point.
            exception.printStackTrace();
        }
        return isOK;
    }

    public boolean isFromLiveThis() {
        return fromLiveThis;
    }

    public void setLiveThis(boolean liveThis) {
        this.liveThis = liveThis;
    }

    /**
     * Sets the static flag shared by all subcomponents and returns the new value.
     */
    public static boolean setIsDesignTimeInstantiation(boolean designTime) {
        designTimeInstantiation = designTime;
        return designTimeInstantiation;
    }

    public static boolean isDesignTimeInstantiation() {
        return designTimeInstantiation;
    }

    public CmtMethodCall[] getMethodCalls()
    {
        JbMethodCall calls[] = new JbMethodCall[methodCalls.size()];
        return (CmtMethodCall[])methodCalls.toArray(calls);
    }

    /**
     * Each added call re-points initMethod at its own method, so the most recently added call
     * decides the init method.
     */
    public void addMethodCall(JbMethodCall jbMethodCall)
    {
        initMethod = (JbMethod)jbMethodCall.getMethod();
        methodCalls.add(jbMethodCall);
    }

    public boolean isLiveThis() {
        return liveThis;
    }

    /**
     * Copies this subcomponent into sourceComponent. It returns null when the target already has
     * this name or when this is the undeclared "this" subcomponent. Otherwise it adds a
     * subcomponent with the same type, name and scope and copies the initializer. Property
     * settings are replayed when their references pass checkReferencedSubcomponent, and
     * non-setting method calls when their subcomponent arguments exist or can be added.
     */
    public CmtSubcomponent copy(CmtComponentSource sourceComponent, HashMap declaredNames, boolean addSubcomponent)
    {
        if (sourceComponent.getSubcomponent(this.getName()) != null)
            return null;
        if (this.getDeclaration() == null)
            return null;
        JbSubcomponent jbCopy = (JbSubcomponent)sourceComponent.addSubcomponent(this.component.getType().getName(), this.getName(), scope);
        // initE is the assignment's right side when there is one, otherwise the declaration's
        // initializer.
        JotSourceElement initE = getInitializer();
        if (initE != null)
        {
            // When the declaration has no initializer, the text came from the assignment, and the
            // copy's initializer is cleared only when that text does not contain "this".
            if (this.declaration.getInitializer() == null)
            {
                if ((assignment != null) && (initE.getText().indexOf("this") == -1))
                    jbCopy.setInitializer(null);
            }
            else
                jbCopy.setInitializer(initE.getText());
            // Assignment text containing "this" anywhere, such as "new Foo(this)", is not copied
            // as an assignment.
            if ((assignment != null) && (initE.getText().indexOf("this") == -1))
                jbCopy.setAssignment(initE.getText());
        }
        if (initMethod != null)
        {
            ((JbComponent)sourceComponent).prepareInitMethod();
            CmtPropertySetting[] settings = this.initMethod.getPropertySettings(this);
            for (int i = 0; i < settings.length; i++)
            {
                String valueSource = settings[i].getValueSource();
                if (checkReferencedSubcomponent(valueSource, declaredNames, addSubcomponent, sourceComponent))
                    jbCopy.addPropertySetting(settings[i].getProperty(), valueSource);
            }

            // The copy's states are rebuilt so they pick up the settings just added.
            if (settings.length > 0)
                jbCopy.rebuildPropertyStates();
            CmtMethodCall[] methodCalls = this.initMethod.getMethodCalls();
            CmtValue lastCmtValue = null;
            int methodCallsCount = 0;
            label0:
            for (int i = 0; i < methodCalls.length; i++)
            {
                // Only calls on this subcomponent are copied, and property settings are skipped
                // because they were replayed above.
                if (methodCalls[i].getSubcomponent() != this)
                    continue;
                CmtValue cmtValues[] = methodCalls[i].getArguments();
                if (methodCalls[i].isASetting())
                    continue;
                for (int j = 0; j < cmtValues.length; j++)
                {
                    // Without declaredNames, arguments are not checked.
                    if (declaredNames == null)
                        continue;
                    CmtSubcomponent argumentSub = cmtValues[j].getSubcomponent();
                    if (argumentSub != null)
                    {
                        String subcomponentName = argumentSub.getName();
                        // An argument subcomponent missing from both declaredNames and the target
                        // is added when addSubcomponent is set; otherwise the whole call is
                        // skipped.
                        if (declaredNames.get(subcomponentName) == null && sourceComponent.getSubcomponent(subcomponentName) == null)
                        {
                            if (addSubcomponent)
                                sourceComponent.addSubcomponent(argumentSub.getComponent().getType().getName(), subcomponentName, argumentSub.getScope());
                            else
                                continue label0;
                        }
                    }
                }

                // The call is added to the target's init method prepared above. Each argument is
                // chained after the previous one to keep the order, and is copied by name if it is
                // a subcomponent and by text otherwise.
                CmtMethodCall addedCall = ((JbComponent)sourceComponent).initMethod.addMethodCall(jbCopy, methodCalls[i].getMethodName());
                lastCmtValue = null;
                methodCallsCount++;
                for (int j = 0; j < cmtValues.length; j++)
                   lastCmtValue = addedCall.addArgument(lastCmtValue, false, cmtValues[j].getSubcomponent() == null ? cmtValues[j].getText() : cmtValues[j].getSubcomponent().getName());
            }

        }
        return jbCopy;
    }

    void showStatus(String method, String message)
    {
        // The status text is the method and the message joined by a space; callers here pass "" as
        // the method, so the text begins with a space.
        Browser.getActiveBrowser().getStatusView().setText(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(method)))).append(" ").append(message))));
    }

    public void addDesignerMessage(String message, Throwable throwable)
    {
        outerComponent.reportError(message, throwable);
    }

    /**
     * Delegates to the five-argument constructor, then sets declaredType, so getDeclaredClass no
     * longer falls back to component.getType().
     */
    public JbSubcomponent(JbComponent outerComponent, JbComponent component, JotVariableDeclaration variableDeclaration, JbMethod initMethod, int scope, JotClass declaredType)
    {
        this(outerComponent, component, variableDeclaration, initMethod, scope);
        this.declaredType = declaredType;
    }

    /**
     * The flags are reset explicitly; the type, states and live object are all filled lazily
     * later.
     */
    public JbSubcomponent(JbComponent outerComponent, JbComponent component, JotVariableDeclaration variableDeclaration, JbMethod initMethod, int scope)
    {
        liveThis = false;
        instantiationAttempted = false;
        fromLiveThis = false;
        this.outerComponent = outerComponent;
        this.component = component;
        declaration = variableDeclaration;
        this.initMethod = initMethod;
        this.scope = scope;
    }
}
