/*
 * Builds a tree of labelled nodes with optional text and attributes. Each constructor call links
 * the new node into its parent's children, and a Throwable captured at creation lets toString
 * report where the node was made.
 */
package com.borland.jbuilder.uml.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

class XmlElement {
    private ArrayList attributes;
    private Vector children;
    private String text;
    private String label;
    private Throwable creationTrace;

    public String toString() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(bout);

        pw.print("XmiNode[label=" + label + "] created at: ");
        creationTrace.printStackTrace(pw);
        pw.flush();
        // Decodes with the platform default charset, which matches how the PrintWriter encoded the
        // text.
        return new String(bout.toByteArray());
    }

    public Vector getChildren() {
        return children;
    }

    public void setText(String s) {
        text = s;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList getAttributes() {
        return attributes;
    }

    /**
     * Attributes and children stay null until the first one is added, so their getters can return
     * null.
     */
    public void addAttribute(String name, String value) {
        if (attributes == null) {
            attributes = new ArrayList();
        }
        // Stored as one joined string with no escaping, e.g. id and x1 become id=x1.
        attributes.add(name + "=" + value);
    }

    public XmlElement(XmlElement parent, String label, String value) {
        if (parent != null) {
            // Locking the parent stops concurrent child creation from losing the lazily created
            // vector or an append.
            synchronized (parent) {
                if (parent.children == null) {
                    parent.children = new Vector();
                }
                parent.children.addElement(this);
            }
        }
        this.label = label;
        this.text = value;
        creationTrace = new Throwable();
    }

    public XmlElement(XmlElement parent, String label) {
        this(parent, label, null);
    }
}
