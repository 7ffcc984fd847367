/*
 * Modal-style form that builds a property editor class for a bean. The user types a class name and
 * picks one of four editor kinds from a combo box. The combo index also picks the matching card:
 * string list, string tag, integer tag or custom. Add and remove buttons edit three String-only
 * tables. OK runs validateInputs, and only if it passes calls the matching generate method on the
 * BeanInfoModel, passing the class name and the table's row vectors, then disposes the dialog.
 * Cancel disposes it without generating.
 */
package com.borland.jbuilder.jbx;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class PropertyInfo {

    // EJB Specific properties
    public boolean remoteReadMethod;
    public boolean remoteWriteMethod;
    public String columnName;

    public String name;
    public String type;
    public boolean bound;
    public boolean constrained;
    public String displayName;
    public String description;
    public boolean exposed;
    public String propertyEditorClass;
    public String readMethod;
    public String writeMethod;

    public boolean inherited;
    public boolean abstractAccessors;
    public boolean remoteAccessors;

    // EJB Entity bean specific values
    public boolean cmp;
    public ArrayList ejbCreates = new ArrayList();

    /**
     * Fields fill in the order above. If the line runs out of tokens, parsing stops quietly and
     * later fields keep their defaults. A lone-space token reads as null. StringTokenizer skips
     * empty tokens, so values must not contain commas.
     */
    public static PropertyInfo read(String line) {
        PropertyInfo info = new PropertyInfo();
        try {
            StringTokenizer tokenizer = new StringTokenizer(line, ",");
            String token = null;
            info.name = tokenizer.nextToken();
            info.type = tokenizer.nextToken();
            // new Boolean(s) is true only for "true", ignoring case. Any other text is false.
            info.bound = (new Boolean(tokenizer.nextToken())).booleanValue();
            info.constrained = (new Boolean(tokenizer.nextToken())).booleanValue();
            token = tokenizer.nextToken();
            info.displayName = token.equals(" ") ? null : token;
            token = tokenizer.nextToken();
            info.description = token.equals(" ") ? null : token;
            info.exposed = (new Boolean(tokenizer.nextToken())).booleanValue();
            token = tokenizer.nextToken();
            info.propertyEditorClass = token.equals(" ") ? null : token;
        } catch (NoSuchElementException ex) {}
        return info;
    }

    public void write(PrintWriter writer) {
        // Writes the fields in exactly the order read expects.
        writer.print(name);
        putField(writer, type);
        putField(writer, bound);
        putField(writer, constrained);
        putField(writer, displayName);
        putField(writer, description);
        putField(writer, exposed);
        putField(writer, propertyEditorClass);
        writer.println("");
    }

    public void putField(PrintWriter writer, boolean value) {
        // Prints "," followed by true or false.
        writer.print(",".concat(String.valueOf(String.valueOf(value))));
    }

    public void putField(PrintWriter writer, String value) {
        if (value != null && value.length() > 0) {
            writer.print(",".concat(String.valueOf(String.valueOf(value))));
        } else {
            // Null or empty becomes a lone space so that read still sees a token in this position.
            writer.print(", ");
        }
    }

    PropertyInfo() {

        // EJB Specific properties
        cmp = false;
        columnName = null;
        remoteReadMethod = false;
        remoteWriteMethod = false;
    }
}
