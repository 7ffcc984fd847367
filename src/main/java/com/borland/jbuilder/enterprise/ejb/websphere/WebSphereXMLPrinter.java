/*
 * Writes an XMLNode tree as XML text through XMLPrinter's println and indent methods. A node with
 * single-line text becomes either a self-closing element with one attribute, when its label is in
 * the attribute map, or a normal element. A node with multi-line text becomes an element with one
 * indented line per text line, and a node with children becomes an element wrapping their
 * recursive output. A node with both text and children throws an Error.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.XMLNode;
import com.borland.jbuilder.enterprise.ejb.XMLPrinter;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class WebSphereXMLPrinter extends XMLPrinter {

    /**
     * Maps a node label to the attribute name that carries its text; null means every text node is
     * written as a normal element.
     */
    private HashMap labelAttributes = null;

    /**
     * Wraps text in double quotes only when it starts with a letter: "abc" becomes "\"abc\"",
     * while "42" and the empty string are returned unchanged.
     */
    private String quoteIfLetter(String text) {
        String quotedString = text;
        if (!"".equals(text) && (Character.isLetter(text.charAt(0)) == true)) {
            quotedString = "\""+text+"\"";
        }
        return quotedString;
    }

    public void print(XMLNode node) throws Exception {
        String text = node.getText();
        Vector children = node.getChildren();

        if (text != null && children != null) {
            throw new Error(WebSphereResources.getString(90) + node);
        }

        String str = null;
        if (text != null) {
            if (text.indexOf('\n') == -1) { // no EOLs in text
                String nodeLabel = node.getLabel();
                // Check if this is one of the labels to be written as an attribute
                String attributeName = null;
                if (labelAttributes != null) {
                    // labelAttributes is a map of nodeLabel->attribute name
                    attributeName = (String)labelAttributes.get(nodeLabel);
                    if (attributeName != null) {
                        str = quoteIfLetter(text);

                        // For example, label "size", attribute "value" and text "10" give <size
                        // value=10/>.
                        str = "<"+nodeLabel+' '+attributeName+'='+str+"/>";
                    }
                }

                if (str == null) {
                   // strip off name from element label
                   String type = nodeLabel;
                   // The closing tag drops the " name=..." part of the label: label field name="x"
                   // with text "1" gives <field name="x">1</field>.
                   int i = type.indexOf(" name=");
                   if (i == -1) {
                       type = nodeLabel;
                   } else {
                       type = type.substring(0, i);
                   }
                   // write out normal element
                   str = "<"+nodeLabel+'>'+text+"</"+type+">";
                }

               // include it if not null
               if (str != null) {
                    println(str);
                }
            } else { // Text contains EOLs.
                // print opening element
                println("<"+node.getLabel()+">");
                increaseIndent();
                // StringTokenizer skips empty tokens, so blank lines in the text are not printed.
                StringTokenizer lineTokenizer = new StringTokenizer(text, "\n");
                String line;
                while (lineTokenizer.hasMoreTokens()) {
                    line = lineTokenizer.nextToken();
                    println(line);
                }
                decreaseIndent();
                // print closing element
                println("</"+node.getLabel()+">");
            }
        }
        if (children != null) {
            String label = node.getLabel();
            // The opening tag keeps the whole label, while the closing tag cuts it at " dname=".
            int i = label.indexOf(" dname=");
            String start = label;
            String end = (i == -1) ? label : label.substring(0, i);
            println("<"+start+'>');

            increaseIndent();
            for (int j = 0; j < children.size(); j++) {
                print((XMLNode) children.elementAt(j));
            }
            decreaseIndent();
            println("</"+end+'>');
        }
    }

    public WebSphereXMLPrinter(OutputStream out, String ddSeparatingString, HashMap attributeMap) {
        // ddSeparatingString is passed to XMLPrinter unchanged; attributeMap may be null.
        super(out, ddSeparatingString);
        labelAttributes = attributeMap;
    }

}
