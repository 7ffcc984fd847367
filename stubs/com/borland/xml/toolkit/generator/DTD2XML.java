/*
 * Stand-in for DTD2XML of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * a parsed DTD, listing its elements and building an XML instance of it for a chosen root.
 */
package com.borland.xml.toolkit.generator;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

import com.borland.xml.toolkit.Element;

public class DTD2XML extends DTDtoDOM
{
  public boolean parseDtd(File file) throws IOException
  {
    return parse(new InputSource(file.toURI().toString()));
  }

  public boolean parseDtd(String fileName) throws IOException
  {
    return parseDtd(new File(fileName));
  }

  public boolean parseDtd(Reader reader) throws IOException
  {
    return parse(new InputSource(reader));
  }

  /** The names of the declared elements, in declaration order. */
  public List getElements()
  {
    return new ArrayList(elements.keySet());
  }

  /**
   * An instance of the element: its required and fixed attributes, the children its content model
   * names (each once, a choice by its first alternative, an element not inside itself), an empty
   * text where it takes text.
   */
  public Element createInstance(String name)
  {
    return createInstance(name, new ArrayList());
  }

  private Element createInstance(String name, List path)
  {
    Element e = new Element(name);
    List atts = (List) attributes.get(name);
    for (Iterator i = atts == null ? null : atts.iterator(); i != null && i.hasNext(); ) {
      String[] a = (String[]) i.next();
      if ("#REQUIRED".equals(a[2]) || "#FIXED".equals(a[2])) {
        String value = a[3];
        if (value == null)
          value = a[1].startsWith("(") ? a[1].substring(1).split("[|)]")[0].trim() : "";
        e.addAttribute(a[0], value);
      }
    }
    Particle model = getModel(name);
    if (model == null)
      return e;
    path.add(name);
    if (model.children.size() > 0 && "#PCDATA".equals(((Particle) model.children.get(0)).name))
      e.addContent("");
    else
      addContent(e, model, path);
    path.remove(path.size() - 1);
    return e;
  }

  private void addContent(Element e, Particle p, List path)
  {
    if (p.name != null) {
      if (!path.contains(p.name))
        e.addContent(createInstance(p.name, path));
    }
    else if (p.group == '|')
      addContent(e, (Particle) p.children.get(0), path);
    else {
      for (Iterator i = p.children.iterator(); i.hasNext(); )
        addContent(e, (Particle) i.next(), path);
    }
  }
}
