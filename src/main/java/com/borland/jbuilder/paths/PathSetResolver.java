/*
 * Resolves JDK and library names against an ordered list of PathSetCollection objects, falling
 * back to an optional parent resolver and finally to a default. New collections are inserted at
 * the front and given this resolver, so the most recently added collection is searched first.
 * Lookups and the aggregated lists put this resolver's collections before the parent's. The
 * setters filter one combined list so each collection receives only the entries whose
 * getCollection() equals it, then pass the whole list on to the parent.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PathSetResolver {
  private PathSetResolver parent = null;
  private ArrayList collections = new ArrayList();

  /**
   * Each word stops at its first '.' or digit, and only letters are kept, in lowercase. For
   * example, "DataStore 7" gives "datastore", because the token "7" contributes nothing. A null
   * name returns null.
   */
  static synchronized String normalizeName(String datastoreName) {
    // A string like " Swing  Web Tools for JDBC &UML"
        // normalizes to "swingwebtoolsforjdbcuml"
    if (datastoreName == null) return null;
    StringBuffer normalName = new StringBuffer();
    StringTokenizer stripper = new StringTokenizer(datastoreName, " ");
    while (stripper.hasMoreTokens()) {
      String word = stripper.nextToken();
      for (int i = 0; i < word.length(); i++) {
        char c = word.charAt(i);
        if (c == '.' || Character.isDigit(c)) break;
        if (Character.isLetter(c))
          normalName.append(Character.toLowerCase(c));
      }
    }
    return normalName.toString();
  }

  private static String toDatastoreKey(String normalName) {
    // From "datastorexyz", return "jdatastorexyz"; otherwise null
    if (normalName.startsWith("datastore")) {
      return 'j' + String.valueOf(normalName);
    } else return null;
  }

  /**
   * The first collection whose lookupJDK returns non-null wins. Otherwise the parent is asked, and
   * at the root JDKPathSet.findOrCreateJDK() supplies a JDK without using the key.
   */
  public synchronized JDKPathSet getJDK(String key){
    JDKPathSet jdk = null;
    for (int i = 0; i < collections.size() && jdk == null; i++){
      PathSetCollection collection = (PathSetCollection)collections.get(i);
      jdk = collection.lookupJDK(key);
    };
    if (jdk == null){
      if (parent != null){
        jdk = parent.getJDK(key);
      } else {
        jdk = JDKPathSet.findOrCreateJDK();
      }
    }
    return jdk;
  }

  /**
   * Three local passes run in turn: the exact key, its normalized form, then the 'j'-prefixed
   * datastore form. For example, "DataStore 7" tries "datastore" and then "jdatastore". A parent
   * retries with the original key and repeats all three passes.
   */
  public synchronized PathSet getLibrary(String key){
    PathSet pathSet;

        pathSet = findLibraryLocal(key);
    if (pathSet != null) return pathSet;

    String normalName = normalizeName(key);
        pathSet = findLibraryLocal(normalName);
    if (pathSet != null) return pathSet;

    String datastoreKey = toDatastoreKey(normalName);
        pathSet = findLibraryLocal(datastoreKey);
    if (pathSet != null) return pathSet;

        if (parent != null){
      pathSet = parent.getLibrary(key);
    } else {
            // At the root, an unmatched key yields a new PathSet with that name, attached to the
            // front collection.
            pathSet = new PathSet(key);
            if (collections.size() == 0) {
                System.err.println("OOPS: should not happen!");
            } else {
          pathSet.setCollection((PathSetCollection)collections.get(0));
            }
    }
    return pathSet;
  }

    /**
     * A null key returns null, so a null from normalizeName or toDatastoreKey ends that pass
     * without a search.
     */
    private PathSet findLibraryLocal(String key) {
    PathSet pathSet = null;
    if (key == null || key == "") {
      return null;
    }
    for (int i = 0; i < collections.size() && pathSet == null; i++){
      PathSetCollection collection = (PathSetCollection)collections.get(i);
      pathSet = collection.lookupLibrary(key);
    };
        return pathSet;
    }

  /**
   * Only this resolver's collections are saved; the parent's are not.
   */
  public synchronized void save() {
    for (int i = 0; i < collections.size(); i++) {
      PathSetCollection thisCollection = (PathSetCollection) collections.get(i);
      thisCollection.save();
    }
  }

  /**
   * Clears this resolver's list. With a parent and Pro enabled, this resolver keeps
   * newCollections[0] and the parent gets the rest, from index 1. Without Pro, the parent gets all
   * of them and this resolver keeps none. A root adds from the last index down to start. Because
   * addCollection inserts at the front, [A,B,C] from 0 ends as [A,B,C].
   */
  synchronized void resetCollections(PathSetCollection[] newCollections, int argStart) {
    int start = argStart;
    collections = new ArrayList();
    if (parent != null) {
            if (JBuilderInfo.isProEnabled()) {
                addCollection(newCollections[0]);
                parent.resetCollections(newCollections, 1);
            } else {
                parent.resetCollections(newCollections, 0);
            }
    } else {
      for (int i = newCollections.length - 1; i >= start; i--){
        addCollection(newCollections[i]);
      }
    }
  }

  /**
   * Entries come from copyWithResolver(null), own collections first and then the parent's, before
   * duplicates are linked.
   */
  synchronized PathSetCollection[] getCollectionArray() {
    ArrayList paths = getCollectionPaths();
    PathSetCollection[] pathArray = new PathSetCollection[paths.size()];
    paths.toArray(pathArray);
    return shareDuplicateLists(pathArray);
  }

  /**
   * For each pair i<j with equal URLs, entry j takes entry i's libraries and JDKs. For example,
   * [X@u1, Y@u2, Z@u1] gives Z the lists of X.
   */
  private static synchronized PathSetCollection[] shareDuplicateLists(PathSetCollection[] pathArray){
    for (int i = 0; i < pathArray.length; i++){
      PathSetCollection thisColl = pathArray[i];
      Url thisUrl = thisColl.getUrl();
      for (int j = i+1; j < pathArray.length; j++){
        PathSetCollection thatColl = pathArray[j];
        Url thatUrl = thatColl.getUrl();
        if (thisUrl.equals(thatUrl)){
          pathArray[j].setLibraries(pathArray[i].getLibraries());
          pathArray[j].setJDKs(pathArray[i].getJDKs());
        }
      }
    }
    return pathArray;
  }

  private ArrayList getCollectionPaths(){
    ArrayList resultSet = new ArrayList();
    for (int i = 0; i < collections.size(); i++){
      PathSetCollection collection = (PathSetCollection) collections.get(i);
      PathSetCollection copy = collection.copyWithResolver(null);
      resultSet.add(copy);
    }
    if (parent != null){
      resultSet.addAll(parent.getCollectionPaths());
    }
    return resultSet;
  }

  /**
   * JDKs are filtered by owning collection the same way as libraries. Entries owned by none of
   * this resolver's collections are dropped here but still reach the parent.
   */
  public synchronized void setJDKs(ArrayList newJdks){
    for (int i = 0; i < collections.size(); i++){
      PathSetCollection thisColl = (PathSetCollection)collections.get(i);
      ArrayList allowedLibs = filterLibrariesFor(newJdks, thisColl);
      thisColl.setJDKs(allowedLibs);
    }
    if (parent != null){
      parent.setJDKs(newJdks);
    }
  }

  public synchronized ArrayList getJDKs(){
    ArrayList resultSet = new ArrayList();
    for (int i = 0; i < collections.size(); i++){
      PathSetCollection thisColl = (PathSetCollection)collections.get(i);
      ArrayList jdkList = thisColl.getJDKs();
      resultSet.addAll(jdkList);
    }
    if (parent != null){
      ArrayList parentSet = parent.getJDKs();
      resultSet.addAll(parentSet);
    }
    return resultSet;
  }

  public synchronized void setLibraries(ArrayList newLibs){
    for (int i = 0; i < collections.size(); i++){
      PathSetCollection thisColl = (PathSetCollection)collections.get(i);
      ArrayList allowedLibs = filterLibrariesFor(newLibs, thisColl);
      thisColl.setLibraries(allowedLibs);
    }
    if (parent != null){
      parent.setLibraries(newLibs);
    }
  }

  synchronized ArrayList getAllLibraries(){
    ArrayList resultSet = new ArrayList();
    for (int i = 0; i < collections.size(); i++){
      PathSetCollection thisColl = (PathSetCollection)collections.get(i);
      ArrayList libList = thisColl.getLibraries();
      resultSet.addAll(libList);
    }
    if (parent != null){
      ArrayList parentSet = parent.getAllLibraries();
      resultSet.addAll(parentSet);
    }
    return resultSet;
  }

  /**
   * Every element must be a PathSet. An empty input gives every collection an empty list.
   */
  private ArrayList filterLibrariesFor(ArrayList all, PathSetCollection collection){
    ArrayList collLibs = new ArrayList();
    for (int i = 0; i < all.size(); i++){
      PathSet thisPath = (PathSet)all.get(i);
      if (collection.equals(thisPath.getCollection())){
        collLibs.add(thisPath);
      }
    }
    return collLibs;
  }

  synchronized ArrayList getAllCollections(){
    // Returns a new list, so callers can change it without touching this resolver's own list.
    ArrayList resultSet = new ArrayList(collections);
    if (parent != null){
      resultSet.addAll(parent.getAllCollections());
    }
    return resultSet;
  }

  /**
   * Front insertion makes the newest collection the first one searched. Setting the resolver ties
   * the collection back to this instance.
   */
  synchronized void addCollection(PathSetCollection newColl){
    collections.add(0, newColl);
    newColl.setResolver(this);
  }

  /**
   * Switch to a new ArrayList of collections
   *
   * @param cols the new collection list
   */
  synchronized void setCollections(ArrayList cols) {
	  // The given list becomes the live list itself, with no copy.
	  collections = cols;
  }

  PathSetResolver(PathSetCollection[] argCollections){
    parent = null;
    parent = null;
    // Each element is inserted at the front, so [A,B] ends up searched as B then A.
    for (int i = 0; i < argCollections.length; i++){
      addCollection(argCollections[i]);
    }
  }

  PathSetResolver(){
    parent = null;
  }

  /**
   * This resolver's own collections are always searched before the parent's.
   */
  PathSetResolver(PathSetResolver parent){
    this.parent = parent;
  }
}
