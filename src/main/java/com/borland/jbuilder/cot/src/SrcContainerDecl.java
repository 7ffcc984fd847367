/*
 * Models a source-backed declaration that has a body and an optional inheritance list, and answers
 * and edits members, nested types, directives, comments and parents through the CotContainerDef
 * interface. Every public method calls parse() first and, where it needs the body, also checks
 * body2; if either fails, queries return null or an empty array and edits do nothing. Inherited
 * lookups combine this type with the list from getAncestors through MemberIterator or
 * SrcTypeIterator, while the Declared variants look only at body2. Successful edits fire a
 * CotFileEvent on the owning source file. The Class objects used to filter members are loaded on
 * first use and cached in static fields shared by every instance.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotAliasDef;
import com.borland.jbuilder.cot.CotAttribute;
import com.borland.jbuilder.cot.CotAttributeDef;
import com.borland.jbuilder.cot.CotComment;
import com.borland.jbuilder.cot.CotConstDef;
import com.borland.jbuilder.cot.CotContainerDef;
import com.borland.jbuilder.cot.CotDirective;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotEnumDef;
import com.borland.jbuilder.cot.CotExceptionDef;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotInitializer;
import com.borland.jbuilder.cot.CotInitializerDef;
import com.borland.jbuilder.cot.CotInterfaceDef;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotModuleDef;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotOperationDef;
import com.borland.jbuilder.cot.CotStateMember;
import com.borland.jbuilder.cot.CotStateMemberDef;
import com.borland.jbuilder.cot.CotStructDef;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnionDef;
import com.borland.jbuilder.cot.CotValueDef;
import com.borland.jbuilder.cot.CotValueFwdDecl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Which additions are allowed depends on the kind of container: isModule() and isValue() gate
 * several of the add methods below.
 */
class SrcContainerDecl extends SrcScopedType implements CotContainerDef {
    /**
     * Parsed body holding members, nested types, directives and comments; when null, every
     * body-backed query is empty and every body edit is ignored.
     */
    SrcBody body2;
    /**
     * Non-null exactly when the declaration carries the abstract keyword; isAbstract reads it and
     * setAbstract keeps it in step with the element list.
     */
    SrcToken abstractToken;
    /**
     * Inheritance list, null until the source names a parent or addParent creates one.
     */
    InheritanceSpec parentList;

    /**
     * Lazily filled caches for the member interfaces; each use site loads the class through
     * classForName only while its field is still null.
     */
    static Class memberClass;
    static Class attributeClass;
    static Class operationClass;
    static Class initializerClass;
    static Class stateMemberClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the many
     * one-line call sites need no try block or throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Depth-first walk of the parent graph, listing each ancestor before its own ancestors. The
     * set is shared across the whole walk, so a type reached twice (a diamond or a cycle) is
     * listed once and never recursed into again. The start type goes into the set first, so a
     * cycle leading back to it does not list it. Parents that do not resolve to a
     * SrcContainerDecl are skipped along with everything above them.
     */
    private List collectAncestors(SrcContainerDecl type, Set set) {
        set.add(type);
        CotTypeIdentifier[] array = type.getParents();
        int n = array.length;
        ArrayList list = new ArrayList();
        // Reserves room only for the direct parents; the list still grows as the recursion appends
        // each parent's own ancestors.
        list.ensureCapacity(n);
        for (int i = 0; i < n; ++i) {
            CotType ancestor = array[i].getCotType();
            if (ancestor instanceof SrcContainerDecl) {
                // Example: with A extends B and C, and both B and C extending D, the walk from A
                // yields B, D, C, because D is already in the set when C is visited.
                if (!set.contains(ancestor)) {
                    list.add(ancestor);
                    list.addAll(collectAncestors((SrcContainerDecl)ancestor, set));
                }
            }
        }
        return list;
    }

    /**
     * Builds a fresh visited set on each call, so the graph is walked again every time and the
     * result never contains this type itself.
     */
    CotTypeIdentifier[] getAncestors() {
        List ancestors = collectAncestors(this, new HashSet());
        // The array holds the ancestor declarations themselves, in the order collectAncestors
        // produced them.
        return (CotTypeIdentifier[])ancestors.toArray(new CotTypeIdentifier[ancestors.size()]);
    }

