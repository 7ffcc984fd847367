package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * The file, zip and new file systems, registered by the VFS OpenTools group on the first parse of
 * a Url string, used through VFS and its buffers.
 */
public class VfsTest extends TestCase
{
  private File dir;

  public VfsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    dir = new File(System.getProperty("user.home"), "vfs-test");
    delete(dir);
    dir.mkdirs();
  }

  protected void tearDown()
  {
    delete(dir);
  }

  private static void delete(File f)
  {
    File[] children = f.listFiles();
    for (int i = 0; children != null && i < children.length; i++)
      delete(children[i]);
    f.delete();
  }

  private static String read(InputStream in) throws IOException
  {
    try {
      return new String(Streams.read(in));
    }
    finally {
      in.close();
    }
  }

  private static void write(Url url, String text) throws IOException
  {
    OutputStream out = VFS.getOutputStream(url);
    out.write(text.getBytes());
    out.close();
  }

  /** The sorted names of the urls, separated by spaces. */
  private static String names(Url[] urls)
  {
    TreeSet names = new TreeSet();
    for (int i = 0; i < urls.length; i++)
      names.add(urls[i].getName());
    return names.toString().replaceAll("[\\[\\],]", "");
  }

  public void testFilesAreReadWrittenListedRenamedAndDeletedThroughBuffers() throws Exception
  {
    Url base = new Url("file:///" + new Url(dir).getFile());
    assertSame(FileFilesystem.FILESYSTEM, base.getFilesystem());
    Url a = base.getRelativeUrl("src/a.txt");
    assertEquals(new File(dir, "src/a.txt"), a.getFileObject());
    write(a, "one");
    write(a, "two");
    assertEquals("two", read(VFS.getInputStream(a)));
    assertEquals("the old content is kept aside", "one", read(new FileInputStream(new File(dir, "src/a.txt~"))));

    // An edit lives in the buffer until it is saved.
    Buffer buffer = VFS.getBuffer(a);
    assertSame(buffer, VFS.getBuffer(a.withAnchor("line")));
    buffer.setContent("three".getBytes());
    assertTrue(buffer.isModified());
    assertEquals("three", read(VFS.getInputStream(a)));
    assertEquals("two", read(new FileInputStream(a.getFileObject())));
    buffer.save();
    assertTrue(!buffer.isModified());
    assertEquals("three", read(new FileInputStream(a.getFileObject())));

    // A file that exists only as a modified buffer is listed with its folder.
    Url b = base.getRelativeUrl("src/sub/b.java");
    VFS.getBuffer(b).setContent("class B {}".getBytes());
    assertTrue(VFS.exists(b) && !b.getFileObject().exists());
    assertTrue(VFS.isDirectory(b.getParent()));
    assertEquals("a.txt a.txt~ sub", names(VFS.getChildren(a.getParent(), Filesystem.TYPE_BOTH)));
    assertEquals("b.java", names(VFS.getChildren(b.getParent(), new RegularExpression("*.java"), Filesystem.TYPE_FILE)));
    VFS.getBuffer(b).save();
    assertTrue(b.getFileObject().exists());

    Url c = a.getParent().getRelativeUrl("../c.txt");
    VFS.rename(a, c);
    assertTrue(!VFS.exists(a));
    assertEquals("three", read(VFS.getInputStream(c)));
    VFS.delete(c);
    assertTrue(!c.getFileObject().exists() && !VFS.exists(c));
  }

  public void testZipEntriesAreReadAndListedButNotWritten() throws Exception
  {
    File zip = new File(dir, "a.zip");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    out.putNextEntry(new ZipEntry("sub/one.txt"));
    out.write("first".getBytes());
    out.putNextEntry(new ZipEntry("sub/deep/two.java"));
    out.putNextEntry(new ZipEntry("top.txt"));
    out.close();

    Url entry = new Url(dir).getRelativeUrl("[a.zip]/sub/one.txt");
    assertSame(ZipFilesystem.FILESYSTEM, entry.getFilesystem());
    assertEquals("[" + new Url(zip).getFile() + "]/sub/one.txt", entry.getFile());
    assertEquals(entry, new Url(entry.toString()));
    assertEquals(zip.getAbsoluteFile(), entry.getFileObject());
    assertEquals("first", read(VFS.getInputStream(entry)));
    assertTrue(VFS.exists(entry) && !VFS.exists(entry.getParent().getRelativeUrl("none.txt")));
    assertTrue(VFS.isReadOnly(entry));
    assertEquals("first", new String(VFS.getBuffer(entry).getContent()));
    try {
      VFS.getBuffer(entry).setContent("x".getBytes());
      fail();
    }
    catch (ReadOnlyException ex) {
    }
    try {
      VFS.delete(entry);
      fail();
    }
    catch (IOException ex) {
    }

    Url sub = entry.getParent();
    assertTrue(VFS.isDirectory(sub));
    assertEquals("deep one.txt", names(VFS.getChildren(sub, Filesystem.TYPE_BOTH)));
    assertEquals("deep", names(VFS.getChildren(sub, Filesystem.TYPE_DIRECTORY)));
    assertEquals("top.txt", names(VFS.getChildren(sub.getParent(), new RegularExpression("*.txt"), Filesystem.TYPE_FILE)));
    assertEquals(new Url(dir), sub.getParent().getParent());
    assertEquals("[a.zip]/sub/one.txt", new Url(dir).getRelativePath(entry));
  }

  public void testNewFilesHoldTheirContentInBuffersOnly() throws Exception
  {
    Url url = new Url("new", "7/Untitled1.java");
    assertSame(NewFilesystem.FILESYSTEM, url.getFilesystem());
    assertEquals("<Untitled1.java>", url.getName());
    assertTrue(!VFS.exists(url));
    Buffer buffer = VFS.getBuffer(url);
    assertEquals(0, buffer.getContent().length);
    buffer.setContent("class Untitled1 {}".getBytes());
    assertTrue(VFS.exists(url));
    try {
      buffer.save();
      fail("a new file has nowhere to be saved");
    }
    catch (IOException ex) {
    }
    assertTrue(buffer.isModified());
    Url file = new Url(new File(dir, "Untitled1.java"));
    VFS.copy(url, file);
    assertEquals("class Untitled1 {}", read(VFS.getInputStream(file)));
    buffer.revert();
    assertTrue(!VFS.exists(url));
  }

  public void testSourceThatFailsToReadIsNotSavedOver() throws Exception
  {
    File file = new File(dir, "a.txt");
    OutputStream out = new FileOutputStream(file);
    out.write("kept".getBytes());
    out.close();
    // The file system of plain files, whose reads fail with an I/O error.
    Filesystem failing = (Filesystem)Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {Filesystem.class}, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("getInputStream"))
          throw new IOException("read error");
        return method.invoke(FileFilesystem.FILESYSTEM, args);
      }
    });
    Buffer buffer = new Buffer(new Url(failing, "", new Url(file).getFile(), null));
    assertEquals(0, buffer.getSize());
    try {
      buffer.save();
      fail("the unread file would be emptied");
    }
    catch (IOException ex) {
    }
    assertEquals("kept", read(new FileInputStream(file)));
  }

  public void testUrlStringsKeepEscapedPartsAndRelativePaths() throws Exception
  {
    Url url = new Url(new File(dir, "x#y;z.txt")).withAnchor("12");
    String text = url.toString();
    assertTrue(text, text.indexOf('#') == text.lastIndexOf('#') && text.indexOf(';') < 0);
    assertEquals(url, new Url(text));
    assertEquals("12", new Url(text).getAnchor());
    Url base = new Url(new File(dir, "p/q"));
    Url other = new Url(new File(dir, "r/s.txt"));
    assertEquals(other, base.getRelativeUrl(base.getRelativePath(other)));
    assertTrue(!base.isChild(other) && new Url(dir).isChild(other));
    assertEquals(Arrays.asList(new Url[] {base, other}), Arrays.asList(Url.parsePath(Url.getPath(new Url[] {base, other}))));
  }
}
