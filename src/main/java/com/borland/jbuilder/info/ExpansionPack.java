/*
 * Declares one query for a pack's name, with no implementation here.
 */
package com.borland.jbuilder.info;

public interface ExpansionPack {
    String getPackName();
}
