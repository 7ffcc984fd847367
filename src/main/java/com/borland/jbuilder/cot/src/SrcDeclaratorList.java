package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;

final class SrcDeclaratorList extends SrcContainerElement {
  
  protected void elementParse()throws SrcParseException {
    ArrayList dims = new ArrayList();
    advanceChar();
	int start = parsePos-1;
    CotIdentifier type = (CotTypeIdentifier)parseTypeIdentifier();
    tokenText = readTokenOnly(true);
	int tokenTotal = skipArrayDimensions(dims);
	// The first declarator carries the full span including the type; its dimension tokens follow
	// it in the owner.
	SrcVariableDecl first = new SrcVariableDecl(owner,source,start,tokenTotal);
    ((SrcContainerElement)owner).add(first);
    ((SrcContainerElement)owner).addAllElements(dims);
    // Elements go into the owner, not this list; each comma starts a further declarator until the
    // input ends.
    while (!tokenText.equals("")) {
        if (tokenText.equals(",")) {
            ((SrcContainerElement)owner).add(new SrcToken(owner,","));
            // The dimension list is reused per declarator, so it is cleared before each one.
            dims.clear();
            tokenText = readToken(((SrcContainerElement)owner).elements,true);
			int nameIndex = tokenStart;
            tokenTotal = skipArrayDimensions(dims);
            NameIdentifier declaratorName = new NameIdentifier(this,source,nameIndex,tokenTotal);
            // further declarators refer back to the first one
            SrcVariableDecl current = new SrcVariableDecl(owner,type.getName(),declaratorName.getName(),first);
            ((SrcContainerElement)owner).add(current);
            ((SrcContainerElement)owner).addAllElements(dims);
        }
        else {
            // Any token other than a comma must be the closing ";".
            expectKeyword(";");
        }
    }
  }
  SrcDeclaratorList(SrcElement owner,String source,int start,int end){
    super(owner,source,start,end);
  }
  
}
