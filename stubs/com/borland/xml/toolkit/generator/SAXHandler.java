/*
 * Stand-in for SAXHandler of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * the SAX handler that gathers, from a parsed document, each element with its attributes, its
 * children (their order, how often each comes) and whether it holds text, for DTDGenerator.
 */
package com.borland.xml.toolkit.generator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler
{
  /** What the document shows of one element name. */
  static class ElementInfo
  {
    int occurrences;
    boolean text;
    /** False once two instances order their children differently, or one repeats a child apart. */
    boolean ordered = true;
    /** Child names in the order the instances give them. */
    List order = new ArrayList();
    /** Child name to {instances holding it, most held by one instance}. */
    Map children = new LinkedHashMap();
    /** Attribute name to {instances holding it}; its values in attributeValues. */
    Map attributes = new LinkedHashMap();
    Map attributeValues = new LinkedHashMap();
  }

  private final Map elements = new LinkedHashMap();
  /** Per open element: its ElementInfo and the names of its children so far. */
  private final List stack = new ArrayList();

  /** Element name to ElementInfo, in the order the document first shows them. */
  public Map getElements()
  {
    return elements;
  }

  public void clearAll()
  {
    elements.clear();
    stack.clear();
  }

  public void startElement(String uri, String localName, String qName, Attributes atts)
  {
    ElementInfo info = (ElementInfo) elements.get(qName);
    if (info == null)
      elements.put(qName, info = new ElementInfo());
    info.occurrences++;
    for (int i = 0; i < atts.getLength(); i++) {
      String name = atts.getQName(i);
      int[] count = (int[]) info.attributes.get(name);
      if (count == null) {
        info.attributes.put(name, count = new int[1]);
        info.attributeValues.put(name, new LinkedHashSet());
      }
      count[0]++;
      Set values = (Set) info.attributeValues.get(name);
      if (values.size() <= DTDGenerator.MAX_ENUMERATION)
        values.add(atts.getValue(i));
    }
    if (!stack.isEmpty())
      ((List) ((Object[]) stack.get(stack.size() - 1))[1]).add(qName);
    stack.add(new Object[] {info, new ArrayList()});
  }

  public void characters(char[] ch, int start, int length)
  {
    if (!stack.isEmpty() && new String(ch, start, length).trim().length() > 0)
      ((ElementInfo) ((Object[]) stack.get(stack.size() - 1))[0]).text = true;
  }

  public void endElement(String uri, String localName, String qName)
  {
    Object[] frame = (Object[]) stack.remove(stack.size() - 1);
    ElementInfo info = (ElementInfo) frame[0];
    List names = (List) frame[1];
    Map counts = new LinkedHashMap();
    String previous = null;
    int last = -1;
    for (int i = 0; i < names.size(); i++) {
      String name = (String) names.get(i);
      int[] count = (int[]) counts.get(name);
      if (count == null)
        counts.put(name, count = new int[1]);
      else if (!name.equals(previous))
        info.ordered = false;
      count[0]++;
      if (!name.equals(previous)) {
        // The run must come after the previous run in the order the other instances gave.
        int index = info.order.indexOf(name);
        if (index < 0)
          info.order.add(index = last + 1, name);
        else if (index <= last)
          info.ordered = false;
        last = index;
      }
      previous = name;
    }
    for (Iterator i = counts.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      int[] child = (int[]) info.children.get(e.getKey());
      if (child == null)
        info.children.put(e.getKey(), child = new int[2]);
      child[0]++;
      child[1] = Math.max(child[1], ((int[]) e.getValue())[0]);
    }
  }
}
