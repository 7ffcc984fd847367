package com.borland.jbuilder.unittest.utils;

import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides ability to serialize and deserialize (into/from specified project)
 * information about fixtures that can be run for that project.
 */

public class FixtureConfiguration {

    /**
     * Null until readProperties runs with a project or setAvailableFixtures is called;
     * writeProperties and addAvailableFixture dereference it.
     */
    private FixtureItem[] fixtures;
    /**
     * Highest number of AvailableFixture.N keys known to exist, so writeProperties can clear
     * indexes past the current list.
     */
    private int savedCount;
    private Project project;

    /** Serializes Fixture options state into project properties
     */
    public synchronized void writeProperties() {
        int fixtureCount = fixtures.length;
        int i;
        for (i = 0; i < fixtureCount; i++) {
            // An empty package means the default package, so only the class name is stored.
            String fixtureName =
                    fixtures[i].packageName.length() > 0 ?
                            fixtures[i].packageName + '.' + fixtures[i].className :
                            fixtures[i].className;
            // Keys are AvailableFixture.0, AvailableFixture.1, and so on, in array order.
            project.setProperty(FixturePropertyGroup.CATEGORY,
                    "AvailableFixture." + Integer.toString(i),
                    fixtureName);
        }
        // Clear entries left over from a previously larger fixture list
        for (; i < savedCount; i++) {
            project.setProperty(FixturePropertyGroup.CATEGORY,
                    "AvailableFixture." + Integer.toString(i),
                    null);
        }
        savedCount = fixtureCount;
    }

    /** Deletes the fixture properties from the project, e.g. before writing new set */
    public void deleteProperties() {
        if (project != null) {
            Map map = project.getProperties();
            Set keys = map.keySet();
            Iterator iterator = keys.iterator();
            // Removing through the iterator avoids ConcurrentModificationException; savedCount is
            // left unchanged.
            while (iterator.hasNext()) {
                NodePropertyDescriptor npd = (NodePropertyDescriptor) iterator.next();
                if (npd.getCategory().equals(FixturePropertyGroup.CATEGORY))
                    iterator.remove();
            }
        }
    }


    /** Looks up every project property; produces no output */
    public synchronized void dumpProperties() {
        if (project != null) {
            Map map = project.getProperties();
            Set keys = map.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                NodePropertyDescriptor npd = (NodePropertyDescriptor) iterator.next();
                map.get(npd);
            }
        }
    }

    /** Deserializes Fixture options state from project properties
     */
    public synchronized void readProperties() {
        ArrayList fixtureList = new ArrayList();
        ArrayList suiteList = new ArrayList();
        int fixtureCount = 0;

        if (project != null) {
            Map map = project.getProperties();
            Set keys = map.keySet();

            Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
                NodePropertyDescriptor npd = (NodePropertyDescriptor) iterator.next();
                String category = null;
                // Only fixture-category keys starting with ResourceStrings.getString(1) are read,
                // in the map's key order rather than by numeric suffix.
                if ((category = npd.getCategory()).equals(FixturePropertyGroup.CATEGORY)) {
                    String property = npd.getProperty();
                    if (property.startsWith(ResourceStrings.getString(1)))
                        addFixture(fixtureList, (String) map.get(npd));
                }
                category = null;
            }

            // With no project, fixtures keeps its previous value.
            fixtureCount = fixtureList.size();
            fixtures = new FixtureItem[fixtureCount];
            for (int k = 0; k < fixtureCount; k++) {
                fixtures[k] = (FixtureItem) fixtureList.get(k);
            }
        }

        // savedCount only grows, so a later write clears every index ever written.
        if (fixtureCount > savedCount)
            savedCount = fixtureCount;
    }

    private void addFixture(ArrayList alist, String fullname) {
        alist.add(new FixtureItem(classNameOf(fullname), packageOf(fullname)));
    }

    private String packageOf(String fullname) {
        String rv;
        int dot;

        // "a.b.Foo" gives "a.b"; no dot gives the empty package.
        if ((dot = fullname.lastIndexOf(".")) != -1)
            rv = fullname.substring(0, dot);
        else rv = "";
        return rv;
    }

    private String classNameOf(String fullname) {
        String rv;
        int dot;

        // "a.b.Foo" gives "Foo"; no dot returns the whole name.
        if ((dot = fullname.lastIndexOf(".")) != -1)
            rv = fullname.substring(dot + 1);
        else
            rv = fullname;
        return rv;
    }

    /**
     * Add a legal fixture class to the list of fixture classes available in the current
     * project, unless a matching one is already present.
     *
     * @param checkThis FixtureItem object that describes the fixture class to be added to
     *                  the current set of fixtures available in the current project.
     *                  NB Input is not checked for validity.
     */
    public void addAvailableFixture(FixtureItem checkThis) {
        boolean found = false;
        int oldLength = fixtures.length;
        // Copies into an array one longer and appends the new item; on a match the copy is dropped
        // and fixtures is left unchanged.
        FixtureItem[] newAFD = new FixtureItem[oldLength + 1];
        int i = 0;
        while (i < oldLength) {
            if (checkThis.matches(newAFD[i] = fixtures[i])) found = true;
            i++;
        }
        newAFD[i] = checkThis;
        if (!found) fixtures = newAFD;
    }

    /**
     * Set the list of fixture classes that may be included in the current project's
     * "run tests" target.
     *
     * @param FixtureItems An array of FixtureItem objects to describe the fixture classes.
     *                     NB Input is not checked for validity.
     */
    public void setAvailableFixtures(FixtureItem[] FixtureItems) {
        if (fixtures != null) {
            // Remember the larger old length so the next write clears its surplus entries; the new
            // array is stored as given.
            if (fixtures.length > savedCount)
                savedCount = fixtures.length;
        }
        fixtures = FixtureItems;
    }

    /**
     * Returns the available fixtures.
     */
    public FixtureItem[] getAvailableFixtures() {
        return fixtures;
    }


    public FixtureConfiguration(Project theProject) {
        fixtures = null;
        savedCount = 0;
        project = theProject;
    }
}
