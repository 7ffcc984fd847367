/*
 * Represents a valuetype forward declaration and ties it to the full value type with the same
 * scoped name. elementParse records the optional abstract token, the keyword and the name.
 * getValue looks up the matching full declaration among the declaring container's types and caches
 * it. setName renames both declarations so they stay in step.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotValue;
import com.borland.jbuilder.cot.CotValueFwdDecl;

class ValueTypeForwardDecl extends SrcScopedType implements CotValueFwdDecl {
   /**
    * True while setName runs, so a nested setName call on this element returns without acting.
    */
   private boolean settingName = false;
   SrcToken abstractNode;
   /**
    * Cached after the first successful lookup. While no match has been found it stays null and the
    * search is repeated on each call.
    */
   CotValue resolvedValue;

   protected void elementParse() throws SrcParseException {
      this.advanceChar();
      this.tokenText = this.readNextToken();
      this.tokenType = SrcContainerElement.tokenTypeOf(this.tokenText);
      if (this.tokenType == M_ABSTRACT) {
         this.add(this.abstractNode = new SrcToken(this, super.text, super.tokenStart, super.parsePos - 1));
         this.tokenText = this.readNextToken();
      }

      this.expectKeyword("valuetype");
      this.add(new SrcToken(this, super.text, super.tokenStart, super.parsePos - 1));
      this.tokenText = this.readTokenStored(true);
      super.nameNode = new NameIdentifier(this, super.text, super.tokenStart, super.parsePos - 1);
      this.add(super.nameNode);
      this.tokenText = this.readNextToken();
      // The ";" is checked only when a token follows the name.
      if (!this.tokenText.equals("")) {
         this.expectKeyword(";");
      }

   }

   public void setAbstract(boolean abstractOn) {
      if (this.parse()) {
         if (abstractOn && this.abstractNode == null) {
            this.abstractNode = new SrcToken(this, "abstract");
            // Inserted at the first non-whitespace child, so the keyword comes before "valuetype".
            this.insertElement((SrcWhitespace)null, true, false, false, this.firstNonWhitespaceIndex(), 0, this.abstractNode);
            this.setModified();
            this.getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
         } else if (!abstractOn && this.abstractNode != null) {
            this.removeElementWithSeparator(this.abstractNode);
            this.abstractNode = null;
            this.setModified();
            this.getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
         }
      }

   }

   public boolean isAbstract() {
      return this.parse() && this.abstractNode != null;
   }

   public void setName(String name) {
      if (!this.settingName && this.parse()) {
         try {
            this.settingName = true;
            // The full declaration is renamed first, then this element's own name node.
            ValueType valueType = (ValueType)this.getValue();
            if (valueType != null) {
               valueType.setName(name);
            }

            super.nameNode.setName(name);
         } finally {
            this.settingName = false;
         }
      }

   }

   public CotValue getValue() {
      // Compares this element's scoped name with each declared type that is a value, and keeps the
      // first match.
      if (this.parse() && this.resolvedValue == null) {
         String scopedName = this.getScopedName();
         CotContainer container = (CotContainer)this.getDeclaringType();
         CotType[] decls = container.getDeclaredTypes();

         for(int i = 0; i < decls.length; ++i) {
            CotType type = decls[i];
            if (type.isValue() && scopedName.equals(type.getScopedName())) {
               this.resolvedValue = (CotValue)type;
               break;
            }
         }
      }

      return this.resolvedValue;
   }

   public boolean isForwardDeclaration() {
      return true;
   }

   ValueTypeForwardDecl(SrcElement parent, String name, boolean abstractOn) {
      // For example, ("Foo", true) gives "abstract valuetype Foo" with no ";", which elementParse
      // accepts when nothing follows the name.
      super(parent, new StringBuffer(String.valueOf(abstractOn ? "abstract " : "")).append("valuetype ").append(name).toString());
   }

   ValueTypeForwardDecl(SrcElement parent, String text, int startOffset, int endOffset) {
      super(parent, text, startOffset, endOffset);
   }
}
