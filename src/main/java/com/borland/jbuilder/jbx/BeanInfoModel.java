/*
 * Keeps the editable model behind a bean-editing view: the bean's properties, events, property
 * editors, icon names and EJB role, exposed to the view as Swing table and list models.
 * initializeData drives loading: it checks the source timestamp, resets role flags, builds the
 * models and calls BeanInfoSupport.readNode with this model. It then merges attributes from the
 * previous in-memory list or the saved .jbx file, sorts the properties and fills the tables. Edits
 * then come back through tableChanged, which maps each table row to a property via rowIndexes and
 * rewrites source through PropertyCodeGenerator, ChangeSupportGenerator and BeanInfoSupport,
 * setting dirty. savePropertyFile writes the user-set attributes and icon names back to the .jbx
 * file.
 */
package com.borland.jbuilder.jbx;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.FieldColumnMap;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.ejb.generator.EntityBeanGenerator;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Registers itself on its own property and BeanInfo table models so cell edits reach tableChanged;
 * it is also added as a listener on the events and editor lists, but those callbacks do nothing.
 */
class BeanInfoModel implements TableModelListener, ListDataListener {

    /**
     * Lazily filled caches for the String and Boolean Class objects returned by the inner table
     * models' getColumnClass.
     */
    static Class stringClass;
    static Class booleanClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * getColumnClass can call this without declaring or catching anything.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Adds a parameter named and typed after the property; when assigned is true it also adds a
     * statement copying it into the field, e.g. property count of type int gives parameter int
     * count and the statement this.count = count.
     */
    private void addPropertyParameter(JotMethodSource target, PropertyInfo prop,
                                      boolean assigned) {
        target.addParameter(null, false, prop.type, prop.name);
        if (assigned) {
            String assign = "this." + prop.name + " = " + prop.name;
            target.getCodeBlock().addStatement(null, false, assign);
        }
    }

    /**
     * Only a name with no package part is looked up through the package manager in the context of
     * the given source file and replaced by the resolved class's name. Already qualified names,
     * and any name whose lookup throws, come back unchanged, so comparisons fall back to the text
     * as written.
     */
    private String qualifyClassName(JotSourceFile source, String className) {
        try {
            String classPackage = JotNames.getPackageFromFullClassName(className);
            if ("".equals(classPackage)) {
                JotClass mainClass = packages.getClass(source, className, 0);
                className = mainClass.getName();
            }
        }
        catch (Exception e) {}
        return className;
    }

    /**
     * For each ejbCreate recorded on the property, scans the candidate methods for ones named
     * methodName with the same return type and the same parameter types in order. All type names
     * go through qualifyClassName, so a short name and its qualified form compare equal. Only
     * JotMethodSource instances qualify, which are the methods that can be edited. The result has
     * one entry per match found.
     */
    private JotMethodSource[] findMatchingMethods(JotSourceFile source, PropertyInfo prop,
                                                  JotMethod[] matchingMethods,
                                                  String methodName) {
        Vector matchingResults = new Vector();

        // find matching ejbCreate methods
        for (int i = 0; i < prop.ejbCreates.size(); i++) {
            JotMethod targetMethod = ((EjbCreateInfo) prop.ejbCreates.get(i)).getJotMethod();
            String returnName = targetMethod.getReturnType().getName();
            returnName = qualifyClassName(source, returnName);

            for (int k = 0; k < matchingMethods.length; k++) {
                JotMethod currentMethod = matchingMethods[k];

                // The cheap checks run first. Requiring equal parameter counts lets the loop below
                // index both parameter arrays with the same j.
                if (!(currentMethod instanceof JotMethodSource) ||
                    !currentMethod.getName().equals(methodName) ||
                    !returnName.equals(qualifyClassName(source,
                                                        currentMethod.getReturnType().getName())) ||
                    currentMethod.getParameterTypes().length !=
                    targetMethod.getParameterTypes().length)
                    continue;

                // length check made parameter match loop easy
                boolean matches = true;
                // The first differing parameter type rejects the candidate; a method with no
                // parameters matches as soon as name and return type agree.
                for (int j = 0; j < currentMethod.getParameterTypes().length; j++) {
                    String sourceTypeName = targetMethod.getParameterTypes()[j].getType().getName();
                    sourceTypeName = qualifyClassName(source, sourceTypeName);
                    String testTypeName = currentMethod.getParameterTypes()[j].getType().getName();
                    testTypeName = qualifyClassName(source, testTypeName);

                    if (!sourceTypeName.equals(testTypeName)) {
                        matches = false;
                        break;
                    }
                }

                if (matches)
                    matchingResults.addElement(currentMethod);
            }
        }

        // return result
        JotMethodSource[] results = new JotMethodSource[matchingResults.size()];
        // Copies into an array sized from the vector, so the caller gets an empty array, not null,
        // when nothing matched.
        matchingResults.toArray(results);
        return results;
    }

    /**
     * Walks up the parent chain and returns the first JotMethodSource found; it returns null when
     * the expression is not nested inside any method.
     */
    private JotMethodSource getEnclosingMethod(JotExpression jote) {
        JotSourceElement parent = jote.getParent();
        while (parent != null) {
            if (parent instanceof JotMethodSource)
                return (JotMethodSource) parent;

            parent = parent.getParent();
        }

        return null;
    }

    /**
     * Appends the property as a new trailing parameter to every given method. When usePrePost is
     * set, it also inserts the field assignment relative to the method's first statement, or with
     * a null anchor when the body is empty. Methods collected in instanceMethods are left without
     * the assignment.
     */
    private void addParameterToMethods(JotSourceFile sourceFile, JotMethodSource[] methods,
                                       PropertyInfo prop, boolean usePrePost) {

        Vector instanceMethods = new Vector();

        for (int k = 0; k < methods.length; k++) {
            // no field references are collected, so this inner loop never runs
            JotExpression[] expressions = new JotExpression[0];
            for (int m = 0; m < expressions.length; m++) {
                JotMethodSource enclosing = getEnclosingMethod(expressions[m]);
                boolean isInstanceMethod = false;
                if (enclosing != null) {
                    for (int n = 0; n < methods.length; n++)
                        if (methods[n].equals(enclosing)) {
                            instanceMethods.addElement(enclosing);
                            isInstanceMethod = true;
                            break;
                        }
                }

                if (!isInstanceMethod) {
                    EntityBeanGenerator.getDefaultValue(prop.type);
                }
                else {
                    String value = prop.name;
                }
            }
        }
        // ejbCreate methods get both the parameter and the field assignment (usePrePost true).
        // ejbPostCreate methods only get the parameter, so their signatures keep lining up with
        // ejbCreate.
        for (int i = 0; i < methods.length; i++) {
            methods[i].addParameter(null, false, prop.type, prop.name);
            if (usePrePost && !instanceMethods.contains(methods[i])) {
                String assign = "this." + prop.name + " = " + prop.name;
                JotStatement[] statements = methods[i].getCodeBlock().getStatements();
                JotStatement firstStatement = null;
                if (statements.length > 0) {
                    firstStatement = statements[0];
                }
                methods[i].getCodeBlock().addStatement(firstStatement, true, assign);
            }
        }
    }

    /**
     * Opens the bean class source, finds the ejbCreate and ejbPostCreate methods whose signatures
     * match the property's recorded ejbCreates, extends them, then commits and releases the file.
     * Both searches finish before any method is changed, so each compares against the signatures
     * as they stood. Any exception here, such as a missing bean node, propagates to addProperty,
     * which beeps.
     */
    private void addEjbCreateParams(PropertyInfo prop) {
        JavaFileNode node = this.getEjbBeanNode();
        JotSourceFile sourceFile = getPackageManager().getSourceFile(node.getUrl());
        JotClass jotClass = BeanInfoSupport.getPublicClass(sourceFile);
        JotMethod[] matchingMethods = jotClass.getDeclaredMethods();
        JotMethodSource[] ejbCreateMethods = findMatchingMethods(sourceFile, prop, matchingMethods,
                                                                 "ejbCreate");
        JotMethodSource[] ejbPostCreateMethods = findMatchingMethods(sourceFile, prop,
                matchingMethods, "ejbPostCreate");
        addParameterToMethods(sourceFile, ejbCreateMethods, prop, true);
        addParameterToMethods(sourceFile, ejbPostCreateMethods, prop, false);
        updateTimestamp(sourceFile, true);
    }

