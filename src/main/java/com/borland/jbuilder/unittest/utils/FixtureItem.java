/*
 * Holds a class name and package name as separate public fields; matches compares both, and
 * toString shows only the class name.
 */
package com.borland.jbuilder.unittest.utils;

public class FixtureItem {
    public String className;
    public String packageName;

    public String toString() {
        return className;
    }

    /**
     * Both names must be equal. A null name in this item throws NullPointerException, while a null
     * name in that item only fails the match.
     */
    public boolean matches(FixtureItem that) {
        return (packageName.equals(that.packageName) && className.equals(that.className));
    }


    public FixtureItem(String className, String packageName) {
        this.className = className;
        this.packageName = packageName;
    }
}
