/*
 * Runs a console-driven check of the virtual filesystem layer, printing each result next to the
 * expected value in angle brackets rather than asserting. main runs each static test method in
 * turn inside its own catch block, so one that throws doesn't stop the rest. Most tests create
 * scratch files or zip archives in the working directory, reach them through Url and the static
 * VFS entry points (buffers, existence, directory and read-only queries, children), and delete
 * them at the end. A few use hard-coded drive-letter paths, so their output depends on the machine
 * they run on.
 */
package com.borland.primetime.vfs;

import com.borland.primetime.PrimeTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnitTest {

    public UnitTest() {}

    /**
     * Lists a real directory and then a directory inside a zip archive, so both the plain-file and
     * the archive listing paths are printed for comparison.
     */
    public static void childrenTests() throws Exception {
        System.out.println("\n-- Children Tests --\n");
        {
            File dir = new File("children.dir");
            File a = new File("children.dir/a");
            File b = new File("children.dir/b");
            File c = new File("children.dir/c");
            dir.mkdir();
            a.createNewFile();
            b.createNewFile();
            c.createNewFile();

            System.out.println("Listing FileFilesystem children...");
            Url[] children = VFS.getChildren(new Url(dir), 3);
            for (int i = 0; i < children.length; i++)
                System.out.println(children[i].getFileObject().getName());

            // Any archive from a previous run is deleted first, so the new stream starts an empty
            // file rather than relying on what was left behind.
            File zip = new File("children.zip");
            zip.delete();
            ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zip));
            // The entries are written with no data and no closeEntry call; close() finishes the
            // open entry and writes the archive directory, so the three names under sub/dir are
            // readable afterwards.
            zipout.putNextEntry(new ZipEntry("sub/dir/one.txt"));
            zipout.putNextEntry(new ZipEntry("sub/dir/two.txt"));
            zipout.putNextEntry(new ZipEntry("sub/dir/three.txt"));
            zipout.close();

            System.out.println("\nListing ZipFilesystem children...");
            // The bracketed part names the archive relative to the current directory and the path
            // after it names a folder inside the archive; canonicalizing first gives getChildren a
            // single normalized form.
            children = VFS.getChildren(VFS.getCanonicalUrl(new Url(new File(".")).
                                                           getRelativeUrl("[children.zip]/sub/dir")), 3);
            for (int i = 0; i < children.length; i++)
                System.out.println(children[i].getName());

            // Files go before the directory because File.delete does not remove a directory that
            // still has children.
            a.delete();
            b.delete();
            c.delete();
            dir.delete();
            zip.delete();
        }
    }

    /**
     * Checks how Buffer.check reacts when the file on disk is newer than the loaded buffer: an
     * unchanged buffer is expected to reload quietly, a changed one to raise a conflict through
     * the VFS listeners.
     */
    public static void bufferCheckTests() throws Exception {
        System.out.println("\n-- Buffer Check Tests --\n");
        {
            // Only bufferLoaded matters here; the flag it sets is cleared by the test before each
            // check so that each printout reflects only that call.
            class TestBufferListener implements BufferListener {
                boolean loaded;

                @Override
                public void bufferStateChanged(Buffer buffer, int oldState, int newState) {}
                @Override
                public void bufferSaving(Buffer buffer) {}
                @Override
                public void bufferLoaded(Buffer buffer) {
                    loaded = true;
                }
                @Override
                public void bufferChanged(Buffer buffer, BufferUpdater updater) {}
            };
            TestBufferListener l = new TestBufferListener();

            File file = new File("buffer.check.test");
            Url url = new Url(file);
            file.createNewFile();

            Buffer buffer = VFS.getBuffer(url);
            buffer.addBufferListener(l);

            l.loaded = false;
            // Setting the timestamp two seconds ahead makes the file look changed on disk without
            // touching its content, which is what check needs in order to reload.
            file.setLastModified(System.currentTimeMillis() + 2000);
            buffer.check();
            System.out.println(
                "Unmodified buffer automatically updated <true>? " +
                l.loaded);

            l.loaded = false;
            // setContent leaves the buffer holding edits of its own, so the next check sees a
            // changed buffer and a newer file at once.
            buffer.setContent(new byte[] {});
            // Four seconds ahead keeps this stamp later than the two-second stamp set above, so
            // the file still looks newer than the reloaded copy.
            file.setLastModified(System.currentTimeMillis() + 4000);
            class TestVFSListener implements VFSListener {
                boolean asked;

                /**
                 * Reverting here makes the buffer take the disk version, so the conflict is
                 * settled within the same check call.
                 */
                @Override
                public void bufferConflict(Buffer buffer) {
                    asked = true;
                    buffer.revert();
                }
            };
            TestVFSListener vl = new TestVFSListener();
            VFS.addVFSListener(vl);
            buffer.check();
            System.out.println(
                "Modified buffers prompt for updates <true>? " +
                vl.asked);
            // The listener is registered with VFS as a whole, so it has to be removed before later
            // tests run or it would keep answering their conflicts.
            VFS.removeVFSListener(vl);

            file.delete();
        }
    }

    /**
     * Expects the buffer cache not to keep a buffer alive once the test drops its only reference;
     * System.gc is only a request to the JVM, so the second line can differ between runs.
     */
    public static void bufferGCTests() {
        System.out.println("\n-- Buffer GC Tests --\n");
        {
            try {
                Url url = new Url("file", "c:/boot.ini");

                VFS.getBuffer(url);
                Buffer a = VFS.findBuffer(url);
                System.out.println(
                    "Pre-GC buffer cached <true>? " + (a != null));
                // The value returned by getBuffer was never stored, so clearing a leaves the test
                // holding no reference to the buffer.
                a = null;
                System.gc();
                Buffer b = VFS.findBuffer(url);
                System.out.println(
                    "Post-GC buffer cached <false>? " + (b != null));
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    /**
     * The expected outputs say that two file Urls differing only in letter case should map to the
     * same cached Buffer object, while a different name gets its own.
     */
    public static void bufferCacheTests() throws Exception {
        System.out.println("\n-- Buffer Cache Tests --\n");
        {
            Url afff = new Url("file", "c:/boot.ini"),
            bfff = new Url("file", "c:/boot.INI"),
            cfff = new Url("file", "c:/cool.jpg");
            Buffer a, b, c;
            a = VFS.getBuffer(afff);
            b = VFS.getBuffer(bfff);
            c = VFS.getBuffer(cfff);
            System.out.println(
                "buffera == null <false>? " + (a == null));
            System.out.println(
                "bufferb == null <false>? " + (b == null));
            System.out.println(
                "bufferc == null <false>? " + (c == null));
            System.out.println(
                "buffera == bufferb <true>? " + (a == b));
            System.out.println(
                "buffera == bufferc <false>? " + (a == c));
        }
    }

    /**
     * Builds a one-entry archive, then queries an existing entry, a missing entry and an implied
     * directory through mixed-case bracketed Urls, expecting the archive name to match regardless
     * of case.
     */
    public static void zipTests() throws Exception {
        System.out.println("\n-- Zip Tests --\n");
        {
            File file = new File("zip.tests.zip");
            String random = "This is a zip entry";
            file.delete();

            ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(file));
            zipout.putNextEntry(new ZipEntry("one/two/three.txt"));
            PrintStream out = new PrintStream(zipout);
            out.print(random);
            // Closing the PrintStream also closes the zip stream under it, which finishes the
            // entry and writes the archive directory.
            out.close();

            Url exists = new Url(new File(".")).getRelativeUrl("[ZIP.testS.ZiP]/one/two/three.txt"),
                dir = new Url(new File(".")).getRelativeUrl("[ZIP.testS.ZiP]/one");
            Url noexists = new Url(new File(".")).getRelativeUrl("[ZIP.testS.ZiP]/one/two/three/four.txt");

            System.out.println("Testing existing zip entry...");
            exists = VFS.getCanonicalUrl(exists);
            VFS.getBuffer(exists);
            System.out.println("Entry exists <true>? " + VFS.exists(exists));
            System.out.println("Entry is directory <false>? " + VFS.isDirectory(exists));
            // Entries inside an archive are expected to be read-only, and the missing entry below
            // is expected to report read-only as well.
            System.out.println("Entry read-only <true>? " + VFS.isReadOnly(exists));
            BufferedReader in = new BufferedReader(new InputStreamReader(VFS.
                getBuffer(exists).getInputStream()));
            String str = in.readLine();
            in.close();
            // If the buffer were empty, readLine would return null and equals would throw, which
            // main catches and prints.
            System.out.println("Content of buffer correct <true>? " + str.equals(random));

            System.out.println("\nTesting nonexistant zip entry...");
            noexists = VFS.getCanonicalUrl(noexists);
            System.out.println("Entry exists <false>? " + VFS.exists(noexists));
            System.out.println("Entry is directory <false>? " + VFS.isDirectory(noexists));
            System.out.println("Entry read-only <true>? " + VFS.isReadOnly(noexists));

            System.out.println("\nTesting zip directory...");
            // There is no entry for "one" itself; it is expected to count as a directory because
            // an entry path passes through it.
            dir = VFS.getCanonicalUrl(dir);
            System.out.println("Entry exists <true>? " + VFS.exists(dir));
            System.out.println("Entry is directory <true>? " + VFS.isDirectory(dir));

            file.delete();
        }
    }

    /**
     * Runs the same existence, directory, read-only, timestamp and content queries against an
     * ordinary file, a file that doesn't exist and the current directory.
     */
    public static void fileTests() throws Exception {
        System.out.println("\n-- File Tests --\n");
        {
            String random = "This is a test";
            File exists = new File("file.test.exists"),
                noexists = new File("file.tests.doesnotexist");
            // Deleting before createNewFile ensures a fresh, empty file; FileWriter then fills it
            // with the known text.
            exists.delete();
            exists.createNewFile();
            Writer out = new FileWriter(exists);
            out.write(random);
            out.close();
            Url eu = new Url(exists),
                neu = new Url(noexists),
                du = new Url(new File("."));

            System.out.println("Testing existing file...");
            System.out.println("File exists <true>? " + VFS.exists(eu));
            System.out.println("File is directory <false>? " + VFS.isDirectory(eu));
            System.out.println("File read-only <false>? " + VFS.isReadOnly(eu));

            System.out.println(
                "Last modified correct <true>? " +
                (VFS.getLastModified(eu) == exists.lastModified()));

            BufferedReader in = new BufferedReader(new InputStreamReader(VFS.getBuffer(eu).getInputStream()));
            String str = in.readLine();
            in.close();
            System.out.println("Content of buffer correct <true>? " + str.equals(random));

            System.out.println("\nTesting nonexistant file...");
            System.out.println("File exists <false>? " + VFS.exists(neu));
            System.out.println("File is directory <false>? " + VFS.isDirectory(neu));
            System.out.println("File read-only <false>? " + VFS.isReadOnly(neu));
            System.out.println(
                "Last modified == MODIFIED_NEVER <true>? " +
                (VFS.getLastModified(neu) == Long.MIN_VALUE));

            System.out.println("\nTesting directory...");
            System.out.println("File exists <true>? " + VFS.exists(du));
            System.out.println("File is directory <true>? " + VFS.isDirectory(du));
            exists.delete();
        }
    }

    public static void lockTests() throws Exception {
        {

        }
    }

    /**
     * Attaches a printing listener to a buffer and writes through its output stream, so the
     * console shows which state changes and load, save or change events that one write fires, and
     * in what order.
     */
    public static void eventTests() throws Exception {
        System.out.println("\n-- Event Tests --\n");
        {
            class TestBufferListener implements BufferListener {
                // state bits: 4 = loading, 1 = modified, 2 = read-only
                private String describeState(int state) {
                    // The == tests against "" are reference comparisons; they hold only until the
                    // first concatenation, because both sides are the same interned literal. For
                    // state 5: bit 4 gives "Loading", bit 1 appends ", Modified", bit 2 is clear,
                    // so the result is "[Loading, Modified]".
                    String description = "";
                    if ((state & 4) != 0)
                        description = description == "" ? "Loading" : description + ", Loading";
                    if ((state & 1) != 0)
                        description = description == "" ? "Modified" : description + ", Modified";
                    if ((state & 2) != 0)
                        description = description == "" ? "ReadOnly" : description + ", ReadOnly";
                    return "[" + description + "]";
                }

                @Override
                public void bufferStateChanged(Buffer buffer, int oldState, int newState) {
                    System.out.println("STATE  : " + describeState(oldState) + " to " + describeState(newState));
                }
                @Override
                public void bufferLoaded(Buffer buffer) {
                    System.out.println("LOADED : " + buffer);
                }
                @Override
                public void bufferSaving(Buffer buffer) {
                    System.out.println("SAVING : " + buffer);
                }
                @Override
                public void bufferChanged(Buffer buffer, BufferUpdater updater) {
                    System.out.println("CHANGED");
                }
            }
            TestBufferListener listener = new TestBufferListener();
            File real = new File("event.tests"),
                fake = new File("event.tests.nonexistant"),
                fakero = new File("event.tests.ro");
            real.delete();
            real.createNewFile();
            fakero.delete();
            fakero.createNewFile();
            // The read-only file and the missing file are prepared but never opened as buffers
            // below; only the writable file is written.
            fakero.setReadOnly();

            System.out.println("\nWriting to a file with a listener...");
            Buffer buffer = VFS.getBuffer(new Url(real));
            buffer.addBufferListener(listener);
            PrintStream out = new PrintStream(buffer.getOutputStream());
            out.print("This is a change");
            out.close();
            // The listener is detached after closing the stream, so events fired by close are
            // still printed.
            buffer.removeBufferListener(listener);

            real.delete();
            fakero.delete();
        }
    }

    /**
     * Saves three single-byte versions through one buffer, then reads the file directly to check
     * that it holds the last version and that the "~" backup holds the one saved before it.
     */
    public static void readWriteTests() throws Exception {
        System.out.println("\n-- Read/Write Tests --\n");
        {
            File file = new File("read.write.tests"),
                backup = new File("read.write.tests~");
            Url url = new Url(file);
            // Deleting through VFS first means the buffer starts from a missing file, not leftover
            // content from an earlier run.
            VFS.delete(url);

            Buffer buffer = VFS.getBuffer(url);
            OutputStream out = buffer.getOutputStream();
            {
                out.write('A');
            }
            out.close();
            buffer.save();
            System.out.println("Wrote 'A'...");

            byte[] array = new byte[] {
                0};
            // One byte is read back through the buffer to check that the saved content is what the
            // buffer serves; "good JOB!" is printed only on a match and nothing on a mismatch.
            buffer.getInputStream().read(array);
            if (array[0] == 'A')
                System.out.println("good JOB!");

            out = buffer.getOutputStream();
            {
                out.write('B');
            }
            out.close();
            buffer.save();
            System.out.println("Wrote 'B'...");

            out = buffer.getOutputStream();
            {
                out.write('C');
            }
            out.close();
            buffer.save();
            System.out.println("Wrote 'C'...");

            System.out.println("File exists <true>? " + file.exists());
            BufferedReader r1 = new BufferedReader(new FileReader(file));
            String fileLine = r1.readLine();
            r1.close();
            // After writing A, B and C with a save after each, the file should hold the last
            // value, C.
            System.out.println("File contains 'C' <true>? " + fileLine.equals("C"));

            System.out.println("Backup exists <true>? " + backup.exists());
            BufferedReader r2 = new BufferedReader(new FileReader(backup));
            String backupLine = r2.readLine();
            r2.close();
            // The backup should hold B, the content the file had just before the last save
            // replaced it.
            System.out.println("Backup contains 'B' <true>? " + backupLine.equals("B"));

            file.delete();
            backup.delete();
        }
    }

    public static void javaUrlTests() throws Exception {
        System.out.println("\n-- Java URL Tests --\n");
        {
            // The absolute archive path in this Url must exist on the running machine; otherwise
            // the content lookup fails and main prints the exception.
            Url url =
                new Url("zip",
                        "[d:/jbuilder3/lib/jbuilder.zip]/com/inprise/jbuilder/ide/image/faces.gif");
            URL u = url.toURL();
            System.out.println(u.getContent());
            return;
        }
    }

    /**
     * Checks that a relative path survives a round trip: it is resolved against url, then turned
     * back into a path from url, and any result that doesn't match the input is printed as
     * DIFFERENT.
     */
    public static void urlTestHelper(Url url, String relative) throws Exception {
        Url result = url.getRelativeUrl(relative);
        System.out.println(result + " ... ");

        String back = url.getRelativePath(result);
        if (!back.equals(relative))
            System.out.println("DIFFERENT: " + relative + " vs. " + back);

    }

    public static void urlTests() throws Exception {
        System.out.println("\n-- Url Tests --\n");
        {
            Url file1 = new Url(new File("c:/foo/bar/baz.html"));
            Url file2 = new Url("file:///c:/foo/blat#100");

            Url zip1 = new Url(new File("d:/foo/bark"));
            Url zip2 = new Url("zip:///[d:/foo/bark.zip]/src");

            // These cases resolve plain names, a fragment, "." and ".." steps, more ".." steps
            // than the path has, and a bracketed archive, all against a file Url that carries a
            // fragment.
            urlTestHelper(file2, "test.html");
            urlTestHelper(file2, "test.html#22");
            urlTestHelper(file2, "./test.html");
            urlTestHelper(file2, "../blax/test.html");
            urlTestHelper(file2, "../../../../../test.html");
            urlTestHelper(file2, "[../blax.zip]/test.html");

            // An absolute path with a drive letter checks that resolution handles a path unrelated
            // to the base.
            urlTestHelper(file2, "f:/this/that/test.html");

            // The same kinds of relative path are resolved against a Url inside an archive,
            // including ".." steps that leave the archive folder and a bracket naming a different
            // archive.
            urlTestHelper(zip2, "test.html");
            urlTestHelper(zip2, "../test.html");
            urlTestHelper(zip2, "../../test.html");
            urlTestHelper(zip2, "[/sdk/jdk1.2/src.jar]/src");
            return;
        }
    }

    public static void main(String[] args) {
        // Initialization runs before the start time is taken, so its cost is left out of the
        // reported elapsed time.
        PrimeTime.initializeOpenTools("Core");
        long start = System.currentTimeMillis();
        try {
            // The loop runs once; raising its bound repeats the whole suite against the same VFS
            // state, including any buffers cached by earlier passes.
            for (int i = 0; i < 1; ++i) {
                try {
                    // Each test gets its own catch on Throwable, so an exception or error in one
                    // is printed and the next still runs.
                    urlTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    javaUrlTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    readWriteTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    eventTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    lockTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    fileTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    zipTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    bufferCacheTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    bufferGCTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    bufferCheckTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
                try {
                    childrenTests();
                } catch (Throwable e) {
                    e.printStackTrace(System.err);
                }
            }
        } finally {
            // The finally block prints the elapsed time whether or not the tests complete
            // normally.
            long end = System.currentTimeMillis();
            System.out.println("Finished in " + (end - start) + "ms");
        }
    }
}