    /**
     * Fills the four icon slots from the next four lines. If the stream ends early, the remaining
     * slots keep their current values. The first line read here follows the [IconNames] header,
     * which readProperties has already consumed.
     */
    private void readIconNames(BufferedReader in) throws IOException {
        String line = in.readLine();

        // read in iconNames
        for (int i = 0; i < 4; i++) {
            if (line == null)
                return;

            iconNames[i] = line;
            line = in.readLine();
        }
    }

    /**
     * Parses one PropertyInfo per non-blank line until end of stream or a line starting with "[".
     * That header line is read and dropped here, so the caller's next read starts right after it.
     */
    private ArrayList readProperties(BufferedReader in) throws IOException {
        ArrayList result = new ArrayList();

        String line = in.readLine();

        // stop reading at the next section header
        while (line != null && line.startsWith("[") == false) {
            if (line.length() > 0)
                result.add(PropertyInfo.read(line));
            line = in.readLine();
        }

        return result;
    }

    /**
     * Looks for <beanName>.jbx in the bean's package and returns null when it is absent. It also
     * sets beanInfoUrl as a side effect, and savePropertyFile depends on that field. The first
     * line skipped is the [PropertyInfo] header written by savePropertyFile. After an IOException
     * the stack trace is printed and whatever result was already parsed is returned.
     */
    private ArrayList readPropertyFile() {
        beanInfoUrl = BeanInfoSupport.makeFileUrl(project, this.packageName,
                                                  this.beanName + ".jbx");

        if (VFS.exists(beanInfoUrl) == false) {
            return null;
        }

        ArrayList result = null;
        try {
            InputStream in = VFS.getInputStream(beanInfoUrl);
            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(in));
            reader.readLine();
            result = readProperties(reader);
            readIconNames(reader);
            reader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the user-set BeanInfo attributes (bound, constrained, display name, description,
     * exposed, editor class) from the first earlier entry with the same name and type. For
     * example, an earlier count:int with display name "Count" restores that name onto the current
     * count:int. If count is now a long, nothing is copied and the values from readNode stay.
     */
    private void mergePropertyInfo() {
        // merge your file with the previous values
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo prop = (PropertyInfo) properties.get(i);

            if (prop.inherited)
                continue;

            for (int j = 0; j < previousProperties.size(); j++) {
                PropertyInfo prevProp = (PropertyInfo) previousProperties.get(j);

                if (!prop.inherited &&
                    prop.name.equals(prevProp.name) &&
                    prop.type.equals(prevProp.type)) {

                    prop.bound = prevProp.bound;
                    prop.constrained = prevProp.constrained;
                    prop.displayName = prevProp.displayName;
                    prop.description = prevProp.description;
                    prop.exposed = prevProp.exposed;
                    prop.propertyEditorClass = prevProp.propertyEditorClass;
                    break;
                }
            }
        }
    }

    /**
     * previousProperties is non-null here only when initializeData passed in the old in-memory
     * list, so the .jbx file is read only when there is no earlier list. It is cleared afterwards
     * so a later reload starts from the then-current properties.
     */
    private void loadPreviousProperties() {
        if (previousProperties == null) {
            previousProperties = readPropertyFile();
        }

        // if jot and properties didn't correspond, there will be non-inherited
        // properties that aren't in previousProperties and don't match
        if (previousProperties != null) {
            mergePropertyInfo();
        }
        previousProperties = null;
    }

    /**
     * Writes a [PropertyInfo] header, one line per non-inherited property, an [IconNames] header
     * and the four icon names; the read methods above expect this exact layout. Nothing is written
     * until readPropertyFile has set beanInfoUrl, and an IOException while writing is swallowed.
     */
    void savePropertyFile() {
        if (beanInfoUrl == null)
            return;

        Url url = beanInfoUrl;

        try {
            if (!VFS.exists(url))
                VFS.delete(url);

            OutputStream oStream = VFS.getOutputStream(beanInfoUrl);

            PrintWriter out = new PrintWriter(oStream);
            out.println("[PropertyInfo]");
            for (int i = 0; i < properties.size(); i++) {
                PropertyInfo prop = (PropertyInfo) properties.get(i);
                if (!prop.inherited)
                    prop.write(out);
            }

            out.println("[IconNames]");
            for (int i = 0; i < iconNames.length; i++)
                out.println(iconNames[i]);
            out.close();
        }
        catch (IOException e) {}

        dirty = false;
    }

    /**
     * propertyChangeSupported and vetoableChangeSupported are also set to true by setSourceEvents
     * when the bean already fires PropertyChange or VetoableChange events.
     */
    public void setVetoableChangeSupported(boolean vetoableChange) {
        vetoableChangeSupported = vetoableChange;
    }

    public boolean isVetoableChangeSupported() {
        return vetoableChangeSupported;
    }

    public void setPropertyChangeSupported(boolean propertyChange) {
        propertyChangeSupported = propertyChange;
    }

    public boolean isPropertyChangeSupported() {
        return propertyChangeSupported;
    }

    /**
     * The two super flags are only ever set by setSuperEvents, from the superclass's event list.
     */
    public boolean isSuperVetoableChangeSupported() {
        return superVetoableChangeSupported;
    }

    public boolean isSuperPropertyChangeSupported() {
        return superPropertyChangeSupported;
    }

    public void setNativeChangeSupported(boolean nativeSupported) {
        nativeChangeSupported = nativeSupported;
    }

    public boolean isNativeChangeSupported() {
        return nativeChangeSupported;
    }

    public JotPackages getPackageManager() {
        return packages;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    /**
     * packageName and beanName together locate the .jbx file and prefix the names of generated
     * editors.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    /**
     * Derives EJB role flags from the implemented interface names, but only when enterprise
     * support is enabled, whereas the Serializable check always runs. The flags are only ever set
     * to true here; initializeData clears them before a reload. For example,
     * [javax.ejb.EntityBean, java.io.Serializable] sets entityBean and serializable. A deployment
     * descriptor, when one is found, then overrides the bean-kind flags below.
     */
    public void setImplementedInterfaces(ArrayList interfaces) {
        implementedInterfaces = interfaces;
        if (JBuilderInfo.isEnterpriseEnabled()) {
            if (interfaces.contains("javax.ejb.EntityBean")) {
                entityBean = true;
            }
            if (interfaces.contains("javax.ejb.SessionBean")) {
                sessionBean = true;
            }
            if (interfaces.contains("javax.ejb.EJBHome")) {
                homeInterface = true;
            }
            if (interfaces.contains("javax.ejb.EJBObject")) {
                remoteInterface = true;
            }
            if (interfaces.contains("javax.ejb.SessionSynchronization")) {
                sessionSync = true;
            }
            if (interfaces.contains("javax.ejb.EJBLocalHome")) {
                localHome = true;
            }
            if (interfaces.contains("javax.ejb.EJBLocalObject")) {
                localInterface = true;
            }
            if (interfaces.contains("javax.ejb.MessageDrivenBean")) {
                messageDriven = true;
            }
        }


        if (interfaces.contains("java.io.Serializable"))
            serializable = true;
        // add special ejb support
        EjbReference ref = getEjbReference(node);

        // without a descriptor of its own, fall back to the CMP or BMP bean class
        // recorded on this node
        if (ref == null) {
            String className = com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_CMP_BEANCLASS.getValue(node);
            if (className != null) {
                JavaFileNode sibling = EjbGrpUtils.getEjbNode(project, className);
                if (sibling != null) {
                    ref = getEjbReference(sibling);
                }
            }
            // The BMP bean class property is consulted only when the CMP lookup produced no
            // descriptor.
            if (ref == null) {
                className = com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_BMP_BEANCLASS.getValue(node);
                if (className != null) {
                    JavaFileNode sibling = EjbGrpUtils.getEjbNode(project, className);
                    if (sibling != null) {
                        ref = getEjbReference(sibling);
                    }
                }
            }
        }

        if (ref != null) {
            // deploy info shouldn't look at implemented interfaces!
            entityBean = ref.isEntityBean();
            sessionBean = ref.isSessionBean();
            statefulSession = ref.isStatefulSession();
            statelessSession = ref.isStatelessSession();
            containerManaged = ref.isContainerManaged();
            beanManaged = ref.isBeanManaged();
            messageDriven = ref.isMessageDrivenBean();

            // The recorded file paths are later turned back into project nodes by findNodeByPath.
            // abstractBaseFile is set only when the bean node names a CMP base class that resolves
            // to a node in the project.
            FileNode beanNode = EjbGrpUtils.getBeanNode(ref);
            if (beanNode != null) {
                beanFile = beanNode.getUrl().getFile();
                String base = com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_CMP_BASECLASS.getValue(beanNode);
                if (base != null) {
                    FileNode baseNode = EjbGrpUtils.getEjbNode(project, base);
                    if (baseNode != null) {
                        abstractBaseFile = baseNode.getUrl().getFile();
                    }
                }
            }

            FileNode remoteNode = EjbGrpUtils.getRemoteNode(ref);
            if (remoteNode != null) {
                remoteFile = remoteNode.getUrl().getFile();
                // Overrides the name-based flag: it ends up true only when this node is the remote
                // interface file itself.
                remoteInterface = node.equals(remoteNode);
            }

            FileNode homeNode = EjbGrpUtils.getHomeNode(ref);
            if (homeNode != null) {
                homeFile = homeNode.getUrl().getFile();
                homeInterface = node.equals(homeNode);
            }

            // Set even when there is no local node, in which case equals(null) yields false, so
            // this flag reflects the descriptor, not the interfaces.
            JavaFileNode localNode = EjbGrpUtils.getLocalNode(ref);
            localInterface = node.equals(localNode);

            JavaFileNode localHomeNode = EjbGrpUtils.getLocalHomeNode(ref);
            localHome = node.equals(localHomeNode);
        }
    }

    /**
     * Returns the EJB descriptor for the node, or null. Any Exception or NoClassDefFoundError,
     * e.g. when EJB support classes cannot be loaded, also yields null, so bean editing still
     * works. On success it records descriptorType, which isSupportedEnterpriseBean checks; when
     * called twice, the last successful lookup wins.
     */
    private EjbReference getEjbReference(JavaFileNode node) {
        EjbReference ref = null;
        try {
            ref = EjbGrpUtils.getEjbDescriptor(node);
            if (ref != null) {
                descriptorType = ref.getDescriptorType();
            }
        }
        catch (NoClassDefFoundError e) {
            //just in case
        } catch (Exception e) {
        }
        return ref;
    }

    /**
     * Looks each listener up in the events list through EventInfo equality. Known entries are
     * flagged inSecond; unknown ones are added via addCustomEvent, which also persists them as
     * project properties. The events model must already exist.
     */
    public void setListenerEvents(ArrayList listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            int index = events.indexOf(listeners.get(i));

            if (index != -1) {
                EventInfo event = (EventInfo) events.get(index);
                event.inSecond = true;
            }
            else {
                addCustomEvent(listeners.get(i));
            }
        }
    }

