package com.borland.jbuilder.insight.java;

/**
 * Represents a member of a java type. This may be field, method or declared type of
 * this member in the current context or base classes of this type of a base interface
 * <p>
 * Equality is determined by name and parameter signature match and category match
 */

public class MemberItem implements Comparable {
  public static final String TRACE = "MemberItem";

  /** category (field, method, type) */
  private int category;

  /** name of the member */
  private String name;

  /** declared return type of member, or type if category is a type */
  private String type;

  /** modifiers */
  private int modifiers;

  /** for a method, this is a name-type array of parameters
      null for fields and types */
  private String[][] parameters;

  /** human-readable list of parameters */
  private String parameterString;

  /** human-readable signature, including named parameters if known */
  private String parameterSignature;

  /** true if this item is inherited from a base class or interface */
  private boolean inherited;

  /** true if the parameter names are real ones */
  private boolean parametersNamed;

  /** qualified name of the type that declares this member */
  private String ownerClassName;

  /** string that may be used to uniquely identify this MemberItem */
  private String comparableString;

  private int spare, spareFlags;

  /**
   * Copies only the names row; the types row is kept. namedParameters must have at least as many
   * names as this item has parameters, or the loop throws.
   */
  public void setParameterNames(String[][] namedParameters) {
    for (int i = 0; i < parameters[0].length; i++) {
      parameters[1][i] = namedParameters[1][i];
    }
    setParametersNamed(true);
  }

  /**
   * @param otherParameters String[0] must be types , String[1] must be parameterNames
   * @param otherOwnerName the owner name that this owner must end with
   * @return true if the parameter types and the owner match
   */
  public boolean parametersMatch(String[][] otherParameters, String otherName, String otherOwnerName) {
    // Counts must be equal first, so a stored type can only be compared against the type at the
    // same position.
    if (parameters[0].length == otherParameters[0].length) {
      int i = 0;
      for (i = 0; i < parameters[0].length; i++) {
        // Suffix match lets a simple name such as "String" match a stored "java.lang.String", but
        // "Object" also matches "MyObject".
        if (!parameters[0][i].endsWith(otherParameters[0][i])) {
          break;
        }
      }
      // i reaches the length only when no parameter broke the loop; a method with no parameters
      // matches on the owner alone.
      return (i ==parameters[0].length && this.ownerClassName.endsWith(otherOwnerName));
    }
    return false;
  }

  /*
   * compares the comparable strings, using the insight collator if one is set
   * @param obj object to compare this to; a MemberItem, or any object whose toString() is compared
   * @return negative if this < obj, 0 if they are equal, positive otherwise
   */
  public int compareTo(Object obj) {
    // The collator sorts for the user's locale; without it the upper-cased strings are compared by
    // char code.
    if (InsightSort.collator != null)
      if(obj instanceof MemberItem){
        return InsightSort.collator.compare(getComparableString(), ((MemberItem)obj).getComparableString());
      }else{
        // A plain object is compared by its toString(), so typed text can be ordered against
        // members.
        return InsightSort.collator.compare(getComparableString(), obj.toString());
      }
    else
      if(obj instanceof MemberItem){
        return getComparableString().compareTo(((MemberItem)obj).getComparableString());
      }else{
        return getComparableString().compareTo(obj.toString());
      }
  }

  /**
   * The simple name, such as "Object" for "java.lang.Object"
   * @param simple the simple or qualified name, such as "?" or "T" or "java.lang.Object"
   * @return the simple name without the package
   */
  private static String simpleName(String simple) {
    // With no dot, lastIndexOf gives -1 and substring(0) returns the whole name, e.g. "T" stays
    // "T".
    int dot = simple.lastIndexOf('.');
    return simple.substring (dot+1);
  }

  /**
   * fill in the parameterString field
   */
  private void buildParameterString() {
    // Non-methods have null parameters; all three checks give an empty string and no index errors.
    if(parameters==null || parameters.length==0 || parameters[0].length==0){
      parameterString= "";
    }else{
      StringBuffer sb= new StringBuffer();
      sb.append(simpleName(parameters[0][0]));
      for(int i=1; i< parameters[0].length; i++){
        sb.append(", ");
        sb.append(simpleName(parameters[0][i]));
      }
      parameterString= sb.toString();
    }
  }

  /** fill in the parameterSignature field */
  private void buildParameterSignature() {
    // Only category 8 (methods) gets a signature; anything else gets "", so fields with the same
    // name compare by name alone.
    if (getCategory() != 8) {
      this.parameterSignature = "";
    }
    else if (parameters == null || parameters.length == 0 ||
             parameters[0].length == 0) {
      // A method with no parameters gets just "(", so it still sorts and compares apart from a
      // field of the same name.
      this.parameterSignature = "(";
    }
    else {
      StringBuffer sb = new StringBuffer();
      sb.append(simpleName(parameters[0][0]));
      sb.append("(");
      // A missing name becomes "p1"; later ones become " p2", " p3"..., with a leading space, so
      // the result reads "int p1, String  p2)".
      sb.append(parameters[1][0] == null ? "p1" : parameters[1][0]);
      for (int i = 1; i < parameters[0].length; i++) {
        sb.append(", ");
        sb.append(simpleName(parameters[0][i]));
        sb.append(" ");
        sb.append(parameters[1][i] == null ? (" p" + (i + 1)) : parameters[1][i]);
      }
      sb.append(")");
      this.parameterSignature = sb.toString();
    }
  }

