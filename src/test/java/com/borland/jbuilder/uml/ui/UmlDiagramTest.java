package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.uml.UmlNodeViewer;
import com.borland.jbuilder.uml.UmlPackageViewer;
import com.borland.jbuilder.uml.UmlPrint;
import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.printer.EditorPagePrinter;
import com.borland.primetime.printer.EditorPrintDialog;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The UML class and package diagrams that the UML tab shows for a made project, their export to
 * PNG and XMI, and their printing.
 */
public class UmlDiagramTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;
  private Node node;

  public UmlDiagramTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("uml");
    // Circle has every relationship the diagram places around a class: superclass Shape, interface
    // Drawable, Canvas used as a parameter, a Color field as association, and Ring as subclass.
    // radius has a getter and a setter.
    ProjectTestSupport.write(dir, "src/com/acme/shapes/Circle.java", "package com.acme.shapes;\n\n"
        + "import com.acme.gfx.*;\nimport java.awt.Color;\n\n"
        + "public class Circle extends Shape implements Drawable {\n"
        + "  private double radius;\n  public Color color;\n"
        + "  public Circle(double r) { radius = r; }\n"
        + "  public double getRadius() { return radius; }\n"
        + "  public void setRadius(double r) { radius = r; }\n"
        + "  public void draw(Canvas c) {}\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/shapes/Shape.java", "package com.acme.shapes;\npublic abstract class Shape {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/shapes/Ring.java", "package com.acme.shapes;\npublic class Ring extends Circle {\n"
        + "  public Ring() { super(1); }\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/gfx/Drawable.java", "package com.acme.gfx;\npublic interface Drawable {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/gfx/Canvas.java", "package com.acme.gfx;\npublic class Canvas {}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    // Makes the project so class files exist, for example the Canvas.class used in the model rules
    // test.
    WizardDriver.make();
  }

  protected void tearDown() throws Exception
  {
    // Closes the project so the next test opens its own.
    ProjectTestSupport.close(browser, project);
  }

  /** Opens the node in the browser, selects its UML tab and gives the diagram it shows. */
  private UmlRootPane umlTab(final Node node, final Class type) throws Exception
  {
    final UmlRootPane[] pane = new UmlRootPane[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          NodeViewer viewer = browser.getViewerOfType(node, type);
          browser.setActiveViewer(node, viewer, true);
          // The two viewer types give their root pane through different classes.
          pane[0] = viewer instanceof UmlNodeViewer ? ((UmlNodeViewer)viewer).getRootPane() : ((UmlPackageViewer)viewer).getRootPane();
          // Validates so the components are laid out before their offsets and sizes are read.
          browser.validate();
        }
        catch (Exception ex) {
          // Runnable.run cannot throw checked exceptions, so they are wrapped.
          throw new RuntimeException(ex);
        }
      }
    });
    return pane[0];
  }

  private UmlRootPane circleTab() throws Exception
  {
    node = project.getNode(new Url(new File(dir, "src/com/acme/shapes/Circle.java")));
    return umlTab(node, UmlNodeViewer.class);
  }

  /** The short names of the model objects that the shown UML components of that class stand for. */
  private static List shown(Container c, Class type)
  {
    List names = new ArrayList();
    ArrayList components = UmlComponent.findUmlComponents(c);
    for (int i = 0; i < components.size(); i++) {
      UmlComponent comp = (UmlComponent)components.get(i);
      // Components without a model object are skipped.
      if (type.isInstance(comp) && comp.getUmlObject() != null)
        names.add(UmlComponent.shorten(comp.getUmlObject().getName()));
    }
    return names;
  }

  private static UmlComponent find(Container c, String name)
  {
    ArrayList components = UmlComponent.findUmlComponents(c);
    for (int i = 0; i < components.size(); i++) {
      UmlComponent comp = (UmlComponent)components.get(i);
      // Only class components match; null when none has that full name.
      if (comp instanceof UmlClassComponent && comp.getUmlObject().getName().equals(name))
        return comp;
    }
    return null;
  }

  private static List texts(Element parent, String tag)
  {
    List texts = new ArrayList();
    NodeList list = parent.getElementsByTagName(tag);
    for (int i = 0; i < list.getLength(); i++)
      texts.add(text(list.item(i)));
    return texts;
  }

  /**
   * Right-clicks the diagram, chooses the item of that text in its context menu and picks that file
   * in the chooser it opens.
   */
  private void choose(final UmlDiagramPanel panel, final String item, final File file) throws Exception
  {
    final AbstractButton[] button = new AbstractButton[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // A button-3 press flagged as popup trigger at (2,2) opens the context menu. The popup is
        // then the first element of the selected menu path.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3));
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        button[0] = IdeTestSupport.findButton((JPopupMenu)shown[0], item);
        assertNotNull(item, button[0]);
      }
    });
    // Clicked later, not waited for, because the item opens a modal chooser that would block the
    // event thread call until it closes.
    UiTestSupport.later(new Runnable() {
      public void run() {
        button[0].doClick();
      }
    });
    final UrlChooser chooser = (UrlChooser)UiTestSupport.waitForWindow(UrlChooser.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        chooser.closeChooser(new Url[] {new Url(file)});
      }
    });
    // Waits for the chooser to close so the action has received the file before the test checks
    // for it.
    UiTestSupport.waitForClose(chooser);
  }

  private static String text(org.w3c.dom.Node node)
  {
    // An element without a child gives "".
    return node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue();
  }

  /** The XMI document, checked for references that name no element. */
  private static Document xmi(File file) throws Exception
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    NodeList all = doc.getElementsByTagName("*");
    Set ids = new HashSet();
    List refs = new ArrayList();
    for (int i = 0; i < all.getLength(); i++) {
      Element e = (Element)all.item(i);
      // Every xmi.id must be unique; add returns false on a duplicate.
      if (e.hasAttribute("xmi.id"))
        assertTrue(ids.add(e.getAttribute("xmi.id")));
      if (e.hasAttribute("xmi.idref"))
        refs.add(e.getAttribute("xmi.idref"));
    }
    // Every xmi.idref must name an xmi.id in the same document.
    assertTrue(refs + " in " + ids, ids.containsAll(refs));
    return doc;
  }

  public void testClassDiagramAndItsExports() throws Exception
  {
    UmlRootPane pane = circleTab();
    Container content = pane.getContentPane();
    // the class in the middle with its members; the accessors of radius show it as a property
    assertEquals("[color, radius]", shown(content, UmlFieldComponent.class).toString());
    assertEquals("[Circle, draw]", shown(content, UmlOperationComponent.class).toString());
    assertEquals("[Shape, Canvas, Circle, Color, Ring]", shown(content, UmlClassComponent.class).toString());
    assertEquals("[Drawable]", shown(content, UmlInterfaceComponent.class).toString());
    UmlComponent center = find(content, "com.acme.shapes.Circle");
    UmlComponent superclass = find(content, "com.acme.shapes.Shape");
    UmlComponent used = find(content, "com.acme.gfx.Canvas");
    UmlComponent associated = find(content, "java.awt.Color");
    UmlComponent subclass = find(content, "com.acme.shapes.Ring");
    // supertypes above, subclasses below, the classes it depends on at its left, its associations
    // at its right
    assertTrue(superclass.getAbsoluteOffset().y + superclass.getHeight() < center.getAbsoluteOffset().y);
    assertTrue(subclass.getAbsoluteOffset().y > center.getAbsoluteOffset().y + center.getHeight());
    assertTrue(used.getAbsoluteOffset().x + used.getWidth() < center.getAbsoluteOffset().x);
    assertTrue(associated.getAbsoluteOffset().x > center.getAbsoluteOffset().x + center.getWidth());

    // Save Diagram in the diagram's menu: the file chosen gets the .png extension, and the image,
    // made on its own thread, covers the diagram and shows its classes' colours.
    final UmlDiagramPanel panel = (UmlDiagramPanel)pane.getGlassPane();
    // Given without an extension, and expected back as circle.png.
    choose(panel, "Save Diagram...", new File(dir, "circle"));
    File png = new File(dir, "circle.png");
    // the image thread is done once the file is whole
    for (java.util.Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext(); ) {
      Thread t = (Thread)it.next();
      if (t instanceof UmlDiagramPanel.CreateImageThread)
        t.join(10000);
    }
    BufferedImage image = null;
    // Retries up to 100 times at 100 ms, about 10 seconds in all. ImageIO.read gives null for a
    // file it cannot read yet, which keeps the loop going.
    for (int i = 0; i < 100 && image == null; i++) {
      Thread.sleep(100);
      try {
        image = ImageIO.read(png);
      }
      catch (java.io.IOException ex) {
        // not written yet
      }
    }
    Rectangle region = UmlComponent.getEnclosingRectangle(content);
    // The image is exactly the enclosing rectangle of all diagram components.
    assertEquals(region.width, image.getWidth());
    assertEquals(region.height, image.getHeight());
    Set colours = new HashSet();
    for (int y = 0; y < image.getHeight(); y++)
      for (int x = 0; x < image.getWidth(); x++)
        colours.add(new Integer(image.getRGB(x, y) & 0xffffff));
    assertTrue(colours.contains(new Integer(UmlPropertyGroup.BACKGROUND_COLOR_CLASS.getColor().getRGB() & 0xffffff)));
    assertTrue(colours.contains(new Integer(UmlPropertyGroup.BACKGROUND_COLOR_INTERFACE.getColor().getRGB() & 0xffffff)));

    // Export Diagram in the diagram's menu, which the IDE started with jbuilder.uml.export.menu=1
    // shows, as XMI: the classes with their features, and the relationships between them.
    choose(panel, "Export Diagram...", new File(dir, "circle.txt"));
    Element root = xmi(new File(dir, "circle.txt.xmi")).getDocumentElement();
    assertEquals("Circle.java", text(((Element)root.getElementsByTagName("Model_Management.Model").item(0))
        .getElementsByTagName("Foundation.Core.ModelElement.name").item(0)));
    NodeList classes = root.getElementsByTagName("Foundation.Core.Class");
    // The first Class element lists its name, then its features in document order, with each
    // operation's parameter after it: the constructor Circle with r, draw with c.
    assertEquals("[com.acme.shapes.Circle, color, Circle, r, draw, c, radius]",
        texts((Element)classes.item(0), "Foundation.Core.ModelElement.name").toString());
    assertEquals(6, classes.getLength());
    assertEquals(3, root.getElementsByTagName("Foundation.Core.Generalization").getLength());
    assertEquals(1, root.getElementsByTagName("Foundation.Core.Dependency").getLength());
    assertEquals(1, root.getElementsByTagName("Foundation.Core.Association.connection").getLength());
  }

  public void testPackageDiagram() throws Exception
  {
    UmlRootPane pane = umlTab(new PackageNode(project, project, "com.acme.shapes"), UmlPackageViewer.class);
    // the package with its classes, and the packages holding the classes they use
    assertEquals("[gfx, Canvas, Drawable, shapes, Circle, Ring, Shape, awt, Color, lang, Object]",
        shown(pane.getContentPane(), UmlTextComponent.class).toString());
    // the used packages on both sides of it, balanced by their classes
    UmlLines[] lines = pane.getUmlLines();
    assertEquals("com.acme.shapes", lines[0].getCenterComponent().getUmlObject().getName());
    List sides = new ArrayList();
    for (int i = 0; i < lines.length; i++)
      for (int j = 0; j < lines[i].getDependencies().size(); j++)
        sides.add(i + " " + ((UmlComponent)((List)lines[i].getDependencies().get(j)).get(0)).getUmlObject().getName());
    assertEquals("[0 com.acme.gfx, 1 java.awt, 1 java.lang]", sides.toString());

    File file = new File(dir, "shapes.xmi");
    new XmiExporter(pane).generate(new java.io.FileOutputStream(file));
    Element root = xmi(file).getDocumentElement();
    // Four packages: shapes and the three it uses, with one dependency to each.
    assertEquals(4, root.getElementsByTagName("Foundation.Core.Package").getLength());
    assertEquals(3, root.getElementsByTagName("Foundation.Core.Dependency").getLength());
  }

  public void testPrintingLaysTheDiagramOutOnPages() throws Exception
  {
    final UmlRootPane pane = circleTab();
    UiTestSupport.later(new Runnable() {
      public void run() {
        new UmlPrint(new Context(browser, node), pane);
      }
    });
    EditorPrintDialog dialog = (EditorPrintDialog)UiTestSupport.waitForWindow(EditorPrintDialog.class);
    try {
      // The page printer the dialog's Print button hands to the printer job, on a small page.
      Method method = dialog.getClass().getDeclaredMethod("getPagePrinter", new Class[] {PageFormat.class});
      method.setAccessible(true);
      Paper paper = new Paper();
      paper.setSize(400, 300);
      paper.setImageableArea(20, 20, 202, 160);
      PageFormat format = new PageFormat();
      format.setPaper(paper);
      EditorPagePrinter printer = (EditorPagePrinter)method.invoke(dialog, new Object[] {format});
      // With the header off, the page count depends on the diagram alone.
      printer.setHeaderEnabled(false);
      // the diagram at 70% of its size, on pages 200 points wide and 140 high
      Rectangle region = UmlComponent.getEnclosingRectangle(pane.getContentPane());
      // For example, a diagram 500 wide is 350 points at 70%, and ceil(350 / 200) gives 2 pages
      // across.
      int across = (int)Math.ceil(region.width * 0.7 / 200);
      int down = (int)Math.ceil(region.height * 0.7 / 140);
      // More than one page, so the split across pages is exercised.
      assertTrue(across * down > 1);
      assertEquals(across * down, printer.calculateNumberOfPages());
      BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      for (int i = 0; i < across * down; i++)
        assertEquals(Printable.PAGE_EXISTS, printer.print(image.createGraphics(), format, i));
      // The index one past the last page must give NO_SUCH_PAGE.
      assertEquals(Printable.NO_SUCH_PAGE, printer.print(image.createGraphics(), format, across * down));
      // printing leaves the diagram's background opaque again
      assertTrue(UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(node));
    }
    finally {
      // Cancel in finally so the dialog is never left open for later tests.
      UiTestSupport.click(dialog, "Cancel");
      UiTestSupport.waitForClose(dialog);
    }
  }

  public void testRulesOfTheModelAndOfTheDiagramsActions() throws Exception
  {
    UmlRootPane pane = circleTab();
    UmlModel model = pane.getModel();
    UmlMetaClass circle = (UmlMetaClass)find(pane.getContentPane(), "com.acme.shapes.Circle").getUmlObject();
    UmlMetaClass canvas = model.findClass("com.acme.gfx.Canvas");
    // a file's class name follows from the path it lies on
    assertEquals("com.acme.shapes.Circle", UmlModel.getClassName(node));
    File classFile = new File(dir, "classes/com/acme/gfx/Canvas.class");
    assertEquals("com.acme.gfx.Canvas", UmlModel.getClassName(project, new Url(classFile)));
    // A file under "Generated Source" in the output directory takes its package from the path
    // below that directory.
    File generated = ProjectTestSupport.write(dir, "classes/Generated Source/com/acme/Gen.java", "package com.acme;\nclass Gen {}\n");
    assertEquals("com.acme.Gen", UmlModel.getClassName(project, new Url(generated)));
    File loose = ProjectTestSupport.write(dir, "other/Loose.java", "class Loose {}\n");
    // A file outside the project's source and output paths has no class name.
    assertNull(UmlModel.getClassName(project, new Url(loose)));

    // the project's class filters hide whole names while the diagram has them on
    UmlPropertyGroup.CLASS_FILTERS.setValues(project, new String[] {"com.acme.gfx.Canvas", "*Ring"});
    // With the diagram's local switch off, the project's filters hide nothing.
    UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.setBoolean(node, false);
    assertTrue(!model.isFiltered(canvas));
    UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.setBoolean(node, true);
    assertTrue(model.isFiltered(canvas));
    assertTrue(model.isFiltered(model.findClass("com.acme.shapes.Ring")));
    assertTrue(!model.isFiltered(circle));

    // Rename and Move in the diagram's menu: a class of the project's sources can be renamed and
    // moved, its members and its package renamed; a library class stays.
    assertTrue(UmlManager.canMove(circle));
    assertTrue(UmlManager.canRename(circle));
    assertTrue(UmlManager.canRename(circle.getFields()[0]));
    assertTrue(UmlManager.canRename(circle.getPackage()));
    UmlMetaClass library = model.findClass("java.awt.Color");
    assertTrue(!UmlManager.canMove(library) && !UmlManager.canRename(library));
  }
}
