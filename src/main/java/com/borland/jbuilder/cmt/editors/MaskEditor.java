/*
 * Edits a string mask property. The raw value is kept in value, while the property sheet text
 * shows control and unmappable characters as angle-bracket tags, which setAsText converts back.
 * getCustomEditor opens a MaskCustomPropertyEditor for the live Column's data type, and getValue
 * then takes the mask from that panel's field. Only one PropertyChangeListener is held, and
 * setAsText and setValue notify it with the new raw value.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.primetime.util.FastStringBuffer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MaskEditor extends StringEditor implements CmtPropertyEditor {

    /**
     * Set by the host; getDataType reads the live Column from it.
     */
    protected CmtPropertyState propertyState;

    protected String value;

    /**
     * Holds at most one listener; adding another replaces it.
     */
    private PropertyChangeListener propertyListener;

    public void setPropertyState(CmtPropertyState ps){
        propertyState = ps;
    }

    public void removePropertyChangeListener (PropertyChangeListener listener) {
        propertyListener = null;
    }

    public void addPropertyChangeListener (PropertyChangeListener listener) {
        propertyListener = listener;
    }

    private void firePropertyChange() {
        if (propertyListener != null) {
            // The event carries only the new raw value; the old value is null.
            PropertyChangeEvent pce = new PropertyChangeEvent (this, "StringEditor???",
                                                               null, value);
            propertyListener.propertyChange (pce);
        }
    }

    /**
     * Parallel to escapeChars by index. "<<>" lets a literal '<' survive the round trip. Two tags
     * map to '\n', so '\n' always displays as the earlier "<NL>", while "<LF>" is still accepted
     * on input.
     */
    private static String [] escapeTags = { "<TAB>",     // 0x09
                                           "<CR>",      // 0x0D
                                           "<NL>",      // 0x0A
                                           "<FF>",      // 0x0C
                                           "<<>",       // 0x3C
                                           "<LF>"       // 0x0A (same as newline)
                                         };

    private static char [] escapeChars = { '\t',        // 0x09
                                            '\r',       // 0x0D
                                            '\n',       // 0x0A
                                            '\f',       // 0x0C
                                            '<',        // 0x3C
                                            '\n'        // 0x0A (same as newline)
                                          };


    /**
     * Converts property-sheet text to the raw mask, scanning until nextChar returns '\0'. A closed
     * tag becomes its escape character, matched ignoring case. Otherwise a hex code such as "<1b>"
     * becomes the character with that code, and anything else is kept literally.
     */
    public static String displayTextToRaw(String displayText) {
        FastStringBuffer buf = new FastStringBuffer(displayText);
        FastStringBuffer result = new FastStringBuffer();
        char c = buf.firstChar();
        while (c != '\0') {
            if (c == '<') {
                int offset = buf.getOffset();
                FastStringBuffer sbuf = new FastStringBuffer();
                c = buf.nextChar();
                boolean success = false;
                while (c != '\0') {
                    if (c == '>') {
                        success = true;
                        break;
                    }
                    sbuf.append(c);
                    c = buf.nextChar();
                }
                // For "<<>" the collected text is "<", giving tag "<<>" and a literal '<'.
                if (success) {
                    String tag = "<" + sbuf.toString() + ">";
                    int idx;
                    for (idx = 0; idx < escapeTags.length; idx++) {
                        if (tag.equalsIgnoreCase(escapeTags[idx])) {
                            result.append(escapeChars[idx]);
                            break;
                        }
                    }
                    if (idx >= escapeTags.length) {
                        // check for <nnnn> character type display
                        String hexDigits = sbuf.toString();
                        try {
                            Integer ascii = Integer.valueOf(hexDigits, 16);
                            result.append((char)ascii.intValue());
                        } catch (Exception ex) {
                            // Text that is neither a known tag nor hex, such as "<name>", is
                            // copied unchanged with its brackets.
                            result.append(tag);
                        }
                    }
                }
                else {
                    // No closing '>' follows, so the '<' is kept and the scan rewinds to the saved
                    // position, letting the following characters be copied as ordinary text.
                    result.append('<');
                    buf.setOffset(offset);
                }
            }
            else {
                result.append(c);
            }
            c = buf.nextChar();
        }
        return result.toString();
    }

    /**
     * Inverse of displayTextToRaw. Escape characters become tags, and printable characters that
     * the default charset can encode are kept. The rest become lowercase hex tags, for example
     * char 0x1B as "<1b>".
     */
    public static String rawTextToDisplay(String rawText) {
        FastStringBuffer buf = new FastStringBuffer(rawText);
        FastStringBuffer result = new FastStringBuffer();
        char c = buf.firstChar();
        while (c != '\0') {
            int idx;
            for (idx = 0; idx < escapeChars.length; idx++) {
                if (c == escapeChars[idx]) {
                    result.append(escapeTags[idx]);
                    break;
                }
            }
            if (idx >= escapeChars.length) {
                if ((c > 0x1F) && inCurrentCodePage(c)) {
                    result.append(c);
                }
                else {
                    result.append("<" + Integer.toString((int)c, 16) + ">");
                }
            }
            c = buf.nextChar();
        }
        return result.toString();
    }

    /**
     * Encodes with the platform default charset and decodes again; a character the charset cannot
     * represent comes back as a different replacement character.
     */
    public static boolean inCurrentCodePage(char c) {
        String text = String.valueOf(c);
        byte[] bytes = text.getBytes();
        String decoded = new String(bytes);
        if (text.charAt(0) == decoded.charAt(0))
            return true;
        return false;
    }

    public boolean supportsCustomEditor() { return true; }

    MaskCustomPropertyEditor customEditor = null;
    /**
     * Each call builds a new panel from the raw value and the column's data type, and keeps it for
     * getValue.
     */
    public Component getCustomEditor() {
        customEditor = new MaskCustomPropertyEditor(value, getDataType());
        return (Component)customEditor;
    }

    /**
     * Returns 0 when there is no property state, the live instance is not a Column, or reading it
     * fails; the custom editor then falls back to its string masks.
     */
    int getDataType() {
        int result = 0;
        try {
            if (propertyState != null) {
                Object liveInstance = propertyState.getSubcomponent().getLiveInstance();
                if (liveInstance instanceof Column) {
                    Column c = (Column)liveInstance;
                    result = c.getDataType();
                }
            }
        } catch(Exception e) { }
        return result;
    }

    public String[] getTags() { return null; }

    public void setAsText(String text) throws java.lang.IllegalArgumentException {
        // Null is stored as null; other text is unescaped before storing.
        value = (text == null) ? null : displayTextToRaw(text);
        firePropertyChange();
    }

    public static String textToSource(String text) {
        return com.borland.primetime.util.FastStringBuffer.textToSource(text, false).toString();
    }

    public String getJavaInitializationString() {
        return textToSource(value);
    }

    public String getAsText(){
        return (value == null) ? null : rawTextToDisplay(value);
    }
    public void paintValue(Graphics gfx, Rectangle box){
        return;
    }
    public boolean isPaintable() { return false; }

    /**
     * Once a custom editor exists, its mask field text overwrites value on every call, without
     * notifying the listener.
     */
    public Object getValue(){
        if(customEditor != null)
            value = customEditor.getValue();
        return value;
    }

    public void setValue(Object o){
        value = (String)o;
        firePropertyChange();
    }


}