  public String toString() {
    return
        (new StringBuffer(
            ownerClassName==null ? "null" : ownerClassName)) +
            ":" + categoryToDisplayName(category) +
            " " + name +
            (category == 8 ?
             ("(" + getParameterString() + ")") : "") +
            " : " + type;
  }

  public boolean isClass() {
    return this.category == 16;
  }

  public boolean isPackage() {
    return this.category == 32;
  }

  public boolean isMethod() {
    return this.category == 8;
  }

  public static String[] getAllCategoryDisplayNames() {
    return new String[] {
        categoryToDisplayName(1),
        categoryToDisplayName(8),
        categoryToDisplayName(2),
        categoryToDisplayName(4)
    };
  }

  public static String categoryToDisplayName(int category) {
    String name;
    switch (category) {
    case 1:
      name = InsightResources.getResourceString(40);
      break;

    case 8:
      name = InsightResources.getResourceString(44);
      break;

    case 2:
      name = InsightResources.getResourceString(47);
      break;

    default:
      name = InsightResources.getResourceString(25);
      break;

    }

    return name;
  }

  public String getComparableString() {
    // Computed once and cached; changing parameter names afterwards does not refresh it, nor the
    // cached signature.
    if (this.comparableString == null) {
    this.comparableString =
        (new StringBuffer()).append(name).append(
        " ").append(getParameterSignature()).toString().
        toUpperCase();
    }

    return this.comparableString;
  }

  public static String toDisplayName (String category) {
    return category;
  }

  public boolean isDeprecated () {
    // Bit 0x10000 carries the deprecated flag alongside the usual modifier bits.
    return (this.modifiers & 0x10000) != 0;
  }

  /**
   * Overloads Object.equals rather than overriding it, so collections and hashCode do not use this
   * test.
   */
  public boolean equals (MemberItem item) {
    return (
		( new StringBuffer()).
		append(name).
		append(" ").
		append(getParameterSignature()).
		toString().
		equals
		( ( new StringBuffer()).
		append(item.name).
		append(" ").
		append(item.getParameterSignature()).
		toString())
	    ) && categoriesMatch(this.getCategory(), item.getCategory());
  }

  /**
   * @param category category a
   * @param category2 category b
   * @return true if a and b are identical or both have one of the three lowest category bits set
   */
  private static boolean categoriesMatch(int category, int category2) {
    // Categories 1, 2 and 4 count as one group, so any two of them match each other.
    return category == category2 ||    // identical
            (category & 0x7) != 0 && (category2 & 0x7) != 0;
  }

  public boolean isInherited () {
    return this.inherited;
  }

  public String getType () {
    return this.type;
  }

  /**
   *
   * @return for example, a method with 2 parameters is "int, int"
   */
  public String getParameterString () {
    if(this.parameterString==null){
      buildParameterString();
    }
    return this.parameterString;
  }

  public String getOwnerClassName () {
    return this.ownerClassName;
  }

  /**
   *
   * @return the signature built from the parameter types and names, empty for non-methods
   */
  public String getParameterSignature () {
    if(this.parameterSignature==null){
      buildParameterSignature();
    }
    return this.parameterSignature;
  }

  /**
   *
   * @return array of parameter types and names. Array[0]=types strings,
   * Array[1] = parameterNames. name may be null if the name is
   * unknown.
   */
  public String[][] getParameters () {
    return this.parameters;
  }

  public String getCategoryDisplayName () {
    return categoryToDisplayName(category);
  }

  /**
   * return the category of the member
   */
  public int getCategory () {
    return this.category;
  }

  /**
   *@return the name of the member
   */
  public String getName () {
    return this.name;
  }

  /** set to true if the parameter names are "real".
   *
   * @param parametersNamed indicates that the parameter names are known
   */
  public void setParametersNamed (boolean parametersNamed) {
    this.parametersNamed = parametersNamed;
  }

  public boolean getParametersNamed () {
    return this.parametersNamed;
  }

  public void setModifiers (int modifiers) {
    this.modifiers = modifiers;
  }

  public int getModifiers () {
    return this.modifiers;
  }

  public MemberItem(final int category, final String name,
                     String type, final String[][] parameters,
                     final String ownerClassName, final boolean inherited,
                     final boolean parametersNamed, final int modifiers
                     ) {
    super ();
    this.category = category;
    this.name = name;
    // Only the simple name of the type is kept; a null type throws here.
    this.type = simpleName(type);
    this.parameters = parameters;
    this.inherited = inherited;
    this.ownerClassName = ownerClassName;
    this.parametersNamed = parametersNamed;
    this.modifiers = modifiers;
  }

  public String toDebugString() {
    return
      new StringBuffer()
      .append("Name: [")
      .append(name)
      .append("], ")
      .append("Category: [")
      .append(categoryToDisplayName(category))
      .append("], ")
      .append("Type: [")
      .append(type)
      .append("], ")
      .append("Parameters: [")
      .append(parameters)
      .append("], ")
      .append("Owner: [")
      .append(ownerClassName)
      .append("]")
      .append("ComparableString: [")
      .append(getComparableString())
      .append("]")
      .toString();
  }
}
