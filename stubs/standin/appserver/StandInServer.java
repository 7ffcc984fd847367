/*
 * Stand-in engine shared by the plain stand-ins for the commercial application servers that the
 * enterprise tooling starts as child JVMs or command lines (Borland Enterprise Server / VisiBroker,
 * BEA WebLogic 5.1/6.x, IBM WebSphere 3.5/4.0, iPlanet 6.0). None of those servers can be had; this
 * is not a server. A "server" here is a process that keeps a registry of deployed archives in a
 * folder and reports what it deploys; the deploy tools write to the same registry, so start,
 * deploy, list, undeploy and stop all do something visible and checkable:
 *
 *   <root>/<vendor>/<server>/deploy/   copies of the deployed archives
 *   <root>/<vendor>/<server>/server.pid  present while the server runs
 *   <root>/<vendor>/<server>/stop        a stop request, taken by the running server
 *
 * <root> is the system property standin.appserver.root, else the environment variable
 * STANDIN_APPSERVER_ROOT, else <java.io.tmpdir>/standin-appserver. Archives are checked the way a
 * server's deployer would at least check them: a readable zip holding META-INF/ejb-jar.xml (EJB
 * jar), META-INF/application.xml (EAR), WEB-INF/web.xml (WAR) or META-INF/ra.xml (RAR); the beans
 * and modules named in those descriptors are listed.
 */
