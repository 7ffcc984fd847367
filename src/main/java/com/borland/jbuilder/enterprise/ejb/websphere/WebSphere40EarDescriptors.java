package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.AbstractEarDescriptorConversion;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.XmlDocumentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class takes care of editing an ear deployment descriptor.
 * The one deployment descriptor managed by this class is listed below
 *
 * <ul>  <li> ibm-application-ext.xmi
 * </ul>
 */
public class WebSphere40EarDescriptors extends AbstractEarDescriptorConversion
{
  /**
   * Replaced by the list passed to generate. Entry 0 is treated as the generic application
   * descriptor.
   */
  private ArrayList descriptors = new ArrayList();
  private DocumentType docType = null;

  public static final String WEBSPHERE_EJB_EXT_DESCRIPTOR = "ibm-application-ext.xmi";

  /**
   * Takes the content in document and formats it and puts it in an array of bytes. Timestamp is set to current time in millisecs.
   * @param document document object
   * @param name name of the deployment descriptor
   * @return An EarDeploymentDescriptor object.
   * @exception Exception on error
   */
  protected EarDeploymentDescriptor toDescriptor(Document document, String name) throws Exception
  {
    // A serialization failure is only printed. The descriptor is still built from whatever bytes
    // were written, possibly none.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try
    {
      OutputFormat format = new OutputFormat(document);
      format.setIndent(2);
      XMLSerializer serializer = new XMLSerializer(stream, format);
      serializer.serialize(document);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      stream.close();
    }
    EarDeploymentDescriptor descriptor = new EarDeploymentDescriptor(name);
    descriptor.setBytes(stream.toByteArray());
    // The timestamp is the generation time, not the source file's time.
    descriptor.setTimestamp(System.currentTimeMillis());
    return descriptor;
  }

  /**
   * Add the warning message.
   * @param message The message to add
   */
  protected void addWarningMessage(String message)
  {
    // Warnings are dropped when there is no report. Errors fall back to standard error instead.
    if (this.report != null)
      this.report.addBuildWarning(new BuildMessage(message, 1));
  }

  /**
   * Add the error message.
   * @param message The message to add
   */
  protected void addErrorMessage(String message)
  {
    if (this.report != null)
      this.report.addBuildError(new BuildMessage(message, 2));
    else
    {
      System.err.println(message);
    }
  }

  private Element createElement(
        String name, String [][] attributes, Element parent,
        Document document)
  {
    Element child = null;
    // Returns null and adds nothing when no attributes are given. Each pair is name then value,
    // and any further entries in a pair are ignored.
    if (attributes != null && attributes.length > 0)
    {
      child = document.createElement(name);
      for (int i = 0; i < attributes.length; i++)
      {
        String [] attrib = attributes[i];
        child.setAttribute(attrib[0], attrib[1]);
      }
      // A null parent makes the new element the document root.
      if (parent == null)
      {
        document.appendChild(child);
      }
      else
      {
        parent.appendChild(child);
      }
    }
    return child;
  }

  /**
   * This method generates the ibm-application-ext.xmi file used by WebSphere
   * at deployment time. Its content is hardcoded.
   */
  protected void generateWebSphereSpecificDescriptor() throws Exception
  {
    Document document = null;
    Element parent = null;
    document = new XmlDocumentImpl();

    // Root element of ibm-application-ext.xmi, declaring the XMI and application namespaces.
    parent = createElement("applicationext:ApplicationExtension",
                new String [][] {
                  {
                    "xmi:version", "2.0"
                  }, {
                    "xmlns:xmi", "http://www.omg.org/XMI"
                  }, {
                    "xmlns:applicationext", "applicationext.xmi"
                  }, {
                    "xmlns:application", "application.xmi"
                  }, {
                    "xmi:id", "Application_ID_Ext"
                  }
                }, null, document);

    // The href fragment must match the "Application_ID" id that modifyGenericDescriptor puts on
    // the application.xml root.
    createElement("application",
                new String [][] {
                  {
                    "href", "META-INF/application.xml#Application_ID"
                  }
                }, parent, document);

    EarDeploymentDescriptor descriptor = toDescriptor(document,
      "ibm-application-ext.xmi");
    descriptors.add(descriptor);
  }

  /**
   * This method parses the first descriptor of the list into a document.
   */
  protected Document getGenericXmlDocument() throws Exception
  {
    DocumentBuilderFactory factory = null;
    DocumentBuilder builder = null;
    Document document = null;
    byte [] bytes = null;
    // Expects a non-empty list. An empty list throws IndexOutOfBoundsException.
    EarDeploymentDescriptor descriptor = (EarDeploymentDescriptor) descriptors.get(
      0);
    bytes = descriptor.getBytes();
    ArrayList list = new ArrayList();
    InputStream bis = new ByteArrayInputStream(bytes);
    InputSource source = new InputSource(bis);
    factory = DocumentBuilderFactory.newDefaultInstance();
    // Keep external entities out of the parsed descriptor.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder = factory.newDocumentBuilder();
    document = builder.parse(source);
    return document;
  }

