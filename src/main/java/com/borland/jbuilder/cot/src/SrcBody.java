/*
 * Parses the brace-delimited body of an IDL container into a flat list of child source elements,
 * then answers lookup, listing, insertion and removal requests over that list. Each query or edit
 * first calls parse() and gives back null, an empty array or nothing when parsing fails, so the
 * element list is always built before it is read. Edits go through insertElementLine,
 * removeElement or removeElementWithSeparator and are followed by setModified. The owner decides
 * which declarations parse: interfaces and value types need a CotModule parent, attributes need a
 * non-module parent, and state members and factories need a CotValue parent.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotValue;

import java.util.ArrayList;
import java.util.Iterator;

final class SrcBody extends SrcContainerElement {
    
    /**
     * Cached Class object for CotMember, filled on first use by findMember or getMembers and
     * reused afterwards.
     */
    static Class memberClass;
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazy
     * initialisers of memberClass need no try block.
     */
    static Class classForName(String str)  {
        try {
            return Class.forName(str);
        } 
        catch(ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Inserts el on its own line beside the marker, indented with whitespace for this body's
     * indent level; before picks the side of the marker.
     */
    void writeMarker(CotMarker mark,boolean before,SrcElement el) {
        insertElementLine(mark,before,true,1,1,
            CotCodeGen.getIndentWhitespace(getIndentLevel()),
            "",el);
    }
    
    /**
     * Returns null when parsing fails; otherwise the returned marker is an empty whitespace
     * element that later inserts can anchor to.
     */
    CotMarker addMarker(CotMarker mark,boolean before) {
        if (!parse())return null;
        SrcWhitespace dummy = new SrcWhitespace(this,"");  // insert after this
        insertElementLine(mark,before,false,1,1,
            "",CotCodeGen.getIndentWhitespace(getIndentLevel()),dummy);
        setModified();
        return dummy;
    }

    /**
     * Scans only the direct elements and returns the first match, or null. A forward declaration
     * resolves to its full interface or struct when one is linked, otherwise to the forward
     * declaration itself. A non-container scoped type is searched for nested types before its own
     * name is compared, so a nested match wins over the enclosing type.
     */
    CotType findType(String scopedName) {
        if (!parse()) return null;
        Iterator ei = elements.iterator();
        while (ei.hasNext()) {
            SrcElement el = (SrcElement)ei.next();
            if (el instanceof CotInterfaceFwdDecl) {
                CotInterfaceFwdDecl fwdDecl = (CotInterfaceFwdDecl)el;
                if (scopedName.equals(fwdDecl.getScopedName())) {
                    CotInterface iface = fwdDecl.getInterface();
                    return (iface != null) ? (CotType)iface : fwdDecl;
                }
            }                
            else if (el instanceof CotEStructFwdDecl) {
                CotEStructFwdDecl fwdDecl = (CotEStructFwdDecl)el;
                if (scopedName.equals(fwdDecl.getScopedName())) {
                    CotStruct struct = fwdDecl.getStruct();
                    return (struct != null) ? (CotType)struct : fwdDecl;
                }
            }                
            else if (el instanceof SrcScopedType) {
                SrcScopedType scopedType = (SrcScopedType)el;
                if (!(scopedType instanceof CotContainer)) { // search if contains child types
                    CotType ct = scopedType.findTypeByName(scopedName);
                    if (ct != null) {
                        return ct;
                    }
                }
                if (scopedName.equals(scopedType.getScopedName())) {
                    return (CotType)scopedType;
                }
            }
        }
        return null;
    }
    
    /**
     * Only SrcScopedType elements are returned. A non-container type adds its nested elements
     * before itself, so for a struct S holding struct T the array reads T, then S.
     */
    CotType[] getTypes() {
        if (!parse()) return new CotType[]{};
        ArrayList types = new ArrayList();
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            SrcElement el = (SrcElement)i.next();
            if (el instanceof SrcScopedType) {
                SrcScopedType t = (SrcScopedType)el;
                if (!(t instanceof CotContainer)) {
                    t.collectNestedElements(types);
                }
                types.add(t);
            }
        }
        // The typed array passed to toArray is what makes the cast to CotType[] valid.
        return (CotType[])types.toArray(new CotType[types.size()]);
    }
    
    /**
     * Typedefs sharing a declaration also drop their separator.
     */
    void removeType(CotType type) {
        if (!parse()) return;
        // The modified flag is set only when removal reports success, so removing a type that is
        // not in this body leaves the flag as it was. A type that is not a SrcElement fails the
        // cast in the else branch.
        if (type instanceof SrcTypedefDecl && ((SrcTypedefDecl)type).firstDeclarator != null) {
            if (removeElementWithSeparator((SrcTypedefDecl)type)) {
                setModified();
            }
        }
        else {
            if (removeElement((SrcElement)type)) {
                setModified();
            }
        }
    }
    
    /**
     * def must be a SrcElement. It is placed at the marker and returned unchanged, or null is
     * returned if parsing fails.
     */
    CotTypeDef addTypeDef(CotMarker mark,boolean before,CotTypeDef def) {
        if (!parse()) return null;
        writeMarker(mark,before,(SrcElement)def);
        setModified();
        return def;
    }
    
    /**
     * SrcChildIterator walks the children of class CotMember, and the first one whose name equals
     * memberName is returned. memberName must not be null, since equals is called on it.
     */
    CotMember findMember(String memberName) {
        if (!parse()) return null;
        SrcChildIterator ci = new SrcChildIterator(this,(memberClass == null ) ? (memberClass = classForName("com.borland.jbuilder.cot.CotMember")) : memberClass);
        while (ci.hasNext()) {
            CotMember member = (CotMember)ci.next();
            if (memberName.equals(member.getName())) {
                return member;
            }
        }
        return null;
    }
    
    CotMember[] getMembers() {
        if (!parse()) return new CotMember[]{};
        // The iterator's array is cast to CotMember[], relying on getArray yielding that array
        // type for the given class.
        SrcChildIterator ci = new SrcChildIterator(this,(memberClass == null ) ? (memberClass = classForName("com.borland.jbuilder.cot.CotMember")) : memberClass);
        return (CotMember[]) ci.getArray();
    }

    /**
     * Attributes declared together also drop their separator.
     */
    void removeMember(CotMember member) {
        if (!parse()) return;
        // An attribute with an enclosingAttribute was declared together with others, so it is
        // removed along with its separator.
        if ((member instanceof AttributeElement) && ((AttributeElement)member).enclosingAttribute != null) {
            if (removeElementWithSeparator((AttributeElement)member)) {
                setModified();
            }
        }
        else {
            if (removeElement((SrcElement)member)) {
                setModified();
            }
        }
    }
    
    /**
     * Mirrors addTypeDef: def must be a SrcElement, and the same instance is returned.
     */
    CotMemberDef addMemberDef(CotMarker mark,boolean before,CotMemberDef def) {
        if (!parse()) return null;
        writeMarker(mark,before,(SrcElement)def);
        setModified();
        return def;
    }
    
    /**
     * Reads "{", then loops over declarations. Each declaration is skipped to its semicolon, and
     * the span from tokenIndex to parsePos-1 is handed to an element or to a parser that adds its
     * own elements. The loop ends at "}" or at end of input, and a closing "}" is then required.
     */
    protected void elementParse()throws SrcParseException {
        int tokenIndex;
        boolean expectSep = false;
        
        advanceChar();
        expectKeyword("{");
        // Records the brace as a one-character token spanning parsePos-1 to parsePos.
        add(new SrcToken(this,text,parsePos-1,parsePos));
        advanceChar();
        tokenText = readNextToken();
        // tokenIndex keeps the start of the current declaration so that a leading modifier stays
        // inside the span.
        tokenIndex = tokenStart;
        
        while (curChar != -1) {
            tokenType = tokenTypeOf(tokenText);

            // MM_TYPE is a bit mask that any type-declaring keyword sets.
            if ((tokenType & MM_TYPE) > 0) {
                skipToSemicolon(); // once returned, pos is one past the semicolon for loop
                switch (tokenType) {
                    case M_CONST:
                        add(new SrcConst(this,text,tokenIndex,parsePos-1));
                        break;
                    case M_ENUM:
                        add(new SrcEnumDecl(this,text,tokenIndex,parsePos-1));
                        break;
                    case M_EXCEPTION:
                        add(new SrcExceptionDecl(this,text,tokenIndex,parsePos-1));
                        break;
                    case M_INTERFACE: {
                        if (parent instanceof CotModule) {
                            SrcInterfaceParser parser = new SrcInterfaceParser(this,text,tokenIndex,parsePos-1);
                            parser.parse();
                        }
                        else {
                            // Raises the resource message as a parse error, because an interface
                            // is rejected unless the owner is a CotModule.
                            expectCondition(false,ResStrings.getString(15));
                        }
                        break;
                    }
                    // Nested module declarations are accepted only when the owner is itself an
                    // SrcModuleDecl.
                    case M_MODULE: { 
                        if (parent instanceof SrcModuleDecl)
                            add(new SrcModuleDecl(this,text,tokenIndex,parsePos-1));
                        else
                        {
                            expectCondition(false,ResStrings.getString(6));
                        }
                        break;
                    }
                    case M_STRUCT:
                        add(new StructElement(this,text,tokenIndex,parsePos-1));
                        break;
                    case M_TYPEDEF: {
                        // Like the interface parser, the typedef is parsed at once and adds its
                        // own elements rather than being added here.
                        SrcTypedefParser typedefs = new SrcTypedefParser(this,text,tokenIndex,parsePos-1);
                        typedefs.parse();
                        break;
                    }
                    case M_UNION:
                        add(new SrcUnion(this,text,tokenIndex,parsePos-1));
                        break;
                    // Value types are only legal at module level.
                    case M_VALUETYPE: {
                        if (parent instanceof CotModule) {
                            SrcValueTypeParser valueTypeParser = new SrcValueTypeParser(this,text,tokenIndex,parsePos-1);
                            valueTypeParser.parse();
                        }
                        else {
                            expectCondition(false,ResStrings.getString(16));
                        }
                        break;
                    }
                    // An extensible struct is parsed at once and adds its own elements.
                    case M_EXTENSIBLE: {
                        SrcExtensibleStruct eStruct = new SrcExtensibleStruct(this,text,tokenIndex,parsePos-1);
                        eStruct.parse();
                        break;
                    }
                    // Other type keywords have already been skipped to their semicolon and leave
                    // no element.
                    default:{
                        break;
                    }
                }
            }
            else if ((tokenType & MM_STATEMODIFIER) != 0 && parent instanceof CotValue) {
                skipToSemicolon();// once returned, pos is one past the semicolon for loop
                (new FieldDeclaration(this,text,tokenIndex,parsePos-1)).parse();
            }
            else if (tokenType == M_FACTORY && parent instanceof CotValue) {
                skipToSemicolon();
                add(new SrcInitializerDecl(this,text,tokenIndex,parsePos-1));
            }
            else if ((tokenType == M_ATTRIBUTE || (tokenType & MM_ATTRIBMODIFIER) != 0) && !(parent instanceof CotModule)) {
                skipToSemicolon();// once returned, pos is one past the semicolon for loop
                (new SrcAttributeParser(this,text,tokenIndex,parsePos-1)).parse();
            }
            else if ((tokenType & MM_OPERATIONMODIFIER) != 0 ||
                    tokenText.startsWith("::") || 
                    (tokenText.length() > 0 && CotNames.isIDLIdentifierStart(tokenText.charAt(0)) && 
                        !(parent instanceof CotModule))) {
                skipToSemicolon();// once returned, pos is one past the semicolon for loop
                add(new SrcOperationDecl(this,text,tokenIndex,parsePos-1));
            }
            else if (tokenType == M_SEMI){
                // Stray semicolons are kept as one-character token elements.
                add(new SrcToken(this,text,tokenStart,tokenStart+1));
            } else if (tokenType == M_ABSTRACT || tokenType == M_CUSTOM) {
                // modifier: look at the following token but keep the declaration start
                tokenText = peekToken();
                expectSep = true;
                // continue skips the readNextToken and the reset below, so tokenIndex stays on the
                // modifier. For "abstract valuetype V ...", tokenText becomes "valuetype" while
                // the span still starts at "abstract".
                continue;
            }
            else if (expectSep || tokenType != M_RBRACE) {
                if (tokenText.length() > 0) { 
                    expectKeyword("}");
                }
                else {
                    expectCondition(false,ResStrings.getString(17));
                }
            }
            else {
                break;
            }
            tokenText = readNextToken();
            tokenIndex = tokenStart;
            expectSep = false;
        }//while loop
        // Reached both by break on "}" and by running out of input, so a missing "}" is reported
        // here.
        expectKeyword("}");
        add(new SrcToken(this,text,tokenStart,tokenStart+1));

        // a closing ";" is expected unless the source ends after the "}"
        if (curChar != -1) {
            expectKeyword(";");
        }
    }
    
    SrcBody(SrcElement e,String source,int start,int end) {
        super(e,source,start,end);
        // Raises the indent level that writeMarker and addMarker read through getIndentLevel.
        addIndentLevel();
    }
}
