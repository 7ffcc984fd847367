package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotArgument;

/**
 * Element exposing an argument's passing mode as a child named "mode".
 */
public class IdlMethodParameterMode
    extends IdlObject
{
    String mode;
/**
* Method returns the full qualified name of the mode element, based on his
* container and object name. Method returns the container's full name
* appended with the object name, or the inherited full name if the
* container's full name is empty.
*
* @return container.mode
*/
    public String getFullName()
    {
        String fn = container.getFullName();
        if( fn.length() > 0 )
        {
            fn += ( "." + getObjectName() );
            return fn;
        }
        else
            return super.getFullName();
    }

/**
* Method returns the parameter passing mode: "in", "out" or "inout".
*
* @return parameter mode
*/
    public String getObjectValue()
    {

        return mode;

    }

/**
* Method returns the type of the idl element.
*
* @return "mode"
*/
    public String getObjectType()
    {
        return "mode";
    }

/**
* Method returns the name of the idl element.
*
* @return "mode"
*/
    public String getObjectName()
    {
        return "mode";
    }

    /**
     * The cot object must wrap a CotArgument, or the cast below throws.
     */
    public IdlMethodParameterMode( IdlObject container, CotObjectInterface cotObjectInterface )
    {
        super( container, cotObjectInterface );
        // Mode 1 maps to "out" and 2 to "inout"; every other code, including unknown ones, is
        // reported as "in".
        switch( ((CotArgument)cotObjectInterface.getObject()).getMode() )
                {
                case 1: mode = "out"; break;
                case 2: mode = "inout"; break;
                default: mode = "in"; break;
                }
    }

}
