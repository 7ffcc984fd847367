package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.EjbClientJarCreator;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Client jar creation for the 5.0 server: beside each EJB jar, a jar named after it with "Client"
 * added, holding the home and component interfaces of the beans that META-INF/ejb-jar.xml
 * declares and the classes of the jar that those use, in turn; the classes named as ejb-class are
 * left out. Progress and errors go to the message view.
 */
public class BESEjbClientJarCreator50 implements EjbClientJarCreator {

  /**
   * One category is shared by every run. clearMessages below empties it, so only the current run's
   * messages show.
   */
  private static final MessageCategory messageCategory = new MessageCategory(StringTable.getString(72));

  // the interfaces a client is handed
  private static final String[] INTERFACE_TAGS = {"home", "remote", "local-home", "local"};

  // a class named in a type descriptor or signature, such as "Lhello/Hello;"
  private static final Pattern TYPE_NAME = Pattern.compile("L([^;<>()\\[]+)[;<]");

  public void createClientJar(String[] ejbJars) {
    MessageView view = Browser.getActiveBrowser().getMessageView();
    view.clearMessages(messageCategory);
    for (int i = 0; i < ejbJars.length; i++) {
      File jar = new File(ejbJars[i]);
      // A path that is missing or is not a file gets an error message, and the remaining jars are
      // still processed.
      if (!jar.isFile()) {
        view.addMessage(messageCategory, Strings.format(StringTable.getString(74), jar.getPath()), BrowserIcons.ICON_ERROR);
        continue;
      }
      String name = jar.getName();
      // The suffix check ignores case: "beans.JAR" gives "beansClient.jar", while "beans.zip"
      // gives "beans.zipClient.jar".
      File clientJar = new File(jar.getParentFile(), (name.toLowerCase().endsWith(".jar") ? name.substring(0, name.length() - 4) : name) + "Client.jar");
      view.addMessage(messageCategory, Strings.format(StringTable.getString(73), clientJar.getPath()));
      try {
        writeClientJar(jar, clientJar);
      }
      catch (Exception ex) {
        // An exception without a message is reported by its class name. A failure stops only this
        // jar, not the rest.
        String detail = ex.getMessage() == null || ex.getMessage().length() == 0 ? ex.getClass().getName() : ex.getMessage();
        view.addMessage(messageCategory, Strings.format(StringTable.getString(75), clientJar.getPath(), detail), BrowserIcons.ICON_ERROR);
      }
    }
  }

  private static void writeClientJar(File jar, File clientJar) throws Exception {
    ZipFile zip = new ZipFile(jar);
    try {
      // A jar without this descriptor fails with an IOException, which is reported as this jar's
      // error.
      ZipEntry descriptor = zip.getEntry("META-INF/ejb-jar.xml");
      if (descriptor == null)
        throw new IOException(Strings.format(StringTable.getString(76), jar.getPath()));
      Document ejbJar = parse(zip.getInputStream(descriptor));
      Set beanClasses = new HashSet();
      // Bean classes are kept as entry names so they compare directly with the entries gathered
      // below. For example, "hello.HelloBean" becomes "hello/HelloBean.class".
      NodeList beans = ejbJar.getElementsByTagName("ejb-class");
      for (int i = 0; i < beans.getLength(); i++)
        beanClasses.add(entryName(text(beans.item(i))));
      // the interfaces first, then what each class taken uses
      ArrayList classes = new ArrayList();
      for (int t = 0; t < INTERFACE_TAGS.length; t++) {
        NodeList names = ejbJar.getElementsByTagName(INTERFACE_TAGS[t]);
        for (int i = 0; i < names.getLength(); i++) {
          // the beans' own, not those of the beans they refer to (ejb-ref, ejb-local-ref)
          String bean = names.item(i).getParentNode().getNodeName();
          if (!bean.equals("session") && !bean.equals("entity"))
            continue;
          String entry = entryName(text(names.item(i)));
          // An interface named in the descriptor but absent from the jar fails the whole jar.
          if (zip.getEntry(entry) == null)
            throw new IOException(Strings.format(StringTable.getString(77), text(names.item(i))));
          if (!classes.contains(entry))
            classes.add(entry);
        }
      }
      // The list grows while this loop runs, so each added class is scanned in turn. The contains
      // check keeps each entry once, which ends the loop.
      for (int i = 0; i < classes.size(); i++) {
        String[] used = usedClasses(zip, (String)classes.get(i));
        for (int j = 0; j < used.length; j++) {
          // Any name from the constant pool, class or not, is tried. Only names that match an
          // entry of this jar are kept, and ejb-class entries are never added.
          String entry = used[j] + ".class";
          if (zip.getEntry(entry) != null && !beanClasses.contains(entry) && !classes.contains(entry))
            classes.add(entry);
        }
      }
      Manifest manifest = new Manifest();
      manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
      JarOutputStream out = new JarOutputStream(new FileOutputStream(clientJar), manifest);
      try {
        // Entries are written in list order: first the interfaces, then the classes they pull in.
        for (int i = 0; i < classes.size(); i++) {
          out.putNextEntry(new ZipEntry((String)classes.get(i)));
          InputStream in = zip.getInputStream(zip.getEntry((String)classes.get(i)));
          try {
            in.transferTo(out);
          }
          finally {
            in.close();
          }
        }
      }
      finally {
        // The output is closed before the source zip, and both finally blocks close their streams
        // even when copying fails.
        out.close();
      }
    }
    finally {
      zip.close();
    }
  }

