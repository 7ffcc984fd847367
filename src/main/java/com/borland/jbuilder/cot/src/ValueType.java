/*
 * Parses and edits a valuetype declaration. elementParse reads an optional abstract or custom
 * modifier, the valuetype keyword, the name, an optional inheritance list after a colon, an
 * optional supports list, and the braced body. Each parsed piece is kept as a child element, and
 * the modifier token, name, parent list, supports list and body are also held in fields that the
 * accessors and editors use. The support and custom editors call parse() first, change the element
 * list or an inheritance spec, and fire TYPE_CHANGED on the source file. A forward declaration
 * with the same name in the parent container is looked up on demand and cached, and renaming and
 * the file position are passed to it when one exists.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotValueDef;
import com.borland.jbuilder.cot.CotValueFwdDecl;

import java.util.Iterator;

class ValueType extends SrcContainerDecl implements CotValueDef {
    SrcToken customSection;
    InheritanceSpec supports;
    CotValueFwdDecl forwardDecl;

    /**
     * Resolved by name once in getForwardDeclaration, then reused.
     */
    static Class cotValueFwdDeclClass;

    static Class classForName(String string) {
        try {
            return Class.forName(string);
        }
        catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    protected void elementParse() throws SrcParseException {
        int start;
        int end;
        advanceChar();
        tokenText = readTokenStored(true);
        tokenType = tokenTypeOf(tokenText);
        // Abstract and custom are alternatives here: at most one of them is read before the
        // valuetype keyword.
        if (tokenType == M_ABSTRACT) {
            abstractToken = new SrcToken(this, text, tokenStart,
                                       parsePos - 1);
            add(abstractToken);
            tokenText = readTokenStored(true);
        }
        else
          if (tokenType == M_CUSTOM) { // "custom"
            customSection = new SrcToken(this, text, tokenStart,
                                         parsePos - 1);
            add(customSection);
            tokenText = readTokenStored(true);
        }
        expectKeyword("valuetype");
        add(new SrcToken(this, text, tokenStart, parsePos - 1));
        tokenText = readTokenStored(true);
        add(this.nameNode = new NameIdentifier(this, text, tokenStart,
                                        parsePos - 1));
        tokenText = readTokenStored(true);
        tokenType = tokenTypeOf(tokenText);

        // The inheritance list runs from the colon through an optional truncatable keyword, one
        // name, and a further name after each comma; end tracks the end of the last name, so the
        // spec covers exactly that text.
        if (tokenType == M_COLON) { // inheritance spec
            start = tokenStart;
            tokenText = peekToken();
            tokenType = tokenTypeOf(tokenText);
            if (tokenType == M_TRUNCATABLE) {
                tokenText = peekToken();
            }
            end = parsePos - 1;
            tokenText = peekToken();
            while (tokenText.equals(",")) {
                peekToken();
                end = parsePos - 1;
                tokenText = peekToken();
            }
            add(this.parentList = new InheritanceSpec(this, text,
                start, end, false));
            tokenType = tokenTypeOf(tokenText);
        }

        // The supports list starts at the supports keyword and ends after its last comma-separated
        // name; tokenText is left on the token that follows.
        if (tokenType == M_SUPPORTS) { // supports list
            start = tokenStart;
            peekToken();
            end = parsePos - 1;
            tokenText = peekToken();
            while (tokenText.equals(",")) {
                peekToken();
                end = parsePos - 1;
                tokenText = peekToken();
            }
            add(supports = new InheritanceSpec(this, text, start, end,
                    true));
        }

        // Everything from the current token through the matching closing brace becomes the body.
        start = tokenStart;
        skipBalanced('}', true);
        add(this.body2 = new SrcBody(this, text, start,
                                         parsePos - 1));
        // Only a semicolon, or nothing at all, may follow the body.
        tokenText = readNextToken();
          if (!tokenText.equals("")) {
            expectKeyword(";");
        }
    }

    public CotTypeIdentifier[] getSupports() {
        if (parse() && supports != null)
          return supports.getIdentifiers();
        else
          return new CotTypeIdentifier[0];
    }

    public void removeSupport(CotTypeIdentifier id) {
        if (parse() && supports != null) {
            supports.removeIdentifier(id);
            getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }
    }

    public CotTypeIdentifier addSupport(CotMarker marker, boolean before, String name) {
        CotTypeIdentifier support = null;
        if (parse()) {
            setModified();
            // If the name already appears among the parents, either as written or as its type name
            // via CotNames.getTypeName, that identifier is returned and no support is added.
            CotTypeIdentifier[] specs = this.getParents();
            int size = specs.length;
            for (int count = 0; count < size; ++count)
              if ((specs[count].getName().equals(name)) ||
                  (CotNames.getTypeName(specs[count].getName()).equals(name))) {
                return specs[count];
            }
            // With no supports clause yet, a new spec is inserted after the name node; both adds
            // use the same index, so the order becomes name, space, supports.
            if (supports == null) {
                int index = elements.indexOf(nameNode) + 1;
                supports = new InheritanceSpec(this, true);
                elements.add(index, supports);
                elements.add(index, new SrcWhitespace(this, " "));
            }
            support = supports.addIdentifier(marker, before, name);

            // The event fires only when an identifier was actually added.
            if (support != null)
              getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
        }
        return support;
    }

    public void setTruncatable(boolean state) {
        if (parse() && parentList != null)
          parentList.onSupportsChanged(true);

    }

    public boolean isTruncatable() {
        if (parse() && parentList != null)
          return parentList.hasBody();
        else
          return false;
    }

    public void setCustom(boolean what) {
        if (parse()) {
            // Adding inserts the custom token at firstNonWhitespaceIndex(); removing also drops
            // its separator and clears the field, so isCustom becomes false.
            if (what == true && customSection == null) {
                customSection = new SrcToken(this, "custom");
                insertElement(null, true, false, false,
                              firstNonWhitespaceIndex(), 0, customSection);
                setModified();
                getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
            }
            else
              if (what == false && customSection != null) {
                removeElementWithSeparator(customSection);
                customSection = null;
                setModified();
                getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
            }
        }
    }

    public boolean isCustom() {
        return parse() && customSection != null;
    }

    public CotValueFwdDecl getForwardDeclaration() {
        if (parse()) {
            CotValueFwdDecl decl;
            // A cached forward declaration is reused. Otherwise the parent's CotValueFwdDecl
            // children are scanned for one whose name equals this type's name, and the cache is
            // reset to null when none matches.
            if (forwardDecl != null) {
                decl = forwardDecl;
            }
            else {
                Iterator iter = new SrcChildIterator( ( (SrcContainerElement)parent),
                                             (cotValueFwdDeclClass == null ?
                    (cotValueFwdDeclClass = classForName("com.borland.jbuilder.cot.CotValueFwdDecl")) :
                    cotValueFwdDeclClass));

                while (iter.hasNext()) {
                    forwardDecl = (CotValueFwdDecl) iter.next();
                    if (getName().equals(forwardDecl.getName()))
                      return forwardDecl;
                }
                decl = forwardDecl = null;
            }
            return decl;
        }
        return null;
    }

    public boolean isForwardDeclaration() {
        return false;
    }

    public void setName(String newName) {
        // The forward declaration is renamed before this type, so both declarations end up with
        // the new name.
        if (getForwardDeclaration() != null)
          forwardDecl.setName(newName);
        super.setName(newName);
    }

    public CotFilePosition getFilePosition() {
        if (getForwardDeclaration() != null)
          return forwardDecl.getFilePosition();
        else
          return super.getFilePosition();
    }

    public boolean isValue() {
        return true;
    }

    //
    //New Element Constructor
    //
    ValueType(SrcElement parent, String name) {
        // New source text is the keyword, the name, and a brace pair from CotCodeGen indented to
        // the parent's level, or to level 0 when there is no parent.
        super(parent, "valuetype " + name + CotCodeGen.getIndentedBraces(parent == null ?
            0 : parent.getIndentLevel()));
    }

    //
    //Existing Element Constructor
    //
    ValueType(SrcElement parent, String sourceText, int parseStart, int parseEnd) {
        super(parent, sourceText, parseStart, parseEnd);
    }
}
