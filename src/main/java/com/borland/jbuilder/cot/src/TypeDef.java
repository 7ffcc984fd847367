/*
 * A type definition whose contents live in a single TypeBody: directive, comment, blank-line and
 * member operations are forwarded to that body once parse() succeeds. Member additions and
 * removals also fire MEMBER_ADDED or MEMBER_REMOVED on the source file so listeners see the
 * change. The member, blank-line and nested-lookup forwards also check that body is set and fall
 * back to null or an empty array. The directive and comment forwards check parse() alone.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotComment;
import com.borland.jbuilder.cot.CotDirective;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;
import com.borland.jbuilder.cot.CotType;

import java.util.List;

class TypeDef extends SrcScopedType {
    TypeBody body;

    void collectNestedElements(List table) {
        if (parse() && body != null)
          body.collectNestedElements(table);
    }

    CotType findTypeByName(String typeName) {
        if (parse() && body != null)
          return body.findTypeByName(typeName);
        return null;
    }

    public CotDirective[] getDirectives(CotMarker insertPoint, boolean before) {
        if (parse())
          return body.getDirectives(insertPoint, before);
        else
          return new CotDirective[0];
    }

    public void removeDirective(CotDirective d) {
        if (parse())
          body.removeDirective(d);
    }

    public CotDirective addDirective(CotMarker insertPoint, boolean before,
                                     String location) {
        if (parse())
          return body.addDirective(insertPoint, before, location);
        else
          return null;
    }

    public void addBlankLine(CotMarker m, boolean before) {
        if (parse() && body != null) {
            // The definition is marked modified before the body inserts the line, and the marker
            // the body returns is dropped.
            setModified();
            body.insertBlankLine(m, before);
        }
    }

    public CotComment getComment(CotMarker insertPoint, boolean before) {
        if (parse())
          return body.getComment(insertPoint, before);
        else
          return null;
    }

    public void removeComment(CotComment c) {
        if (parse())
          body.removeComment(c);
    }

    public CotComment addComment(CotMarker insertPoint, boolean before, int type,
                                 String text) {
        if (parse())
          return body.addComment(insertPoint, before, type, text);
        else
          return null;
    }

    public void removeMember(CotMember member) {
        if (parse() && body != null) {
            body.removeMember(member);
            // The event fires after the removal and carries the removed member.
            getSrcFile().fire(CotFileEvent.MEMBER_REMOVED, member);
        }
    }

    public CotMemberDef addMember(CotMarker insertPoint, boolean before,
                                  String newType, String newName) {
        if (parse() && body != null) {
            CotMemberDef d = body.addMember(insertPoint, before, newType,
                                            newName);
            // The event carries the declaration that the body returned.
            getSrcFile().fire(CotFileEvent.MEMBER_ADDED, d);
            return d;
        }
        return null;
    }

    public CotMember getMember(String memberName) {
        // Delegates to getDeclaredMember, so only members declared in this body are searched here;
        // getMembers does the same.
        return getDeclaredMember(memberName);
    }

    public CotMember[] getMembers() {
        return getDeclaredMembers();
    }

    public CotMember getDeclaredMember(String memberName) {
        if (parse() && body != null)
          return body.getDeclaredMember(memberName);
        else
          return null;
    }

    public CotMember[] getDeclaredMembers() {
        if (parse() && body != null)
          return body.getDeclaredMembers();
        else
          return new CotMember[0];
    }

    //
    //New Element Constructor
    //

    TypeDef(SrcElement parent, String sourceText) {
        super(parent, sourceText);
    }

    //
    //Existing Element Constructor
    //
    TypeDef(SrcElement parent, String sourceText, int parseStart, int parseEnd) {
        super(parent, sourceText, parseStart, parseEnd);
    }
}
