/*
 * Splits a declaration with one type and several comma-separated declarators into separate
 * SrcVariableDecl elements, which are added to the parent container rather than to this list. The
 * first declarator covers the type and its array dimensions; each later one is built from the type
 * name, its own name and a reference to the first. The dimension elements of each declarator
 * follow it in the parent.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;

final class SrcDeclaratorList extends SrcContainerElement {
  
  protected void elementParse()throws SrcParseException {
    ArrayList dims = new ArrayList();
    advanceChar();
	int start = parsePos-1;
    CotIdentifier type = (CotTypeIdentifier)readElement();
    tokenText = readTokenOnly(true);
	int tokenTotal = skipArrayDimensions(dims);
	// The first declarator spans from the type's start to the end position returned by
	// skipArrayDimensions.
	SrcVariableDecl first = new SrcVariableDecl(parent,text,start,tokenTotal);
    ((SrcContainerElement)parent).add(first);
    ((SrcContainerElement)parent).addAllElements(dims);
    while (!tokenText.equals("")) {
        if (tokenText.equals(",")) {
            ((SrcContainerElement)parent).add(new SrcToken(parent,","));
            // dims is reused for each declarator and is cleared before the next one's dimensions
            // are collected.
            dims.clear();
            tokenText = readToken(((SrcContainerElement)parent).elements,true);
			int nameIndex = tokenStart;
            tokenTotal = skipArrayDimensions(dims);
            NameIdentifier declaratorName = new NameIdentifier(this,text,nameIndex,tokenTotal);
            // further declarators refer back to the first one
            SrcVariableDecl current = new SrcVariableDecl(parent,type.getName(),declaratorName.getName(),first);
            ((SrcContainerElement)parent).add(current);
            ((SrcContainerElement)parent).addAllElements(dims);
        }
        else {
            expectKeyword(";");
        }
    }
  }
  SrcDeclaratorList(SrcElement owner,String source,int start,int end){
    super(owner,source,start,end);
  }
  
}
