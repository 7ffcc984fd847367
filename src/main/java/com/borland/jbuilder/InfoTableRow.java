/*
 * Holds one key/value row for display, escaping the line separator's value so it stays readable
 * and flagging the four JVM identity keys as bold rows that sort ahead of the rest.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.cot.util.StringEscaping;

class InfoTableRow implements Comparable {
    private String key;
    private String value;
    private boolean priority;

    public int compareTo(Object o) {
        InfoTableRow row = (InfoTableRow) o;
        // When priorities differ, the priority row returns -1 and sorts first; otherwise rows
        // order by key.
        if (priority != row.priority) {
            return priority ? -1 : 1;
        }
        return key.compareTo(row.key);
    }

    public InfoTableRow(String key, String value) {
        this.key = key;
        if (key.equals("line.separator")) {
            this.value = StringEscaping.escapeString(value, false, false);
        } else {
            this.value = value;
        }
        priority = key.equals("java.vm.name") ||
                key.equals("java.vm.info") ||
                key.equals("java.vm.version") ||
                key.equals("java.vm.vendor");
    }

    static String getName(InfoTableRow row) {
        return row.key;
    }

    static String getValue(InfoTableRow row) {
        return row.value;
    }

    static boolean isBold(InfoTableRow row) {
        return row.priority;
    }
}
