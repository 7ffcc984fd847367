/*
 * Holds either a text message, optionally tied to a class, or a position message. An instance
 * built from a position message returns null from getMessage.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.refactor.view.PositionMessage;
import com.borland.jbuilder.repository.ClassEntry;

/**
 * Typesafe class for modeling text messages used in the refactor.view
 */
public class RefactorMessage {
  private String message;
  private PositionMessage positionMessage;
  private ClassEntry classEntry;

  public String getMessage() {
    // When a class entry is set, the class's name prefixes the text, e.g. 'a.b.Foo: text'.
    if (classEntry != null) {
      return buildClassMessage();
    }
    return message;
  }

  public PositionMessage getPositionMessage() {
    return positionMessage;
  }

  private String buildClassMessage() {
    StringBuffer buf = new StringBuffer();
    buf.append(classEntry.getName());
    buf.append(": ");
    buf.append(message);
    return buf.toString();
  }

  public RefactorMessage(String message, ClassEntry classEntry) {
    this(message);
    this.classEntry = classEntry;
  }

  public RefactorMessage(String message) {
    this.message = message;
  }

  public RefactorMessage(PositionMessage posMessage) {
    positionMessage = posMessage;
  }

}
