/*
 * Hint element holding a name and raw value; getEscapedValue escapes the value field, not
 * getValue(), and caches the first result for later calls.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.util.StringEscaping;

public class DMHint extends DMElement implements CotHint {

    String escapedValue;
    String value;

    public String getEscapedValue() {
        if (escapedValue == null)
            escapedValue = StringEscaping.escapeString(value, false, false);

        return escapedValue;
    }

    public String getValue() {
        return value;
    }

    /**
     * Leaves name and value unset for subclasses to supply.
     */
    protected DMHint(DMElement parent, CmtSubcomponent subcomponent) {
        super(parent, subcomponent);
    }

    public DMHint(DMElement parent, String name, String value) {
        super(parent, null);
        this.name = name;
        this.value = value;
    }

}
