/*
 * Parses and edits the braced body of a type. elementParse splits the text between "{" and "}"
 * into brace and semicolon tokens plus one declarator list per semicolon-terminated declaration.
 * The edit methods insert or remove children and mark the body modified. Member lookups iterate
 * the children that implement CotMember, with that class looked up by name once and cached. The
 * editing and lookup methods call parse() first and return null or an empty array when it fails.
 * The constructor raises the indent level, so generated lines are indented one step deeper than
 * the enclosing type.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotMemberDef;

import java.util.Iterator;

final class TypeBody extends SrcContainerElement {

    void addSpacing(CotMarker insertPoint, boolean before, SrcElement element) {
        // Places the element on a new line using whitespace for this body's indent level; no
        // parse() check is made here, so callers such as addMember do that first.
        String indent = CotCodeGen.getIndentWhitespace(getIndentLevel());
        insertElementLine(insertPoint, before,
                          true, 1, 1, indent, "", element);
    }

    CotMarker insertBlankLine(CotMarker insertPoint, boolean before) {
        if (parse()) {
            // The blank line is an empty whitespace element, returned so it can serve as a later
            // insertion marker.
            SrcWhitespace ws = new SrcWhitespace(this, "");
            String indent = CotCodeGen.getIndentWhitespace(getIndentLevel());
            insertElementLine(insertPoint, before,
                              false, 1, 1, "", indent, ws);
            setModified();
            return ws;
        }
        return null;
    }

    void removeMember(CotMember member) {
        if (parse()) {
            // A variable whose declaration has an enclosing list is removed together with its
            // separator; the removeElement call that follows covers plain members as well.
            if (member instanceof SrcVariableDecl) {
                SrcVariableDecl decl = (SrcVariableDecl) member;
                if (decl.enclosing != null) {
                    if (removeElementWithSeparator( (SrcElement) member))
                      setModified();
                }
            }
            if (removeElement( (SrcElement) member))
              setModified();
        }
    }

    static Class cotMemberClass;

    static Class classForName(String string) {
        try {

            return Class.forName(string);

        }
        catch (ClassNotFoundException cnfex) {

            throw new NoClassDefFoundError(cnfex.getMessage());

        }

    }

    CotMemberDef addMember(CotMarker insertPoint, boolean before, String type,
                           String name) {
        if (parse()) {
            SrcVariableDecl decl = new SrcVariableDecl(this, type, name);
            addSpacing(insertPoint, before, decl);
            setModified();
            return decl;
        }
        return null;
    }

    CotMember getDeclaredMember(String name) {
        if (parse()) {
            Iterator i = new SrcChildIterator(this, (
                                            cotMemberClass == null ?
                                            (cotMemberClass = classForName(
                "com.borland.jbuilder.cot.CotMember")) : cotMemberClass));
            while (i.hasNext()) {
                CotMember mem = (CotMember) i.next();
                // Returns the first child member whose name matches; a null name would throw a
                // NullPointerException here.
                if (name.equals(mem.getName() )) {
                    return mem;
                }
            }
        }
        return null;
    }

    CotMember[] getDeclaredMembers() {
        if (parse()) {
            SrcChildIterator i = new SrcChildIterator(this, (
                                            cotMemberClass == null ?
                                            (cotMemberClass = classForName(
                "com.borland.jbuilder.cot.CotMember")) : cotMemberClass));
            return (CotMember[]) i.getArray();
        }
        return new CotMember[0];
    }

    protected void elementParse() throws SrcParseException {
        int start;
        advanceChar();

        tokenText = readNextToken();
        expectKeyword("{");

        // The opening brace becomes its own token element; parsePos - 1 is the end offset of the
        // token just read.
        elements.add(new SrcToken(this, text, tokenStart, parsePos - 1)); // '{'

        tokenText = readNextToken();
        tokenType = tokenTypeOf(tokenText);

        while (tokenType != M_RBRACE) { // != "}"
            if (tokenType == M_SEMI) { // allow empty member declarations
                elements.add(new SrcToken(this, text, tokenStart,
                                          parsePos - 1)); // ';'
            }
            else {
                // The declarator list covers the text from the declaration's first token through
                // its semicolon.
                start = tokenStart;
                skipToSemicolon();
                SrcDeclaratorList list = new SrcDeclaratorList(this, text,
                    start, parsePos - 1);
                list.parse(); // force to be parsed
            }

            // Running out of text before a closing brace is reported through expectKeyword with
            // null.
            if (curChar == -1)
              expectKeyword(null);
            tokenText = readNextToken();
            tokenType = tokenTypeOf(tokenText);
        }

        expectKeyword("}");

        elements.add(new SrcToken(this, text, tokenStart,
                                  tokenStart + 1)); // '}'

        // Only a semicolon, or nothing at all, may follow the closing brace.
        tokenText = readNextToken();
        if (!tokenText.equals(""))
          expectKeyword(";");

    }

    TypeBody(SrcElement parent, String sourceText, int parseStart, int parseEnd) {
        super(parent, sourceText, parseStart, parseEnd);
        addIndentLevel();
    }
}
