/*
 * Copies a tree of IDL declarations from read-only Cot objects into writable Cot definition
 * containers, and renders IDL text for template IdlObjects. Each generate method adds one
 * definition to the container it is given, copying names, type names and hints. generateTypeDef
 * picks the matching generate method by concrete type, and generateModule and generateInterface
 * call back into it for their nested types, so a whole module tree is copied depth first.
 * getSource builds one-line declarations for fields, attributes and methods directly from the
 * IdlObject's value, name and containees. For other objects it regenerates the full type into a
 * fresh SrcFile and prints it, then indents every line by two spaces.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotAlias;
import com.borland.jbuilder.cot.CotAliasDef;
import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotAttribute;
import com.borland.jbuilder.cot.CotAttributeDef;
import com.borland.jbuilder.cot.CotConst;
import com.borland.jbuilder.cot.CotConstDef;
import com.borland.jbuilder.cot.CotContainerDef;
import com.borland.jbuilder.cot.CotEnum;
import com.borland.jbuilder.cot.CotEnumDef;
import com.borland.jbuilder.cot.CotException;
import com.borland.jbuilder.cot.CotExceptionDef;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotInterfaceDef;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotModuleDef;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotOperationDef;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotStructDef;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnion;
import com.borland.jbuilder.cot.CotUnionDef;
import com.borland.jbuilder.cot.CotUnionMember;
import com.borland.jbuilder.cot.src.SrcFile;

import java.util.StringTokenizer;

public class SourceGenerator
{

    /** Map of argument modes, indexed by the argument's mode value. */
    final static String[] argumentModes = {TLC.IN, TLC.OUT, TLC.INOUT};

    /** copy over any hints from source to dest. */
    static void copyHints(CotHintContainer dest, CotHintContainer source)
    {
        CotHint[] hints = source.getHints();
        // Hints are copied in source order. If addHint throws IllegalAccessException, the stack
        // trace is printed and the loop stops, but hints already added stay on dest, so the copy
        // can be partial.
        try
        {
            for (int i = 0; i < hints.length; i++)
            {
                dest.addHint(null, false, hints[i].getName(), hints[i].getValue());
            }
        }
        catch (IllegalAccessException ILLACC)
        {
            ILLACC.printStackTrace();
        }
    }

    /* Create copies of the Cot classes */
    static void generateOperation(CotInterfaceDef interfaceDef, CotOperation op)
    {
        // The new operation takes the return type's name and the operation name; oneway is set
        // afterwards because addOperation takes no oneway flag.
        CotOperationDef operationDef = interfaceDef.addOperation(null, false, op.getType().getName(), op.getName());
        operationDef.setOneway(op.isOneway());

        // Hints are read through the CotOperationDef type, so op must also be a CotOperationDef or
        // this cast throws ClassCastException; the other generate methods follow the same rule for
        // their members.
        copyHints(operationDef, (CotOperationDef) op);

        CotArgument[] arguments = op.getArguments();
        for (int i = 0; i < arguments.length; i++)
        {
            // Arguments keep their source order and are re-added by mode word, type name and name;
            // for example, an argument with mode 2 is added as inout.
            operationDef.addArgument(null, false, argumentModes[arguments[i].getMode()], arguments[i].getType().getName(), arguments[i].getName());
        }

        CotTypeIdentifier[] typeIdentifiers = op.getRaisesSpecifiers();
        for (int i = 0; i < typeIdentifiers.length; i++)
        {
            // Raised exceptions and contexts are copied by name only, so the copy refers to them
            // by name rather than holding the source objects.
            operationDef.addRaisesSpecifier(null, false, typeIdentifiers[i].getName());
        }

        CotIdentifier[] contexts = op.getContexts();
        for (int i = 0; i < contexts.length; i++)
        {
            operationDef.addContext(null, false, contexts[i].getName());
        }
    }

    static void generateAttribute(CotInterfaceDef interfaceDef, CotAttribute attr)
    {
        CotAttributeDef attrDef = interfaceDef.addAttribute(null, false, attr.getType().getName(), attr.getName());
        // The readonly flag is not an argument of addAttribute, so it is set on the new definition
        // afterwards.
        attrDef.setReadonly(attr.isReadonly());
        copyHints(attrDef, (CotAttributeDef) attr);
    }

    static void generateInterfaceFwdDecl(CotContainerDef containerDef, CotInterfaceFwdDecl ifaceFwdDecl)
    {
        // Only the name is copied; no hints are copied for forward declarations.
        containerDef.addInterfaceFwdDecl(null, false, ifaceFwdDecl.getName());
    }

    static CotUnionDef generateUnion(CotContainerDef containerDef, CotUnion unionObj)
    {
        String discrim = unionObj.getDiscriminatorType().getName();
        // The discriminator is passed by its type name.
        CotUnionDef unionDef = containerDef.addUnion(null, false, unionObj.getName(), discrim);

        CotHintContainer member;
        // This cast needs the array returned by getDeclaredMembers to be a CotUnionMember array at
        // run time, not merely one that holds union members.
        CotUnionMember[] unionMembers = (CotUnionMember[]) unionObj.getDeclaredMembers();
        for (int i = 0; i < unionMembers.length; i++)
        {
            // Each case label is copied as the discriminator's source text, so a label is carried
            // over exactly as it was written.
            member = unionDef.addMember(null, false, unionMembers[i].getDiscriminator().getText(), unionMembers[i].getType().getName(), unionMembers[i].getName());
            copyHints(member, (CotMemberDef) unionMembers[i]);
        }

        return unionDef;
    }

    static CotEnumDef generateEnum(CotContainerDef containerDef, CotEnum enumObj)
    {
        CotEnumDef enumDef = containerDef.addEnum(null, false, enumObj.getName());

        CotMember[] declaredMembers = enumObj.getDeclaredMembers();
        // Enumerators are added in declared order, and only their names and hints are copied.
        for (int i = 0; i < declaredMembers.length; i++)
        {
            CotHintContainer enumerator = enumDef.addEnumerator(null, false, declaredMembers[i].getName());
            copyHints(enumerator, (CotMemberDef) declaredMembers[i]);
        }

        return enumDef;
    }

    static CotExceptionDef generateException(CotContainerDef containerDef, CotException exceptionObj)
    {
        CotExceptionDef exceptionDef = containerDef.addException(null, false, exceptionObj.getName());

        CotMember[] declaredMembers = exceptionObj.getDeclaredMembers();
        // Each exception member is re-added by type name and name, in declared order.
        for (int i = 0; i < declaredMembers.length; i++)
        {
            CotHintContainer member = exceptionDef.addMember(null, false, declaredMembers[i].getType().getName(), declaredMembers[i].getName());
            copyHints(member, (CotMemberDef) declaredMembers[i]);
        }

        return exceptionDef;
    }

    static CotStructDef generateStruct(CotContainerDef containerDef, CotStruct structObj)
    {
        CotStructDef structDef = containerDef.addStruct(null, false, structObj.getName());

        CotMember[] declaredMembers = structObj.getDeclaredMembers();
        // Struct members are copied like exception members: type name, name and hints, in declared
        // order.
        for (int i = 0; i < declaredMembers.length; i++)
        {
            CotHintContainer member = structDef.addMember(null, false, declaredMembers[i].getType().getName(), declaredMembers[i].getName());
            copyHints(member, (CotMemberDef) declaredMembers[i]);
        }

        return structDef;
    }

    static CotConstDef generateConst(CotContainerDef containerDef, CotConst constObj)
    {
        // The initializer is copied as source text, not as an evaluated value, so an expression
        // such as 1 + 2 stays as written.
        CotConstDef constDef = containerDef.addConst(null, false, constObj.getType().getName(), constObj.getName(),
                constObj.getInitializer().getText());
        return constDef;
    }

    static CotAliasDef generateAlias(CotContainerDef containerDef, CotAlias aliasObj)
    {
        CotAliasDef aliasDef = null;

        String aliasName = aliasObj.getName();

        CotType aliasedType = aliasObj.getComponentType();
        // An alias without a component type adds nothing and returns null. generateTypeDef ignores
        // the result, so such an alias is left out of the copy.
        if (aliasedType != null)
        {
            aliasDef = containerDef.addAlias(null, false, aliasedType.getName(), aliasName);
        }

        return aliasDef;
    }

    static CotInterfaceDef generateInterface(CotContainerDef defContainer, CotInterface ifaceWrapper)
    {
        CotInterfaceDef ifaceDef = defContainer.addInterface(null, false, ifaceWrapper.getName());

        // Parents are added first, then nested types, then members, each in source order.
        CotTypeIdentifier[] parents = ifaceWrapper.getParents();
        for (int i = 0; i < parents.length; i++)
        {
            ifaceDef.addParent(null, false, parents[i].getName());
        }

        CotType[] typeDefs = ifaceWrapper.getDeclaredTypes();
        // Nested types are passed to generateTypeDef with the new interface as their container, so
        // types declared inside the interface stay inside it.
        for (int i = 0; i < typeDefs.length; i++)
        {
            generateTypeDef(ifaceDef, (CotTypeDef) typeDefs[i]);
        }

        CotMember[] members = ifaceWrapper.getDeclaredMembers();
        for (int i = 0; i < members.length; i++)
        {
            // Every member that is not a CotAttribute is treated as a CotOperation; any other kind
            // of member would throw ClassCastException.
            if (members[i] instanceof CotAttribute)
            {
                generateAttribute(ifaceDef, (CotAttribute) members[i]);
            }
            else
            {
                generateOperation(ifaceDef, (CotOperation) members[i]);
            }
        }

        return ifaceDef;
    }

    /** Copies a module and all types it declares into the given container. */
    static CotModuleDef generateModule(CotContainerDef container, CotModule moduleWrapper)
    {
        CotModuleDef module = container.addModule(null, false, moduleWrapper.getName());

        CotType[] typeDefs = moduleWrapper.getDeclaredTypes();
        for (int i = 0; i < typeDefs.length; i++)
        {
            // Nested modules recurse through generateTypeDef, so a module tree of any depth is
            // copied depth first.
            generateTypeDef(module, (CotTypeDef) typeDefs[i]);
        }

        return module;
    }

    /** Receives a TypeDef and forwards it to the matching generate method
    *   based on its type; other types are ignored.
    */
    static void generateTypeDef(CotContainerDef temp, CotTypeDef Cot)
    {
        // The checks run in this order and the first match wins. Each generate call adds its
        // definition to temp, and the returned definition is discarded.
        if (Cot instanceof CotModule)
        {
            generateModule(temp, (CotModule) Cot);
        }
        else if (Cot instanceof CotInterface)
        {
            generateInterface(temp, (CotInterface) Cot);
        }
        else if (Cot instanceof CotAlias)
        {
            generateAlias(temp, (CotAlias) Cot);
        }
        else if (Cot instanceof CotConst)
        {
            generateConst(temp, (CotConst) Cot);
        }
        else if (Cot instanceof CotStruct)
        {
            generateStruct(temp, (CotStruct) Cot);
        }
        else if (Cot instanceof CotException)
        {
            generateException(temp, (CotException) Cot);
        }
        else if (Cot instanceof CotEnum)
        {
            generateEnum(temp, (CotEnum) Cot);
        }
        else if (Cot instanceof CotUnion)
        {
            generateUnion(temp, (CotUnion) Cot);
        }
        else if (Cot instanceof CotInterfaceFwdDecl)
        {
            generateInterfaceFwdDecl(temp, (CotInterfaceFwdDecl) Cot);
        }
    }

    /**
     * Generate the idl source for an object.
     *
     * @param idlObject an Idl object
     * @return the source for the specified object, each line indented, or null for modules
     */
    public static String getSource(IdlObject idlObject)
    {
        // out stays null when no branch produces text, and a null out also skips the indenting
        // step below.
        String out = null;

        if( (idlObject instanceof IdlModule) )
        {
            out = null;
        }

        else if( idlObject instanceof IdlField )
        {
            // For example, a field with value long and name count renders as long count;
            out = idlObject.getObjectValue() + " " + idlObject.getObjectName() + ";";
        }

        else if( idlObject instanceof IdlAttribute )
        {
            String temp = "";
            //look for readonly
            IdlObjectEnumeration enumeration = idlObject.getContaineeByType(TLC.READONLY);
            // Only whether a readonly containee exists matters, not its value.
            if(enumeration.hasMoreElements())
            {
                temp += TLC.READONLY + " ";
            }
            // With value long and name count, this gives attribute long count; which becomes
            // readonly attribute long count; when the readonly containee is present.
            temp += TLC.ATTRIBUTE + " " +  idlObject.getObjectValue() + " " + idlObject.getObjectName() + ";";

            out = temp;
        }

        else if( idlObject instanceof IdlMethod )
        {
            String temp = "";
            //look for oneway
            IdlObjectEnumeration enumeration = idlObject.getContaineeByType(TLC.ONEWAY);
            if(enumeration.hasMoreElements())
            {
                temp += TLC.ONEWAY + " ";
            }
            // The value comes before the name, followed by the parameter list, so value void and
            // name ping begin the text void ping(.
            temp += idlObject.getObjectValue() + " " + idlObject.getObjectName() + "(";

            //append parameters
            enumeration = idlObject.getContaineeByType(TLC.PARAMETER);
            while(enumeration.hasMoreElements())
            {
                IdlObject parameter = enumeration.nextElement();
                temp += parameter.getObjectValue() + " " + parameter.getObjectName();
                // The separator is added only while more parameters remain, so there is no
                // trailing comma. With two parameters, long a and long b, the text becomes void
                // ping(long a, long b); and with none it is void ping();
                if(enumeration.hasMoreElements())
                {
                    temp += ", ";
                }
            }
            temp += ");";

            out = temp;
        }

        else if( idlObject instanceof IdlMethodParameter )
        {
            // A parameter has no text of its own, so it renders whatever its container renders,
            // which is normally the enclosing method.
            out = getSource(idlObject.getContainer());
        }

        else
        {
            //determine which object this is based on the Cot object.
            if( idlObject.cotObjectInterface.getObject() instanceof CotMember)
            {
                // A fresh SrcFile is the top-level container. After generateTypeDef copies the
                // definition into it, out writes the IDL text into the buffer.
                SrcFile src = new SrcFile(null, "", 0, 0);
                generateTypeDef(src, ((CotMember)idlObject.cotObjectInterface.getObject()).getDeclaringType().getCotTypeDef());
                StringBuffer buffer = new StringBuffer();
                src.out(buffer);
                out = buffer.toString();
            }

            else if(idlObject.cotObjectInterface.getObject() instanceof CotTypeDef)
            {
                SrcFile src = new SrcFile(null,"", 0, 0);
                generateTypeDef(src, (CotTypeDef)idlObject.cotObjectInterface.getObject());

                StringBuffer buffer = new StringBuffer();
                src.out(buffer);
                out = buffer.toString();
            }
        }

        if(out != null)
        {
            //split Out when newline occurs and indent each line with two spaces.
            StringTokenizer tok = new StringTokenizer(out, System.getProperty("line.separator"));

            out = "";
            while(tok.hasMoreTokens())
            {
                out += "  " + tok.nextToken();
                // The separator goes only between lines, so the result has no trailing line break.
                if(tok.hasMoreTokens())
                {
                    out += System.getProperty("line.separator");
                }
            }

        }

        return out;
    }
}
