/*
 * Models one IDL operation declaration: an optional oneway, the return type, the name, an argument
 * list, and raises and context clauses. Each part is kept as a child element so the text can be
 * rebuilt after edits. elementParse resets the child references and reads them in source order,
 * inserting empty raises and context clauses when the source has none. Each mutator first calls
 * parse(), edits the relevant child and fires a file event. Signature changes fire MEMBER_CHANGED,
 * while repository version and id changes fire MISC_CHANGED.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotOperationDef;
import com.borland.jbuilder.cot.CotScoped;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

class SrcOperationDecl extends MemberDef implements CotOperationDef {
   /**
    * Holds the version and repository id; both constructors build it from the source file's
    * include list.
    */
   RepositoryInfo repositoryInfo;
   SrcToken leadingNode;
   SrcToken trailingNode;
   SrcToken nameNode;
   SrcToken separatorNode;
   SrcToken bodyNode;
   SrcToken typeNode;
   ContextList contextNode;
   SrcRaisesClause raisesNode;
   ArgumentList argumentsNode;
   SrcToken onewayNode;

   protected void elementParse() throws SrcParseException {
      // Cleared so a reparse does not keep children from an earlier parse.
      super.nameElement = null;
      super.type = null;
      this.onewayNode = null;
      this.argumentsNode = null;
      this.raisesNode = null;
      this.contextNode = null;
      this.advanceChar();
      super.tokenText = this.readNextToken();
      super.tokenType = SrcContainerElement.tokenTypeOf(super.tokenText);
      if (super.tokenType == M_ONEWAY) {
         this.onewayNode = new SrcToken(this, super.text, super.tokenStart, super.parsePos - 1);
         super.elements.add(this.onewayNode);
         super.tokenText = this.readNextToken();
      }

      // The type spans from the current token to the offset parseTypeTail returns, so a type made
      // of several tokens stays one element.
      int startOffset = super.tokenStart;
      int endOffset = this.parseTypeTail();
      super.elements.add(super.type = new SrcTypeIdentifier(this, super.text, startOffset, endOffset));
      super.tokenText = this.readNextToken();
      super.elements.add(super.nameElement = new NameIdentifier(this, super.text, super.tokenStart, super.parsePos - 1));
      super.tokenText = this.readNextToken();
      this.expectKeyword("(");
      startOffset = super.tokenStart;
      // The argument text from "(" through its matching ")" becomes a single ArgumentList element,
      // which does its own parsing.
      this.skipBalanced(')', true);
      this.argumentsNode = new ArgumentList(this, super.text, startOffset, super.parsePos - 1);
      super.elements.add(this.argumentsNode);
      super.tokenText = this.readNextToken();
      super.tokenType = SrcContainerElement.tokenTypeOf(super.tokenText);
      if (super.tokenType == M_RAISES) {
         startOffset = super.tokenStart;
         // The raises clause, from its keyword through its closing parenthesis, becomes one
         // element.
         this.skipBalanced(')', false);
         this.raisesNode = new SrcRaisesClause(this, super.text, startOffset, super.parsePos - 1);
         super.elements.add(this.raisesNode);
         super.tokenText = this.readNextToken();
         super.tokenType = SrcContainerElement.tokenTypeOf(super.tokenText);
      }

      // Checked only after the raises clause, so a context clause is recognised only when it
      // follows raises or stands alone.
      if (super.tokenType == M_CONTEXT) {
         startOffset = super.tokenStart;
         this.skipBalanced(')', false);
         this.contextNode = new ContextList(this, super.text, startOffset, super.parsePos - 1);
         super.elements.add(this.contextNode);
         super.tokenText = this.readNextToken();
         super.tokenType = SrcContainerElement.tokenTypeOf(super.tokenText);
      }

      // A missing clause is replaced by an empty one. Scanning back from the end finds the run of
      // trailing whitespace, and the empty clause goes before the first element of that run so the
      // whitespace stays last; with no trailing whitespace it is appended. For example, children
      // [type, ws, name, args, ws] with no raises clause get the empty raises before the final ws.
      if (this.raisesNode == null || this.contextNode == null) {
         SrcWhitespace firstWhitespace = null;

         for(int i = super.elements.size() - 1; i >= 0; --i) {
            SrcElement element = (SrcElement)super.elements.get(i);
            if (!(element instanceof SrcWhitespace)) {
               break;
            }

            firstWhitespace = (SrcWhitespace)element;
         }

         if (firstWhitespace != null) {
            if (this.raisesNode == null) {
               this.raisesNode = new SrcRaisesClause(this);
               this.insertElement(firstWhitespace, true, false, true, 0, 0, this.raisesNode);
            }

            if (this.contextNode == null) {
               this.contextNode = new ContextList(this);
               this.insertElement(firstWhitespace, true, false, true, 0, 0, this.contextNode);
            }
         } else {
            if (this.raisesNode == null) {
               this.raisesNode = new SrcRaisesClause(this);
               super.elements.add(this.raisesNode);
            }

            if (this.contextNode == null) {
               this.contextNode = new ContextList(this);
               super.elements.add(this.contextNode);
            }
         }
      }

      // The ";" is required only if text remains after the clauses.
      if (super.curChar != -1) {
         this.expectKeyword(";");
      }

   }

   public String getPragmaName() {
      return this.getScopedName();
   }

   /**
    * When the last context name is removed, the empty ContextList is detached and contextNode
    * becomes null. After that, addContext returns null and getContexts returns an empty array.
    */
   public void removeContext(CotIdentifier identifier) {
      if (this.parse() && this.contextNode != null) {
         this.setModified();
         if (this.contextNode.removeIdentifier(identifier) == 0) {
            super.elements.remove(this.contextNode);
            this.contextNode = null;
         }

         this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }

   }

   /**
    * Returns null when parsing fails, when there is no context clause, or when ContextList rejects
    * the add. The event fires only when a name was added, but the operation is marked modified
    * either way.
    */
   public CotIdentifier addContext(CotMarker marker, boolean before, String name) {
      if (this.parse() && this.contextNode != null) {
         this.setModified();
         CotIdentifier result = this.contextNode.addIdentifier(marker, before, name);
         if (result != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
         }

         return result;
      } else {
         return null;
      }
   }

   public CotIdentifier[] getContexts() {
      if (this.parse() && this.contextNode != null) {
         return this.contextNode.getIdentifiers();
      } else {
         return new CotIdentifier[0];
      }
   }

   /**
    * Follows the removeContext pattern: the raises clause is detached once removeException reports
    * that no exceptions are left.
    */
   public void removeRaisesSpecifier(CotTypeIdentifier identifier) {
      if (this.parse() && this.raisesNode != null) {
         this.setModified();
         if (this.raisesNode.removeException(identifier) == 0) {
            super.elements.remove(this.raisesNode);
            this.raisesNode = null;
         }

         this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }

   }

   /**
    * Mirrors addContext for the raises clause, returning null in the same cases.
    */
   public CotTypeIdentifier addRaisesSpecifier(CotMarker marker, boolean before, String name) {
      if (this.parse() && this.raisesNode != null) {
         this.setModified();
         CotTypeIdentifier result = this.raisesNode.addException(marker, before, name);
         if (result != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
         }

         return result;
      } else {
         return null;
      }
   }

   public CotTypeIdentifier[] getRaisesSpecifiers() {
      if (this.parse() && this.raisesNode != null) {
         return this.raisesNode.getExceptions();
      } else {
         return new CotTypeIdentifier[0];
      }
   }

   /**
    * Unlike the context and raises removers, this never detaches the argument list and does not
    * call setModified.
    */
   public void removeArgument(CotArgument arg) {
      if (this.parse() && this.argumentsNode != null) {
         this.argumentsNode.removeArgument(arg);
         this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }

   }

   public CotArgument addArgument(CotMarker marker, boolean before, String mode, String name, String typeSpec) {
      if (this.parse() && this.argumentsNode != null) {
         CotArgument result = this.argumentsNode.addArgument(marker, before, mode, name, typeSpec);
         if (result != null) {
            this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Replaces the whole argument list with a new ArgumentList built from text, at the same
    * position among the children.
    */
   public void setArgumentText(String text) {
      if (this.parse() && this.argumentsNode != null) {
         int where = super.elements.indexOf(this.argumentsNode);
         this.argumentsNode = new ArgumentList(this, text);
         super.elements.set(where, this.argumentsNode);
         this.setModified();
         this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }
   }

   public CotArgument getArgument(String name) {
      if (this.parse() && this.argumentsNode != null) {
         return this.argumentsNode.findArgument(name);
      } else {
         return null;
      }
   }

   public CotArgument getFirstArgument() {
      if (this.parse() && this.argumentsNode != null) {
         CotArgument result = this.argumentsNode.getFirstArgument();
         return result;
      } else {
         return null;
      }
   }

   public CotArgument[] getArguments() {
      if (this.parse() && this.argumentsNode != null) {
         CotArgument[] result = this.argumentsNode.getArguments();
         return result;
      } else {
         return new CotArgument[0];
      }
   }

   /**
    * Builds a parallel array in which result[i] is the CotType of argument i's declared type.
    */
   public CotType[] getArgumentTypes() {
      if (this.parse() && this.argumentsNode != null) {
         CotArgument[] args = this.argumentsNode.getArguments();
         CotType[] result = new CotType[args.length];
         int i = 0;

         for(int j = args.length; i < j; ++i) {
            result[i] = args[i].getType().getCotType();
         }

         return result;
      } else {
         return new CotType[0];
      }
   }

   public void setType(String name) {
      if (this.parse()) {
         ((SrcTypeIdentifier)super.type).setName(name);
         this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }

   }

   public void setOneway(boolean oneway) {
      if (this.parse()) {
         if (oneway && this.onewayNode == null) {
            this.onewayNode = new SrcToken(this, "oneway");
            // The oneway token is inserted at the index of the first non-whitespace child, so it
            // lands after any leading whitespace and before the return type.
            this.insertElement((SrcWhitespace)null, true, false, false, this.firstNonWhitespaceIndex(), 0, this.onewayNode);
            this.setModified();
            this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
         } else if (!oneway && this.onewayNode != null) {
            // The separator next to the token is removed with it, so no doubled space is left
            // behind.
            this.removeElementWithSeparator(this.onewayNode);
            this.onewayNode = null;
            this.setModified();
            this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
         }
      }

   }

   public boolean isOneway() {
      return this.parse() && this.onewayNode != null;
   }

   /**
    * Version changes go to repositoryInfo and fire MISC_CHANGED rather than MEMBER_CHANGED.
    */
   public void setVersion(String version) {
      if (this.parse()) {
         this.repositoryInfo.setVersion(version);
         this.getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
      }

   }

   public String getVersion() {
      if (this.parse()) {
         return this.repositoryInfo.getVersion();
      } else {
         return null;
      }
   }

   public void setRepositoryId(String id) {
      if (this.parse()) {
         this.repositoryInfo.setRepositoryId(id);
         this.getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
      }

   }

   public String getRepositoryId() {
      if (this.parse()) {
         return this.repositoryInfo.getRepositoryId();
      } else {
         return null;
      }
   }

   /**
    * Returns null if parsing fails or there is no declaring type. Otherwise it joins the declaring
    * type's scoped name with this name through CotNames.appendType.
    */
   public String getScopedName() {
      if (this.parse()) {
         CotScoped parent = this.getDeclaringType();
         if (parent != null) {
            return CotNames.appendType(parent.getScopedName(), this.getName());
         }
      }

      return null;
   }

   public void setName(String name) {
      if (this.parse()) {
         // The hint cache is invalidated before the rename. It is then refreshed for the operation
         // and for each argument, since each of them is a hint container too.
         this.getSrcFile().getHintCache().invalidate();
         super.nameElement.setName(name);
         this.getSrcFile().getHintCache().update((CotHintContainer)this);
         CotArgument[] args = this.getArguments();
         int i = 0;

         for(int j = args.length; i < j; ++i) {
            this.getSrcFile().getHintCache().update((CotHintContainer)args[i]);
         }

         this.getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }

   }

   SrcOperationDecl(SrcElement parent, String text, int startOffset, int endOffset) {
      super(parent, text, startOffset, endOffset);
      // Builds repositoryInfo from the source file's include list, so getSrcFile must already work
      // during construction.
      this.repositoryInfo = new RepositoryInfo(this, this.getSrcFile().getIncludeList());
   }

   SrcOperationDecl(SrcElement parent, String typeString, String name) {
      // Builds source text for a new operation, e.g. ("long", "count") gives "long count()".
      // Parsing that text adds empty raises and context clauses.
      super(parent, new StringBuffer(String.valueOf(typeString)).append(" ").append(name).append("()").toString());
      this.repositoryInfo = new RepositoryInfo(this, this.getSrcFile().getIncludeList());
   }
}
