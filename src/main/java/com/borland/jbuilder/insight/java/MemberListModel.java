/*
 * Holds MemberItem entries in a Vector and shows them as a Swing ListModel, filled through
 * JavaInsightHost callbacks along with the package, imports and the enclosing class and method.
 * startElements empties the list, and the addElement overloads then add items, counting those
 * whose parameter names are still missing. fillParameterNames later gives names to matching items.
 * sortMembers orders items by name and then by parameter signature, so that eliminateDuplicates
 * can merge neighbours that are equal. The listener methods do nothing, so a view gets no change
 * events.
 */
package com.borland.jbuilder.insight.java;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class MemberListModel extends Vector implements JavaInsightHost, ListModel {
  private String message;

  public boolean isSelect() {
    return this.select;
  }

  public void setPackage(String packageName) {
    this.packageName = packageName;
  }

  public String getPackage() {
    return this.packageName;
  }

  public void setIsSelect(boolean select) {
    this.select = select;
  }

  public Vector getImports() {
    return this.imports;
  }

  public void addImport(String importName) {
    this.imports.addElement(importName);
  }

  public void endElements() {
  }

  public void fillParameterNames(String name, String owner, String[][] parameterNames, String signature) {
    this.fillParameterNames(name, parameterNames, signature);
  }

  /**
   * For example, kind 8 with parameters {{"int"}} is added as unnamed, while any other kind, or
   * null or empty parameters, counts as named from the start.
   */
  public void addElement(int kind, String name, String type, String[][] parameters, String owner, boolean deprecated, int position) {
    // kind 8 with a non-empty parameter list still needs its parameter names filled in
    this.addElement(kind, name, type, parameters, owner, deprecated, kind != 8 || parameters == null || parameters.length <= 0 || parameters[0].length <= 0, position);
  }

  public void startElements() {
    this.setClassName("");
    this.clear();
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getEnvMethodSignature() {
    return this.envMethodSignature;
  }

  public String getEnvReturnType() {
    return this.envReturnType;
  }

  public String[] getEnvParameters() {
    return this.envParameters;
  }

  public void setEnvMethodSignature(String envMethodSignature) {
    this.envMethodSignature = envMethodSignature;
  }

  /**
   * The array is copied, so later changes to the caller's array do not reach envParameters.
   */
  public void setEnvParameters(String[] parameters, String returnType) {
    if (parameters == null) {
      this.envParameters = null;
    } else {
      this.envParameters = new String[parameters.length];
      System.arraycopy(parameters, 0, this.envParameters, 0, parameters.length);
    }

    this.envReturnType = returnType;
  }

  public void setEnvMethod(String method, int start, int end) {
    this.envMethod = method;
    this.envMethodStart = start;
    this.envMethodEnd = end;
  }

  public void setEnvClass(String envClass) {
    this.envClass = envClass;
  }

  public boolean needsMethodsNamed() {
    return this.unnamedMethodCount != 0;
  }

  public String getEnvClass() {
    return this.envClass;
  }

  public int getEnvMethodEnd() {
    return this.envMethodEnd;
  }

  public int getEnvMethodStart() {
    return this.envMethodStart;
  }

  public String getEnvMethod() {
    return this.envMethod;
  }

  public String getClassName() {
    return this.className;
  }

  /**
   * Gives names to every unnamed item whose parametersMatch accepts this name and signature, so
   * one call can name several items. The loop stops as soon as the counter reaches zero.
   */
  public void fillParameterNames(String name, String[][] parameterNames, String signature) {
    if (this.unnamedMethodCount > 0) {
      for(int i = 0; i < this.getSize() && this.unnamedMethodCount > 0; ++i) {
        MemberItem item = (MemberItem)this.getElementAt(i);
        if (!item.getParametersNamed() && item.parametersMatch(parameterNames, name, signature)) {
          item.setParameterNames(parameterNames);
          --this.unnamedMethodCount;
        }
      }

    }
  }

  /**
   * Only the live range is sorted, because slots past elementCount in the backing array can be
   * null and the comparator would fail on them.
   */
  public void sort(Comparator comparator) {
    Arrays.sort(this.elementData, 0, this.elementCount, comparator);
  }

  /**
   * Goes through addElement(MemberItem) so that unnamedMethodCount stays in step with the items.
   */
  public void addElement(int kind, String name, String type, String[][] parameters, String owner, boolean deprecated, boolean parametersNamed, int position) {
    this.addElement(new MemberItem(kind, name, type, parameters, owner, deprecated, parametersNamed, position));
  }

  /**
   * Kind 4 is not 8, so this item always counts as having named parameters.
   */
  public void addElement(String name) {
    this.addElement(4, name, (String)null, (String[][])null, (String)null, false, 0);
  }

  /**
   * Also empties imports and clears the select flag, so startElements resets more than the Vector
   * contents.
   */
  public void clear() {
    super.clear();
    this.imports.clear();
    this.setIsSelect(false);
  }

  /**
   * Each unnamed item raises the counter once. fillParameterNames lowers it when it supplies the
   * names.
   */
  public void addElement(MemberItem item) {
    super.addElement(item);
    if (!item.getParametersNamed()) {
      ++this.unnamedMethodCount;
    }

  }

  /**
   * Listeners are neither stored nor notified.
   */
  public void removeListDataListener(ListDataListener listener) {
  }

  public void addListDataListener(ListDataListener listener) {
  }

  public MemberItem getMemberAt(int index) {
    return (MemberItem)this.elementAt(index);
  }

  public Object getElementAt(int index) {
    return this.elementAt(index);
  }

  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getSize() {
    return this.elementCount;
  }

  void sortMembers() {
    // Ties on name are broken by parameter signature, so items with the same name and signature
    // end up next to each other, which eliminateDuplicates needs.
    this.sort(new Comparator() {
      public int compare(Object o1, Object o2) {
        MemberItem item1 = (MemberItem)o1;
        MemberItem item2 = (MemberItem)o2;
        int result;
        if (InsightSort.collator != null) {
          result = InsightSort.collator.compare(item1.getName(), item2.getName());
          if (result == 0) {
            result = InsightSort.collator.compare(item1.getParameterSignature(), item2.getParameterSignature());
          }
        } else {
          result = item1.getName().toUpperCase().compareTo(item2.getName().toUpperCase());
          if (result == 0) {
            result = item1.getParameterSignature().toUpperCase().compareTo(item2.getParameterSignature().toUpperCase());
          }
        }

        return result;
      }
    });
  }

  /**
   * Compacts the list in place. count is the next write slot, and last is the item that equal
   * neighbours are compared against. This expects sortMembers to have run first.
   */
  public void eliminateDuplicates(boolean skipDeprecated) {
    if (this.getSize() != 0) {
      MemberItem last = (MemberItem)this.elementAt(0);
      int count = 1;
      // With count 0, the first item that is kept overwrites slot 0, so a deprecated first item is
      // dropped.
      if (skipDeprecated && last.isDeprecated()) {
        count = 0;
      }

      for(int i = 1; i < this.getSize(); ++i) {
        MemberItem item = (MemberItem)this.getElementAt(i);
        if (!skipDeprecated || !item.isDeprecated()) {
          // Example: for [A, A2, B] where A equals A2, A stays at 0, A2 goes to the duplicate
          // branches and B is written to slot 1, which gives a size of 2.
          if (count == 0 || !item.equals(last)) {
            last = item;
            this.setElementAt(item, count++);
          } else if (item.isMethod() && !item.isInherited()) {
            this.setElementAt(item, count - 1);
          } else if ((item.getCategory() & 7) != 0 && item.getCategory() < this.getMemberAt(count - 1).getCategory()) {
            this.setElementAt(item, count - 1);
          }
        }
      }

      // Cuts off the leftover tail beyond the compacted items.
      this.setSize(count);
    }
  }

  public MemberListModel() {
  }

  private Vector imports = new Vector(16);
  private boolean select;
  private String className;
  private String packageName;
  private String envClass;
  private String envMethod;
  private int envMethodStart;
  private int envMethodEnd;
  private String[] envParameters;
  private String envReturnType;
  private String envMethodSignature;
  /**
   * needsMethodsNamed reports whether this is nonzero.
   */
  private int unnamedMethodCount;
  public static final int COLUMNMASK = 1023;
  public static final int LINESHIFT = 10;
  public static final String TRACE = "JavaInsightListModel";
}
