/*
 * Keeps, per project, a list of files to delete from the repository as numbered team-category
 * project properties: deleteFromRepo_0, deleteFromRepo_1, and so on. Every change loads the whole
 * list, edits it in memory, then clears and rewrites all keys, so indices stay contiguous from 0.
 * Reading stops at the first missing index.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

public class VCSDeleteNotifier
{
    public static void clearDeleteList(Project project)
    {
        int i = 0;
        // Stops at the first missing key; setting a value to null is what removes each entry.
        while (project.getAutoProperty("team", new StringBuffer().append("deleteFromRepo_").append(Integer.toString(i)).toString()) != null)
        {
            project.setAutoProperty("team", new StringBuffer().append("deleteFromRepo_").append(i).toString(), null);
            i++;
        }
    }
    // Entries are stored as paths relative to the project's parent directory.
    private static void storeDeleteList(Project project, Url[] urls)
    {
        // Clearing first drops stale higher keys when the new list is shorter than the old one.
        clearDeleteList(project);
        Url localUrl = project.getUrl().getParent();
        for (int i = 0; i < urls.length; i++) {
            project.setAutoProperty("team", new StringBuffer().append("deleteFromRepo_").append(Integer.toString(i)).toString(), VCSUtils.getRelativePath(localUrl, urls[i]));
        }
    }
    private static Url[] loadDeleteList(Project project)
    {
        int i = 0;
        ArrayList localArrayList = new ArrayList();
        String relativePath;
        while ((relativePath = project.getAutoProperty("team", new StringBuffer().append("deleteFromRepo_").append(i).toString())) != null)
        {
            localArrayList.add(relativePath);
            i++;
        }
        Url[] arrayOfUrl = new Url[localArrayList.size()];
        // Relative entries are resolved against the directory holding the project file, matching
        // how storeDeleteList wrote them.
        File localFile = project.getUrl().getFileObject().getParentFile();
        for (int j = 0; j < localArrayList.size(); j++) {
            arrayOfUrl[j] = new Url(new File(localFile, (String)localArrayList.get(j)));
        }
        return arrayOfUrl;
    }
    public static void removeFromDeleteList(Project project, Url url)
    {
        Url[] arrayOfUrl = loadDeleteList(project);
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < arrayOfUrl.length; i++) {
            if (!arrayOfUrl[i].equals(url)) {
                localArrayList.add(arrayOfUrl[i]);
            }
        }
        clearDeleteList(project);
        storeDeleteList(project, (Url[])localArrayList.toArray(Url.EMPTY_ARRAY));
    }
    public static void addToDeleteList(Project project, Url url)
    {
        if (project == null) {
            return;
        }
        // Only files the active VCS tracks are recorded; with no active VCS nothing is added.
        if ((VCSUtils.getActiveVCS() == null) || (!VCSUtils.getActiveVCS().isUnderVCS(url))) {
            return;
        }
        Url[] arrayOfUrl = loadDeleteList(project);
        ArrayList localArrayList = new ArrayList();
        // Dropping an equal entry and then appending keeps the list free of duplicates: adding a
        // to [a, b] yields [b, a].
        for (int i = 0; i < arrayOfUrl.length; i++) {
            if (!arrayOfUrl[i].equals(url)) {
                localArrayList.add(arrayOfUrl[i]);
            }
        }
        clearDeleteList(project);
        localArrayList.add(url);
        storeDeleteList(project, (Url[])localArrayList.toArray(Url.EMPTY_ARRAY));
    }
    public static boolean isInDeleteList(Project project, Url url)
    {
        Url[] arrayOfUrl = loadDeleteList(project);
        for (int i = 0; i < arrayOfUrl.length; i++) {
            if (arrayOfUrl[i].equals(url)) {
                return true;
            }
        }
        return false;
    }
}
