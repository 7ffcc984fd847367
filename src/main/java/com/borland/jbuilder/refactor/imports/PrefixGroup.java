/*
 * Splits a collection of package managers into ordered groups by package-name prefix and writes
 * each group's imports with blank lines between groups. createAllGroups copies the managers and
 * has groupByPrefix give each one to the longest prefix it starts with, with leftovers going under
 * "<*>". It then walks the prefixes in their given order and builds a PrefixGroup through
 * createGroup for each bucket that has managers. Blank-line entries in the prefix list hold no
 * managers; they only set how many blank lines follow the group before them. Groups are written in
 * sequence, each write receiving the count returned by the previous one.
 */
package com.borland.jbuilder.refactor.imports;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages a list of package managers which were originally grouped by a prefix
 */
public class PrefixGroup {

    /**
     * Managers in this group, sorted by package name by groupByPrefix; null until the first
     * addPackageManager call.
     */
    private List packageManagers;
    /**
     * Blank lines owed after this group, written before the next group that actually has imports.
     */
    private int numBlankLines;

    /**
     * Orders strings by descending length; Arrays.sort on objects is stable, so prefixes of equal
     * length keep their relative order.
     */
    private static Comparator lengthComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            String prefix1 = o1.toString();
            String prefix2 = o2.toString();
            return prefix2.length() - prefix1.length();
        }
    };

    /**
     * Alphabetical by package name using String.compareTo, so each group lists its packages in a
     * stable order.
     */
    private static Comparator packageNameComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((PackageManager) o1).getPackageName().compareTo(((PackageManager) o2).getPackageName());
        }
    };

    /**
     * Builds the group for prefixes[i] and counts the blank-line entries that directly follow it
     * in the caller's unsorted list, e.g. {"java", blank, blank, "javax"} gives the "java" group 2
     * blank lines, stopping at "javax".
     */
    private static PrefixGroup createGroup(List pmgrs, String[] prefixes, int i) {
        PrefixGroup pm = new PrefixGroup();
        prefixes[i].length();
        Iterator iter = pmgrs.iterator();
        while (iter.hasNext()) {
            PackageManager element = (PackageManager) iter.next();
            pm.addPackageManager(element);
        }
        // count the blank lines
        int numBlankLines = 0;
        for (int j = i + 1; j < prefixes.length; j++) {
            if (prefixes[j].equals(ImportPropertyGroup.EMPTY_LINE_PREFIX)) {
                numBlankLines++;
            } else {
                break;
            }
        }
        pm.setNumBlankLines(numBlankLines);
        return pm;
    }

    private static Map groupByPrefix(String[] prefixes, List allManagers) {
        // Sorting happens on a copy because the caller's order still decides group order and where
        // blank lines fall.
        prefixes = prefixes.clone();
        Map groupedManagers = new HashMap();
        Arrays.sort(prefixes, lengthComparator);
        // longest prefixes first, so the most specific prefix claims each manager
        for (int i = 0; i < prefixes.length; i++) {
            String prefix = prefixes[i];
            // skip the catch-all entry and blank lines
            if (prefix.equals("<*>") || prefix.equals(ImportPropertyGroup.EMPTY_LINE_PREFIX)) {
                continue;
            }
            List matched = new ArrayList();
            Iterator iter = allManagers.iterator();
            while (iter.hasNext()) {
                PackageManager element = (PackageManager) iter.next();
                final String elementName = element.getPackageName();
                // A plain character-prefix test; with {"javax", "javax.swing"}, "javax.swing" runs
                // first and claims "javax.swing" and "javax.swing.text", leaving "javax" with e.g.
                // "javax.naming".
                if ((elementName.length() >= prefix.length()) && (elementName.substring(0, prefix.length()).equals(prefix))) {
                    matched.add(element);
                    // Removing the match keeps a shorter prefix from claiming it again and leaves
                    // only unclaimed managers for "<*>".
                    iter.remove();
                }
            }
            Collections.sort(matched, packageNameComparator);
            groupedManagers.put(prefix, matched);
        }
        Collections.sort(allManagers, packageNameComparator);
        // buckets the remaining managers under <*>
        groupedManagers.put("<*>", allManagers);
        return groupedManagers;
    }

    /**
     * Works on a copy because groupByPrefix removes managers from the list; an empty prefix array
     * falls back to ImportPropertyGroup.defaultPrefixes.
     */
    public static List createAllGroups(Collection all, String[] prefixes) {
        List allManagers = new ArrayList(all);
        if (prefixes.length == 0) {
            prefixes = ImportPropertyGroup.defaultPrefixes;
        }
        List groups = new ArrayList();
        PrefixGroup newGroup = null;
        List pmgr = null;
        Map groupedManagers = groupByPrefix(prefixes, allManagers);

        pmgr = new ArrayList();
        // Groups follow the caller's prefix order; blank-line prefixes have no map entry and
        // prefixes that matched nothing are skipped, so no empty group is built, and unclaimed
        // managers appear only where "<*>" sits in the list.
        for (int i = 0; i < prefixes.length; i++) {
            pmgr = (ArrayList) groupedManagers.get(prefixes[i]);
            if (pmgr != null && pmgr.size() > 0) {
                newGroup = createGroup(pmgr, prefixes, i);
                groups.add(newGroup);
            }
        }
        return groups;
    }

    private void writeBlankLines(Writer writer, int numBlankLines) throws IOException {
        for (int i = 0; i < numBlankLines; i++) {
            writer.write("\n");
        }
    }

    /**
     * Writes the blank lines specified by the prior group, followed by all of the imports in this group
     *
     * @return the number of blank lines to write before the next group
     */
    public int write(Writer writer, int priorGroupBlankLines) throws IOException {
        // A group that never had a manager added writes nothing and hands the pending blank lines
        // on.
        if (packageManagers == null) {
            return priorGroupBlankLines;
        }

        // we are deliberately keeping blank lines lazy - if there are no imports in any of the prefix managers, then there is no need for a blank line
        boolean hasImports = false;
        Iterator iter = this.packageManagers.iterator();
        while (iter.hasNext()) {
            PackageManager pmgr = (PackageManager) iter.next();
            hasImports |= pmgr.hasImports();
        }
        // E.g. group A returns 1, group B has no imports and returns that 1 unchanged, so the
        // single blank line is written before group C.
        if (!hasImports) {
            return priorGroupBlankLines;
        }
        writeBlankLines(writer, priorGroupBlankLines);
        iter = this.packageManagers.iterator();
        while (iter.hasNext()) {
            PackageManager pmgr = (PackageManager) iter.next();
            pmgr.writeImports(writer);
        }
        // Returning this group's own count, not the prior one, places these lines before the next
        // group with imports.
        return numBlankLines;
    }

    /**
     * Stops at the first manager that reports imports.
     */
    public boolean hasImports() {
        Iterator iter = this.packageManagers.iterator();
        while (iter.hasNext()) {
            PackageManager pmgr = (PackageManager) iter.next();
            if (pmgr.hasImports()) {
                return true;
            }
        }
        return false;
    }

    public void addPackageManager(PackageManager packageManager) {
        if (this.packageManagers == null) {
            this.packageManagers = new ArrayList();
        }
        this.packageManagers.add(packageManager);
    }

    public void setNumBlankLines(int n) {
        this.numBlankLines = n;
    }
}
