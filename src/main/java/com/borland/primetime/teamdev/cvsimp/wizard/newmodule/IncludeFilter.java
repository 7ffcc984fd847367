/*
 * Gathers, from the registered filter subclasses, the directories that start out unchecked on the
 * file-selection page of the create-module wizard.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.node.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** This class/interface modifies the filter used for the Select Files page
	of the Add To CVS dialog.
 */

public abstract class IncludeFilter {

	private static IncludeFilter[] filters = new IncludeFilter[0];

	protected static final File[] EMPTY_FILE_ARRAY = new File[0];
	
	public File[] getInitialUncheckedDirectories(Project project) {
		return EMPTY_FILE_ARRAY;
	}
	
	/**
	 * Concatenates each filter's result in registration order; with no filters registered it
	 * returns an empty array.
	 */
	public static File[] getAllInitialUncheckedDirectories(Project project) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < filters.length; i++) {
			list.addAll(Arrays.asList(filters[i].getInitialUncheckedDirectories(project)));
		}
		return (File[]) list.toArray(new File[list.size()]);
	}
	
	/**
	 * Copies the array into a new one with one more slot and replaces the field, leaving the old
	 * array unmodified. Adding the same filter twice makes it contribute twice.
	 */
	public synchronized static void addFilter(IncludeFilter filter) {
		ArrayList array = new ArrayList(filters.length + 1);
		array.addAll(Arrays.asList(filters));
		array.add(filter);
		filters = (IncludeFilter[]) array.toArray(new IncludeFilter[array.size()]);
	}


	
}
