/*
 * Stand-in for AbstractModule of the maker's module library (com.borland.enterprise.module), which can't be had:
 * a module whose standard and vendor descriptors are parsed into DOM documents from the storages
 * of its blueprint, changed through the descriptor API (XmlApiNode) and written back by save().
 */
package com.borland.enterprise.module;

import com.borland.enterprise.module.reflection.ClassReflector;
import com.borland.enterprise.module.reflection.IReflector;
import com.borland.enterprise.module.storage.IBlueprint;
import com.borland.enterprise.module.storage.archive.IArchive;
import com.borland.enterprise.module.storage.descriptor.IDescriptorStorage;
import com.borland.enterprise.module.verify.Verifier;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.api.XmlApiNode;
import com.borland.enterprise.xml.util.DescriptorData;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.enterprise.xml.util.XmlEntityResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractModule implements IModule, XmlApiNode.Owner
{
  protected IBlueprint blueprint;
  protected String location;
  protected IArchive archive;
  protected DescriptorPair pair;
  private IDescriptorStorage standardStorage;
  private IDescriptorStorage vendorStorage;
  private Document standard;
  private Document vendor;
  private IReflector reflector;
  private boolean dirty;
  private final List listeners = new ArrayList();

  /** Sets the module up; the descriptors are read when first needed. */
  public void init(String location, DescriptorPair pair, IBlueprint blueprint)
  {
    this.location = location;
    this.pair = pair;
    this.blueprint = blueprint;
    archive = blueprint.createArchive(location);
  }

  /** The pair of a module whose standard descriptor reads as given (null when there is none). */
  protected abstract DescriptorPair detectPair(Document standard);

  /** The interface of the descriptor root. */
  protected abstract Class getRootType();

  public IArchive getArchive()
  {
    return archive;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  public DescriptorPair getDescriptorPair()
  {
    load();
    return pair;
  }

  public void setDescriptorPair(DescriptorPair pair)
  {
    if (pair != this.pair) {
      this.pair = pair;
      vendorStorage = null;
      vendor = null;
    }
  }

  public IDescriptorStorage getStandardDescriptorStorage()
  {
    load();
    return standardStorage;
  }

  public IDescriptorStorage getVendorDescriptorStorage()
  {
    load();
    if (vendorStorage == null && pair.getVendor() != null)
      vendorStorage = blueprint.createDescriptorStorage(archive, pair.getVendor().getXmlPath(), IBlueprint.VENDOR);
    return vendorStorage;
  }

  public IDescriptorStorage[] getExtraDescriptorStorage()
  {
    DescriptorData[] extras = getDescriptorPair().getExtraDescriptors();
    if (extras == null)
      return null;
    IDescriptorStorage[] result = new IDescriptorStorage[extras.length];
    for (int i = 0; i < extras.length; i++)
      result[i] = blueprint.createDescriptorStorage(archive, extras[i].getXmlPath(), IBlueprint.EXTRA);
    return result;
  }

  public IRootXmlObject getXmlRoot(boolean reload)
  {
    if (reload)
      standard = null;
    load();
    return (IRootXmlObject) XmlApiNode.node(this, standard.getDocumentElement(), getRootType());
  }

  /** Takes over the documents of a root that belongs to another module. */
  public void setXmlRoot(IRootXmlObject root)
  {
    Element e = XmlApiNode.elementOf(root);
    if (e == null || e.getOwnerDocument() == standard)
      return;
    load();
    standard = e.getOwnerDocument();
    Object other = root.getIModule();
    vendor = other instanceof AbstractModule ? ((AbstractModule) other).vendor : null;
    dirty = true;
  }

  public void save()
  {
    load();
    standardStorage.save(new ByteArrayInputStream(write(standard, pair.getStandard())));
    if (vendor != null && vendor != standard)
      getVendorDescriptorStorage().save(new ByteArrayInputStream(write(vendor, pair.getVendor())));
    dirty = false;
  }

  public void cleanup()
  {
    standard = null;
    vendor = null;
    listeners.clear();
  }

  public void addModuleListener(IModuleListener listener)
  {
    listeners.add(listener);
  }

  /** Tells the listeners that the descriptors were changed through the descriptor API. */
  public void fireChanged()
  {
    Object[] l = listeners.toArray();
    for (int i = 0; i < l.length; i++)
      ((IModuleListener) l[i]).changedUpdate();
  }

  public IReflector getReflectionGroup()
  {
    return getClassReflector();
  }

  public IReflector getClassReflector()
  {
    if (reflector == null)
      reflector = new ClassReflector(archive == null ? location : archive.getLocation());
    return reflector;
  }

  public void setClassReflector(IReflector reflector)
  {
    this.reflector = reflector;
  }

  public Verifier getVerifier()
  {
    return new Verifier(this, getClassReflector());
  }

  // ---- XmlApiNode.Owner ----

  public Document getStandardDocument()
  {
    load();
    return standard;
  }

  public Document getVendorDocument(boolean create)
  {
    load();
    if (pair.getVendor() == null)
      return standard;
    if (vendor == null) {
      IDescriptorStorage storage = getVendorDescriptorStorage();
      vendor = parse(storage.read());
      if (vendor == null && create)
        vendor = create(pair.getVendor());
    }
    return vendor;
  }

  public Object getIModule()
  {
    return this;
  }

  public Object loadIClass(String className)
  {
    try {
      return getClassReflector().loadClass(className);
    }
    catch (Throwable ex) {
      return null;
    }
  }

  // ---- reading and writing ----

  private void load()
  {
    if (standard != null)
      return;
    String path = (pair != null ? pair : detectPair(null)).getStandard().getXmlPath();
    if (standardStorage == null)
      standardStorage = blueprint.createDescriptorStorage(archive, path, IBlueprint.STANDARD);
    Document doc = parse(standardStorage.read());
    if (pair == null)
      pair = detectPair(doc);
    standard = doc != null ? doc : create(pair.getStandard());
    vendor = null;
  }

  private static Document parse(InputStream in)
  {
    if (in == null)
      return null;
    try {
      // the JDK's parser: the model keeps its nodes as DOM 3 user data
      DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
      factory.setValidating(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver(new XmlEntityResolver());
      Document doc = builder.parse(in);
      trim(doc.getDocumentElement());
      return doc;
    }
    catch (Exception ex) {
      // Content that is no XML (an empty descriptor among them) reads as no descriptor.
      return null;
    }
  }

  /** Drops the white space between elements, which writing puts back as indentation. */
  private static void trim(Element e)
  {
    boolean elements = false;
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
      elements |= c instanceof Element;
    for (Node c = e.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c instanceof Element)
        trim((Element) c);
      else if (elements && c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0)
        e.removeChild(c);
      c = next;
    }
  }

  private static Document create(DescriptorData data)
  {
    try {
      Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
      doc.appendChild(doc.createElement(data.getRootTag()));
      return doc;
    }
    catch (Exception ex) {
      throw new RuntimeException(ex.toString());
    }
  }

  private static byte[] write(Document doc, DescriptorData data)
  {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      DocumentType type = doc.getDoctype();
      String publicId = type != null ? type.getPublicId() : data.getPublicId();
      String systemId = type != null ? type.getSystemId() : data.getSystemId();
      if (systemId != null) {
        if (publicId != null)
          t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, publicId);
        t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      t.transform(new DOMSource(doc), new StreamResult(out));
      return out.toByteArray();
    }
    catch (Exception ex) {
      throw new RuntimeException(ex.toString());
    }
  }
}
