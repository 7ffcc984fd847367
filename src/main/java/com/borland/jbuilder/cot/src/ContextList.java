/*
 * Holds an operation's IDL context clause as a list of NameIdentifier children between an opening
 * token and a closing token, with contextCount tracking how many names it holds. elementParse
 * rebuilds the children and the count from the source text. addIdentifier and removeIdentifier
 * edit the list in place and mark it modified. They create the surrounding tokens when the count
 * rises from zero and drop them when it falls back to zero.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotMarker;

final class ContextList extends SrcContainerElement {
   /**
    * Cached Class for NameIdentifier, loaded on the first getIdentifiers call and reused after
    * that.
    */
   static Class mbClass;
   int contextCount = 0;
   SrcToken closeNode;
   SrcToken openNode;

   /**
    * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
    * checked-exception handling.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Returns the number of names left. When that reaches zero the open and close tokens are
    * removed as well, so an empty list renders as no text. Returns 0 with no change if parsing
    * fails.
    */
   int removeIdentifier(CotIdentifier id) {
      if (this.parse()) {
         this.removeElementWithSeparator((SrcElement)id);
         --this.contextCount;
         if (this.contextCount == 0) {
            this.elements.remove(this.openNode);
            this.elements.remove(this.closeNode);
         }

         this.setModified();
         return this.contextCount;
      } else {
         return 0;
      }
   }

   /**
    * The first name also creates the " context (" and ")" tokens. The count is still zero when
    * insertElement runs, and that is passed as a flag for the first-insert case. Returns null when
    * parsing fails.
    */
   CotIdentifier addIdentifier(CotMarker node, boolean before, String name) {
      if (this.parse()) {
         if (this.contextCount == 0) {
            this.openNode = new SrcToken(this, " context (");
            this.elements.add(this.openNode);
            this.closeNode = new SrcToken(this, ")");
            this.elements.add(this.closeNode);
         }

         NameIdentifier result = new NameIdentifier(this, name);
         this.insertElement(node, before, true, this.contextCount == 0, 1, 1, result);
         this.setModified();
         ++this.contextCount;
         return result;
      } else {
         return null;
      }
   }

   CotIdentifier[] getIdentifiers() {
      return this.parse() ? (CotIdentifier[])(new SrcChildIterator(this, mbClass != null ? mbClass : (mbClass = classForName("com.borland.jbuilder.cot.src.NameIdentifier")))).getArray() : new CotIdentifier[0];
   }

   protected void elementParse() throws SrcParseException {
      this.contextCount = 0;
      this.advanceChar();
      this.tokenText = this.readNextToken();
      // Text that does not start with "context" leaves the list with no children and a count of
      // zero.
      if (this.tokenText.equals("context")) {
         this.openNode = new SrcToken(this, super.text, super.tokenStart, super.parsePos - 1);
         this.elements.add(this.openNode);
         this.tokenText = this.readNextToken();
         this.expectKeyword("(");
         this.elements.add(new SrcToken(this, super.text, super.parsePos - 1, super.parsePos));

         do {
            this.tokenText = this.readNextToken();
            this.elements.add(new NameIdentifier(this, super.text, super.tokenStart, super.parsePos - 1));
            ++this.contextCount;
            // The one-character token read after each name is added to the children, and closeNode
            // is left pointing at the last of these.
            if (super.curChar != -1) {
               this.tokenText = this.readNextToken();
               this.closeNode = new SrcToken(this, super.text, super.tokenStart, super.tokenStart + 1);
               this.elements.add(this.closeNode);
            }
         } while(super.curChar != -1);
      }

   }

   ContextList(SrcElement parent) {
      super(parent, "");
   }

   ContextList(SrcElement parent, String text, int startOffset, int endOffset) {
      super(parent, text, startOffset, endOffset);
   }
}
