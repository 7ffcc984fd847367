/*
 * Compares two lists as sorted multisets of Comparable items. The constructor runs the comparison
 * once: afterwards getFromList and getToList return only the matched items in sorted order, and
 * getRemovedList and getAddedList return the unmatched items, also sorted. main runs the
 * comparison on two text files read line by line and prints the four lists.
 */
package com.borland.jbuilder.paths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ListDiff {
  private List fromList;
  private List toList;
  private List addedList;
  private List removedList;

  public static void main(String args[]) {
    try {
      List list1 = readLines(new File(args[0]));
      List list2 = readLines(new File(args[1]));
      ListDiff diff = new ListDiff(list1, list2);
      System.out.println("From:");
      printList(diff.getFromList());
      System.out.println("To:");
      printList(diff.getToList());
      System.out.println("Added:");
      printList(diff.getAddedList());
      System.out.println("Removed:");
      printList(diff.getRemovedList());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private static void printList(List list) {
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      System.out.println(iter.next());
    }
  }

  private static List readLines(File f) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(f));
    ArrayList lines = new ArrayList();
    String line = reader.readLine();
    while (line != null) {
      lines.add(line);
      line = reader.readLine();
    }
    return lines;
  }

  /**
   * @return List of objects that exist in the from list but not the
   * to list.
   */
  public List getRemovedList() {
    return removedList;
  }

  /**
   * @return List of objects that exist in the to list but not the
   * from List.
   */
  public List getAddedList() {
    return addedList;
  }

  public List getToList() {
    return toList;
  }

  public List getFromList() {
    return fromList;
  }

  private void computeDiff() {
    // Copying into Comparable arrays means every element must be Comparable; the caller's lists
    // are copied and left unchanged.
    Comparable fromCompArray[] = new Comparable[fromList.size()];
    Comparable toCompArray[] = new Comparable[toList.size()];

    fromList.toArray(fromCompArray);
    toList.toArray(toCompArray);

    Arrays.sort(fromCompArray);
    Arrays.sort(toCompArray);

    int commonCount = 0;
    int fromListPos = 0;
    int toListPos = 0;
    // This is a merge walk over the two sorted arrays, and equal items are paired one for one.
    // Example: from [a,b,b,c] and to [b,c,d] give common [b,c], removed [a,b] and added [d].
    while (fromListPos < fromCompArray.length &&
           toListPos < toCompArray.length) {
      int comp = fromCompArray[fromListPos].compareTo(toCompArray[toListPos]);
      if (comp == 0) {
        // The items are the same.
        fromCompArray[commonCount] = fromCompArray[fromListPos++];
        toCompArray[commonCount] = toCompArray[toListPos++];
        ++commonCount;
      }
      else if (comp < 0) {
        // Item does not exist in to list.
        removedList.add(fromCompArray[fromListPos++]);
      }
      else if (comp > 0) {
        // Item does not exist in from List.
        addedList.add(toCompArray[toListPos++]);
      }
    }
    // Whatever one array has left after the other runs out has no partner.
    for (int i = fromListPos; i < fromCompArray.length; ++i) {
      removedList.add(fromCompArray[i]);
    }
    for (int i = toListPos; i < toCompArray.length; ++i) {
      addedList.add(toCompArray[i]);
    }
    Object commonToArray[] = new Object[commonCount];
    Object commonFromArray[] = new Object[commonCount];

    System.arraycopy(fromCompArray, 0, commonFromArray, 0, commonCount);
    // The replacement lists are fixed-size views over the common items, so adding to or removing
    // from them fails.
    fromList = Arrays.asList(commonFromArray);

    System.arraycopy(toCompArray, 0, commonToArray, 0, commonCount);
    toList = Arrays.asList(commonToArray);
  }

  public ListDiff(List fromList, List toList) {
    this.fromList = fromList;
    this.toList = toList;
    addedList = new ArrayList();
    removedList = new ArrayList();
    computeDiff();
  }
}