  /**
   * This method adds the WebSphere ids to the generic application.xml
   */
  protected void modifyGenericDescriptor() throws Exception
  {
    Document document = null;
    document = getGenericXmlDocument();
    if (document == null)
      return;
    Element appRoot = document.getDocumentElement();
    String rootTag = appRoot.getTagName();
    // Ids are added only under an "application" root. Any other document is re-serialized
    // unchanged.
    if ("application".equals(rootTag))
    {
        appRoot.setAttribute("id", "Application_ID");
        int webCount = 0;
        int ejbCount = 0;
        int javaCount = 0;
        NodeList modules = appRoot.getElementsByTagName("module");
        if (modules != null && modules.getLength() > 0)
        {
            // Each module kind is numbered from 1 in document order. For example, web, ejb, web
            // gives WebModule_1, EjbModule_1, WebModule_2. Web is checked before ejb and java, the
            // search covers all descendants, and a module of none of these kinds gets no id.
            for (int i = 0; i < modules.getLength(); i++)
            {
                Element module = (Element) modules.item(i);
                NodeList webList = module.getElementsByTagName("web");
                if (webList != null && webList.getLength() > 0)
                {
                    webCount++;
                    module.setAttribute("id", "WebModule_"+String.valueOf(webCount));
                }
                else
                {
                    NodeList ejbList = module.getElementsByTagName("ejb");
                    if (ejbList != null && ejbList.getLength() > 0)
                    {
                        ejbCount++;
                        module.setAttribute("id", "EjbModule_"+String.valueOf(ejbCount));
                    }
                    else
                    {
                        NodeList javaList = module.getElementsByTagName("java");
                        if (javaList != null && javaList.getLength() > 0)
                        {
                            javaCount++;
                            module.setAttribute("id", "JavaClientModule_"+String.valueOf(javaCount));
                        }
                    }
                }
            }
        }
    }
    // Now replace this document for the generic descriptor maintaining its order.
    AbstractDeploymentDescriptor descriptor =  toDescriptor(document, ddGeneric.getName());
    // The entry with the same name is replaced in place to keep list order. If no entry matches,
    // the new one is appended.
    boolean found = false;
    for (int i = 0; i < descriptors.size() && !found; i++)
    {
      AbstractDeploymentDescriptor listItem = (EarDeploymentDescriptor) descriptors.get(i);
      if (descriptor.getName().equals(listItem.getName()))
      {
        descriptors.set(i, descriptor);
        found = true;
      }
    }
    if (!found)
        descriptors.add(descriptor);
  }

  /**
   * This method controls the generation of WebSphere specific deployment
   * descriptors using the XML descriptor conversion utility methods.
   */
  private void generateDescriptors() throws Exception
  {
    // The generic descriptor must be modified first. It is read from index 0, while the WebSphere
    // descriptor is appended at the end of the list.
    modifyGenericDescriptor();
    generateWebSphereSpecificDescriptor();
  }

  /**
   * This method takes a list of generic deployment descriptors that must be
   * converted to the WebSphere specific deployment descriptors.
   * @param descriptors list of generic deployment descriptors to be converted to specific names
   */
  protected void generate(ArrayList descriptors) throws Exception
  {
    // The caller's list is used and changed directly, so the caller sees the replaced and added
    // descriptors.
    this.descriptors = descriptors;
    generateDescriptors();
  }

  /**
   * This method is provided for users to verify the deployment descriptors. It
   * may catch syntax errors in the descriptors.
   */
  public void verifyDeploymentDescriptors(MessageView msgView, MessageCategory messageCategory) throws Exception
  {
    int errors = 0;
    int warnings = 0;
    String format = null;
    String dateString = null;
    BuildMessage messages[] = null;

    // Medium date with long time, used to stamp the start of this verification run.
    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
    try
    {
      // A fresh report means only messages from this run are listed.
      this.report = new BuildReport();
      // Generate the WebSphere specific deployment descriptor in memory.
      msgView.addMessage(messageCategory, "");
      dateString = dateFormat.format(new Date());
      msgView.addMessage(messageCategory, Strings.format(WebSphereResources.getString(69), dateString));

      earConvert(false, true);

      // Check if there are any warnings or errors   and prepare messages for msg view.
      messages = this.report.getAllMessages();
      if (messages != null)
      {
        for (int i = 0; i < messages.length; i++)
        {
          if (messages[i].isError())
          {
              errors++;
              format = Strings.format(WebSphereResources.getString(67), messages[i].getMessage(), String.valueOf(messages[i].getLineNumber()));
              msgView.addMessage(messageCategory, format);
          }
          else if (messages[i].isWarning())
          {
              warnings++;
              msgView.addMessage(messageCategory, Strings.format(WebSphereResources.getString(87), messages[i].getMessage(), String.valueOf(messages[i].getLineNumber())));
          }
        }
      }

      // print "Generation complete: xx errors, yy warnings"
      msgView.addMessage(messageCategory, Strings.format(WebSphereResources.getString(68), String.valueOf(errors), String.valueOf(warnings)));
    }
    catch (Exception ex)
    {
      // Any failure is rethrown as an AssertionException that carries only the original message.
      throw new AssertionException(ex.getMessage());
    }
  }

  /**
   * Constructor.
   *
   * @param descriptors the ear deployment descriptors
   * @param node the ear group node
   * @param report the build report receiving messages
   */
  WebSphere40EarDescriptors(EarDeploymentDescriptor [] descriptors, EarGrpFileNode node, BuildReport report)
  {
    super(descriptors, node, report);

  }
}
