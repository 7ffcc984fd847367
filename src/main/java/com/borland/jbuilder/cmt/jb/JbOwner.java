/*
 * Pseudo property holding the full name of a class, shown as the component's owner and edited
 * through a tag list. collectChoices scans the project's package nodes and Java file nodes for
 * classes assignable to the component's source type. Each is labelled "Class[package]", and
 * choiceMap maps the label back to the full name. setValue writes a changed name to the project
 * property "<source type>.setModule". choiceMap exists only after collectChoices has run, so
 * getEditor must come before setValue or setValueText.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.StringTagEditor;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.Node;

import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class JbOwner implements CmtPropertyState, CmtProperty {
    String valueSource;
    JbComponent component;
    JotClass type;
    PropertyEditor  editor;
    String[]        choices;
    Hashtable       choiceMap;

    public boolean isPseudoPropertyState() { return true; }
    public boolean isReadOnly() { return false; }
    public void triggerPropertyChange() {}
    public void reset() {}
    public boolean isDefault() { return false; }
    public void setValueSource(String source) { valueSource = source; }
    public String getValueSource() { return valueSource; }
    /**
     * Maps a display label back to a full class name; an unknown label sets the value to null.
     */
    public void setValueText(String value) { valueSource = (String)choiceMap.get(value); }
    public String getValueText() { return valueSource; }

    /**
     * Adds only non-interface classes assignable to view, skipping labels already present. For
     * example, "a.b.C" becomes label "C[a.b]", mapped to "a.b.C".
     */
    private void addChoice(JotClass jc, JotClass view, Vector choices) {
        if (jc != null && view.isAssignableFrom(jc) && !jc.isInterface()) {
            String packageName;
            String className;
            String name = jc.getName();
            int index = name.lastIndexOf('.');

            if (index < 0) {
                index = name.length();
            }

            packageName = name.substring(0, index);
            className = name.substring(index + 1);

            if (choiceMap.get(className+"["+packageName+"]") == null) {
                choices.addElement(className+"["+packageName+"]");
                choiceMap.put(className+"["+packageName+"]", name);
            }
        }
    }

    /**
     * Cached once built; the current value is always the first entry, so the editor can show it
     * even when no project class matches.
     */
    String[] collectChoices() {
        if (choices != null) {
            return choices;
        }

        choiceMap = new Hashtable();

        Vector choiceVector = new Vector();
        String tempName=valueSource;
        // Splits only when a dot follows the first character, so "p.Owner" becomes "Owner[p]" and
        // a plain name is used as its own label.
        if(valueSource.lastIndexOf('.')>0){
            String pkgName=valueSource.substring(0,valueSource.lastIndexOf('.'));
            String clsName=valueSource.substring(valueSource.lastIndexOf('.')+1);
            tempName=clsName+"["+pkgName+"]";
        }
        choiceMap.put(tempName, valueSource);
        choiceVector.addElement(tempName);
        JBPackages packages = ((JBPackages)component.components.getPackages());
        JBProject project = component.components.getProject();
        JotClass subject = component.sourceType;
        // Without a source type or project, only the raw value is returned and nothing is cached,
        // so the next call scans again.
        if (subject == null || project == null)
            return new String [] { valueSource };
        Node nodes [] = project.getChildren();

        for (int index = 0; index < nodes.length; ++index) {
            String name = nodes[index].getLongDisplayName();

            if (nodes[index] instanceof PackageNode) {
                // The package name is the part of the node's display name after its last '/'.
                String packageName = name.substring(name.lastIndexOf('/') + 1);
                ArrayList files = packages.getFilesArray(packageName, 1);

                for (int fileIndex = 0; fileIndex < files.size(); ++fileIndex) {
                    name = files.get(fileIndex).toString();
                        // The class name is taken from the file path, between the last separator
                        // and the last dot; for example, ".../Foo.java" in package p gives
                        // "p.Foo".
                        JotClass jc = packages.getClass(packageName + "." + name.substring(name.lastIndexOf(File.separator) + 1, name.lastIndexOf('.')),1);

                        if (jc != null) {
                            addChoice(jc, subject, choiceVector);
                        }
                }
            } else if (nodes[index] instanceof JavaFileNode) {
                // Any failure reading a file's classes silently skips that node.
                try {
                    JotFile jotf = packages.getSourceFile(((JavaFileNode)nodes[index]).getUrl());
                    jotf.getPackage();

                    JotClass classes[] = jotf.getClasses();
                    // Use only public classes
                    for (int i = 0; i < classes.length; i++) {
                        if ((classes[i].getModifiers() & Modifier.PUBLIC) != 0) {
                            JotClass jc = packages.getClass(classes[i].getName(),1);

                            if (jc != null)
                                 addChoice(jc, subject, choiceVector);
                            // Stops at the first public class in the file, whether or not
                            // addChoice accepted it.
                            break;
                        }
                    }
                } catch (Exception e) { }
            }
        }

        String[] result = new String [choiceVector.size()];

        for (int i = 0; i < choiceVector.size(); i++)
            result[i] = (String) choiceVector.elementAt(i);

        return choices = result;
    }

    /**
     * Accepts either a display label or a full name; the project property and the value change
     * only when the name differs from the current one.
     */
    public void setValue(Object value) throws PropertyVetoException {
        String module = (String) choiceMap.get(value);
        if (module == null)
            module = (String) value;
        if ((module instanceof String) && !valueSource.equals(module)) {
           component.components.getProject().setProperty( component.sourceType.getName() + ".setModule", module);
           valueSource = module;
        }
    }
    public Object getValue() { return valueSource; }
    public void setDefaultValue(Object o) {}
    public CmtPropertySetting getPropertySetting() { return null; }
    public CmtProperty getProperty() { return this; }
    public CmtSubcomponent getSubcomponent() { return component.getSubcomponent("this"); }
    public boolean isHidden() { return false; }
    public boolean isExpert() { return false; }
    public String getShortDescription() { return valueSource; }
    public String getDisplayName() { return "jbOwner"; }
    /**
     * Builds the name from "setModule": dropping "set" and lowercasing gives "<Cmodule>".
     */
    public String getName() {
        String str= "setModule";
        return "<C"+str.substring(3).toLowerCase()+">";
    }
    public CmtComponent getComponent() { return null; }
    public PropertyEditor getEditor() {
        if (editor == null) {
            String[] choices = collectChoices();
            editor = new StringTagEditor(choices, choices);
        }
        return editor;
    }
    public boolean isConstrained() { return false; }
    public boolean isBound() { return false; }
    public JotMethod getWriteMethod() { return null; }
    public boolean isWritable() { return true; }
    public JotMethod getReadMethod() { return null; }
    public boolean isReadable() { return true; }
    /**
     * Looks up the class named by the current value in the context of the component's source file
     * and caches it.
     */
    public JotClass getType() {
        if (type != null)
            return type;
        type = component.components.getPackages().getClass(component.sourceFile, valueSource,1);
        return type;
    }
    public JbOwner(String source, JbComponent component) {
        this.valueSource = source;
        this.component = component;
    }

}