    /**
     * Same matching as setListenerEvents but sets inFirst, and it does nothing when the events
     * list has not been built yet. Every element must be an EventInfo, because each is also
     * checked for PropertyChange or VetoableChange to set the matching support flag.
     */
    public void setSourceEvents(ArrayList sourceEvents) {
        if (events != null) {
            for (int i = 0; i < sourceEvents.size(); i++) {
                int index = events.indexOf(sourceEvents.get(i));

                if (index != -1) {
                    EventInfo event = (EventInfo) events.get(index);
                    event.inFirst = true;
                }
                else {
                    addCustomEvent(sourceEvents.get(i));
                }

                EventInfo event = (EventInfo) sourceEvents.get(i);
                if (event.name.equals("PropertyChange"))
                    propertyChangeSupported = true;
                else if (event.name.equals("VetoableChange"))
                    vetoableChangeSupported = true;
            }
        }
    }

    /**
     * The stored list is consulted by addSourceEvent to tell the generator whether the superclass
     * already fires an event.
     */
    public void setSuperEvents(ArrayList superEvents) {
        this.superEvents = superEvents;

        for (int i = 0; i < superEvents.size(); i++) {
            EventInfo event = (EventInfo) superEvents.get(i);
            if (event.name.equals("PropertyChange"))
                superPropertyChangeSupported = true;
            else if (event.name.equals("VetoableChange"))
                superVetoableChangeSupported = true;
        }
    }

    /**
     * Requires properties to be set first, through setPropertyInfo.
     */
    public void appendPropertyInfo(PropertyInfo property) {
        properties.add(property);
    }

    public void setPropertyInfo(ArrayList localProperties) {
        properties = localProperties;
    }

    public void setSuperPropertyInfo(ArrayList superProperties) {
        this.superProperties = superProperties;
    }

    /**
     * When the file was changed, it commits it and records the new timestamp, so the next
     * initializeData sees a matching timestamp and does not rebuild the model over its own edit.
     * The file is released in every case, which balances the caller's getSourceFile.
     */
    public void updateTimestamp(JotSourceFile file, boolean dirty) {
        if (dirty) {
            packages.commit(file);
            jotTimestamp = file.getTimestamp();
        }
        packages.release(file);
    }

    public boolean classExists(String className) {
        return BeanInfoSupport.classExists(packages, className);
    }

    public boolean isPropertyEditor(String className) {
        return BeanInfoSupport.isPropertyEditor(packages, className);
    }

    public boolean isEventListener(String className) {
        return BeanInfoSupport.isEventListener(packages, className);
    }

    /**
     * Resolves a type name as typed into its full form. onTypeChanged treats a null result as an
     * unknown type.
     */
    public String getFullType(String type) {
        return BeanInfoSupport.getFullType(this, node, type);
    }

    public boolean isPrimitiveType(String type) {
        return PropertyCodeGenerator.isPrimitiveType(type);
    }

    public boolean typeExists(String type) {
        return PropertyCodeGenerator.typeExists(this, node, type);
    }

    /**
     * Returns the stored entry equal to the given string, or null when the editor list holds no
     * such entry.
     */
    public String getPropertyEditor(String shortName) {
        int index = propertyEditors.indexOf(shortName);
        if (index != -1) {
            Object inner = propertyEditors.get(index);
            return inner.toString();
        }
        return null;
    }

    /**
     * Strips a trailing "Listener" from the short class name and looks up an equal EventInfo in
     * the events list. For "java.awt.event.ActionListener" the probe is built from "Action",
     * "java.awt.event", an empty string and "ActionListener". It returns null when no entry
     * matches.
     */
    public EventInfo getEventInfo(String fullListenerName) {
        String shortName = JotNames.getShortClassName(fullListenerName);
        if (shortName.endsWith("Listener")) {
            int index = shortName.lastIndexOf("Listener");
            shortName = shortName.substring(0, index);
        }

        EventInfo testInfo = new EventInfo(shortName,
                                           JotNames.getPackageFromFullClassName(
                fullListenerName), "",
                                           JotNames.getShortClassName(fullListenerName));

        int index = events.indexOf(testInfo);
        if (index != -1) {
            return (EventInfo) events.get(index);
        }
        return null;
    }

    /**
     * Own properties are searched before the superclass's, so a local property hides an inherited
     * one of the same name. onNameChanged uses this to reject names that clash with either.
     */
    public PropertyInfo getPropertyInfo(String propertyName) {
        PropertyInfo prop = findProperty(propertyName);
        if (prop == null) {
            prop = findSuperProperty(propertyName);
        }
        return prop;
    }

    private PropertyInfo findProperty(String propertyName) {
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo prop = (PropertyInfo) properties.get(i);
            if (prop.name.equals(propertyName))
                return prop;
        }

