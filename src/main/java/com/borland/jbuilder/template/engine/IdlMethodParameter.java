package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotEnum;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotValue;
import com.borland.jbuilder.cot.CotValueBox;

import java.util.StringTokenizer;

/**
 * Element for an IDL operation argument whose value is its Java-mapped type; resolvedName takes
 * precedence over the cot value.
 */
public class IdlMethodParameter
    extends IdlObject
{
/**
* Variable contains the full Java parameter type, ie: <i>Map[]</i>.
*/
    String resolvedName;

/**
* Method is used to convert a module name to another module package name.
*
* @param oldName
* string containing the name to transform
* @param newName
* specified prefix that will be used for the transformation
*/
    public void doPackageToPackage( String oldName, String newName, boolean rule1 )
    {
        // Overwrites any type resolved before, including one set by doResolve.
        resolvedName = valueToValue( oldName, newName, rule1 );
    }

/**
* Method resolves the parameter type: scoped IDL names ("a::b") become dotted
* Java names, local typedefs are replaced by their full name and structs and
* enums take the value of their wrapper element.
*/
    public void doResolve()
    {
        String idlname = getObjectValue();
        // Only "::" after position 0 counts as scoped; getObjectValue must be non-null here or
        // this throws.
        if( idlname.indexOf( "::") > 0 )
        {
            // Each ':' is a delimiter, so "a::b" yields the tokens "a" and "b".
            StringTokenizer st = new StringTokenizer( idlname, "::" );
            resolvedName = "";
            while( st.hasMoreTokens() )
            {
                String n = st.nextToken();
                // Segments are swapped for mapped Java names when one exists, then joined with
                // dots.
                String jn = (String)TemplateLanguage.javaNames.get( n );
                if( jn != null )
                    n = jn;
                if( resolvedName.length() > 0 )
                    resolvedName += ".";
                resolvedName += n;
            }
        }
        else
        if( cotObjectInterface != null )
        {
            CotArgument arg = (CotArgument)getCotObject();
            CotType type = arg.getType().getCotType();
            // The typedef's full name wins over any wrapper lookup.
            String ln = changeLocalTypedefToFullName( type );
            if( ln != null )
            {
                resolvedName = ln;
            }
            else
            if(    (type instanceof CotStruct)
                || (type instanceof CotEnum) )
            {
                IdlObject io = findWrapper( type );
                if( io != null )
                    resolvedName = io.getObjectValue();
            }
        }
    }

/**
* Method returns the full qualified name of the parameter element, based on
* his container and parameter name. Method returns the container's full name
* appended with the object name, or the inherited full name if the
* container's full name is empty.
*
* @return container.parameterName
*/
    public String getFullName()
    {
        // Assumes the container is set and its full name is never null.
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
* Method returns the resolved type name if one is set, otherwise the
* value of the underlying cot object.
*
* @return argument.value
*/
    public String getObjectValue()
    {
        if( resolvedName != null )
            return resolvedName;
        else
        if( cotObjectInterface != null )
        {
            return cotObjectInterface.getValue();
        }
        else
            return null;
    }

/**
* Method returns the type of the idl element.
*
* @return "parameter"
*/
    public String getObjectType()
    {
        return "parameter";
    }

/**
* Method returns the name of the idl parameter.
*
* @return argument.name
*/
    public String getObjectName()
    {
        if( cotObjectInterface != null )
        {
            return cotObjectInterface.getName();
        }
        else
            return null;
    }

    /**
     * The cot object must wrap a CotArgument, or the cast below throws.
     */
    public IdlMethodParameter( IdlObject container, CotObjectInterface cotObjectInterface )
    {
        super( container, cotObjectInterface );

// we created this to store the full Java mapped parameter type, ie: <i>Map[]</i>
        CotArgument arg = (CotArgument)cotObjectInterface.getObject();

        // With no type, resolvedName stays null and the raw cot value is used.
        if( arg.getType() != null )
        {
            if( arg.getType().getCotType() instanceof CotValueBox )
            {
                resolvedName = arg.getType().getName();
            }
            else if( arg.getType().getCotType() instanceof CotValue )
            {
               CotValue cotValue = (CotValue)arg.getType().getCotType();
               resolvedName = "";
               // Scoped value names such as "m::V" become "m.V"; empty tokens between the colons
               // are skipped.
               StringTokenizer tokenizer = new StringTokenizer(cotValue.getScopedName(),":");
               while (tokenizer.hasMoreTokens())
               {
                  resolvedName = resolvedName + tokenizer.nextToken();
                  if (tokenizer.hasMoreTokens())
                  { resolvedName = resolvedName + "."; }
               }
            }
            else
            {
               resolvedName = getResolvedName( arg.getType().getCotType() );
            }
        }

    }

}