    void collectNestedElements(List list) {
        // Appends into the caller's list; nothing is added when parsing fails or there is no body.
        if (parse() && body2 != null) body2.collectNestedElements(list);
    }

    CotType findTypeByName(String name) {
        if (parse() && body2 != null) return body2.findTypeByName(name);
        return null;
    }

    /**
     * Shared insertion path for addAlias through addModule; TYPE_ADDED fires only when the body
     * returns a non-null result, and that result is passed back unchanged.
     */
    CotTypeDef addTypeDef(CotMarker where, boolean before, CotTypeDef def) {
        if (parse() && body2 != null) {
            CotTypeDef added = body2.addTypeDef(where, before, def);
            if (added != null) {
                getSrcFile().fire(CotFileEvent.TYPE_ADDED, added);
            }
            return added;
        }
        return null;
    }

    public CotDirective[] getDirectives(CotMarker element, boolean after) {
        if (parse() && body2 != null) {
            return body2.getDirectives(element, after);
        }
        return new CotDirective[0];
    }
    public void removeDirective(CotDirective directive) {
        if (parse() && body2 != null) {
            body2.removeDirective(directive);
        }
    }
    public CotDirective addDirective(CotMarker where, boolean before, String text) {
        if (parse() && body2 != null) {
            return body2.addDirective(where, before, text);
        }
        return null;
    }
    /**
     * Unlike the directive and comment edits beside it, this marks the declaration modified itself
     * before inserting an empty marker next to where.
     */
    public void addBlankLine(CotMarker where, boolean before) {
        if (parse() && body2 != null) {
            setModified();
            body2.addMarker(where, before);
        }
    }
    public CotComment getComment(CotMarker element, boolean after) {
        if (parse() && body2 != null) {
            return body2.getComment(element, after);
        }
        return null;
    }
    public void removeComment(CotComment comment) {
        if (parse() && body2 != null) {
            body2.removeComment(comment);
        }
    }
    public CotComment addComment(CotMarker where, boolean before, int type, String text) {
        if (parse() && body2 != null) {
            return body2.addComment(where, before, type, text);
        }
        return null;
    }