        return null;
    }

    private PropertyInfo findSuperProperty(String propertyName) {
        for (int i = 0; i < superProperties.size(); i++) {
            PropertyInfo prop = (PropertyInfo) superProperties.get(i);
            if (prop.name.equals(propertyName))
                return prop;
        }

        return null;
    }

    /**
     * Shows a modal error dialog over the active browser window, so it blocks until the user
     * dismisses it.
     */
    public static void notifyUser(String message) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), message,
                                      StringTable.get(110), JOptionPane.ERROR_MESSAGE);

    }

    /**
     * Only an explicit Yes returns true; No or closing the dialog returns false.
     */
    public static boolean checkWithUser(String message) {
        int rval = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(), message,
                                                 StringTable.get(110), JOptionPane.YES_NO_OPTION);
        return rval == JOptionPane.YES_OPTION;
    }

    public boolean checkRemoveWriter(String propertyName, String propertyType) {
        String writerName = BeanInfoSupport.makeWriterName(propertyName);
        return checkWithUser(Strings.format(StringTable.get(168), writerName, propertyType));
    }

    /**
     * The property type is passed because the reader's name depends on it as well as on the
     * property name.
     */
    public boolean checkRemoveReader(String propertyName, String propertyType) {
        String readerName = BeanInfoSupport.makeReaderName(propertyName, propertyType);
        return checkWithUser(Strings.format(StringTable.get(164), readerName));
    }

    /**
     * The list listeners are registered in initializeData but intentionally react to nothing.
     */
    public void contentsChanged(ListDataEvent e) {
    }

    public void intervalRemoved(ListDataEvent e) {
    }

    public void intervalAdded(ListDataEvent e) {
    }

    /**
     * suppressEvents is raised by removeProperty while it deletes rows, so those programmatic
     * changes do not reach the handlers. Events are routed by which of the two table models fired
     * them.
     */
    public void tableChanged(TableModelEvent e) {
        if (suppressEvents)
            return;
        if (e.getSource() == propertyModel) {
            onPropertyTableChanged(e);
        }
        else if (e.getSource() == beanInfoModel) {
            onBeanInfoChanged(e);
        }
    }

    /**
     * The table row is mapped through rowIndexes because the tables leave out inherited properties
     * and so their rows do not line up with list positions; for example, row 2 with rowIndexes[2]
     * = 5 edits properties[5]. Only the event's first row is used. Column 0, the name, has no case
     * here, so it is edited only through the property table.
     */
    private void onBeanInfoChanged(TableModelEvent e) {
        int column = e.getColumn();
        int row = e.getFirstRow();
        PropertyInfo prop = (PropertyInfo) properties.get(((Integer) rowIndexes.get(row)).
            intValue());
        switch (column) {
            case 1: //exposed
                dirty = true;
                prop.exposed = ((Boolean) beanInfoModel.getValueAt(row, 1)).booleanValue();
                break;
            case 2: //displayName
                dirty = true;
                prop.displayName = beanInfoModel.getValueAt(row, 2).toString();
                break;
            case 3: //description
                dirty = true;
                prop.description = beanInfoModel.getValueAt(row, 3).toString();
                break;
            case 4: //propertyEditorClass
                dirty = true;
                prop.propertyEditorClass = beanInfoModel.getValueAt(row, 4).toString();
                break;
        }
    }

    /**
     * Column numbers differ between the three table models, so the active model is asked which
     * role the edited column has. The EJB models report column 100 for binding, which no real
     * column reaches.
     */
    private void onPropertyTableChanged(TableModelEvent e) {
        int column = e.getColumn();
        if (propertyModel.isNameColumn(column)) {
            onNameChanged(e);
        }
        else if (propertyModel.isTypeColumn(column)) {
            onTypeChanged(e);
        }
        else if (propertyModel.isReadColumn(column) || propertyModel.isWriteColumn(column)) {
            onCheckboxChanged(e);
        }
        else if (propertyModel.isBoundColumn(column)) {
            onRowReset(e);
        }
    }

    private void onRowReset(TableModelEvent e) {
        int row = e.getFirstRow();
        PropertyInfo prop = (PropertyInfo) properties.get(((Integer) rowIndexes.get(row)).
            intValue());
        propertyModel.getPropertyName(row);
        propertyModel.getPropertyType(row);
        propertyModel.getPropertyBinding(row);

    }

    /**
     * A checked box generates the accessor. An unchecked one asks the user first, and if they
     * decline, the box is checked again so the table keeps agreeing with the source.
     */
    private void onCheckboxChanged(TableModelEvent e) {
        int column = e.getColumn();
        int row = e.getFirstRow();
        PropertyInfo prop = (PropertyInfo) properties.get(((Integer) rowIndexes.get(row)).
            intValue());
        if (propertyModel.isReadColumn(column)) { // changed reader
            if (propertyModel.isReadSelected(row)) {
                addReader(prop);
            }
            else if (checkRemoveReader(prop.name, prop.type)) {
                removeReader(prop);
            }
            else {
                propertyModel.setReadSelected(new Boolean(true), row);
            }
        }
        else if (propertyModel.isWriteColumn(column)) { // changed writer
            if (propertyModel.isWriteSelected(row)) {
                addWriter(prop);
            }
            else if (checkRemoveWriter(prop.name, prop.type)) {
                removeWriter(prop);
            }
            else {
                propertyModel.setWriteSelected(new Boolean(true), row);
            }
        }
    }

    /**
     * A type that has not changed is ignored. Otherwise prop.type is updated before
     * changePropertyType, which receives the old type to locate the existing code. The resolved
     * full name is then written back into the cell, so the cell equals prop.type and any event
     * this triggers stops at the equality check. An unknown type shows an error and restores the
     * old text.
     */
    private void onTypeChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        PropertyInfo prop = (PropertyInfo) properties.get(((Integer) rowIndexes.get(row)).
            intValue());
        String propertyTypeString = propertyModel.getPropertyType(row);
        String currentPropertyType = prop.type;
        if (!currentPropertyType.equals(propertyTypeString)) {
            String fullType = getFullType(propertyTypeString);
            if (fullType != null) {
                dirty = true;
                prop.type = fullType;
                PropertyCodeGenerator.changePropertyType(this, node, currentPropertyType, prop);
                propertyModel.setPropertyType(fullType, row);
            }
            else {
                notifyUser(Strings.format(StringTable.get(30), propertyTypeString));
                propertyModel.setPropertyType(currentPropertyType, row);
            }
        }
    }

    /**
     * Checks run in this order: unchanged, invalid identifier, then a clash with an own or
     * inherited property; each failure restores the old name. On success prop.name is updated
     * before changePropertyName, which receives the old name.
     */
    private void onNameChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        PropertyInfo prop = (PropertyInfo) properties.get(((Integer) rowIndexes.get(row)).
            intValue());
        String nameString = propertyModel.getPropertyName(row);
        String currentName = prop.name;
        propertyModel.getPropertyType(row);

        // names either the same or need to be restored
        if (currentName.equals(nameString))
            return;

        if (!JotNames.isValidIdentifier(nameString)) {
            notifyUser(Strings.format(StringTable.get(104), nameString));
            // if invalid restore, setting the value always raises event
            // so no special cases needed for endless recursion
            propertyModel.setPropertyName(currentName, row);
            return;
        }

        if (getPropertyInfo(nameString) != null) {
            notifyUser(Strings.format(StringTable.get(151), nameString));
            // if invalid restore, setting the value always raises event
            // so no special cases needed for endless recursion
            propertyModel.setPropertyName(currentName, row);
            return;
        }


        dirty = true;
        prop.name = nameString;
        PropertyCodeGenerator.changePropertyName(this, node, currentName, prop);
        // This setValueAt fires a BeanInfo table event for column 0, which onBeanInfoChanged has
        // no case for, so it only refreshes the shown name.
        beanInfoModel.setValueAt(prop.name, row, 0);
    }

    /**
     * Acts only on an actual change of state, adding or removing serialization support in the
     * source and marking the model dirty; repeating the current state does nothing.
     */
    public void supportSerialization(boolean serialized) {
        if (!serializable && serialized) {
            serializable = true;
            dirty = true;
            BeanInfoSupport.addSerialization(this, node);
        }
        else if (serializable && !serialized) {
            serializable = false;
            dirty = true;
            BeanInfoSupport.removeSerialization(this, node);
        }
    }

    /**
     * These node getters return null when the corresponding path was never recorded, which is the
     * case for beans without an EJB descriptor.
     */
    public JavaFileNode getEjbBeanAbstractBaseNode() {
        return findNodeByPath(abstractBaseFile);
    }

    public JavaFileNode getEjbRemoteNode() {
        return findNodeByPath(remoteFile);
    }

    public JavaFileNode getEjbHomeNode() {
        return findNodeByPath(homeFile);
    }

    public JavaFileNode getEjbBeanNode() {
        return findNodeByPath(beanFile);
    }

    /**
     * Turns a stored file path back into a Url and asks the node's project for its node, casting
     * it to JavaFileNode.
     */
    private JavaFileNode findNodeByPath(final String path) {
        JavaFileNode result = null;
        if (path != null) {
            Url beanInfoUrl = new Url(new File(path));
            result = (JavaFileNode) node.getProject().getNode(beanInfoUrl);
        }
        return result;
    }

    public boolean isSerializable() {
        return serializable;
    }

    /**
     * The session and persistence kind flags only count when some EJB role flag is also set.
     */
    public boolean isStatelessSessionBean() {
        return isEnterpriseBean() && statelessSession;
    }

    public boolean isStatefulSessionBean() {
        return isEnterpriseBean() && statefulSession;
    }

    public boolean isSessionSyncBean() {
        return sessionSync;
    }

    public boolean isRemoteInterfaceBean() {
        return remoteInterface;
    }

    public boolean isHomeInterfaceBean() {
        return homeInterface;
    }

    public boolean isContainerManagedEntityBean() {
        return isEnterpriseBean() && containerManaged;
    }

    public boolean isBeanManagedEntityBean() {
        return isEnterpriseBean() && beanManaged;
    }

    public boolean isEntityBean() {
        return entityBean;
    }

    public boolean isSessionBean() {
        return sessionBean;
    }

    /**
     * True when any EJB role was detected, whether from interfaces or from the descriptor.
     */
    public boolean isEnterpriseBean() {
        return sessionBean || entityBean || homeInterface || remoteInterface || localHome ||
            localInterface || messageDriven;
    }

    /**
     * descriptorType is recorded by getEjbReference and stays null when no descriptor was found,
     * which makes this false. For example, an entity bean with an EJB 1.1 descriptor and no local
     * or local home interface returns true.
     */
    public boolean isSupportedEnterpriseBean() {
        if (!isEnterpriseBean())
            return false;

        // either EJB 1.0 or unknown
        if (descriptorType != DescriptorList.PAIR_EJB_1_1)
            return false;

        // local interfaces and message driven beans are not supported
        if (!(localHome || localInterface) && !messageDriven)
            return true;
        return false;
    }

    public String getSuperName() {
        return superName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBeanName() {
        return beanName;
    }

    /**
     * Returns the live list model, so the view sees editors added later.
     */
    public ListModel getPropertyEditors() {
        return propertyEditors;
    }

    /**
     * Returns a snapshot that includes the default entry at index 0.
     */
    public String[] getEditorStrings() {
        String[] editorStrings = new String[propertyEditors.getSize()];
        for (int i = 0; i < propertyEditors.getSize(); i++) {
            editorStrings[i] = propertyEditors.get(i).toString();
        }
        return editorStrings;
    }

    /**
     * Generates the editor source in the bean's package, then registers its qualified name; for
     * example, package demo and short name ColorEditor register demo.ColorEditor. The other
     * generate*Editor methods follow the same steps.
     */
    public void generateCustomEditor(String shortName, String propertyType,
                                     boolean getTextValue) {
        dirty = true;
        EditorCodeWriter.generateCustomEditor(this, node, shortName, propertyType, getTextValue);

        String editorName = packageName + "." + shortName;
        updateEditors(editorName);
    }

    public void generateIntegerTagEditor(String shortName, Vector values) {
        dirty = true;
        EditorCodeWriter.generateIntegerTagEditor(this, node, shortName, values);

        String editorName = packageName + "." + shortName;
        updateEditors(editorName);
    }

    public void generateStringTagEditor(String shortName, Vector values) {
        dirty = true;
        EditorCodeWriter.generateStringTagEditor(this, node, shortName, values);

        String editorName = packageName + "." + shortName;
        updateEditors(editorName);
    }

    public void generateStringListEditor(String shortName, Vector values) {
        dirty = true;
        EditorCodeWriter.generateStringListEditor(this, node, shortName, values);

        String editorName = packageName + "." + shortName;
        updateEditors(editorName);
    }

    /**
     * Slot 0 of the list holds the default entry, which is never persisted, so list entry i maps
     * to key EDITOR_KEY+(i-1). With [default, a.B] the new editor is stored as JbxPropertyEditor1
     * and lands at list index 2, which is the numbering createEditorModel reads back. Unlike
     * updateEditors, this does not skip duplicates.
     */
    public void addCustomEditor(String editorName) {
        project.setProperty(EDITOR_KEY + (propertyEditors.getSize() - 1), editorName);
        propertyEditors.addElement(editorName);
    }

    /**
     * Adds and persists the editor only when it is not already listed, using the same key
     * numbering as addCustomEditor.
     */
    public void updateEditors(String editorClass) {
        if (!propertyEditors.contains(editorClass)) {
            project.setProperty(EDITOR_KEY + (propertyEditors.getSize() - 1), editorClass);
            propertyEditors.addElement(editorClass);
        }
    }

    /**
     * Returns true when no editor of that name exists yet, or when the user agrees to overwrite
     * it.
     */
    public boolean testGenerateEditor(String shortName) {
        if (BeanInfoSupport.editorExists(project, packageName, shortName)) {
            String overwrite = StringTable.get(144);
            return checkWithUser(overwrite);
        }

        return true;
    }

    /**
     * Generates the event and listener code first, then adds the event to the list only if no
     * equal entry exists; addCustomEvent also persists it.
     */
    public void generateEvent(EventInfo info, Object[] eventAndListener) {
        dirty = true;
        String eventName = info.name;
        com.borland.jbuilder.jbx.ChangeSupportGenerator.generateEvent(this, node, eventName,
            eventAndListener);
        if (!events.contains(info)) {
            addCustomEvent(info);
        }
    }

    /**
     * Picks the warning for whichever of the event and listener classes already exist and returns
     * the user's answer. When neither exists, it returns true without asking.
     */
    public boolean testGenerateEvent(String eventName) {
        boolean eventExists = BeanInfoSupport.eventExists(project, packageName, eventName);
        boolean listenerExists = BeanInfoSupport.listenerExists(project, packageName, eventName);

        String generate = null;
        if (eventExists || listenerExists) {
            if (eventExists && listenerExists)
                generate = StringTable.get(146);
            else if (eventExists)
                generate = StringTable.get(145);
            else if (listenerExists)
                generate = StringTable.get(147);

            if (checkWithUser(generate)) {
                return true;
            }
            else {
                return false;
            }
        }

        return true;
    }

    public ArrayList getImplementedInterfaces() {
        return implementedInterfaces;
    }

    public void removeEventListener(EventInfo event) {
        dirty = true;
        ChangeSupportGenerator.removeEventListener(this, node, event);
    }

    public void addEventListener(EventInfo event) {
        dirty = true;
        ChangeSupportGenerator.addEventListener(this, node, event);
    }

    public void removeSourceEvent(EventInfo event) {
        dirty = true;
        ChangeSupportGenerator.removeSourceEvent(this, node, event);
    }

    /**
     * superEvents must have been set by setSuperEvents; the generator is told whether the
     * superclass already fires this event.
     */
    public void addSourceEvent(EventInfo event) {
        dirty = true;
        ChangeSupportGenerator.addSourceEvent(this, node, event, superEvents.contains(event));
    }

    /**
     * Mode 1 adds a source event, 2 removes one, 3 adds a listener and 4 removes one; any other
     * mode does nothing. Removals ask first, and if the user declines, the inFirst or inSecond
     * flag is restored so the event stays marked as present.
     */
    public void eventChange(EventInfo event, int mode) {
        switch (mode) {
            case 2:
                if (checkWithUser(Strings.format(StringTable.get(169), event.name))) {
                    removeSourceEvent(event);
                }
                else {
                    event.inFirst = true;
                }
                break;
            case 4:
                if (checkWithUser(Strings.format(StringTable.get(165), event.name))) {
                    removeEventListener(event);
                }
                else {
                    event.inSecond = true;
                }
                break;
            case 1:
                addSourceEvent(event);
                break;
            case 3:
                addEventListener(event);
                break;
        }
    }

    public String[] getIconNames() {
        return iconNames;
    }

    /**
     * Icon numbers are 1-based: 1 to 4 fill slots 0 to 3. Other numbers change no slot but still
     * mark the model dirty.
     */
    public void setIcon(int iconNumber, final String iconName) {
        dirty = true;
        switch (iconNumber) {
            case 1:
                iconNames[0] = iconName;
                break;
            case 2:
                iconNames[1] = iconName;
                break;
            case 3:
                iconNames[2] = iconName;
                break;
            case 4:
                iconNames[3] = iconName;
                break;
        }
    }

    public void addFile(String fileName) {
        BeanInfoSupport.addFile(project, fileName);
    }

    public JavaFileNode getNode() {
        return node;
    }

    public JBProject getProject() {
        return project;
    }

    /**
     * Asks before overwriting an existing BeanInfo class. Generation uses the current properties
     * and icon names as they are held in memory.
     */
    public void generateBeanInfo(boolean updateForm) {
        if (BeanInfoSupport.beanInfoExists(project, packageName, beanName)) {
            String overwrite = StringTable.get(143);
            if (!checkWithUser(overwrite))
                return;
        }

        dirty = true;
        BeanInfoSupport.generateBeanInfo(this, node, properties, iconNames, updateForm);
    }


    /**
     * Collects every declared ejbCreate in the bean class, whatever its parameters, and wraps each
     * with the bean node. The source file is released without a commit, since nothing is changed.
     */
    public EjbCreateInfo[] getEjbCreates() {
        JavaFileNode node = getEjbBeanNode();
        JotSourceFile sourceFile = getPackageManager().getSourceFile(node.getUrl());
        JotClass jotClass = BeanInfoSupport.getPublicClass(sourceFile);
        JotMethod[] matchingMethods = jotClass.getDeclaredMethods();
        Vector result = new Vector();

        for (int m = 0; m < matchingMethods.length; m++)
            if (matchingMethods[m].getName().equals("ejbCreate"))
                result.addElement(matchingMethods[m]);

        EjbCreateInfo[] results = new EjbCreateInfo[result.size()];
        for (int i = 0; i < result.size(); i++) {
            results[i] = new EjbCreateInfo((JotMethod) result.elementAt(i), getEjbBeanNode());
        }

        getPackageManager().release(sourceFile);
        return results;
    }

    /**
     * Source changes come first; if any step throws, it beeps and returns before the property
     * enters the list or tables. For an EJB with an abstract base class, accessors are generated
     * twice, once with abstractAccessors set for the base class and once without for the bean
     * class. Remote accessors are added to the remote interface only when requested and a remote
     * node exists. Every EJB also gets the property threaded into its matching ejbCreate and
     * ejbPostCreate methods.
     */
    public void addProperty(PropertyInfo prop, boolean setInnerValue) {
        try {
            prop.abstractAccessors = false; // set default for abstractAccessors
            // add property and abstract accessors to ejb bean class
            if (isEnterpriseBean() && abstractBaseFile != null) {
                // abstract accessors go to the abstract base class, concrete ones to the bean class
                prop.abstractAccessors = true;

                PropertyCodeGenerator.addProperty(this, getEjbBeanAbstractBaseNode(), prop,
                                                  setInnerValue);

                prop.abstractAccessors = false;

                PropertyCodeGenerator.addProperty(this, getEjbBeanNode(), prop, setInnerValue);
            }
            else {
                PropertyCodeGenerator.addProperty(this, node, prop, setInnerValue);
            }

            // add imports and to ejb remote interface
            if (isEnterpriseBean()) {
                if (prop.remoteReadMethod || prop.remoteWriteMethod) {
                    JavaFileNode remoteNode = getEjbRemoteNode();

                    if (remoteNode != null) {
                        prop.remoteAccessors = true;

                        // add remote accessor methods to remote interface
                        PropertyCodeGenerator.addProperty(this, remoteNode, prop, setInnerValue);
                        prop.remoteAccessors = false;
                        if (prop.cmp) {
                            EjbGrpUtils.addFieldColumnMap(remoteNode, new FieldColumnMap(prop.name, prop.columnName));
                        }
                    }
                }

                // add interaction with ejbCreate() and ejbPostCreate()
                addEjbCreateParams(prop);


            }
        }
        catch (Exception ce) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        dirty = true;
        // The row mapping is recorded before the add, so it equals the new element's index; with
        // three properties, the new row maps to index 3.
        rowIndexes.add(new Integer(properties.size()));
        properties.add(prop);
        int size = propertyModel.getRowCount();

        Vector propertyVector = new Vector();
        // The row layout must follow the column order of the model from createPropertyModel. CMP
        // tables start with the CMP checkbox and add the column name after the type.
        if (!isContainerManagedEntityBean()) {
            propertyVector.add(prop.name);
            propertyVector.add(prop.type);
            propertyVector.add(new Boolean(prop.readMethod != null));
            propertyVector.add(new Boolean(prop.writeMethod != null));
            propertyVector.add(
                prop.constrained ? constrainedStr : prop.bound ? boundStr : noneStr);
        }
        else {
            propertyVector.add(new Boolean(prop.cmp));
            propertyVector.add(prop.name);
            propertyVector.add(prop.type);
            propertyVector.add(prop.columnName);
            propertyVector.add(new Boolean(prop.readMethod != null));
            propertyVector.add(new Boolean(prop.writeMethod != null));
        }
        propertyModel.addRow(propertyVector);

        // BeanInfo rows always hold name, exposed, display name, description and editor class,
        // matching the columns onBeanInfoChanged reads.
        Vector beanInfoVector = new Vector();
        beanInfoVector.add(prop.name);
        beanInfoVector.add(new Boolean(prop.exposed));
        beanInfoVector.add(prop.displayName);
        beanInfoVector.add(prop.description);
        beanInfoVector.add(prop.propertyEditorClass);
        beanInfoModel.addRow(beanInfoVector);
    }

    /**
     * Ignores rows outside the table and asks the user before removing anything.
     */
    public void removeProperty(int tableRow) {
        if (tableRow < 0 || tableRow >= propertyModel.getRowCount())
            return;

        dirty = true;
        int index = ((Integer) rowIndexes.get(tableRow)).intValue();
        PropertyInfo prop = (PropertyInfo) properties.get(index);

        if (checkWithUser(Strings.format(StringTable.get(166), prop.name))) {

            // shift the row mapping down for every property stored after the removed one
            for (int i = 0; i < rowIndexes.size(); i++) {
                int mapped = ((Integer) rowIndexes.get(i)).intValue();

                // move entries down
                if (mapped >= index)
                    rowIndexes.set(i, new Integer(mapped - 1));
            }

            // remove mapping entry
            rowIndexes.remove(tableRow);
            properties.remove(index);
            suppressEvents = true; // suppress updates back into the model
            propertyModel.removeRow(tableRow);
            beanInfoModel.removeRow(tableRow);
            suppressEvents = false;
            // Source code is removed after the tables are updated; a failure here only beeps and
            // leaves the model without the property.
            try {
                prop.abstractAccessors = false; // set default for abstractAccessors
                if (isEnterpriseBean() && abstractBaseFile != null) {
                    prop.abstractAccessors = true;

                    PropertyCodeGenerator.removeProperty(this, getEjbBeanAbstractBaseNode(), prop);
                    
                    prop.abstractAccessors = false;
                    
                    PropertyCodeGenerator.removeProperty(this, getEjbBeanNode(), prop);
                }
                else {
                    PropertyCodeGenerator.removeProperty(this, node, prop);
                }

                // For EJBs, the remote-interface accessors and any CMP field-to-column mapping are
                // removed as well.
                if (isEnterpriseBean()) {
                    JavaFileNode remoteNode = getEjbRemoteNode();
                    prop.remoteAccessors = true;
                    PropertyCodeGenerator.removeProperty(this, remoteNode, prop);
                    if (prop.cmp) {
                        EjbGrpUtils.removeFieldColumnMap(remoteNode, prop.name);
                    }
                }
            }
            catch (Exception ce) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
    }

    /**
     * The change codes used with applyCodeChange are 1 add reader, 2 add writer, 3 remove reader
     * and 4 remove writer.
     */
    private void removeWriter(PropertyInfo prop) {
        dirty = true;
        PropertyCodeGenerator.applyCodeChange(this, node, prop, 4, false);
    }

    private void removeReader(PropertyInfo prop) {
        dirty = true;
        PropertyCodeGenerator.applyCodeChange(this, node, prop, 3, false);
    }

    private void addWriter(PropertyInfo prop) {
        dirty = true;
        // When the superclass has a property of the same name, the generator is told the new
        // accessor overrides the parent's.
        boolean overridesParent = findSuperProperty(prop.name) != null;
        PropertyCodeGenerator.applyCodeChange(this, node, prop, 2, overridesParent);
    }

    private void addReader(PropertyInfo prop) {
        dirty = true;
        boolean overridesParent = findSuperProperty(prop.name) != null;
        PropertyCodeGenerator.applyCodeChange(this, node, prop, 1, overridesParent);
    }

    public ListModel getEventsModel() {
        return events;
    }

    public TableModel getBeanInfoModel() {
        return beanInfoModel;
    }

    public TableModel getPropertyModel() {
        return propertyModel;
    }

    /**
     * Borrows the parsed source only to read its read-only state, and releases it before
     * returning.
     */
    public boolean checkReadOnly() {
        // obtain jot
        JotSourceFile sourceFile = packages.getSourceFile(node.getUrl());

        boolean readonly = sourceFile.isReadOnly();

        // release current packages
        packages.release(sourceFile);
        return readonly;
    }

    /**
     * Makes sure the custom-events header is at index 0 and then inserts the event at index 1, so
     * the newest custom event comes first under it. For example, [h0, awt...] becomes [h42, h0,
     * awt...] and then [h42, X, h0, ...]. The event must be an EventInfo; its type and owner are
     * persisted under LISTENER_KEY with a running count.
     */
    public void addCustomEvent(Object event) {
        if (!events.get(0).equals( StringTable.get(42)))
            events.add(0, StringTable.get(42));

        events.add(1, event);

        EventInfo info = (EventInfo) event;
        project.setProperty(LISTENER_KEY + customEventCount++, info.type + '.' + info.owner);
    }

    /**
     * Index 0 holds the default entry, followed by the persisted editors read from EDITOR_KEY0
     * upward until a key is missing or empty. For example, keys 0 and 1 set and key 2 missing give
     * three entries.
     */
    private DefaultListModel createEditorModel() {
        DefaultListModel listModel = new DefaultListModel();
        listModel.addElement(defaultEditorString);

        int index = 0;
        String value = project.getProperty(EDITOR_KEY + index++);
        while (value != null && value.length() > 0) {

            listModel.addElement(value);
            value = project.getProperty(EDITOR_KEY + index++);
        }
        return listModel;
    }

    /**
     * Lists a header, one EventInfo per row of the AWT event table built from its four columns, a
     * second header, then the Swing events in the same way.
     */
    private DefaultListModel createEventModel() {
        DefaultListModel listModel = new DefaultListModel();
        listModel.addElement(StringTable.get(0));
        for (int i = 0; i < ChangeSupportGenerator.awtEventArray.length; i++) {
            listModel.addElement(new EventInfo(ChangeSupportGenerator.awtEventArray[i][0],
                                               ChangeSupportGenerator.awtEventArray[i][1],
                                               ChangeSupportGenerator.awtEventArray[i][2],
                                               ChangeSupportGenerator.awtEventArray[i][3]));
        }

        listModel.addElement( StringTable.get(179));
        for (int i = 0; i < ChangeSupportGenerator.swingEventArray.length; i++) {
            listModel.addElement(new EventInfo(ChangeSupportGenerator.swingEventArray[i][0],
                                               ChangeSupportGenerator.swingEventArray[i][1],
                                               ChangeSupportGenerator.swingEventArray[i][2],
                                               ChangeSupportGenerator.swingEventArray[i][3]));
        }

        return listModel;
    }

    /**
     * Returns the first mapping whose field name equals the property name, or null when there are
     * no mappings or none match.
     */
    private FieldColumnMap findColumnMap(String propName, FieldColumnMap[] maps) {
        if (maps != null) {
            for (int i = 0; i < maps.length; i++) {
                if (propName.equals(maps[i].getFieldName()))
                    return maps[i];
            }
        }
        return null;
    }

    /**
     * For a CMP entity bean it first fetches the field-to-column mappings, falling back to the CMP
     * bean class's descriptor. Any failure leaves the mappings null, so each CMP box shows false
     * and the column name is null. Each non-inherited property then gets a property row, a
     * BeanInfo row and a rowIndexes entry holding its list index.
     */
    private void populateTables() {

        FieldColumnMap[] componentFields = null;
        if (isContainerManagedEntityBean()) {
            try {
                EjbReference ref = EjbGrpUtils.getEjbDescriptor(node);
                if (ref == null) {
                    // fall back to the CMP bean class recorded on this node
                    String className = com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_CMP_BEANCLASS.getValue(node);
                    if (className != null) {
                        JavaFileNode sibling = EjbGrpUtils.getEjbNode(project, className);
                        if (sibling != null) {
                            ref = EjbGrpUtils.getEjbDescriptor(sibling);
                        }
                    }

                }

                if (ref != null) {
                    componentFields = ref.getFieldColumnMappings();
                }
            }
            catch (Exception ex) {}
        }

        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo prop = (PropertyInfo) properties.get(i);
            if (!prop.inherited) {
                Vector rowData = new Vector();

                // add checkbox for CMP
                FieldColumnMap columnMap = null;
                if (isContainerManagedEntityBean()) {
                    if (componentFields != null) {
                        columnMap = findColumnMap(prop.name, componentFields);
                        // prop.cmp is refreshed from the descriptor only when mappings were found;
                        // otherwise the property keeps its current flag.
                        prop.cmp = columnMap != null;
                        rowData.addElement(new Boolean(prop.cmp));
                    }
                    else {
                        rowData.addElement(new Boolean(false));
                    }
                }

                // add property name then type
                rowData.addElement(prop.name);
                rowData.addElement(prop.type);

                // add column name if CMP
                if (isContainerManagedEntityBean()) {
                    rowData.addElement(columnMap == null ? null : columnMap.getColumnName());
                }

                // add read and write checkboxes
                rowData.addElement(new Boolean(prop.readMethod != null));
                rowData.addElement(new Boolean(prop.writeMethod != null));

                // and bindability
                if (prop.constrained) {
                    rowData.addElement(constrainedStr);
                }
                else if (prop.bound) {
                    rowData.addElement(boundStr);
                }
                else {
                    rowData.addElement(noneStr);
                }

                propertyModel.addRow(rowData);

                Vector beanInfoVector = new Vector();
                beanInfoVector.addElement(prop.name);
                beanInfoVector.addElement(new Boolean(prop.exposed));
                beanInfoVector.addElement(prop.displayName);
                beanInfoVector.addElement(prop.description);
                beanInfoVector.addElement(prop.propertyEditorClass);
                beanInfoModel.addRow(beanInfoVector);

                rowIndexes.add(new Integer(i));
            }
        }
    }

    /**
     * The five columns are filled in the order name, exposed, display name, description, editor
     * class, which is also the order of the row vectors and of the cases in onBeanInfoChanged.
     */
    private DefaultTableModel createBeanInfoTableModel() {
        DefaultTableModel beanInfoTableModel = new BeanInfoTableModel(0, 5);
        Vector columnIdentifiers = new Vector();
        columnIdentifiers.addElement( StringTable.get(123));
        columnIdentifiers.addElement( StringTable.get(77));
        columnIdentifiers.addElement( StringTable.get(50));
        columnIdentifiers.addElement( StringTable.get(47));
        columnIdentifiers.addElement( StringTable.get(54));
        beanInfoTableModel.setColumnIdentifiers(columnIdentifiers);
        return beanInfoTableModel;

    }


    /**
     * Relies on the role flags, so it must run after readNode. It assigns the field as well as
     * returning it.
     */
    private PropertiesTableModel createPropertyModel() {
        boolean enterpriseBean = isEnterpriseBean();
        if (isContainerManagedEntityBean()) {
            propertyModel = new EjbCmpTableModel();
        }
        else {
            if (enterpriseBean) {
                propertyModel = new EjbTableModel();
            }
            else {
                propertyModel = new BeanTableModel();
            }
        }
        return propertyModel;
    }

    /**
     * Sorting happens before populateTables, so rows follow the comparator's order and rowIndexes
     * point into the sorted list.
     */
    private void sortProperties() {
        Collections.sort(properties, new PropertyInfoComparator());
    }

    /**
     * Builds the path of className.java in the same directory as the node's file and returns it
     * only if the project has a node for it. For example, /src/a/Foo.java with FooHome gives
     * /src/a/FooHome.java. It returns null for a null name, or when the path has no '/' after
     * position 0 or ends in '/'.
     */
    private String findSiblingFile(JavaFileNode node, String className) {
        if (className == null)
            return null;

        String nodeFile = node.getUrl().getFile();
        int index = nodeFile.lastIndexOf('/');
        if (index <= 0 || nodeFile.length() <= (index + 1))
            return null;

        String siblingFile = nodeFile.substring(0, index + 1) + className + ".java";
        Url url = new Url(new File(siblingFile));

        if (node.getProject().findNode(url) != null)
            return siblingFile;

        return null;
    }

    public long getJotTimestamp() {
        return jotTimestamp;
    }

    /**
     * An unchanged timestamp returns true at once and keeps all current state. Otherwise the old
     * list is kept as previousProperties so user-set attributes survive the reparse, and flags and
     * models are reset before readNode runs. readNode returning false or a parse error returns
     * false with the model only partly rebuilt. Listeners are attached last, so filling the tables
     * does not trigger the edit handlers.
     */
    public boolean initializeData(JBProject project, JavaFileNode node) {
        this.project = project;
        this.node = node;

        packages = (JBPackages) project.getJotPackages();
        JotFile sourceFile = packages.getSourceFile(node.getUrl());

        // release current packages
        packages.release(sourceFile);

        if (jotTimestamp == sourceFile.getTimestamp()) {
            return true;
        }
        // On the first call properties is still null, so loadPreviousProperties falls back to the
        // .jbx file.
        previousProperties = properties;
        sessionBean = false;
        entityBean = false;
        containerManaged = false;
        beanManaged = false;
        homeInterface = false;
        remoteInterface = false;
        sessionSync = false;
        statefulSession = false;
        statelessSession = false;
        serializable = false;
        dirty = false;
        beanFile = null;
        remoteFile = null;
        homeFile = null;
        abstractBaseFile = null;
        beanInfoModel = createBeanInfoTableModel();
        events = createEventModel();
        propertyEditors = createEditorModel();

        try {
            if (!BeanInfoSupport.readNode(this, project, node))
                return false;
        }
        catch (JotParseException e) {
            return false;
        }

        propertyModel = createPropertyModel();

        jotTimestamp = sourceFile.getTimestamp();
        rowIndexes = new ArrayList();
        loadPreviousProperties();
        sortProperties();
        populateTables();

        propertyModel.addTableModelListener(this);
        beanInfoModel.addTableModelListener(this);
        events.addListDataListener(this);
        propertyEditors.addListDataListener(this);
        return true;
    }

    /**
     * The model is unusable until initializeData has run, because models, project and package
     * manager are all set there.
     */
    public BeanInfoModel() {
    }

    /**
     * Columns are name 0, type 1, read 2, write 3 and binding 4, with read and write shown as
     * Boolean checkboxes.
     */
    class BeanTableModel extends PropertiesTableModel {
        int getBoundColumn() {
            return 4;
        }

        int getWriteColumn() {
            return 3;
        }

        int getReadColumn() {
            return 2;
        }

        int getTypeColumn() {
            return 1;
        }

        int getNameColumn() {
            return 0;
        }

        /**
         * Each Class is fetched once through loadClass and cached in the shared static fields;
         * unlisted columns default to String.
         */
        public Class getColumnClass(int column) {
            switch (column) {
                case 0:
                case 1:
                case 4:
                    return (stringClass == null) ?
                        (stringClass = loadClass("java.lang.String")) : stringClass;
                case 2:
                case 3:
                    return (booleanClass == null) ?
                        (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
            }
            return (stringClass == null) ?
                (stringClass = loadClass("java.lang.String")) : stringClass;
        }

        public boolean isCellEditable(int row, int column) {
            return true;
        }

        Vector getColumnIds() {
            Vector columnIdentifiers = new Vector();
            columnIdentifiers.addElement(StringTable.get(123));
            columnIdentifiers.addElement(StringTable.get(185));
            columnIdentifiers.addElement(StringTable.get(157));
            columnIdentifiers.addElement(StringTable.get(188));
            columnIdentifiers.addElement(StringTable.get(24));
            return columnIdentifiers;
        }

        BeanTableModel() {
            super(BeanInfoModel.this);
        }
    }

    /**
     * The same first four columns as the plain bean table, with no binding column.
     */
    class EjbTableModel extends PropertiesTableModel {

        int getBoundColumn() {
            // no bound column in this table
            return 100;
        }

        int getWriteColumn() {
            return 3;
        }

        int getReadColumn() {
            return 2;
        }

        int getTypeColumn() {
            return 1;
        }

        int getNameColumn() {
            return 0;
        }

        public Vector getColumnIds() {
            Vector columnIds = new Vector();
            columnIds.addElement(StringTable.get(123));
            columnIds.addElement(StringTable.get(185));
            columnIds.addElement(StringTable.get(157));
            columnIds.addElement(StringTable.get(188));
            return columnIds;
        }

        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public Class getColumnClass(int column) {
            switch (column) {
                case 0:
                case 1:
                case 4:
                    return (stringClass == null) ?
                        (stringClass = loadClass("java.lang.String")) : stringClass;
                case 2:
                case 3:
                    return (booleanClass == null) ?
                        (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
            }
            return (stringClass == null) ?
                (stringClass = loadClass("java.lang.String")) : stringClass;
        }

        EjbTableModel() {
            super(BeanInfoModel.this);
        }
    }

    /**
     * Columns are CMP flag 0, name 1, type 2, database column 3, read 4 and write 5. Column 0 is
     * not editable, so the CMP flag comes only from the descriptor or from addProperty.
     */
    class EjbCmpTableModel extends PropertiesTableModel {

        int getBoundColumn() {
            // no bound column in this table
            return 100;
        }

        int getWriteColumn() {
            return 5;
        }

        int getReadColumn() {
            return 4;
        }

        int getTypeColumn() {
            return 2;
        }

        int getNameColumn() {
            return 1;
        }

        Vector getColumnIds() {
            Vector columnIds = new Vector();
            columnIds.addElement(StringTable.get(29));
            columnIds.addElement(StringTable.get(123));
            columnIds.addElement(StringTable.get(185));
            columnIds.addElement(StringTable.get(32));
            columnIds.addElement(StringTable.get(157));
            columnIds.addElement(StringTable.get(188));
            return columnIds;
        }

        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }

        /**
         * Case order inside a switch has no effect; columns 0, 4 and 5 are Boolean and the rest
         * String.
         */
        public Class getColumnClass(int column) {
            switch (column) {
                default:
                    return (stringClass == null) ?
                        (stringClass = loadClass("java.lang.String")) : stringClass;
                case 1:
                case 2:
                case 3:
                    return (stringClass == null) ?
                        (stringClass = loadClass("java.lang.String")) : stringClass;
                case 0:
                case 4:
                case 5:
                    return (booleanClass == null) ?
                        (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
            }
        }

        EjbCmpTableModel() {
            super(BeanInfoModel.this);
        }
    }

    /**
     * Both prefixes take a numeric suffix to form project property keys, e.g. JbxPropertyEditor0
     * or JbxEventListener0.
     */
    public static final String EDITOR_KEY = "JbxPropertyEditor";
    public static final String LISTENER_KEY = "JbxEventListener";

    public static final String[] defaultBindings;
    public static String defaultEditorString;
    public static final String noneStr = StringTable.get(138);
    public static final String boundStr;
    public static final String constrainedStr;

    static {
        boundStr =  StringTable.get(27);
        constrainedStr =  StringTable.get(36);
        defaultEditorString =StringTable.get(45);
        // noneStr is initialized by its declaration, which runs before this block in textual
        // order, so the array holds its value. Entries run none, bound, constrained.
        defaultBindings = new String[] {
                          noneStr, boundStr, constrainedStr
        };

    }

    /**
     * Source files come from this manager, and every getSourceFile here is paired with a release
     * or updateTimestamp.
     */
    private JBPackages packages;

    private JavaFileNode node;
    private JBProject project;

    private boolean needsRefresh;

    private String beanName;
    private String packageName;
    private String superName;

    /**
     * May hold inherited properties; they are kept in the list but never shown in the tables or
     * written to the .jbx file.
     */
    private ArrayList properties;
    private ArrayList superProperties;

    /**
     * Non-null only during initializeData, between saving the old list and merging it.
     */
    private ArrayList previousProperties;

    private boolean superPropertyChangeSupported;
    private boolean superVetoableChangeSupported;

    private boolean propertyChangeSupported;
    private boolean vetoableChangeSupported;

    private boolean nativeChangeSupported = false;

    /**
     * Exactly four slots, matching the four lines read and written in the .jbx file.
     */
    private String[] iconNames = { "", "", "", ""};

    private ArrayList superEvents;

    private ArrayList implementedInterfaces;
    /**
     * Maps each table row to the index of its property in properties; both tables share the same
     * row order.
     */
    private ArrayList rowIndexes;

    private DefaultTableModel beanInfoModel;
    private PropertiesTableModel propertyModel;

    private DefaultListModel events;
    private DefaultListModel propertyEditors;

    /**
     * Suffix for the next LISTENER_KEY property.
     */
    private int customEventCount = 0;

    /**
     * Compared with the source file's timestamp in initializeData; updateTimestamp refreshes it
     * after the model's own commits.
     */
    private long jotTimestamp = -1;

    /**
     * Set by readPropertyFile; while it is null, savePropertyFile writes nothing.
     */
    private Url beanInfoUrl;
    /**
     * Raised only while removeProperty deletes table rows.
     */
    private boolean suppressEvents;

    private boolean sessionBean;
    private boolean entityBean;
    private boolean containerManaged;
    private boolean beanManaged;
    private boolean homeInterface;
    private boolean remoteInterface;
    private boolean sessionSync;
    private boolean statefulSession;
    private boolean statelessSession;

    /**
     * File paths from the EJB descriptor, resolved back to nodes by findNodeByPath; null for
     * non-EJB beans.
     */
    private String beanFile;
    private String homeFile;
    private String remoteFile;
    private String abstractBaseFile;
    private boolean serializable;
    /**
     * Set by every edit that changes source or saved attributes; cleared on reload and after
     * savePropertyFile.
     */
    private boolean dirty;

    private boolean localInterface;
    private boolean localHome;
    private boolean messageDriven;
    /**
     * The descriptor kind from the last successful getEjbReference, read by
     * isSupportedEnterpriseBean.
     */
    private DescriptorPair descriptorType;
}
