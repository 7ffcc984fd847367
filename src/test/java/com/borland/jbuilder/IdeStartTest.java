package com.borland.jbuilder;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class IdeStartTest extends TestCase
{
  public IdeStartTest(String name)
  {
    super(name);
  }

  public void testTextFileOpensInAnEditor() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File f = new File(System.getProperty("user.home"), "hello.txt");
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write("hello editor\n");
    w.close();
    final Url url = new Url(f);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(url, null, false);
      }
    });
    final Node node = browser.getActiveNode();
    assertEquals(url, ((com.borland.primetime.node.FileNode)node).getUrl());
    assertEquals("com.borland.primetime.viewer.TextNodeViewer", browser.getActiveViewer(node).getClass().getName());
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.closeNode(node);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }
}