    /**
     * Linear search over this type and its ancestors in MemberIterator order; the first state
     * member whose name matches is returned. The name must not be null, since name.equals is
     * called on it.
     */
    public CotStateMember getStateMember(String name) { // override
        if (!parse()) return null;
        Iterator iterator = new MemberIterator(this, getAncestors(), stateMemberClass != null ? stateMemberClass : (stateMemberClass = classForName("com.borland.jbuilder.cot.CotStateMember")));
        while (iterator.hasNext()) {
            CotStateMember member = (CotStateMember)iterator.next();
            if (name.equals(member.getName())) {
                return member;
            }
        }
        return null;
    }
    public CotStateMember[] getStateMembers() { // override
        if (!parse()) return new CotStateMember[0];
        // Gathers every state member visible through this type and its ancestors into an array.
        return (CotStateMember[])new MemberIterator(this, getAncestors(), stateMemberClass != null ? stateMemberClass : (stateMemberClass = classForName("com.borland.jbuilder.cot.CotStateMember"))).getArray();
    }
    public CotStateMember getDeclaredStateMember(String name) { // override
        if (parse() && body2 != null) {
            // The lookup is by name only; a member of another kind with the same name makes the
            // result null rather than continuing the search.
            CotMember member = body2.findMember(name);
            if (member instanceof CotStateMember) return (CotStateMember)member;
        }
        return null;
    }
    public CotStateMember[] getDeclaredStateMembers() { // override
        if (parse() && body2 != null) {
            // Only direct children of the body are examined, so inherited state members are not
            // included.
            return (CotStateMember[])new SrcChildIterator(body2, stateMemberClass != null ? stateMemberClass : (stateMemberClass = classForName("com.borland.jbuilder.cot.CotStateMember"))).getArray();
        }
        return new CotStateMember[0];
    }
    public void removeStateMember(CotStateMember name) { // override
        // The body's removal result is not checked, so MEMBER_REMOVED is fired whenever parsing
        // succeeded and a body exists.
        if (!parse() || body2 == null) return;
        body2.removeMember(name);
        this.getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, name);
    }
    public CotStateMemberDef addStateMember(CotMarker where, boolean before, boolean isPublic, String type, String name) { // override
        // State members can be added only to a value-kind container; any other kind gets null.
        if (!parse() || !isValue() || body2 == null) return null;
        CotMemberDef def = body2.addMemberDef(where, before, new StateMember(body2, isPublic, type, name));
        if (def != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_ADDED, def);
        }
        return (CotStateMemberDef)def;
    }

    public CotAttribute getAttribute(String name) {
        if (!parse()) return null;
        // Same first-match-by-name search as getStateMember, filtered to attributes.
        Iterator iterator = new MemberIterator(this, getAncestors(), attributeClass != null ? attributeClass : (attributeClass = classForName("com.borland.jbuilder.cot.CotAttribute")));
        while (iterator.hasNext()) {
            CotAttribute member = (CotAttribute)iterator.next();
            if (name.equals(member.getName())) {
                return member;
            }
        }
        return null;
    }
    public CotAttribute[] getAttributes() {
        if (parse()) return (CotAttribute[])new MemberIterator(this, getAncestors(), attributeClass != null ? attributeClass : (attributeClass = classForName("com.borland.jbuilder.cot.CotAttribute"))).getArray();
        return new CotAttribute[0];
    }

    /**
     * A non-attribute member sharing the name yields null.
     */
    public CotAttribute getDeclaredAttribute(String name) {
        if (parse() && body2 != null) {
            CotMember member = body2.findMember(name);
            if (member instanceof CotAttribute) return (CotAttribute)member;
        }
        return null;
    }
    public CotAttribute[] getDeclaredAttributes() {
        if (parse() && body2 != null) {
            return (CotAttribute[])new SrcChildIterator(body2, attributeClass != null ? attributeClass : (attributeClass = classForName("com.borland.jbuilder.cot.CotAttribute"))).getArray();
        }
        return new CotAttribute[0];
    }
    public void removeAttribute(CotAttribute name) {
        if (!parse() || body2 == null) return;
        body2.removeMember(name);
        this.getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, name);
    }

    public CotAttributeDef addAttribute(CotMarker where, boolean before, String type, String name) { // override
        // Attributes are refused in modules but accepted in any other container kind.
        if (!parse() || isModule() || body2 == null) return null;
        CotMemberDef def = body2.addMemberDef(where, before, new AttributeElement(body2, type, name));
        if (def != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_ADDED, def);
        }
        return (CotAttributeDef)def;
    }

    public CotInitializer getInitializer(String name) {
        if (!parse()) return null;
        // Searches this type and ancestors for an initializer by name; first match wins.
        Iterator iterator = new MemberIterator(this, getAncestors(), initializerClass != null ? initializerClass : (initializerClass = classForName("com.borland.jbuilder.cot.CotInitializer")));
        while (iterator.hasNext()) {
            CotInitializer member = (CotInitializer)iterator.next();
            if (name.equals(member.getName())) {
                return member;
            }
        }
        return null;
    }
    public CotInitializer[] getInitializers() {
        if (!parse()) return new CotInitializer[0];
        return (CotInitializer[])new MemberIterator(this, getAncestors(), initializerClass != null ? initializerClass : (initializerClass = classForName("com.borland.jbuilder.cot.CotInitializer"))).getArray();
    }
    public CotInitializer getDeclaredInitializer(String name) {
        if (parse() && body2 != null) {
            CotMember member = body2.findMember(name);
            if (member instanceof CotInitializer) return (CotInitializer)member;
        }
        return null;
    }
    public CotInitializer[] getDeclaredInitializers() {
        if (parse() && body2 != null) {
            return (CotInitializer[])new SrcChildIterator(body2, initializerClass != null ? initializerClass : (initializerClass = classForName("com.borland.jbuilder.cot.CotInitializer"))).getArray();
        }
        return new CotInitializer[0];
    }
    public void removeInitializer(CotInitializer name) {
        if (!parse() || body2 == null) return;
        body2.removeMember(name);
        this.getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, name);
    }
    public CotInitializerDef addInitializer(CotMarker where, boolean before, String name) { // override
        // Initializers, like state members, are accepted only by value-kind containers.
        if (!parse() || !isValue() || body2 == null) return null;
        CotMemberDef def = body2.addMemberDef(where, before, new SrcInitializerDecl(body2, name));
        if (def != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_ADDED, def);
        }
        return (CotInitializerDef)def;
    }

    public CotOperation getOperation(String name) { // override
        if (!parse()) return null;
        // First operation with a matching name in MemberIterator order across this type and its
        // ancestors.
        Iterator iterator = new MemberIterator(this, getAncestors(), operationClass != null ? operationClass : (operationClass = classForName("com.borland.jbuilder.cot.CotOperation")));
        while (iterator.hasNext()) {
            CotOperation member = (CotOperation)iterator.next();
            if (name.equals(member.getName())) {
                return member;
            }
        }
        return null;
    }
    public CotOperation[] getOperations() { // override
        if (!parse()) return new CotOperation[0];
        return (CotOperation[])new MemberIterator(this, getAncestors(), operationClass != null ? operationClass : (operationClass = classForName("com.borland.jbuilder.cot.CotOperation"))).getArray();
    }
    public CotOperation getDeclaredOperation(String name) { // override
        if (parse() && body2 != null) {
            CotMember member = body2.findMember(name);
            if (member instanceof CotOperation) return (CotOperation)member;
        }
        return null;
    }
    public CotOperation[] getDeclaredOperations() { // override
        if (parse() && body2 != null) {
            return (CotOperation[])new SrcChildIterator(body2, operationClass != null ? operationClass : (operationClass = classForName("com.borland.jbuilder.cot.CotOperation"))).getArray();
        }
        return new CotOperation[0];
    }
    public void removeOperation(CotOperation name) { // override
        if (!parse() || body2 == null) return;
        body2.removeMember(name);
        this.getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, name);
    }
    public CotOperationDef addOperation(CotMarker where, boolean before, String identifier, String name) { // override
        // Operations are refused in modules, as with attributes.
        if (!parse() || isModule() || body2 == null) return null;
        CotMemberDef def = body2.addMemberDef(where, before, new SrcOperationDecl(body2, identifier, name));
        if (def != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_ADDED, def);
        }
        return (CotOperationDef)def;
    }
    public CotMember getMember(String name) {
        if (!parse()) return null;
        // Unfiltered by kind: the first member of any sort with this name is returned.
        Iterator iterator = new MemberIterator(this, getAncestors(), memberClass != null ? memberClass : (memberClass = classForName("com.borland.jbuilder.cot.CotMember")));
        while (iterator.hasNext()) {
            CotMember member = (CotMember)iterator.next();
            if (name.equals(member.getName())) {
                return member;
            }
        }
        return null;
    }
    public CotMember[] getMembers() {
        if (!parse()) return new CotMember[0];
        return (CotMember[])new MemberIterator(this, getAncestors(), memberClass != null ? memberClass : (memberClass = classForName("com.borland.jbuilder.cot.CotMember"))).getArray();
    }
    public CotType getType(String name) {
        if (parse()) {
            // A null filter is passed to SrcTypeIterator, so each nested type of this type and its
            // ancestors is visited.
            Iterator iterator = new SrcTypeIterator(this, this.getAncestors(), null);
            while (iterator.hasNext()) {
                SrcScopedType type = (SrcScopedType)iterator.next();
                // Forward declarations are skipped so that a name declared both forward and in
                // full resolves to the full definition.
                if (!type.isForwardDeclaration() && name.equals(type.getName())) {
                    return type;
                }
            }
        }
        return null;
    }
    public CotType[] getTypes() {
        if (parse()) {
            return (CotType[])new SrcTypeIterator(this, this.getAncestors(), null).getArray();
        }
        return new CotType[0];
    }
    public CotTypeIdentifier[] getParents() { // override
        if (parse() && parentList != null) {
            // The identifiers come straight from the inheritance list; without one the result is
            // an empty array.
            return parentList.getIdentifiers();
        }
        return new CotTypeIdentifier[0];
    }

    public void removeParent(CotTypeIdentifier parent) { // override
        if (!parse() || parentList == null) return;
        parentList.removeIdentifier(parent);
        this.getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
    }
    public CotTypeIdentifier addParent(CotMarker where, boolean before, String parent) { // override
        if (!parse()) return null;
        // Runs before the duplicate check, so even a call that returns an existing parent leaves
        // the declaration marked modified.
        setModified();

        // return the existing parent if one with this name is already present
        CotTypeIdentifier[] parents = this.getParents();
        // A parent counts as already present when either its stored name or its
        // CotNames.getTypeName form equals the requested text, and that existing identifier is
        // returned without firing an event.
        for (int i = 0, n = parents.length; i < n; ++i) {
            if (parents[i].getName().equals(parent)
                || CotNames.getTypeName(parents[i].getName()).equals(parent)) return parents[i];
        }

        // Both inserts use the same index, so the whitespace added second lands before the new
        // list, giving the order name, space, inheritance list.
        if (parentList == null) {
            int index = elements.indexOf(super.nameNode) + 1;
            parentList = new InheritanceSpec(this, false);
            elements.add(index, parentList);
            elements.add(index, new SrcWhitespace(this, " "));
        }
        SrcTypeIdentifier added = parentList.addIdentifier(where, before, parent);
        if (added != null) {
            this.getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }
        return added;
    }

    /**
     * No-op in modules or when the keyword is already in the requested state; TYPE_CHANGED fires
     * only when the token is actually added or removed.
     */
    public void setAbstract(boolean isAbstract) { // override
        if (!parse() || isModule()) return;
        if (isAbstract && abstractToken == null) {
            abstractToken = new SrcToken(this, "abstract");
            // Inserted at the first non-whitespace element so the keyword precedes the rest of the
            // declaration text.
            this.insertElement(null, true, false, false,
                firstNonWhitespaceIndex(),
                0, abstractToken);
            setModified();
            this.getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }
        else if (!isAbstract && abstractToken != null) {
            // Removes the token with its separator so no stray space is left behind.
            this.removeElementWithSeparator(abstractToken);
            abstractToken = null;
            setModified();
            this.getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }
    }
    public boolean isAbstract() { // override
        // Reports false when parsing fails, even if a token was present earlier.
        return parse() && abstractToken != null;
    }

    public void removeMember(CotMember name) {
            if (!parse() || body2 == null) return;
            body2.removeMember(name);
            this.getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, name);
    }

    /**
     * Takes an already built member definition and, unlike the typed add methods, applies no
     * container-kind check.
     */
    public CotMemberDef addMember(CotMarker where, boolean before, CotMemberDef def) { // override
        if (!parse() || body2 == null) return null;
        CotMemberDef added = body2.addMemberDef(where, before, def);
        if (added != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_ADDED, added);
        }
        return added;
    }
    /**
     * TYPE_REMOVED is fired after the body call whether or not the type was found there.
     */
    public void removeType(CotType name) {
        if (!parse() || body2 == null) return;
        body2.removeType(name);
        this.getSrcFile().fire(CotFileEvent.TYPE_REMOVED, name);
    }
    /**
     * Aliases, unions, structs, extensible struct forward declarations, exceptions, enums and
     * constants may be added to any container kind; each goes through addTypeDef.
     */
    public CotAliasDef addAlias(CotMarker where, boolean before, String type, String name) { // override
        if (!parse() || body2 == null) return null;
        return (CotAliasDef)addTypeDef(where, before, new SrcTypedefDecl(body2, type, name));
    }
    public CotUnionDef addUnion(CotMarker where, boolean before, String type, String name) { // override
        if (!parse() || body2 == null) return null;
        return (CotUnionDef)addTypeDef(where, before, new SrcUnion(body2, type, name));
    }
    public CotStructDef addStruct(CotMarker where, boolean before, String identifier) { // override
        if (!parse() || body2 == null) return null;
        return (CotStructDef)addTypeDef(where, before, new StructElement(body2, identifier));
    }
    public CotEStructFwdDecl addEStructFwdDecl(CotMarker where, boolean before, String identifier) { // override
        if (!parse() || body2 == null) return null;
        return (CotEStructFwdDecl)addTypeDef(where, before, new SrcExtensibleStructFwdDecl(body2, identifier));
    }
    public CotExceptionDef addException(CotMarker where, boolean before, String identifier) { // override
        if (!parse() || body2 == null) return null;
        return (CotExceptionDef)addTypeDef(where, before, new SrcExceptionDecl(body2, identifier));
    }
    public CotEnumDef addEnum(CotMarker where, boolean before, String identifier) { // override
        if (!parse() || body2 == null) return null;
        return (CotEnumDef)addTypeDef(where, before, new SrcEnumDecl(body2, identifier));
    }
    public CotConstDef addConst(CotMarker where, boolean before, String type, String identifier,
        String value) { // override
        if (!parse() || body2 == null) return null;
        return (CotConstDef)addTypeDef(where, before,
                                       new SrcConst(body2, type, identifier,
            value));
    }

    public CotValueDef addValue(CotMarker where, boolean before, String identifier) {
        // Value types, their forward declarations, interfaces, interface forward declarations and
        // nested modules may be added only inside a module.
        if (!parse() || !isModule() || body2 == null) return null;
        return (CotValueDef)addTypeDef(where, before, new ValueType(body2, identifier));
    }

    public CotValueFwdDecl addValueFwdDecl(CotMarker where, boolean before, String identifier,
        boolean abstr) {
        if (!parse() || !isModule() || body2 == null) return null;
        return (CotValueFwdDecl)addTypeDef(where, before, new ValueTypeForwardDecl(body2, identifier, abstr));
    }

    public CotInterfaceDef addInterface(CotMarker where, boolean before, String identifier) {
        if (!parse() || !isModule() || body2 == null) return null;
        return (CotInterfaceDef)addTypeDef(where, before, new SrcInterfaceDecl(body2, identifier));
    }

    public CotInterfaceFwdDecl addInterfaceFwdDecl(CotMarker where, boolean before, String identifier) {
        if (!parse() || !isModule() || body2 == null) return null;
        return (CotInterfaceFwdDecl)addTypeDef(where, before, new SrcInterfaceFwdDecl(body2, identifier));
    }

    public CotModuleDef addModule(CotMarker where, boolean before, String identifier) {
        if (!parse() || !isModule() || body2 == null) return null;
        return (CotModuleDef)addTypeDef(where, before, new SrcModuleDecl(body2, identifier));
    }

    public CotType getDeclaredType(String identifier) { // override
        if (parse() && body2 != null) {
            String fullIdentifier = identifier;
            // An identifier that is not fully scoped is accepted only when its scope part ends
            // this container's scoped name; otherwise the lookup returns null before the body is
            // searched.
            if (!CotNames.isFullyScoped(identifier)) {
                String scopedName = getScopedName();
                if (!scopedName.endsWith(CotNames.getScope(identifier))) return null;
                // The partial identifier is appended to this container's scoped name, so the body
                // is always searched by a full name.
                fullIdentifier = CotNames.appendType(scopedName, fullIdentifier);
            }
            return body2.findType(fullIdentifier);
        }
        return null;
    }
    public CotType[] getDeclaredTypes() {
        if (parse() && body2 != null) return body2.getTypes();
        return new CotType[0];
    }
    public CotMember getDeclaredMember(String name) {
        if (parse() && body2 != null) return body2.findMember(name);
        return null;
    }
    public CotMember[] getDeclaredMembers() {
        if (parse() && body2 != null) return body2.getMembers();
        return new CotMember[0];
    }

    /**
     * Starts a new visited set for each top-level query.
     */
    public boolean isAssignableFrom(CotType type) {
        return isAssignableFrom(type, new HashSet());
    }

    private boolean isAssignableFrom(CotType type, Set visited) {
        if (super.isAssignableFrom(type)) return true;

        // visited.add returns false for a type already examined, which ends the recursion on
        // inheritance cycles and avoids re-walking shared ancestors.
        if (type instanceof SrcContainerDecl && visited.add(type)) {
            CotTypeIdentifier[] parents = ((SrcContainerDecl)type).getParents();

            for (int i = 0, n = parents.length; i < n; ++i) {
                CotType ancestor = parents[i].getCotType();
                // The recursive call re-applies the inherited test to each ancestor before walking
                // that ancestor's own parents.
                if (this == ancestor || isAssignableFrom(ancestor, visited)) return true;
            }
        }
        return false;
    }

    /**
     * Passes the parent element and name text through to SrcScopedType.
     */
    SrcContainerDecl(SrcElement parent, String nameText) {
        super(parent, nameText);
    }
    /**
     * Same as the two-argument constructor, with top and bottom also handed to SrcScopedType
     * unchanged.
     */
    SrcContainerDecl(SrcElement parent, String nameText, int top, int bottom) {
        super(parent, nameText, top, bottom);
    }
}
