/*
 * Saves a component's bean descriptor, properties and event sets to a text file named after the
 * class with a .pme extension, and reads them back. The file is a series of bracketed section
 * headers, each followed by entries. readPme splits the file into tokens and gives each entry to
 * the parser for the current section. At the next header or at end of file, it stores what that
 * section collected on the component. It rejects a file whose timestamp, format version or class
 * name does not match.
 */
package com.borland.jbuilder.cmt.jb;

import java.beans.IntrospectionException;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;

/**
 * Reads and writes the .pme descriptor file of a component.
 */
class PmeFile {
  /**
   * Section codes used by readPme. UNKNOWN_BLOCK also covers any text before the first header.
   */
  static final int EVENT_SET_BLOCK = 4;
  static final int METHOD_BLOCK = 3;
  static final int PROPERTY_BLOCK = 2;
  static final int BEAN_BLOCK = 1;
  static final int UNKNOWN_BLOCK = 0;

  static void writePme(JbComponent component, String dir) throws IOException {
    // dir is joined with no separator, so it must end with one. For example, dir "out/" and class
    // name Foo give "out/Foo.pme".
    String fileName = dir + component.sourceType.getName() + ".pme";
    FileOutputStream out = new FileOutputStream(fileName);
    PrintStream ps = new PrintStream(out);
    try {
      ps.println("[BeanDescriptor]");
      component.beanInfoWrapper.write(ps);
      // An empty or null list writes no section header at all. Method descriptors are never
      // written.
      if (component.propertyList != null && component.propertyList.size() > 0) {
        ps.println("\n[PropertyDescriptors]");
        for (int i = 0; i < component.propertyList.size(); i++) {
          ((JbProperty) component.propertyList.get(i)).write(ps);
        }
      }
      if (component.eventSets != null && component.eventSets.size() > 0) {
        ps.println("\n[EventSetDescriptors]");
        for (int i = 0; i < component.eventSets.size(); i++) {
          ((JbEventSet) component.eventSets.get(i)).write(ps);
        }
      }
      // Exceptions while writing are swallowed, so callers only see an IOException raised when the
      // file is opened.
      ps.flush();
      out.close();
    } catch (Exception e) {
    }
  }

  /**
   * Only reports a malformed header on stderr; parsing goes on regardless.
   */
  static void checkToken(JbComponent component, StreamTokenizer tokenizer, boolean ok) {
    if (!ok) {
      System.err.println("bad block token scanning pme of " + component.beanInfoWrapper.name + " @ " + tokenizer);
    }
  }

