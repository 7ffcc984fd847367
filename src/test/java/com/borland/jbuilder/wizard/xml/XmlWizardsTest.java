package com.borland.jbuilder.wizard.xml;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The XML wizards of the object gallery: DTD to XML Schema writes the schema of a DTD; the
 * Databinding wizard writes the BorlandXML classes of a DTD and the Castor classes of a schema
 * selected in the project, which make with the library it adds; the SAX Handler wizard writes a
 * program that parses a document with Xerces.
 */
public class XmlWizardsTest extends TestCase
{
  /**
   * library holds any number of books. A book needs an isbn and one or more authors, so the schema
   * gives author maxOccurs="unbounded".
   */
  private static final String DTD = "<!ELEMENT library (book*)>\n<!ELEMENT book (title, author+)>\n"
    + "<!ATTLIST book isbn CDATA #REQUIRED>\n<!ELEMENT title (#PCDATA)>\n<!ELEMENT author (#PCDATA)>\n";

  private JBProject project;
  private File dir;

  public XmlWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  /** A new project holding the file written, selected in the project pane. */
  private File select(String name, String text) throws Exception
  {
    // The project is named after the test. dir is its folder, where the tests look for the written
    // files.
    project = WizardDriver.project(getName());
    dir = project.getUrl().getFileObject().getParentFile();
    final File file = WizardDriver.write(new File(dir, name), text);
    // The file is added to the project and selected, because the wizards start from the selected
    // node.
    new WizardDriver().step(new WizardDriver.Step() {
      public void run() throws Exception {
        Node node = project.getNode(new Url(file));
        node.setParent(project);
        WizardDriver.browser().getProjectView().setSelectedNode(node);
      }
    });
    return file;
  }

  public void testDtdToSchema() throws Exception
  {
    File dtd = select("books.dtd", DTD);
    WizardDriver d = new WizardDriver("XML/DTD to XML Schema");
    WizardPage p = d.start();
    WizardDriver.choose(p, "DTD file:", dtd.getPath());
    WizardDriver.set(p, "XML Schema file:", "books.xsd");
    d.finish();
    String xsd = WizardDriver.read(new File(dir, "books.xsd"));
    assertTrue(xsd, xsd.indexOf("<element name=\"book\">") > 0 && xsd.indexOf("<element ref=\"author\" maxOccurs=\"unbounded\"") > 0);
    assertTrue(xsd, xsd.indexOf("<attribute name=\"isbn\" type=\"string\" use=\"required\"") > 0);
  }

  public void testBorlandXmlDatabinding() throws Exception
  {
    select("books.dtd", DTD);
    WizardDriver d = new WizardDriver("XML/Databinding");
    WizardPage p = d.start();
    WizardDriver.set(p, "Databinding type:", "BorlandXML");
    p = d.next();
    // The root element names the root class, Library. book* gives it addBook.
    WizardDriver.set(p, "Root element:", "library");
    WizardDriver.set(p, "Package:", "books");
    d.finish();
    String library = WizardDriver.read(new File(dir, "src/books/Library.java"));
    assertTrue(library, library.indexOf("public class Library extends com.borland.xml.toolkit.XmlObject") > 0);
    assertTrue(library, library.indexOf("public boolean addBook(Book _item)") > 0);
    // Author.java is read, but its text is not checked.
    WizardDriver.read(new File(dir, "src/books/Author.java"));
    WizardDriver.make();
  }

  public void testCastorDatabinding() throws Exception
  {
    select("books.xsd", "<?xml version=\"1.0\"?>\n<schema xmlns=\"http://www.w3.org/2001/XMLSchema\">\n"
      + "  <element name=\"book\">\n    <complexType>\n      <sequence>\n"
      + "        <element name=\"title\" type=\"string\"/>\n"
      + "        <element name=\"author\" type=\"string\" maxOccurs=\"unbounded\"/>\n"
      + "      </sequence>\n      <attribute name=\"isbn\" type=\"string\" use=\"required\"/>\n"
      + "    </complexType>\n  </element>\n</schema>\n");
    WizardDriver d = new WizardDriver("XML/Databinding");
    WizardPage p = d.start();
    WizardDriver.set(p, "Databinding type:", "Castor");
    p = d.next();
    WizardDriver.set(p, "Package:", "books");
    d.finish();
    String book = WizardDriver.read(new File(dir, "src/books/Book.java"));
    assertTrue(book, book.indexOf("public void addAuthor(java.lang.String vAuthor)") > 0);
    assertTrue(book, book.indexOf("Marshaller.marshal(this, out);") > 0);
    // BookDescriptor.java is read, but its text is not checked.
    WizardDriver.read(new File(dir, "src/books/BookDescriptor.java"));
    // the generated classes show in the project, under the schema
    Node node = project.findNode(new Url(new File(dir, "src/books/Book.java")));
    // The generated Book.java must have a parent node in the project.
    assertTrue("Book.java not in the project", node != null && node.getParent() != null);
    WizardDriver.make();
  }

  /** The handler's program, run on a document that is not well-formed, reports Xerces's error. */
  public void testSaxHandler() throws Exception
  {
    // book is never closed, so the document is not well-formed.
    select("broken.xml", "<library><book></library>\n");
    WizardDriver d = new WizardDriver("XML/SAX Handler");
    WizardPage p = d.start();
    WizardDriver.set(p, "Class name:", "BookReader");
    WizardDriver.set(p, "Package name:", "books");
    d.next();
    d.finish();
    String reader = WizardDriver.read(new File(dir, "src/books/BookReader.java"));
    assertTrue(reader, reader.indexOf("XMLReaderFactory.createXMLReader(\"org.apache.xerces.parsers.SAXParser\")") > 0);
    WizardDriver.saveAll(project);
    Map map = RunTestSupport.configuration(project, "books.BookReader");
    // The program's only argument is the file name.
    ApplicationRunner.PARAMETERS.setValue(map, "broken.xml");
    RunTestSupport.launch(project, map, false);
    // Both waits also stop at "Process finished.", so a program that ends without the error fails
    // the test rather than hanging.
    assertTrue(RunTestSupport.waitForConsole("org.xml.sax.SAXParseException", "Process finished."));
    assertTrue(RunTestSupport.waitForConsole("at org.apache.xerces.", "Process finished."));
  }
}
