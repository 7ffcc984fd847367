/*
 * Models a database component of a data module as a hint element whose connection settings are
 * stored as one packed, comma-separated hint in the parent's hint container. DatabaseHintContainer
 * unpacks that hint into eleven fixed slots, serves each slot as its own DatabaseHint, and
 * rewrites the whole packed hint after every change. The database class is introspected once when
 * this class loads, and each element builds one PropertyState per bean property, all reading and
 * writing through the wrapper container. When a subcomponent is given, property states also take
 * defaults and non-default values from its matching property state.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotSourceElement;
import com.borland.jbuilder.cot.dm.accessors.PropertyAccessorManager;
import com.borland.jbuilder.cot.dm.accessors.PropertyState;
import com.borland.primetime.util.FastStringBuffer;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;

public class DMDatabase extends DMHint {

    /**
     * Read-only view of one slot of the packed hint, carrying its name, value and slot index; the
     * position, text and user-data queries answer null, zero or false, and the setters do nothing.
     */
    public static class DatabaseHint implements CotHint {

        int index;
        String value;
        String name;

        public Object getUserData(Object key) {
            return null;
        }

        public void addUserData(Object key, Object data) {
        }

        public CotSourceElement getParent() {
            return null;
        }

        public String getText() {
            return null;
        }

        public void setText(String text) {
        }

        public boolean isModified() {
            return false;
        }

        public void setModified(boolean modified) {
        }

        public CotFilePosition getFilePosition() {
            return null;
        }

        public int getEndPosition() {
            return 0;
        }

        public int getStartPosition() {
            return 0;
        }

        public String getEscapedValue() {
            return null;
        }

        public int getIndex() {
            return index;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public DatabaseHint(String name, String value, int index) {
            this.name = name;
            this.value = value;
            this.index = index;
        }
    }

    /**
     * Presents the packed hint as separate named hints: indexByName maps each attribute name to a
     * slot, values holds the current slot strings with null for unset ones, and existingHint
     * tracks the packed hint currently in parentContainer so that it can be replaced.
     */
    public static class DatabaseHintContainer implements CotHintContainer {
        String[] values;
        HashMap indexByName = new HashMap();
        CotHint existingHint;
        CotHintContainer parentContainer;
        String hintName;

        /**
         * Puts a backslash before every comma so that parseValues reads it as data, not as a
         * separator; for example a,b becomes a\,b.
         */
        private String escapeCommas(String value) {
            int length = value.length();
            FastStringBuffer buffer = new FastStringBuffer(length);
            for (int i = 0; i < length; i++) {
                char c = value.charAt(i);
                if (c == ',')
                    buffer.append('\\');
                buffer.append(c);
            }

            return buffer.toString();
        }

        /**
         * Splits on unescaped commas into successive slots, and an empty field leaves its slot
         * null, so ,x gives null in slot 0 and x in slot 1. A backslash is dropped only when a
         * comma follows it, and scanning stops once every slot is filled, so extra fields are
         * ignored.
         */
        private void parseValues(String value, String[] values) {
            int length = value.length();
            int capacity = values.length;
            int index = 0;
            FastStringBuffer buffer = new FastStringBuffer();
            for (int i = 0; i < length; i++) {
                if (index >= capacity)
                    break;

                char c = value.charAt(i);
                if (c == ',') {
                    values[index++] =
                          buffer.length() > 0 ? buffer.toString() : null;
                    buffer.setLength(0);
                }
                else {
                    if (c == '\\' && i + 1 < length) {
                        if (value.charAt(i + 1) == ',') {
                            c = value.charAt(++i);
                        }
                    }
                    buffer.append(c);
                }
            }
            // The last field has no closing comma; if the slots filled up, the buffer was cleared
            // by the final comma, so this never writes past the array.
            if (buffer.length() > 0) {
                values[index++] = buffer.toString();
            }
        }

        /**
         * Replaces the packed hint in the parent with one built from values; it must run after any
         * slot change, or the parent keeps the old text.
         */
        private void rebuildHint() throws IllegalAccessException {
            if (existingHint != null) {
                parentContainer.removeHint(existingHint);
            }
            // One comma is queued per slot since the last written value, so null slots keep their
            // positions: slots d, null, u give d,,u, while trailing nulls add nothing.
            FastStringBuffer fired = new FastStringBuffer(); // Commas fired before next value
            FastStringBuffer fsb = new FastStringBuffer();
            for (int i = 0, n = values.length; i < n; i++) {
                if (i > 0)
                    fired.append(",");
                if (values[i] != null) {
                    fsb.append(fired.toString());
                    fsb.append(escapeCommas(values[i]));
                    fired.setLength(0);
                }
            }
            existingHint =
                  parentContainer.addHint(null, true, hintName, fsb.toString());
        }

        /**
         * A new DatabaseHint is built on every call, so callers cannot rely on identity; unknown
         * names and unset slots give null.
         */
        public CotHint getHint(String name) {
            CotHint result = null;
            Integer index = (Integer)indexByName.get(name);
            if (index != null) {
                int i = index.intValue();
                if (values[i] != null) {
                    result = new DatabaseHint(name, values[i], i);
                }
            }
            return result;
        }

        /**
         * Has one entry per registered name in HashMap key order, not slot order, and the entries
         * for unset slots are null.
         */
        public CotHint[] getHints() {
            CotHint[] result = new CotHint[indexByName.size()];
            Iterator iter = indexByName.keySet().iterator();
            for (int count = 0; iter.hasNext(); ) {
                result[count++] = getHint((String)iter.next());
            }
            return result;
        }

        /**
         * Only the slot index of the hint is read, so the argument must be a DatabaseHint from
         * this container. An IllegalAccessException from the rebuild is ignored, and the slot
         * stays cleared in memory.
         */
        public void removeHint(CotHint hint) {
            DatabaseHint databaseHint = (DatabaseHint)hint;
            values[databaseHint.getIndex()] = null;
            try {
                rebuildHint();
            }
            catch (IllegalAccessException ex) {
            }
        }

        /**
         * location and canReplace are not used; the name must be one of the registered attribute
         * names, and its slot is overwritten before the packed hint is rebuilt.
         */
        public CotHint addHint(CotMarker location, boolean canReplace,
                               String name, String value) throws IllegalAccessException {
            int index = ((Integer)indexByName.get(name)).intValue();
            values[index] = value;
            rebuildHint();
            return new DatabaseHint(name, value, index);
        }

        public String getPragmaName() {
            return null;
        }

        /**
         * Create hint container that wraps a list of attributes in a
         * single hint.
         * @param hintName the pragma name
         * @param parentContainer the parent container
         */
        public DatabaseHintContainer(String hintName,
                                     CotHintContainer parentContainer) {
            this.hintName = hintName;
            this.parentContainer = parentContainer;
            // The packed hint carries the database element's name, so a hint already present is
            // unpacked into the slots below.
            existingHint = parentContainer.getHint(hintName);
            // Slot numbers fix each attribute's position in the packed string; changing them
            // changes how stored hints are read back.
            indexByName.put(DRIVER_PROPERTY, new Integer(0));
            indexByName.put(URL_PROPERTY, new Integer(1));
            indexByName.put(USERNAME_PROPERTY, new Integer(2));
            indexByName.put(PASSWORD_PROPERTY, new Integer(3));
            indexByName.put(PROMPTPASSWORD_PROPERTY, new Integer(4));
            indexByName.put("transactionIsolation", new Integer(5));
            indexByName.put("useSchemaName", new Integer(6));
            indexByName.put("useSpacePadding", new Integer(7));
            indexByName.put("useStatementCaching", new Integer(8));
            indexByName.put("useTableName", new Integer(9));
            indexByName.put("useTransactions", new Integer(10));
            // Sized from the map so every registered name has a slot.
            values = new String[indexByName.size()];
            if (existingHint != null) {
                parseValues(existingHint.getValue(), values);
            }
        }
    }

    /**
     * Loaded by name with Class.forName; a missing class surfaces as NoClassDefFoundError while
     * this class initializes.
     */
    static Class databaseClass = loadClass(
          DMFile.databaseClassName);
    /**
     * Stays empty if introspection fails, and database elements then get no property states.
     */
    static PropertyDescriptor[] databaseProperties = new PropertyDescriptor[0];

    static {
        try {
            databaseProperties =
                  Introspector.getBeanInfo(databaseClass).
                  getPropertyDescriptors();
        }
        catch (IntrospectionException ex) {
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Creates one PropertyState per descriptor, all sharing hintContainer, the subcomponent's live
     * instance (null without a subcomponent) and the file's accessor manager.
     */
    void initPropertyStates(PropertyDescriptor[] descriptors,
                            CotHintContainer hintContainer) {
        PropertyAccessorManager manager = getFile().accessorManager;
        // Stored so that getValue can reach the wrapper's parent container.
        this.hintContainer = hintContainer;
        Object instance = null;
        if (subcomponent != null) {
            instance = subcomponent.getLiveInstance();
        }
        int count = descriptors.length;
        propertyStates = new PropertyState[count];
        for (int i = 0; i < count; i++) {
            propertyStates[i] =
                  new PropertyState(descriptors[i], hintContainer, instance,
                                    manager);
            // When the subcomponent tracks this property, its default for the live instance
            // becomes the state's default, and a current value is copied over only when it is not
            // the default.
            if (subcomponent != null) {
                JbPropertyState jbState = (JbPropertyState)subcomponent.getPropertyState(
                      descriptors[i].getName());
                if (jbState != null) {
                    propertyStates[i].setDefault(jbState.getDefaultValue(
                          instance));
                    if (!jbState.isDefault()) {
                        propertyStates[i].setValue(jbState.getValue(), false);
                    }
                }
            }
        }
    }

    public String getValue() {
        // Looks up a hint by this element's name in the container that holds the packed hint; null
        // when there is none.
        CotHintContainer container = hintContainer instanceof DatabaseHintContainer
              ? ((DatabaseHintContainer)hintContainer).parentContainer : hintContainer;
        // Through the wrapper this yields the whole packed string, such as d,,u, not a single
        // attribute.
        CotHint hint = container.getHint(getName());
        return hint != null ? hint.getValue() : null;
    }

    /**
     * The hint wrapper is keyed by this element's name and sits on the parent's hint container,
     * which must already be set when this runs.
     */
    public DMDatabase(DMElement parent, CmtSubcomponent subcomponent) {
        super(parent, subcomponent);
        initPropertyStates(databaseProperties,
                           new DatabaseHintContainer(getName(),
                parent.hintContainer));
    }

    //--------------------------------IDL hint names for attributes
    public static final String DRIVER_PROPERTY = "driver";
    /**
     * These names are the keys of slots 0 to 4 of the packed hint.
     */
    public static final String PROMPTPASSWORD_PROPERTY = "promptPassword";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String USERNAME_PROPERTY = "userName";
    public static final String URL_PROPERTY = "connectionURL";

}
