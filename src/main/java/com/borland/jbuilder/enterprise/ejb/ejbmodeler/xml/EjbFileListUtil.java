/*
 * Converts arrays of EjbFileList to and from an XML document whose root is emt, with one ejb
 * element per entry. Writing runs buildDocument, which calls createEjbElement for each entry; that
 * method appends the file-urls block from createFileUrlsElement, and documentToString then renders
 * the text. Reading runs parseXML, which hands each ejb element to createEjbFileList. Null package
 * names and URLs are written as the NULL_STRING marker text, and the reader maps that marker back
 * to the bean package or to a null URL.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml;

import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class EjbFileListUtil {

  /**
   * Element names shared by writer and reader, so changing one alters both the written format and
   * what parseXML accepts; NULL_STRING is the text stored for an absent value.
   */
  public static String PRIMARY_KEY = "primary-key";
  public static String BEAN = "bean";
  public static String LOCAL_HOME_INTERFACE = "local-home-interface";
  public static String LOCAL_INTERFACE = "local-interface";
  public static String REMOTE_INTERFACE = "remote-interface";
  public static String HOME_INTERFACE = "home-interface";
  public static String FILE_URLS = "file-urls";
  public static String PK_PACKAGE = "pk-package";
  public static String LOCAL_HOME_PACKAGE = "local-home-package";
  public static String LOCAL_PACKAGE = "local-package";
  public static String HOME_PACKAGE = "home-package";
  public static String REMOTE_PACKAGE = "remote-package";
  public static String BEAN_PACKAGE = "bean-package";
  public static String DDNAME = "dd-name";
  public static String TYPE = "type";
  public static String NAME = "name";
  public static String EJB = "ejb";
  public static String EMT = "emt";
  public static String NULL_STRING = "null-string";

  /**
   * Rebuilds one EjbFileList from an ejb element written by createEjbElement. Every named child
   * and all six file-urls children must exist: a missing one throws NullPointerException from
   * getText, and a non-numeric type throws NumberFormatException, both of which parseXML turns
   * into a null result.
   */
  protected static EjbFileList createEjbFileList(Element ejbHeader, JBProject project) {
    EjbFileList ejbfl = new EjbFileList(project);
    ejbfl.setName( ejbHeader.getChild( NAME).getText() );
    ejbfl.setBeanType( Integer.parseInt( ejbHeader.getChild( TYPE).getText() ) );
    ejbfl.setDdName( ejbHeader.getChild( DDNAME).getText() );

    Element bean_package = ejbHeader.getChild( BEAN_PACKAGE );
    Element remote_package = ejbHeader.getChild( REMOTE_PACKAGE );
    Element home_package = ejbHeader.getChild( HOME_PACKAGE );
    Element local_package = ejbHeader.getChild( LOCAL_PACKAGE );
    Element local_home_package = ejbHeader.getChild( LOCAL_HOME_PACKAGE );
    Element pk_package = ejbHeader.getChild( PK_PACKAGE );

    ejbfl.setPkPkg(pk_package.getText());
    // Set before the four checks below, which copy getBeanPkg() when the stored text is the
    // marker; for example remote-package null-string with bean-package a.b reads back as remote
    // package a.b, so a null written out does not come back as null.
    ejbfl.setBeanPkg(bean_package.getText());
    if (remote_package.getText().equals(NULL_STRING)) {
      ejbfl.setRemotePkg(ejbfl.getBeanPkg());
    }else{
      ejbfl.setRemotePkg(remote_package.getText());
    }
    if (home_package.getText().equals(NULL_STRING)) {
      ejbfl.setHomePkg(ejbfl.getBeanPkg());
    }else{
      ejbfl.setHomePkg(home_package.getText());
    }
    if (local_package.getText().equals(NULL_STRING)) {
      ejbfl.setLocalPkg(ejbfl.getBeanPkg());
    }else{
      ejbfl.setLocalPkg(local_package.getText());
    }
    if (local_home_package.getText().equals(NULL_STRING)) {
      ejbfl.setLocalHomePkg(ejbfl.getBeanPkg());
    }else{
      ejbfl.setLocalHomePkg(local_home_package.getText());
    }

    // Each URL block re-reads file-urls by name; the marker gives a null URL, and text that Url
    // rejects with InvalidUrlException also gives null instead of failing the whole parse.
    Element el = ejbHeader.getChild( FILE_URLS);
    el = el.getChild(HOME_INTERFACE);
    try {
      if (el.getText().equals(NULL_STRING)) {
        ejbfl.setHomeInterfaceUrl(null);
      }else{
        ejbfl.setHomeInterfaceUrl(new Url(el.getText()));
      }
    }
    catch (InvalidUrlException ex) {
      ejbfl.setHomeInterfaceUrl(null);
    }
    el = ejbHeader.getChild( FILE_URLS);
    el = el.getChild(REMOTE_INTERFACE);
    try {
      if (el.getText().equals(NULL_STRING)) {
        ejbfl.setRemoteInterfaceUrl(null);
      }else{
        ejbfl.setRemoteInterfaceUrl(new Url(el.getText()));
      }
    }
    catch (InvalidUrlException ex) {
      ejbfl.setRemoteInterfaceUrl(null);
    }
    el = ejbHeader.getChild( FILE_URLS);
    el = el.getChild(LOCAL_INTERFACE);
    try {
      if (el.getText().equals(NULL_STRING)) {
        ejbfl.setLocalInterfaceUrl(null);
      }else{
        ejbfl.setLocalInterfaceUrl(new Url(el.getText()));
      }
    }
    catch (InvalidUrlException ex) {
      ejbfl.setLocalInterfaceUrl(null);
    }
    el = ejbHeader.getChild( FILE_URLS);
    el = el.getChild(LOCAL_HOME_INTERFACE);
    try {
      if (el.getText().equals(NULL_STRING)) {
        ejbfl.setLocalHomeInterfaceUrl(null);
      }else{
        ejbfl.setLocalHomeInterfaceUrl(new Url(el.getText()));
      }
    }
    catch (InvalidUrlException ex) {
      ejbfl.setLocalHomeInterfaceUrl(null);
    }
    el = ejbHeader.getChild( FILE_URLS);
    el = el.getChild(BEAN);
    try {
      if (el.getText().equals(NULL_STRING)) {
        ejbfl.setBeanUrl(null);
      }else{
        ejbfl.setBeanUrl(new Url(el.getText()));
      }
    }
    catch (InvalidUrlException ex) {
      ejbfl.setBeanUrl(null);
    }
    el = ejbHeader.getChild( FILE_URLS);
    el = el.getChild(PRIMARY_KEY);
    try {
      if (el.getText().equals(NULL_STRING)) {
        ejbfl.setPrimaryKeyUrl(null);
      }else{
        ejbfl.setPrimaryKeyUrl(new Url(el.getText()));
      }
    }
    catch (InvalidUrlException ex) {
      ejbfl.setPrimaryKeyUrl(null);
    }

    return ejbfl;
  }

  /**
   * Parses serialized bytes into one EjbFileList per ejb child of the root, in document order;
   * other children and the root's name are not checked. Any exception, such as malformed XML or a
   * missing child, makes the whole result null rather than a partial array, while a root with no
   * ejb children gives an empty array.
   */
  public static EjbFileList[] parseXML(byte[] data, JBProject project) {
    ByteArrayInputStream bais = new ByteArrayInputStream( data);

    try {
      Document document = new SAXBuilder().build( bais );
      Element root = document.getRootElement();
      List ejbList = root.getChildren(EJB);
      // Sized from the child count so the loop below fills each slot exactly once.
      EjbFileList[] values = new EjbFileList[ejbList.size()];
      int count = 0;
      Iterator itr = ejbList.iterator();
      while (itr.hasNext()) {
        values[count] = createEjbFileList((Element) itr.next(), project);
        count++;
      }
      return values;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Writes the six URLs as children in a fixed order, using Url.toString() so createEjbFileList
   * can rebuild each with new Url; a null URL becomes the marker text.
   */
  protected static Element createFileUrlsElement( EjbFileList ejbfl) {
    Element root = new Element(FILE_URLS);
    Element ifac = new Element(HOME_INTERFACE);
    if (ejbfl.getHomeInterfaceUrl() != null)
      ifac.setText(ejbfl.getHomeInterfaceUrl().toString());
    else
      ifac.setText(NULL_STRING);
    root.addContent(ifac);
    ifac = new Element(REMOTE_INTERFACE);
    if (ejbfl.getRemoteInterfaceUrl() != null)
      ifac.setText(ejbfl.getRemoteInterfaceUrl().toString());
    else
      ifac.setText(NULL_STRING);
    root.addContent(ifac);
    ifac = new Element(LOCAL_INTERFACE);
    if (ejbfl.getLocalInterfaceUrl() != null)
      ifac.setText(ejbfl.getLocalInterfaceUrl().toString());
    else
      ifac.setText(NULL_STRING);
    root.addContent(ifac);
    ifac = new Element(LOCAL_HOME_INTERFACE);
    if (ejbfl.getLocalHomeInterfaceUrl() != null)
      ifac.setText(ejbfl.getLocalHomeInterfaceUrl().toString());
    else
      ifac.setText(NULL_STRING);
    root.addContent(ifac);
    ifac = new Element(BEAN);
    if (ejbfl.getBeanUrl() != null)
      ifac.setText(ejbfl.getBeanUrl().toString());
    else
      ifac.setText(NULL_STRING);
    root.addContent(ifac);
    ifac = new Element(PRIMARY_KEY);
    if (ejbfl.getPrimaryKeyUrl() != null)
      ifac.setText(ejbfl.getPrimaryKeyUrl().toString());
    else
      ifac.setText(NULL_STRING);
    root.addContent(ifac);

    return root;
  }

  /**
   * Builds one ejb element holding name, bean type as a decimal string, dd-name, six package
   * children and the file-urls block. Remote, home, local and local-home packages get the marker
   * when null; the bean and primary-key packages are written as they are, with no marker.
   */
  protected static Element createEjbElement(EjbFileList ejbfl) {
    Element root = new Element(EJB);
    Element child = new Element(NAME);
    child.setText( ejbfl.getName() );

    root.addContent(child);
    child = new Element(TYPE);
    // For example a bean type of 2 becomes the text 2, which the reader turns back into an int
    // with Integer.parseInt.
    Integer tp = new Integer( ejbfl.getBeanType() );
    child.setText( tp.toString() );
    root.addContent(child);
    child = new Element(DDNAME);
    child.setText ( ejbfl.getDdName());
    root.addContent(child);

    Element bean_package = new Element(BEAN_PACKAGE);
    Element remote_package = new Element(REMOTE_PACKAGE);
    Element home_package = new Element(HOME_PACKAGE);
    Element local_package = new Element(LOCAL_PACKAGE);
    Element local_home_package = new Element(LOCAL_HOME_PACKAGE);
    Element pk_package = new Element(PK_PACKAGE);

    bean_package.setText(ejbfl.getBeanPkg());
    pk_package.setText(ejbfl.getPkPkg());

    if (ejbfl.getRemotePkg() != null)
      remote_package.setText(ejbfl.getRemotePkg());
    else
      remote_package.setText(NULL_STRING);
    if (ejbfl.getHomePkg() != null)
      home_package.setText(ejbfl.getHomePkg());
    else
      home_package.setText(NULL_STRING);
    if (ejbfl.getLocalPkg() != null)
      local_package.setText(ejbfl.getLocalPkg());
    else
      local_package.setText(NULL_STRING);
    if (ejbfl.getLocalHomePkg() != null)
      local_home_package.setText(ejbfl.getLocalHomePkg());
    else
      local_home_package.setText(NULL_STRING);

    root.addContent(bean_package);
    root.addContent(remote_package);
    root.addContent(home_package);
    root.addContent(local_package);
    root.addContent(local_home_package);
    root.addContent(pk_package);
    root.addContent( createFileUrlsElement( ejbfl ) );

    return root;
  }

  /**
   * Renders with two-space indentation and newlines on; any exception from the outputter returns
   * null instead of propagating.
   */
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
   * Wraps one ejb element per array entry, in array order, under an emt root; the array itself
   * must not be null because its length is read.
   */
  public static Document buildDocument( EjbFileList[] values ) {
    Element root = new Element(EMT);
    Document doc = new Document( root );
    for (int i =0; i < values.length; i++){
      root.addContent(createEjbElement( values[i]));
    }
    return doc;
  }

}
