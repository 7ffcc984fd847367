/*
 * Unchecked exception, with or without a detail message, so callers need not declare it.
 */
package com.borland.primetime.ide;

public class NoViewersException extends RuntimeException
{
    public NoViewersException(String info)
    {
        super(info);
    }


    public NoViewersException()
    {
    }
}