  private static String text(Node element) {
    Node child = element.getFirstChild();
    // Only the first child's text is used, trimmed. An element with no child gives "", which
    // entryName turns into ".class".
    return child == null ? "" : child.getNodeValue().trim();
  }

  private static String entryName(String className) {
    // For example, "hello.Hello" gives "hello/Hello.class". A "$" in a nested class name passes
    // through unchanged.
    return className.replace('.', '/') + ".class";
  }

  /**
   * The class names (as "hello/Hello") that a class file's constant pool names: its class entries
   * and the types in its descriptors and signatures.
   */
  private static String[] usedClasses(ZipFile zip, String entry) throws IOException {
    InputStream in = zip.getInputStream(zip.getEntry(entry));
    byte[] bytes;
    try {
      bytes = in.readAllBytes();
    }
    finally {
      in.close();
    }
    DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes));
    ArrayList names = new ArrayList();
    // The magic number of the class-file format. Any other value fails this class and therefore
    // the whole jar.
    if (data.readInt() != 0xCAFEBABE)
      throw new IOException(Strings.format(StringTable.getString(78), entry));
    // Skips the minor and major version, two unsigned shorts.
    data.readInt();
    // The count is one more than the number of entries, because indices run from 1.
    int count = data.readUnsignedShort();
    for (int i = 1; i < count; i++) {
      int tag = data.readUnsignedByte();
      switch (tag) {
        case 1:
          // readUTF reads a two-byte length and then modified UTF-8, which is how the class-file
          // format stores this entry.
          String text = data.readUTF();
          // Every string entry is added, not only class names. The caller discards any name
          // without a matching jar entry.
          names.add(text);
          // For example, "(Ljava/util/List<Lhello/Item;>;)V" yields "java/util/List" and
          // "hello/Item".
          Matcher m = TYPE_NAME.matcher(text);
          while (m.find())
            names.add(m.group(1));
          break;
        case 5: case 6:
          // a long or a double takes two entries
          data.skipBytes(8);
          i++;
          break;
        // These entries carry four bytes: integer, float, field, method and interface references,
        // name-and-type, dynamic and invokedynamic.
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
          data.skipBytes(4);
          break;
        // A method handle is a one-byte kind followed by a two-byte index.
        case 15:
          data.skipBytes(3);
          break;
        // Class, string, method type, module and package entries each carry a two-byte index.
        case 7: case 8: case 16: case 19: case 20:
          data.skipBytes(2);
          break;
        // An unknown tag leaves the entry length unknown, so scanning cannot continue past it.
        default:
          throw new IOException(Strings.format(StringTable.getString(78), entry));
      }
    }
    // Only the constant pool is read; the rest of the class file is ignored.
    return (String[])names.toArray(new String[names.size()]);
  }

  private static Document parse(InputStream in) throws Exception {
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // the DTD that the descriptor names is not fetched
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          // Every external entity, not only the DTD, reads as empty text.
          return new InputSource(new StringReader(""));
        }
      });
      return builder.parse(in);
    }
    finally {
      // The stream is closed here, so callers must not use it after parse.
      in.close();
    }
  }
}
