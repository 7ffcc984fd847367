package com.borland.jbuilder;

import com.borland.primetime.PrimeTime;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import junit.framework.TestCase;

/**
 * The OpenTools manifest that the build puts beside the IDE's classes lists each OpenTool of the
 * tree once, and each name in it is an OpenTool.
 */
public class OpenToolsManifestTest extends TestCase
{
  /** Started by DesignerManager itself, or test scaffolding of the platform. */
  private static final Set UNLISTED = new HashSet(Arrays.asList(new String[] {
      "com.borland.jbuilder.designer.DefaultDesigner",
      "com.borland.jbuilder.designer.dm.DmDesignerLauncher",
      "com.borland.jbuilder.designer.menu.MenuDesigner",
      "com.borland.jbuilder.designer.ui.UIDesigner",
      "com.borland.jbuilder.designer.ui.BorderLayoutAssistant",
      "com.borland.jbuilder.designer.ui.CardLayoutAssistant",
      "com.borland.jbuilder.designer.ui.FlowLayoutAssistant",
      "com.borland.jbuilder.designer.ui.GridBagLayoutAssistant",
      "com.borland.jbuilder.designer.ui.GridLayoutAssistant",
      "com.borland.jbuilder.designer.ui.NullLayoutAssistant",
      "com.borland.jbuilder.designer.ui.PaneLayoutAssistant",
      "com.borland.jbuilder.designer.ui.SplitPaneLayoutAssistant",
      "com.borland.jbuilder.designer.ui.TabbedPaneLayoutAssistant",
      "com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant",
      "com.borland.jbuilder.designer.ui.ViewPortLayoutAssistant",
      "com.borland.jbuilder.designer.ui.XYLayoutAssistant",
      "com.borland.primetime.ide.test.TestNodeViewerFactory"}));

  public OpenToolsManifestTest(String name)
  {
    super(name);
  }

  public void testEachOpenToolIsListedOnce() throws Exception
  {
    File classes = new File(PrimeTime.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    FileInputStream in = new FileInputStream(classes.getPath() + ".opentools");
    Attributes attributes = new Manifest(in).getMainAttributes();
    in.close();
    Set listed = new HashSet();
    for (Iterator i = attributes.keySet().iterator(); i.hasNext(); ) {
      String key = i.next().toString();
      if (key.startsWith("OpenTools-")) {
        for (StringTokenizer t = new StringTokenizer(attributes.getValue(key)); t.hasMoreTokens(); ) {
          String name = t.nextToken();
          assertTrue(name + " listed twice", listed.add(name));
          assertTrue(name + " in " + key + " has no initOpenTool", isOpenTool(Class.forName(name, false, getClass().getClassLoader())));
        }
      }
    }
    List missing = new ArrayList();
    collect(classes, "", listed, missing);
    assertEquals("OpenTools missing from the manifest", "[]", missing.toString());
  }

  private void collect(File dir, String prefix, Set listed, List missing)
  {
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      String name = files[i].getName();
      if (files[i].isDirectory())
        collect(files[i], prefix + name + ".", listed, missing);
      else if (name.endsWith(".class") && name.indexOf('$') < 0 && !prefix.startsWith("javax.")) {
        String className = prefix + name.substring(0, name.length() - 6);
        try {
          if (isOpenTool(Class.forName(className, false, getClass().getClassLoader()))
              && !listed.contains(className) && !UNLISTED.contains(className))
            missing.add(className);
        }
        catch (Throwable ex) {
          // a class that does not link here is no OpenTool this test can see
        }
      }
    }
  }

  private static boolean isOpenTool(Class c)
  {
    try {
      Method m = c.getDeclaredMethod("initOpenTool", new Class[] {Byte.TYPE, Byte.TYPE});
      return Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers());
    }
    catch (NoSuchMethodException ex) {
      return false;
    }
  }
}
