/*
 * Builds the exceptions used by the data set descriptions. Most factories format a message pattern
 * from ResStrings with one argument, such as an object or property name, a query or a file name.
 * The wrap factories keep a SqlParsingException or DataSetException as the cause. Because it is
 * thrown from methods that have no throws clause, it reaches callers as an unchecked exception.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.DataSetException;
import com.borland.jbuilder.dmm.ImplementationException;
import com.borland.jdbcx.common.SqlParsingException;
import com.borland.primetime.vfs.Url;

import java.text.MessageFormat;

public class DSImplException extends ImplementationException
{
    public DSImplException(Throwable ex)
    {
        super(ex);
    }

    static DSImplException newNamedException(String objectName)
    {
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(0), new String[] {objectName}));
    }

    static DSImplException newFormatException(String propertyName)
    {
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(1), new String[] {propertyName}));
    }

    static DSImplException newMessageException(String message)
    {
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(2), new String[] {message}));
    }

    static DSImplException newLimitException(String message)
    {
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(3), new String[] {message}));
    }

    static DSImplException newRangeException(String message)
    {
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(7), new String[] {message}));
    }

    static DSImplException newDefaultException()
    {
        // Unlike the other factories, this one uses the stored message as it is, with no
        // formatting.
        return new DSImplException(ResStrings.getMessage(4));
    }

    static DSImplException newDetailException(String query)
    {
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(8), new String[] {query}));
    }

    static DSImplException wrapSqlException(SqlParsingException ex)
    {
        return new DSImplException(ex);
    }

    static DSImplException wrapDataSetException(DataSetException ex)
    {
        return new DSImplException(ex);
    }

    static DSImplException newUrlException(Url url)
    {
        // Only the file part of the Url goes into the message.
        return new DSImplException(MessageFormat.format(ResStrings.getMessage(5), new String[] {url.getFile()}));
    }

    public DSImplException(String message)
    {
        super(message);
    }

    public DSImplException()
    {
        super();
    }
}