package standin.appserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class StandInServer {

  private StandInServer() {
  }

  /** The registry folder of one server. */
  public static File serverDir(String vendor, String server) {
    String root = System.getProperty("standin.appserver.root");
    if (root == null || root.length() == 0) {
      root = System.getenv("STANDIN_APPSERVER_ROOT");
    }
    if (root == null || root.length() == 0) {
      root = new File(System.getProperty("java.io.tmpdir"), "standin-appserver").getPath();
    }
    String name = (server == null || server.trim().length() == 0) ? "default" : server.trim();
    return new File(new File(root, vendor), name.replace('/', '_').replace('\\', '_').replace(' ', '_'));
  }

  static File deployDir(String vendor, String server) {
    File dir = new File(serverDir(vendor, server), "deploy");
    dir.mkdirs();
    return dir;
  }

  /** True while a server process owns the registry. */
  public static boolean isRunning(String vendor, String server) {
    File pidFile = new File(serverDir(vendor, server), "server.pid");
    if (!pidFile.exists()) {
      return false;
    }
    try {
      long pid = Long.parseLong(new String(readAll(pidFile), "UTF-8").trim());
      return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Runs a server until a stop request comes (see stop) or the process is killed. The archives
   * given are deployed first; afterwards every change in the registry is reported.
   */
  public static int run(String vendor, String server, String title, List archives, PrintStream out) {
    if (isRunning(vendor, server)) {
      out.println(title + ": server \"" + server + "\" is already running");
      return 1;
    }
    final File dir = serverDir(vendor, server);
    File deploy = deployDir(vendor, server);
    final File pidFile = new File(dir, "server.pid");
    File stopFile = new File(dir, "stop");
    stopFile.delete();
    try {
      writeAll(pidFile, String.valueOf(ProcessHandle.current().pid()).getBytes("UTF-8"));
    }
    catch (IOException e) {
      out.println(title + ": cannot write " + pidFile + ": " + e);
      return 1;
    }
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        pidFile.delete();
      }
    });
    out.println(title + " (stand-in) starting server \"" + server + "\"");
    out.println("  registry: " + dir);
    int failures = 0;
    for (int i = 0; i < archives.size(); i++) {
      File archive = new File((String)archives.get(i));
      if (deploy(vendor, server, archive, null, out) != 0) {
        failures++;
      }
    }
    Map known = snapshot(deploy);
    for (Object name : known.keySet()) {
      out.println("  deployed: " + name);
    }
    out.println(title + ": server \"" + server + "\" started" + (failures > 0 ? " (" + failures + " archive(s) failed)" : ""));
    out.flush();
    // Unlike a real application server, nothing deployed is loaded or run here. The loop only
    // polls the deploy folder every 500 ms and reports archives added, replaced or removed.
    while (!stopFile.exists()) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        break;
      }
      Map now = snapshot(deploy);
      for (Object name : now.keySet()) {
        Long stamp = (Long)known.get(name);
        if (stamp == null) {
          out.println(title + ": deployed " + name);
        }
        else if (!stamp.equals(now.get(name))) {
          out.println(title + ": redeployed " + name);
        }
      }
      for (Object name : known.keySet()) {
        if (!now.containsKey(name)) {
          out.println(title + ": undeployed " + name);
        }
      }
      out.flush();
      known = now;
    }
    stopFile.delete();
    pidFile.delete();
    out.println(title + ": server \"" + server + "\" stopped");
    out.flush();
    return 0;
  }

  /** Asks a running server to stop and waits for it (30 s at most). */
  public static int stop(String vendor, String server, String title, PrintStream out) {
    if (!isRunning(vendor, server)) {
      out.println(title + ": server \"" + server + "\" is not running");
      return 1;
    }
    File dir = serverDir(vendor, server);
    try {
      writeAll(new File(dir, "stop"), new byte[0]);
    }
    catch (IOException e) {
      out.println(title + ": " + e);
      return 1;
    }
    for (int i = 0; i < 60 && isRunning(vendor, server); i++) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        break;
      }
    }
    if (isRunning(vendor, server)) {
      out.println(title + ": server \"" + server + "\" did not stop");
      return 1;
    }
    out.println(title + ": server \"" + server + "\" stopped");
    return 0;
  }

  /**
   * Checks an archive and copies it into the registry under unitName (the archive's own name when
   * null), replacing an earlier copy of the same unit.
   */
  public static int deploy(String vendor, String server, File archive, String unitName, PrintStream out) {
    List description;
    try {
      description = describe(archive);
    }
    catch (IOException e) {
      out.println("error: " + e.getMessage());
      return 1;
    }
    String name = archive.getName();
    if (unitName != null && unitName.length() > 0) {
      undeploy(vendor, server, unitName, null);
      name = unitName + extension(archive.getName());
    }
    File target = new File(deployDir(vendor, server), name);
    try {
      copy(archive, target);
    }
    catch (IOException e) {
      out.println("error: cannot copy " + archive + " to " + target + ": " + e.getMessage());
      return 1;
    }
    out.println("Deploying " + archive.getPath() + " as " + name);
    for (int i = 0; i < description.size(); i++) {
      out.println("  " + description.get(i));
    }
    return 0;
  }

  /** Removes a unit (by base name or file name) from the registry. */
  public static int undeploy(String vendor, String server, String unitName, PrintStream out) {
    File[] files = deployDir(vendor, server).listFiles();
    String base = stripExtension(new File(unitName).getName());
    boolean removed = false;
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].getName().equals(unitName) || stripExtension(files[i].getName()).equals(base)) {
        removed |= files[i].delete();
      }
    }
    if (out != null) {
      out.println(removed ? "Undeployed " + unitName : "error: " + unitName + " is not deployed");
    }
    return removed ? 0 : 1;
  }

  /** Lists the deployed units, optionally only those whose file name ends with one of suffixes. */
  public static int list(String vendor, String server, String[] suffixes, PrintStream out) {
    File[] files = deployDir(vendor, server).listFiles();
    Arrays.sort(files == null ? new File[0] : files);
    out.println("Deployed on \"" + server + "\"" + (isRunning(vendor, server) ? " (running)" : " (not running)") + ":");
    for (int i = 0; files != null && i < files.length; i++) {
      if (suffixes != null) {
        boolean match = false;
        for (int j = 0; j < suffixes.length; j++) {
          match |= files[i].getName().toLowerCase().endsWith(suffixes[j]);
        }
        if (!match) {
          continue;
        }
      }
      out.println("  " + files[i].getName());
      try {
        List description = describe(files[i]);
        for (int j = 0; j < description.size(); j++) {
          out.println("    " + description.get(j));
        }
      }
      catch (IOException e) {
        out.println("    " + e.getMessage());
      }
    }
    return 0;
  }

  /** Checks an archive and copies it to target (a file, or a folder to copy into). */
  public static int checkAndCopy(File source, File target, String tool, PrintStream out) {
    try {
      List description = describe(source);
      if (target.isDirectory()) {
        target = new File(target, source.getName());
      }
      if (!source.getCanonicalFile().equals(target.getCanonicalFile())) {
        copy(source, target);
      }
      out.println(tool + " (stand-in): " + source.getPath() + " -> " + target.getPath());
      for (int i = 0; i < description.size(); i++) {
        out.println("  " + description.get(i));
      }
      return 0;
    }
    catch (IOException e) {
      out.println("error: " + e.getMessage());
      return 1;
    }
  }

  /** What an archive holds, from its descriptors; IOException when it is no deployable archive. */
  public static List describe(File archive) throws IOException {
    if (!archive.isFile()) {
      throw new IOException(archive.getPath() + " does not exist");
    }
    List result = new ArrayList();
    ZipFile zip;
    try {
      zip = new ZipFile(archive);
    }
    catch (IOException e) {
      throw new IOException(archive.getPath() + " is not an archive: " + e.getMessage());
    }
    try {
      Document ejb = read(zip, "META-INF/ejb-jar.xml");
      Document app = read(zip, "META-INF/application.xml");
      Document web = read(zip, "WEB-INF/web.xml");
      Document ra = read(zip, "META-INF/ra.xml");
      if (ejb == null && app == null && web == null && ra == null) {
        throw new IOException(archive.getPath() + " has no deployment descriptor (META-INF/ejb-jar.xml, META-INF/application.xml, WEB-INF/web.xml or META-INF/ra.xml)");
      }
      if (ejb != null) {
        String[] kinds = {"session", "entity", "message-driven"};
        for (int k = 0; k < kinds.length; k++) {
          NodeList beans = ejb.getElementsByTagName(kinds[k]);
          for (int i = 0; i < beans.getLength(); i++) {
            Element bean = (Element)beans.item(i);
            String name = childText(bean, "ejb-name");
            String ejbClass = childText(bean, "ejb-class");
            // A real deployer loads the bean class. Here only its entry in the zip is looked up,
            // and a missing class gives just a warning, not a failure.
            if (ejbClass != null && zip.getEntry(ejbClass.replace('.', '/') + ".class") == null) {
              result.add(kinds[k] + " bean " + name + " (warning: class " + ejbClass + " is not in the archive)");
            }
            else {
              result.add(kinds[k] + " bean " + name);
            }
          }
        }
        if (result.isEmpty()) {
          throw new IOException(archive.getPath() + ": META-INF/ejb-jar.xml declares no enterprise bean");
        }
      }
      if (app != null) {
        String[] kinds = {"ejb", "web-uri", "java", "connector"};
        for (int k = 0; k < kinds.length; k++) {
          NodeList modules = app.getElementsByTagName(kinds[k]);
          for (int i = 0; i < modules.getLength(); i++) {
            String uri = modules.item(i).getTextContent().trim();
            if (zip.getEntry(uri) == null) {
              throw new IOException(archive.getPath() + ": module " + uri + " named in META-INF/application.xml is missing");
            }
            result.add("module " + uri);
          }
        }
      }
      if (web != null) {
        NodeList servlets = web.getElementsByTagName("servlet-name");
        result.add("web application, " + servlets.getLength() + " servlet entries");
      }
      if (ra != null) {
        result.add("resource adapter " + firstText(ra, "display-name"));
      }
      return result;
    }
    finally {
      zip.close();
    }
  }

  /** The deployed archives of a server. */
  public static File[] deployed(String vendor, String server) {
    File[] files = deployDir(vendor, server).listFiles();
    if (files == null) {
      files = new File[0];
    }
    Arrays.sort(files);
    return files;
  }

  /** The ejb-names of the beans in an EJB jar (empty when it is none). */
  public static List beanNames(File archive) {
    List names = new ArrayList();
    try {
      ZipFile zip = new ZipFile(archive);
      try {
        Document ejb = read(zip, "META-INF/ejb-jar.xml");
        NodeList list = ejb == null ? null : ejb.getElementsByTagName("ejb-name");
        for (int i = 0; list != null && i < list.getLength(); i++) {
          Node parent = list.item(i).getParentNode();
          String kind = parent.getNodeName();
          if (kind.equals("session") || kind.equals("entity") || kind.equals("message-driven")) {
            names.add(list.item(i).getTextContent().trim());
          }
        }
      }
      finally {
        zip.close();
      }
    }
    catch (IOException e) {
      // no names
    }
    return names;
  }

  /** Reads an XML file (null when unreadable is not allowed: throws). */
  public static Document parse(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      return builder().parse(in);
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IOException(file.getPath() + ": " + e.getMessage());
    }
    finally {
      in.close();
    }
  }

  public static String firstText(Document doc, String tag) {
    NodeList list = doc.getElementsByTagName(tag);
    return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
  }

  static String childText(Element element, String tag) {
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && tag.equals(((Element)n).getTagName())) {
        return n.getTextContent().trim();
      }
    }
    return null;
  }

  private static Document read(ZipFile zip, String entryName) throws IOException {
    ZipEntry entry = zip.getEntry(entryName);
    if (entry == null) {
      return null;
    }
    InputStream in = zip.getInputStream(entry);
    try {
      return builder().parse(in);
    }
    catch (Exception e) {
      throw new IOException(zip.getName() + ": " + entryName + " is not well-formed: " + e.getMessage());
    }
    finally {
      in.close();
    }
  }

  private static DocumentBuilder builder() throws Exception {
    // the JDK's own parser: a DOM level 2 parser on the class path (xerces 1) lacks getTextContent
    DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
    factory.setValidating(false);
    factory.setNamespaceAware(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // DTDs named by the descriptors are not fetched.
    builder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new java.io.StringReader(""));
      }
    });
    return builder;
  }

  private static Map snapshot(File dir) {
    Map map = new HashMap();
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      map.put(files[i].getName(), Long.valueOf(files[i].lastModified() ^ files[i].length()));
    }
    return map;
  }

  static String extension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot);
  }

  static String stripExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  static byte[] readAll(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      return in.readAllBytes();
    }
    finally {
      in.close();
    }
  }

  static void writeAll(File file, byte[] bytes) throws IOException {
    file = file.getAbsoluteFile();
    file.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(file);
    try {
      out.write(bytes);
    }
    finally {
      out.close();
    }
  }

  public static void copy(File source, File target) throws IOException {
    writeAll(target, readAll(source));
  }

  /** The value after an option such as -port, or null. */
  public static String option(String[] args, String name) {
    for (int i = 0; i + 1 < args.length; i++) {
      if (args[i].equalsIgnoreCase(name)) {
        return args[i + 1];
      }
    }
    return null;
  }
}