  static void readPme(JbComponent component, String dir, String className, long timeStamp) throws IOException, IntrospectionException {
    String fileName = dir + className + ".pme";
    Reader reader = new BufferedReader(new FileReader(fileName));
    component.beanInfoWrapper = new PmeBeanDescriptor(component, className);
    StreamTokenizer tokenizer = new StreamTokenizer(reader);
    // Line ends become tokens, so skipped entries can stop at the end of a line. ',', '[' and ']'
    // are single-character tokens, while '$', '.' and '_' can appear inside words.
    tokenizer.eolIsSignificant(true);
    tokenizer.ordinaryChar(',');
    tokenizer.ordinaryChar('[');
    tokenizer.ordinaryChar(']');
    tokenizer.wordChars('$', '$');
    tokenizer.wordChars('.', '.');
    tokenizer.wordChars('_', '_');
    // ';' and '#' start line comments, as do the Java comment forms.
    tokenizer.commentChar(';');
    tokenizer.commentChar('#');
    tokenizer.slashStarComments(true);
    tokenizer.slashSlashComments(true);
    tokenizer.lowerCaseMode(false);
    // Space is still skipped before a token, but it counts as a word character inside one.
    // Together with the parentheses, this lets a word run through spaced text up to a delimiter.
    tokenizer.wordChars(' ', ' ');
    tokenizer.wordChars('(', '(');
    tokenizer.wordChars(')', ')');
    ArrayList list = new ArrayList();
    // Entries before the first header fall under UNKNOWN_BLOCK and are skipped.
    int block = UNKNOWN_BLOCK;
    while (true) {
      int token = tokenizer.nextToken();
      if (token != '[' && token != StreamTokenizer.TT_EOF) {
        if (token == StreamTokenizer.TT_WORD) {
          // brackets are ordinary text inside an entry
          tokenizer.wordChars('[', '[');
          tokenizer.wordChars(']', ']');
          switch (block) {
            case UNKNOWN_BLOCK: {
              // Lines in unknown sections and in method descriptor sections are skipped up to the
              // end of the line. The method section is read but never stored.
              int next;
              while ((next = tokenizer.nextToken()) != StreamTokenizer.TT_EOF && next != StreamTokenizer.TT_EOL) {
              }
              break;
            }
            case BEAN_BLOCK:
              // Each entry parser reads its own tokens from the shared tokenizer, and the loop
              // carries on from where the parser stopped.
              component.beanInfoWrapper.readProperty(tokenizer);
              break;
            case PROPERTY_BLOCK:
              list.add(new JbProperty(component, tokenizer));
              break;
            case METHOD_BLOCK: {
              int next;
              while ((next = tokenizer.nextToken()) != StreamTokenizer.TT_EOF && next != StreamTokenizer.TT_EOL) {
              }
              break;
            }
            case EVENT_SET_BLOCK:
              list.add(new JbEventSet(component, tokenizer));
              break;
            default:
              break;
          }
          // Making the brackets delimiters again lets a '[' on a later line be seen as a new
          // header.
          tokenizer.ordinaryChar('[');
          tokenizer.ordinaryChar(']');
        }
        continue;
      }

      // end of the current block
      switch (block) {
        case BEAN_BLOCK:
          // A negative timeStamp skips this check. Otherwise it must equal the timestamp recorded
          // in the bean section, and the version must be exactly 200.
          if (timeStamp >= 0 && timeStamp != component.beanInfoWrapper.timestamp) {
            throw new IntrospectionException("obsolete pme file " + fileName + " for class " + className);
          }
          if (component.beanInfoWrapper.pmeVersion != 200) {
            throw new IntrospectionException("obsolete pme file version " + component.beanInfoWrapper.pmeVersion + ", expecting " + 200);
          }
          break;
        case PROPERTY_BLOCK:
          // Each section replaces the component's list, so if a section appears twice, only its
          // last occurrence is kept.
          component.propertyList = list;
          component.rebuildLookupMaps();
          break;
        case EVENT_SET_BLOCK:
          component.eventSets = list;
          break;
        default:
          break;
      }
      if (token == StreamTokenizer.TT_EOF) {
        reader.close();
        // A null recorded class name is accepted. A different name rejects the file, even though
        // its sections have already been stored on the component.
        if (component.beanInfoWrapper.className != null && !component.beanInfoWrapper.className.equals(className)) {
          throw new IntrospectionException("invalid pme file " + fileName + " for class " + className);
        }
        // The maps are rebuilt once more at end of file, whether or not a property section was
        // read.
        component.rebuildLookupMaps();
        return;
      }

      // read the header of the next block
      list = new ArrayList();
      // A header must be a word, then ']', then end of line or end of file. A mismatch is only
      // reported.
      checkToken(component, tokenizer, tokenizer.nextToken() == StreamTokenizer.TT_WORD);
      // Header names match regardless of case; for example, "[propertydescriptors]" selects
      // PROPERTY_BLOCK.
      if (tokenizer.sval.equalsIgnoreCase("BeanDescriptor")) {
        block = BEAN_BLOCK;
      } else if (tokenizer.sval.equalsIgnoreCase("PropertyDescriptors")) {
        block = PROPERTY_BLOCK;
      } else if (tokenizer.sval.equalsIgnoreCase("MethodDescriptors")) {
        block = METHOD_BLOCK;
      } else if (tokenizer.sval.equalsIgnoreCase("EventSetDescriptors")) {
        block = EVENT_SET_BLOCK;
      } else {
        block = UNKNOWN_BLOCK;
        checkToken(component, tokenizer, false);
      }
      checkToken(component, tokenizer, tokenizer.nextToken() == ']');
      checkToken(component, tokenizer, tokenizer.nextToken() == StreamTokenizer.TT_EOL || tokenizer.ttype == StreamTokenizer.TT_EOF);
    }
  }
}
