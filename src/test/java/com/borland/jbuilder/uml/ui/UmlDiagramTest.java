package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.uml.UmlNodeViewerFactory;
import com.borland.jbuilder.uml.UmlPackageViewerFactory;
import com.borland.jbuilder.uml.UmlPrint;
import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.model.UmlAbstractClass;
import com.borland.jbuilder.uml.model.UmlClass;
import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlInterface;
import com.borland.jbuilder.uml.model.UmlMetaAssociation;
import com.borland.jbuilder.uml.model.UmlMetaDependency;
import com.borland.jbuilder.uml.model.UmlMetaGeneralization;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.printer.EditorPagePrinter;
import com.borland.primetime.printer.EditorPrintDialog;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The UML class and package diagrams, their export to PNG and XMI, and their printing. The
 * viewers build their model from the project's compiled classes, which the edition check and the
 * empty class path keep from them here: the diagrams are built from a model made of the sources
 * through the model's own classes, as the viewers would make it.
 */
public class UmlDiagramTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;
  private FileNode node;
  private UmlModel model;
  private UmlClass circle;
  private JFrame frame;

  public UmlDiagramTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("uml");
    ProjectTestSupport.write(dir, "src/com/acme/shapes/Circle.java", "package com.acme.shapes;\n\n"
        + "import com.acme.gfx.*;\n\n"
        + "public class Circle extends Shape implements Drawable {\n"
        + "  private double radius;\n  public String label;\n"
        + "  public Circle(double r) { radius = r; }\n"
        + "  public double getRadius() { return radius; }\n"
        + "  public void setRadius(double r) { radius = r; }\n"
        + "  public void draw(Canvas c) {}\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/shapes/Shape.java", "package com.acme.shapes;\npublic abstract class Shape {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/gfx/Drawable.java", "package com.acme.gfx;\npublic interface Drawable {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/gfx/Canvas.java", "package com.acme.gfx;\npublic class Canvas {}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    node = project.getNode(new Url(new File(dir, "src/com/acme/shapes/Circle.java")));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });

    // The model of Circle.java: its class with the members read from its source, and the classes
    // it relates to, grouped in the packages the repository knows from the source path.
    Repository repository = project.getRepository();
    model = new UmlModel(node, null);
    UmlPackage shapes = model.getPackage(repository.getPackageEntry("com.acme.shapes"));
    UmlPackage gfx = model.getPackage(repository.getPackageEntry("com.acme.gfx"));
    circle = new UmlClass(shapes, "com.acme.shapes.Circle", Modifier.PUBLIC);
    UmlAbstractClass shape = new UmlAbstractClass(shapes, "com.acme.shapes.Shape", Modifier.PUBLIC | Modifier.ABSTRACT);
    UmlInterface drawable = new UmlInterface(gfx, "com.acme.gfx.Drawable", Modifier.PUBLIC | Modifier.INTERFACE);
    UmlClass canvas = new UmlClass(gfx, "com.acme.gfx.Canvas", Modifier.PUBLIC);
    UmlClass ring = new UmlClass(shapes, "com.acme.shapes.Ring", Modifier.PUBLIC);
    UmlClass color = new UmlClass(gfx, "com.acme.gfx.Color", Modifier.PUBLIC);
    UmlObject[] objects = {shapes, gfx, circle, shape, drawable, canvas, ring, color};
    for (int i = 0; i < objects.length; i++)
      model.add(objects[i]);
    circle.setSuperClass(shape);
    circle.addInterface(drawable);
    circle.addDependency(canvas);
    circle.addExtendingClass(ring);
    circle.addAssociation(color);
    SourceInfo.Class source = UmlManager.getSourceInfo(node).getClasses()[0];
    for (int i = 0; i < source.getFields().length; i++)
      new UmlField(model, circle, source.getFields()[i], null);
    for (int i = 0; i < source.getMethods().length; i++)
      new UmlOperation(model, circle, source.getMethods()[i], null);
    circle.findProperties();
    model.add(new UmlMetaGeneralization(circle, shape, true));
    model.add(new UmlMetaGeneralization(circle, drawable, true));
    model.add(new UmlMetaDependency(circle, canvas, true));
    model.add(new UmlMetaGeneralization(ring, circle, false));
    model.add(new UmlMetaAssociation(circle, color, true));
  }

  protected void tearDown() throws Exception
  {
    if (frame != null)
      frame.dispose();
    ProjectTestSupport.close(browser, project);
  }

  /** Shows the diagram in a scroll pane, as the viewer does, so it is laid out and painted. */
  private void show(final UmlRootPane pane) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        frame = new JFrame();
        frame.getContentPane().add(new JScrollPane(pane));
        frame.setSize(900, 700);
        frame.setVisible(true);
        frame.validate();
      }
    });
  }

  /** The short names of the model objects that the shown UML components of that class stand for. */
  private static List shown(Container c, Class type)
  {
    List names = new ArrayList();
    ArrayList components = UmlComponent.findUmlComponents(c);
    for (int i = 0; i < components.size(); i++) {
      UmlComponent comp = (UmlComponent)components.get(i);
      if (type.isInstance(comp) && comp.getUmlObject() != null)
        names.add(UmlComponent.shorten(comp.getUmlObject().getName()));
    }
    return names;
  }

  private static UmlComponent find(Container c, Class type, String name)
  {
    ArrayList components = UmlComponent.findUmlComponents(c);
    for (int i = 0; i < components.size(); i++) {
      UmlComponent comp = (UmlComponent)components.get(i);
      if (type.isInstance(comp) && comp.getUmlObject() != null && comp.getUmlObject().getName().equals(name))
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

  /** Runs the diagram's menu action and picks that file in the chooser it opens. */
  private void choose(final com.borland.jbuilder.ide.JBuilderBrowserAction action, final File file) throws Exception
  {
    UiTestSupport.later(new Runnable() {
      public void run() {
        action.actionPerformed(browser);
      }
    });
    final UrlChooser chooser = (UrlChooser)UiTestSupport.waitForWindow(UrlChooser.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        chooser.closeChooser(new Url[] {new Url(file)});
      }
    });
    UiTestSupport.waitForClose(chooser);
  }

  private static String text(org.w3c.dom.Node node)
  {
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
      if (e.hasAttribute("xmi.id"))
        assertTrue(ids.add(e.getAttribute("xmi.id")));
      if (e.hasAttribute("xmi.idref"))
        refs.add(e.getAttribute("xmi.idref"));
    }
    assertTrue(refs + " in " + ids, ids.containsAll(refs));
    return doc;
  }

  public void testClassDiagramAndItsExports() throws Exception
  {
    // The UML tab is offered by the Enterprise edition only.
    assertNull(new UmlNodeViewerFactory().createNodeViewer(new Context(browser, node)));
    // the model names the classes of the file from its source
    assertEquals("[com.acme.shapes.Circle]", java.util.Arrays.asList(model.getClassNames()).toString());

    final UmlCombinedRootPane pane = new UmlCombinedRootPane(node, model, circle, true);
    show(pane);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        pane.doLoad();
        frame.validate();
      }
    });
    Container content = pane.getContentPane();
    // the class in the middle with its members; the accessors of radius show it as a property
    assertEquals("[label, radius]", shown(content, UmlFieldComponent.class).toString());
    assertEquals("[Circle, draw]", shown(content, UmlOperationComponent.class).toString());
    assertEquals("[Shape, Canvas, Circle, Color, Ring]", shown(content, UmlClassComponent.class).toString());
    assertEquals("[Drawable]", shown(content, UmlInterfaceComponent.class).toString());
    UmlComponent center = find(content, UmlClassComponent.class, "com.acme.shapes.Circle");
    UmlComponent superclass = find(content, UmlClassComponent.class, "com.acme.shapes.Shape");
    UmlComponent used = find(content, UmlClassComponent.class, "com.acme.gfx.Canvas");
    UmlComponent associated = find(content, UmlClassComponent.class, "com.acme.gfx.Color");
    UmlComponent subclass = find(content, UmlClassComponent.class, "com.acme.shapes.Ring");
    UmlComponent.findUmlComponents(content);
    // supertypes above, subclasses below, the classes it depends on at its left, its associations
    // at its right
    assertTrue(superclass.getAbsoluteOffset().y + superclass.getHeight() < center.getAbsoluteOffset().y);
    assertTrue(subclass.getAbsoluteOffset().y > center.getAbsoluteOffset().y + center.getHeight());
    assertTrue(used.getAbsoluteOffset().x + used.getWidth() < center.getAbsoluteOffset().x);
    assertTrue(associated.getAbsoluteOffset().x > center.getAbsoluteOffset().x + center.getWidth());

    // Save Diagram in the diagram's menu: the file chosen gets the .png extension, and the image,
    // made on its own thread, covers the diagram and shows its classes' colours.
    final UmlDiagramPanel panel = (UmlDiagramPanel)pane.getGlassPane();
    choose(new YClosure6(panel, 2, "", '\0', "", null), new File(dir, "circle"));
    File png = new File(dir, "circle.png");
    // the image thread is done once the file is whole
    for (java.util.Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext(); ) {
      Thread t = (Thread)it.next();
      if (t instanceof UmlDiagramPanel.CreateImageThread)
        t.join(10000);
    }
    BufferedImage image = null;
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
    assertEquals(region.width, image.getWidth());
    assertEquals(region.height, image.getHeight());
    Set colours = new HashSet();
    for (int y = 0; y < image.getHeight(); y++)
      for (int x = 0; x < image.getWidth(); x++)
        colours.add(new Integer(image.getRGB(x, y) & 0xffffff));
    assertTrue(colours.contains(new Integer(UmlPropertyGroup.BACKGROUND_COLOR_CLASS.getColor().getRGB() & 0xffffff)));
    assertTrue(colours.contains(new Integer(UmlPropertyGroup.BACKGROUND_COLOR_INTERFACE.getColor().getRGB() & 0xffffff)));

    // Export to XMI: the classes with their features, and the relationships between them.
    choose(new UmlDiagramPanel$5(panel, 2, "", '\0', "", null), new File(dir, "circle.txt"));
    File file = new File(dir, "circle.txt.xmi");
    Element root = xmi(file).getDocumentElement();
    assertEquals("Circle.java", text(((Element)root.getElementsByTagName("Model_Management.Model").item(0))
        .getElementsByTagName("Foundation.Core.ModelElement.name").item(0)));
    NodeList classes = root.getElementsByTagName("Foundation.Core.Class");
    assertEquals(6, classes.getLength());
    Element first = (Element)classes.item(0);
    assertEquals("[com.acme.shapes.Circle, label, Circle, r, draw, c, radius]",
        texts(first, "Foundation.Core.ModelElement.name").toString());
    assertEquals("true", ((Element)((Element)classes.item(2)).getElementsByTagName("Foundation.Core.GeneralizableElement.isAbstract")
        .item(0)).getAttribute("xmi.value"));
    assertEquals(3, root.getElementsByTagName("Foundation.Core.Generalization").getLength());
    assertEquals(1, root.getElementsByTagName("Foundation.Core.Dependency").getLength());
    assertEquals(1, root.getElementsByTagName("Foundation.Core.Association.connection").getLength());
  }

  public void testPackageDiagramBelowTheEditionCheck() throws Exception
  {
    Repository repository = project.getRepository();
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\npublic class Main {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/Util.java", "package com.acme.util;\npublic class Util {}\n");
    PackageNode packageNode = new PackageNode(project, project, "com.acme.shapes");
    assertNull(new UmlPackageViewerFactory().createNodeViewer(new Context(browser, packageNode)));

    UmlPackage shapes = circle.getPackage();
    UmlPackage app = model.getPackage(repository.getPackageEntry("com.acme.app"));
    UmlPackage util = model.getPackage(repository.getPackageEntry("com.acme.util"));
    UmlClass main = new UmlClass(app, "com.acme.app.Main", Modifier.PUBLIC);
    UmlClass helper = new UmlClass(util, "com.acme.util.Util", Modifier.PUBLIC);
    model.add(app);
    model.add(util);
    shapes.addMember(circle);
    shapes.addDependency(circle.getDependencies()[0]);
    shapes.addDependency(helper);
    shapes.addReverseDependency(main);
    shapes.addReverseDependency(helper);
    // one dependency a package: used, using, or both ways
    model.addPackageDependencies(shapes);
    UmlObject[] dependencies = model.getObjects(101);
    List edges = new ArrayList();
    for (int i = 0; i < dependencies.length; i++) {
      UmlMetaRelationship edge = (UmlMetaRelationship)dependencies[i];
      if (edge.getSource().isPackage())
        edges.add(edge.getSource().getName() + (edge.isTwoWay() ? "<->" : "->") + edge.getTarget().getName());
    }
    java.util.Collections.sort(edges);
    assertEquals("[com.acme.app->com.acme.shapes, com.acme.shapes->com.acme.gfx, com.acme.shapes<->com.acme.util]", edges.toString());
    assertEquals(1, util.getMembers().length);

    // The diagram's lines place the related packages; the Enterprise edition shows them.
    UmlPackageRootPane pane = new UmlPackageRootPane(packageNode, model, shapes);
    assertEquals(0, pane.getContentPane().getComponentCount());
    UmlLines[] lines = pane.getUmlLines();
    assertEquals(2, lines.length);
    assertSame(shapes, lines[0].getCenterComponent().getUmlObject());
    List upper = new ArrayList();
    List lower = new ArrayList();
    for (int i = 0; i < lines[0].getDependencies().size(); i++)
      upper.add(((UmlComponent)((List)lines[0].getDependencies().get(i)).get(0)).getUmlObject().getName());
    for (int i = 0; i < lines[1].getDependencies().size(); i++)
      lower.add(((UmlComponent)((List)lines[1].getDependencies().get(i)).get(0)).getUmlObject().getName());
    // packages using it first, then the two-way ones, then those it uses; balanced by their classes
    assertEquals("[com.acme.app, com.acme.gfx]", upper.toString());
    assertEquals("[com.acme.util]", lower.toString());

    File file = new File(dir, "shapes.xmi");
    new XmiExporter(pane).generate(new java.io.FileOutputStream(file));
    Element root = xmi(file).getDocumentElement();
    assertEquals(4, root.getElementsByTagName("Foundation.Core.Package").getLength());
    assertEquals("[com.acme.shapes.Circle]", texts((Element)root.getElementsByTagName("Foundation.Core.Class").item(0),
        "Foundation.Core.ModelElement.name").subList(0, 1).toString());
    // the two-way dependency is written both ways
    assertEquals(4, root.getElementsByTagName("Foundation.Core.Dependency").getLength());
  }

  public void testPrintingLaysTheDiagramOutOnPages() throws Exception
  {
    final UmlCombinedRootPane pane = new UmlCombinedRootPane(node, model, circle, true);
    show(pane);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        pane.doLoad();
        frame.validate();
      }
    });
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
      printer.setHeaderEnabled(false);
      // the diagram at 70% of its size, on pages 200 points wide and 140 high
      Rectangle region = UmlComponent.getEnclosingRectangle(pane.getContentPane());
      int across = (int)Math.ceil(region.width * 0.7 / 200);
      int down = (int)Math.ceil(region.height * 0.7 / 140);
      assertTrue(across * down > 1);
      assertEquals(across * down, printer.calculateNumberOfPages());
      BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      for (int i = 0; i < across * down; i++)
        assertEquals(Printable.PAGE_EXISTS, printer.print(image.createGraphics(), format, i));
      assertEquals(Printable.NO_SUCH_PAGE, printer.print(image.createGraphics(), format, across * down));
      // printing leaves the diagram's background opaque again
      assertTrue(UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(node));
    }
    finally {
      UiTestSupport.click(dialog, "Cancel");
      UiTestSupport.waitForClose(dialog);
    }
  }

  public void testRulesOfTheModelAndOfTheDiagramsActions() throws Exception
  {
    // a file's class name follows from the path it lies on
    assertEquals("com.acme.shapes.Circle", UmlModel.getClassName(node));
    File classFile = ProjectTestSupport.write(dir, "classes/com/acme/gfx/Canvas.class", "");
    assertEquals("com.acme.gfx.Canvas", UmlModel.getClassName(project, new Url(classFile)));
    File generated = ProjectTestSupport.write(dir, "classes/Generated Source/com/acme/Gen.java", "package com.acme;\nclass Gen {}\n");
    assertEquals("com.acme.Gen", UmlModel.getClassName(project, new Url(generated)));
    File loose = ProjectTestSupport.write(dir, "other/Loose.java", "class Loose {}\n");
    assertNull(UmlModel.getClassName(project, new Url(loose)));

    // the project's class filters hide whole names while the diagram has them on
    UmlClass canvas = (UmlClass)circle.getDependencies()[0];
    UmlClass event = new UmlClass(canvas.getPackage(), "com.acme.gfx.ClickEvent", Modifier.PUBLIC);
    UmlClass eventful = new UmlClass(canvas.getPackage(), "com.acme.gfx.Eventful", Modifier.PUBLIC);
    UmlPropertyGroup.CLASS_FILTERS.setValues(project, new String[] {"com.acme.gfx.Canvas", "*Event"});
    UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.setBoolean(node, false);
    assertTrue(!model.isFiltered(canvas));
    UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.setBoolean(node, true);
    assertTrue(model.isFiltered(canvas));
    assertTrue(model.isFiltered(event));
    assertTrue(!model.isFiltered(eventful));
    assertTrue(!model.isFiltered(circle));

    // Rename and Move in the diagram's menu: a class of the project's sources can be renamed and
    // moved, its members and its package renamed.
    assertTrue(UmlManager.canMove(circle));
    assertTrue(UmlManager.canRename(circle));
    assertTrue(UmlManager.canRename(circle.getFields()[0]));
    assertTrue(UmlManager.canRename(circle.getPackage()));
    // classes without a source in the project and anonymous classes stay
    UmlClass library = new UmlClass(circle.getPackage(), "com.acme.shapes.Missing", 0);
    assertTrue(!UmlManager.canMove(library) && !UmlManager.canRename(library));
    assertTrue(!UmlManager.canRename(new UmlClass(circle.getPackage(), "com.acme.shapes.Circle$1", 0)));
  }
}
