/*
 * Caches ClearCase status for files, grouped by directory, from "ls" output run through CCRunner.
 * getElement finds the parent directory among at most ten cached entries and lists the whole
 * directory on a miss. It then re-queries one file when that file is absent from the listing or
 * modified since its status was stored. parseStatus turns a listing line into the checked-in,
 * checked-out, branch and revision fields of a FileDesc. The cache array and its count are static,
 * so all FileCache instances share one cache.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;
import com.fourthpass.runtimejb.a;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class FileCache {
    static Class iconsClass;
    private static FileDesc emptyFileDesc;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void clear() {
        cacheEntries = new DirEntry[CACHE_SIZE];
        cacheSize = 0;
    }

    /**
     * Refreshes each URL's file through getElement, so only uncached directories and files that
     * are new or modified since their stored timestamp are read again.
     */
    public void updateCacheEntry(Url[] urls) {
        int len = urls.length;
        for (int i = 0; i < len; i++) {
            getElement(urls[i].getFileObject());
        }
    }

    public void updateCacheEntry(File f) {
        getElement(f);
    }

    /**
     * Sets flags from a status code without running any command, and only when both the directory
     * and the file are already cached. The stored timestamp becomes the current modification time,
     * so getElement will not re-query the file until it changes again. A code that matches no case
     * only updates that timestamp.
     */
    public void updateCacheEntry(File f, int checkoutStatus) {
        File parent = f.getParentFile();
        DirEntry de = null;
        for (int i = 0; i < cacheSize; i++) {
            if (cacheEntries[i].dir.equals(parent)) {
                de = cacheEntries[i];
                break;
            }
        }
        if (de == null) {
            return;
        }
        FileDesc fd = (FileDesc) de.files.get(f);
        if (fd == null) {
            return;
        }
        fd.timeStamp = f.lastModified();
        switch (checkoutStatus) {
        case CHECKED_IN:
        case UNCHECKED_OUT:
            fd.checkedin = true;
            fd.checkedout = false;
            break;
        case CHECKED_OUT:
        case ADDED:
            fd.checkedout = true;
            fd.checkedin = false;
            fd.underVCS = true;
            fd.readOnly = !f.canWrite();
            break;
        }
    }

    public void updateCacheEntry(Url[] urls, int checkoutStatus) {
        int len = urls.length;
        for (int i = 0; i < len; i++) {
            updateCacheEntry(urls[i].getFileObject(), checkoutStatus);
        }
    }

    /**
     * underVCS is derived rather than parsed: it is true only when the line showed the file
     * checked in or checked out.
     */
    private FileDesc createFileDesc(File f, String line) {
        FileDesc fd = new FileDesc();
        parseStatus(f.getName(), fd, line);
        fd.timeStamp = f.lastModified();
        fd.readOnly = !f.canWrite();
        fd.underVCS = fd.checkedin || fd.checkedout;
        return fd;
    }

    /**
     * Backslash-escapes every regular-expression metacharacter so a file name matches literally;
     * for example "Foo.java" becomes "Foo\.java".
     */
    static String quote(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ("\\.[]{}()*+?^$|".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Tries the checked-out form "name@@/.../CHECKEDOUT from /.../n" first, then the plain form
     * "name@@/.../n", where / is the platform separator (a backslash on Windows). Each form needs
     * whitespace after the version number. If neither matches, both flags are false and branch and
     * revision keep their defaults.
     */
    private void parseStatus(String s, FileDesc fd, String line) {
        try {
            s = quote(s);
            String dh = com.borland.primetime.util.Platform.WIN32 ? "\\\\" :
                        "/";
            RE reCheckin = new RE("^" + s + "@@(" + dh + "\\S+" + dh +
                                  "\\d+)\\s");
            RE reMatch = new RE("^" + s + "@@" + dh + "\\S+" + dh +
                                "CHECKEDOUT\\s+from\\s+(" + dh
                                + "\\S+" + dh + "\\d+)\\s");
            REMatch match = reMatch.getMatch(line);
            if (match != null) {
                fd.checkedout = true;
                fd.checkedin = false;
            } else {
                fd.checkedout = false;
                fd.checkedin = true;
                match = reCheckin.getMatch(line);
                if (match == null) {
                    fd.checkedin = false;
                }
            }
            // The greedy \S+ splits the captured version at its last separator. Outside Windows,
            // "Foo.java@@/main/dev/4 Rule: ..." captures "/main/dev/4", giving branch "/main/dev"
            // and revision "4"; for a checked-out line the capture is the "from" version.
            if (match != null) {
                String sv = match.toString(1);
                RE reVersion = new RE("^(" + dh + "\\S+)" + dh + "(\\d+)");
                match = reVersion.getMatch(sv);
                if (match != null) {
                    fd.branch = match.toString(1);
                    fd.revision = match.toString(2);
                }
            }
        } catch (REException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the directory with a bare "ls". A line containing "@@" yields the name before its last
     * "@@" and is parsed for status; any other line is taken whole as an unversioned file name. On
     * an exception the error is printed and the entries read so far are returned, and getElement
     * caches that partial entry as it is.
     */
    private DirEntry loadDirEntry(File dir) {
        DirEntry de = new DirEntry();
        de.dir = dir;
        try {
            RE re = new RE("^(.+)@@");
            CCRunner.setDirectory(dir);
            String[] lines = CCRunner.runAndWait("ls", "");
            int len = lines.length;
            for (int i = 0; i < len; i++) {
                FileDesc fd = new FileDesc();
                REMatch match;
                String f;
                if ( (match = re.getMatch(lines[i])) != null) {
                    f = match.toString(1);
                    parseStatus(f, fd, lines[i]);
                } else {
                    f = lines[i];
                    fd.checkedin = false;
                    fd.checkedout = false;
                }
                File file = new File(dir, f);
                fd.timeStamp = file.lastModified();
                fd.readOnly = !file.canWrite();
                fd.underVCS = fd.checkedin || fd.checkedout;
                de.files.put(file, fd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return de;
    }

    /**
     * Centers the icon on the active browser's glass pane: an 800-pixel pane and a 32-pixel icon
     * give x = (800 - 32) / 2 = 384.
     */
    private static void showBusyIcon() {
        JFrame frame = Browser.getActiveBrowser();
        // put the icon in the center of the glass pane
        Component glassPane = frame.getRootPane().getGlassPane();
        Graphics2D g2d = (Graphics2D) glassPane.getGraphics();
        Rectangle window = glassPane.getBounds();
        int iconWidth = vcsIcon.getIconWidth();
        int iconHeight = vcsIcon.getIconHeight();

        window.x = (window.width - iconWidth) / 2;
        window.y = (window.height - iconHeight) / 2;
        vcsIcon.paintIcon(frame, g2d, window.x, window.y);
    }

    /**
     * A nonexistent file gets a fresh, uncached descriptor marked unversioned. When the
     * single-file query prints nothing, the one shared emptyFileDesc is returned, so changing a
     * returned descriptor can affect other callers.
     */
    public FileDesc getElement(File f) {
        if (!f.exists()) {
            FileDesc fd = new FileDesc();
            fd.checkedin = fd.checkedout = false;
            fd.readOnly = !f.canWrite();
            fd.underVCS = false;
            fd.timeStamp = f.lastModified();
            return fd;
        }

        File parent = f.getParentFile();
        DirEntry de = null;
        for (int i = 0; i < cacheSize; i++) {
            if (cacheEntries[i].dir.equals(parent)) {
                de = cacheEntries[i];
                break;
            }
        }
        if (de == null) {
            // need to load
            de = loadDirEntry(parent);
            // When the cache is full, slots 0 to 8 shift up, the directory in slot 9 is dropped
            // and the new one takes slot 0; a cache hit never reorders the array.
            if (cacheSize < CACHE_SIZE) {
                cacheEntries[cacheSize++] = de;
            } else {
                // shift right
                System.arraycopy(cacheEntries, 0, cacheEntries, 1, cacheSize - 1);
                cacheEntries[0] = de;
            }
        }
        FileDesc fd = null;
        // Directories are listed with "-d" so the command reports the directory itself, and only
        // the first output line is parsed.
        if ( (fd = (FileDesc) de.files.get(f)) == null || ( (fd = (FileDesc)
                de.files.get(f)) != null && fd.timeStamp < f.lastModified())) {
            // a file not in the list, or changed since: query it again
            CCRunner.setDirectory(parent);
            String[] lines = CCRunner.runAndWait("ls", (f.isDirectory() ? "-d " : "") + "\"" + f.getName() + "\"");
            if (lines.length > 0) {
                fd = createFileDesc(f, lines[0]);
                de.files.put(f, fd);
            }
        }
        return fd == null ? emptyFileDesc : fd;
    }

    public boolean isCheckedIn(File f) {
        return getElement(f).checkedin;
    }

    public boolean isCheckedOut(File f) {
        return getElement(f).checkedout;
    }

    public boolean isUnderVCS(File f) {
        return getElement(f).underVCS;
    }

    private static class DirEntry {
        public Map files = new TreeMap();
        public File dir;
    }

    public static class FileDesc {
        public String revision;
        public String branch;
        public boolean underVCS;
        public boolean checkedin;
        public boolean checkedout;
        public boolean readOnly = false;
        public long timeStamp = 0;

        /**
         * These defaults remain whenever no version pattern matches the listing line.
         */
        public FileDesc() {
            branch = "/main";
            revision = "0";
        }
    }

    private static final String LATEST_TAG = "LATEST";
    private static final String CHECKEDOUT_TAG = "CHECKEDOUT";
    private static ImageIcon vcsIcon;
    private static int cacheSize = 0;
    private static final int CACHE_SIZE = 10;
    private static DirEntry[] cacheEntries = new DirEntry[CACHE_SIZE];

    public static final int CHECKED_OUT = 0;
    public static final int CHECKED_IN = 1;
    public static final int UNCHECKED_OUT = 2;
    public static final int ADDED = 3;

    static {
        // Runs once at class initialization; iconsClass is filled on first use through loadClass.
        vcsIcon = new ImageIcon(a.c(iconsClass == null ? (iconsClass =
                loadClass(
                "com.borland.primetime.teamdev.frontend.VCSIcons")) : iconsClass,
                "image/hg1.png"));
        emptyFileDesc = new FileDesc();
    }
}
