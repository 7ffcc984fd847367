/*
 * Wraps the Name of a string constant and reads it as other types by parsing its text, so
 * non-numeric text makes the numeric getters throw NumberFormatException. toString and get return
 * the raw text, while getText gives an escaped, quoted Java literal.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.compiler.util.Convert;
import com.borland.jbuilder.jot.JotClass;

class StringConstant extends ConstantValueAttribute {

    public boolean isPrimitive() {
        return false;
    }

    private JotClass type;

    public String toString() {
        return text.toString();
    }

    public double getDouble() {
        return Double.valueOf(text.toString()).doubleValue();
    }

    public float getFloat() {
        // The text is parsed as a double and then narrowed, so 1e40 becomes infinity.
        return Double.valueOf(text.toString()).floatValue();
    }

    public long getLong() {
        return Long.parseLong(text.toString());
    }

    public int getInt() {
        return Integer.parseInt(text.toString());
    }

    public short getShort() {
        return Short.parseShort(text.toString());
    }

    public byte getByte() {
        return Byte.parseByte(text.toString());
    }

    public char getChar() {
        String t = text.toString();
        // Only the first character counts; empty text gives 0.
        return t.length() > 0 ? t.charAt(0) : 0;
    }

    public boolean getBoolean() {
        String t = text.toString();
        // Case is ignored, so TRUE and True both give true; any other text gives false.
        return t != null && t.toLowerCase().equals("true");
    }

    public Object get() {
        return text.toString();
    }

    private ClsClass owner;
    public JotClass getType() {
        // The String class is looked up through the owner once and then cached.
        if (type == null) {
            type = owner.lookupClass("java.lang.String");
        }
        return type;
    }

    public String getText() {
        String t = Convert.escape(text.toString());
        // The two extra characters leave room for the quotes.
        StringBuffer sb = new StringBuffer(t.length() + 2);
        sb.append('\"');
        sb.append(t);
        sb.append('\"');
        return new String(sb);
    }

    static StringConstant create(Name name, ClsClass owwner) {
        return new StringConstant(name, owwner);
    }

    StringConstant(Name text, ClsClass owner) {
        this.text = text;
        this.owner = owner;
    }

    private Name text;

}
