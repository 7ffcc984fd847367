/*
 * Models an IDL typedef as a tree node whose value is the name of the aliased type. The
 * constructor reads the alias's component type: for a plain struct, interface or enum it prefixes
 * the wrapper's package name, and for a sequence it takes the element type name, marks the node as
 * an array and may add a maximum-length child. doResolve later qualifies a still unqualified value
 * against sibling typedefs, and doPackageToPackage rewrites the value through valueToValue.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotAlias;
import com.borland.jbuilder.cot.CotType;

import java.util.StringTokenizer;

public class IdlTypedef extends IdlObject
{
    String value;
    boolean array;

    public void doPackageToPackage (String strName, String strDefaultPackage, boolean boolType)
    {
        value = valueToValue (strName, strDefaultPackage, boolType);
    }

    public void doResolve()
    {
        // Only a value without a dot is looked up; a sibling typedef whose name matches replaces
        // it with that typedef's full name.
        if (value != null && value.indexOf (".") < 0)
        {
            IdlObjectEnumeration typedefs = container.getContaineeByType ("typedef");
            if (typedefs != null)
                while (typedefs.hasMoreElements())
                {
                    IdlObject typedef = typedefs.nextElement();
                    if (typedef.getObjectName().equals (value))
                        value = typedef.getFullName();
                }
        }
    }

    public boolean isArray()
    {
        return array;
    }

    public String getObjectValue()
    {
        return value;
    }

    public String getObjectType()
    {
        return "typedef";
    }

    public String getObjectName()
    {
        if (cotObjectInterface != null)
            return cotObjectInterface.getName();
        return null;
    }

    public IdlTypedef(IdlObject parent, CotObjectInterface cotObject)
    {
        super(parent, cotObject);
        CotType type = ((CotAlias)cotObject.getObject()).getComponentType();
        array = type.isSequence();
        if (!array)
        {
            value = type.getName();
            if (type.isStruct() || type.isInterface() || type.isEnum())
            {
                // Here findWrapper's result may be null, as in the sequence branch below; the
                // type name is then kept unqualified.
                IdlObject childElement = findWrapper (type);
                String packageName = childElement != null ? childElement.getObjectPackageName() : null;
                if (packageName != null && packageName.length() > 0)
                    value = packageName + "." + value;
                else
                    value = value;
            }
        }
        else
        {
            // A sequence type name is split on '<', ',' and '>': for a name such as
            // sequence<Point,10> the first token is skipped, Point becomes the value, and 10 is
            // the bound.
            StringTokenizer ststring = new StringTokenizer (type.getName(), "<,>");
            ststring.nextToken();
            value = ststring.nextToken().trim();
            CotType componentType = type.getComponentType();
            if (componentType.isStruct() || componentType.isInterface() || componentType.isEnum())
            {
                IdlObject childElement = findWrapper (componentType);
                if (childElement != null)
                {
                    String packageName = childElement.getObjectPackageName();
                    if (packageName != null && packageName.length () > 0)
                        value = packageName + "." + value;
                    else
                        value = value;
                }
            }
            if (ststring.hasMoreTokens())
            {
                String sVal = ststring.nextToken().trim();
                try
                {
                    // The parse only checks that the bound is a whole number; a non-numeric third
                    // token adds no maximum-length child.
                    Long.valueOf (sVal).longValue();
                    addChild (new IdlMaximumLength (this, cotObject, sVal));
                }
                catch (NumberFormatException xcp)
                {
                    //  Silently ignore - no sequence maxlength
                }
            }
        }
    }
}
