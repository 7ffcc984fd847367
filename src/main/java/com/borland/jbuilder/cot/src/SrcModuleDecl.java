package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotModuleDef;

/**
 * A module declaration: "module", a name, and a braced body kept as body2.
 */
class SrcModuleDecl extends SrcContainerDecl implements CotModuleDef {
   /**
    * Reads "module", the name, a braced body and an optional ";". Text that ends after the body is
    * accepted.
    */
   protected void elementParse() throws SrcParseException {
      this.advanceChar();
      this.tokenText = this.readNextToken();
      this.expectKeyword("module");
      // The keyword is kept as its own element ahead of the name.
      this.add(new SrcToken(this, super.text, super.tokenStart, super.parsePos - 1));
      this.tokenText = this.readTokenStored(true);
      super.nameNode = new NameIdentifier(this, super.text, super.tokenStart, super.parsePos - 1);
      this.add(super.nameNode);
      this.tokenText = this.readNextToken();
      this.expectKeyword("{");
      // The body spans from the "{" to its matching "}".
      int beginBody = super.tokenStart;
      this.skipBalanced('}', true);
      this.add(super.body2 = new SrcBody(this, super.text, beginBody, super.parsePos - 1));
      this.tokenText = this.readNextToken();
      // readNextToken() gives an empty string when the text has ended. Any other token after the
      // body must be ";".
      if (!this.tokenText.equals("")) {
         this.expectKeyword(";");
      }

   }

   public boolean isModule() {
      return true;
   }

   SrcModuleDecl(SrcElement parent, String name) {
      // The braces are indented to the parent's indent level, or to level 0 when there is no
      // parent.
      super(
         parent,
         new StringBuffer("module ")
            .append(name)
            .append(CotCodeGen.getIndentedBraces(parent == null ? 0 : parent.getIndentLevel()))
            .toString()
      );
   }

   SrcModuleDecl(SrcElement parent, String text, int startOffset, int endOffset) {
      super(parent, text, startOffset, endOffset);
   }
}
