/*
 * Checked exception for a failed revert, with or without a message.
 */
package com.borland.primetime.teamdev.vcs;

public class RevertException extends Exception{
    public RevertException(String message){
        super(message);
    }
    public RevertException(){
        super();
    }
}
