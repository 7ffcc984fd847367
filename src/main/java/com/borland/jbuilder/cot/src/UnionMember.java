/*
 * A single case of a union. elementParse reads a "case <expression>" or "default" label, then the
 * colon, then the member declaration that follows as a variable declaration. Labels that share one
 * declaration are chained through leadingCase: a case with no declaration of its own takes the
 * leader's member, and reports the leader's start and end positions. Name and type accessors
 * delegate to that member. Discriminator edits rewrite the label expression in place and fire
 * MEMBER_CHANGED.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotExpression;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnionMemberDef;

import java.util.List;

class UnionMember extends MemberDef implements CotUnionMemberDef {
    UnionMember leadingCase;
    SrcVariableDecl member;
    SrcExpression discriminator;

    SrcVariableDecl getMemberDef() {
        if (parse())
          return member;
        else
          return null;
    }

    protected void elementParse() throws SrcParseException {
        int end;
        // Both fields are cleared so that a reparse keeps nothing from earlier text.
        member = null;
        discriminator = null;
        advanceChar();
        tokenText = readNextToken();
        tokenType = tokenTypeOf(tokenText);
        expectEitherKeyword("case", "default");
        if (tokenType == M_CASE) { // "case"
            elements.add(new SrcToken(this, text, tokenStart,
                                      parsePos - 1));
            // For a case label, the whitespace after the keyword is kept as its own element, and
            // the discriminator expression extends to the delimiter found by skipToDelimiter.
            markElementStart();
            skipWhitespace();
            elements.add(new SrcWhitespace(this, text, whitespaceStart,
                                           parsePos - 1));
            markElementStart();
            end = skipToDelimiter( (List) null);
            discriminator = new SrcExpression(this, text, whitespaceStart,
                                              end);
            elements.add(discriminator);
        }
        else
          if (tokenType == M_DEFAULT) { // "default"
            // For default, the keyword itself serves as the discriminator expression; one more
            // token is read so that expectKeyword can check for the colon.
            discriminator = new SrcExpression(this, text, tokenStart,
                                              parsePos - 1);
            elements.add(discriminator);
            tokenText = readNextToken();

        }
        expectKeyword(":");
        elements.add(new SrcToken(this, text, tokenStart, parsePos - 1));
        // Text left after the colon is parsed as this case's own declaration; at the end of the
        // text, a case that follows a leader reuses the leader's declaration.
        if (curChar != -1) {
            member = new SrcVariableDecl(this, text, parsePos - 1, endOffset);
            elements.add(member);
        }
        else
          if (leadingCase != null) {
            member = leadingCase.getMemberDef();
        }
    }

    public CotTypeIdentifier getType() {
        if (parse()) {
            return member.getType();
        }
        return null;

    }

    public void setName(String name) {
        if (parse()) {
            member.setName(name);

        }

    }

    public String getName() {
        if (parse()) {
            return member.getName();
        }
        return null;
    }

    public void setDiscriminator(String what) {
        if (parse()) {
            discriminator.setText(what);
            setModified();
            getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
        }
    }

    public CotExpression getDiscriminator() {
        if (parse()) {
            return discriminator;
        }
        return null;
    }

    public int getEndPosition() {
        // Positions defer recursively through the leader chain, so every label in a shared group
        // reports the first label's span.
        if (leadingCase != null)
          return leadingCase.getEndPosition();
        else
          return super.getEndPosition();
    }

    public int getStartPosition() {
        if (leadingCase != null)
          return leadingCase.getStartPosition();
        else
          return super.getStartPosition();
    }

    UnionMember(SrcElement parent, String sourceText, int parseStart,
                int parseEnd, UnionMember leader) {
        this(parent, sourceText, parseStart, parseEnd);
        leadingCase = leader;

    }

    UnionMember(SrcElement parent, String sourceText, int parseStart,
                int parseEnd) {
        super(parent, sourceText, parseStart, parseEnd);
    }

    /**
     * Builds text such as "case 1: long a[3]" or "default: ..."; when the name has no brackets,
     * brackets in the type move to the name. For example, label "1", type "long[3]" and name "a"
     * give baseTypeName "long" and typeWithDims "a[3]".
     */
    UnionMember(SrcElement parent, String label, String type, String name) {
        super(parent,
              (
                  label.equals("default") ? label : ("case " + label)) +
              ": " + (hasNoDims(type, name) ?
                      baseTypeName(type, name) + " " +
                      typeWithDims(type, name) :
                      type + " " + name));
    }
}
