/*
 * A tree node for building XML output. Each node has a label, optional text and optional children,
 * and it appends itself to its parent's child list when constructed. XMLPrinter writes the tree
 * out. Each node records the stack at creation for toString.
 */
package com.borland.jbuilder.enterprise.ejb;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class XMLNode {
    private Vector children;
    private String text;
    private String label;

    /**
     * Captured in the constructor and read only by toString, to show where the node was built.
     */
    private Throwable creationTrace;

    /**
     * The output is multi-line, since it includes the full creation stack trace, and the bytes are
     * decoded with the platform default charset.
     */
    public String toString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        pw.print("XMLNode[label=" + label + "] created at: ");
        creationTrace.printStackTrace(pw);
        pw.flush();
        return new String(baos.toByteArray());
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

    /**
     * The parent's child list is created lazily under the parent's lock, so concurrent child
     * construction cannot create two vectors. Children keep creation order, which is the order
     * XMLPrinter prints them.
     */
    public XMLNode(XMLNode xmlParent, String label, String text) {
        if (xmlParent != null) {
            synchronized (xmlParent) {
                if (xmlParent.children == null) {
                    xmlParent.children = new Vector();
                }
                xmlParent.children.addElement(this);
            }
        }
        this.label = label;
        this.text = text;
        this.creationTrace = new Throwable();
    }

    public XMLNode(XMLNode parent, String label) {
        this(parent, label, null);
    }
}
