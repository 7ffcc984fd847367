/*
 * Models one bean method as a tree node whose name is the signature that EmtUtil.getSignature
 * builds from the method name and the parameter string, and equality and hashing go through that
 * same signature. Setters return early when the value is unchanged, write the field only when the
 * node is not immutable, and call the subclass's fire() to announce the change. Renaming through
 * setMethodName or setParameters re-registers the node with its parent. It checks for a sibling
 * with the new signature, removes itself, updates the field and adds itself back, so the parent's
 * name-based lookup sees the new signature. syncNames snapshots the current name and parameters as
 * the originals that getOriginalName reports.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

import java.util.ArrayList;

public abstract class JbEmtMethod extends JbEmtBeanComponent implements EmtMethod {

  protected int modifiers;
  protected String returnType;
  /**
   * Snapshot of methodName, taken at construction and again by syncNames, and used with
   * originalParameters to build getOriginalName.
   */
  protected String originalMethodName;
  protected String methodName;
  protected String parameters;
  protected String originalParameters;
  protected String exceptions;
  protected int commentType;
  protected String comment;
  /**
   * Statement strings of the body, created lazily by getMethodBody or addStatement, so it stays
   * null until a body is first needed.
   */
  protected ArrayList methodBody;
  protected ArrayList removeStatements;

  /**
   * Supplied by each concrete subclass and called after every accepted change, and also by
   * setCommentType and setComment whatever the immutable flag.
   */
  public abstract void fire();

  /**
   * By default two methods are equal when their signatures match, so return type, exceptions and
   * modifiers play no part.
   */
  public boolean equals(Object o) {
    if (o instanceof JbEmtMethod) {
      return this.getIdentityString().equals(((JbEmtMethod)o).getIdentityString());
    }
    else {
      return false;
    }
  }

  /**
   * Final and built from getIdentityString, so it stays consistent with equals even when a
   * subclass redefines the identity string.
   */
  public final int hashCode() {
    return this.getIdentityString().hashCode();
  }

  public String getIdentityString() {
    return getName();
  }

  /**
   * Overrides the node version and records the method name and parameters. getOriginalName is
   * derived from these two fields rather than from the inherited originalName.
   */
  public void syncNames() {
    originalMethodName = methodName;
    originalParameters = parameters;
  }

  public int getCommentType() {
    return commentType;
  }

  public void setCommentType(int commentType) {
    if (commentType == this.commentType) {
      return;
    }
    else {
      if (!immutable) {
        this.commentType = commentType;
      }
      fire();
    }
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    // The early return needs both values non-null, so assigning null over null, or null over a
    // value, still reaches the assignment and fires.
    if (comment != null && this.comment != null && comment.equals(this.comment)) {
      return;
    }
    else {
      if (!immutable) {
        this.comment = comment;
      }
      fire();
    }
  }

  public String getExceptions() {
    return exceptions;
  }

  public void setExceptions(String exceptions) {
    // Same null rule as setComment, but here fire() runs only when the change is allowed.
    if (exceptions != null && this.exceptions != null && exceptions.equals(this.exceptions)) {
      return;
    }
    else {
      if (!immutable) {
        this.exceptions = exceptions;
        fire();
      }
    }
  }

  public int getModifiers() {
    return modifiers;
  }

  public void setModifiers(int modifiers) {
    if (modifiers == this.modifiers) {
      return;
    }
    else {
      if (!immutable) {
        this.modifiers = modifiers;
        fire();
      }
    }
  }

  public String getOriginalParameters() {
    return originalParameters;
  }

  public String getParameters() {
    return parameters;
  }

  public void setParameters(String parameters) throws InvalidNameException {
    // Only the new value is tested for null, so null over null still goes through the
    // re-registration below and fires.
    if (parameters != null && parameters.equals(this.parameters)) {
      return;
    }
    else {
      if (!immutable) {
        //need to validate the new name like setMethodName does
        if (this.getParent() != null) {
          EmtNode parent = this.getParent();
          // The parameters argument shadows the field, so this looks up the sibling under the
          // proposed signature. The change is accepted when no sibling has it or the match is this
          // node itself.
          EmtNode child = parent.getChild(EmtUtil.getSignature(methodName, parameters));
          try {
            if (child == null || this == child) {
              // Removing and re-adding keeps the parent's list in step with the new signature.
              // addChild skips unique-renaming for methods, so the signature is kept as given.
              parent.removeChild(this);
              this.parameters = parameters;
              parent.addChild(this);
            }
            else {
              throw new InvalidNameException(ResMessages.getMessage(ResMessages.DUPLICATE_METHOD));
            }
          }
          catch (Exception e) {
            throw new InvalidNameException(e.getMessage());
          }
        }
        else {
          this.parameters = parameters;
        }
        fire();
      }
    }
  }

  public String getReturnType() {
    return returnType;
  }

  public void setReturnType(String returnType) {
    if (returnType != null && this.returnType != null && returnType.equals(this.returnType)) {
      return;
    }
    else {
      if (!immutable) {
        this.returnType = returnType;
        fire();
      }
    }
  }

  /**
   * Lazily creates the list so callers can add to it directly; unlike setMethodBody,
   * setRemoveStatements below does not fire.
   */
  public ArrayList getRemoveStatements() {
    if (removeStatements == null) {
      removeStatements = new ArrayList();
    }
    return removeStatements;
  }

  public void setRemoveStatements(ArrayList removeStatements) {
    if (!immutable) {
      this.removeStatements = removeStatements;
    }
  }

  public ArrayList getMethodBody() {
    if (methodBody == null) {
      methodBody = new ArrayList();
    }
    return methodBody;
  }

  public void setMethodBody(ArrayList methodBody) {
    if (!immutable) {
      this.methodBody = methodBody;
      fire();
    }
  }

  /**
   * The first statement creates a list of initial capacity 2, and every added statement fires a
   * change.
   */
  public void addStatement(String statement) {
    if (!immutable) {
      if (methodBody == null) {
        methodBody = new ArrayList(2);
      }
      methodBody.add(statement);
      fire();
    }
  }

  public String getOriginalName() {
    return EmtUtil.getSignature(originalMethodName, originalParameters);
  }

  public String getName() {
    return EmtUtil.getSignature(methodName, parameters);
  }

  /**
   * Always throws, so a method's name changes only through setMethodName or setParameters, which
   * keep the signature and parent registration in step.
   */
  public void setName(String name) throws InvalidNameException {
    throw new InvalidNameException(ResMessages.getMessage(ResMessages.CANNOT_SET_METHOD_NAME));
  }

  public void setMethodName(String methodName) throws InvalidNameException {
    // Null, empty or unchanged names are ignored silently. validateName may then throw before any
    // state changes.
    if (methodName == null || methodName.equals("") || methodName.equals(this.methodName)) {
      return;
    }
    else {
      validateName(methodName);
      if (this.getParent() != null) {
        EmtNode parent = this.getParent();
        // Any existing child with the new signature rejects the rename, and the parent's child
        // list is updated before the field is written below.
        EmtNode child = parent.getChild(EmtUtil.getSignature(methodName, parameters));
        try {
          if (child == null) {
            parent.removeChild(this);
            this.methodName = methodName;
            parent.addChild(this);
          }
          else {
            throw new InvalidNameException(ResMessages.getMessage(ResMessages.DUPLICATE_METHOD));
          }
        }
        catch (Exception ex) {
          throw new InvalidNameException(ex.getMessage());
        }
      }
      this.methodName = methodName;
      fire();
    }
  }

  public String getOriginalMethodName() {
    return originalMethodName;
  }

  public String getMethodName() {
    return methodName;
  }

  /**
   * super stores the bare method name, so name and originalName are overwritten afterwards with
   * the signature to match what getName returns.
   */
  public JbEmtMethod(String methodName,
                     EmtNode parent,
                     String returnType,
                     String exceptions,
                     String parameters,
                     int modifiers) throws EmtException {
    super(methodName, parent);
    this.methodName = methodName;
    this.originalMethodName = methodName;
    this.returnType = returnType;
    this.exceptions = exceptions;
    this.parameters = parameters;
    this.originalParameters = parameters;
    this.modifiers = modifiers;
    this.methodBody = null;
    this.comment = null;
    name = getName();
    originalName = name;
  }

  public JbEmtMethod(String methodName,
                     String returnType,
                     String exceptions,
                     String parameters,
                     int modifiers) throws EmtException {
    this(methodName, null, returnType, exceptions, parameters, modifiers);
  }

  /**
   * Shorthand for a method with no parent, exceptions or parameters and modifiers 0.
   */
  public JbEmtMethod(String methodName, String returnType) throws EmtException {
    this(methodName, null, returnType, null, null, 0);
  }
}
