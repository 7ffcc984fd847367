/*
 * Checked exception that carries only a message string.
 */
package com.borland.jbuilder.wizard.datamodeler;

class DataModelerException extends Exception {

    public DataModelerException(String msg) {
        super(msg);
    }
}
