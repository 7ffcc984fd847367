/*
 * Reads just enough of a valuetype declaration to tell its kind, then adds the matching element
 * over the same text range to the parent. With nothing after the name it adds
 * ValueTypeForwardDecl. With ":", "{" or "supports" next it adds ValueType, and otherwise it adds
 * SrcValueBoxDecl. The parser adds no children of its own.
 */
package com.borland.jbuilder.cot.src;

final class SrcValueTypeParser extends SrcContainerElement {
   protected void elementParse() throws SrcParseException {
      int parseStart = super.parsePos;
      this.advanceChar();
      this.tokenText = this.peekToken();
      this.tokenType = SrcContainerElement.tokenTypeOf(this.tokenText);
      if (this.tokenType == M_ABSTRACT || this.tokenType == M_CUSTOM) {
         this.tokenText = this.peekToken();
      }

      this.expectKeyword("valuetype");
      // The first read takes the name and the second takes the token after it, which decides the
      // kind. An empty second token means the text ends after the name.
      this.tokenText = this.readTokenOnly(true);
      this.tokenText = this.readTokenOnly(true);
      if (this.tokenText.equals("")) {
         ((SrcContainerElement)super.parent).add(
            new ValueTypeForwardDecl(super.parent, super.text, super.startOffset, super.endOffset)
         );
      } else {
         this.tokenType = SrcContainerElement.tokenTypeOf(this.tokenText);
         if (this.tokenType == M_COLON
            || this.tokenType == M_LBRACE
            || this.tokenType == M_SUPPORTS) {
            ((SrcContainerElement)super.parent).add(new ValueType(super.parent, super.text, super.startOffset, super.endOffset));
            return;
         }

         ((SrcContainerElement)super.parent).add(
            new SrcValueBoxDecl(super.parent, super.text, super.startOffset, super.endOffset)
         );
      }

   }

   SrcValueTypeParser(SrcElement parent, String text, int startOffset, int endOffset) {
      super(parent, text, startOffset, endOffset);
   }
}
