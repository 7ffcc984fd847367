package com.borland.jbuilder.xml;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;


import junit.framework.TestCase;

/**
 * The XML options page (XmlPropertyGroup's, registered in the Pro edition): what it stores is
 * what the XML file nodes and the transform trace read.
 */
public class XmlConfigPropertyPageTest extends TestCase
{
  public XmlConfigPropertyPageTest(String name)
  {
    super(name);
  }

  public void testOptionsReachTheXmlNodes() throws Exception
  {
    IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("xmloptions");
    File file = ProjectTestSupport.write(dir, "a.xml", "<a/>");
    XMLFileNode node = (XMLFileNode)Project.getProject(new Url(new File(dir, "p.jpx"))).getNode(new Url(file));
    final XmlConfigPropertyPage page = new XmlConfigPropertyPage();
    try {
      // The page's components are read and clicked on the event thread.
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          page.readProperties();
          // the defaults: default stylesheet on, browser view and traces off
          assertTrue(IdeTestSupport.findButton(page, ResourceStrings.getString(0)).isSelected());
          // Each click flips one option away from its default; the asserts after the run say which
          // option each button is.
          IdeTestSupport.findButton(page, ResourceStrings.getString(0)).doClick();
          IdeTestSupport.findButton(page, ResourceStrings.getString(2)).doClick();
          IdeTestSupport.findButton(page, ResourceStrings.getString(17)).doClick();
          // Writing the page sets the global properties that the node and the trace settings read
          // below.
          page.writeProperties();
        }
      });
      assertTrue(!node.isDefaultStyleEnabled());
      assertTrue(node.isBrowserViewEnabled());
      assertEquals("true", XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.getValue());
      assertEquals("false", XmlPropertyGroup.CONTEXT_TRACE_ELEMENT.getValue());
    }
    finally {
      XmlPropertyGroup.CONTEXT_APPLY_DEFAULT_STYLE.setValue("true");
      XmlPropertyGroup.CONTEXT_ENABLE_BROWSER_VIEW.setValue("false");
      XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.setValue("false");
    }
  }
}
