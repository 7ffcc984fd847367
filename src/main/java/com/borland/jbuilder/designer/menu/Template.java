/*
 * Holds one named menu template and reads or writes it as text. The parsing constructor expects
 * "{", then a word naming a menu or a menu bar. It builds the matching EditMenu or EditMenuBar in
 * the container, lets it load the rest from the tokenizer and bind, then expects "}". Any mismatch
 * throws an Exception. The other constructor wraps an existing menu.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Strings;

import java.io.PrintWriter;
import java.io.StreamTokenizer;

class Template {
  String name;
  MenuBindable menu;

  boolean matchChar(StreamTokenizer t, char c) throws Exception {
    return t.nextToken() == c;
  }

  boolean matchWord(StreamTokenizer t, String word) throws Exception {
    return t.nextToken() == StreamTokenizer.TT_WORD && t.sval.equals(word);
  }

  /**
   * A null menu writes nothing. Otherwise it writes the keyword, the quoted name and "{", then the
   * menu body at indent 1, "}" and a blank line, and logs a message to standard error.
   */
  void save(PrintWriter out) throws Exception {
    if (menu != null) {
      out.println(ResourceStrings.getString(67) + " \"" + name + "\"\n{");
      menu.save(out, 1);
      out.println("}\n");
			System.err.println(Strings.format(ResourceStrings.getString(65), new String[]{name}));
    }
  }

  Template(String name, StreamTokenizer t, MenuDesignerContainer container) throws Exception {
    this.name = name;
    if (!matchChar(t, '{')) {
      throw new Exception("{ expected");
    }

    t.nextToken();

    if (t.sval.equals(ResourceStrings.getString(58))) {
      EditMenu msi = new EditMenu(null, container);
      container.addComponent(msi);

      msi.load(t, container);
      msi.bind(null, container, true);
      menu = msi;

    }
    else if (t.sval.equals(ResourceStrings.getString(57))) {
      EditMenuBar msb = new EditMenuBar(container);
      container.addComponent(msb);
      msb.load(t, container);
      msb.bind(null, container, true);
      menu = msb;
    }
    else {
      throw new Exception("menuBar or menu expected");
    }

    if (!matchChar(t, '}')) {
      throw new Exception("} expected");
    }

		System.err.println(Strings.format(ResourceStrings.getString(56), new String[]{name}));
  }

  Template(String name, MenuBindable menu) {
    this.name = name;
    this.menu = menu;
  }
}
