/*
 * Declares one boolean check, isDataValid, for implementers to answer.
 */
package com.borland.jbuilder.wizard.datamodeler;

public interface Validation {
    public boolean isDataValid();
}
