package com.borland.jbuilder.jbx;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * One bean property. read and write handle only the first eight fields, as one comma-separated
 * line. The remaining fields are set in code and never written.
 */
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
     * Expects name,type,bound,constrained,displayName,description,exposed,propertyEditorClass,
     * e.g. "size,int,true,false, , ,false,Ed". A line cut short leaves the later fields at their
     * defaults.
     */
    public static PropertyInfo read(String string) {
        PropertyInfo propertyinfo = new PropertyInfo();
        try {
            // StringTokenizer skips empty tokens, so a null is written as a single space to keep
            // the field positions. A comma inside a value would shift every later field.
            StringTokenizer stringtokenizer = new StringTokenizer(string, ",");
            String s = null;
            propertyinfo.name = stringtokenizer.nextToken();
            propertyinfo.type = stringtokenizer.nextToken();
            // Only "true", in any case, gives true.
            propertyinfo.bound = (new Boolean(stringtokenizer.nextToken())).booleanValue();
            propertyinfo.constrained = (new Boolean(stringtokenizer.nextToken())).booleanValue();
            s = stringtokenizer.nextToken();
            propertyinfo.displayName = s.equals(" ") ? null : s;
            s = stringtokenizer.nextToken();
            propertyinfo.description = s.equals(" ") ? null : s;
            propertyinfo.exposed = (new Boolean(stringtokenizer.nextToken())).booleanValue();
            s = stringtokenizer.nextToken();
            propertyinfo.propertyEditorClass = s.equals(" ") ? null : s;
        } catch (NoSuchElementException nosuchelementexception) {}
        return propertyinfo;
    }

    public void write(PrintWriter printwriter) {
        // The name has no leading comma; every later field is prefixed with one by putField.
        printwriter.print(name);
        putField(printwriter, type);
        putField(printwriter, bound);
        putField(printwriter, constrained);
        putField(printwriter, displayName);
        putField(printwriter, description);
        putField(printwriter, exposed);
        putField(printwriter, propertyEditorClass);
        printwriter.println("");
    }

    public void putField(PrintWriter printwriter, boolean flag) {
        printwriter.print(",".concat(String.valueOf(String.valueOf(flag))));
    }

    public void putField(PrintWriter printwriter, String s) {
        if (s != null && s.length() > 0) {
            printwriter.print(",".concat(String.valueOf(String.valueOf(s))));
        } else {
            // Null or empty becomes a lone space so that read still sees a token in this position.
            printwriter.print(", ");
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
