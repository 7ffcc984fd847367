/*
 * Holds the modifier keywords at the start of a declaration, one KeywordNode per modifier, plus a
 * java.lang.reflect.Modifier bit set in flags. The constructor parses keywords up to the first
 * keyword that is not a modifier and trims the children back to the last modifier found.
 * applyModifiers then adds or removes keyword nodes so the text matches a new flag set, limited by
 * the legal mask given at construction.
 */
package com.borland.jbuilder.jot.src;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

class ModifierList extends SourceNode {
  int flags;
  /**
   * Modifier bits allowed for this declaration; applyModifiers drops any other bits before
   * toggling.
   */
  int mask;
  KeywordNode strictfpToken;
  KeywordNode synchronizedToken;
  KeywordNode nativeToken;
  KeywordNode volatileToken;
  KeywordNode transientToken;
  KeywordNode finalToken;
  KeywordNode staticToken;
  KeywordNode abstractToken;
  KeywordNode protectedToken;
  KeywordNode privateToken;
  KeywordNode publicToken;

  /**
   * Creates a keyword node at insertionIndex() when the modifier turns on and has none, removes
   * the node when it turns off, and otherwise returns token unchanged, so calls that keep the same
   * state change nothing.
   */
  private KeywordNode toggleModifier(KeywordNode token, boolean enabled,
                                     String text) {
    // toggle
    if (enabled && token == null) {
      token = new KeywordNode(this, text);
      insertNode(null, true, false, false, insertionIndex(), 0, token);
    } else if (!enabled && token != null) {
      removeNode(token);
      token = null;
    }
    return token;
  }

  int getFlags() {
    return flags;
  }

  void applyModifiers(int mods) {
    scanText();
    // Example: with mask PUBLIC|STATIC|FINAL and mods PUBLIC|PRIVATE, newmods is PUBLIC, so
    // publicToken is kept or created and any existing private, static or final token is removed.
    int newmods = mods & mask;
    strictfpToken = toggleModifier(strictfpToken,
                                   Modifier.isStrict(newmods), "strictfp");
    synchronizedToken = toggleModifier(synchronizedToken,
                                       Modifier.isSynchronized(newmods),
                                       "synchronized");
    nativeToken = toggleModifier(nativeToken,
                                 Modifier.isNative(newmods), "native");
    volatileToken = toggleModifier(volatileToken,
                                   Modifier.isVolatile(newmods), "volatile");
    transientToken = toggleModifier(transientToken,
                                    Modifier.isTransient(newmods),
                                    "transient");
    finalToken = toggleModifier(finalToken,
                                Modifier.isFinal(newmods), "final");
    staticToken = toggleModifier(staticToken,
                                 Modifier.isStatic(newmods), "static");
    abstractToken = toggleModifier(abstractToken,
                                   Modifier.isAbstract(newmods), "abstract");
    protectedToken = toggleModifier(protectedToken,
                                    Modifier.isProtected(newmods),
                                    "protected");
    privateToken = toggleModifier(privateToken,
                                  Modifier.isPrivate(newmods), "private");
    publicToken = toggleModifier(publicToken,
                                 Modifier.isPublic(newmods), "public");
    // flags holds the masked set, so after this call getFlags reports no bits outside mask.
    flags = newmods;
    markModified();
  }

  /**
   * Returns the end position of the last modifier keyword, or from when there is none; the
   * constructor makes this the node's endPosition.
   */
  private int parseModifiers(int from, int to) {
    KeywordNode kt;
    int saveto = from;
    int count = 0;
    int saveindex = 0;
    int index = from;
    children = new ArrayList();
    parseLoop:
    while (index < to) {
      SrcSimpleElement element = nextElement(chars, index, to);
      // Only keyword elements (tag 56) are tested as modifiers; other elements are added and read
      // past, then trimmed if no modifier follows them.
      if (element.tag == 56) {
        kt = (KeywordNode) element;
        // Each modifier case stores the node in its field and sets its bit; any other keyword ends
        // the loop before that element is added.
        switch (JotScanner.lookupKeyword(kt.toSymtabName())) {
          case 60:
            abstractToken = kt;
            flags |= Modifier.ABSTRACT;
            break;
          case 71:
            finalToken = kt;
            flags |= Modifier.FINAL;
            break;
          case 78:
            nativeToken = kt;
            flags |= Modifier.NATIVE;
            break;
          case 81:
            privateToken = kt;
            flags |= Modifier.PRIVATE;
            break;
          case 82:
            protectedToken = kt;
            flags |= Modifier.PROTECTED;
            break;
          case 83:
            publicToken = kt;
            flags |= Modifier.PUBLIC;
            break;
          case 85:
            staticToken = kt;
            flags |= Modifier.STATIC;
            break;
          case 88:
            synchronizedToken = kt;
            flags |= Modifier.SYNCHRONIZED;
            break;
          case 90:
            volatileToken = kt;
            flags |= Modifier.VOLATILE;
            break;
          case 93:
            transientToken = kt;
            flags |= Modifier.TRANSIENT;
            break;
          case 110:
            strictfpToken = kt;
            flags |= Modifier.STRICT;
            break;
          default:
            break parseLoop;
        }
        // Record positions so we can throw away extra
        saveindex = count + 1;
        saveto = element.endPosition;
      }
      if (element != null) {
        add(element);
        count++;
        index = element.endPosition;
      }
    }

    // Remove unwanted data
    count--;
    for (; saveindex <= count; count--) {
      children.remove(saveindex);
    }
    return saveto;
  }

  ModifierList(SrcSimpleElement parent, int from, int to, int legalMask) {
    super(54, parent, parent.chars, from, to);
    mask = legalMask;
    // The node's span is cut back to the end of the last modifier, excluding whatever follows it.
    endPosition = parseModifiers(from, to);
    // The children are built here, so parsing must not build them again.
    state = JNS_EXPANDED;
  }

  private static final String modifiersName = "SrcModifiers";
}
