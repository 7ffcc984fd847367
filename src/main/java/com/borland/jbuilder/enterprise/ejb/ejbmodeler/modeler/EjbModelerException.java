/*
 * Checked exception for EJB modeler errors, with or without a message.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

public class EjbModelerException extends Exception
{

    public EjbModelerException(String message)
    {
        super(message);
    }
    public EjbModelerException()
    {
        super();
    }
}
