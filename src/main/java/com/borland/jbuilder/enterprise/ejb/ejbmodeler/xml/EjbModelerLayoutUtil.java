/*
 * Converts an EjbModelerLayoutMap of names to Rectangles to and from XML with a layout root and
 * one ejb element per entry holding name, x, y, width and height. buildDocument feeds each key and
 * its Rectangle to createEjbElement, documentToString renders the text, and parseXML reads it back
 * through createEjbRectangle.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class EjbModelerLayoutUtil {
  public static String LAYOUT = "layout";
  public static String EJB = "ejb";
  public static String NAME = "name";
  public static String X = "x";
  public static String Y = "y";
  public static String HEIGHT = "height";
  public static String WIDTH = "width";

  /**
   * Each of the four children is parsed as a decimal int; a missing child or non-numeric text
   * throws, which parseXML catches and turns into a null map.
   */
  protected static Rectangle createEjbRectangle(Element ejbLayout) {
     Element xEl = ejbLayout.getChild(X);
     Element yEl = ejbLayout.getChild(Y);
     Element widthEl = ejbLayout.getChild(WIDTH);
     Element heightEl = ejbLayout.getChild(HEIGHT);

     return new Rectangle(Integer.parseInt(xEl.getText()),
                          Integer.parseInt(yEl.getText()),
                          Integer.parseInt(widthEl.getText()),
                          Integer.parseInt(heightEl.getText()));
   }

   /**
    * Any failure, from malformed XML to a bad number, returns null rather than a partly filled
    * map; ejb elements are read in document order and the root name is not checked.
    */
   public static EjbModelerLayoutMap parseXML(byte[] data) {
     ByteArrayInputStream bais = new ByteArrayInputStream(data);

     try {
       Document document = new SAXBuilder().build(bais);
       Element root = document.getRootElement();
       List ejbList = root.getChildren(EjbModelerLayoutUtil.EJB);
       EjbModelerLayoutMap map = new EjbModelerLayoutMap();
       Iterator itr = ejbList.iterator();
       while (itr.hasNext()) {
         Element el = (Element) itr.next();
         Element nameEl = el.getChild(NAME);
         Rectangle rect = createEjbRectangle(el);
         map.put(nameEl.getText(), rect);
       }
       return map;
     }
     catch (Exception e) {
       return null;
     }
   }

    /**
     * For a rectangle at 10,20 sized 100 by 50, the children read x 10, y 20, width 100, height
     * 50, matching what createEjbRectangle parses.
     */
    protected static Element createEjbElement(String name,
                                         Rectangle rect) {
    Element root = new Element(EjbModelerLayoutUtil.EJB);
    Element child = new Element(EjbModelerLayoutUtil.NAME);
    child.setText(name);
    root.addContent(child);
    child = new Element(EjbModelerLayoutUtil.X);
    child.setText(String.valueOf(rect.x));
    root.addContent(child);
    child = new Element(EjbModelerLayoutUtil.Y);
    child.setText(String.valueOf(rect.y));
    root.addContent(child);
    child = new Element(EjbModelerLayoutUtil.WIDTH);
    child.setText(String.valueOf(rect.width));
    root.addContent(child);
    child = new Element(EjbModelerLayoutUtil.HEIGHT);
    child.setText(String.valueOf(rect.height));
    root.addContent(child);

    return root;
  }

  public static String documentToString(Document document) {
    try {
      XMLOutputter xmlOutputter = new XMLOutputter("  ",true);
      return xmlOutputter.outputString(document);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Keys must be Strings and values Rectangles, or the casts throw ClassCastException; element
   * order follows the map's key iteration.
   */
  public static Document buildDocument(EjbModelerLayoutMap map) {
    Element root = new Element(EjbModelerLayoutUtil.LAYOUT);
    Document doc = new Document(root);
    Iterator itr = map.keySet().iterator();
    while (itr.hasNext()) {
      String name = (String) itr.next();
      root.addContent(createEjbElement(name,(Rectangle)map.get(name)));
    }
    return doc;
  }

}
