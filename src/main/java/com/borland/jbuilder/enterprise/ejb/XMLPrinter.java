/*
 * Writes an XMLNode tree as indented XML. Each constructor first emits an XML declaration. print
 * recurses through the tree, writing each node as a one-line element, a multi-line text block or
 * an element wrapping its children, four spaces per indent level. When given a raw OutputStream,
 * output goes through the inner XmlPrintStream, which encodes strings in the named charset. If
 * that charset is unsupported, output falls back to a plain PrintStream.
 */
package com.borland.jbuilder.enterprise.ejb;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

public class XMLPrinter {
    /**
     * Current nesting depth; println writes four spaces per level, so depth 2 gives an 8-space
     * prefix.
     */
    private int indent;
    private PrintStream out;


    protected void decreaseIndent() {
        indent--;
    }


    protected void increaseIndent() {
        indent++;
    }


    public void println(String s) {
        for (int i = 0; i < indent; i++) {
            out.print("    ");
        }
        out.println(s);
    }

    /**
     * A node with both text and children throws an Error whose message includes the node's
     * creation trace. A node with neither prints nothing.
     */
    public void print(XMLNode n) throws Exception {
        String text = n.getText();
        Vector children = n.getChildren();
        if ((text != null) && (children != null)) {
            throw new Error(ResourceMessages.getMessage(129) + n);
        }
        if (text != null) {
            // Single-line text stays inline, for example <name>Foo</name>.
            if (text.indexOf('\n') == -1) {
                println("<" + n.getLabel() + ">" + text + "</" + n.getLabel() + ">");
            }
            else {
                println("<" + n.getLabel() + ">");
                indent++;
                // Each text line is written one level deeper. StringTokenizer skips empty tokens,
                // so "a\n\nb" prints only "a" and "b".
                StringTokenizer st = new StringTokenizer(text, "\n");
                while (st.hasMoreTokens()) {
                    println(st.nextToken());
                }
                indent--;
                println("</" + n.getLabel() + ">");
            }
        }
        if (children != null) {
            println("<" + n.getLabel() + ">");
            // Children are printed recursively one level deeper, and the indent is lowered again
            // before the closing tag.
            indent++;
            for (int i = 0; i < children.size(); i++) {
                print((XMLNode) children.elementAt(i));
            }
            indent--;
            println("</" + n.getLabel() + ">");
        }
    }

    /**
     * XmlPrintStream throws UnsupportedEncodingException for an unknown charset name, which sends
     * control to the fallback PrintStream using the platform default charset.
     */
    public XMLPrinter(OutputStream out, String encoding) {
        try {
            this.out = new XmlPrintStream(out, encoding);
            this.out.println("<?xml version=\"1.0\" encoding=\"" + encoding +
                             "\"?>");

        } catch (Exception e) {
            // Fall back to a plain print stream with the default encoding
            e.printStackTrace();
            this.out = new PrintStream(out);
            this.out.println("<?xml version=\"1.0\" encoding=\"" + encoding +
                             "\"?>");
        }
    }

    /**
     * The encoding is written only into the declaration; the caller's stream decides the actual
     * bytes.
     */
    public XMLPrinter(PrintStream out, String encoding) {
        this.out = out;
        out.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
    }

    /**
     * Emits a declaration with no encoding attribute.
     */
    public XMLPrinter(PrintStream out) {
        this.out = out;
        out.println("<?xml version=\"1.0\"?>");
    }


    /**
     * Print stream that writes strings through a writer with the given
     * encoding; all other print methods do nothing.
     */
    private class XmlPrintStream extends PrintStream {

        /**
         * The writer wraps this stream itself, so encoded bytes pass through the inherited
         * PrintStream byte-writing methods to the underlying stream.
         */
        private java.io.OutputStreamWriter writer;
        private java.io.BufferedWriter bwriter;
        private String encoding;

        /**
         * Each string is flushed at once, so nothing is held in the buffer between calls. An
         * interrupted write re-sets the thread's interrupt flag, and other I/O errors are printed
         * and swallowed.
         */
        private void write(String data) {
            try {
                synchronized (this) {
                    bwriter.write(data);
                    bwriter.flush();
                }
            }catch (InterruptedIOException ie) {
                Thread.currentThread().interrupt();
            }catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        private void newLine() {
            try {
                synchronized (this) {
                    bwriter.newLine();
                    bwriter.flush();
                }
            }catch (InterruptedIOException ie) {
                Thread.currentThread().interrupt();
            }catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        /**
         * The writer fields are cleared afterwards, so nothing may be printed once the stream is
         * closed.
         */
        public void close() {
            super.close();
            synchronized(this) {
                try {
                    bwriter.close();
                }catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                bwriter = null;
                writer = null;
            }
        }

        XmlPrintStream(OutputStream out, String encoding) throws UnsupportedEncodingException {
            super(out);
            this.encoding = encoding;
            // The charset name is resolved here, which is where an unsupported encoding surfaces.
            writer = new OutputStreamWriter(this, encoding);
            bwriter = new BufferedWriter(writer);
        }

        /**
         * These overloads discard their output. XMLPrinter passes only Strings, so none of its
         * output is lost.
         */
        public void println(Object o) {
        }

        public void println(char[] s) {
        }

        public void println(double d) {
        }

        public void println(float f) {
        }

        public void println(long l) {
        }

        public void println(int i) {
        }

        public void println(char c) {
        }

        public void println(boolean b) {
        }

        public void println() {
        }

        public void print(Object o) {
        }

        public void print(char[] s) {
        }

        public void print(double d) {
        }

        public void print(float f) {
        }

        public void print(long l) {
        }

        public void print(int i) {
        }

        public void print(char c) {
        }

        public void print(boolean b) {
        }

        /**
         * Holding the lock keeps each string and its line break together. BufferedWriter.newLine
         * writes the system line separator.
         */
        public void println(String s) {
            synchronized(this) {
                write(s);
                newLine();
            }
        }

        public void print(String s) {
            write(s);
        }

    }

}
