package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotEnum;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotValue;
import com.borland.jbuilder.cot.CotValueBox;

import java.util.StringTokenizer;

/**
 * Element for an IDL member or method whose value is its Java-mapped type name; once resolvedName
 * is set it takes precedence over the cot object's raw value.
 */
public class IdlMethod
    extends IdlObject
{
/**
* Holds the resolved name of the method type, used for name space conversions.
*/
    private String resolvedName;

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
        // Overwrites any type name resolved earlier, so calling this after doResolve discards that
        // result.
        resolvedName = valueToValue( oldName, newName, rule1 );
    }

/**
* Method resolves the method type: scoped IDL names ("a::b") become dotted
* Java names, local typedefs are replaced by their full name and structs,
* enums and interfaces take the value of their wrapper element.
*/
    public void doResolve()
    {
        String idlname = getObjectValue();
        // Only "::" at a position after 0 counts as scoped; a name starting with "::" falls
        // through to the cot lookup instead.
        if( idlname.indexOf( "::") > 0 )
        {
            // StringTokenizer treats each ':' as a delimiter, so "a::b" yields "a" and "b" with no
            // empty token between them.
            StringTokenizer st = new StringTokenizer( idlname, "::" );
            resolvedName = "";
            while( st.hasMoreTokens() )
            {
                String n = st.nextToken();
                // Each scope segment may be replaced by its mapped Java name before joining, e.g.
                // "a::b" becomes "x.b" when "a" maps to "x".
                String jn = (String)TemplateLanguage.javaNames.get( n );
                if( jn != null )
                    n = jn;
                // The dot goes only between segments, so the result never starts or ends with '.'.
                if( resolvedName.length() > 0 )
                    resolvedName += ".";
                resolvedName += n;
            }
        }
        else
        if( cotObjectInterface != null )
        {
            CotMember mi = (CotMember)getCotObject();
            CotType type = mi.getType().getCotType();
            // A local typedef's full name takes priority over the wrapper lookup below.
            String ln = changeLocalTypedefToFullName( type );
            if( ln != null )
            {
                resolvedName = ln;
            }
            else
            if(    (type instanceof CotStruct)
                || (type instanceof CotEnum)
                || (type instanceof CotInterface) )
            {
                // When no wrapper element is found, resolvedName is left as it was.
                IdlObject io = findWrapper( type );
                if( io != null )
                    resolvedName = io.getObjectValue();
            }
        }
    }

/**
* Method returns the full qualified name of the method element, based on his
* container and method name. Method returns the container's full name
* appended with the object name, or the inherited full name if the
* container's full name is empty.
*
* @return container.methodName
*/
    public String getFullName()
    {
        // Assumes a non-null container whose full name is never null.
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
* @return member.value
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
* @return "method"
*/
    public String getObjectType()
    {
        return "method";
    }

/**
* Method returns the name of the idl method.
*
* @return member.name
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
     * The cot object must wrap a CotMember, or the cast below throws ClassCastException.
     */
    public IdlMethod( IdlObject container, CotObjectInterface cotObjectInterface )
    {
        super( container, cotObjectInterface );

// we created this to store the full Java mapped return type, ie: <i>Map[]</i>
        CotMember member = (CotMember)cotObjectInterface.getObject();

        // With no type, resolvedName stays null and getObjectValue falls back to the cot value.
        if( member.getType() != null )
        {
            // The value box check must come before the CotValue check, as the boxed name is used
            // as it stands.
            if( member.getType().getCotType() instanceof CotValueBox )
            {
                resolvedName = member.getType().getName();
            }
            else if( member.getType().getCotType() instanceof CotValue )
            {
               CotValue cotValue = (CotValue)member.getType().getCotType();
               resolvedName = "";
               // Splitting on ':' turns a scoped name like "m::V" into "m.V"; empty segments are
               // skipped, so a leading "::" adds no dot.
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
               resolvedName = getResolvedName( member.getType().getCotType() );
            }
        }
    }

}
