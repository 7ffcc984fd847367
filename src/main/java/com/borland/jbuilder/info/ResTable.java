/*
 * Supplies the product's user-visible strings as a resource bundle whose entries are read by
 * position, with {0} and {1} filled in by the callers' formatting.
 */
package com.borland.jbuilder.info;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    
    /**
     * The order is significant: callers look entries up by index, so inserting or reordering
     * entries shifts every message.
     */
    private static final String[] messages = {
        "License expired",
        "Copyright (c) 1996-2001 Example Software Corporation.  All rights reserved.",
        "Downgraded to {0}",
        "The license key has expired.",
        "License expires tomorrow",
        "JBuilder 6",
        "Example Products License Owner: {0}, {1}",
        "Example Products License Owner: {0}",
        "Example Products Licensing",
        "Missing or expired license",
        "Not for commercial use",
        "{0} {1}",
        "License expires in {0} days",
        "Unlicensed",
        "Unregistered", 
        "Enterprise version only", 
        "Professional or Enterprise versions only"
    };
    
    /**
     * Hands the array to the inherited strings field that index lookups read from.
     */
    public ResTable() {
        strings= messages;
    }
    
}
