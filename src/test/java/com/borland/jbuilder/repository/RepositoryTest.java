package com.borland.jbuilder.repository;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import junit.framework.TestCase;

/**
 * The project's class index: packages, sources and the classes they declare.
 */
public class RepositoryTest extends TestCase
{
  public RepositoryTest(String name)
  {
    super(name);
  }

  /**
   * Sorted through a TreeSet so the string does not depend on the set's order; source entries show
   * their file name, other entries their name, and a null entry shows as "null".
   */
  private static String names(Set entries)
  {
    Set names = new TreeSet();
    for (Iterator i = entries.iterator(); i.hasNext(); ) {
      RepositoryEntry entry = (RepositoryEntry)i.next();
      names.add(entry == null ? "null" : entry instanceof SourceEntry ? ((SourceEntry)entry).getFile().getName() : entry.getName());
    }
    return names.toString();
  }

  public void testSourcesAndTheirClassesAreFoundThroughTheSourcePath() throws Exception
  {
    File dir = ProjectTestSupport.newDir("repository");
    File main = ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\n"
        + "import com.acme.util.*;\nimport java.util.List;\npublic class Main { class Inner {} }\nclass Helper {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/Other.java", "package com.acme.app;\nclass Other {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/U.java", "package com.acme.util;\npublic class U {}\n");
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    Repository repository = project.getRepository();
    // The project always hands back the same repository, so entries taken from it can be compared
    // with assertSame below.
    assertSame(repository, project.getRepository());

    PackageEntry app = repository.getPackageEntry("com.acme.app");
    assertEquals("com.acme.app", app.getName());
    assertTrue(app.exists());
    // An unknown package gives null, not an empty entry.
    assertNull(repository.getPackageEntry("com.acme.none"));
    assertEquals("[Main.java, Other.java]", names(app.getSourceEntries()));

    SourceEntry source = repository.getSourceEntry(app, "Main.java");
    assertEquals(new Url(main), source.getFile());
    assertTrue(source.isProjectSource());
    assertSame(app, source.getPackage());
    assertEquals("[com.acme.app.Helper, com.acme.app.Main, com.acme.app.Main$Inner]", names(source.getDeclaredClasses()));
    assertEquals("[com.acme.util]", names(source.getImportedPackages()));
    assertSame(source, repository.getSourceEntry(new Url(main)));
    assertNull(repository.getSourceEntry(app, "Missing.java"));

    // a changed file is parsed again
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\npublic class Main {}\n");
    // The last-modified time moves 2 s so the rewrite counts as a change even where the file
    // system keeps coarse timestamps.
    main.setLastModified(main.lastModified() + 2000);
    assertEquals("[com.acme.app.Main]", names(source.getDeclaredClasses()));
    assertEquals("[]", names(source.getImportedPackages()));
    // and a deleted one leaves the index
    main.delete();
    // After the file is deleted, purge drops its entry; after that, lookups by package and file
    // name return null.
    repository.purge();
    assertTrue(repository.getSourceEntry(app, "Main.java") == null);
    assertEquals("[Other.java]", names(app.getSourceEntries()));
    // as does one whose entry finds it gone
    SourceEntry other = repository.getSourceEntry(app, "Other.java");
    new File(dir, "src/com/acme/app/Other.java").delete();
    // Refreshing an entry whose file is gone takes it out of the index.
    other.refresh();
    assertTrue(!repository.getAllSourceEntries().contains(other));

    // classes are looked up on the full class path, the JDK's with the project's; the scan of the
    // whole paths lists the classes of each package
    assertEquals("java.util.ArrayList", repository.getClassEntry("java.util.ArrayList").getName());
    // A single class lookup works without the full scan; listing a package's classes needs
    // ensureLoaded.
    repository.ensureLoaded();
    assertTrue(repository.isLoaded());
    assertEquals("[com.acme.util.U]", names(repository.getPackageEntry("com.acme.util").getClassEntries()));
  }
}
