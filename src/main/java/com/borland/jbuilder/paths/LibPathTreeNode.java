/*
 * Builds a tree node for one path set collection. Its children are LibTreeNodes for the
 * collection's libraries (sorted by name with the locale's collator), its JDKs, or both, chosen by
 * kind: 0 both, 1 JDKs only, 2 libraries only. getPathSetCollection writes the current children
 * back into the collection. For kinds 1 and 2 it restores the half not shown as children from the
 * list saved when the children were built.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.vfs.Url;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

public class LibPathTreeNode extends DefaultMutableTreeNode{
	private PathSetCollection collection;
	ArrayList jdks;
	ArrayList libraries;
	ArrayList libraryPathSets = new ArrayList();
	private int kind;
	ArrayList jdkPathSets = new ArrayList();
	/**
	 * Sorts the children by type into fresh lists and writes them into the held collection itself,
	 * not a copy. For example, with kind 2 the library children become the libraries and the JDK
	 * list saved in populateChildren is set back unchanged.
	 */
	public PathSetCollection getPathSetCollection(){
		PathSetCollection newCollection = collection;
		libraryPathSets = new ArrayList();
		jdkPathSets = new ArrayList();
		for(int i = 0; i < getChildCount(); i++){
			LibTreeNode node = (LibTreeNode)getChildAt(i);
			if(node.getPathSet() instanceof JDKPathSet){
				jdkPathSets.add(node.getPathSet());
			}
			else if(node.getPathSet() instanceof PathSet){
				libraryPathSets.add(node.getPathSet());
			}
		}
		if(kind == 1){
			newCollection.setJDKs(jdkPathSets);
			newCollection.setLibraries(libraries);
		}
		if(kind == 2){
			newCollection.setLibraries(libraryPathSets);
			newCollection.setJDKs(jdks);
		}
		if(kind == 0){
			newCollection.setLibraries(libraryPathSets);
			newCollection.setJDKs(jdkPathSets);
		}
		return newCollection;
	}

	private void populateChildren(){
		if(kind == 2 ||
			 kind == 0){
			ArrayList paths = collection.getLibraries();
			// Uses the default locale's collator, so library names sort the way that locale orders
			// text rather than by character code.
			Collections.sort(paths, new Comparator() {
				private Collator collator = Collator.getInstance();

				public int compare(Object a, Object b) {
					return collator.compare(((PathSet)a).getName(),
													((PathSet)b).getName());
				}
			 });
			for(int i = 0; i < paths.size(); i++){
				PathSet pathSet = (PathSet)paths.get(i);
				LibTreeNode node = new LibTreeNode(pathSet);
				add(node);
			}
			jdks = collection.getJDKs();
		}
		if(kind == 1 ||
			 kind == 0){
			ArrayList paths = collection.getJDKs();
			for(int i = 0; i < paths.size(); i++){
				JDKPathSet pathSet = (JDKPathSet)paths.get(i);
				LibTreeNode node = new LibTreeNode(pathSet);
				add(node);
			}
			libraries = collection.getLibraries();
			return;
		}
	}

	/**
	 * Never reports itself as a leaf, even with no children, so the tree always treats it as a
	 * folder.
	 */
	public boolean isLeaf(){
		return false;
	}

	public String toString(){
		return collection.getName();
	}

	public Url getCollectionUrl(){
		return collection.getUrl();
	}

	public LibPathTreeNode(PathSetCollection collection, int kind){
		super(collection, true);
		this.kind = kind;
		this.collection = collection;
		populateChildren();
	}

}
