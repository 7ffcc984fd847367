package com.borland.jbuilder.jot.src;

import java.util.Iterator;

/**
 * Utility class containing several common traversals of element trees.
 * They're all very similar in structure.
 */        
final class SrcTreeUtil {
  
  private SrcTreeUtil() {
  }
  
  // collect elements that are of a certain class to an array
  //
  static int collectByClass(SourceNode node, Class classType,
    SourceNode[] elements, int index) {

    // An element is stored only while there is room; the index keeps counting, so the return value
    // can exceed the array length.
    if (classType.isAssignableFrom(node.getClass())) {
      if (index < elements.length) {
        elements[index++] = node;
      }
    }

    for (Iterator it = node.children.iterator(); it.hasNext(); ) {

      Object element = it.next();
      if (element instanceof SourceNode) {
        index = collectByClass((SourceNode) element, classType, elements, index);
      }
    }

    return index;
  }

  // return the tree as an array of elements that are of a certain class
  //
  static SourceNode[] toArrayByClass(SourceNode node, Class classType) {

    while (walkChildren(node));

    // The count is taken first so the array is sized exactly.
    SourceNode[] elements = new SourceNode[countByClass(node, classType)];
    collectByClass(node, classType, elements, 0);
    return elements;
  }

  // collect elements that are of a certain Source kind to an array
  //
  static int collectByKind(SourceNode node, int tag,
                           SourceNode[] elements, int index) {

    if (tag == node.tag) {
      if (index < elements.length) {
        elements[index++] = node;
      }
    }

    for (Iterator it = node.children.iterator(); it.hasNext(); ) {
      Object element = it.next();
      if (element instanceof SourceNode) {
        index = collectByKind((SourceNode) element, tag, elements, index);
      }
    }

    return index;
  }

  // return the tree as an array of elements that are of a certain Source kind
  //
  static SourceNode[] toArrayByKind(SourceNode node, int tag) {

    System.currentTimeMillis();

    while (walkChildren(node));

    System.currentTimeMillis();
    SourceNode[] elements = new SourceNode[countByKind(node, tag)];

    collectByKind(node, tag, elements, 0);

    System.currentTimeMillis();

    return elements;
  }

  // count the number of elements that are of a certain class
  //
  static int countByClass(SourceNode node, Class classType) {

    int count = 0;

    if (classType.isAssignableFrom(node.getClass())) {
      ++count;
    }

    if (node.children != null) {
      for (Iterator it = node.children.iterator(); it.hasNext(); ) {
        Object element = it.next();
        if (element instanceof SourceNode) {
          count += countByClass((SourceNode) element, classType);
        }
      }
    }

    return count;
  }

  // count the number of elements that are of a certain Source kind
  //
  static int countByKind(SourceNode node, int tag) {

    int count = 0;

    if (tag == node.tag) {
      ++count;
    }

    if (node.children != null) {
      for (Iterator it = node.children.iterator(); it.hasNext(); ) {
        Object element = it.next();
        if (element instanceof SourceNode) {
          count += countByKind((SourceNode) element, tag);
        }
      }
    }

    return count;
  }

  // parse every element of the tree; always returns false
  static boolean walkChildren(SourceNode node) {

    if (node.ensureParsed()) {
      for (Iterator it = node.children.iterator(); it.hasNext(); ) {
        Object element = it.next();
        if (element instanceof SourceNode) {
          walkChildren((SourceNode) element);
        }
      }
    }

    return false;
  }

  static boolean isModifiedInChain(SourceNode element) {

    if (element.isModified()) {
      return true;
    }

    // Only the element and its direct parent are checked, not further ancestors.
    if (element.parent instanceof SourceNode) {
      return ((SourceNode) element.parent).isModified();
    }

    return false;
  }

  // count the number of children all the way up to the top element...
  static int countChildren(SourceNode element) {

    int count = 0;

    // Sums the child counts of the element and each ancestor; nodes with no children add nothing.
    for (SrcSimpleElement current = element; current != null; current = current.parent) {
      if (current instanceof SourceNode && ((SourceNode) current).children != null) {
        count += ((SourceNode) current).children.size();
      }
    }

    return count;
  }
}
